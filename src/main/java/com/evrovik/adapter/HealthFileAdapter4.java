/*
 * Renders each health-log entry as a timeline row for a doctor visit. The row has a date header, a
 * record icon, text lines for visit time, hospital, doctor, diagnosis, cause, first-onset date and
 * lung function, and up to three picture strips. getView decides whether to reuse a recycled row
 * or have createView inflate a new one with an ItemHolder tag; it then always calls fillView.
 * fillView hides the other log sections, shows each text line only when its value is present, and
 * passes picture URL lists to one GenerateGridImageView per strip. The text and number fields are
 * scratch values that each bind overwrites.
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
import com.evrovik.mode.HealthFileModel;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthFileAdapter4 extends BaseAdapter<HealthFileModel.DataEntity.ListEntity,HealthFileAdapter4.ItemHolder>{

	/**
	 * Caches every child view once per inflation. The text views and the case, advice and result
	 * layouts come from the visit section, and the three FlowLayouts are the picture strips.
	 */
	class ItemHolder
	{
		TextView time_tv;//标题
		ImageView timeline_iv;
		
		RelativeLayout log_attack_ll;
		LinearLayout log_symptom_ll;//症状
		LinearLayout log_peak_flow_ll;//峰值流速
		LinearLayout log_medicine_ll;//每日用药
		LinearLayout log_lung_function_ll;//肺功能测试
		LinearLayout log_record_case_ll;
		LinearLayout log_record_advice_ll;
		LinearLayout log_record_result_ll;
		ImageView log_record_iv;
		TextView log_record_time_tv;
		TextView log_record_hospital_tv;
		TextView log_record_doctor_tv;
		TextView log_record_diagnose_tv;
		TextView log_record_case_tv;
		TextView log_record_asthmatest_tv;
		TextView log_record_advice_tv;
		TextView log_record_result_tv;
		TextView log_record_inducedcause_tv;
		TextView log_record_firsttime_tv;
		FlowLayout pic_list_gv1;
		FlowLayout pic_list_gv2;
		FlowLayout pic_list_gv3;
		
	}
	 private String time;
	 private String week;
	 private String diagnosis;
	 private String doctor;
	 private String hospital;
	 private String medicalrecord;
	 private String treatmentdate;
	 private String doctororder;
	 private String inducedcause;
	 private String firstattackdate;
	 private String checkresult;
	 private double fev1;
	 private double fvc;
	 /**
	  * Created once in the constructor and shared by all rows. Strip 1 takes medicalrecord, strip
	  * 2 takes doctororder and strip 3 takes checkresult.
	  */
	 private GenerateGridImageView generateGridImageView1 ;
	 private GenerateGridImageView generateGridImageView2 ;
	 private GenerateGridImageView generateGridImageView3 ;

	public HealthFileAdapter4(Context mContext) {
		super(mContext);
		generateGridImageView1 = new GenerateGridImageView(mContext);
		generateGridImageView2= new GenerateGridImageView(mContext);
		generateGridImageView3 = new GenerateGridImageView(mContext);
	}
	@Override
	public boolean isEnabled(int position) {
		// Returns false for every position, so no row can be clicked or selected.
		return false;
	}
	/**
	 * 这种布局如果不这样处理，会有错乱
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is replaced by a fresh inflation when the entry's treatment has a
		// non-empty medicalrecord, doctororder or checkresult. fillView can hide the case, advice
		// and result titles but never shows them again. A reused row that once hid them would
		// therefore keep them hidden, whereas a new inflation starts from the layout's own
		// visibility. In every other case the recycled view is reused as it is.
		HealthFileModel.DataEntity.ListEntity listEntity = items.get(position);
		if (null == convertView) {
			convertView = createView(position, convertView, parent);
		} else {
			if (listEntity.treatment != null) {
				 String checkresult = listEntity.treatment.checkresult;
				 String doctororder = listEntity.treatment.doctororder;
				 String medicalrecord = listEntity.treatment.medicalrecord;
				if(!StringUtil.isNullOrEmpty(doctororder)|| !StringUtil.isNullOrEmpty(checkresult)
						||!StringUtil.isNullOrEmpty(medicalrecord)){
					convertView = createView(position, convertView, parent);
				}
			}
		}
		// The holder is read from the tag set in createView, so every row reaching this line, new
		// or recycled, must have been built by createView.
		ItemHolder holder = (ItemHolder) convertView.getTag();
		fillView(position, listEntity, holder);
		return convertView;
	}
	@Override
	protected View createView(int position, View convertView,
			ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
        // The convertView argument is discarded, and a new layout is inflated each call, without a
        // parent.
        convertView = mInflater.inflate(R.layout.frg_health_log_item, null);
        holder.time_tv = (TextView)convertView.findViewById(R.id.log_time_tv);
        holder.timeline_iv= (ImageView)convertView.findViewById(R.id.timeline_iv);
        
        holder.log_lung_function_ll=(LinearLayout)convertView.findViewById(R.id.log_lung_function_ll);
        holder.log_peak_flow_ll=(LinearLayout)convertView.findViewById(R.id.log_peak_flow_ll);
        holder.log_symptom_ll=(LinearLayout)convertView.findViewById(R.id.log_symptom_ll);
        holder.log_medicine_ll=(LinearLayout)convertView.findViewById(R.id.log_medicine_ll);
        
        holder.log_attack_ll=(RelativeLayout)convertView.findViewById(R.id.log_attack_ll);
        holder.log_record_iv=(ImageView)convertView.findViewById(R.id.log_record_iv);
        holder.log_record_time_tv=(TextView)convertView.findViewById(R.id.log_record_time_tv);
        holder.log_record_hospital_tv=(TextView)convertView.findViewById(R.id.log_record_hospital_tv);
        holder.log_record_doctor_tv=(TextView)convertView.findViewById(R.id.log_record_doctor_tv);
        holder.log_record_diagnose_tv=(TextView)convertView.findViewById(R.id.log_record_diagnose_tv);
        holder.log_record_inducedcause_tv=(TextView)convertView.findViewById(R.id.log_record_inducedcause_tv);
        holder.log_record_firsttime_tv=(TextView)convertView.findViewById(R.id.log_record_firsttime_tv);
        holder.log_record_asthmatest_tv=(TextView)convertView.findViewById(R.id.log_record_asthmatest_tv);
        holder.log_record_case_tv=(TextView)convertView.findViewById(R.id.log_record_case_tv);
        holder.log_record_advice_tv=(TextView)convertView.findViewById(R.id.log_record_advice_tv);
        holder.log_record_result_tv=(TextView)convertView.findViewById(R.id.log_record_result_tv);
        holder.log_record_case_ll=(LinearLayout)convertView.findViewById(R.id.log_record_case_ll);
        holder.log_record_advice_ll=(LinearLayout)convertView.findViewById(R.id.log_record_advice_ll);
        holder.log_record_result_ll=(LinearLayout)convertView.findViewById(R.id.log_record_result_ll);
        
        holder.pic_list_gv1 = (FlowLayout)convertView.findViewById(R.id.pic_list_gv1);
        holder.pic_list_gv2 = (FlowLayout)convertView.findViewById(R.id.pic_list_gv2);
        holder.pic_list_gv3 = (FlowLayout)convertView.findViewById(R.id.pic_list_gv3);
        convertView.setTag(holder);
        return convertView;
	}
	@Override
	protected void fillView(int position, HealthFileModel.DataEntity.ListEntity listEntity,
			ItemHolder holder) {

      
		// The five non-visit sections are hidden on every bind, so only the header and the visit
		// section can appear.
		holder.log_attack_ll.setVisibility(View.GONE);
		holder.log_lung_function_ll.setVisibility(View.GONE);
		holder.log_peak_flow_ll.setVisibility(View.GONE);
		holder.log_symptom_ll.setVisibility(View.GONE);
		holder.log_medicine_ll.setVisibility(View.GONE);

		time=listEntity.time;
		week = Util.getWeekOfDate0(time);
		holder.time_tv.setText(week+" "+time);
		
		 if(position==0){
	        	holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
	        	holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
	        }else{
	        	holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
	        	holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
	        }
		 
		 // treatment is read here without a null check, so each entry that reaches fillView needs
		 // a non-null treatment.
		 diagnosis=listEntity.treatment.diagnosis;
		 doctor =listEntity.treatment.doctor;
		 hospital =listEntity.treatment.hospital;
		 inducedcause =listEntity.treatment.inducedcause;
		 firstattackdate =listEntity.treatment.firstattackdate;
		 checkresult =listEntity.treatment.checkresult;
		 doctororder =listEntity.treatment.doctororder;
		 medicalrecord =listEntity.treatment.medicalrecord;
		 fev1 = listEntity.treatment.fev1;
		 fvc = listEntity.treatment.fvc;
		 treatmentdate = listEntity.treatment.treatmentdate;
		//日志显示
		if(!(StringUtil.isNullOrEmpty(treatmentdate)&&
				 StringUtil.isNullOrEmpty(diagnosis)&&
				 StringUtil.isNullOrEmpty(doctor)&&
				 StringUtil.isNullOrEmpty(hospital)&&
				 StringUtil.isNullOrEmpty(inducedcause)&&
				 StringUtil.isNullOrEmpty(firstattackdate)&&
				 StringUtil.isNullOrEmpty(checkresult)&&
				 StringUtil.isNullOrEmpty(doctororder)&&
				 StringUtil.isNullOrEmpty(medicalrecord)&&fev1==0.0&&fvc==0.0)){
			holder.log_record_iv.setVisibility(View.VISIBLE);
		}else{
			// The record icon is hidden only when every text field is null or empty and both fev1
			// and fvc are exactly 0.0. Otherwise it is shown.
			holder.log_record_iv.setVisibility(View.GONE);
		}
		
      // When treatmentdate is non-empty, only its first ten characters are shown after "就诊时间： ".
      // substring(0, 10) throws StringIndexOutOfBoundsException if the value is shorter than ten
      // characters.
      if(StringUtil.isNullOrEmpty(treatmentdate)){
    	  holder.log_record_time_tv.setVisibility(View.GONE);
      }else{
    	  holder.log_record_time_tv.setVisibility(View.VISIBLE);
    	  holder.log_record_time_tv.setText("就诊时间： "+treatmentdate.substring(0, 10));
      }
      // Hospital, doctor, diagnosis and cause follow one rule: a line is hidden when its value is
      // null or empty, and otherwise shows a fixed label followed by the value.
      if(StringUtil.isNullOrEmpty(hospital)){
    	  holder.log_record_hospital_tv.setVisibility(View.GONE);
      }else{
    	  holder.log_record_hospital_tv.setVisibility(View.VISIBLE);
    	  holder.log_record_hospital_tv.setText("医院： "+hospital);
      }
      if(StringUtil.isNullOrEmpty(doctor)){
    	  holder.log_record_doctor_tv.setVisibility(View.GONE);
      }else{
    	  holder.log_record_doctor_tv.setVisibility(View.VISIBLE);
    	  holder.log_record_doctor_tv.setText("医生： "+doctor);
      }
 	 if(StringUtil.isNullOrEmpty(diagnosis)){
		  holder.log_record_diagnose_tv.setVisibility(View.GONE);
	 }else{
		  holder.log_record_diagnose_tv.setVisibility(View.VISIBLE);
		  holder.log_record_diagnose_tv.setText("诊断： "+diagnosis);
	 }
	 if(StringUtil.isNullOrEmpty(inducedcause)){
		  holder.log_record_inducedcause_tv.setVisibility(View.GONE);
	 }else{
		  holder.log_record_inducedcause_tv.setVisibility(View.VISIBLE);
		  holder.log_record_inducedcause_tv.setText("诱因："+inducedcause);
	 }
	 // Shows only the first ten characters of firstattackdate, which therefore needs at least ten
	 // characters when non-empty.
	 if(StringUtil.isNullOrEmpty(firstattackdate)){
		  holder.log_record_firsttime_tv.setVisibility(View.GONE);
	 }else{
		 holder.log_record_firsttime_tv.setVisibility(View.VISIBLE);
		 holder.log_record_firsttime_tv.setText("首次发病时间："+firstattackdate.substring(0, 10));
	 }
	 // The line is hidden only when both values are exactly 0.0. With fev1=2.5 and fvc=0.0 it
	 // still shows "肺功能： FEV1:2.5L,FEV1/FVC:0.0%".
	 if(fev1==0.0&&fvc==0.0){
		  holder.log_record_asthmatest_tv.setVisibility(View.GONE);
	 }else{
		  holder.log_record_asthmatest_tv.setVisibility(View.VISIBLE);
		  holder.log_record_asthmatest_tv.setText("肺功能："+" FEV1:"+fev1+"L,"+"FEV1/FVC:"+fvc+"%");
	 }
	 
	 // Because i and j advance together, only the first three comma-separated entries are
	 // examined. Empty entries are skipped, not replaced, so "a,,b,c" yields only a and b. Each
	 // kept entry passes through Util.getPicUrl before it is added.
	 List<String> listurls1 = new ArrayList<>();
	  if (!Util.UString.isEmpty(medicalrecord)) {
		  String[] urls = medicalrecord.split(",");// urls[i]：门诊病例图片
			if (urls != null) {
				for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
					if (!Util.UString.isEmpty(urls[i])) {
						listurls1.add(Util.getPicUrl(urls[i]));
						System.out.println("urls[i]"+urls[i]);
					}
				}
			}
		}
      
	  // With at least one URL, the strip is shown and filled by generate1 at the
	  // seedoctor_imag_size dimension, cast to int. Otherwise the strip and its case title are
	  // hidden.
	  if (listurls1.size() > 0) {
        	holder.pic_list_gv1.setVisibility(View.VISIBLE);
        	int imageSize = (int)mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
        	generateGridImageView1.generate1(holder.pic_list_gv1, listurls1, imageSize);
        }else{
        	holder.pic_list_gv1.setVisibility(View.GONE);
        	holder.log_record_case_tv.setVisibility(View.GONE);
        }
       
        // doctororder follows the same three-entry rule and feeds strip 2; an empty result hides
        // the advice title too.
        List<String> listurls2 = new ArrayList<>();
  	  if (!Util.UString.isEmpty(doctororder)) {
  		  String[] urls = doctororder.split(",");// urls[i]：医嘱图片
  			if (urls != null) {
  				for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
  					if (!Util.UString.isEmpty(urls[i])) {
  						listurls2.add(Util.getPicUrl(urls[i]));
  						System.out.println("urls[i]"+urls[i]);
  					}
  				}
  			}
  		}
        
  	  if (listurls2.size() > 0) {
          	holder.pic_list_gv2.setVisibility(View.VISIBLE);
          	int imageSize = (int)mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
          	generateGridImageView2.generate1(holder.pic_list_gv2, listurls2, imageSize);
          }else{
          	holder.pic_list_gv2.setVisibility(View.GONE);
        	holder.log_record_advice_tv.setVisibility(View.GONE);
          }
         
          // checkresult follows the same rule and feeds strip 3; an empty result hides the result
          // title as well.
          List<String> listurls3 = new ArrayList<>();
    	  if (!Util.UString.isEmpty(checkresult)) {
    		  String[] urls = checkresult.split(",");// urls[i]：检查结果图片
    			if (urls != null) {
    				for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
    					if (!Util.UString.isEmpty(urls[i])) {
    						listurls3.add(Util.getPicUrl(urls[i]));
    						System.out.println("urls[i]"+urls[i]);
    					}
    				}
    			}
    		}
          
    	  // Uses the same image size and generator call as the other strips, but with the third
    	  // generator, so each strip keeps its own generator.
    	  if (listurls3.size() > 0) {
            	holder.pic_list_gv3.setVisibility(View.VISIBLE);
            	int imageSize = (int)mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
            	generateGridImageView3.generate1(holder.pic_list_gv3, listurls3, imageSize);
            }else{
            	holder.pic_list_gv3.setVisibility(View.GONE);
            	holder.log_record_result_tv.setVisibility(View.GONE);
            }
	}	

   
}
