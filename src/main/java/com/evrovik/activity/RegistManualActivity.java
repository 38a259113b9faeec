/*
 * Shown when the user registers without typing a code: it displays a tip built from the phone
 * number and opens an SMS app addressed to that phone. The phone and an optional title arrive as
 * intent extras read in init and used in initView.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class RegistManualActivity extends BaseActivity {
    private Button send_msg_btn;
    private HeaderView headerView;
    private String phone;
    private String title;
    private TextView  regist_manual_tip_tv;


    @Override
    protected int getActivityView() {
        return R.layout.activity_regist_manual;
    }

    @Override
    protected void init() {
        Intent i =getIntent();
        phone =i.getStringExtra("phone");
        // The title is optional; when it is empty or absent, the header keeps the title from its
        // layout.
        title =i.getStringExtra("title");
    }


    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        if(!Util.UString.isEmptyOrNull(title )) {
            headerView.setTitle(title);
        }
        send_msg_btn = (Button) findViewById(R.id.send_msg_btn);
        // The tip resource is a format string whose placeholder String.format fills with the
        // phone; a missing extra is formatted as "null".
        String tip =getResources().getString(R.string.str_regist_maskcode_noinput_tip);
        tip =String.format(tip,phone);
        regist_manual_tip_tv = (TextView) findViewById(R.id.regist_manual_tip_tv);
        regist_manual_tip_tv.setText(tip);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

            @Override
            public void onLeftButtonClick(View v) {
                RegistManualActivity.this.finish();
            }

        });
        View.OnClickListener OnClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send_msg_btn:
                    {
                        // ACTION_SENDTO with an smsto URI opens a message draft to the phone, with
                        // the sms_body extra as prefilled text.
                        Uri smsToUri = Uri.parse("smsto:"+phone);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", "abcdefg");
                        startActivity(intent);
                    }
                    break;
                }
            }
        };
        send_msg_btn.setOnClickListener(OnClickListener);
    }

}
