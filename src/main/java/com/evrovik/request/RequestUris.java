/*
 * Maps string keys to server path fragments that request classes look up by key. One instance is
 * created when the class loads, but the key-to-path map is static and shared, and it is filled the
 * first time getUri finds it empty. The public constants hold only key strings, and each of them
 * equals a key put in initRequestUris. A key that was never put looks up as null.
 */
package com.evrovik.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestUris {

    private static final RequestUris requestUris = new RequestUris();

    /**
     * ConcurrentHashMap rejects null keys, so getUri(null) throws NullPointerException instead of
     * returning null.
     */
    private static Map<String, String> uris = new ConcurrentHashMap<String, String>();

    /**
     * Constant values must match the keys put in initRequestUris character for character; changing
     * only one side makes getUri return null for that entry.
     */
    public static final String MYTASK_TODY_List = "mytask_tody_list";

    public static final String CAT_TEXT_INFO = "cat_text_info";
    public static final String CHECK_VERSION = "check_version_url";
    /**
     * The value, not the constant name, is what gets looked up: this reaches the get_textx_notice
     * entry exactly as spelled there.
     */
    public static final String GET_TEXT_NOTICE = "get_textx_notice";

    //用药记录
    public static final String DRUG_RECORD_LIST = "drugRecordList";
    public static final String UNBIND_DEVICE = "unbindDevice";
    /**
     * This key and ADVICE_DRUG_RECORD below resolve to two different paths,
     * saveadvicedrugrecord.page and advicedrugrecord.page.
     */
    public static final String SAVE_ADVIE_DRUG_RECORD = "saveAdviceDrugRecord";
    public static final String ADVICE_DRUG_RECORD = "adviceDrugRecord";

    //同步设备信息
    public static final String SYNC_DEVICE_INFO = "syncDeviceInfo";

    //绑定蓝牙设备
    public static final String BIND_BLUETOOTH_DEVICE = "bindBluetoothDevice";

    //删除处方详情
    public static final String DELET_PRESCRIBED_MEDICATION_DETAIL = "deletPrescribedDetail";

    //保存处方详情
    public static final String SAVE_PRESCRIBED_MEDICATION_DETAIL = "savePrescribedDetail";
    //获取用药仓库
    public static final String GET_MEDICIN_WAREHOUSE = "getMedicineWareHouse";
    //获取处方详情
    public static final String GET_PRESCRIBED_MEDICATION_DETAIL = "getPrescribedmMedicationDetail";
    //获取用药单位
    public static final String GET_MEDICINE_UNIT = "getMedicineUnit";
    //获取监测设备
    public static final String GET_MONITOR_EQUIPMENTS = "getMonitorEquipment";
    //获取规范化治疗处方列表
    public static final String GET_PRESCRIBED_MEDICATION = "getPrescribedmMedication";

    //获取轮播图片
    public static final String GET_STANDARD_TREATMENT_BANNER = "getStandardTreatMentBanner";

    //获取支付结果
    public static final String GET_PAY_RESULT = "getPayResult";
    //创建支付
    public static final String PAYMENT = "creatCharge";

    //进入聊天室
    public static final String CHAT_ROOM_ENTER = "enterChatRoom";

    //更新聊天室成员信息
    public static final String CHAT_ROOM_UPDATE_MEMBER = "chatRoomUpdateMember";

    //获取聊天室成员信息
    public static final String CHAT_ROOM_MEMBERS = "chatRoomMembers";

    //医生报名
    public static final String DOCTOR_FORUM_SIGNUP = "doctorForumsignup";

    //获取医生论坛详情
    public static final String GET_DOCTOR_FORUM_DETAIL = "getDoctorForumDetail";

    //获取医生论坛
    public static final String GET_DOCTOR_FORUM_LIST = "getDoctorForums";
    //盐
    public static final String GETMYSALT = "get_mysalt_url";

    //日志
    public static final String COPD_HEALTH_FILE_LIST = "copd_health_record_list";
    /**
     * Its value is the key for the healthrecordcopd log path, while COPD_HEALTH_FILE_LIST resolves
     * to the jiankangcopd path.
     */
    public static final String COPD_HEALTH_LOG_LIST = "copd_health_log_list";
    /**
     * Private so the eagerly built static instance is the only one; the map is static in any case,
     * so state lives at class level.
     */
    private RequestUris() {
        super();
    }

    /**
     * Returns the instance made when the class loads, so every call gets the same object.
     */
    public static synchronized RequestUris getInstance() {
        return requestUris;
    }

    public String getUri(String key) {
        // An empty map is the sign that initialization has not run; entries are only ever added,
        // so after the first call this check stays false. If two threads reach it together both
        // may fill the map, but they put identical pairs, so the contents end up the same.
        if (uris.size() <= 0)
            initRequestUris();
        // Returns null for any key not put below, including one that differs only in case or
        // spelling.
        return uris.get(key);
    }

    /**
     * Puts every key with a path relative to the server root; each path starts with a slash, and
     * all but four end in .page, the others being one .json and three .htm entries.
     */
    private void initRequestUris() {
        // Most keys in these early groups use underscores and an _url suffix; the suffix is part
        // of the key, so a lookup must include it.
        uris.put("login_url", "/clientapi/login.page");//登录接口
        uris.put("regist_get_maskcode_url", "/clientapi/register/verifycode.page");
        uris.put("regist_get_maskcode_verfiy_url", "/clientapi/register/vilaverifyCode.page");
        uris.put("regist_url", "/clientapi/register/save.page");
        uris.put("find_pwd_get_maskcode_verfiy_url", "/clientapi/restpass/verifycode.page");
        uris.put("find_pwd_reset_url", "/clientapi/register/newpass.page");
        //首页
        uris.put("main_carouse_url", "/clientapi/information/list.page");//轮播列表
        // This path is shared with main_carouse_url above and right_medicine_list_url below, so
        // the three keys reach one endpoint.
        uris.put("main_article_list_url", "/clientapi/information/list.page");//文章列表
        uris.put("main_article_read_url", "/clientapi/information/readAmount.page");//阅读量加1
        uris.put("main_collect_article_url", "/clientapi/home/addmyfavorite.page");// 收藏某条内容
        uris.put("main_index_weather_url", "/clientapi/home/tianqi.page");//天气接口
        //个人中心
        uris.put("main_me_info_url", "/clientapi/mywork.page");//呼吸分钟数和坚持打卡数
        uris.put("main_me_get_user_info", "/clientapi/account/userinfo.page");//获取用户资料;
        uris.put("main_me_set_user_info", "/clientapi/account/updateuser.page");//设置用户资料
        uris.put("main_me_upload_photo_url", "/clientapi/account/upload.page");//头像上传
        uris.put("main_me_mymsg_url", "/clientapi/home/mynotices.page");//我的消息
        uris.put("main_me_mymsg_delete_url", "/clientapi/home/delnotice.page");//删除我的消息
        uris.put("main_me_mymsg_isread", "/clientapi/home/readMessage.page");//消息是否已读
        uris.put("main_me_mycollect_url", "/clientapi/home/myfavorites.page");//我的收藏
        uris.put("main_me_mycollect_delete_url", "/clientapi/home/delfavorite.page");//删除我的收藏,改
        // These three keys resolve to the same /test/regist.htm path, the only entries outside
        // /clientapi.
        uris.put("main_me_mypublished_url", "/test/regist.htm");
        uris.put("main_me_myask_url", "/test/regist.htm");
        uris.put("main_me_mytakemedicine_url", "/test/regist.htm");
        uris.put("main_me_noreadcounts_url", "/clientapi/home/noreadcounts.page");//未读消息数
        uris.put("main_me_edit_pwd_url", "/clientapi/restpass/resetpass.page");//修改密码
        // The same attack/medicine/list path is also stored under my_use_medicine_all_url further
        // down; each key holds its own copy, so editing one leaves the other unchanged.
        uris.put("main_me_choose_medicine_url", "/clientapi/attack/medicine/list.page");//已用过念头列表
        uris.put("main_me_newmedicine_demand_url", "/clientapi/attack/medicine/new.page");//新药需求
        // The only entry ending in .json.
        uris.put("main_me_post_feedback_url", "/clientapi/yijian/save.json");//意见反馈
        //圈子
        uris.put("main_circle_getfounds_url", "/clientapi/quanzi/info/list.page");//获取新鲜事列表
        // Each feature has its own upload key and path, as here and in
        // main_circle_askanswer_upload_url, right_medicine_upload and doctor_record_upload_image
        // below, so an upload must use the key of its feature.
        uris.put("main_circle_upload_url", "/clientapi/quanzi/upload.page");//图片上传
        uris.put("main_circle_publish_url", "/clientapi/quanzi/info/save.page");//增加新鲜事
        uris.put("main_circle_reply_url", "/clientapi/quanzi/reply/save.page");//回复某条新鲜事
        uris.put("main_circle_reply_delete_url", "/clientapi/quanzi/reply/del.page");//删除某条新鲜事回帖
        uris.put("main_circle_found_delete_url", "/clientapi/quanzi/info/del.page");//删除某条新鲜事
        uris.put("main_circle_praise_url", "/clientapi/quanzi/info/zan/add.page");//点赞
        uris.put("main_circle_praise_delete_url", "/clientapi/quanzi/info/zan/del.page");//取消赞
        uris.put("main_circle_askanswer_url", "/clientapi/wendapatients/info/list.page");//问答列表
        uris.put("main_circle_askanswer_doctor_zhicheng_url", "/clientapi/doctor/zhicheng.page");//191专家
        uris.put("main_circle_askanswer_doctor_url", "/clientapi/doctor/list/byzhicheng.page");//191专家详情
        uris.put("main_circle_askanswer_save_url", "/clientapi/wendapatients/info/save.page");//增加问答
        uris.put("main_circle_askanswer_delete_url", "/clientapi/wendapatients/info/del.page");//删除问答
        uris.put("main_circle_askanswer_reply_url", "/clientapi/wendapatients/reply/list.page");//问答回复列表
        uris.put("main_circle_askanswer_reply_save_url", "/clientapi/wendapatients/reply/save.page");//增加问答回复
        uris.put("main_circle_askanswer_reply_delete_url", "/clientapi/wendapatients/reply/del.page");//删除问答回复
        uris.put("main_circle_askanswer_upload_url", "/clientapi/wendapatients/upload.page");//问答上传
        //记录
        uris.put("main_record_carouse_url", "/clientapi/record/gundong.page");//轮播
        uris.put("main_record_breatheout_url", "/clientapi/jftq/geturl.page");//呼气
        uris.put("main_record_attack_getlist_url", "/clientapi/attack/info/list.page");//发作列表
        uris.put("main_record_attack_post_url", "/clientapi/attack/info/save.page");//发作保存
        uris.put("main_record_attack_delete_url", "/clientapi/attack/info/del.page");//删除某条发作
        uris.put("main_record_detectionsubmit_url", "/clientapi/selfcheck/info/save.page");//检测保存
        uris.put("main_record_detection_list_url", "/clientapi/selfcheck/info/list.page");//检测列表
        // Shares jiankang.page with health_record_list below.
        uris.put("main_record_health_report_url", "/clientapi/jiankang.page");//健康报告
        uris.put("main_record_health_file_url", "/clientapi/healthrecord/log.page");//健康档案
        uris.put("main_record_disease_submit_url", "/clientapi/jilu/save.page");//疾病日记保存
        uris.put("main_record_disease_query_url", "/clientapi/rili.page");//疾病日记查询，
        uris.put("main_record_disease_getpef_url", "/clientapi/jilu/today.page");//获取当天数据
        uris.put("main_record_disease_usemedicine_submit_url", "/clientapi/yongyao/save.page");//用药保存
        uris.put("main_record_possible_reason_url", "/clientapi/attack/medicine/inducement.page");//可能的原因
        uris.put("main_six_detection_submit_url", "/clientapi/liufenbuxing/save.page");//保存六个部位的检测信息
        uris.put("main_six_detection_get_url", "/clientapi/liufenbuxing/list.page");//获取六个部位检测信息
        uris.put("main_dailysport_report_url", "/clientapi/riyunxing/list.page");//一周日运行情况
        uris.put("main_dailysport_get_url", "/clientapi/riyunxing/day.page");//获取一天的记录
        uris.put("main_dailysport_submit_url", "/clientapi/riyunxing/save.page");//保存一天的运行记录
        // Same path as main_me_choose_medicine_url above.
        uris.put("my_use_medicine_all_url", "/clientapi/attack/medicine/list.page");
        uris.put("main_me_drug_save_url", "/clientapi/attack/medicine/save.page");
        uris.put("main_me_drug_url", "/clientapi/attack/medicine/all.page");

        uris.put("right_medicine_list_url", "/clientapi/information/list.page");//获取用药文章列表
        uris.put("right_medicine_upload", "/clientapi/rightdrug/upload.page");//保存图片路径
        uris.put("right_medicine_save", "/clientapi/rightdrug/save.page");//发表内容

        uris.put("see_doctor_record_list", "/clientapi/treatmentrecord/list.page");//获取看病记录列表
        uris.put("post_see_doctor_record_list", "/clientapi/treatmentrecord/save.page");//发表内容
        uris.put("delete_doctor_record", "/clientapi/treatmentrecord/del.page");//删除看病记录
        uris.put("doctor_record_upload_image", "/clientapi/treatmentrecord/upload.page");//上传图片成功后需要保存

        uris.put("health_record_list", "/clientapi/jiankang.page");//获取健康档案


        // A separate version endpoint from the one under check_version_url below; the two keys do
        // not share a path.
        uris.put("version_name", "/clientapi/versionupdate/version.page");//update version name

        uris.put("main_me_mydoctor", "/clientapi/group/patient/mydoctors.page");//获取我的医生列表
        uris.put("my_doctor_detail", "/clientapi/group/patient/mydoctoradvice.page");//我的医生详情
        uris.put("mydoctor_connect_url", "/clientapi/group/patient/updateState.page");//在线解锁
        uris.put("mydoctor_del_url", "/clientapi/group/patient/delMyDoctor.page");//删除

        uris.put("video_uploade_url", "/clientapi/video/uploadVideo.page");
        uris.put("video_list_url", "/clientapi/video/getAllVideo.page");
        uris.put("del_video_url", "/clientapi/video/delVideo.page");

        uris.put("my_all_task", "/clientapi/task/getAllTask.page");//获取所以个性化任务
        uris.put("my_task_detail", "/clientapi/task/getTaskDetail.page");//个性化任务详情
        uris.put("start_project_url", "/clientapi/task/customTask.page");//开启任务
        uris.put("commit_task_url", "/clientapi/task/completeTaskDetail.page");//完成任务，每点击完成一次就发送一次请求
        uris.put("my_task_test", "/clientapi/task/getTaskTest.page");//测试用任务


        uris.put("main_me_vaccine_url", "/clientapi/vaccine/info/list.page");//获取疫苗信息
        uris.put("main_me_savevaccine_url", "/clientapi/vaccine/save.page");//保存疫苗信息

        //确诊疾病回调
        uris.put("confirm_disease_url", "/clientapi/account/updateusertype.page");

        //COPD
        uris.put("url_page_savecopd", "/clientapi/jilu/copddiarysave.page");//保存copd日记
        uris.put("url_page_getcopd", "/clientapi/jilu/copddiarytoday.page");//获取copd日记

        // Target of COPD_HEALTH_FILE_LIST, whose value is this key.
        uris.put("copd_health_record_list", "/clientapi/jiankangcopd.page");//新的健康档案

        // Target of COPD_HEALTH_LOG_LIST.
        uris.put("copd_health_log_list", "/clientapi/healthrecordcopd/log.page");//获取日志
        // This entry and the next three are the targets of MYTASK_TODY_List, GETMYSALT,
        // CAT_TEXT_INFO and GET_TEXT_NOTICE, in that order.
        uris.put("mytask_tody_list", "/clientapi/task/getMyTask.page");//获取任务列表
        uris.put("get_mysalt_url","/clientapi/usersalt/getmysalt.page");//获取用户盐
        uris.put("cat_text_info", "/clientapi/selfcheck/info/lasttest.page");
        uris.put("get_textx_notice", "/clientapi/home/mynoticesById.page");

        // Target of CHECK_VERSION.
        uris.put("check_version_url","/clientapi/appversion/last.page");


        //医生论坛
        uris.put("getDoctorForums", "/clientapi/chatroom/listpatient.page");
        // From here on keys are camelCase, and each matches the value of a public constant, for
        // example GET_DOCTOR_FORUM_DETAIL for this one.
        uris.put("getDoctorForumDetail", "/clientapi/chatroom/forumDetail.page");
        uris.put("doctorForumsignup", "/clientapi/chatroom/addUser.page");
        uris.put("chatRoomMembers", "/clientapi/chatroom/userlist.page");
        uris.put("chatRoomUpdateMember", "/clientapi/chatroom/updateUser.page");
        uris.put("enterChatRoom", "/clientapi/chatroom/enterroom.page");


        //支付
        uris.put("creatCharge", "/clientapi/charge/createCharge.page");//创建支付
        // Reached through GET_PAY_RESULT; PAYMENT resolves to the createCharge path put just above
        // under the key creatCharge.
        uris.put("getPayResult", "/clientapi/charge/getPayResult.page");//查询支付结果

        //获取轮播图片
        uris.put("getStandardTreatMentBanner", "/clientapi/standard/getAllBanner.page");

        //获取规范化治疗处方列表
        uris.put("getPrescribedmMedication", "/clientapi/standard/advicedruglist.page");

        //获取监测设备
        uris.put("getMonitorEquipment", "/clientapi/standard/devicelist.page");

        //获取用药单位
        uris.put("getMedicineUnit", "/clientapi/standard/drugunitlist.page");
        //获取处方详情
        uris.put("getPrescribedmMedicationDetail", "/clientapi/standard/advicedrugdetail.page");
        //获取用药仓库
        uris.put("getMedicineWareHouse", "/clientapi/standard/druglist.page");
        //保存处方详情
        uris.put("savePrescribedDetail", "/clientapi/standard/saveadvicedrug.page");

        //删除处方详情
        uris.put("deletPrescribedDetail", "/clientapi/standard/deladvicedrug.page");

        //绑定蓝牙设备
        uris.put("bindBluetoothDevice", "/clientapi/standard/bind.page");

        //同步设备信息
        uris.put("syncDeviceInfo", "/clientapi/standard/syncInfo.page");

        //获取用药记录列表
        uris.put("drugRecordList", "/clientapi/standard/drugrecordlist.page");

        //设备取消绑定
        uris.put("unbindDevice", "/clientapi/standard/removebind.page");

        //医嘱记录
        uris.put("adviceDrugRecord", "/clientapi/standard/advicedrugrecord.page");

        //上传用药数据
        uris.put("saveAdviceDrugRecord", "/clientapi/standard/saveadvicedrugrecord.page");
    }
}
