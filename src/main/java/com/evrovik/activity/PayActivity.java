/*
 * Pays for a doctor forum item through the Ping++ SDK and confirms the charge with the server. The
 * item's price, banner and payment methods come from the serializable payment extra. Tapping a row
 * stores its payment code, and confirm sends a PaymentMethodRequest with that code and the item
 * id. EventBus delivers responses on the main thread: a ChargeModel supplies the charge id, and
 * after the payment screen reports success, PayResultModel responses drive GetPayResultRequest
 * polling until the server reports the charge paid or a 20-second timer runs out. The confirm
 * listener is removed while a request is pending and restored on a failed charge or any activity
 * result.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.adapter.PayMentAdapter;
import com.evrovik.mode.ChargeModel;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.PayResultModel;
import com.evrovik.mode.Payment;
import com.evrovik.request.GetPayResultRequest;
import com.evrovik.request.PaymentMethodRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.MCountDownTimer;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.ProgressDialog;
import com.evrovik.widget.calendar.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 支付类
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for sendType: SEND_SUCCESS means the last result query has been answered and another
     * may be sent, while IS_SENDING means one is in flight.
     */
    private final int IS_SENDING = 0;
    private final int SEND_SUCCESS = 1;
    /**
     * Values the Ping++ payment screen returns in the pay_result extra.
     */
    private final String PAY_RESULT_SUCCESS = "success";
    private final String PAY_RESULT_FAIl = "fail";
    private final String PAY_RESULT_CANCLE = "cancel";
    private final String PAY_RESULT_INVALID = "invalid";

    private HeaderView headerView;
    private ImageView iv_banner;
    private RelativeLayout rl_confirm_pay;
    private TextView tv_pay_amount;
    private TextView tv_pay_money;
    private ListView lv_payment;
    private PayMentAdapter adapter;

    private String paymentMethod;


    private DoctorForumItem doctorForumItem;
    private List<Payment> payments;
    private DisplayImageOptions options;
    private ProgressDialog progressDialog;

    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Set from a successful ChargeModel and sent with every payment result query.
     */
    private String chargeId;
    private GetPayResultRequest getPayResultRequest;
    private int sendType;
    /**
     * Created only on the first result response with a non-zero code, so later responses reuse the
     * same 20-second window instead of restarting it.
     */
    private MCountDownTimer mTimer;
    private String payment;
    private PaymentMethodRequest request;

    @Override
    protected int getActivityView() {
        return R.layout.activity_pay;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        progressDialog = ProgressDialog.createDialog(PayActivity.this);
        // The screen requires this extra. Its payments list backs the method list, and its price
        // and banner fill the header.
        doctorForumItem = (DoctorForumItem) getIntent().getSerializableExtra("payment");
        payments = doctorForumItem.getPayments();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.circle_default)
                .considerExifParams(true).showImageOnFail(R.drawable.circle_default).displayer(new RoundedBitmapDisplayer(0))
                .considerExifParams(true)
                .build();

    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        rl_confirm_pay = (RelativeLayout) findViewById(R.id.rl_confirm_pay);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        lv_payment = (ListView) findViewById(R.id.lv_payment);

        rl_confirm_pay.setOnClickListener(this);
        adapter = new PayMentAdapter(this, payments);
        PingppLog.DEBUG = true;
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        ImageLoader.getInstance().displayImage(Util.getPicUrl(doctorForumItem.getPaymentbanner()), iv_banner, options);
        double amount = doctorForumItem.getPrice();  //实际支付金额
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_orange));

        String sAmountFormat = getResources().getString(R.string.str_pay_signup);
        String sFinalAmount = String.format(sAmountFormat, String.valueOf(amount));

        String sSingupFormat = getResources().getString(R.string.str_pay_amount);
        String sFinalSignup = String.format(sSingupFormat, String.valueOf(amount));
        tv_pay_amount.setText(sFinalAmount);
        tv_pay_money.setText(sFinalSignup);


        // Colours the amount orange by position, starting at index 4 of the formatted text, so the
        // str_pay_signup format must place the amount after exactly four characters. With a price
        // of 99.0 the span covers indices 4 to 8.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_pay_amount.getText().toString());
        builder.setSpan(orangeSpan, 4, String.valueOf(amount).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_pay_amount.setText(builder);

        lv_payment.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        lv_payment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clears every row first, so after this click the tapped row is the only one
                // marked selected.
                for (int i = 0; i < payments.size(); i++) {
                    adapter.isSelected.put(i, false);
                }
                if (!adapter.isSelected.get(position)) {
                    adapter.isSelected.put(position, true);
                } else {
                    adapter.isSelected.put(position, false);
                }
                adapter.notifyDataSetChanged();
                // paymentMethod stays null until a row is tapped, and onClick checks it before
                // sending.
                paymentMethod = payments.get(position).getPaymentCodeString();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_confirm_pay:
                if (StringUtil.isNullOrEmpty(paymentMethod)) {
                    DialogUtil.showToast(this, R.string.str_toast_payment);
                } else {
                    sendPayment();
                }
                break;
        }
    }

    /**
     * 查询支付结果
     *
     * @param model
     */
    public void onEventMainThread(PayResultModel model) {
        if (model.isSuccess) {
            // Any successful response lets onTick send the next query; a response with isSuccess
            // false leaves sendType as it was.
            sendType = SEND_SUCCESS;
            // Code 0 with isPaid true ends the flow. Code 0 without isPaid does nothing here, but
            // if a timer is already running, its listener queries again on the next tick.
            if (model.code == 0) {
                if (model.isPaid()) {
                    progressDialog.dismiss();
                    if (mTimer != null) {
                        mTimer.setOnCountDownListener(null); // stopped, not timed out
                        mTimer.cancel();
                    }
                    DialogUtil.showToast(this, R.string.str_toast_pay_success);
                    finish();
                }
            } else {
                // The first response with a non-zero code shows the progress dialog and starts a
                // 20-second timer ticking each second. Later responses only replace the listener.
                if (mTimer == null) {
                    progressDialog.show();
                    mTimer = new MCountDownTimer(20 * 1000, 1000);
                    mTimer.start();
                }

                mTimer.setOnCountDownListener(new MCountDownTimer.OnCountDownListener() {
                    @Override
                    public void onStop() {
                        // When the 20 seconds pass without a paid result, a dialog lets the user
                        // leave. The negative button keeps the screen open.
                        progressDialog.dismiss();
                        DialogUtil.showTextDialog(PayActivity.this, getResources().getString(R.string.pay_dialog_title), getResources().getString(R.string.pay_dialog_content), true, new DialogUtil.OnDialogListener<Void>() {
                            @Override
                            public void onPositiveButtonClick(Void aVoid) {
                                finish();
                            }

                            @Override
                            public void onNegativeButtonClick(Void aVoid) {
                            }
                        });
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Sends at most one query per tick and none while one is outstanding. For
                        // example, if an answer takes 3 seconds, the ticks in between skip, and
                        // the first tick after the answer sends again.
                        if (sendType == SEND_SUCCESS) {
                            getPaymentResult();
                            sendType = IS_SENDING;
                        }
                    }
                });
            }
        }

    }

    /**
     * 获取支付凭证
     *
     * @param model
     */
    public void onEventMainThread(ChargeModel model) {
        // A failed charge request restores the confirm listener that sendPayment removed, so the
        // user can try again.
        if (model.isSuccess) {
            // An empty charge id keeps any earlier value.
            if (!StringUtil.isNullOrEmpty(model.getChargeId())) {
                chargeId = model.getChargeId();
            }
        } else {
            rl_confirm_pay.setOnClickListener(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Re-enables confirm for every result, including other request codes and unsuccessful
        // returns.
        rl_confirm_pay.setOnClickListener(this);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK is read, and the payment screen's result string then picks the
                // toast text.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
    			 * "fail"    - 支付失败
	    		 * "cancel"  - 取消支付
		    	 * "invalid" - 支付插件未安装
				 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                if (PAY_RESULT_SUCCESS.equals(result)) {
                    // A reported success is checked with the server, and the PayResultModel answer
                    // decides whether the screen closes.
                    getPaymentResult();
                    errorMsg = getString(R.string.pay_success);
                } else if (PAY_RESULT_FAIl.equals(result)) {
                    errorMsg = getString(R.string.pay_fail);
                } else if (PAY_RESULT_CANCLE.equals(result)) {
                    errorMsg = getString(R.string.pay_cancle);
                } else if (PAY_RESULT_INVALID.equals(result)) {
                    errorMsg = getString(R.string.pay_invalid);
                }
                // An unknown result string keeps the error_msg extra as the toast text.
                showMsg(result, errorMsg);
            }
        }
    }

    /**
     * Shows msg1 as a toast, with empty text when msg1 is null or empty.
     */
    public void showMsg(String title, String msg1) {
        String str = "";
        if (msg1 != null && msg1.length() != 0) {
            str += msg1;
        }
        DialogUtil.showToast(this, str);
    }

    /**
     * 发送支付方式请求
     */
    private void sendPayment() {

        // Clicks stay disabled until onActivityResult or a failed charge response, to avoid
        // sending duplicate payment requests.
        rl_confirm_pay.setOnClickListener(null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("payment", paymentMethod);
        params.put("classid", doctorForumItem.getId());
        // Kept in a field so onDestroy can cancel it.
        request = new PaymentMethodRequest(PayActivity.this, params);
        request.execute();
    }

    /**
     * 获取支付结果
     */
    private void getPaymentResult() {
        HashMap<String, Object> params = new HashMap<>();
        // chargeId comes from the last successful ChargeModel and is sent as is.
        params.put("chargeId", chargeId);
        getPayResultRequest = new GetPayResultRequest(PayActivity.this, params);
        getPayResultRequest.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, cancels the countdown without firing its listener, and
        // cancels any request still held in the fields.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //销毁倒计时
        if (mTimer != null) {
            mTimer.setOnCountDownListener(null); // stopped, not timed out
            mTimer.cancel();
        }
        if (getPayResultRequest != null)
            getPayResultRequest.onCancel();
        if (request != null)
            request.onCancel();
    }
}
