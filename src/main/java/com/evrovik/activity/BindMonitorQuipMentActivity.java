/*
 * Runs the binding of a Bluetooth LE monitoring device. It binds GattAppService twice, once for
 * the read connection and once for the battery connection, and both connect to the address from
 * the application's MonitorEquipmentData. Every write, read and characteristic lookup goes through
 * mWriteServer, which is taken from ConnectEquipmentActivity. GATT broadcasts move mState to
 * ready, and at that point the activity sends the identity command and enables notifications; each
 * read broadcast is handed to the handler and parsed on the main thread by parseDate. The bind
 * button submits a BindBluetoothDeviceRequest whose BindDeviceModel result arrives through
 * EventBus and leads to SyncDeviceInfoActivity, and unRegister tears everything down once.
 */
package com.evrovik.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.blueTooth.GattAppService;
import com.evrovik.mode.BindDeviceModel;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.request.BindBluetoothDeviceRequest;
import com.evrovik.util.DataUtils;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.TimeUtil;
import com.evrovik.util.Util;
import com.evrovik.view.CommonDialog;
import com.evrovik.view.SelectNotifyWeekDialog;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 绑定监测设备
 */
public class BindMonitorQuipMentActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = BindMonitorQuipMentActivity.class
            .getSimpleName();

    /**
     * Device photo options for initView: circle_default replaces an empty or failed URI, and
     * loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.circle_default)
            .showImageOnFail(R.drawable.circle_default).considerExifParams(true)
            .build();
    // 获取facode曲线数据
    private ArrayList<byte[]> records = new ArrayList<>();
    /**
     * Number of bytes already copied into record_bytes, which is also the offset of the next copy;
     * appendRecordBytes never lets it go past record_bytes.length.
     */
    private int records_num;
    /**
     * Count of 6-byte history records taken from the history header frame in parseHistory; it caps
     * how many slices of record_bytes are moved into records.
     */
    private int dateNum;
    /**
     * Fixed 127-byte history buffer; bytes that do not fit are dropped. Cut into 6-byte slices it
     * yields 21 records, with the last byte never used.
     */
    private byte[] record_bytes = new byte[127];

    /**
     * Handler message codes; MSG_DISSMISS moves on by itself 3000 ms after the bind-success dialog
     * appears.
     */
    private static final int MSG_DISCONNECT = 17;
    private static final int MSG_BIND_SUCCESS = 18;
    private static final int MSG_DISSMISS = 19;
    public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";
    public static final String EXTRA_SERVICE = "SERVICE";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_ADDR = "ADDRESS";
    private static final int MSG_PARSEBULUEDATA = 0x88;
    /**
     * Not bound by this activity: init copies it from ConnectEquipmentActivity, and send, the
     * characteristic lookups and the reads all dereference it, so it must be set before the first
     * refreshed broadcast.
     */
    private GattAppService mWriteServer;

    /**
     * One mState is shared by both service connections and the receiver; setNotify and setIndicate
     * act only when it equals STATE_READY, which is set only by the refreshed broadcast.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_READY = 4;
    private int mState;
    private UUID mServiceUuid;
    private UUID mCharUuid;
    private String mAddress;
    /**
     * Set in the matching onServiceConnected and set to null by onServiceDisconnected or
     * unRegister; onResume reconnects only when the reference is non-null.
     */
    private GattAppService mReadService;
    private GattAppService mBatteryService;
    //是否判定成功
    private boolean isVerifySuccess = false;
    private BluetoothGattCharacteristic mCharacteristic;
    //读特征值
    private BluetoothGattCharacteristic mReadCharacteristic;
    private BluetoothGattCharacteristic mBatteryCharacteristic;
    /**
     * These flags record which subscriptions were turned on, so unRegister switches off only
     * those.
     */
    private boolean mNotifyReader;
    private boolean mIndicateReader;
    private boolean mNotifyBattery;
    private boolean mIndicateBattery;

    /**
     * Safe to call more than once because isUnregister makes every call after the first a no-op;
     * startSyncActivity and onDestroy both call it. The receiver and both bindings are released
     * first. After that, notification and indication are switched off only where the flags show
     * they were on.
     */
    private void unRegister() {
        if (!isUnregister) {
            unregisterReceiver(GattStatusReceiver);
            unbindService(mReadServiceConnection);
            unbindService(mBatteryServiceConnection);
            if (mReadService != null && mCharacteristic != null) {
                if (mNotifyReader) {
                    mReadService.enableNotification(false, mCharacteristic);
                }
                if (mIndicateReader) {
                    mReadService.enableIndication(false, mCharacteristic);
                }
                mNotifyReader = false;
                mIndicateReader = false;
            }
            if (mBatteryService != null && mBatteryCharacteristic != null) {
                if (mNotifyBattery) {
                    mBatteryService.enableNotification(false,
                            mBatteryCharacteristic);
                }
                if (mIndicateBattery) {
                    mBatteryService.enableIndication(false,
                            mBatteryCharacteristic);
                }
                mNotifyBattery = false;
                mIndicateBattery = false;
            }
            // After these references are cleared, onResume no longer tries to reconnect.
            mReadService = null;
            mBatteryService = null;
            // Any bind request still running is cancelled before EventBus is unregistered.
            if (bindBlueRequest != null) {
                bindBlueRequest.onCancel();
            }
            EventBus.getDefault().unregister(this);
            isUnregister = true;

        }
    }

    @Override
    protected int getActivityView() {
        return R.layout.activity_bind_equipment;
    }

    /**
     * The wait dialog shown at the end of initView; it is dismissed only by parsePower or by
     * MSG_DISCONNECT.
     */
    private CommonDialog commonDialog;
    // 是否确认身份
    private boolean isConfirmIdentity = false;
    private boolean isgetMac = false;

    private HeaderView headerView;
    private CircleImageView iv_device;
    private EditText et_totalCount;
    private TextView tv_deviceTime, tv_deviceName;
    private ImageView iv_tick;
    private TextView tv_power;
    private BindBluetoothDeviceRequest bindBlueRequest;
    private TextView tv_notify;
    private int drugCount;
    // 是否开始add收获的facode数据
    private boolean startAdd;
    // 获取历史数组的时候是否成功
    private boolean getHistoryDateSuccess;
    /**
     * Static, and reset to -1 in init. checkBind refuses to bind while it is -1, and
     * bindBlueRequest uses it as an index into notityArr, so any other value must be 0, 1 or 2.
     */
    public static int notifyType = -1;
    private final int NOTIFY_ONEWEEK = 2;
    private final int NOTIFY_TWOWEEK = 1;
    private final int NOTIFY_NO = 0;
    private MonitorEquipmentData monitorEquipmentData;
    private boolean isUnregister = false;

    /**
     * Maps notifyType 0, 1 and 2 to the string sent as the uploadnoti parameter.
     */
    private String[] notityArr = {"0", "1", "2"};
    private TimeRunnable timeRunnable;
    private AlertDialog confirmDialog;
    /**
     * Any result returned for this request code finishes the activity, whatever its result code.
     */
    private int REQUEST_SYNC = 0x11;

    private void registerBoradcastReceiver() {

    }


    /**
     * Both the dialog's positive button and the MSG_DISSMISS timer can reach this method.
     * unRegister sets isUnregister, so only the first of the two launches SyncDeviceInfoActivity.
     * confirmDialog is non-null because both paths start from MSG_BIND_SUCCESS.
     */
    private void startSyncActivity() {
        // 已注销时不再跳转
        if (!isUnregister) {
            confirmDialog.dismiss();
            Intent intent = new Intent(BindMonitorQuipMentActivity.this,
                    SyncDeviceInfoActivity.class);
            startActivityForResult(intent, REQUEST_SYNC);
            unRegister();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SYNC) {
            finish();
        }
    }

    /**
     * Runs on the main thread. The receiver posts every read value here, so parseDate and the view
     * updates it triggers run in arrival order on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISCONNECT:
                    if (commonDialog != null) {
                        commonDialog.dismiss();
                    }
                    finish();
                    break;
                case MSG_BIND_SUCCESS:
                    // The negative button does nothing, but the delayed MSG_DISSMISS sent below
                    // still moves on after 3 seconds.
                    confirmDialog = DialogUtil.showAlertDialog(BindMonitorQuipMentActivity.this, R.string.bindSuccess,
                            new DialogUtil.OnDialogListener<Void>() {
                                @Override
                                public void onPositiveButtonClick(Void value) {
                                    startSyncActivity();
                                }

                                @Override
                                public void onNegativeButtonClick(Void value) {

                                }
                            });
                    handler.sendEmptyMessageDelayed(MSG_DISSMISS, 3000);
                    break;
                case MSG_DISSMISS:
                    // If the user already tapped the button, startSyncActivity has dismissed the
                    // dialog, so isShowing is false and the timer does nothing.
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        startSyncActivity();
                    }
                    break;
                case MSG_PARSEBULUEDATA:
                    if (msg.obj != null) {
                        parseDate((byte[]) msg.obj);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Converts the hex text to bytes through DataUtils.parseHex and writes them to mCharacteristic
     * through mWriteServer. If the characteristic has not been found yet, it only shows a toast
     * and nothing is sent. For example, "fb01" becomes a two-byte write.
     */
    public void send(String str, boolean isShoProgress) {
        Log.i(TAG, "准备发送" + str);
        byte[] value = DataUtils.parseHex(str);
        if (mCharacteristic == null) {
            Toast.makeText(this, "mCharacteristic is null", Toast.LENGTH_SHORT)
                    .show();
        } else {
            mCharacteristic.setValue(value);
            mWriteServer.writeCharacteristic(mCharacteristic);

        }
    }

    /**
     * Copies src from offset to its end into record_bytes at records_num, clipped to the room
     * left. Example: with 120 bytes stored and a 20-byte frame at offset 0, length is min(20, 7) =
     * 7, records_num becomes 127, and later calls copy nothing.
     */
    private void appendRecordBytes(byte[] src, int offset) {
        int length = Math.min(src.length - offset,
                record_bytes.length - records_num);
        if (length > 0) {
            System.arraycopy(src, offset, record_bytes, records_num, length);
            records_num = records_num + length;
        }
    }

    /**
     * Collects a history transfer across several frames using two flags: startAdd means
     * collecting, and getHistoryDateSuccess means finished. Once finished, further frames are
     * ignored.
     */
    private void parseHistory(byte[] data) {
        if (data.length == 0) {
            return;
        }
        // A header that starts with fd8502 and has a zero count from byte 3 means there is no
        // history. The transfer is marked finished at once, with a toast.
        if (data.length > 3 && DataUtils.valueToHex(data, 0).replace(" ", "")
                .startsWith("fd8502")) {
            byte[] records_with_rowNum = DataUtils.arrayCopy(data, 3, 1);
            if (DataUtils.getNum(DataUtils
                    .getStringArray(records_with_rowNum)) == 0) {
                Toast.makeText(BindMonitorQuipMentActivity.this,
                        R.string.no_history_alert, Toast.LENGTH_SHORT).show();
                getHistoryDateSuccess = true;
                startAdd = false;
            } else {
                startAdd = true;
            }
        }
        if (!getHistoryDateSuccess) {
            if (startAdd) {
                // -3 and -123 are the signed-byte forms of 0xfd and 0x85. The count is
                // little-endian in bytes 2 and 3: byte 2 is weighted by 256^0 and byte 3 by 256^1.
                // Example: 0x12, 0x00 gives 18, so dateNum is 3. The payload after byte 4 is
                // buffered.
                if (data.length >= 4 && data[0] == -3 && data[1] == -123) {
                    int blood_num = 0;
                    int start_index = 2;
                    int last_index = 4;
                    String[] dataCountString = DataUtils.getStringArray(data);
                    for (int i = start_index; i < last_index; i++) {
                        int a = Integer.parseInt(dataCountString[i], 16)
                                * ((int) Math.pow((double) 256, (double) (i - 2)));
                        blood_num += a;
                    }
                    dateNum = blood_num / 6;
                    appendRecordBytes(data, 4);
                }
                // Continuation frames that do not start with 0xfd are buffered whole, from byte 0.
                if (data[0] != -3) {

                    appendRecordBytes(data, 0);
                }

            }
            // A frame whose last byte is 5 ends the transfer. The buffer is cut at offsets 0, 6
            // through 120. Each slice is inserted at index 0 while records holds fewer than
            // dateNum entries, so the order is reversed: with dateNum 2, records becomes [slice at
            // 6, slice at 0].
            if (data[data.length - 1] == 5) {
                for (int i = 0; i + 6 <= record_bytes.length; i += 6) {
                    if (dateNum > records.size()) {
                        byte[] aloneFaceRecord = new byte[6];
                        System.arraycopy(record_bytes, i, aloneFaceRecord, 0, 6);
                        records.add(0, aloneFaceRecord);
                    }

                }
                getHistoryDateSuccess = true;

                startAdd = false;
                send("FE85010105", false);
            }
        }

    }

    /**
     * Takes the current epoch seconds in hex, splits the first eight digits into four byte pairs
     * and reverses them into little-endian order. Example: "1a2b3c4d" becomes "4d3c2b1a", which is
     * sent between FE8204 and 02. substring needs at least eight hex digits.
     */
    private void setDeviceTime() {
        String time = Long
                .toHexString(System.currentTimeMillis() / 1000);
        String header = time.substring(0, 2);
        StringBuffer timeGroupStr = new StringBuffer();
        String[] timeGroup = new String[4];
        for (int i = 0; i < 8; i += 2) {
            String s = time.substring(i, i + 2);
            timeGroup[i / 2] = s;
        }
        String[] timeGroupReverse = DataUtils
                .reverseStringArray(timeGroup);
        for (int i = 0; i < timeGroupReverse.length; i++) {
            timeGroupStr.append(timeGroupReverse[i]);
        }

        send("FE8204" + timeGroupStr.toString() + "02", true);
    }

    /**
     * A zero in byte 3 means the reply reports failure and only a toast is shown; otherwise the
     * next fixed command is sent before the success toast.
     */
    private void changeToSystemTime(byte[] data) {
        if (data[3] == 0) {
            Toast.makeText(this, R.string.time_check_fail,
                    Toast.LENGTH_SHORT).show();
        } else {
            send("FE8301FF03", false);
            Toast.makeText(this, R.string.time_check_success,
                    Toast.LENGTH_SHORT).show();

        }
    }

    long deviceTime;

    private void deviceStartRun() {
    }

    /**
     * Shows the first byte of the slice taken from byte 3 as a percentage. It also dismisses the
     * wait dialog, which commonDialog must still hold.
     */
    private void parsePower(byte[] byteData) {
        byte[] powerData = DataUtils.arrayCopy(byteData, 3, 1);
        tv_power.setText(powerData[0] + "%");
        commonDialog.dismiss();
    }

    /**
     * Reads the device time from byte 3 onward into deviceTime and shows it through TimeUtil;
     * TimeRunnable uses the same field.
     */
    private void parseTime(byte[] data) {

        String[] bytes = DataUtils.getStringArray(DataUtils.arrayCopy(data, 3, 1),
                0);
        deviceTime = DataUtils.getNum(bytes);
        tv_deviceTime.setText(TimeUtil.convertTimeYearMonthDay(deviceTime));
        if (handler != null)
            handler.removeCallbacks(timeRunnable);
        deviceStartRun();
    }

    private void parseMedicineCount(byte[] data) {
        byte[] countBytes = DataUtils.arrayCopy(data, 3, 1);
        int medicineCount = (int) DataUtils.getNum(DataUtils
                .getStringArray(countBytes));

    }

    /**
     * 读状态返回的数据
     */
    public void parseDate(byte[] data) {
        // Each prefix test is separate rather than else-if, so one frame can take several
        // branches. For example, an fd85 frame sets startAdd and then goes to parseHistory in the
        // same call. fd8a0d is tested before the isVerifySuccess gate, so the verifying frame
        // opens the gate at once.
        if (data != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Logs the signed byte values, for example 0xfd as -3.
                sb.append((int) data[i] + ",");
            }
            Log.i(TAG, "需要解析数组" + sb.toString());
            String hexGetValue = DataUtils.valueToHex(data).replace(" ",
                    "");
            Log.i(TAG, "获取的十六进制" + hexGetValue);
            if (hexGetValue.startsWith("fd8a0d")) {
                isVerifySuccess = true;
            }
            if (hexGetValue.startsWith("fd8b06")) {
                if (!isConfirmIdentity) {
                    send("fb01", false);
                }
            }
            if (isVerifySuccess) {
                if (hexGetValue.startsWith("fd8304")) {
                    // 获取时间
                    parseTime(data);
                }
                if (hexGetValue.startsWith("fd8402")) {
                    parseMedicineCount(data);
                    // After the count reply, the next fixed command is sent.
                    send("FE8A01FF0A", true);
                }
                // Only an fd8506 frame of exactly 10 bytes triggers the request command. Any other
                // fd85 frame, including the fd8502 header, switches on collection instead.
                if (hexGetValue.startsWith("fd8506")
                        && data.length == 10) {

                    send("fe85010205", false);
                } else if (hexGetValue.startsWith("fd85")) {
                    startAdd = true;
                }

                // Continuation frames without the fd85 prefix still get here because startAdd
                // stays true until parseHistory finishes.
                if (startAdd && !getHistoryDateSuccess) {
                    parseHistory(data);
                }
                if (hexGetValue.startsWith("fd8201")) {
                    changeToSystemTime(data);
                }
                // 电量返回
                if (hexGetValue.startsWith("fd8a01")) {

                    parsePower(data);
                }

            }
        }

    }

    /**
     * UUID used in the refreshed broadcast to look up mReadCharacteristic under mServiceUuid.
     */
    private static final String UUIDNOTIFY = "0000ffe2-0000-1000-8000-00805f9b34fb";

    /**
     * Sent on every refreshed broadcast until a frame starting with fd8a0d sets isVerifySuccess.
     */
    private void verifyIdentify() {
        send("fe81064d4c4b38383801", true);
    }

    /**
     * If the service fails to initialise, the activity finishes. Otherwise it connects to
     * mAddress, which is null when init found no MonitorEquipmentData.
     */
    private final ServiceConnection mReadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder rawBinder) {
            mReadService = ((GattAppService.LocalBinder) rawBinder).getService();
            if (!mReadService.init()) {
                finish();
            } else {
                mState = STATE_CONNECTING;
                mReadService.connect(mAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mReadService = null;
        }
    };

    /**
     * Same sequence as the read connection, but for mBatteryService; both connections write the
     * same mState.
     */
    private final ServiceConnection mBatteryServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            mBatteryService = ((GattAppService.LocalBinder) rawBinder)
                    .getService();
            if (!mBatteryService.init()) {
                finish();
            } else {
                mState = STATE_CONNECTING;
                mBatteryService.connect(mAddress);

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mBatteryService = null;
        }
    };

    @Override
    protected void init() {
        super.init();
        mServiceUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        mCharUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
        monitorEquipmentData = EvroVikApplication.getMonitorEquipmentData();
        if (monitorEquipmentData != null)
            mAddress = this.monitorEquipmentData.getDevicecode();
        Intent bindIntent = new Intent(this, GattAppService.class);
        bindService(bindIntent, mReadServiceConnection, BIND_AUTO_CREATE);
        bindService(bindIntent, mBatteryServiceConnection, BIND_AUTO_CREATE);
        mWriteServer = ConnectEquipmentActivity.mWriteServer;
        notifyType = -1;
        // Registered before any bind request can post a BindDeviceModel; unRegister removes it.
        EventBus.getDefault().register(this);


        // Actions sent by the GATT layer plus adapter state changes; GattStatusReceiver handles
        // each one.
        IntentFilter intentFilters = new IntentFilter();
        intentFilters
                .addAction("com.broadcom.gatt.connection_state");
        intentFilters
                .addAction("com.broadcom.gatt.refreshed");
        intentFilters.addAction("com.broadcom.gatt.read");
        intentFilters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(GattStatusReceiver, intentFilters);
    }

    @Override
    protected void initView() {
        iv_device = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
        ImageLoader.getInstance().displayImage(
                this.monitorEquipmentData.getDeviceimageurl(), this.iv_device,
                options);
        iv_tick = (ImageView) findViewById(R.id.iv_tick);
        iv_tick.setImageResource(R.drawable.anim_tick);
        tv_notify = (TextView) findViewById(R.id.tv_upload_data);
        AnimationDrawable animDrawable = (AnimationDrawable) iv_tick
                .getDrawable();
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }
        animDrawable.start();
        tv_power = (TextView) findViewById(R.id.tv_devicePower);
        commonDialog = new CommonDialog(this);
        et_totalCount = (EditText) findViewById(R.id.et_drug_num);
        tv_deviceTime = (TextView) findViewById(R.id.tv_deviceTime);
        tv_deviceName = (TextView) findViewById(R.id.tv_intelligence_testing);
        tv_deviceName.setText(this.monitorEquipmentData.getDevicename());
        headerView = (HeaderView) findViewById(R.id.headerView);
        commonDialog = new CommonDialog(this);
        commonDialog.show();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.rl_upload_data).setOnClickListener(this);
        et_totalCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    Util.hiddenSoftInput(BindMonitorQuipMentActivity.this);
                }
                return false;
            }
        });

        findViewById(R.id.btn_bindImmediately).setOnClickListener(this);

        headerView
                .setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

                    @Override
                    public void onLeftButtonClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReadService != null) {
            mState = STATE_CONNECTING;
            mReadService.connect(mAddress);
        }
        if (mBatteryService != null) {
            mState = STATE_CONNECTING;
            mBatteryService.connect(mAddress);
        }
    }

    /**
     * Shows deviceTime through TimeUtil, the same way parseTime does.
     */
    class TimeRunnable implements Runnable {

        @Override
        public void run() {
            tv_deviceTime.setText(TimeUtil
                    .convertTimeYearMonthDay(deviceTime));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
        setResult(RESULT_CANCELED);
    }

    /**
     * Returns true when input is missing, after showing a toast; returns false once both fields
     * are present, and false means go ahead. Text that is not numeric leaves drugCount at its
     * earlier value, which starts at 0.
     */
    private boolean checkBind() {
        boolean valid = true;
        String drugCountString = et_totalCount.getText().toString();
        if (TextUtils.isEmpty(drugCountString)) {
            DialogUtil.showToast(this, R.string.drug_count_empty);
        } else if (notifyType == -1) {
            DialogUtil.showToast(this, R.string.notify_no_choose);
        } else {
            if (Util.UString.isNumeric0(drugCountString)) {
                drugCount = Integer.parseInt(drugCountString);
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Runs only when checkBind returns false. It sends the drug count and the notify string chosen
     * through notifyType; the result comes back through onEventMainThread.
     */
    private void bindBlueRequest() {
        if (!checkBind()) {
            HashMap<String, Object> interFaceParamsMaps = new HashMap<>();
            interFaceParamsMaps.put("drugcount", drugCount);
            interFaceParamsMaps.put("uploadnoti", notityArr[notifyType]);
            bindBlueRequest = new BindBluetoothDeviceRequest(this,
                    interFaceParamsMaps);
            bindBlueRequest.execute();

        }
    }

    /**
     * EventBus calls this on the main thread. A failure shows the server message if there is one;
     * a success goes through the handler to show the bind-success dialog.
     */
    public void onEventMainThread(BindDeviceModel model) {
        if (!model.isSuccess) {
            if (!TextUtils.isEmpty(model.msg))
                DialogUtil.showToast(this, model.msg);
        } else {
            handler.sendEmptyMessage(MSG_BIND_SUCCESS);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_upload_data:
                SelectNotifyWeekDialog selectNotifyWeekDialog = new SelectNotifyWeekDialog(
                        this, notifyType, tv_notify);
                selectNotifyWeekDialog.show();
                break;

            case R.id.btn_bindImmediately:// 点击绑定以后
                bindBlueRequest();
                break;
        }
    }

    /**
     * The read and battery subscriptions are each enabled only in STATE_READY with both service
     * and characteristic present; otherwise the flag is cleared so unRegister will not try to
     * disable it. The refreshed broadcast may call this up to three times.
     */
    private void setNotify(boolean isChecked) {
        if (mState == STATE_READY && mReadService != null
                && mReadCharacteristic != null) {
            mNotifyReader = isChecked;
            mReadService.enableNotification(mNotifyReader, mReadCharacteristic);
        } else {
            mNotifyReader = false;
        }
        if (mState == STATE_READY && mBatteryService != null
                && mBatteryCharacteristic != null) {
            mNotifyBattery = isChecked;
            mBatteryService.enableNotification(mNotifyBattery,
                    mBatteryCharacteristic);
        } else {
            mNotifyBattery = false;
        }

    }

    /**
     * Same rules as setNotify, but for indications, using the indicate flags.
     */
    private void setIndicate(boolean isChecked) {
        if (mState == STATE_READY && mReadService != null
                && mReadCharacteristic != null) {
            mIndicateReader = isChecked;
            mReadService.enableIndication(mIndicateReader, mReadCharacteristic);
        } else {
            mIndicateReader = false;
        }
        if (mState == STATE_READY && mBatteryService != null
                && mBatteryCharacteristic != null) {
            mIndicateBattery = isChecked;
            mBatteryService.enableIndication(mIndicateBattery,
                    mBatteryCharacteristic);
        } else {
            mIndicateBattery = false;
        }

    }

    /**
     * The adapter is taken once, when the receiver is created; every event sent to the handler is
     * handled on the main thread.
     */
    private final BroadcastReceiver GattStatusReceiver = new BroadcastReceiver() {
        public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the adapter turns off, the activity closes through MSG_DISCONNECT.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                if (!bluetoothAdapter.isEnabled()) {
                    handler.sendEmptyMessage(MSG_DISCONNECT);
                }
            }
            if (intent.getAction().equals(
                    "com.broadcom.gatt.connection_state")) {
                String address = intent
                        .getStringExtra("ADDRESS");
                // Only the state of this device's address changes mState; a disconnect shows a
                // toast and closes the activity.
                if (address.equals(mAddress)) {
                    mState = (intent.getBooleanExtra(
                            "CONNECTED", false) ? STATE_CONNECTED
                            : STATE_DISCONNECTED);
                    if (mState == STATE_DISCONNECTED) {
                        DialogUtil.showToast(BindMonitorQuipMentActivity.this,
                                R.string.device_disconnect);
                        handler.sendEmptyMessage(MSG_DISCONNECT);
                    }
                }
            } else if (intent.getAction().equals(
                    "com.broadcom.gatt.refreshed")) {
                // The state is set to ready before the lookups so the state checks in setNotify
                // and setIndicate pass. All three lookups use mWriteServer under mServiceUuid.
                mState = STATE_READY;
                mCharacteristic = mWriteServer.getCharacteristic(
                        mServiceUuid, mCharUuid);
                if (mCharacteristic != null) {
                    // The identity command goes out before the reads and subscriptions.
                    if (!isVerifySuccess) {
                        verifyIdentify();
                    }
                    if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mWriteServer.readCharacteristic(mCharacteristic);
                    }
                    if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        setNotify(true);
                    } else if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {

                    }
                }

                mReadCharacteristic = mWriteServer.getCharacteristic(
                        mServiceUuid, UUID.fromString(UUIDNOTIFY));
                if (mReadCharacteristic != null) {
                    if ((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mWriteServer.readCharacteristic(mReadCharacteristic);
                    }
                    if ((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        setNotify(true);
                    } else if ((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        setIndicate(true);

                    }
                }

                mBatteryCharacteristic = mWriteServer.getCharacteristic(
                        mServiceUuid, UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"));
                if (mBatteryCharacteristic != null) {
                    if ((mBatteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mWriteServer.readCharacteristic(mBatteryCharacteristic);
                    }
                    if ((mBatteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        setNotify(true);
                    } else if ((mBatteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        setIndicate(true);

                    }
                }
            } else if (intent.getAction().equals("com.broadcom.gatt.read")) {
                // The raw value is passed to the handler instead of being parsed here, so
                // parseDate always runs on the main thread.
                byte[] mNotifyValue = intent
                        .getByteArrayExtra("VALUE");
                Message msg = handler.obtainMessage();
                msg.what = MSG_PARSEBULUEDATA;
                msg.obj = mNotifyValue;
                handler.sendMessage(msg);
            }
        }
    };


}
