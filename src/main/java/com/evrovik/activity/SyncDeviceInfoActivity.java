/*
 * Drives a Bluetooth LE sync session with a monitoring device and shows its time, battery level,
 * remaining count and monthly use. The bound GATT services report connection, service refresh and
 * read events as broadcasts. GattStatusReceiver looks up characteristics on the shared write
 * service, sends the identity command, enables notification and posts every read value to the
 * handler, so parseDate handles it on the main thread. parseDate matches each packet's hex prefix
 * and answers with the next command, so device replies form a chain: battery reply, history
 * request, history packets gathered into records, upload through loadMedicineData, server reply in
 * onEventMainThread, then a command whose fd8801 reply sets the device clock. The history flags
 * and buffers are shared by parseDate, parseHistory and parseMedicineAddStyle, and are cleared
 * before each history request.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.blueTooth.GattAppService;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.mode.SyncDeviceInfoModel;
import com.evrovik.request.SyncDeviceInfoRequest;
import com.evrovik.util.DataUtils;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.TimeUtil;
import com.evrovik.view.CommonDialog;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * @desc 智能测试界面同步数据
 */
public class SyncDeviceInfoActivity extends BaseActivity {
    /**
     * 没连接
     */
    private static final int STATE_DISCONNECTED = 0;
    /**
     * 连接中
     */
    private static final int STATE_CONNECTING = 1;
    /**
     * 已连接
     */
    private static final int STATE_CONNECTED = 2;
    /**
     * 准备就绪
     */
    private static final int STATE_READY = 4;

    /**
     * Intent extra keys; only EXTRA_ADDR is read in this class, to match the address carried by
     * connection-state broadcasts.
     */
    public final static String EXTRA_NAME = "NAME";
    public final static String EXTRA_ADDR = "ADDRESS";
    public final static String EXTRA_SERVICE = "SERVICE";
    public final static String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";

    /**
     * Handler message codes; MSG_PARSEBULUEDATA carries the raw byte[] read from the device in
     * msg.obj.
     */
    private static final int MSG_DISCONNECT = 17;
    private static final int MSG_PARSEBULUEDATA = 0x88;
    private static final int MSG_BIND_SUCCESS = 18;
    private static final int MSG_DISSMISS = 19;
    private String mName;
    private String mAddress;
    /**
     * Holds one of the STATE_ constants; setNotify and setIndicate act only when it equals
     * STATE_READY, which only the refreshed broadcast sets.
     */
    private int mState;
    /**
     * Record whether notification or indication was turned on for each service, so onDestroy turns
     * off only what was turned on.
     */
    private boolean mNotifyReader;
    private boolean mIndicateReader;
    private boolean mNotifyBattery;
    private boolean mIndicateBattery;
    /**
     * mReadService and mBatteryService come from the two bindings of GattAppService, while writes
     * and characteristic lookups go through mWriteServer instead.
     */
    private GattAppService mReadService;
    /**
     * The characteristic send writes commands to (mCharUuid, ffe3); it stays null until a
     * refreshed broadcast finds it.
     */
    private BluetoothGattCharacteristic mCharacteristic;
    private GattAppService mBatteryService;
    private BluetoothGattCharacteristic mBatteryCharacteristic;
    private GattAppService mWriteServer;
    private BluetoothGattCharacteristic mReadCharacteristic;
    private UUID mCharUuid;
    private UUID mServiceUuid;

    private static final String TAG = SyncDeviceInfoActivity.class.getSimpleName();
    private HeaderView headerView;
    private TextView tv_sync_data, tv_equipmentTime, tv_equipmentElectricity,
            tv_deviceName,surplusNum,tv_near_month_use;
    /**
     * Time string from the last successful server reply; setDeviceTime writes it to the device
     * after the fd8801 reply.
     */
    private String serverTime;
    private MonitorEquipmentData monitorEquipmentData;
    private SyncDeviceInfoRequest syncDeviceInfoRequest;
    /**
     * Use count sent to the server; replaced by the fd8402 reply and raised by one for each new
     * single record in parseMedicineAddStyle.
     */
    private long drugCount = 0;
    //使用时间记录
    private ArrayList<byte[]> records;
    //使用时间拼凑记录
    private String recordsTimesString;
    //记录实际记录个数
    private byte[] record_bytes = new byte[32767];
    /**
     * Number of bytes filled in record_bytes; parseHistory clamps every copy to the free space, so
     * it never passes 32767, and the fd8a01 branch resets it to 0 before history is requested.
     */
    private int records_num;
    private ArrayList<Integer> times;
    /**
     * Loading dialog shown in initView and dismissed when the server reply arrives or on
     * disconnect.
     */
    private CommonDialog commonDialog;
    private RelativeLayout rl_upload_data;
    /**
     * Low-count alert; MSG_DISSMISS closes it three seconds after it is shown.
     */
    private AlertDialog timeNotNoughDialog;
    //使用次数与时间的个数
    private int dateNum;


    /**
     * Converts the hex text to bytes with DataUtils.parseHex and writes them to mCharacteristic
     * through mWriteServer; until a refreshed broadcast has found that characteristic it only
     * shows a toast and nothing is sent. The boolean argument is not read.
     */
    public void send(final String str, boolean isShowprogress) {
        Log.i(TAG,"准备发送"+str);
        byte[] value = DataUtils.parseHex(str);
        if(mCharacteristic==null){
            Toast.makeText(SyncDeviceInfoActivity.this,"mCharacteristic is null",Toast.LENGTH_SHORT).show();
        }else {

            mCharacteristic.setValue(value);
            mWriteServer.writeCharacteristic(mCharacteristic);
        }

    }

    /**
     * Runs on the main thread, so parsing and view updates triggered by broadcasts happen there,
     * one message at a time in posting order.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Closes the loading dialog before finishing the activity.
                case MSG_DISCONNECT:
                    if (commonDialog != null) {
                        commonDialog.dismiss();
                    }
                    finish();
                    break;
                case MSG_PARSEBULUEDATA:

                    if (msg.obj != null) {
                        byte[] dateString = (byte[]) msg.obj;
                        parseDate(dateString);
                    }

                    break;

                case MSG_DISSMISS:
                    if (timeNotNoughDialog != null && timeNotNoughDialog.isShowing()) {
                        timeNotNoughDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set once the history has been fully read or the device reports no records; while true,
     * parseDate no longer calls parseHistory. The fd8a01 branch clears it before each new history
     * request.
     */
    private boolean getHistoryDateSuccess;
    //是否开始去拼装历史记录段
    private boolean startAdd;

    /**
     * Collects the usage history from a header packet and any number of continuation packets. An
     * fd8502 packet whose count is zero ends the exchange at once and uploads with an empty time
     * list. Otherwise bytes after a four-byte fd85 header, and whole packets not starting with
     * 0xfd, are appended to record_bytes. A packet whose last byte is 5 closes the history: the
     * buffer is cut into 6-byte records, the device is acknowledged and the times are uploaded.
     */
    private void parseHistory(byte[] date) {
        String dateString = DataUtils.valueToHex(date, 0).replace(" ", "");
        if (dateString.startsWith("fd8502")) {
            byte[] length = DataUtils.arrayCopy(date, 3, 1);

            long useCount = DataUtils.getNum(DataUtils.getStringArray(length));

            // No records: stop collecting and upload right away with an empty usage-time string.
            if (useCount == 0) {
                getHistoryDateSuccess = true;
                //所有包解析完成结束
                startAdd = false;
                recordsTimesString = "";
                loadMedicineData();
                return;
            }
            startAdd = true;
        }


        // Once the history is complete, extra packets are ignored here.
        if (!getHistoryDateSuccess) {
            if (startAdd) {
                // -3 and -123 are the signed byte values of 0xfd and 0x85, so this matches any
                // fd85 header packet; bytes 2 and 3 hold the data length, low byte first.
                if (date.length >= 4 && date[0] == -3 && date[1] == -123) {
                    //记下应该几段
                    int num = 0;
                    String dataCountString[] = DataUtils.getStringArray(date);
                    for (int i = 2; i < 4; i++) {
                        // Little-endian sum: for a header fd 85 12 00 the loop gives 0x12 + 0x00 *
                        // 256 = 18 bytes, so dateNum = 18 / 6 = 3 records.
                        num += (int) (Integer.parseInt(dataCountString[i], 16) * Math.pow(0x100, i - 2));
                    }
                    dateNum = num / 6;
                    // Copy only what fits; a full buffer copies zero bytes, so arraycopy never
                    // runs past the end.
                    int count = Math.min(date.length - 4, record_bytes.length - records_num);
                    System.arraycopy(date, 4, record_bytes, records_num, count);
                    //数据实际长度
                    records_num += count;
                }
                // Continuation packets have no header and are appended whole; packets starting
                // with 0xfd are skipped here, so a header is never stored twice.
                if (date.length > 0 && date[0] != -3) {
                    int count = Math.min(date.length, record_bytes.length - records_num);
                    System.arraycopy(date, 0, record_bytes, records_num, count);
                    records_num += count;
                }

            }
            // A trailing byte of 5 marks the last packet. Each full 6-byte chunk becomes a record
            // inserted at the front, so records ends up in reverse arrival order, and chunks
            // beyond dateNum are dropped. With 14 bytes filled and dateNum 2, the chunks at 0 and
            // 6 are taken and the last 2 bytes are ignored.
            if (date.length > 0 && date[date.length - 1] == 5) {
                for (int i = 0; i + 6 <= records_num; i += 6) {
                    if (dateNum > records.size()) {
                        byte[] temp = new byte[6];
                        System.arraycopy(record_bytes, i, temp, 0, 6);
                        records.add(0, temp);
                    }
                }
                // Marked done before acknowledging, so later packets no longer reach parseHistory
                // from parseDate.
                getHistoryDateSuccess = true;
                //所有包解析完成结束
                startAdd = false;
                //发送FE85010105记录历史时间成功
                send("FE85010105", false);
                setGetHistoryTime();
            }
        }
    }

    /**
     * Joins the time of each record, converted by TimeUtil.convertTime, into a comma-terminated
     * list (two records give "t1,t2,"), stores it in recordsTimesString and uploads. An empty
     * records list yields an empty string.
     */
    private void setGetHistoryTime() {
        StringBuffer sbTime = new StringBuffer();
        for (byte[] bs : records) {
            byte[] timeBytes = DataUtils.arrayCopy(bs, 2, 0);
            long usetime = DataUtils.getNum(DataUtils.getStringArray(timeBytes, 0));
            sbTime.append(TimeUtil.convertTime(usetime) + ",");
        }
        recordsTimesString = sbTime.toString();
        loadMedicineData();
    }

    /**
     * 测试界面设置时间
     */
    private void setDeviceTime(String serverTime) {
        // Does nothing until a server time has arrived. The timestamp from TimeUtil.date2TimeStamp
        // is written in hex, its first four byte pairs are reversed and framed, so hex 5f5e1000 is
        // sent as FE8204 00105e5f 02. The hex text needs at least eight digits for the substring
        // calls.
        if (!TextUtils.isEmpty(serverTime)) {
            long l = Long.parseLong(TimeUtil.date2TimeStamp(serverTime, "yyyy-MM-dd HH:mm:ss"));
            String s = Long.toHexString(l);
            String start = s.substring(0, 2);
            StringBuffer sb = new StringBuffer();
            String[] times = new String[4];
            for (int i = 0; i < 8; i += 2) {
                String time = s.substring(i, i + 2);
                times[i / 2] = time;
            }
            String[] stringArray = DataUtils.reverseStringArray(times);
            for (int i = 0; i < stringArray.length; i++) {
                sb.append(stringArray[i]);
            }
            String sendTime = "FE8204" + sb.toString() + "02";
            send(sendTime, true);
        }

    }

    //是否需要系统同步时间
    private void changeToSystemTime(byte[] date) {
        // Reply to the clock write; packets of three bytes or fewer are ignored, a nonzero fourth
        // byte sends FE8301FF03 and a zero sends nothing.
        if (date.length <= 3) {
            return;
        }
        if (date[3] == 0) {

        } else {
            //系统时间
            String time = "FE8301FF03";
            send(time, false);
        }
    }

    private void parsePower(byte[] date) {
        byte[] dateByte = DataUtils.arrayCopy(date, 3, 1);

        tv_equipmentElectricity.setText((int) dateByte[0] + "%");
    }

    private void deviceStartRun() {
    }

    /**
     * Redraws tv_equipmentTime from deviceTime.
     */
    class TimeRunnable implements Runnable {

        @Override
        public void run() {
            tv_equipmentTime.setText(TimeUtil.convertTimeYearMonthDay(deviceTime));
        }
    }

    private TimeRunnable timeRunnable;
    /**
     * Shared by parseTime and TimeRunnable.
     */
    long deviceTime;

    /**
     * Stores the device time in deviceTime and shows it as a date through TimeUtil, removing any
     * pending TimeRunnable from the handler first.
     */
    private void parseTime(byte[] date) {
        byte[] dateByte = DataUtils.arrayCopy(date, 3, 1);
        String[] timeString = DataUtils.getStringArray(dateByte, 0);
        deviceTime = DataUtils.getNum(timeString);
        tv_equipmentTime.setText(TimeUtil.convertTimeYearMonthDay(deviceTime));
        if (handler != null) {
            handler.removeCallbacks(timeRunnable);
        }
        deviceStartRun();
    }


    /**
     * Replaces drugCount with the count from the fd8402 reply; parseMedicineAddStyle adds to it
     * later.
     */
    private void parseMedicineCount(byte[] date) {
        byte[] medicineCountBytes = DataUtils.arrayCopy(date, 3, 1);
        long useMedicineCount = DataUtils.getNum(DataUtils.getStringArray(medicineCountBytes));
        drugCount = useMedicineCount;
    }

    /**
     * Handles a single 10-byte record. If its time equals that of a record already held, nothing
     * changes; otherwise records is replaced by the new record alone, drugCount goes up by one and
     * setGetHistoryTime uploads just that time. parseDate acknowledges with fe85010205 in both
     * cases.
     */
    private void parseMedicineAddStyle(byte[] data) {
        byte[] tempCurrentTime = DataUtils.arrayCopy(data, 3, 1);
        boolean sameTime = false;
        for (int i = 0; i < records.size(); i++) {
            byte[] tempCurrentIndex = DataUtils.arrayCopy(records.get(i), 2, 0);
            byte[] currentIndex = DataUtils.arrayCopy(tempCurrentTime, 2, 0);
            if (DataUtils.getNum(DataUtils.getStringArray(tempCurrentIndex, 0)) == DataUtils.getNum(DataUtils.getStringArray(currentIndex, 0))) {
                sameTime = true;
                break;
            }
        }
        if (sameTime) {

        } else {
            records.clear();
            records.add(0, tempCurrentTime);
            drugCount += 1;
            setGetHistoryTime();
        }
    }

    /**
     * Only a fourth byte of 1 counts as success; then the clock is set from serverTime, which
     * onEventMainThread stores before sending the command that brings this reply.
     */
    private void parseResetMedicine(byte[] date) {
        boolean success = date.length > 3 && date[3] == 1;
        if (success) {
            setDeviceTime(serverTime);
        }
    }

    /**
     * Dispatches each device packet on its hex prefix. The fd8a0d reply sets isVerifySuccess, and
     * every branch inside the isVerifySuccess block is skipped until it does. Several branches
     * send the next command, so the order of replies drives the sync.
     */
    public void parseDate(byte[] date) {
        if (date != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < date.length; i++) {
                sb.append((int) date[i] + ",");
            }
            Log.i(TAG, "需要解析数组" + sb.toString());
            String valueToHex = DataUtils.valueToHex(date).replace(" ", "");
            Log.i(TAG, "获取的十六进制" + valueToHex);
            if (valueToHex.startsWith("fd8a0d")) {
                isVerifySuccess = true;
            }
            //未校验第一步
            //判断是否是校验的内容，包头，长度，msg，校验位 一个包
            if (valueToHex.startsWith("fd8b06") && !isConfirmIdentity) {
                // Answer to an fd8b06 packet while isConfirmIdentity is false.
                send("fb01", false);
            }

            if (isVerifySuccess) {
                if (valueToHex.startsWith("fd8801")) {
                    parseResetMedicine(date);
                }

                if (valueToHex.startsWith("fd8304")) {
                    parseTime(date);
                }
                // Use-count reply: store it, then request the battery level, whose fd8a01 reply
                // continues the chain.
                if (valueToHex.startsWith("fd8402")) {//fd,84,02 重置后的使用次数返回
                    parseMedicineCount(date);
                    send("FE8A01FF0A", true);
                }
                // Only a 10-byte fd8506 packet is treated as a single new record; any other fd85
                // packet starts history collection by setting startAdd.
                if (valueToHex.startsWith("fd8506") && date.length == 10) {
                    parseMedicineAddStyle(date);
                    send("fe85010205", false);
                } else if (valueToHex.startsWith("fd85")) {
                    startAdd = true;
                }

                // Runs in the same call that set startAdd, so a header packet is parsed at once;
                // continuation packets without a prefix reach here while startAdd stays true.
                if (startAdd && !getHistoryDateSuccess) {
                    parseHistory(date);
                }

                if (valueToHex.startsWith("fd8201")) {
                    changeToSystemTime(date);
                }

                /**
                 * 获取剩余电量
                 */
                if (valueToHex.startsWith("fd8a01")) {
                    // Battery reply: show it, request the history, and reset
                    // getHistoryDateSuccess, records_num and records so the new history fills an
                    // empty buffer. The reset follows send, but replies arrive as later handler
                    // messages, so they see the cleared state.
                    parsePower(date);
                    send("FE8501FF05", true);
                    getHistoryDateSuccess = false;
                    records_num = 0;
                    records.clear();
                }

            }
        }
    }

    /**
     * 预习校验
     */
    private void verifyIdentify() {
        // Identity command, sent on each refreshed broadcast until isVerifySuccess is set.
        send("fe81064d4c4b38383801", true);
    }

    private boolean isVerifySuccess = false;
    private boolean isConfirmIdentity = false;
    private boolean isgetMac = false;

    @Override
    protected int getActivityView() {
        return R.layout.activity_sync_device_info;
    }

    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default).considerExifParams(true)
            .build();


    @Override
    protected void init() {
        super.init();
        // UUIDs of the service and of the characteristic commands are written to; the ffe2 and
        // 2a19 characteristics are looked up in the receiver.
        mServiceUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        mCharUuid = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

        // mAddress stays null when no equipment data is held; initView and loadMedicineData expect
        // this data to be present.
        monitorEquipmentData = EvroVikApplication.getMonitorEquipmentData();
        if (monitorEquipmentData != null) {
            mAddress = monitorEquipmentData.getDevicecode();
        }

        Intent rbsService = new Intent(this, GattAppService.class);
        // The same service is bound through two connections; each callback inits its instance and
        // connects to mAddress.
        bindService(rbsService, mReadServiceConnection, BIND_AUTO_CREATE);
        bindService(rbsService, mBatteryServiceConnection, BIND_AUTO_CREATE);
        // Static instance read from ConnectEquipmentActivity; every write, read and characteristic
        // lookup here uses it.
        mWriteServer = ConnectEquipmentActivity.mWriteServer;
        records = new ArrayList<>();
        // Lets onEventMainThread receive SyncDeviceInfoModel results; onDestroy unregisters.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.broadcom.gatt.connection_state");
        filter.addAction("com.broadcom.gatt.refreshed");
        filter.addAction("com.broadcom.gatt.read");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(GattStatusReceiver, filter);
        // Binding completes asynchronously, so these fields are normally still null here and the
        // connect happens in the ServiceConnection callbacks.
        if (mReadService != null) {
            mState = STATE_CONNECTING;
            mReadService.connect(mAddress);
        }
        if (mBatteryService != null) {
            mState = STATE_CONNECTING;
            mBatteryService.connect(mAddress);
        }

    }

    private final ServiceConnection mReadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mReadService = ((GattAppService.LocalBinder) rawBinder).getService();
            // A failed init ends the activity.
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

    private final ServiceConnection mBatteryServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mBatteryService = ((GattAppService.LocalBinder) rawBinder).getService();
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
    protected void initView() {
        ImageView iv_device = (CircleImageView) findViewById(R.id.civ_intelligence_photo);

        // Shows the device picture from its URL, falling back to the default circle image when the
        // URL is empty or loading fails.
        ImageLoader.getInstance().displayImage(monitorEquipmentData.getDeviceimageurl(), iv_device, options);
        headerView = (HeaderView) findViewById(R.id.headerView);
        tv_sync_data = (TextView) findViewById(R.id.tv_sync_data);
        tv_equipmentTime = (TextView) findViewById(R.id.tv_equipmentTime);
        tv_equipmentElectricity = (TextView) findViewById(R.id.tv_equipmentElectricity);
        surplusNum= (TextView) findViewById(R.id.surplusNum);
        tv_near_month_use= (TextView) findViewById(R.id.tv_near_month_use);
        rl_upload_data = (RelativeLayout) findViewById(R.id.rl_upload_data);
        tv_deviceName = (TextView) findViewById(R.id.tv_intelligence_testing);
        if (!TextUtils.isEmpty(monitorEquipmentData.getDevicename())) {
            tv_deviceName.setText(monitorEquipmentData.getDevicename());
        }

        commonDialog = new CommonDialog(SyncDeviceInfoActivity.this);
        commonDialog.show();

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        rl_upload_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SyncDeviceInfoActivity.this, DrugRecordListActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Uploads the use count, the comma-joined usage times and the device details through
     * SyncDeviceInfoRequest; drugCount and recordsTimesString must be set before calling.
     * onEventMainThread handles the SyncDeviceInfoModel result.
     */
    private void loadMedicineData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("monitorcode", monitorEquipmentData.getMonitorcode());
        params.put("usecount", drugCount);
        params.put("usetime", recordsTimesString);
        params.put("devicecode", monitorEquipmentData.getDevicecode());
        params.put("medicinename", monitorEquipmentData.getMedicinename());

        syncDeviceInfoRequest = new SyncDeviceInfoRequest(SyncDeviceInfoActivity.this, params);
        syncDeviceInfoRequest.execute();

    }

    /**
     * EventBus calls this on the main thread for each SyncDeviceInfoModel. On success serverTime
     * is stored first, because the FE8802000008 command sent at the end brings the fd8801 reply
     * that writes that time to the device.
     */
    public void onEventMainThread(SyncDeviceInfoModel model) {
        commonDialog.dismiss();
        if (model.isSuccess) {
            serverTime = model.getTime();
           int  surpluscount = model.getSurpluscount();
            // Negative remaining counts are shown as 0.
            if (surpluscount < 0) {
                surpluscount = 0;
            }
            int monthusecount = model.getMonthusecount();
            surplusNum.setText(String.valueOf(surpluscount));
            // Alert only at exactly 10 or 20 remaining; the handler closes it after 3000 ms.
            if (surpluscount == 10 || surpluscount == 20) {
                timeNotNoughDialog = DialogUtil.showAlertDialog(SyncDeviceInfoActivity.this, getResources().getString(R.string.drug_time_not_enough_alet, surpluscount), null);
                handler.sendEmptyMessageDelayed(MSG_DISSMISS, 3000);
            }
            tv_near_month_use.setText(String.valueOf(monthusecount)+"喷");
            tv_sync_data.setText(R.string.synchronous_data_success);
            send("FE8802000008", true);
        } else {
            tv_sync_data.setText(R.string.synchronous_data_fail);
        }
    }


    /**
     * 收服务通知指示.
     *
     * @param enable 通知启用.
     */
    private void setNotify(final boolean enable) {
        // Is the device still connected?
        if (mState == STATE_READY && mReadService != null && mReadCharacteristic != null) {
            // enable is stored only when the command is actually sent, so the flag matches what
            // onDestroy may need to turn off.
            mNotifyReader = enable;
            mReadService.enableNotification(mNotifyReader, mReadCharacteristic);
        } else {
            mNotifyReader = false;
        }

        // Is the device still connected?
        if (mState == STATE_READY && mBatteryService != null && mBatteryCharacteristic != null) {
            mNotifyBattery = enable;
            mBatteryService.enableNotification(mNotifyBattery, mBatteryCharacteristic);
        } else {
            mNotifyBattery = false;
        }
    }

    /**
     * 收服务指示启用灯.
     *
     * @param enable 指示启用.
     */
    private void setIndicate(final boolean enable) {
        // Is the device still connected?
        if (mState == STATE_READY && mReadService != null && mReadCharacteristic != null) {
            // As in setNotify, the flag is kept only when the command is sent.
            mIndicateReader = enable;
            mReadService.enableIndication(mIndicateReader, mReadCharacteristic);
        } else {
            mIndicateReader = false;
        }

        // Is the device still connected?
        if (mState == STATE_READY && mBatteryService != null && mBatteryCharacteristic != null) {
            mIndicateBattery = enable;
            mBatteryService.enableIndication(mIndicateBattery, mBatteryCharacteristic);
        } else {
            mIndicateBattery = false;
        }
    }

    /**
     * Receives the GATT broadcasts and Bluetooth adapter changes on the main thread; the adapter
     * is fetched once when the receiver is created.
     */
    private final BroadcastReceiver GattStatusReceiver = new BroadcastReceiver() {
        public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Adapter switched off: end the activity and post MSG_DISCONNECT, which closes the
            // loading dialog.
            if ((BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) && (!bluetoothAdapter.isEnabled())) {
                DialogUtil.showToast(SyncDeviceInfoActivity.this, R.string.buletooth_disconnect);
                finish();
                handler.sendEmptyMessage(MSG_DISCONNECT);
            }

            if (intent.getAction().equals("com.broadcom.gatt.connection_state")) {
                final String address = intent.getStringExtra(EXTRA_ADDR);
                // Only events for mAddress change mState.
                if (address.equals(mAddress)) {
                    // new state is connected?
                    mState = intent.getBooleanExtra("CONNECTED", false) ? STATE_CONNECTED : STATE_DISCONNECTED;

                    // Any disconnect ends the session through MSG_DISCONNECT.
                    if (mState == STATE_DISCONNECTED) {
                        DialogUtil.showToast(SyncDeviceInfoActivity.this, R.string.device_disconnect);
                        handler.sendEmptyMessage(MSG_DISCONNECT);

                    }
                }
            } else if (intent.getAction().equals("com.broadcom.gatt.refreshed")) {
                // STATE_READY must be set before setNotify and setIndicate, which do nothing in
                // any other state.
                mState = STATE_READY;

                // get characteristic
                mCharacteristic = mWriteServer.getCharacteristic(mServiceUuid, mCharUuid);
                // Without the write characteristic, neither the identity command nor any later
                // command can be sent.
                if (mCharacteristic != null) {
                    if (!isVerifySuccess) {
                        verifyIdentify();
                    }


                    if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mWriteServer.readCharacteristic(mCharacteristic);
                    }
                    // if supported, set notification
                    if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // On the first refresh mReadCharacteristic and mBatteryCharacteristic are
                        // not yet looked up, so this call only leaves both notify flags false; the
                        // calls below enable them once found.
                        setNotify(true);
                    } else if ((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    }
                }

                // Notification is used when supported, indication only otherwise.
                mReadCharacteristic = mWriteServer.getCharacteristic(mServiceUuid, UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
                if (mReadCharacteristic != null) {
                    if ((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mWriteServer.readCharacteristic(mReadCharacteristic);
                    }
                    // if supported, set notification
                    if ((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {

                        setNotify(true);
                    } else if ((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        setIndicate(true);
                    }
                }

                // Battery level characteristic (2a19), looked up under the same service UUID.
                mBatteryCharacteristic = mWriteServer.getCharacteristic(mServiceUuid, UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"));
                if (mBatteryCharacteristic != null) {
                    if ((mBatteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        mWriteServer.readCharacteristic(mBatteryCharacteristic);
                    }
                    // if supported, set notification
                    if ((mBatteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {

                        setNotify(true);
                    } else if ((mBatteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        setIndicate(true);
                    }
                }
            }else if (intent.getAction().equals("com.broadcom.gatt.read")) {
                // The value goes to the handler instead of being parsed here, so parseDate runs in
                // its own message after onReceive returns, in the order reads arrived.
                final byte[] data = intent.getByteArrayExtra("VALUE");
                Message message=handler.obtainMessage();
                message.what=MSG_PARSEBULUEDATA;
                message.obj=data;
                handler.sendMessage(message);
            }
        }
    };


    /**
     * Cancels the pending upload, stops broadcasts and events, unbinds both services and turns off
     * any notification or indication that was enabled, then drops the service references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (syncDeviceInfoRequest != null) {
            syncDeviceInfoRequest.onCancel();
        }
        setResult(RESULT_CANCELED);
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
                mBatteryService.enableNotification(false, mBatteryCharacteristic);
            }
            if (mIndicateBattery) {
                mBatteryService.enableIndication(false, mBatteryCharacteristic);
            }
            mNotifyBattery = false;
            mIndicateBattery = false;
        }

        // Clears only this activity's field; the static ConnectEquipmentActivity.mWriteServer
        // keeps its instance.
        mWriteServer = null;
        mReadService = null;
        mBatteryService = null;
    }
}
