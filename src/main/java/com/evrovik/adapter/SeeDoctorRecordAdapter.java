/*
 * Binds each visit record to one list row, with text fields filling text views and each labelled
 * row hidden when its field is empty. createView inflates the row and caches its views in a
 * holder, and fillView then writes one record into that holder. Three comma-separated image fields
 * (medical record, doctor's order, check result) are each cut to at most three thumbnail
 * addresses. Each list goes to its own GenerateGridImageView along with its own FlowLayout.
 * Tapping a row opens CompileSeeDoctorRecordActivity with the whole record.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.activity.CompileSeeDoctorRecordActivity;
import com.evrovik.dao.service.SeeDoctorRecord;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SeeDoctorRecordAdapter extends BaseAdapter<SeeDoctorRecord, SeeDoctorRecordAdapter.SeeDoctorRecordsHolder> {

	class RightArticlesholder {

	}

	class RightVideoHolder {

	}

	/**
	 * Holds the row's views after one lookup so fillView can rebind them directly; the ll_
	 * containers are what get hidden, the tv_ views carry the text.
	 */
	class SeeDoctorRecordsHolder {
		FlowLayout pic_list_gv1;
		FlowLayout pic_list_gv2;
		FlowLayout pic_list_gv3;
		TextView tv_treatmentcounts;
		TextView tv_treatmentdate;
		TextView tv_doctorname;
		TextView tv_diagnosis;
		TextView tv_inducedcause;
		TextView tv_firstattackdate;
		TextView tv_fev1;
		TextView tv_fvc;
		TextView tv_hospital;
		View rootView;
		LinearLayout ll_doctor;
		LinearLayout ll_hospital;
		LinearLayout ll_result;
		LinearLayout ll_inducedcause;
		LinearLayout ll_firstattackdate;
		LinearLayout ll_fvc;
		LinearLayout ll_order;
		LinearLayout ll_result_iv;
		LinearLayout ll_case;

	}

	private GenerateGridImageView generateGridImageView;
	/**
	 * One grid builder per FlowLayout: the first serves pic_list_gv1, the second pic_list_gv2, the
	 * third pic_list_gv3.
	 */
	private GenerateGridImageView generateGridImageView1;
	private GenerateGridImageView generateGridImageView2;
	private GenerateGridImageView generateGridImageView3;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default)
			.showImageOnFail(R.drawable.user_photo_default)
			.displayer(new RoundedBitmapDisplayer(5)).considerExifParams(true)
			.build();

	public SeeDoctorRecordAdapter(Context mContext) {
		super(mContext);
		generateGridImageView = new GenerateGridImageView(mContext);
		generateGridImageView1 = new GenerateGridImageView(mContext);
		generateGridImageView2 = new GenerateGridImageView(mContext);
		generateGridImageView3 = new GenerateGridImageView(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		SeeDoctorRecordsHolder holder = new SeeDoctorRecordsHolder();
		// Inflated without a parent; the holder is attached as the view's tag so it can be read
		// back from the view itself.
		View view = mInflater.inflate(R.layout.frg_seedoctorrecord_item, null);
		holder.pic_list_gv1 = (FlowLayout) view
				.findViewById(R.id.pic_list_gv1);
		holder.pic_list_gv2 = (FlowLayout) view
				.findViewById(R.id.pic_list_gv2);
		holder.pic_list_gv3 = (FlowLayout) view
				.findViewById(R.id.pic_list_gv3);
		holder.tv_treatmentcounts = (TextView) view
				.findViewById(R.id.tv_treatmentcounts);
		holder.tv_treatmentdate = (TextView) view
				.findViewById(R.id.tv_treatmentdate);
		holder.tv_doctorname = (TextView) view.findViewById(R.id.tv_doctorname);
		holder.tv_diagnosis = (TextView) view.findViewById(R.id.tv_diagnosis);
		holder.tv_inducedcause = (TextView) view
				.findViewById(R.id.tv_inducedcause);
		holder.tv_firstattackdate = (TextView) view
				.findViewById(R.id.tv_firstattackdate);
		holder.tv_fev1 = (TextView) view.findViewById(R.id.tv_fev1);
		holder.tv_fvc = (TextView) view.findViewById(R.id.tv_fvc);
		holder.tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
		holder.rootView = view;

		holder.ll_hospital = (LinearLayout) view.findViewById(R.id.ll_hospital);
		holder.ll_doctor = (LinearLayout) view.findViewById(R.id.ll_doctor);
		holder.ll_result = (LinearLayout) view.findViewById(R.id.ll_result);
		holder.ll_inducedcause = (LinearLayout) view
				.findViewById(R.id.ll_inducedcause);
		holder.ll_firstattackdate = (LinearLayout) view
				.findViewById(R.id.ll_firstattackdate);
		holder.ll_fvc = (LinearLayout) view.findViewById(R.id.ll_fvc);
		holder.ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
		holder.ll_result_iv = (LinearLayout) view
				.findViewById(R.id.ll_result_iv);
		holder.ll_case = (LinearLayout) view.findViewById(R.id.ll_case);
		view.setTag(holder);

		return view;
	}

	@Override
	protected void fillView(int position, final SeeDoctorRecord item,
			SeeDoctorRecordsHolder holder) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		item.getFirsttreament();
		// A first-treatment flag of 0 selects the 复诊 label; any other value, negatives included,
		// selects 首诊.
		holder.tv_treatmentcounts
				.setText(item.getFirsttreament() == 0 ? "复诊" : "首诊");
		holder.tv_treatmentdate.setText(item.getTreatmentdate());
		holder.tv_doctorname.setText(item.getDoctor());
		// Each optional field follows one pattern: set its text, then hide its row when the value
		// is null or empty, so a recycled row never keeps a visible row from an earlier record.
		if(TextUtils.isEmpty(item.getDoctor())){
			holder.ll_doctor.setVisibility(View.GONE);
		}else{
			holder.ll_doctor.setVisibility(View.VISIBLE);
		}
		
		holder.tv_diagnosis.setText(item.getDiagnosis());
		
		if(TextUtils.isEmpty(item.getDiagnosis())){
			holder.ll_result.setVisibility(View.GONE);
		}else{
			holder.ll_result.setVisibility(View.VISIBLE);
		}
		
		// The stored cause list uses the token !spec! as its separator and is shown with commas,
		// e.g. "dust!spec!cold" becomes "dust,cold".
		holder.tv_inducedcause.setText(item.getInducedcause().replaceAll(
				"!spec!", ","));
		
		if(TextUtils.isEmpty(item.getInducedcause())){
			holder.ll_inducedcause.setVisibility(View.GONE);
		}else{
			holder.ll_inducedcause.setVisibility(View.VISIBLE);
		}
		
		holder.tv_firstattackdate.setText(item.getFirstattackdate());
		if(TextUtils.isEmpty(item.getFirstattackdate())){
			holder.ll_firstattackdate.setVisibility(View.GONE);
		}else{
			holder.ll_firstattackdate.setVisibility(View.VISIBLE);
		}
		// Runs after the date check and overrides it: a flag of 0 hides the first-attack row even
		// when a date exists, and any other flag shows it even when the date is empty.
		if(item.getFirsttreament()==0){
			holder.ll_firstattackdate.setVisibility(View.GONE);
		}else{
			holder.ll_firstattackdate.setVisibility(View.VISIBLE);
		}
		double fvc = item.getFvc();

		double fev1 = item.getFev1();
		// Builds the measurement line from whichever values are non-zero. With fev1 2.5 and fvc
		// 78.6 it reads "FEV1:2.5L FEV1/FVC:78%", the int cast dropping the fraction; with only
		// fvc set it starts with a space; with both zero it stays empty and the row is hidden.
		String str = "";
		if (fev1 != 0) {
			str = str + "FEV1:" + item.getFev1() + "L";
		}
		if (fvc != 0) {
			str = str + " FEV1/FVC:" + (int) item.getFvc() + "%";
		}

		holder.tv_fev1.setText(str);
		if(TextUtils.isEmpty(str)){
			holder.ll_fvc.setVisibility(View.GONE);
		}else{
			holder.ll_fvc.setVisibility(View.VISIBLE);
		}

		holder.tv_hospital.setText(item.getHospital());
		
		if(TextUtils.isEmpty(item.getHospital())){
			holder.ll_hospital.setVisibility(View.GONE);
		}else{
			holder.ll_hospital.setVisibility(View.VISIBLE);
		}

		// Set on every fill and capturing this call's item, so a recycled row opens the record it
		// now shows; the record travels whole under the key SeeDoctorRecord, which requires it to
		// be Serializable or Parcelable.
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, CompileSeeDoctorRecordActivity.class);
				i.putExtra("SeeDoctorRecord", item);
				mContext.startActivity(i);
			}
		});

		/*整体布局，包含文本和图片*/
		if (Util.UString.isEmpty(item.getMedicalrecord())) {
			// An empty medical record hides its whole section; the checks below do the same for
			// the check result and doctor's order, the same strings that are split into image
			// lists further down.
			holder.ll_case.setVisibility(View.GONE);
		} else {
			holder.ll_case.setVisibility(View.VISIBLE);
		}
		if (Util.UString.isEmpty(item.getCheckresult())) {
			holder.ll_result_iv.setVisibility(View.GONE);
		} else {
			holder.ll_result_iv.setVisibility(View.VISIBLE);
		}

		if (Util.UString.isEmpty(item.getDoctororder())) {
			holder.ll_order.setVisibility(View.GONE);
		} else {
			holder.ll_order.setVisibility(View.VISIBLE);
		}

		/*-------------------------       解析就诊病例的图片*/
		List<String> listurls1 = new ArrayList<String>();
		// Shared by the three parsing blocks, each overwriting it.
		String[] urls = null;
		if (!Util.UString.isEmpty(item.getMedicalrecord())) {
			urls = item.getMedicalrecord().split(",");
			if (urls != null && urls.length > 0) {

				// i and j advance together, so only the first three comma-separated pieces are
				// examined, not the first three non-empty ones. For "a,,b,c" the pieces a, empty
				// and b are checked and c is never reached, giving two thumbnails, each address
				// passed through Util.getSmallPicUrl.
				for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
					if (!Util.UString.isEmpty(urls[i])) {
						listurls1.add(Util.getSmallPicUrl(urls[i]));
						System.out.println("urls[i]" + urls[i]);
					}
				}
			}
		}

		// With no usable address the grid is hidden rather than filled, so a recycled row does not
		// show another record's images.
		if (listurls1.size() > 0) {

			holder.pic_list_gv1.setVisibility(View.VISIBLE);
			// The dimension resource comes back in pixels as a float and is truncated before being
			// passed as the tile size.
			int imageSize = (int) mContext.getResources().getDimension(
					R.dimen.seedoctor_imag_size);
			generateGridImageView1.generate1(holder.pic_list_gv1, listurls1,
					imageSize);
		} else {
			holder.pic_list_gv1.setVisibility(View.GONE);
		}

		/*-------------------------       解析医嘱的图片*/
		List<String> listurls2 = new ArrayList<String>();
		if (!Util.UString.isEmpty(item.getDoctororder())) {
			// Same three-piece limit as above, applied to the doctor's order field and the second
			// grid.
			urls = item.getDoctororder().split(",");
			if (urls != null && urls.length > 0) {

				for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
					if (!Util.UString.isEmpty(urls[i])) {
						listurls2.add(Util.getSmallPicUrl(urls[i]));
						System.out.println("urls[i]" + urls[i]);
					}
				}
			}
		}

		if (listurls2.size() > 0) {

			holder.pic_list_gv2.setVisibility(View.VISIBLE);
			int imageSize = (int) mContext.getResources().getDimension(
					R.dimen.seedoctor_imag_size);
			generateGridImageView2.generate1(holder.pic_list_gv2, listurls2,
					imageSize);

		} else {
			holder.pic_list_gv2.setVisibility(View.GONE);
		}

		/*-------------------------       解析检查结果的图片*/
		List<String> listurls3 = new ArrayList<String>();
		if (!Util.UString.isEmpty(item.getCheckresult())) {
			// Same three-piece limit again, for the check result field and the third grid.
			urls = item.getCheckresult().split(",");
			if (urls != null && urls.length > 0) {

				for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
					if (!Util.UString.isEmpty(urls[i])) {
						listurls3.add(Util.getSmallPicUrl(urls[i]));
						System.out.println("urls[i]" + urls[i]);
					}
				}
			}
		}

		if (listurls3.size() > 0) {

			holder.pic_list_gv3.setVisibility(View.VISIBLE);
			int imageSize = (int) mContext.getResources().getDimension(
					R.dimen.seedoctor_imag_size);
			generateGridImageView3.generate1(holder.pic_list_gv3, listurls3,
					imageSize);

		} else {
			holder.pic_list_gv3.setVisibility(View.GONE);
		}

	}

}
