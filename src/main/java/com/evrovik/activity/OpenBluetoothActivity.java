/*
 * Asks the user to switch on Bluetooth, then forwards to an equipment connection screen. init
 * looks up the default adapter and, when the device has none, shows a toast and closes the screen.
 * The confirm button either launches the system enable request or reports that Bluetooth is
 * already on, and cancel closes the screen. onActivityResult handles the answer to that request,
 * showing a toast and waiting one second before it opens the next screen or just finishes.
 */
package com.evrovik.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.util.DialogUtil;

/**
 * <开启蓝牙页面>
 */

public class OpenBluetoothActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the device has no Bluetooth hardware, in which case init finishes the screen.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private Button btn_confirm;
    private Button btn_cancel;

    @Override
    protected int getActivityView() {
        return R.layout.activity_open_bluetooth;
    }

    @Override
    protected void init() {
        super.init();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == mBluetoothAdapter) {
            DialogUtil.showToast(this, R.string.toast_no_bluetooth);
            finish();
        }
    }

    @Override
    protected void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initEvent() {
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Request code 1 must match the check in onActivityResult, otherwise the system
                // dialog's answer is ignored.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, 1);
                } else {
                    DialogUtil.showToast(this, R.string.toast_bluetooth_opened);
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                DialogUtil.showToast(this, R.string.toast_bluetooth_opened);
                // Runs on the main thread after 1000 ms, so the toast appears before the next
                // screen opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = null;
                        // The monitored equipment data picks the target: isDeviceCough true opens
                        // ConnectEquipmentActivity and false opens ConnectLungEquipmentActivity.
                        // This screen finishes either way, so back does not return to it.
                        if(EvroVikApplication.getMonitorEquipmentData().isDeviceCough()){
                            i = new Intent(OpenBluetoothActivity.this, ConnectEquipmentActivity.class);
                        }else{
                            i = new Intent(OpenBluetoothActivity.this, ConnectLungEquipmentActivity.class);
                        }
                        if(i != null){
                            startActivity(i);
                        }
                        finish();
                    }
                }, 1000);
            } else if (resultCode == RESULT_CANCELED) {
                DialogUtil.showToast(this, R.string.toast_bluetooth_forbid);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }
    }
}
