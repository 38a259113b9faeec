/*
 * Turns a list of CopdHealthLogModel.HealthLog entries into timeline rows for a list, and the type
 * string given to the constructor picks one of twelve row layouts. Type "0" shows every section of
 * a day's log in one row, while "1" to "11" each show a single section. createView inflates the
 * layout for that type, looks up its child views into an ItemHolder and stores the holder as the
 * view's tag. fillView takes such a holder and writes one HealthLog into it, following the same
 * type branch. In the combined row each section is hidden when its data is empty or zero, whereas
 * several single-section rows write a placeholder text such as "无记录" instead. Pictures of a
 * treatment record are drawn into FlowLayouts by three GenerateGridImageView helpers shared by all
 * rows, and every row reports itself as not enabled.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.mode.CopdHealthLogModel;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows all share one layout type. That type is fixed at construction and read again
 * on every createView and fillView call.
 */
public class CopdHealthFileAdapter extends BaseAdapter<CopdHealthLogModel.HealthLog, CopdHealthFileAdapter.ItemHolder> {
    /**
     * Holds the joined medicine text for the row being filled. It is recreated whenever a row has
     * at least one medicine and read only in that case, so text from one row is never shown in
     * another.
     */
    private StringBuffer sbMedicine;
    /**
     * Holds the cleaned attack inducement name for type "6" only. It keeps its value between
     * records and rows, but it is read only when the current record's raw name is non-empty, which
     * is exactly when it has just been overwritten.
     */
    private String inducementname1;
    /**
     * Compared with StringUtil.equals against the literals "0" to "11" in both createView and
     * fillView.
     */
    private String type; //item类型
    /**
     * One grid builder for each picture group of a treatment record: medical record, doctor's
     * order and check result. They are created once and reused for every row's FlowLayout.
     */
    private GenerateGridImageView generateGridImageView1,generateGridImageView2,generateGridImageView3;

    /**
     * Stores the row type and creates the three grid builders with the same Context that the base
     * adapter receives.
     */
    public CopdHealthFileAdapter(Context mContext, String type) {
        super(mContext);
        this.type=type;
        generateGridImageView1 = new GenerateGridImageView(mContext);
        generateGridImageView2 = new GenerateGridImageView(mContext);
        generateGridImageView3 = new GenerateGridImageView(mContext);
    }

    /**
     * Inflates the layout that matches type and collects only the child views that fillView's
     * branch for that type will touch. The branches are separate if statements, but type can equal
     * at most one literal, so at most one branch runs. For a type outside "0" to "11" no branch
     * matches and the method returns null. The convertView argument is not consulted, so each call
     * inflates a new view.
     */
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View view  = null;
        // The combined layout needs the views of every section, including the three picture
        // FlowLayouts of the treatment record.
        if(StringUtil.equals("0",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_symptom_tv = (TextView)view.findViewById(R.id.log_symptom_tv);
            holder.log_symptom_iv = (ImageView)view.findViewById(R.id.log_symptom_iv);
            holder.log_symptom_ll = (LinearLayout)view.findViewById(R.id.log_symptom_ll);
            holder.log_oxygencure_tv = (TextView)view.findViewById(R.id.log_oxygencure_tv);
            holder.log_oxygencure_iv = (ImageView)view.findViewById(R.id.log_oxygencure_iv);
            holder.log_oxygencure_ll = (LinearLayout)view.findViewById(R.id.log_oxygencure_ll);
            //mmrc
            holder.log_mmrc_ll = (LinearLayout)view.findViewById(R.id.log_mmrc_ll);
            holder.log_mmrc_iv = (ImageView)view.findViewById(R.id.log_mmrc_iv);
            holder.log_mmrc_tv = (TextView)view.findViewById(R.id.log_mmrc_tv);
            holder.log_exercise_ll = (LinearLayout)view.findViewById(R.id.log_exercise_ll);
            holder.log_exercise_iv = (ImageView)view.findViewById(R.id.log_exercise_iv);
            holder.log_exercise_tv = (TextView)view.findViewById(R.id.log_exercise_tv);
            holder.log_inhospital_ll = (LinearLayout)view.findViewById(R.id.log_inhospital_ll);
            holder.log_inhospital_iv = (ImageView)view.findViewById(R.id.log_inhospital_iv);
            holder.log_inhospital_tv = (TextView)view.findViewById(R.id.log_inhospital_tv);
            holder.log_attack_rl = (RelativeLayout) view.findViewById(R.id.log_attack_rl);
            holder.log_attack_iv = (ImageView)view.findViewById(R.id.log_attack_iv);
            holder.log_attack_medicine_tv = (TextView)view.findViewById(R.id.log_attack_medicine_tv);
            holder.log_lung_function_tv = (TextView)view.findViewById(R.id.log_lung_function_tv);
            holder.log_lung_function_iv = (ImageView)view.findViewById(R.id.log_lung_function_iv);
            holder.log_lung_function_ll = (LinearLayout)view.findViewById(R.id.log_lung_function_ll);
            holder.log_medicine_ll = (LinearLayout)view.findViewById(R.id.log_medicine_ll);
            holder.log_medicine_tv = (TextView)view.findViewById(R.id.log_medicine_tv);
            holder.log_medicine_iv = (ImageView)view.findViewById(R.id.log_medicine_iv);
            holder.log_mood_ll = (LinearLayout)view.findViewById(R.id.log_mood_ll);
            holder.log_mood_tv = (TextView)view.findViewById(R.id.log_mood_tv);
            holder.log_mood_iv = (ImageView)view.findViewById(R.id.log_mood_iv);
            holder.log_bloodoxygen_ll = (LinearLayout)view.findViewById(R.id.log_bloodoxygen_ll);
            holder.log_bloodoxygen_tv = (TextView)view.findViewById(R.id.log_bloodoxygen_tv);
            holder.log_bloodoxygen_iv = (ImageView)view.findViewById(R.id.log_bloodoxygen_iv);
            holder.log_heartrate_ll = (LinearLayout)view.findViewById(R.id.log_heartrate_ll);
            holder.log_heartrate_tv = (TextView)view.findViewById(R.id.log_heartrate_tv);
            holder.log_heartrate_iv = (ImageView)view.findViewById(R.id.log_heartrate_iv);
            holder.log_record_rl = (RelativeLayout)view.findViewById(R.id.log_record_rl);
            holder.log_record_iv = (ImageView)view.findViewById(R.id.log_record_iv);
            holder.log_record_time_tv = (TextView)view.findViewById(R.id.log_record_time_tv);
            holder.log_record_hospital_tv = (TextView)view.findViewById(R.id.log_record_hospital_tv);
            holder.log_record_doctor_tv = (TextView)view.findViewById(R.id.log_record_doctor_tv);
            holder.log_record_diagnose_tv = (TextView)view.findViewById(R.id.log_record_diagnose_tv);
            holder.log_record_inducedcause_tv = (TextView)view.findViewById(R.id.log_record_inducedcause_tv);
            holder.log_record_firsttime_tv = (TextView)view.findViewById(R.id.log_record_firsttime_tv);
            holder.log_record_asthmatest_tv = (TextView)view.findViewById(R.id.log_record_asthmatest_tv);
            holder.log_record_case_tv = (TextView)view.findViewById(R.id.log_record_case_tv);
            holder.log_record_advice_tv = (TextView)view.findViewById(R.id.log_record_advice_tv);
            holder.log_record_result_tv = (TextView)view.findViewById(R.id.log_record_result_tv);
            holder.log_record_case_ll = (LinearLayout)view.findViewById(R.id.log_record_case_ll);
            holder.log_record_advice_ll = (LinearLayout)view.findViewById(R.id.log_record_advice_ll);
            holder.log_record_result_ll = (LinearLayout)view.findViewById(R.id.log_record_result_ll);
            holder.pic_list_gv1 = (FlowLayout)view.findViewById(R.id.pic_list_gv1);
            holder.pic_list_gv2 = (FlowLayout)view.findViewById(R.id.pic_list_gv2);
            holder.pic_list_gv3 = (FlowLayout)view.findViewById(R.id.pic_list_gv3);
            // The tag ties the view to its holder, and fillView reaches the row's views only
            // through that holder.
            view.setTag(holder);
        }if(StringUtil.equals("1",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item1,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_symptom_tv = (TextView)view.findViewById(R.id.log_symptom_tv);
            holder.log_symptom_iv = (ImageView)view.findViewById(R.id.log_symptom_iv);
            holder.log_symptom_ll = (LinearLayout)view.findViewById(R.id.log_symptom_ll);
            view.setTag(holder);
        }if(StringUtil.equals("2",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item2,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_oxygencure_tv = (TextView)view.findViewById(R.id.log_oxygencure_tv);
            holder.log_oxygencure_iv = (ImageView)view.findViewById(R.id.log_oxygencure_iv);
            holder.log_oxygencure_ll = (LinearLayout)view.findViewById(R.id.log_oxygencure_ll);
            view.setTag(holder);
        }if(StringUtil.equals("3",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item3,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_mmrc_ll = (LinearLayout)view.findViewById(R.id.log_mmrc_ll);
            holder.log_mmrc_iv = (ImageView)view.findViewById(R.id.log_mmrc_iv);
            holder.log_mmrc_tv = (TextView)view.findViewById(R.id.log_mmrc_tv);
            view.setTag(holder);
        }if(StringUtil.equals("4",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item4,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_exercise_ll = (LinearLayout)view.findViewById(R.id.log_exercise_ll);
            holder.log_exercise_iv = (ImageView)view.findViewById(R.id.log_exercise_iv);
            holder.log_exercise_tv = (TextView)view.findViewById(R.id.log_exercise_tv);
            view.setTag(holder);
        }if(StringUtil.equals("5",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item5,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_inhospital_ll = (LinearLayout)view.findViewById(R.id.log_inhospital_ll);
            holder.log_inhospital_iv = (ImageView)view.findViewById(R.id.log_inhospital_iv);
            holder.log_inhospital_tv = (TextView)view.findViewById(R.id.log_inhospital_tv);
            view.setTag(holder);
        }
        // Type "6" binds only the attack record container, its icon and its text.
        if(StringUtil.equals("6",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item6,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_attack_rl = (RelativeLayout) view.findViewById(R.id.log_attack_rl);
            holder.log_attack_iv = (ImageView)view.findViewById(R.id.log_attack_iv);
            holder.log_attack_medicine_tv = (TextView)view.findViewById(R.id.log_attack_medicine_tv);
            view.setTag(holder);
        }
        if(StringUtil.equals("7",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item7,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_lung_function_tv = (TextView)view.findViewById(R.id.log_lung_function_tv);
            holder.log_lung_function_iv = (ImageView)view.findViewById(R.id.log_lung_function_iv);
            holder.log_lung_function_ll = (LinearLayout)view.findViewById(R.id.log_lung_function_ll);
            view.setTag(holder);
        }
        if(StringUtil.equals("8",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item8,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_medicine_ll = (LinearLayout)view.findViewById(R.id.log_medicine_ll);
            holder.log_medicine_tv = (TextView)view.findViewById(R.id.log_medicine_tv);
            holder.log_medicine_iv = (ImageView)view.findViewById(R.id.log_medicine_iv);
            view.setTag(holder);
        }
        // Type "9" binds the same treatment views as the combined layout, because fillView runs
        // the same treatment logic over them for both types.
        if(StringUtil.equals("9",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item9,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_record_rl = (RelativeLayout)view.findViewById(R.id.log_record_rl);
            holder.log_record_iv = (ImageView)view.findViewById(R.id.log_record_iv);
            holder.log_record_time_tv = (TextView)view.findViewById(R.id.log_record_time_tv);
            holder.log_record_hospital_tv = (TextView)view.findViewById(R.id.log_record_hospital_tv);
            holder.log_record_doctor_tv = (TextView)view.findViewById(R.id.log_record_doctor_tv);
            holder.log_record_diagnose_tv = (TextView)view.findViewById(R.id.log_record_diagnose_tv);
            holder.log_record_inducedcause_tv = (TextView)view.findViewById(R.id.log_record_inducedcause_tv);
            holder.log_record_firsttime_tv = (TextView)view.findViewById(R.id.log_record_firsttime_tv);
            holder.log_record_asthmatest_tv = (TextView)view.findViewById(R.id.log_record_asthmatest_tv);
            holder.log_record_case_tv = (TextView)view.findViewById(R.id.log_record_case_tv);
            holder.log_record_advice_tv = (TextView)view.findViewById(R.id.log_record_advice_tv);
            holder.log_record_result_tv = (TextView)view.findViewById(R.id.log_record_result_tv);
            holder.log_record_case_ll = (LinearLayout)view.findViewById(R.id.log_record_case_ll);
            holder.log_record_advice_ll = (LinearLayout)view.findViewById(R.id.log_record_advice_ll);
            holder.log_record_result_ll = (LinearLayout)view.findViewById(R.id.log_record_result_ll);
            holder.pic_list_gv1 = (FlowLayout) view.findViewById(R.id.pic_list_gv1);
            holder.pic_list_gv2 = (FlowLayout) view.findViewById(R.id.pic_list_gv2);
            holder.pic_list_gv3 = (FlowLayout) view.findViewById(R.id.pic_list_gv3);
            view.setTag(holder);
        }
        if(StringUtil.equals("10",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item10,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_mood_ll = (LinearLayout)view.findViewById(R.id.log_mood_ll);
            holder.log_mood_tv = (TextView)view.findViewById(R.id.log_mood_tv);
            holder.log_mood_iv = (ImageView)view.findViewById(R.id.log_mood_iv);
            view.setTag(holder);
        }
        if(StringUtil.equals("11",type)){//对病情的记录
            view = mInflater.inflate(R.layout.frg_copd_health_log_item11,null);
            CopdHealthFileAdapter.ItemHolder holder = new CopdHealthFileAdapter.ItemHolder();
            holder.time_tv = (TextView) view .findViewById(R.id.log_time_tv);
            holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
            holder.log_bloodoxygen_ll = (LinearLayout)view.findViewById(R.id.log_bloodoxygen_ll);
            holder.log_bloodoxygen_tv = (TextView)view.findViewById(R.id.log_bloodoxygen_tv);
            holder.log_bloodoxygen_iv = (ImageView)view.findViewById(R.id.log_bloodoxygen_iv);
            holder.log_heartrate_ll = (LinearLayout)view.findViewById(R.id.log_heartrate_ll);
            holder.log_heartrate_tv = (TextView)view.findViewById(R.id.log_heartrate_tv);
            holder.log_heartrate_iv = (ImageView)view.findViewById(R.id.log_heartrate_iv);
            view.setTag(holder);
        }
        // Stays null when type matched none of the literals.
        return view;
    }

    /**
     * Writes one HealthLog into the holder that createView built for the same type: first the
     * shared date line and timeline marker, then the section or sections of that type. Nested
     * objects are dereferenced as each branch needs them, so exercise, asthmatest and attackrecord
     * must be non-null for the types that read them, while medicine and treatment are checked for
     * null.
     */
    @Override
    protected void fillView(final int position, final CopdHealthLogModel.HealthLog healthLog, ItemHolder holder) {
        //设置时间记录
        if(!StringUtil.isNullOrEmpty(healthLog.time)){
            // The weekday from Util.getWeekOfDate0 goes before the raw time string, separated by
            // one space. When time is null or empty, time_tv keeps whatever text it already had.
            String time = healthLog.time;
            String week = Util.getWeekOfDate0(time);
            holder.time_tv.setText(week+" " +time);
        }
        // Row 0 gets the today marker and the log_textcolor colour, and every other position gets
        // the other-day marker and the circle_title_nomsg colour. Both branches set both the
        // marker and the colour.
        if(position==0){
            holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
            holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
        }
       else{
            holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
            holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }
        // The combined row hides each section whose data is missing. Most sections therefore set
        // visibility in both branches; the medicine section is the one left untouched when its
        // list is null.
        if(StringUtil.equals("0",type)){
            //设置症状记录
            if(!StringUtil.isNullOrEmpty(healthLog.symptom)){
                String symptom = healthLog.symptom;
                // A present symptom makes the section, its icon and its text visible. An absent
                // one hides the whole section, so the "无" text is set but not seen.
                holder.log_symptom_tv.setText("症状："+symptom);
                holder.log_symptom_ll.setVisibility(View.VISIBLE);
                holder.log_symptom_iv.setVisibility(View.VISIBLE);
                holder.log_symptom_tv.setVisibility(View.VISIBLE);
            }
            else{
                holder.log_symptom_tv.setText("症状：无");
                holder.log_symptom_ll.setVisibility(View.GONE);
            }
            //设置吸氧治疗
            if(StringUtil.isNullOrEmpty(healthLog.oxygencure)){
                holder.log_oxygencure_ll.setVisibility(View.GONE);
            }else{
                String oxygencure = healthLog.oxygencure;
                // "0" means no oxygen time. It is shown as zero for both the planned and the
                // actual value without splitting.
                if(StringUtil.equals("0",oxygencure)){
                    holder.log_oxygencure_tv.setText("计划时间："+ "0小时"+ ";\n实际时间："+"0小时");
                    holder.log_oxygencure_ll.setVisibility(View.VISIBLE);
                }else {
                    // Other values are read as "actual/planned". For "3/8", oxys is ["3","8"], so
                    // the text reads planned 8 hours and actual 3 hours. A value without "/" has
                    // no oxys[1] and throws ArrayIndexOutOfBoundsException.
                    String[] oxys = oxygencure.split("/");
                    holder.log_oxygencure_tv.setText("计划时间："+ oxys[1]+ "小时;\n实际时间："+oxys[0]+"小时");
                    holder.log_oxygencure_ll.setVisibility(View.VISIBLE);
                }
            }
            //设置呼吸困难
            if(StringUtil.isNullOrEmpty(healthLog.borgtestresultdes)&&StringUtil.isNullOrEmpty(healthLog.borgtestresult)){
                holder.log_mmrc_ll.setVisibility(View.GONE);
            }else {
                // The section shows when either the score or its description is present. The text
                // uses only borgtestresult, followed by "级".
                holder.log_mmrc_ll.setVisibility(View.VISIBLE);
                String  borgtestresult= healthLog.borgtestresult;
                String  borgtestresultdes=healthLog.borgtestresultdes;
                holder.log_mmrc_tv.setText("气促评分："+borgtestresult+"级");
            }
            //设置运动
            if (healthLog.exercise.exerciseaim==0&&healthLog.exercise.exercisemount==0){
                holder.log_exercise_ll.setVisibility(View.GONE);
            }else {
                // Hidden only when both the target and the actual steps are 0. A day with a target
                // but no steps still shows; for example, aim 5000 and mount 0 give
                // "目标步数：5000步\n实际步数：0步".
                holder.log_exercise_ll.setVisibility(View.VISIBLE);
                int exerciseaim = healthLog.exercise.exerciseaim;
                int exercisemount = healthLog.exercise.exercisemount;
                holder.log_exercise_tv.setText("目标步数："+exerciseaim+"步\n"+"实际步数："+exercisemount+"步");
            }
            //设置住院治疗
            if(StringUtil.isNullOrEmpty(healthLog.inhospital)){
                holder.log_inhospital_ll.setVisibility(View.GONE);
            }else {
                holder.log_inhospital_ll.setVisibility(View.VISIBLE);
                String inhospital= healthLog.inhospital;
                // Any non-empty inhospital value other than "0" counts as a hospital stay and
                // shows "有".
                if("0".equals(inhospital)){
                    holder.log_inhospital_tv.setText("住院治疗：无");
                }else{
                    holder.log_inhospital_tv.setText("住院治疗：有");
                }
            }

            //设置发作记录
            List<CopdHealthLogModel.HealthLog.AttackrecordEntity> attackrecordList = healthLog.attackrecord;
            // Each attack record becomes one block of lines: time, medicines used, possible cause
            // and state after medication. The list is iterated without a null check, so
            // attackrecord must be non-null.
            StringBuffer sb1 =new StringBuffer();
            for(int i=0 ;i <attackrecordList.size();i++){
                List<CopdHealthLogModel.HealthLog.AttackrecordEntity.Sublist> list= attackrecordList.get(i).sublist;
                String medicine ="";
                // Each entry adds its name, a space, the press count and "喷" on its own line. For
                // example, entries (M, 2) and (N, 1) give "M 2喷\nN 1喷\n". The sublist must also be
                // non-null.
                for(int j=0;j<list.size();j++){
                    String medicinename=list.get(j).medicinename;
                    int pressnum = list.get(j).pressnum;
                    medicine = medicine+  medicinename +" "+pressnum+"喷\n";
                }
                String inducementname=attackrecordList.get(i).inducementname;
                // Several causes arrive joined by the "!spec!" marker and are shown joined by "、",
                // so "a!spec!b" becomes "a、b".
                if (!StringUtil.isNullOrEmpty(inducementname))inducementname=inducementname.replace("!spec!","、");
                String state=attackrecordList.get(i).state;
                String attacktime=attackrecordList.get(i).attacktime;
                // Keeps the clock part of the timestamp. For a 19-character value laid out as
                // yyyy-MM-dd HH:mm:ss, this keeps characters 11 to 15, the HH:mm part, and drops
                // the seconds. Values shorter than 14 characters throw
                // StringIndexOutOfBoundsException.
                attacktime=attacktime.substring(11,attacktime.length()-3);
                // Only the last record leaves out the trailing blank line, so records are
                // separated by one empty line and the text does not end with one. An empty
                // medicine string becomes "无\n", which supplies the newline that medicine lines
                // would otherwise end with.
                if(i==attackrecordList.size()-1){
                    sb1.append("发作时间："+attacktime+"\n使用药物："+(StringUtil.isNullOrEmpty(medicine)?"无\n":medicine)+"可能的诱发原因："+(StringUtil.isNullOrEmpty(inducementname)?"无":inducementname)+"\n"+"用药后情况："+(StringUtil.isNullOrEmpty(state)?"无":state));
                }else{
                    sb1.append("发作时间："+attacktime+"\n使用药物："+(StringUtil.isNullOrEmpty(medicine)?"无\n":medicine)+"可能的诱发原因："+(StringUtil.isNullOrEmpty(inducementname)?"无":inducementname)+"\n"+"用药后情况："+(StringUtil.isNullOrEmpty(state)?"无":state)+"\n\n");
                }
            }
            // With no records the text is cleared and the whole attack block is hidden; sb1 is
            // empty in that case anyway.
            if(attackrecordList.size()<=0){
                holder.log_attack_medicine_tv.setText("");
                holder.log_attack_rl.setVisibility(View.GONE);
            }
            else{
                holder.log_attack_rl.setVisibility(View.VISIBLE);
                holder.log_attack_medicine_tv.setText(sb1.toString());
            }

            //设置肺功能记录
            if(healthLog.asthmatest.FEV1 == 0 && healthLog.asthmatest.FVC == 0){
                holder.log_lung_function_ll.setVisibility(View.GONE);
            }
            else{
                // Hidden only when both values are 0. The doubles are concatenated as Java prints
                // them, so FEV1 2.5 and FVC 70 give "FEV1:2.5L\nFEV1/FVC:70.0%"; the FVC field is
                // shown under the FEV1/FVC ratio label.
                holder.log_lung_function_ll.setVisibility(View.VISIBLE);
                double FEV1 = healthLog.asthmatest.FEV1;
                double FVC = healthLog.asthmatest.FVC;
                holder.log_lung_function_tv.setText("FEV1:"+FEV1+"L\n"+"FEV1/FVC:"+FVC+"%");

            }
            // A bloodoxygen of 0 means no reading and hides the section. Any other value is shown
            // as a percentage, for example 96 as "血氧：96%".
            if(healthLog.bloodoxygen==0){
                holder.log_bloodoxygen_ll.setVisibility(View.GONE);
            }else{
                int bloodoxygen  = healthLog.bloodoxygen;
                holder.log_bloodoxygen_ll.setVisibility(View.VISIBLE);
                holder.log_bloodoxygen_tv.setText("血氧："+bloodoxygen+"%");

            }
            //设置心率
            if(healthLog.heartrate==0){
                // Heart rate follows the same rule: 0 hides the section, and otherwise 72, for
                // example, shows "心率：72次/分".
                holder.log_heartrate_ll.setVisibility(View.GONE);
            }else{
                int heartrate = healthLog.heartrate;
                holder.log_heartrate_ll.setVisibility(View.VISIBLE);
                holder.log_heartrate_tv.setText("心率："+heartrate+"次/分");
            }
            //设置药物记录
            List<String> medicines = healthLog.medicine;
            // A null medicine list sets no visibility at all, so the section keeps whatever state
            // the view already has. An empty list hides it.
            if(medicines!=null){
                if(medicines.size()>0){
                    sbMedicine =new StringBuffer();
                    // Entries are joined with "\n" and nothing follows the last one, so ["a","b"]
                    // gives "a\nb".
                    for(int i=0 ;i <medicines.size();i++) {
                        String medicine = medicines.get(i);
                        if(i==medicines.size()-1){
                            sbMedicine.append(medicine+"");
                        }else{
                            sbMedicine.append(medicine+"\n");
                        }
                    }
                }
                if(medicines.size()<=0){
                    holder.log_medicine_ll.setVisibility(View.GONE);
                }
                else{
                    holder.log_medicine_ll.setVisibility(View.VISIBLE);
                    holder.log_medicine_tv.setText(sbMedicine.toString());
                }

            }
            //设置就诊记录
            if(healthLog.treatment!=null){
                final String diagnosis = healthLog.treatment.diagnosis;
                final String doctor = healthLog.treatment.doctor;
                final String hospital = healthLog.treatment.hospital;
                final String inducedcause = healthLog.treatment.inducedcause;
                final String firstattackdate = healthLog.treatment.firstattackdate;
                final String checkresult = healthLog.treatment.checkresult;
                final String doctororder = healthLog.treatment.doctororder;
                final String medicalrecord = healthLog.treatment.medicalrecord;
                final double fev1 = healthLog.treatment.fev1;
                final double fvc = healthLog.treatment.fvc;
                final String treatmentdate = healthLog.treatment.treatmentdate;
                // The block is hidden only when every text field is null or empty and both fev1
                // and fvc are 0. A single non-empty field, such as hospital alone, shows the block
                // with just that row.
                if(StringUtil.isNullOrEmpty(treatmentdate)&&StringUtil.isNullOrEmpty(diagnosis)&&StringUtil.isNullOrEmpty(doctor)
                        &&StringUtil.isNullOrEmpty(hospital)&&StringUtil.isNullOrEmpty(inducedcause)
                        &&StringUtil.isNullOrEmpty(firstattackdate)&&StringUtil.isNullOrEmpty(checkresult)
                        &&StringUtil.isNullOrEmpty(doctororder)&&StringUtil.isNullOrEmpty(medicalrecord)
                        &&fev1==0&&fvc==0){
                    holder.log_record_rl.setVisibility(View.GONE);
                }else {
                    holder.log_record_rl.setVisibility(View.VISIBLE);
                    // Each row below is cleared and hidden when its field is empty, so only filled
                    // fields appear inside the visible block.
                    if(StringUtil.isNullOrEmpty(treatmentdate) ){
                        holder.log_record_time_tv.setText("");
                        holder.log_record_time_tv.setVisibility(View.GONE);
                    }
                    else{
                        holder.log_record_time_tv.setVisibility(View.VISIBLE);
                        // Keeps the first ten characters, which is the yyyy-MM-dd part of a
                        // date-time string. A non-empty value shorter than ten characters throws
                        // StringIndexOutOfBoundsException.
                        holder.log_record_time_tv.setText("就诊时间： "+treatmentdate.substring(0,10));
                    }
                    if(StringUtil.isNullOrEmpty(hospital) ){
                        holder.log_record_hospital_tv.setText("");
                        holder.log_record_hospital_tv.setVisibility(View.GONE);
                    }
                    else{
                        holder.log_record_hospital_tv.setText("医院： "+hospital);
                        holder.log_record_hospital_tv.setVisibility(View.VISIBLE);
                    }
                    if(StringUtil.isNullOrEmpty(doctor)){
                        holder.log_record_doctor_tv.setText("");
                        holder.log_record_doctor_tv.setVisibility(View.GONE);
                    }
                    else{
                        holder.log_record_doctor_tv.setText("医生： "+doctor);
                        holder.log_record_doctor_tv.setVisibility(View.VISIBLE);
                    }
                    if(StringUtil.isNullOrEmpty(diagnosis)){
                        holder.log_record_diagnose_tv.setText("");
                        holder.log_record_diagnose_tv.setVisibility(View.GONE);
                    }
                    else{
                        holder.log_record_diagnose_tv.setText("诊断： "+diagnosis);
                        holder.log_record_diagnose_tv.setVisibility(View.VISIBLE);
                    }
                    if(StringUtil.isNullOrEmpty(inducedcause)){
                        holder.log_record_inducedcause_tv.setText("");
                        holder.log_record_inducedcause_tv.setVisibility(View.GONE);
                    }
                    else{
                        holder.log_record_inducedcause_tv.setText("诱因："+inducedcause);
                        holder.log_record_inducedcause_tv.setVisibility(View.VISIBLE);
                    }
                    if(StringUtil.isNullOrEmpty(firstattackdate)){
                        holder.log_record_firsttime_tv.setText("");
                        holder.log_record_firsttime_tv.setVisibility(View.GONE);
                    }
                    else{
                        // Uses the same ten-character date cut as treatmentdate, with the same
                        // length requirement.
                        holder.log_record_firsttime_tv.setText("首次发病时间："+firstattackdate.substring(0,10));
                        holder.log_record_firsttime_tv.setVisibility(View.VISIBLE);
                    }
                    // As in the lung function section, this row disappears only when both values
                    // are 0.
                    if(fev1==0&&fvc==0){
                        holder.log_record_asthmatest_tv.setText("");
                        holder.log_record_asthmatest_tv.setVisibility(View.GONE);
                    }
                    else{
                        holder.log_record_asthmatest_tv.setText("肺功能： FEV1:"+fev1+"L,FEV1/FVC:"+fvc+"%");
                        holder.log_record_asthmatest_tv.setVisibility(View.VISIBLE);
                    }

                    // medicalrecord, doctororder and checkresult each hold comma-separated picture
                    // names, which Util.getPicUrl turns into URLs. Each group shows at most three
                    // pictures.
                    List<String> listurls1 = new ArrayList<>();
                    if (!Util.UString.isEmpty(medicalrecord)) {
                        String[] urls = medicalrecord.split(",");
                        if (urls != null && urls.length > 0) {
                            // i and j advance together, so j < 3 limits the loop to the first
                            // three tokens, and an empty token is skipped but still counts toward
                            // the three. For "a,,b,c" the tokens are a, "", b and c; only a, ""
                            // and b are examined, which gives two URLs. String.split also drops
                            // trailing empty tokens, so "a,b," yields only a and b.
                            for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
                                if (!Util.UString.isEmpty(urls[i])) {
                                    listurls1.add(Util.getPicUrl(urls[i]));
                                }
                            }
                        }
                    }
                    // A group with at least one URL shows its container and FlowLayout and passes
                    // the URLs to its own grid builder. With no URLs, only the container is
                    // hidden.
                    if (listurls1.size() > 0) {
                        holder.log_record_case_ll.setVisibility(View.VISIBLE);
                        holder.pic_list_gv1.setVisibility(View.VISIBLE);
                        // getDimension returns the dimension in pixels as a float, and the cast
                        // truncates it to whole pixels for the image size.
                        int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
                        generateGridImageView1.generate1(holder.pic_list_gv1, listurls1, imageSize);
                    } else {
                        holder.log_record_case_ll.setVisibility(View.GONE);
                    }
                    // Doctor's order pictures follow the same three-token rule and are drawn by
                    // generateGridImageView2 into pic_list_gv2.
                    List<String> listurls2 = new ArrayList<>();
                    if (!Util.UString.isEmpty(doctororder)) {
                        String[] urls = doctororder.split(",");
                        if (urls != null && urls.length > 0) {
                            for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
                                if (!Util.UString.isEmpty(urls[i])) {
                                    listurls2.add(Util.getPicUrl(urls[i]));
                                }
                            }
                        }
                    }
                    if (listurls2.size() > 0) {
                        holder.log_record_advice_ll.setVisibility(View.VISIBLE);
                        holder.pic_list_gv2.setVisibility(View.VISIBLE);
                        int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
                        generateGridImageView2.generate1(holder.pic_list_gv2, listurls2, imageSize);
                    } else {
                        holder.log_record_advice_ll.setVisibility(View.GONE);
                    }
                    // Check result pictures go through the third builder into pic_list_gv3 under
                    // the same rules.
                    List<String> listurls3 = new ArrayList<>();
                    if (!Util.UString.isEmpty(checkresult)) {
                        String[] urls = checkresult.split(",");
                        if (urls != null && urls.length > 0) {
                            for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
                                if (!Util.UString.isEmpty(urls[i])) {
                                    listurls3.add(Util.getPicUrl(urls[i]));
                                }
                            }
                        }
                    }
                    if (listurls3.size() > 0) {
                        holder.log_record_result_ll.setVisibility(View.VISIBLE);
                        holder.pic_list_gv3.setVisibility(View.VISIBLE);
                        int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
                        generateGridImageView3.generate1(holder.pic_list_gv3, listurls3, imageSize);
                    } else {
                        holder.log_record_result_ll.setVisibility(View.GONE);
                    }
                }
            }else{
                // A null treatment object hides the whole record block.
                holder.log_record_rl.setVisibility(View.GONE);
            }
            //设置心情设置
            if(!StringUtil.isNullOrEmpty(healthLog.mood)){
                // Mood shows only when it is non-empty, with the prefix "心情：".
                holder.log_mood_ll.setVisibility(View.VISIBLE);
                String mood = healthLog.mood;
                holder.log_mood_tv.setText("心情："+ mood);
            }else{
                holder.log_mood_ll.setVisibility(View.GONE);
            }
        }
        else if(StringUtil.equals("1",type)) {
            //设置症状记录
            if (!StringUtil.isNullOrEmpty(healthLog.symptom)) {
                // Unlike the combined row, nothing is hidden here: an empty symptom leaves the
                // text visible with "症状：无记录".
                String symptom = healthLog.symptom;
                holder.log_symptom_tv.setText("症状：" + symptom);
                holder.log_symptom_iv.setVisibility(View.VISIBLE);
                holder.log_symptom_tv.setVisibility(View.VISIBLE);
            } else {
                holder.log_symptom_tv.setText("症状：无记录");
            }
        }
        else if(StringUtil.equals("2",type)) {
            // Uses the same "actual/planned" split as the combined row, including the same need
            // for a "/" in non-"0" values. An empty value shows "无记录" instead of hiding the
            // section.
            if(StringUtil.isNullOrEmpty(healthLog.oxygencure)){
                holder.log_oxygencure_tv.setText("无记录");
            }else{
                String oxygencure = healthLog.oxygencure;
                if(StringUtil.equals("0",oxygencure)){
                    holder.log_oxygencure_tv.setText("计划时间："+ "0小时"+ ";\n实际时间："+"0小时");
                }else {
                    String[] oxys = oxygencure.split("/");
                    holder.log_oxygencure_tv.setText("计划时间："+ oxys[1]+ "小时;\n实际时间："+oxys[0]+"小时");
                    holder.log_oxygencure_ll.setVisibility(View.VISIBLE);
                }
            }
        }
        else if(StringUtil.equals("3",type)) {
            //设置呼吸困难
            if(StringUtil.isNullOrEmpty(healthLog.borgtestresultdes)&&StringUtil.isNullOrEmpty(healthLog.borgtestresult)){
                // The score is shown when either the score or its description is present. When
                // both are empty, a placeholder text is shown instead.
                holder.log_mmrc_tv.setText("气促评分：无记录");
            }else {
                holder.log_mmrc_ll.setVisibility(View.VISIBLE);
                String  borgtestresult= healthLog.borgtestresult;
                String  borgtestresultdes=healthLog.borgtestresultdes;
                holder.log_mmrc_tv.setText("气促评分："+borgtestresult+"级");
            }
        }
        else if(StringUtil.equals("4",type)) {
            // The placeholder is shown only when both step counts are 0. Otherwise the same
            // two-line step text as the combined row is shown.
            if (healthLog.exercise.exerciseaim==0&&healthLog.exercise.exercisemount==0){
                holder.log_exercise_tv.setText("无记录");
            }else {
                holder.log_exercise_ll.setVisibility(View.VISIBLE);
                int exerciseaim = healthLog.exercise.exerciseaim;
                int exercisemount = healthLog.exercise.exercisemount;
                holder.log_exercise_tv.setText("目标步数："+exerciseaim+"步\n"+"实际步数："+exercisemount+"步");
            }
        }
        else if(StringUtil.equals("5",type)) {
            // A missing value writes "无". A present value follows the same rule as the combined
            // row: "0" means no stay, and anything else means a stay.
            if(StringUtil.isNullOrEmpty(healthLog.inhospital)){
                holder.log_inhospital_tv.setText("无");
            }else {
                holder.log_inhospital_ll.setVisibility(View.VISIBLE);
                String inhospital= healthLog.inhospital;
                if("0".equals(inhospital)){
                    holder.log_inhospital_tv.setText("住院治疗：无");
                }else{
                    holder.log_inhospital_tv.setText("住院治疗：有");
                }
            }
        }else if(StringUtil.equals("6",type)) {
            // Builds the same attack text as the combined row, including the HH:mm cut and
            // blank-line separators. The one difference is that the cleaned inducement name is
            // kept in the inducementname1 field instead of a local.
            List<CopdHealthLogModel.HealthLog.AttackrecordEntity> attackrecordList = healthLog.attackrecord;
            StringBuffer sb1 =new StringBuffer();
            for(int i=0 ;i <attackrecordList.size();i++){
                List<CopdHealthLogModel.HealthLog.AttackrecordEntity.Sublist> list= attackrecordList.get(i).sublist;
                String medicine ="";
                for(int j=0;j<list.size();j++){
                    String medicinename=list.get(j).medicinename;
                    int pressnum = list.get(j).pressnum;
                    medicine = medicine+  medicinename +" "+pressnum+"喷\n";
                }
                String inducementname=attackrecordList.get(i).inducementname;
                // inducementname1 is written only for a non-empty name, and the text below reads
                // it only in that same case, so each record shows its own cause.
                if (!StringUtil.isNullOrEmpty(inducementname))inducementname1=inducementname.replace("!spec!","、");
                String state=attackrecordList.get(i).state;
                String attacktime=attackrecordList.get(i).attacktime;
                // Same HH:mm cut as in the combined row, with the same 14-character minimum.
                attacktime=attacktime.substring(11,attacktime.length()-3);
                if(i==attackrecordList.size()-1){
                    sb1.append("发作时间："+attacktime+"\n使用药物："+(StringUtil.isNullOrEmpty(medicine)?"无\n":medicine)+"可能的诱发原因："+(StringUtil.isNullOrEmpty(inducementname)?"无":inducementname1)+"\n"+"用药后情况："+(StringUtil.isNullOrEmpty(state)?"无":state));
                }else{
                    sb1.append("发作时间："+attacktime+"\n使用药物："+(StringUtil.isNullOrEmpty(medicine)?"无\n":medicine)+"可能的诱发原因："+(StringUtil.isNullOrEmpty(inducementname)?"无":inducementname1)+"\n"+"用药后情况："+(StringUtil.isNullOrEmpty(state)?"无":state)+"\n\n");
                }
            }
            // This type hides the attack block when there are no records, instead of writing a
            // placeholder.
            if(attackrecordList.size()<=0){
                holder.log_attack_medicine_tv.setText("");
                holder.log_attack_rl.setVisibility(View.GONE);
            }
            else{
                holder.log_attack_rl.setVisibility(View.VISIBLE);
                holder.log_attack_medicine_tv.setText(sb1.toString());
            }
        }else if(StringUtil.equals("7",type)) {
            //设置肺功能记录
            if(healthLog.asthmatest.FEV1 == 0 && healthLog.asthmatest.FVC == 0){
                // When both FEV1 and FVC are 0, "无记录" is shown. Otherwise the text is the same
                // two-line FEV1 and ratio text as the combined row.
                holder.log_lung_function_tv.setText("无记录");
            }
            else{
                holder.log_lung_function_ll.setVisibility(View.VISIBLE);
                double FEV1 = healthLog.asthmatest.FEV1;
                double FVC = healthLog.asthmatest.FVC;
                holder.log_lung_function_tv.setText("FEV1:"+FEV1+"L\n"+"FEV1/FVC:"+FVC+"%");
            }
        }else if(StringUtil.equals("8",type)) {
            List<String> medicines = healthLog.medicine;
            // A null list leaves the views untouched, an empty one shows "无记录", and otherwise the
            // names are joined one per line.
            if(medicines!=null){
                if(medicines.size()>0){
                    sbMedicine =new StringBuffer();
                    for(int i=0 ;i <medicines.size();i++) {
                        String medicine = medicines.get(i);
                        if(i==medicines.size()-1){
                            sbMedicine.append(medicine+"");
                        }else{
                            sbMedicine.append(medicine+"\n");
                        }
                    }
                }
                if(medicines.size()<=0){
                    holder.log_medicine_tv.setText("无记录");
                }
                else{
                    holder.log_medicine_ll.setVisibility(View.VISIBLE);
                    holder.log_medicine_tv.setText(sbMedicine.toString());
                }
            }
        }else if(StringUtil.equals("9",type)) {
            //设置就诊记录
            if(healthLog.treatment!=null){
                // Fills the same treatment rows and picture groups as the combined row but never
                // hides the outer record block. A null treatment leaves the row as it was
                // inflated.
                final String diagnosis = healthLog.treatment.diagnosis;
                final String doctor = healthLog.treatment.doctor;
                final String hospital = healthLog.treatment.hospital;
                final String inducedcause = healthLog.treatment.inducedcause;
                final String firstattackdate = healthLog.treatment.firstattackdate;
                final String checkresult = healthLog.treatment.checkresult;
                final String doctororder = healthLog.treatment.doctororder;
                final String medicalrecord = healthLog.treatment.medicalrecord;
                final double fev1 = healthLog.treatment.fev1;
                final double fvc = healthLog.treatment.fvc;
                final String treatmentdate = healthLog.treatment.treatmentdate;
                if(StringUtil.isNullOrEmpty(treatmentdate)&&StringUtil.isNullOrEmpty(diagnosis)&&StringUtil.isNullOrEmpty(doctor)
                        &&StringUtil.isNullOrEmpty(hospital)&&StringUtil.isNullOrEmpty(inducedcause)
                        &&StringUtil.isNullOrEmpty(firstattackdate)&&StringUtil.isNullOrEmpty(checkresult)
                        &&StringUtil.isNullOrEmpty(doctororder)&&StringUtil.isNullOrEmpty(medicalrecord)
                        &&fev1==0&&fvc==0){
                    holder.log_record_time_tv.setText("无记录");
                }
                // Each row is shown or hidden by its own field, using the same ten-character date
                // cut as the combined row.
                if(StringUtil.isNullOrEmpty(treatmentdate) ){
                    holder.log_record_time_tv.setText("");
                    holder.log_record_time_tv.setVisibility(View.GONE);
                }
                else{
                    holder.log_record_time_tv.setText("就诊时间： "+treatmentdate.substring(0,10));
                    holder.log_record_time_tv.setVisibility(View.VISIBLE);
                }
                if(StringUtil.isNullOrEmpty(hospital) ){
                    holder.log_record_hospital_tv.setText("");
                    holder.log_record_hospital_tv.setVisibility(View.GONE);
                }
                else{
                    holder.log_record_hospital_tv.setText("医院： "+hospital);
                    holder.log_record_hospital_tv.setVisibility(View.VISIBLE);
                }
                if(StringUtil.isNullOrEmpty(doctor)){
                    holder.log_record_doctor_tv.setText("");
                    holder.log_record_doctor_tv.setVisibility(View.GONE);
                }
                else{
                    holder.log_record_doctor_tv.setText("医生： "+doctor);
                    holder.log_record_doctor_tv.setVisibility(View.VISIBLE);
                }
                if(StringUtil.isNullOrEmpty(diagnosis)){
                    holder.log_record_diagnose_tv.setText("");
                    holder.log_record_diagnose_tv.setVisibility(View.GONE);
                }
                else{
                    holder.log_record_diagnose_tv.setText("诊断： "+diagnosis);
                    holder.log_record_diagnose_tv.setVisibility(View.VISIBLE);
                }
                if(StringUtil.isNullOrEmpty(inducedcause)){
                    holder.log_record_inducedcause_tv.setText("");
                    holder.log_record_inducedcause_tv.setVisibility(View.GONE);
                }
                else{
                    holder.log_record_inducedcause_tv.setText("诱因："+inducedcause);
                    holder.log_record_inducedcause_tv.setVisibility(View.VISIBLE);
                }
                if(StringUtil.isNullOrEmpty(firstattackdate)){
                    holder.log_record_firsttime_tv.setText("");
                    holder.log_record_firsttime_tv.setVisibility(View.GONE);
                }
                else{
                    holder.log_record_firsttime_tv.setText("首次发病时间："+firstattackdate.substring(0,10));
                    holder.log_record_firsttime_tv.setVisibility(View.VISIBLE);
                }
                if(fev1==0&&fvc==0){
                    holder.log_record_asthmatest_tv.setText("");
                    holder.log_record_asthmatest_tv.setVisibility(View.GONE);
                }
                else{
                    holder.log_record_asthmatest_tv.setText("肺功能： FEV1:"+fev1+"L,FEV1/FVC:"+fvc+"%");
                    holder.log_record_asthmatest_tv.setVisibility(View.VISIBLE);
                }
                // Up to three medical record pictures, under the same token rule as the combined
                // row.
                List<String> listurls1 = new ArrayList<>();
                if (!Util.UString.isEmpty(medicalrecord)) {
                    String[] urls = medicalrecord.split(",");
                    if (urls != null && urls.length > 0) {
                        for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
                            if (!Util.UString.isEmpty(urls[i])) {
                                listurls1.add(Util.getPicUrl(urls[i]));
                            }
                        }
                    }
                }
                if (listurls1.size() > 0) {
                    holder.log_record_case_ll.setVisibility(View.VISIBLE);
                    holder.pic_list_gv1.setVisibility(View.VISIBLE);
                    int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
                    generateGridImageView1.generate1(holder.pic_list_gv1, listurls1, imageSize);
                } else {
                    holder.log_record_case_ll.setVisibility(View.GONE);
                }
                List<String> listurls2 = new ArrayList<>();
                if (!Util.UString.isEmpty(doctororder)) {
                    String[] urls = doctororder.split(",");
                    if (urls != null && urls.length > 0) {
                        for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
                            if (!Util.UString.isEmpty(urls[i])) {
                                listurls2.add(Util.getPicUrl(urls[i]));
                            }
                        }
                    }
                }
                if (listurls2.size() > 0) {
                    holder.log_record_advice_ll.setVisibility(View.VISIBLE);
                    holder.pic_list_gv2.setVisibility(View.VISIBLE);
                    int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
                    generateGridImageView2.generate1(holder.pic_list_gv2, listurls2, imageSize);
                } else {
                    holder.log_record_advice_ll.setVisibility(View.GONE);
                }
                List<String> listurls3 = new ArrayList<>();
                if (!Util.UString.isEmpty(checkresult)) {
                    String[] urls = checkresult.split(",");
                    if (urls != null && urls.length > 0) {
                        for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
                            if (!Util.UString.isEmpty(urls[i])) {
                                listurls3.add(Util.getPicUrl(urls[i]));
                            }
                        }
                    }
                }
                if (listurls3.size() > 0) {
                    holder.log_record_result_ll.setVisibility(View.VISIBLE);
                    holder.pic_list_gv3.setVisibility(View.VISIBLE);
                    int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
                    generateGridImageView3.generate1(holder.pic_list_gv3, listurls3, imageSize);
                } else {
                    holder.log_record_result_ll.setVisibility(View.GONE);
                }
            }
        }else if(StringUtil.equals("10",type)) {
            // An empty mood leaves the text visible with a placeholder instead of hiding the
            // section.
            if(!StringUtil.isNullOrEmpty(healthLog.mood)){
                holder.log_mood_ll.setVisibility(View.VISIBLE);
                String mood = healthLog.mood;
                holder.log_mood_tv.setText("心情："+ mood);
            }else{
                holder.log_mood_tv.setText("心情：无记录");
            }
        }else if(StringUtil.equals("11",type)) {
            // Blood oxygen and heart rate are filled independently, and a 0 in either gets its own
            // placeholder text.
            if(healthLog.bloodoxygen==0){
                holder.log_bloodoxygen_tv.setText("血氧：无记录");
            }else{
                int bloodoxygen  = healthLog.bloodoxygen;
                holder.log_bloodoxygen_ll.setVisibility(View.VISIBLE);
                holder.log_bloodoxygen_tv.setText("血氧："+bloodoxygen+"%");
            }
            if(healthLog.heartrate==0){
                holder.log_heartrate_tv.setText("心率：无记录");
            }else{
                int heartrate = healthLog.heartrate;
                holder.log_heartrate_ll.setVisibility(View.VISIBLE);
                holder.log_heartrate_tv.setText("心率："+heartrate+"次/分");
            }
        }
    }

    /**
     * Returning false for every position marks all rows as not enabled, so the list does not treat
     * any of them as clickable or selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Cache of one row's child views, filled by createView. Each layout type fills only the fields
     * of its own sections, and the rest stay null.
     */
    class ItemHolder
    {
        // 时间
        TextView time_tv;
        /**
         * fillView picks its background by whether the row is at position 0.
         */
        ImageView timeline_iv;
        TextView log_symptom_tv; //症状记录
        ImageView log_symptom_iv;
        LinearLayout log_symptom_ll;
        TextView log_oxygencure_tv; //吸氧治疗
        ImageView log_oxygencure_iv;
        LinearLayout log_oxygencure_ll;
        //mmrc
        LinearLayout log_mmrc_ll;
        ImageView log_mmrc_iv;
        TextView log_mmrc_tv;
        //运动量
        LinearLayout log_exercise_ll;
        TextView log_exercise_tv;
        ImageView log_exercise_iv;
        //住院
        LinearLayout log_inhospital_ll;
        TextView log_inhospital_tv;
        ImageView log_inhospital_iv;
        /**
         * Container of the attack record block. The combined type and type "6" hide it when a log
         * has no attack records.
         */
        RelativeLayout log_attack_rl;
        ImageView log_attack_iv;
        TextView log_attack_medicine_tv; //发作记录
        TextView log_lung_function_tv; //肺功能记录
        ImageView log_lung_function_iv;
        LinearLayout log_lung_function_ll;

        LinearLayout log_medicine_ll;
        TextView log_medicine_tv;//药物记录
        ImageView log_medicine_iv;

        LinearLayout log_mood_ll;
        TextView log_mood_tv;
        ImageView log_mood_iv;

        LinearLayout log_bloodoxygen_ll;
        TextView log_bloodoxygen_tv;
        ImageView log_bloodoxygen_iv;

        LinearLayout log_heartrate_ll;
        TextView log_heartrate_tv;
        ImageView log_heartrate_iv;
        /**
         * Outer container of the treatment record. Only the combined type changes its visibility,
         * hiding it when there is no treatment data.
         */
        RelativeLayout log_record_rl;
        ImageView log_record_iv;
        TextView log_record_time_tv;
        TextView log_record_hospital_tv;//诊疗记录
        TextView log_record_doctor_tv;
        TextView log_record_diagnose_tv;
        TextView log_record_inducedcause_tv;
        TextView log_record_firsttime_tv;
        TextView log_record_asthmatest_tv;
        //病历
        TextView log_record_case_tv;
        /**
         * Shown only when medicalrecord yields at least one picture URL.
         */
        LinearLayout log_record_case_ll;
        /**
         * Drawn by generateGridImageView1 with up to three medicalrecord pictures.
         */
        FlowLayout pic_list_gv1;
        //医嘱
        TextView log_record_advice_tv;
        /**
         * Shown only when doctororder yields at least one picture URL.
         */
        LinearLayout log_record_advice_ll;
        /**
         * Drawn by generateGridImageView2 with up to three doctororder pictures.
         */
        FlowLayout pic_list_gv2;
        //结果
        TextView log_record_result_tv;
        /**
         * Shown only when checkresult yields at least one picture URL.
         */
        LinearLayout log_record_result_ll;
        /**
         * Drawn by generateGridImageView3 with up to three checkresult pictures.
         */
        FlowLayout pic_list_gv3;
    }
}
