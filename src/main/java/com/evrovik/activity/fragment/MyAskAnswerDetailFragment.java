/*
 * Shows one of the user's questions with its author, date, text, named doctors, images and
 * replies, and lets the user delete own replies or reply to others. onCreate takes the question
 * either from "year"/"notiid" intent extras or from the static MyAskFragment.askAnswer, and picks
 * a default avatar by the stored sex. onViewCreated wires the reply list and calls load; the
 * request's answer arrives through EventBus as an AskReplyNew, which copies its fields into
 * askAnswer and doctors, redraws with changeUI and refills the adapter. A later
 * AskAnswerReplyModel either removes one deleted row or, for a new reply, reloads everything.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.activity.MyAskAnswerDetailActivity;
import com.evrovik.adapter.MyAskAnswerReplyAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.AskReplyNew;
import com.evrovik.dao.MyAnswerDoctory;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.mode.AskAnswerReplyModel;
import com.evrovik.request.CircleAskAnswerReplyRequest;
import com.evrovik.request.CircleDeleteAskReplyRequest;
import com.evrovik.request.CircleDoctorPositionalRequest;
import com.evrovik.request.MyMessageReadRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyAskAnswerDetailFragment extends Fragment {
    private FlowLayout pic_list_gv;
    private MyAskAnswer askAnswer;
    private Context mContext;
    private TextView question_content_tv;
    private TextView question_date_tv;
    private TextView question_doctor_tv;
    private ImageView question_pull_down;
    private ImageView question_userpic_iv;
    private TextView question_username_tv;
    private GenerateGridImageView generateGridImageView;
    private CircleAskAnswerReplyRequest askAnswerReplyRequest;
    private ListView reply_list_ev;
    private MyAskAnswerReplyAdapter circleAskAnswerReplyAdapter;
    private List<MyAnswerDoctory> doctors;
    private CircleDeleteAskReplyRequest deleteAskReplyRequest;
    private AskReplyNew.DataEntity.ListEntity listEntity;
    private DisplayImageOptions options;
    /**
     * Read once from preferences; decides the placeholder avatar in both onCreate and
     * onCreateView.
     */
    private String sex;
    private LoadingView loadingView;
    /**
     * Current user id; while null both list click handlers do nothing.
     */
    private String iUserId;
    private CircleDoctorPositionalRequest doctorPositionalRequest;
    /**
     * -1 when the intent carries no "notiid" extra.
     */
    private long notiid;
    /**
     * -1 when the intent carries no "year" extra.
     */
    private int year;
    private MyMessageReadRequest myMessageReadRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        generateGridImageView = new GenerateGridImageView(mContext);
        year = getActivity().getIntent().getIntExtra("year",-1);
        notiid = getActivity().getIntent().getLongExtra("notiid",-1);
        //通知过来的，恢复数据，
        if(year!=-1&&notiid!=-1){
            askAnswer = new MyAskAnswer();
            // Kept as a string; load turns it back into an int with Integer.parseInt.
            askAnswer.setYear(""+year);
            askAnswer.setId(notiid);
        }else{
            //直接点击进来的，没有year和notiid
            askAnswer = MyAskFragment.askAnswer;
            //收到通知后要把通知取消
            if(askAnswer.isRead()){
                askAnswer.setIsRead(false);
            }
        }

        doctors = new ArrayList<MyAnswerDoctory>();
        circleAskAnswerReplyAdapter = new MyAskAnswerReplyAdapter(mContext,askAnswer,listEntity);
        // Defaults to "男"; only "女" selects the women's placeholder, any other value the men's.
        sex= PUtil.getInstance(mContext).getString("sex", "男");
        //添加默认图片URI
        if(sex.equals("女")){
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_women)
                    .showImageOnLoading(R.drawable.user_photo_default_women)
                    .showImageOnFail(R.drawable.user_photo_default_women).build();
        }else{
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_man)
                    .showImageOnLoading(R.drawable.user_photo_default_man)
                    .showImageOnFail(R.drawable.user_photo_default_man).build();
        }
        iUserId = User.getUid();
    }

    @Override
    public void onAttach(Activity activity) {
        mContext=activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_circle_aksanswer_detail, container, false);
        question_userpic_iv = (ImageView)view.findViewById(R.id.question_userpic_iv);
        // Same choice as in onCreate, so the right placeholder shows before the photo loads.
        if("女".equals(sex)){
            question_userpic_iv.setImageResource(R.drawable.user_photo_default_women);
        }
        question_username_tv = (TextView)view.findViewById(R.id.question_username_tv);
        question_date_tv = (TextView)view.findViewById(R.id.question_date_tv);
        question_content_tv = (TextView)view.findViewById(R.id.question_content_tv);
        question_doctor_tv = (TextView)view.findViewById(R.id.question_doctor_tv);
        pic_list_gv = (FlowLayout)view.findViewById(R.id.pic_list_gv);
        reply_list_ev = (ListView)view.findViewById(R.id.reply_list_ev);


        reply_list_ev.setAdapter(circleAskAnswerReplyAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reply_list_ev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returns false on every path, so the long press is never consumed.
                if(iUserId==null)return false;

                final AskReplyNew.DataEntity.ListEntity listEntity =circleAskAnswerReplyAdapter.getItem(position);
                String code = listEntity.usercode;
                // Only replies written by the current user offer deletion.
                if(iUserId.equals(code)){
                    DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void data) {

                            // The position goes along with the request so the response can say
                            // which row to remove.
                            deleteReply(listEntity.id,position);
                        }
                    });
                }
                return false;
            }
        });
        reply_list_ev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(iUserId==null)return;

                AskReplyNew.DataEntity.ListEntity listEntity =circleAskAnswerReplyAdapter.getItem(position);

                // Another user's reply is passed on so the host activity gets that reply; for the
                // user's own reply an empty entity is sent instead.
                if(!iUserId.equals(listEntity.usercode)){
                    ((MyAskAnswerDetailActivity)mContext).onItemClick(listEntity);
                }else{
                    //若回复自己的问题，则去掉回复人uid的指定
                    ((MyAskAnswerDetailActivity)mContext).onItemClick(new AskReplyNew.DataEntity.ListEntity());
                }
            }
        });
        load();
    }

    public void changeUI(){
        // The stored photo path is appended to a fixed server base address.
        ImageLoader.getInstance().displayImage("http://app.example:9010/julu/"+askAnswer.getUserPhoto(), question_userpic_iv, options);
        question_username_tv.setText(askAnswer.getUsername());
        question_date_tv.setText(askAnswer.getDateTime());
        question_content_tv.setText(askAnswer.getContent());
        // With no doctors the label shows none; otherwise names are joined, e.g. three doctors A,
        // B, C give "A、B、C".
        if(doctors.size()<=0){
            question_doctor_tv.setText("指定医生：无");
        }else{

            StringBuffer doctorNames = new StringBuffer();
            for(int i = 0;i<doctors.size();i++){
                if(i!=doctors.size()-1){
                    doctorNames.append(doctors.get(i).getUsername()).append("、");
                }else{
                    doctorNames.append(doctors.get(i).getUsername());
                }

            }
            question_doctor_tv.setText("指定医生："+doctorNames.toString());
        }
        // The image grid stays hidden unless at least one non-blank URL survives the filter below.
        pic_list_gv.setVisibility(View.GONE);
        List<String> listurls = new ArrayList<String>();
        if (!Util.UString.isEmpty(askAnswer.getImageUrls())) {
            String[] urls = askAnswer.getImageUrls().split(",");
            if (urls != null && urls.length > 0) {
                // i and j advance together, so only the first nine split entries are ever
                // examined; blank ones are skipped, e.g. twelve URLs with the second blank show
                // eight images.
                for (int i = 0, j = 0; i < urls.length && j < 9; i++, j++) {
                    if (!Util.UString.isEmpty(urls[i])) {
                        listurls.add(urls[i]);
                    }
                }
            }
        }
        if (listurls.size() > 0) {
            pic_list_gv.setVisibility(View.VISIBLE);
            // getDimension returns pixels as a float; the cast truncates to whole pixels.
            int imageSize = (int) mContext.getResources()
                    .getDimension(R.dimen.circle_ask_more_img_size);
            generateGridImageView.generate(pic_list_gv, listurls, imageSize);
        }
    }

    /**
     * Events with isRefresh false are ignored; a non-negative position comes from the delete
     * request started in deleteReply.
     */
    public void onEventMainThread(AskAnswerReplyModel circleAskAnswerReplyModel) {
        //reply刷新  =true
        if (circleAskAnswerReplyModel.isRefresh) {
            //当删除评论需要刷新时刷新评论
            if (circleAskAnswerReplyModel.position >= 0) {
                circleAskAnswerReplyAdapter.remove(circleAskAnswerReplyModel.position);
                circleAskAnswerReplyAdapter.notifyDataSetChanged();
            }//正常添加评论时刷新整个页面
            else load();
        }

    }

    /**
     * Callback shape for passing a tapped reply entity on.
     */
    public interface OnReplyItemClickListener {
        void onItemClick(AskReplyNew.DataEntity.ListEntity entity);
    }

    /**
     * Receives the answer to the request started in load, on the main thread.
     */
    public void onEventMainThread(final AskReplyNew dataEntity) {
        if(dataEntity.isSuccess){
            askAnswer.setUserPhoto(dataEntity.data.pImageUrl);
            askAnswer.setUsername(dataEntity.data.username);
            askAnswer.setDateTime(dataEntity.data.createtime);
            askAnswer.setContent(dataEntity.data.content);


            // Cleared first so a reload after a new reply does not append the doctor list twice.
            doctors.clear();
            for(int i = 0;i<dataEntity.data.doctors.size();i++){
                AskReplyNew.DataEntity.DoctorsEntity doctor = dataEntity.data.doctors.get(i);
                MyAnswerDoctory myDoctor = new MyAnswerDoctory();
                myDoctor.setUsername(doctor.nickname);
                myDoctor.setUserPhoto(doctor.pimageurl);
                myDoctor.setId(doctor.id);
                myDoctor.setUsercode(doctor.usercode);
                doctors.add(myDoctor);
            }
            //设置图片URL
            StringBuffer sb = new StringBuffer();
            // Each image path gets the server base prefix and the paths are joined by commas, the
            // separator changeUI splits on again.
            if(dataEntity.data.images!=null&&dataEntity.data.images.size()>0){
                for(int i = 0 ;i < dataEntity.data.images.size();i++){
                    if(i!=dataEntity.data.images.size()-1){
                        sb.append("http://app.example:9010/julu/"+dataEntity.data.images.get(i)).append(",");
                    }else{
                        sb.append("http://app.example:9010/julu/"+dataEntity.data.images.get(i));
                    }
                }
            }

            // Stays an empty string when the answer has no images.
            askAnswer.setImageUrls(sb.toString());
            changeUI();
            // Replies are replaced wholesale, not merged, so every reload shows exactly the
            // server's list.
            circleAskAnswerReplyAdapter.clear();
            circleAskAnswerReplyAdapter.addAll(dataEntity.data.list);
            circleAskAnswerReplyAdapter.notifyDataSetChanged();
        }else{
            // On failure the fields and replies already shown are left as they were.
            Toast.makeText(mContext, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroy() {
        // Unregistering first stops further events from reaching views that are being destroyed.
        EventBus.getDefault().unregister(this);
        if(doctorPositionalRequest!=null){
            doctorPositionalRequest.cancel();
        }
        super.onDestroy();
    }

    public void load(){
        // Works for both entry paths because each sets year and id on askAnswer; a year that is
        // not numeric would make parseInt throw.
        askAnswerReplyRequest = new CircleAskAnswerReplyRequest(mContext,Integer.parseInt(askAnswer.getYear()),askAnswer.getId());
        askAnswerReplyRequest.execute();
    }

    private void deleteReply(long id,int position) {
        // Carries both the reply id to delete and its list position for the later removal.
        deleteAskReplyRequest = new CircleDeleteAskReplyRequest(mContext,id,position);
        deleteAskReplyRequest.execute();
    }


}
