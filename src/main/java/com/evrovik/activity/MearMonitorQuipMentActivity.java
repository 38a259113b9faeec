/*
 * Runs the screen that talks to a Bluetooth LE measuring device and then hands the user on to a
 * sync screen. A broadcast receiver turns Bluetooth and GATT intents into handler messages, so
 * parsing, dialogs and finishing happen in handleMessage on the handler's thread. Incoming values
 * go through parseDate, which matches hex prefixes to move through an identity check and a history
 * download. Replies are written back through send on mCharacteristic. History bytes collect in
 * record_bytes until a frame ending in 5 arrives, and are then cut into 6-byte records. unRegister
 * tears down the receiver and notifications once, whether it is reached from the sync hand-off or
 * from onDestroy.
 */
package com.evrovik.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.blueTooth.GattAppService;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.mode.PeakFlowData;
import com.evrovik.util.DataUtils;
import com.evrovik.util.DialogUtil;
import com.evrovik.view.CommonDialog;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.UUID;

public class MearMonitorQuipMentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set when a history header with a nonzero count, or any other fd85 frame after verification,
     * is seen; while true, incoming frames are copied into record_bytes.
     */
    private boolean startAdd;

    /**
     * Address of the target device, taken from the application's equipment data; connection-state
     * broadcasts for any other address, or when this is null, are ignored.
     */
    private String mAddress;
    /**
     * Intent extra keys; EXTRA_ADDR is also the key read from connection-state broadcasts.
     */
    public static final String EXTRA_ADDR = "ADDRESS";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_SERVICE = "SERVICE";
    public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";

    private AlertDialog confirmDialog;
    /**
     * Handler message codes; MSG_PARSEBULUEDATA carries the raw byte array in msg.obj.
     */
    private static final int MSG_PARSEBULUEDATA = 0x88;
    private static final int MSG_BIND_SUCCESS = 0x12;
    private static final int MSG_DISCONNECT = 0x11;
    private static final int MSG_DISSMISS = 0x13;
    /**
     * Values stored in mState; setNotify and setIndicate act only in STATE_READY, which the
     * refreshed broadcast sets.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_READY = 4;

    private String mName;

    private UUID mServiceUuid;


    private UUID mCharUuid;


    private MonitorEquipmentData monitorEquipmentData;

    private CircleImageView iv_device;
    private TextView tv_deviceName;
    private ImageView iv_tick;
    private HeaderView headerView;
    private Button btn_start;
    private CommonDialog commonDialog;
    /**
     * Set when a reply starting fd8a0d arrives; until then parseDate handles only the identity
     * frames, and each refreshed broadcast sends the identity command again.
     */
    private boolean isVerifySuccess = false;
    private boolean isConfirmIdentity = false;
    private boolean isgetMac = false;

    private GattAppService mWriteServer;
    private GattAppService mReadService;
    private GattAppService mBatteryService;

    private BluetoothGattCharacteristic mCharacteristic;
    private BluetoothGattCharacteristic mBatteryCharacteristic;
    private BluetoothGattCharacteristic mReadCharacteristic;

    private int mState;

    /**
     * Record which subscriptions were switched on, so unRegister only switches off what was
     * enabled.
     */
    private boolean mNotifyReader;
    private boolean mIndicateReader;
    private boolean mNotifyBattery;
    private boolean mIndicateBattery;
    /**
     * Becomes true when the history transfer ends, either on a zero count or on a frame ending in
     * 5; after that, history frames are no longer parsed.
     */
    private boolean getHistoryDateSuccess;
    /**
     * Number of 6-byte records announced by the fd85 header; it caps how many records are cut from
     * record_bytes.
     */
    private int dateNum;
    private int REQUEST_SYNC = 0x11;
    /**
     * Guards unRegister so the receiver is unregistered at most once; Android throws if
     * unregisterReceiver is called for a receiver that is not registered.
     */
    private boolean isUnregister;
    long deviceTime;

    /**
     * Static, so one value is shared by all instances; init resets it to -1.
     */
    public static int notifyType = -1;

    /**
     * Parsed 6-byte history records; each is inserted at index 0, so the list ends up in the
     * reverse of the order the records sit in record_bytes.
     */
    private ArrayList<byte[]> records = new ArrayList<byte[]>();
    /**
     * Fixed 32767-byte buffer that history payloads are appended into; records_num is its fill
     * position, and appendRecordBytes drops bytes that would not fit.
     */
    private byte[] record_bytes = new byte[32767];

    private int records_num;
    private ArrayList<Integer> times;

    /**
     * Turns Bluetooth and GATT broadcasts into handler messages or characteristic setup; parsing
     * and finishing are posted to handler rather than done inside onReceive.
     */
    private final BroadcastReceiver GattStatusReceiver = new BroadcastReceiver() {
        public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        @Override
        public void onReceive(Context context,
                              Intent intent) {

            // The adapter was switched off, which is treated as a disconnect and closes the
            // screen.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                if (!bluetoothAdapter.isEnabled()) {
                    handler.sendEmptyMessage(MSG_DISCONNECT);
                }
            }
            // An ACL disconnect for any device, not just mAddress, shows a toast and closes the
            // screen.
            if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                DialogUtil.showToast(MearMonitorQuipMentActivity.this, R.string.device_disconnect);
                handler.sendEmptyMessage(MSG_DISCONNECT);
            }

            if (intent.getAction().equals("com.broadcom.gatt.connection_state")) {
                String address = intent.getStringExtra(EXTRA_ADDR);
                // Only the tracked device's state is applied; a false or missing CONNECTED extra
                // counts as a disconnect.
                if (address.equals(mAddress)) {
                    mState = intent.getBooleanExtra("CONNECTED", false) ? STATE_CONNECTED : STATE_DISCONNECTED;
                    if (mState == STATE_DISCONNECTED) {
                        DialogUtil.showToast(MearMonitorQuipMentActivity.this, R.string.device_disconnect);
                        handler.sendEmptyMessage(MSG_DISCONNECT);
                    }
                }

            } else if (intent.getAction().equals("com.broadcom.gatt.refreshed")) {
                // Services were discovered, so the link is usable and setNotify or setIndicate may
                // now act.
                mState = STATE_READY;
                mCharacteristic = mWriteServer.getCharacteristic(mServiceUuid, mCharUuid);
                if (mCharacteristic != null) {
                    // The identity command goes out on every refresh until a verify reply has
                    // arrived.
                    if (!isVerifySuccess) {
                        verifyIdentify();
                    }
                    int property = mCharacteristic.getProperties();
                    if ((property & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mWriteServer.readCharacteristic(mCharacteristic);
                    }

                    if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        setNotify(true);
                    } else if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {

                    }
                }

                // A second characteristic on the same service is read once and subscribed through
                // setNotify or setIndicate, depending on its properties.
                mReadCharacteristic = mWriteServer.getCharacteristic(mServiceUuid, UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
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

                // Looked up under mServiceUuid and handled the same way as the read
                // characteristic.
                mBatteryCharacteristic = mWriteServer.getCharacteristic(mServiceUuid, UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"));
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
                // The raw value is handed to the handler, so parseDate runs there rather than in
                // the receiver.
                byte[] gotData = intent.getByteArrayExtra("VALUE");
                Message msg = handler.obtainMessage();
                msg.what = MSG_PARSEBULUEDATA;
                msg.obj = gotData;
                handler.sendMessage(msg);

            }
        }

    };


    @Override
    protected int getActivityView() {
        return R.layout.activity_mear_pef_equipment;
    }

    /**
     * Bound to the looper of the thread that constructs the activity; it drives every step of the
     * protocol.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires 3000 ms after the bind dialog: if the user has not closed it, the code
                // moves on to the sync screen by itself.
                case MSG_DISSMISS:
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        startSyncActivity();
                    }
                    break;
                case MSG_DISCONNECT:
                    if (commonDialog != null) {
                        commonDialog.dismiss();
                    }
                    finish();
                    break;
                case MSG_BIND_SUCCESS:
                    // Both the positive button and the delayed MSG_DISSMISS lead to
                    // startSyncActivity; the dismissed dialog and the isUnregister flag keep the
                    // second path from opening the sync screen twice.
                    confirmDialog = DialogUtil.showAlertDialog(MearMonitorQuipMentActivity.this, R.string.bindSuccess, new DialogUtil.OnDialogListener<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void aVoid) {
                            startSyncActivity();
                        }

                        @Override
                        public void onNegativeButtonClick(Void aVoid) {

                        }
                    });
                    handler.sendEmptyMessageDelayed(MSG_DISSMISS, 3000);
                    break;
                case MSG_PARSEBULUEDATA:
                    if (msg.obj != null)
                        parseDate((byte[]) msg.obj);
                    break;

            }
        }
    };

    /**
     * Closes the bind dialog, opens SyncDeviceInfoActivity for a result and tears down the
     * Bluetooth listeners; once isUnregister is set, later calls do nothing.
     */
    private void startSyncActivity() {
        if (!isUnregister) {
            confirmDialog.dismiss();
            Intent intent = new Intent(MearMonitorQuipMentActivity.this, SyncDeviceInfoActivity.class);

            startActivityForResult(intent, REQUEST_SYNC);
            unRegister();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result the sync screen returns, this screen closes when it comes back.
        if (requestCode == REQUEST_SYNC) {
            finish();
        }
    }

    private static final String TAG = MearMonitorQuipMentActivity.class.getSimpleName();

    /**
     * Converts a hex command string to bytes with DataUtils.parseHex and writes them to
     * mCharacteristic through mWriteServer; with no characteristic yet, it only shows a toast.
     */
    public void send(String value, boolean show) {
        Log.i(TAG, "准备发送" + value);

        byte[] bytes = DataUtils.parseHex(value);
        if (mCharacteristic == null) {
            Toast.makeText(this, "mCharacteristic is null", Toast.LENGTH_SHORT).show();
        } else {
            mCharacteristic.setValue(bytes);
            mWriteServer.writeCharacteristic(mCharacteristic);
        }
    }


    /**
     * Collects history frames. A frame starting fd8502 carries the record count in byte 3, and a
     * count of zero ends the transfer at once with a toast. Frames are appended to record_bytes
     * until one ends in byte 5, which triggers splitting.
     */
    private void parseHistory(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        String string = DataUtils.valueToHex(value, 0).replace(" ", "");
        if (string.startsWith("fd8502")) {
            byte[] total = DataUtils.arrayCopy(value, 3, 1);
            long num = DataUtils.getNum(DataUtils.getStringArray(total));
            if (num == 0) {
                Toast.makeText(MearMonitorQuipMentActivity.this, R.string.no_history_alert, Toast.LENGTH_SHORT).show();
                getHistoryDateSuccess = true;
                startAdd = false;
                return;
            } else {
                startAdd = true;
            }
        }
        if (!getHistoryDateSuccess) {
            // -3 and -123 are the signed byte values of 0xFD and 0x85, so this matches the fd85
            // header frame; its payload starts after the 4-byte header.
            if (startAdd && value.length >= 4 && value[0] == -3 && value[1] == -123) {
                String[] data_number = DataUtils.getStringArray(value);
                int date_num = 0;
                // Bytes 2 and 3 form a little-endian byte count: for example, 0x0C then 0x00 gives
                // 12 + 0*256 = 12, and 12 / 6 = 2 records.
                for (int i = 2; i < 4; i++) {
                    date_num = (int) (Integer.parseInt(data_number[i], 16) * Math.pow(256, i - 2)) + date_num;
                }
                dateNum = date_num / 6;

                appendRecordBytes(value, 4);
            }
            // Continuation frames that do not start with 0xFD are payload from their first byte.
            if (startAdd && value[0] != -3) {
                appendRecordBytes(value, 0);
            }
            // A last byte of 5 marks the final frame of the transfer.
            if (value[value.length - 1] == 5) {
                // Steps through the buffer 6 bytes at a time, adding records only while fewer than
                // dateNum exist: with dateNum 2, offsets 0 and 6 are taken and stored as [bytes
                // 6..11, bytes 0..5].
                for (int offset = 0; offset + 6 <= record_bytes.length; offset += 6) {
                    if (dateNum > records.size()) {
                        byte[] item = new byte[6];
                        System.arraycopy(record_bytes, offset, item, 0, 6);
                        records.add(0, item);
                    }
                }
                getHistoryDateSuccess = true;
                startAdd = false;
                // Sends a fixed follow-up command once the records are stored and collection is
                // switched off.
                send("FE85010105", false);
            }

        }
    }

    /**
     * Copies value from index from into record_bytes at records_num, clamped to the space left:
     * with records_num 32765 and a 10-byte value from 4, only 2 bytes are copied; a full buffer,
     * or a from past the end, copies nothing.
     */
    private void appendRecordBytes(byte[] value, int from) {
        int length = Math.min(value.length - from, record_bytes.length - records_num);
        if (length <= 0) {
            return;
        }
        System.arraycopy(value, from, record_bytes, records_num, length);
        records_num += length;
    }

    private void parseMedicineCount(byte[] value) {
        byte[] total = DataUtils.arrayCopy(value, 3, 1);
        long num = DataUtils.getNum(DataUtils.getStringArray(total));
    }


    /**
     * Entry point for every received value. It logs the bytes as decimal and hex, then dispatches
     * on the hex prefix: fd8a0d marks the identity as verified, fd8b06 prompts a fb01 reply, and
     * only after verification are fd84 and fd85 frames handled.
     */
    public void parseDate(byte[] value) {
        if (value != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < value.length; i++) {
                sb.append(value[i] + ",");
            }
            Log.i(TAG, "需要解析数组" + sb.toString());
            String string = DataUtils.valueToHex(value).replace(" ", "");
            Log.i(TAG, "获取的十六进制" + string);

            if (string.startsWith("fd8a0d")) {
                isVerifySuccess = true;
            }
            if (string.startsWith("fd8b06") && !isConfirmIdentity) {
                send("fb01", false);
            }

            if (isVerifySuccess) {
                if (string.startsWith("fd8402")) {
                    parseMedicineCount(value);
                    send("FE8A01FF0A", true);
                }
                // A 10-byte fd8506 frame is answered with a fixed command instead of being parsed;
                // any other fd85 frame switches collection on.
                if (string.startsWith("fd8506") && value.length == 10) {
                    send("fe85010205", false);
                } else if (string.startsWith("fd85")) {
                    startAdd = true;
                }

                // The frame that just set startAdd is passed on as well, so parseHistory sees the
                // header itself.
                if (startAdd && !getHistoryDateSuccess) {
                    parseHistory(value);
                }
            }
        }

    }

    /**
     * Sends the fixed identity command; the device's fd8a0d reply, seen in parseDate, sets
     * isVerifySuccess.
     */
    private void verifyIdentify() {
        String CCC = "fe81064d4c4b38383801";
        send(CCC, true);


    }

    /**
     * Sets the service and characteristic UUIDs and the device address before the receiver is
     * registered, since the receiver compares against them; the registrations here are undone in
     * unRegister and onDestroy.
     */
    @Override
    protected void init() {
        super.init();
        mServiceUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        mCharUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
        monitorEquipmentData = EvroVikApplication.getMonitorEquipmentData();
        if (monitorEquipmentData != null) {
            mAddress = monitorEquipmentData.getDevicecode();
        }
        // notifyType is static, so it is cleared here to drop any value left by an earlier
        // instance.
        notifyType = -1;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcom.gatt.connection_state");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(GattStatusReceiver, intentFilter);
        EventBus.getDefault().register(this);
    }

    /**
     * Fills the device picture and name from monitorEquipmentData, restarts the tick animation and
     * keeps the views that later steps toggle.
     */
    @Override
    protected void initView() {


        iv_device = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
        ImageLoader.getInstance().displayImage(monitorEquipmentData.getDeviceimageurl(), iv_device, options);
        iv_tick = (ImageView) findViewById(R.id.iv_tick);
        iv_tick.setImageResource(R.drawable.anim_tick);
        // Stopping first lets start() replay the frame animation from the beginning even if it was
        // already running.
        AnimationDrawable animDrawable = (AnimationDrawable) iv_tick.getDrawable();
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }
        animDrawable.start();

        tv_deviceName = (TextView) findViewById(R.id.tv_intelligence_testing);
        tv_deviceName.setText(monitorEquipmentData.getDevicename());
        headerView = (HeaderView) findViewById(R.id.headerView);
        commonDialog = new CommonDialog(this);
        btn_start = (Button) findViewById(R.id.btn_startMeasure);
    }

    /**
     * A field initializer, so it is built at construction, before initView uses it; an empty or
     * failing URL shows the default circle image.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.circle_default)
            .showImageOnFail(R.drawable.circle_default)
            .considerExifParams(true)
            .build();

    @Override
    protected void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_startMeasure).setOnClickListener(this);
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns notifications on or off for the read and battery characteristics. Each side acts only
     * in STATE_READY with its service and characteristic set; otherwise its flag is forced to
     * false, so unRegister will not try to disable it.
     */
    private void setNotify(boolean enable) {
        if (mState == STATE_READY && mReadService != null && mReadCharacteristic != null) {
            mNotifyReader = enable;
            mReadService.enableNotification(mNotifyReader, mReadCharacteristic);
        } else {
            mNotifyReader = false;
        }

        if (mState == STATE_READY && mBatteryService != null && mBatteryCharacteristic != null) {
            mNotifyBattery = enable;
            mBatteryService.enableNotification(mNotifyBattery, mBatteryCharacteristic);
        } else {
            mNotifyBattery = false;
        }
    }

    /**
     * Follows the same rules as setNotify, but for indications.
     */
    private void setIndicate(boolean enable) {
        if (mState == STATE_READY && mReadService != null && mReadCharacteristic != null) {
            mIndicateReader = enable;
            mReadService.enableIndication(mIndicateReader, mReadCharacteristic);
        } else {
            mIndicateReader = false;
        }

        if (mState == STATE_READY && mBatteryService != null && mBatteryCharacteristic != null) {
            mIndicateBattery = enable;
            mBatteryService.enableIndication(mIndicateBattery, mBatteryCharacteristic);
        } else {
            mIndicateBattery = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Unregisters the receiver, switches off any notification or indication still flagged on, then
     * drops the service references. It is reached from startSyncActivity and onDestroy, and
     * isUnregister makes the second call do nothing.
     */
    private void unRegister() {
        if (!isUnregister) {
            unregisterReceiver(GattStatusReceiver);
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
                    mBatteryService.enableNotification(false, mBatteryCharacteristic);
                }
                if (mIndicateBattery) {
                    mBatteryService.enableIndication(false, mBatteryCharacteristic);
                }
                mNotifyBattery = false;
                mIndicateBattery = false;
            }
            mReadService = null;
            mBatteryService = null;
            isUnregister = true;
        }
    }

    /**
     * Calls unRegister in case the sync hand-off never ran, and always unregisters from EventBus
     * to balance init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
        setResult(0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_startMeasure:
                // Sends a fixed command string through ConnectLungEquipmentActivity's static
                // sender, then hides the start button and shows the bottom tip.
                ConnectLungEquipmentActivity.sendMessageHandle("ac3132333435363738393031323334300700190064012c12ae");
                changeUiToStart();
                break;
            default:
                break;
        }
    }

    private void changeUiToStart() {
        findViewById(R.id.iv_bottomTip).setVisibility(View.VISIBLE);
        btn_start.setVisibility(View.GONE);

    }

    /**
     * EventBus delivers this on the main thread; a nonzero pef result closes the screen, while
     * zero keeps the measuring state shown.
     */
    public void onEventMainThread(PeakFlowData peakFlowData) {
        if (peakFlowData.pef != 0) {
            finish();
        } else {
            changeUiToStart();
        }

    }
}
