/*
 * Binds each day's health log entry to a list row built from frg_health_log_item, showing the
 * date, peak-flow readings, symptoms, medicines, a treatment record with up to three pictures in
 * each of three groups, attack records and lung-function values. getView decides whether a
 * recycled row can be reused, createView inflates the layout and caches its child views in an
 * ItemHolder stored as the view tag, and fillView writes one entry's data into that holder.
 * fillView keeps its working values in instance fields that every call overwrites, so they
 * describe only the row filled most recently. Rows report themselves as disabled, so the list is
 * display only.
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

public class HealthFileAdapter extends BaseAdapter<HealthFileModel.DataEntity.ListEntity, HealthFileAdapter.ItemHolder> {
    /**
     * Scratch copies of the entry being filled; fillView overwrites the ones it uses on every
     * call, so they carry no meaning between calls.
     */
    private String medicalrecord, doctororder, checkresult, time, week, diagnosis, hospital, doctor, inducedcause, firstattackdate, inducementname1, symptom, treatmentdate;
    private int pef_morning, pef_night;
    private List<String> medicines;
    private StringBuffer sbMedicine;
    private List<HealthFileModel.DataEntity.ListEntity.AttackrecordEntity> attackrecordList;
    private HealthFileModel.DataEntity.ListEntity.AttackrecordEntity attackrecordEntity;
    private StringBuffer sb1;
    private double fvc, fev1;
    /**
     * One grid generator per picture group (medical record, doctor order, check result), created
     * once and shared by every row; each fillView call hands the matching generator that row's own
     * FlowLayout.
     */
    private GenerateGridImageView generateGridImageView1;
    private GenerateGridImageView generateGridImageView2;
    private GenerateGridImageView generateGridImageView3;
    public HealthFileAdapter(Context mContext) {
        super(mContext);
      generateGridImageView1 = new GenerateGridImageView(mContext);
        generateGridImageView2 = new GenerateGridImageView(mContext);
        generateGridImageView3 = new GenerateGridImageView(mContext);
    }

    /**
     * Returning false for every position makes the list treat each row as neither selectable nor
     * clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HealthFileModel.DataEntity.ListEntity item = items.get(position);
        // A fresh row is inflated when there is nothing to recycle, and also whenever the entry
        // has any non-empty doctor-order, check-result or medical-record string, even if a
        // recycled view was passed in. Only rows without those picture strings reuse convertView
        // as it is.
        if (convertView == null) {
            convertView = createView(position, convertView, parent);
        } else {
            if (item.treatment != null) {
                if (convertView != null) {
                    if (!StringUtil.isNullOrEmpty(item.treatment.doctororder) || !StringUtil.isNullOrEmpty(item.treatment.checkresult) || !StringUtil.isNullOrEmpty(item.treatment.medicalrecord)) {
                        convertView = createView(position, convertView, parent);
                    }
                }
            }
        }
        // Both paths end with a view whose tag is the ItemHolder set in createView, so this cast
        // holds for any view this adapter produced.
        ItemHolder holder = (ItemHolder) convertView.getTag();
        fillView(position, item, holder);
        return convertView;
    }

    // 创建每一个Item的View内容
    protected View createView(final int position, View convertView, ViewGroup parent) {
        // Inflates with a null parent and looks up every child once, storing the references in a
        // new holder attached as the view tag so getView can reach them without further
        // findViewById calls.
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_health_log_item, null);
        holder.time_tv = (TextView) view.findViewById(R.id.log_time_tv);
        holder.timeline_iv = (ImageView) view.findViewById(R.id.timeline_iv);
        holder.log_peak_flow_tv = (TextView) view.findViewById(R.id.log_peak_flow_tv);
        holder.log_peak_flow_iv = (ImageView) view.findViewById(R.id.log_peak_flow_iv);
        holder.log_symptom_tv = (TextView) view.findViewById(R.id.log_symptom_tv);
        holder.log_symptom_iv = (ImageView) view.findViewById(R.id.log_symptom_iv);
        holder.log_medicine_tv = (TextView) view.findViewById(R.id.log_medicine_tv);
        holder.log_medicine_iv = (ImageView) view.findViewById(R.id.log_medicine_iv);
        holder.log_record_iv = (ImageView) view.findViewById(R.id.log_record_iv);
        holder.log_record_time_tv = (TextView) view.findViewById(R.id.log_record_time_tv);
        holder.log_record_hospital_tv = (TextView) view.findViewById(R.id.log_record_hospital_tv);
        holder.log_record_doctor_tv = (TextView) view.findViewById(R.id.log_record_doctor_tv);
        holder.log_record_diagnose_tv = (TextView) view.findViewById(R.id.log_record_diagnose_tv);
        holder.log_record_inducedcause_tv = (TextView) view.findViewById(R.id.log_record_inducedcause_tv);
        holder.log_record_firsttime_tv = (TextView) view.findViewById(R.id.log_record_firsttime_tv);
        holder.log_record_asthmatest_tv = (TextView) view.findViewById(R.id.log_record_asthmatest_tv);
        holder.log_record_case_tv = (TextView) view.findViewById(R.id.log_record_case_tv);
        holder.log_record_advice_tv = (TextView) view.findViewById(R.id.log_record_advice_tv);
        holder.log_record_result_tv = (TextView) view.findViewById(R.id.log_record_result_tv);
        holder.log_record_case_ll = (LinearLayout) view.findViewById(R.id.log_record_case_ll);
        holder.log_record_advice_ll = (LinearLayout) view.findViewById(R.id.log_record_advice_ll);
        holder.log_record_result_ll = (LinearLayout) view.findViewById(R.id.log_record_result_ll);
        holder.log_attack_medicine_tv = (TextView) view.findViewById(R.id.log_attack_medicine_tv);
        holder.log_attack_iv = (ImageView) view.findViewById(R.id.log_attack_iv);
        holder.log_attack_ll = (RelativeLayout) view.findViewById(R.id.log_attack_ll);
        holder.log_lung_function_tv = (TextView) view.findViewById(R.id.log_lung_function_tv);
        holder.log_lung_function_iv = (ImageView) view.findViewById(R.id.log_lung_function_iv);
        holder.log_lung_function_ll = (LinearLayout) view.findViewById(R.id.log_lung_function_ll);
        holder.pic_list_gv1 = (FlowLayout) view.findViewById(R.id.pic_list_gv1);
        holder.pic_list_gv2 = (FlowLayout) view.findViewById(R.id.pic_list_gv2);
        holder.pic_list_gv3 = (FlowLayout) view.findViewById(R.id.pic_list_gv3);
        view.setTag(holder);
        return view;
    }

    // 设置数据到View中
    protected void fillView(final int position, HealthFileModel.DataEntity.ListEntity listEntity, ItemHolder holder) {
        // The shown date is the weekday computed from the entry's time by Util.getWeekOfDate0, a
        // space, then the time itself.
        time = listEntity.time;
        week = Util.getWeekOfDate0(time);
        holder.time_tv.setText(week + " " + time);
        // Position 0 gets the today timeline marker and log text colour; every other position gets
        // the other-day marker and colour. Both branches set both values, so a recycled row never
        // keeps the other styling.
        if (position == 0) {
            holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
            holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
        } else {
            holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
            holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }


        // PEF must be non-null here; reading morning or night from a null PEF throws
        // NullPointerException.
        pef_morning = listEntity.PEF.morning;
        pef_night = listEntity.PEF.night;
        // The peak-flow line is hidden only when both readings are 0 and the time is empty; with a
        // non-empty time, readings of 0 and 0 are still shown through the str_pef format.
        if (pef_morning == 0 && pef_night == 0 && StringUtil.isNullOrEmpty(time)) {
            holder.log_peak_flow_tv.setText("");
            holder.log_peak_flow_iv.setVisibility(View.GONE);
            holder.log_peak_flow_tv.setVisibility(View.GONE);
        } else {
            String pefFormat = mContext.getResources().getString(R.string.str_pef);
            // str_pef receives the morning value and then the night value as its two format
            // arguments.
            String finFormat = String.format(pefFormat, pef_morning, pef_night);
            holder.log_peak_flow_tv.setText(finFormat);
            holder.log_peak_flow_iv.setVisibility(View.VISIBLE);
            holder.log_peak_flow_tv.setVisibility(View.VISIBLE);
        }
        symptom = listEntity.symptom;
        // Null and empty symptom strings are treated alike and hide both the symptom text and its
        // icon.
        if (StringUtil.isNullOrEmpty(symptom)) {
            holder.log_symptom_tv.setText("");
            holder.log_symptom_iv.setVisibility(View.GONE);
            holder.log_symptom_tv.setVisibility(View.GONE);
        } else {
            holder.log_symptom_tv.setText("症状：" + symptom);
            holder.log_symptom_iv.setVisibility(View.VISIBLE);
            holder.log_symptom_tv.setVisibility(View.VISIBLE);
        }
        // Joins medicines with "\n" and no trailing newline, so ["A","B"] becomes "A\nB". A null
        // list hides the medicine views.
        medicines = listEntity.medicine;
        if (medicines != null) {
            if (medicines.size() > 0) {
                // A new buffer is made only when there is something to join, and the display
                // branch below reads it under the same size check.
                sbMedicine = new StringBuffer();
                for (int i = 0; i < medicines.size(); i++) {
                    String medicine = medicines.get(i);
                    if (i == medicines.size() - 1) {
                        sbMedicine.append(medicine);
                    } else {
                        sbMedicine.append(medicine + "\n");
                    }
                }
            }
            // An empty but non-null list takes the same hidden path as a null list.
            if (medicines.size() > 0) {
                holder.log_medicine_tv.setText(sbMedicine.toString());
                holder.log_medicine_tv.setVisibility(View.VISIBLE);
                holder.log_medicine_iv.setVisibility(View.VISIBLE);
            } else {
                holder.log_medicine_tv.setText("");
                holder.log_medicine_tv.setVisibility(View.GONE);
                holder.log_medicine_iv.setVisibility(View.GONE);
            }
        } else {
            holder.log_medicine_tv.setText("");
            holder.log_medicine_tv.setVisibility(View.GONE);
            holder.log_medicine_iv.setVisibility(View.GONE);
        }
        // Treatment values are copied into fields when treatment is non-null and cleared
        // otherwise. The checks below read those fields.
        if (listEntity.treatment != null) {
            diagnosis = listEntity.treatment.diagnosis;
            doctor = listEntity.treatment.doctor;
            hospital = listEntity.treatment.hospital;
            inducedcause = listEntity.treatment.inducedcause;
            firstattackdate = listEntity.treatment.firstattackdate;

            checkresult = listEntity.treatment.checkresult;
            doctororder = listEntity.treatment.doctororder;
            medicalrecord = listEntity.treatment.medicalrecord;
            fev1 = listEntity.treatment.fev1;
            fvc = listEntity.treatment.fvc;
            treatmentdate = listEntity.treatment.treatmentdate;
        } else {
            diagnosis = null;
            doctor = null;
            hospital = null;
            inducedcause = null;
            firstattackdate = null;
            checkresult = null;
            doctororder = null;
            medicalrecord = null;
            fev1 = 0;
            fvc = 0;
            treatmentdate = null;
        }
        // The record icon shows when any single treatment value is present: a non-empty string or
        // a non-zero FEV1 or FVC. With a null treatment every field was cleared above, so the icon
        // is hidden.
        if (StringUtil.isNullOrEmpty(treatmentdate) && StringUtil.isNullOrEmpty(diagnosis) && StringUtil.isNullOrEmpty(doctor) && StringUtil.isNullOrEmpty(hospital)
                && StringUtil.isNullOrEmpty(inducedcause) && StringUtil.isNullOrEmpty(firstattackdate) && StringUtil.isNullOrEmpty(checkresult) && StringUtil.isNullOrEmpty(doctororder)
                && StringUtil.isNullOrEmpty(medicalrecord) && fev1 == 0 && fvc == 0
                ) {
            holder.log_record_iv.setVisibility(View.GONE);
        } else {
            holder.log_record_iv.setVisibility(View.VISIBLE);
        }


        if (StringUtil.isNullOrEmpty(treatmentdate)) {
            holder.log_record_time_tv.setText("");
            holder.log_record_time_tv.setVisibility(View.GONE);
        } else {
            // Only the first 10 characters of the treatment date are shown; a non-empty value
            // shorter than 10 characters makes substring throw StringIndexOutOfBoundsException.
            holder.log_record_time_tv.setText("就诊时间： " + treatmentdate.substring(0, 10));
            holder.log_record_time_tv.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNullOrEmpty(hospital)) {
            holder.log_record_hospital_tv.setText("");
            holder.log_record_hospital_tv.setVisibility(View.GONE);
        } else {
            holder.log_record_hospital_tv.setText("医院： " + hospital);
            holder.log_record_hospital_tv.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNullOrEmpty(doctor)) {
            holder.log_record_doctor_tv.setText("");
            holder.log_record_doctor_tv.setVisibility(View.GONE);
        } else {
            holder.log_record_doctor_tv.setText("医生： " + doctor);
            holder.log_record_doctor_tv.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNullOrEmpty(diagnosis)) {
            holder.log_record_diagnose_tv.setText("");
            holder.log_record_diagnose_tv.setVisibility(View.GONE);
        } else {
            holder.log_record_diagnose_tv.setText("诊断： " + diagnosis);
            holder.log_record_diagnose_tv.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNullOrEmpty(inducedcause)) {
            holder.log_record_inducedcause_tv.setText("");
            holder.log_record_inducedcause_tv.setVisibility(View.GONE);
        } else {
            holder.log_record_inducedcause_tv.setText("诱因：" + inducedcause);
            holder.log_record_inducedcause_tv.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNullOrEmpty(firstattackdate)) {
            holder.log_record_firsttime_tv.setText("");
            holder.log_record_firsttime_tv.setVisibility(View.GONE);
        } else {
            // Same 10-character cut as the treatment date, with the same minimum length.
            holder.log_record_firsttime_tv.setText("首次发病时间：" + firstattackdate.substring(0, 10));
            holder.log_record_firsttime_tv.setVisibility(View.VISIBLE);
        }
        // Hidden only when both values are 0; if just one is 0 the line still shows, e.g. fev1 2.5
        // and fvc 0 gives "FEV1:2.5L,FEV1/FVC:0.0%".
        if (fev1 == 0 && fvc == 0) {
            holder.log_record_asthmatest_tv.setText("");
            holder.log_record_asthmatest_tv.setVisibility(View.GONE);
        } else {
            holder.log_record_asthmatest_tv.setText("肺功能： FEV1:" + fev1 + "L,FEV1/FVC:" + fvc + "%");
            holder.log_record_asthmatest_tv.setVisibility(View.VISIBLE);
        }


        // Medical-record pictures: the comma-separated string is split, the first three pieces are
        // examined, and each non-empty piece becomes a small-picture URL via Util.getSmallPicUrl.
        List<String> listurls1 = new ArrayList<>();
        if (!Util.UString.isEmpty(medicalrecord)) {
            String[] urls = medicalrecord.split(",");
            if (urls != null && urls.length > 0) {
                // i and k always advance together, so k only caps the loop at three pieces and
                // empty pieces still use up a slot. For "a,,b,c" the pieces a, empty and b are
                // examined, giving two URLs and dropping c. A string made only of commas splits to
                // an empty array and yields none.
                for (int i = 0, k = 0; i < urls.length && k < 3; i++, k++) {
                    if (!Util.UString.isEmpty(urls[i]))
                        listurls1.add(Util.getSmallPicUrl(urls[i]));
                }
            }
        }
        if (listurls1.size() > 0) {
            holder.pic_list_gv1.setVisibility(View.VISIBLE);
            // The dimension comes back as a float in pixels and the int cast drops any fraction.
            int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
            generateGridImageView1.generate1(holder.pic_list_gv1, listurls1, imageSize);
        } else {
            // With no URLs the whole case section is hidden, not only its FlowLayout.
            holder.log_record_case_ll.setVisibility(View.GONE);
        }

        // Doctor-order pictures follow the same three-piece rule but use full-size URLs from
        // Util.getPicUrl.
        List<String> listurls2 = new ArrayList<>();
        if (!Util.UString.isEmpty(doctororder)) {
            String[] urls = doctororder.split(",");
            if (urls != null && urls.length > 0) {
                for (int i = 0, k = 0; i < urls.length && k < 3; i++, k++) {
                    if (!Util.UString.isEmpty(urls[i]))
                        listurls2.add(Util.getPicUrl(urls[i]));
                }
            }
        }
        if (listurls2.size() > 0) {
            holder.pic_list_gv2.setVisibility(View.VISIBLE);
            int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
            generateGridImageView2.generate1(holder.pic_list_gv2,listurls2, imageSize);
        } else {
            holder.log_record_advice_ll.setVisibility(View.GONE);
        }

        // Check-result pictures use the same three-piece rule and full-size URLs, shown in the
        // third FlowLayout by the third generator.
        List<String> listurls3 = new ArrayList<>();
        if (!Util.UString.isEmpty(checkresult)) {
            String[] urls = checkresult.split(",");
            if (urls != null && urls.length > 0) {
                for (int i = 0, k = 0; i < urls.length && k < 3; i++, k++) {
                    if (!Util.UString.isEmpty(urls[i]))
                        listurls3.add(Util.getPicUrl(urls[i]));
                }
            }
        }
        if (listurls3.size() > 0) {
            holder.pic_list_gv3.setVisibility(View.VISIBLE);
            int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
            generateGridImageView3.generate1(holder.pic_list_gv3, listurls3, imageSize);
        } else {
            holder.log_record_result_ll.setVisibility(View.GONE);
        }
        // attackrecord and each record's sublist must be non-null, since size() is called on them
        // without a check.
        attackrecordList = listEntity.attackrecord;
        sb1 = new StringBuffer();
        for (int i = 0; i < attackrecordList.size(); i++) {
            List<HealthFileModel.DataEntity.ListEntity.AttackrecordEntity.Sublist> list = attackrecordList.get(i).sublist;
            String medicine = "";
            // Each dose adds "name N喷" plus a newline, so a non-empty medicine string already ends
            // with a line break; the empty case substitutes 无 with a newline so the next label
            // still starts its own line.
            for (int j = 0; j < list.size(); j++) {
                String medicinename = list.get(j).medicinename;
                int pressnum = list.get(j).pressnum;
                medicine = medicine + medicinename + " " + pressnum + "喷\n";
            }
            String inducementname = attackrecordList.get(i).inducementname;
            if (!StringUtil.isNullOrEmpty(inducementname)) {
                // Each !spec! marker in the inducement name is replaced by the Chinese enumeration
                // comma for display.
                inducementname = inducementname.replace("!spec!", "、");
            }
            String state = attackrecordList.get(i).state;
            String attacktime = attackrecordList.get(i).attacktime;
            // Drops the first 11 and the last 3 characters; a value shaped like "yyyy-MM-dd
            // 08:30:00" has 19 characters and keeps characters 11 to 15, "08:30". attacktime must
            // be non-null and at least 14 characters long.
            attacktime = attacktime.substring(11, attacktime.length() - 3);
            // The last record is appended without the trailing blank line, so records are
            // separated by one empty line and the text does not end with one.
            if (i == attackrecordList.size() - 1) {
                sb1.append("发作时间：" + attacktime + "\n使用药物：" + (StringUtil.isNullOrEmpty(medicine) ? "无\n" : medicine) + "可能的诱发原因：" + (StringUtil.isNullOrEmpty(inducementname) ? "无" : inducementname) + "\n" +
                        "用药后情况：" + (StringUtil.isNullOrEmpty(state) ? "无" : state));
            } else {
                sb1.append("发作时间：" + attacktime + "\n使用药物：" + (StringUtil.isNullOrEmpty(medicine) ? "无\n" : medicine) + "可能的诱发原因：" + (StringUtil.isNullOrEmpty(inducementname) ? "无" : inducementname) + "\n" +
                        "用药后情况：" + (StringUtil.isNullOrEmpty(state) ? "无" : state) + "\n\n");
            }
        }
        // The attack section shows whenever the list has at least one record, with the text built
        // above.
        if (attackrecordList.size() <= 0) {
            holder.log_attack_medicine_tv.setText("");
            holder.log_attack_ll.setVisibility(View.GONE);
        } else {
            holder.log_attack_medicine_tv.setText(sb1.toString());
            holder.log_attack_ll.setVisibility(View.VISIBLE);
        }
        // Uses the same both-zero rule as the lung-function line in the record section, but puts
        // FEV1 and the ratio on separate lines.
        if (fev1 == 0 && fvc == 0) {
            holder.log_lung_function_tv.setText("");
            holder.log_lung_function_ll.setVisibility(View.GONE);
        } else {
            holder.log_lung_function_tv.setText("FEV1:" + fev1 + "L\nFEV1/FVC:" + fvc + "%");
            holder.log_lung_function_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches one row's child views from frg_health_log_item; createView sets every field and
     * fillView reads them.
     */
    class ItemHolder {
        TextView time_tv;
        TextView log_peak_flow_tv;
        ImageView log_peak_flow_iv;
        ImageView log_symptom_iv;
        TextView log_symptom_tv;
        ImageView timeline_iv;
        ImageView log_medicine_iv;
        TextView log_medicine_tv;
        ImageView log_record_iv;
        TextView log_record_time_tv;
        TextView log_record_hospital_tv;
        TextView log_record_doctor_tv;
        TextView log_record_diagnose_tv;
        TextView log_record_inducedcause_tv;
        TextView log_record_firsttime_tv;
        TextView log_record_asthmatest_tv;
        TextView log_record_case_tv;
        TextView log_record_advice_tv;
        TextView log_record_result_tv;
        LinearLayout log_record_case_ll;
        LinearLayout log_record_advice_ll;
        LinearLayout log_record_result_ll;
        TextView log_attack_medicine_tv;
        ImageView log_attack_iv;
        RelativeLayout log_attack_ll;
        TextView log_lung_function_tv;
        ImageView log_lung_function_iv;
        LinearLayout log_lung_function_ll;
        FlowLayout pic_list_gv1, pic_list_gv2, pic_list_gv3;
    }
}
