/*
 * Presents a grid of entry points that each open an activity, plus a banner showing today's date.
 * currentDate is formatted once in onCreate and written into tv_date in onCreateView. After the
 * view exists, a Handler message hides the banner after a delay; the close icon hides it sooner.
 * Every click first checks the user's uid: when it is empty, the click opens UnLoginActivity
 * instead of its target.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.CarouselView;
import com.evrovik.R;
import com.evrovik.activity.DailySportMeasureActivity;
import com.evrovik.activity.HealthWeekRecordActivity;
import com.evrovik.activity.KnowAskAnsewerActivity;
import com.evrovik.activity.RecordAttackActivity;
import com.evrovik.activity.RecordDetectionActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.activity.RightMedicationActivity;
import com.evrovik.activity.SeeDoctorRecordActivity;
import com.evrovik.activity.SexMiniteDetectionActivity;
import com.evrovik.activity.UnLoginActivity;
import com.evrovik.auth.User;
import com.evrovik.request.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainRecordFragment_new extends Fragment implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout rl_fazuodengji;
    private RelativeLayout rl_jiuzhenjilu;
    private CarouselView carouselView;
    private Request carouseRequest;
    private TextView healthrecord_tv;
    private ImageView write_dirary;
    private RelativeLayout rl_selfassess;
    private RelativeLayout rl_walktest;
    private RelativeLayout rl_knowledge;
    private RelativeLayout rightmedicine;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Created in onViewCreated; its only message hides rl_tixing.
     */
    private Handler handler;
    private RelativeLayout rl_tixing;
    private ImageView iv_close_tixing;
    private TextView tv_date;
    /**
     * Fixed when the fragment is created, so a view recreated later still shows the original
     * creation day.
     */
    private String currentDate;
    private RelativeLayout rl_exercisetext;
    private RelativeLayout rl_more;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by
        // hyphens.
        SimpleDateFormat formatDate=new SimpleDateFormat("yyyy-MM-dd");
        final long time=System.currentTimeMillis();
        currentDate=formatDate.format(new Date(time));
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_record_new, container,false);
        rl_fazuodengji = (RelativeLayout) view.findViewById(R.id.rl_fazuodengji);
        rl_jiuzhenjilu = (RelativeLayout) view.findViewById(R.id.rl_jiuzhenjilu);
        healthrecord_tv = (TextView) view.findViewById(R.id.healthrecord_tv);
        write_dirary = (ImageView) view.findViewById(R.id.write_dirary);
        rl_selfassess = (RelativeLayout) view.findViewById(R.id.rl_selfassess);
        rl_exercisetext = (RelativeLayout) view.findViewById(R.id.rl_exercisetext);
        rl_walktest = (RelativeLayout) view.findViewById(R.id.rl_walktest);
        rl_knowledge = (RelativeLayout) view.findViewById(R.id.rl_knowledge);
        rightmedicine = (RelativeLayout) view.findViewById(R.id.rightmedicine);
        // rl_tixing is the date banner that both the close icon and the delayed Handler message
        // hide.
        rl_tixing = (RelativeLayout) view.findViewById(R.id.tixing);
        iv_close_tixing = (ImageView) view.findViewById(R.id.close_tixing);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        write_dirary.setOnClickListener(this);
        healthrecord_tv.setOnClickListener(this);
        rl_fazuodengji.setOnClickListener(this);
        rl_jiuzhenjilu.setOnClickListener(this);
        rl_selfassess.setOnClickListener(this);
        rl_exercisetext.setOnClickListener(this);
        rl_walktest.setOnClickListener(this);
        rl_knowledge.setOnClickListener(this);
        rightmedicine.setOnClickListener(this);
        iv_close_tixing.setOnClickListener(this);
        // The banner itself has no case in the switch, so clicking it does nothing for a logged-in
        // user.
        rl_tixing.setOnClickListener(this);
        tv_date.setText(currentDate);
        return view;
    }

    @Override
    public void onClick(View v) {
        Class<?> classz = null;
        Intent i = new Intent();
        int id=v.getId();
        // For a logged-out user, every click, including the close icon, opens UnLoginActivity and
        // the banner stays visible.
        if("".equals(User.getUid())){
            classz=UnLoginActivity.class;
        }else{
            switch (id) {
                case R.id.rl_fazuodengji:
                    classz=RecordAttackActivity.class;
                    break;
                case R.id.write_dirary:
                    classz=RecordDiseaseActivity.class;
                    break;
                case R.id.rl_exercisetext:
                    classz=DailySportMeasureActivity.class;
                    break;
                case R.id.rl_jiuzhenjilu:
                    classz=SeeDoctorRecordActivity.class;
                    break;
                case R.id.healthrecord_tv:
                    classz=HealthWeekRecordActivity.class;
                    break;
               case R.id.rl_selfassess:
                    classz=RecordDetectionActivity.class;
                    break;
                case R.id.rl_walktest:
                    classz=SexMiniteDetectionActivity.class;
                    break;
                case R.id.rl_knowledge:
                    classz=KnowAskAnsewerActivity.class;
                    break;
                case R.id.rightmedicine:
                    classz=RightMedicationActivity.class;
                    break;
                // Hiding the banner leaves classz null, so nothing is launched; control falls
                // through to default, which only breaks.
                case R.id.close_tixing:
                 rl_tixing.setVisibility(View.GONE);

                default:
                    break;
            }
        }
        if(classz!=null){
            i.setClass(mContext, classz);
            startActivity(i);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handler() binds to the looper of the thread running onViewCreated, which is the UI
        // thread, so handleMessage may change view visibility.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // If the close icon already hid the banner, this call changes nothing.
                rl_tixing.setVisibility(View.GONE);
            }
        };
        // The banner with the date stays up for 3 s, then hides itself.
        handler.sendMessageDelayed(handler.obtainMessage(), 3 * 1000);
    }

}
