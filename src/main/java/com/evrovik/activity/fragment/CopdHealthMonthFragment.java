/*
 * Shows one page of health records as five charts plus symptom and medicine totals, and pages
 * backward and forward by start date. onCreate sets the first start date to today, and
 * loadMedicines sends a request for the page that begins there. The reply arrives on the main
 * thread through onEventMainThread, which stores the model and calls showView. showView rebuilds
 * every per-day array in chart order, then sums the counters into the text views. It then works
 * out the next start date for the left button, rescales the exercise axis, hands the new arrays to
 * the charts and redraws them. The isSelf flag keeps replies that arrive after onStop from
 * touching the views.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.adapter.UseMedicineAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.service.HealthRecord;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.mode.HealthRecordModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.HealthRecordProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.view.HealthMonthCopdRecordLineChart;
import com.evrovik.view.HealthMonthRecordMMRCLineChart;
import com.evrovik.view.MyLineChartView1;
import com.evrovik.widget.HealthRecordIllustrationDialog;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for its own clicks, so the left, right and question-mark views all route through
 * onClick.
 */
public class CopdHealthMonthFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout                    left, right;
    private TextView                          tv_controlmedicine, tv_data, tv_cough_phlegm, tv_other,
            tv_cough, tv_breath_hard,tv_attackTime;
    /**
     * Symptom labels matched against each slash-separated entry of a record's symptomrecord; index
     * 0, 1, 2 and 3 select the cough, cough_phlegm, breath_hard and other counters in showView, so
     * the order must stay aligned with that switch.
     */
    private String[]                          data       = new String[] { "咳嗽", "咳痰", "呼吸困难", "其他" };
    private final String                      COLON      = "：";
    /**
     * Largest exercise aim or amount seen so far; it is never reset, so across pages the exercise
     * axis can only grow.
     */
    private int                               maxStep    = 0;
    /**
     * Start date sent as startDate by loadMedicines, in yyyy-MM-dd form; the left and right
     * buttons overwrite it before each reload.
     */
    private String                            startData;
    private SimpleDateFormat                  dateFormat;
    private long                              LeftMillionSeconds, RightMillionSeconds;
    /**
     * leftStrDate holds the day before the first date of the current page, used as the start date
     * when the left button is pressed.
     */
    private String                            leftStrDate, rightStrDate;
    /**
     * Last successful reply; its nextdate drives the right button, and it stays null until a load
     * succeeds.
     */
    private HealthRecordModel                 healthRecordModel;
    private AcuteMedicineModel                controlMedicineModel;
    private Long                              time;
    /**
     * True from loadMedicines until onStop; onEventMainThread ignores any reply while it is false.
     */
    private boolean                           isSelf;
    private Request                           loadRequest;
    private Context                           mContext;
    private String[]                          steps, date_day;
    private String                            mmrc[],heartRates[],blood_oxgens[];
    private double                            aberrancelevel[];
    private int                               mornig[], night[], months[], oxgen_mornig[],oxgen_night[], pef_60[],
            pef_80[];
    private HealthMonthCopdRecordLineChart    healthMonthRecordLineChart, healthMonthOxgenCureLineChart;
    private HealthMonthRecordMMRCLineChart    healthMonthBreathLineChart,healthMonthHeartRateLineChart,healthMonthBloodOxygenLineChart;
    private ProgressDialog                    progress;
    public List<Medicine>                     medicines;
    private UseMedicineAdapter                useMedicineAdapter;
    private ListView                          listView;
    private MyLineChartView1                  mlcv;
    private ImageView iv_question_mark;
    //health record view
    private LinearLayout ll_health_month_record_execrise,ll_health_month_record_oxgencure,ll_health_month_record_breath,ll_health_month_record_bloodOxygen,ll_health_month_record_heartRate;
    /**
     * Axis labels for the breath chart, listed from top to bottom in the same way as the other
     * charts' label arrays.
     */
    String[] breath_peak = {"10", "7-9", "5-6", "4", "3", "2",
		          "1", "0.5", "0"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy; it lets onEventMainThread receive HealthRecordModel
        // events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        time = System.currentTimeMillis();
        System.out.println("time:" + time);
        // This shared formatter is also used by LongToStr, so LongToStr depends on onCreate having
        // run first.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startData = dateFormat.format(new Date(time));
        progress = ProgressDialog.createDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateView.
        View view = View.inflate(mContext, R.layout.frg_copd_health_month, null);
        left = (RelativeLayout) view.findViewById(R.id.left);
        right = (RelativeLayout) view.findViewById(R.id.right);
        tv_data = (TextView) view.findViewById(R.id.tv_data);
        tv_cough_phlegm = (TextView) view.findViewById(R.id.tv_cough_phlegm);
        tv_other = (TextView) view.findViewById(R.id.tv_other);
        tv_cough = (TextView) view.findViewById(R.id.tv_cough);
        tv_breath_hard = (TextView) view.findViewById(R.id.tv_breath_hard);
        tv_controlmedicine = (TextView) view.findViewById(R.id.tv_controlmedicine);
        tv_attackTime = (TextView) view.findViewById(R.id.tv_attackTime);
        iv_question_mark = (ImageView) view.findViewById(R.id.iv_question_mark);
        initView(view);
        return view;
    }

    /**
     * Builds the five charts once and inserts each at index 0 of its container, above any views
     * the layout already holds there. The 30-element arrays are only placeholders until the first
     * reply; showView later replaces them with arrays sized to the record count.
     */
    private void initView(View view) {
    	ll_health_month_record_execrise = (LinearLayout) view.findViewById(R.id.ll_health_month_record_execrise);
    	ll_health_month_record_oxgencure= (LinearLayout) view.findViewById(R.id.ll_health_month_record_oxygenTherapy);
    	ll_health_month_record_breath= (LinearLayout) view.findViewById(R.id.ll_health_month_record_breathDiffcult);
    	ll_health_month_record_bloodOxygen= (LinearLayout) view.findViewById(R.id.ll_health_month_record_blood_oxygen);
    	ll_health_month_record_heartRate=(LinearLayout) view.findViewById(R.id.ll_health_month_record_heartRate);
    	// One text size in pixels from the dimension resource, shared by all five charts so their
    	// labels match.
    	int textSize=(int) getResources().getDimension(R.dimen.base10dp);
		mornig = new int[30];
    	night = new int[30];
   	 	months = new int[30];
   	 	oxgen_mornig = new int[30];
   	 	oxgen_night = new int[30];
   	 	mmrc = new String[30];
		blood_oxgens=new String[30];
		heartRates=new String[30];
   	 	pef_80 = new int[30];
   	 	pef_60 = new int[30];
   	 	aberrancelevel = new double[30];
   	 	mmrc = new String[30];
   	 	date_day = new String[30];
        healthMonthRecordLineChart = new HealthMonthCopdRecordLineChart(getActivity());
        healthMonthRecordLineChart.setTextSize(textSize);
        // Initial exercise axis labels; findMaxStep replaces them with labels scaled to the data
        // once a page with a positive aim or amount arrives.
        String[] data_peak = new String[] { "999", "850",
                "700", "550", "400", "250", "100" };
        // Point radius of 2dp converted to pixels, shared by every chart.
        int rad=EvroVikApplication.dip2px(2);
        healthMonthRecordLineChart.setData(data_peak);
        healthMonthRecordLineChart.setDays(date_day);
        healthMonthRecordLineChart.setMorning_data(mornig);
        healthMonthRecordLineChart.setMorningColor(0xFF80B62B);
        healthMonthRecordLineChart.setNight_data(night);
        healthMonthRecordLineChart.setNightColor(0xFFF8951B);
        healthMonthRecordLineChart.setPef_60(pef_60);
        healthMonthRecordLineChart.setPef_80(pef_80);
        healthMonthRecordLineChart.setAberrant(aberrancelevel);
        healthMonthRecordLineChart.setRad(rad);
        healthMonthRecordLineChart.setMonths(months);
        healthMonthRecordLineChart.setLable_morning("目标：");
        healthMonthRecordLineChart.setLable_night("实际：");
        // Exercise chart bounds before any data; findMaxStep overwrites the total and base
        // whenever maxStep is positive.
        healthMonthRecordLineChart.setTotalCount(80000);
        healthMonthRecordLineChart.setBaseCount(0);
        int height=(int)getResources().getDimension(R.dimen.base236dp);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        ll_health_month_record_execrise.addView(healthMonthRecordLineChart, 0,params);
        
        // The oxygen chart reuses the two-series chart class: the first value of each record's
        // oxygencure goes to the morning series and the second to the night series.
        healthMonthOxgenCureLineChart = new HealthMonthCopdRecordLineChart(getActivity());
        healthMonthOxgenCureLineChart.setTextSize(textSize);
        String[] oxgen_peak = new String[] {"24", "22","18", "14", "12", "8", "4","0"};
        healthMonthOxgenCureLineChart.setData(oxgen_peak);
        healthMonthOxgenCureLineChart.setDays(date_day);
        healthMonthOxgenCureLineChart.setMorning_data(oxgen_mornig);
        healthMonthOxgenCureLineChart.setNight_data(oxgen_night);
        healthMonthOxgenCureLineChart.setMorningColor(0xFF80B62B);
        healthMonthOxgenCureLineChart.setNightColor(0xFFF8951B);
        healthMonthOxgenCureLineChart.setPef_60(pef_60);
        healthMonthOxgenCureLineChart.setPef_80(pef_80);
        healthMonthOxgenCureLineChart.setLable_morning("实际：");
        healthMonthOxgenCureLineChart.setLable_night("计划：");
        healthMonthOxgenCureLineChart.setAberrant(aberrancelevel);
        healthMonthOxgenCureLineChart.setRad(rad);
        healthMonthOxgenCureLineChart.setMonths(months);
        healthMonthOxgenCureLineChart.setTotalCount(24);
        healthMonthOxgenCureLineChart.setBaseCount(0);
       height=(int)getResources().getDimension(R.dimen.base275dp);
       RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
       ll_health_month_record_oxgencure.addView(healthMonthOxgenCureLineChart,0,params1);
   
       // Single-series chart for the breath score; it gets mmrc, which holds each record's
       // borgtestresult as a string.
       healthMonthBreathLineChart = new HealthMonthRecordMMRCLineChart(mContext);
       healthMonthBreathLineChart.setTextSize(textSize);
       healthMonthBreathLineChart.setData(breath_peak);
       healthMonthBreathLineChart.setdays(date_day);
       healthMonthBreathLineChart.setMmrcDatas(mmrc);
       // Only the breath chart turns this mode on; the blood-oxygen and heart-rate charts use the
       // same class with their own colours.
       healthMonthBreathLineChart.setIsShowMMRC(true);
       healthMonthBreathLineChart.setRad(rad);
       healthMonthBreathLineChart.setTotalCount(8);
       healthMonthBreathLineChart.setBaseCount(0);
       healthMonthBreathLineChart.setLable_morning(getString(R.string.borg_evaluation_content)+"：");
       height=(int)getResources().getDimension(R.dimen.base320dp);
       RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
       ll_health_month_record_breath.addView(healthMonthBreathLineChart, 0,params2);
       
       // Blood oxygen is charted on a fixed 0 to 100 scale with labels every 20.
       healthMonthBloodOxygenLineChart  =new HealthMonthRecordMMRCLineChart(getActivity());
       healthMonthBloodOxygenLineChart.setTextSize(textSize);
       String[] bloodOxgen_peak = new String[] { "100", "80", "60",
                "40", "20", "0"};
       healthMonthBloodOxygenLineChart.setData(bloodOxgen_peak);
       healthMonthBloodOxygenLineChart.setdays(date_day);
       healthMonthBloodOxygenLineChart.setMmrcDatas(blood_oxgens);
       healthMonthBloodOxygenLineChart.setLable_morning(getString(R.string.blood_oxygen)+"：");
       healthMonthBloodOxygenLineChart.setRad(rad);  
       healthMonthBloodOxygenLineChart.setTotalCount(100);
       healthMonthBloodOxygenLineChart.setBaseCount(0);
       healthMonthBloodOxygenLineChart.setColor(0xFFAC2E07);
       height=(int)getResources().getDimension(R.dimen.base275dp);
       RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
       ll_health_month_record_bloodOxygen.addView(healthMonthBloodOxygenLineChart, 0,params3);
   
       // Heart rate is charted on a fixed 0 to 200 scale with labels every 40.
       healthMonthHeartRateLineChart  =new HealthMonthRecordMMRCLineChart(getActivity());
       healthMonthHeartRateLineChart.setTextSize(textSize);
       String[] heartRate_peak = new String[] { "200", "160", "120", "80", "40", "0"};
       healthMonthHeartRateLineChart.setData(heartRate_peak);
       healthMonthHeartRateLineChart.setdays(date_day);
       healthMonthHeartRateLineChart.setMmrcDatas(heartRates); 
       healthMonthHeartRateLineChart.setLable_morning(getString(R.string.heartRate)+"：");
       healthMonthHeartRateLineChart.setRad(rad);
       healthMonthHeartRateLineChart.setColor(0xFFEBB205);
       healthMonthHeartRateLineChart.setTotalCount(200);
       healthMonthHeartRateLineChart.setBaseCount(0);
       height=(int)getResources().getDimension(R.dimen.base275dp);
       RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
       ll_health_month_record_heartRate.addView(healthMonthHeartRateLineChart, 0,params4);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page loads before the click listeners are attached, starting from the date
        // computed in onCreate.
        loadMedicines();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        iv_question_mark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.left:
            // Before the first successful load leftStrDate is still null, and that value is what
            // would be sent as startDate.
            startData = leftStrDate;
            System.out.println("startData:" + startData);
            loadMedicines();
            break;
        case R.id.right:
            // Without a loaded model there is no next date, so the click does nothing.
            if (healthRecordModel == null) {
                break;
            }
            // The next start date comes from the server reply, not from local date arithmetic.
            startData = healthRecordModel.nextdate;
            System.out.println("startData:" + startData);
            loadMedicines();
            break;
        case R.id.iv_question_mark:
        	HealthRecordIllustrationDialog dialog = new HealthRecordIllustrationDialog(
                    mContext, R.style.CustomTransparentDialog, R.layout.widget_copd_health_record_illustration_view);
            dialog.show();
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the current page whatever request or result code comes back, so edits made in
        // another screen show up.
        loadMedicines();
    }

    /**
     * Runs on the main thread for each posted HealthRecordModel. The dialog is dismissed before
     * the isSelf check, so a reply that arrives after onStop still clears it.
     */
    public void onEventMainThread(HealthRecordModel healthRecordModel) {
        progress.dismiss();
        if (!isSelf) {
            return;
        }
        // On failure the previous model and charts stay as they were, and only a toast is shown.
        if (healthRecordModel.isSuccess == false) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
            return;
        }
        this.healthRecordModel = healthRecordModel;
        showView();
    }

    /**
     * Works out the exercise axis from the larger of aim and amount in each record. The leading
     * digit plus one, times the power of ten, gives the top. For example, a max of 6543 has 4
     * digits and leading digit 6, so the limit is 7 × 1000 = 7000. Each step is 7000 / 5 = 1400,
     * so steps becomes {7000, 5600, 4200, 2800, 1400}, with base 1400 and total 7000.
     */
    private void findMaxStep(HealthRecordModel healthRecordModel) {
        for (HealthRecord record : healthRecordModel.askAnswers) {
            int max,aim=record.getExerciseaim(),current=record.getExerciseamount();
            if(aim>current) max=aim;
            else max=current;
            if (this.maxStep < max) {
                this.maxStep = max;
            }
        }
        if (maxStep > 0) {
            String maxString = String.valueOf(maxStep);
            int maxBits = maxString.length();
            if (maxBits > 0) {
                int maxFigure = Integer.parseInt(maxString.substring(0, 1));
                double limitStep = (maxFigure + 1) * Math.pow(10, maxBits - 1);
                this.steps = new String[5];
                for (int i = 0; i < steps.length; i++) {
                    // Fills from the end so index 0 holds the largest label, matching the
                    // top-to-bottom order of the other label arrays.
                    steps[steps.length - i - 1] = String.valueOf(((int) (limitStep / steps.length) * (i + 1)));
                }
                healthMonthRecordLineChart.setData(steps);
                // The base is the lowest label, not zero, so the exercise chart's axis starts at
                // one fifth of the limit.
                healthMonthRecordLineChart.setBaseCount(Integer.parseInt(steps[steps.length - 1]));
                healthMonthRecordLineChart.setTotalCount((int) limitStep);
            }
        }
    }

    /**
     * showView allocates fresh arrays on every load, so the charts see the new data only after
     * this method passes each array again. It must run before the invalidate calls, or the charts
     * redraw the previous page.
     */
    private void changeData() {
        healthMonthRecordLineChart.setDays(date_day);
        healthMonthRecordLineChart.setMorning_data(mornig);
        healthMonthRecordLineChart.setNight_data(night);
        healthMonthRecordLineChart.setPef_60(pef_60);
        healthMonthRecordLineChart.setPef_80(pef_80);
        healthMonthRecordLineChart.setAberrant(aberrancelevel);
        healthMonthRecordLineChart.setMonths(months);
        healthMonthRecordLineChart.setDays(date_day);
        healthMonthRecordLineChart.setMorning_data(mornig);
        healthMonthRecordLineChart.setMorningColor(0xFF80B62B);
        healthMonthRecordLineChart.setNight_data(night);
        healthMonthRecordLineChart.setNightColor(0xFFF8951B);
        healthMonthRecordLineChart.setAberrant(aberrancelevel);
        healthMonthRecordLineChart.setMonths(months);
        healthMonthOxgenCureLineChart.setDays(date_day);
        healthMonthOxgenCureLineChart.setMorning_data(oxgen_mornig);
        healthMonthOxgenCureLineChart.setNight_data(oxgen_night);
        healthMonthOxgenCureLineChart.setMorningColor(0xFF80B62B);
        healthMonthOxgenCureLineChart.setNightColor(0xFFF8951B);
        healthMonthOxgenCureLineChart.setPef_60(pef_60);
        healthMonthOxgenCureLineChart.setPef_80(pef_80);
        healthMonthOxgenCureLineChart.setAberrant(aberrancelevel);
        healthMonthOxgenCureLineChart.setMonths(months);
        healthMonthOxgenCureLineChart.setTotalCount(24);
        healthMonthOxgenCureLineChart.setBaseCount(0);     
        healthMonthBreathLineChart.setdays(date_day);
        healthMonthBreathLineChart.setMmrcDatas(mmrc);
        healthMonthBloodOxygenLineChart.setdays(date_day);
        healthMonthBloodOxygenLineChart.setMmrcDatas(blood_oxgens);
        healthMonthBloodOxygenLineChart.setTotalCount(100);
        healthMonthBloodOxygenLineChart.setBaseCount(0);
        healthMonthBloodOxygenLineChart.setColor(0xFFAC2E07);
        healthMonthHeartRateLineChart.setdays(date_day);
        healthMonthHeartRateLineChart.setMmrcDatas(heartRates);
        
    }

    /**
     * Does nothing when the page is empty, leaving the old charts, totals and leftStrDate in
     * place. The loop walks askAnswers back to front, so chart index 0 holds the last record, the
     * one the range label shows as the start.
     */
    private void showView() {
        if (healthRecordModel.askAnswers.size() > 0) {
            // Totals start at zero for each page; each one adds up a numeric field per record, and
            // then showView adds the matching symptom labels on top.
            int other = 0, cough = 0, breath_hard = 0,cough_phlegm=0, controlmedicine = 0,attackTime=0;
            List<HealthRecord> list = healthRecordModel.askAnswers;
            // Every array is sized to the record count, so chart length follows the reply and not
            // the 30 slots set up in initView.
            mornig = new int[list.size()];
            night = new int[list.size()];
            int pef1[] = new int[list.size()], pef2[] = new int[list.size()], date[] = new int[list.size()];
            String dates[]=new String[list.size()];
            months = new int[list.size()];
            oxgen_mornig = new int[list.size()];
            oxgen_night = new int[list.size()];
            mmrc = new String[list.size()];
            blood_oxgens=new String[list.size()];
            heartRates=new String[list.size()];
            pef_80 = new int[list.size()];
            pef_60 = new int[list.size()];
            aberrancelevel = new double[list.size()];
            mmrc = new String[list.size()];
            date_day = new String[list.size()];
            int m;
            for (int i = 0; i < list.size(); i++) {
                m = list.size() - i - 1;
                System.out.println("list.size():"+list.size());
                mornig[i] = list.get(m).getExerciseaim();
                night[i] = list.get(m).getExerciseamount();
                mmrc[i] = list.get(m).getBorgtestresult();
                String oxgenCure=list.get(m).getOxygencure();
                // oxygencure is read as "first/second"; "3/5" gives 3 for the morning series and 5
                // for the night series. A part that Util.UString.isNumeric0 rejects, or a missing
                // second part, leaves that slot at 0.
                if(!TextUtils.isEmpty(oxgenCure)){
               	 	String[] oxgens=oxgenCure.split("/");
               	 	if(Util.UString.isNumeric0(oxgens[0])){
               	 		oxgen_mornig[i] = Integer.parseInt(oxgens[0]);
               	 	}
               	 	if(oxgens.length > 1 && Util.UString.isNumeric0(oxgens[1])){
               	 		oxgen_night[i] = Integer.parseInt(oxgens[1]);
               	 	}
                }
                int bloodOxygen=list.get(m).getBloodoxygen();
                // Zero or negative readings become "0", so the string arrays never hold a negative
                // value.
                blood_oxgens[i] = bloodOxygen>0?String.valueOf(bloodOxygen):"0";
                int currentHeartRate=list.get(m).getHeartrate();
                heartRates[i] = currentHeartRate>0?String.valueOf(currentHeartRate):"0";
                aberrancelevel[i] = list.get(m).getAberrancelevel() == null ? 0.0 : list.get(m).getAberrancelevel().doubleValue();
                // Integer division comes first, so the result is rounded down to a multiple of
                // eight: a pefstandard of 455 gives 45 × 8 = 360, and 45 × 6 = 270 on the next
                // line.
                pef_80[i] = list.get(m).getPefstandard() / 10 * 8;
                pef_60[i] = list.get(m).getPefstandard() / 10 * 6;
                // Dates are expected as yyyy-MM-dd; the second and third dash-separated parts form
                // an MM-dd label, and a date with fewer parts would throw here.
                dates[i]=new StringBuilder().append(list.get(m).getDate().split("-")[1]).append("-").append(list.get(m).getDate().split("-")[2]).toString();
                aberrancelevel[i] = list.get(m).getAberrancelevel() == null ? 0.0 : list.get(m).getAberrancelevel().doubleValue();
                pef1[i] = list.get(m).getPefstandard() / 10 * 8;
                pef2[i] = list.get(m).getPefstandard() / 10 * 6;
                date[i] = Integer.parseInt(list.get(m).getDate().split("-")[2]);
                other += list.get(m).getOther();
                cough +=  list.get(m).getCough();
                breath_hard += list.get(m).getBreathedicfficult();
               	controlmedicine+=list.get(m).getUsemedicine();
               	attackTime+=list.get(m).getAttacktime();
                // The chart's day labels are the day of month only, taken from the third part of
                // the date.
                date_day[i] = list.get(m).getDate().split("-")[2];
                String symptomrecord = healthRecordModel.askAnswers.get(m).getSymptomrecord();
                if (!TextUtils.isEmpty(symptomrecord)) {
                    // Each slash-separated entry is checked against every label in data, so a
                    // repeated entry counts each time it appears; a record holding the first label
                    // twice adds 2 to cough and 2 to count.
                    String strs[] = symptomrecord.split("/");
                    if (strs != null) {
                        int count = 0;
                        for (int j = 0; j < data.length; j++) {
                            for (int k = 0; k < strs.length; k++) {
                                String temp_record = strs[k];
                                if (!TextUtils.isEmpty(temp_record) && temp_record.equals(data[j])) {
                                    switch (j) {
                                    case 0:
                                        cough++;
                                        break;
                                    case 1:
	                                    cough_phlegm++;
	                                    break;
                                    case 2:
                                        breath_hard++;
                                        break;
                                    case 3:
                                        other++;
                                        break;
                                    }
                                    count++;
                                }
                            }
                        }
                        // Adds one to "other" once per record when some label matched none of data.
                        // For "咳嗽/呼吸困难", cough and breath_hard each rise by 1, count is 2, and
                        // other stays the same.
                        if (count < strs.length)
                            other++;
                    }
                }
            }
            tv_other.setText("其他" + other + "次");
            tv_cough.setText("咳嗽" + cough + "次");
            tv_breath_hard.setText("呼吸困难" + breath_hard + "次");
            // The cough-with-phlegm count comes only from symptom labels, since no numeric field
            // is added to it.
            tv_cough_phlegm.setText(getString(R.string.month_cough_phlegm,cough_phlegm));
            tv_controlmedicine.setText("服用药物" + controlmedicine + "次");
            tv_attackTime.setText(getString(R.string.month_attack_time,attackTime));
            // The range label runs from the last record's date to the first record's date.
            tv_data.setText(list.get(list.size() - 1).getDate() + "～" + list.get(0).getDate());
            leftStrDate = list.get(list.size() - 1).getDate();
            // strToLong returns 0 for a date it cannot parse, which would make the left date fall
            // one day before the epoch.
            LeftMillionSeconds = strToLong(list.get(list.size() - 1).getDate());
            RightMillionSeconds = strToLong(list.get(0).getDate());
            // Subtracts one day of 86,400,000 ms from the first date of the range, so pressing
            // left asks for a page that starts just before it.
            leftStrDate = LongToStr(LeftMillionSeconds - 86400000L);
            // Rescaling comes before changeData, which leaves the exercise chart's labels and
            // bounds as findMaxStep set them.
            findMaxStep(healthRecordModel);
            changeData();
            // The charts redraw here, after every array and bound has been set.
            healthMonthRecordLineChart.invalidate();
            healthMonthBreathLineChart.invalidate();
            healthMonthOxgenCureLineChart.invalidate();
            healthMonthBloodOxygenLineChart.invalidate();
            healthMonthHeartRateLineChart.invalidate();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        // mContext is set before anything else runs, since onCreateView and loadMedicines build
        // views and requests from it.
        mContext=activity;
        super.onAttach(activity);

    }
    /**
     * Sets isSelf before the request goes out so that its reply is accepted. It shows the progress
     * dialog that onEventMainThread dismisses, and sends startData, record type 1 and the user id
     * as parameters.
     */
    private void loadMedicines() {
        isSelf = true;
        progress.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("startDate", startData);
        params.put("healthrecordtype", 1);
        params.put("usercode", User.getUid());
        RequestProvider provider = new HealthRecordProvider(mContext);
        loadRequest = provider.getRequest(params);
        loadRequest.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here so that replies arriving while the fragment is stopped are dropped; the
        // next loadMedicines sets it again.
        isSelf = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Parses a yyyy-MM-dd string to epoch milliseconds in the default time zone with a new
     * formatter, and returns 0 when parsing fails.
     */
    public Long strToLong(String date) {
        long millionSeconds = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 定义格式 不显示毫秒
            millionSeconds = sdf.parse(date).getTime();// 毫秒

        } catch (ParseException e) {
        }
        return millionSeconds;
    }

    /**
     * Formats epoch milliseconds back to yyyy-MM-dd using the formatter built in onCreate.
     */
    public String LongToStr(Long date) {
        return dateFormat.format(new Date(date));
    }

}
