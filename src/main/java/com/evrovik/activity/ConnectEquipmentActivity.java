/*
 * Scans for Bluetooth LE devices and either shows them in a selection dialog (no device bound yet)
 * or reconnects automatically to the bound device by matching its Bluetooth name, then confirms
 * the device by writing an identity command and waiting for the matching reply. Found devices
 * arrive through onLeScan and the device_found broadcast; both fill mDeviceAdapter and post
 * MSG_SHOW_DIALOG to mHandler, which drives the dialog or connectDevice. Two bindings to
 * GattAppService are kept: mWriteServer connects, reads and writes characteristics, while
 * mReadService switches notifications and indications. A ten-second MCountDownTimer bounds each
 * scan and each connection attempt, and the shared flags isScanOver, isstartConnected, mState and
 * isVerifySuccess decide what each message does.
 */
package com.evrovik.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.adapter.DeviceAdapter;
import com.evrovik.blueTooth.GattAppService;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.util.DataUtils;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.MCountDownTimer;
import com.evrovik.view.SelectBluetoothEquipmentDialog;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.UUID;

/**
 * 连接智能设备界面
 * 
 */
public class ConnectEquipmentActivity extends BaseActivity implements
		View.OnClickListener, BluetoothAdapter.LeScanCallback {
	private HeaderView headerView;
	private CircleImageView civ_intelligence_photo;
	private TextView tv_unknow_intelligence;
	private TextView tv_connect_status;
	private TextView tv_deviceName;
	private Button btn_scan_again;
	private ImageView iv_tick;
	private ProgressBar pb_loading;
	private static final int MSG_TIME = 1;
	private static final int MSG_SHOW_DIALOG = 2;
	/**
	 * Measured in seconds; initTimer multiplies it by 1000, so each scan or connection attempt
	 * lasts 10000 ms.
	 */
	private final int TOTAL_WAIT_TIME = 10;
	private static final int MSG_CONNECT_SUCCRSS = 3;
	private static final int MSG_PARSEBULUEDATA = 0x88;
	private BluetoothAdapter bluetoothAdapter;
	private MonitorEquipmentData monitorEquipmentData;
	/**
	 * Read once in init; it chooses between the selection dialog and automatic reconnect, and
	 * between the bind and sync screens after verification.
	 */
	private boolean isBinding;// 判断是否绑定过设备
	private DeviceAdapter mDeviceAdapter;// 扫描到的设备适配器
	private SelectBluetoothEquipmentDialog selectBluetoothEquipmentDialog;// 选择蓝牙设备的对话框
	private boolean isstartConnected;//是否已开始连接
	private int time;// 连接计数器
	private MCountDownTimer timer;// 倒计时
	private final int REQUEST_BIND =0x11;//绑定请求码
	/**
	 * Static, so its value outlives this screen. startScan sets it false, while stopScan and
	 * connectDevice set it true; while it is true, newly found devices are ignored and a Bluetooth
	 * re-enable does not restart scanning.
	 */
	public static boolean isScanOver;//是否扫描结束

    /**
     * mReadServiceConnection connects to this address only when it is non-empty.
     */
    private String mAddress;
    private GattAppService mReadService;
    /**
     * Becomes CONNECTING when either service binds, CONNECTED or DISCONNECTED from
     * connection_state broadcasts for the stored device code, and READY on the refreshed
     * broadcast. setNotify and setIndicate act only in READY, and the values are only compared for
     * equality.
     */
    private int mState;

    /**
     * These two flags record what was actually enabled, so onDestroy disables only those.
     */
    private boolean mNotifyReader;
    private boolean mIndicateReader;
    /**
     * Public and static, so it stays reachable beyond this instance; cleared on service disconnect
     * and in onDestroy.
     */
    public static GattAppService mWriteServer;
    /**
     * Write characteristic ffe3 and read characteristic ffe2, both looked up under service ffe1
     * when the refreshed broadcast arrives.
     */
    private BluetoothGattCharacteristic mCharacteristic;
    private BluetoothGattCharacteristic mReadCharacteristic;
    

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_READY = 4;
    private static final String TAG = ConnectEquipmentActivity.class.getSimpleName();

    public static final String EXTRA_ADDR = "ADDRESS";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_SERVICE = "SERVICE";
	public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";

	/**
	 * Cached in memory and on disk; circle_default is shown when the image URL is empty or loading
	 * fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default)
			.considerExifParams(true).build();

	@Override
	protected int getActivityView() {
		return R.layout.activity_connect_equipment;
	}

	@Override
	protected void init() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		monitorEquipmentData = EvroVikApplication.getMonitorEquipmentData();
		// monitorEquipmentData is dereferenced here, so it must be non-null by this point, even
		// though initView checks it again.
		isBinding = monitorEquipmentData.isBind();
		mDeviceAdapter = new DeviceAdapter(this);
        // The same intent is bound twice with different ServiceConnections; each callback stores
        // the service it receives in its own field. The receiver is registered in between.
        Intent bindIntent = new Intent(this, GattAppService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcom.gatt.device_found");
        intentFilter.addAction("com.broadcom.gatt.connection_state");
        intentFilter.addAction("com.broadcom.gatt.refreshed");		
        intentFilter.addAction("com.broadcom.gatt.read");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(GattDeviceReceiver, intentFilter);
        bindService(bindIntent, mReadServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 注册广播，得到扫到的所有蓝牙设备
	 */
    private final BroadcastReceiver GattDeviceReceiver = new BroadcastReceiver() {
    	// Fields of the receiver, reassigned on every refreshed broadcast.
    	UUID mServiceUuid;
    	UUID mCharUuid;
        public void onReceive(Context context, Intent intent) {
            // These extras only mean something for device_found; for other actions they come back
            // null or default to 0.
            BluetoothDevice device = intent.getParcelableExtra("DEVICE");
            final int rssi = intent.getIntExtra("RSSI", 0);
        	final int source = intent.getIntExtra("SOURCE", 0);
            final BluetoothDevice ddv = device;
        	// When the adapter turns back on, LE scanning resumes unless the scan has already
        	// ended; when it turns off, a toast is shown and the screen closes.
        	if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
    		if(bluetoothAdapter.isEnabled()){
    			if (!isScanOver) 
					bluetoothAdapter.startLeScan(ConnectEquipmentActivity.this);
    		}else{
    			DialogUtil.showToast(ConnectEquipmentActivity.this, R.string.buletooth_disconnect);
    			finish();
    		}
    	}
        	
        if ("com.broadcom.gatt.device_found".equals(intent.getAction())) {
            ConnectEquipmentActivity.this.runOnUiThread(new Runnable() {
				public void run() {
                	// Runs on the UI thread because it touches the adapter and, through the
                	// handler, the dialog. Unnamed devices are skipped, and nothing is added once
                	// the scan is over.
                	if((!isScanOver)&&(!TextUtils.isEmpty(ddv.getName())))
                	{
                	mDeviceAdapter.addDevice(ddv, rssi, source);
                	mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                	}
                }
            });
        }
        
        if (intent.getAction().equals("com.broadcom.gatt.connection_state")) {
            final String addr = intent.getStringExtra(EXTRA_ADDR);
            // Connection events for any address other than the stored device code are ignored.
            if (addr.equals(monitorEquipmentData.getDevicecode()))
            {
            	mState = intent.getBooleanExtra("CONNECTED", false) ? STATE_CONNECTED
                        : STATE_DISCONNECTED;
            	
            	if (mState == STATE_DISCONNECTED) 
            	{
            		ToastUtil.showToast(ConnectEquipmentActivity.this, getString(R.string.device_disconnect));
            	}
            }
        } else if (intent.getAction().equals("com.broadcom.gatt.refreshed")) 
        	{
	                // READY must be set before setNotify/setIndicate below, since both do nothing
	                // in any other state.
	                mState = STATE_READY;
	                mServiceUuid=UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");//写服务
	            	mCharUuid=UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");//写特征
	            	mCharacteristic = mWriteServer.getCharacteristic(mServiceUuid,mCharUuid);
	            	if(mCharacteristic != null)
	            	{
	            		// The identity command is written only until one valid reply has been
	            		// seen; its answer comes back through the read broadcast.
	            		if(!isVerifySuccess)//没有验证成功，则验证设备
	            			verifyIdentify();//验证设备唯一性
	        			// Property flags form a bitmask, so each capability is tested by AND-ing
	        			// with its bit.
	        			if((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0)//设备能读
	        			{
	        				mWriteServer.readCharacteristic(mCharacteristic);
	        			}
	        			if((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)!= 0)
	        			{
	        				setNotify(true);
	        			}
	        			else if((mCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)!= 0)
	        			{
	        			}
	            	}
	            	
	            	// Notification is preferred; indication is requested only when the
	            	// characteristic cannot notify.
	            	mReadCharacteristic = mWriteServer.getCharacteristic(mServiceUuid,UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));//读特征
	        			if(mReadCharacteristic!= null) 
	        			{
	        				if((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0)//设备能读
	        				{
	        					mWriteServer.readCharacteristic(mReadCharacteristic);
	        				}
	        				if((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)!= 0)
	        				{
	        					setNotify(true);
	        				}
	        				else if((mReadCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)!= 0)
	        				{
	        					setIndicate(true);
	        				}
	        		}
        	} else if (intent.getAction().equals("com.broadcom.gatt.read"))
        	{
        		// The raw bytes are handed to mHandler, so the reply is parsed on the main thread
        		// in MSG_PARSEBULUEDATA.
        		byte[] value = intent.getByteArrayExtra("VALUE");
        		Message msg = ConnectEquipmentActivity.this.mHandler.obtainMessage();
        		msg.what=MSG_PARSEBULUEDATA;
        		msg.obj=value;
        		ConnectEquipmentActivity.this.mHandler.sendMessage(msg);
        	}
        }
    };
    
    private final ServiceConnection mReadServiceConnection = new ServiceConnection() {//连接读所选的服务
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mReadService = ((GattAppService.LocalBinder) rawBinder).getService();
            // If the service fails to initialise, the screen closes.
            if (!mReadService.init()) {
            	finish();
            } else {
                mState = STATE_CONNECTING;
                if (!TextUtils.isEmpty(mAddress))
                	mReadService.connect(mAddress);
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            mReadService = null;
        }
    };
    
    private final ServiceConnection mServiceConnection = new ServiceConnection() {//连接选择的设备
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // Stored in the static field.
            mWriteServer = ((GattAppService.LocalBinder) rawBinder).getService();
            if (!mWriteServer.init()) {
            	finish();
            } else 
                mState = STATE_CONNECTING;
        }

        public void onServiceDisconnected(ComponentName classname) {
            mWriteServer = null;
            // Losing the service is reported to the user as a device disconnect.
            ToastUtil.showToast(ConnectEquipmentActivity.this, getString(R.string.device_disconnect));
        }
    };
    
    private boolean isVerifySuccess = false;
    /**
     * Writes a fixed hex command through send; MSG_PARSEBULUEDATA checks the reply.
     */
    private void verifyIdentify() {
		send("fe81064d4c4b38383801",true);
	}

	
	/**
	 * DataUtils.parseHex turns the hex text into bytes. When the write characteristic has not been
	 * found yet, a toast is shown and nothing is written.
	 */
	public void send(String sub,boolean isShoProgress) {
		Log.i(TAG, "准备发送"+sub);
		byte[] value = DataUtils.parseHex(sub);
		if (mCharacteristic == null) {
			Toast.makeText(this, "mCharacteristic is null", Toast.LENGTH_SHORT).show();
		} else {
			mCharacteristic.setValue(value);
			mWriteServer.writeCharacteristic(mCharacteristic);
		}
	}
	
	private void setNotify(boolean enable) {
        // If the link is not READY or the service or characteristic is missing, the flag is
        // cleared, so onDestroy will not try to disable anything.
        if ((mState != STATE_READY) || (mReadService == null) || (mReadCharacteristic == null))
        {
            mNotifyReader = false;
        }
        else 
        {
            mNotifyReader = enable;
            mReadService.enableNotification(mNotifyReader, mReadCharacteristic);
        }
    }
	
	private void setIndicate(boolean enable) {
        if ((mState != STATE_READY) || (mReadService == null) || (mReadCharacteristic == null))
        {
            mIndicateReader = false;
        }
        else 
        {
            mIndicateReader = enable;
            mReadService.enableIndication(mIndicateReader, mReadCharacteristic);
        }
    }

	@Override
	protected void initView() {
		civ_intelligence_photo = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
		ImageLoader.getInstance().displayImage(monitorEquipmentData.getDeviceimageurl(), civ_intelligence_photo, options);
		headerView = (HeaderView) findViewById(R.id.headerView);
		btn_scan_again = (Button) findViewById(R.id.btn_scan_again);
		btn_scan_again.setVisibility(View.GONE);
		tv_unknow_intelligence = (TextView) findViewById(R.id.tv_unknow_intelligence);
		tv_connect_status = (TextView) findViewById(R.id.tv_connect_status);
		tv_deviceName = (TextView)findViewById(R.id.tv_intelligence_testing);
		if(monitorEquipmentData!=null)
			if(!TextUtils.isEmpty(monitorEquipmentData.getDevicename()))
				tv_deviceName.setText(monitorEquipmentData.getDevicename());
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		iv_tick = (ImageView) findViewById(R.id.iv_tick);
		// The tick animation is stopped if it is running, then started, so it always plays from
		// the beginning.
		iv_tick.setImageResource(R.drawable.anim_tick);
		AnimationDrawable am = (AnimationDrawable) iv_tick.getDrawable();
		if (am.isRunning()) {
			am.stop();
		}
		am.start();
		/** 加载后就开始扫描设备 **/
		startScan();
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
		btn_scan_again.setOnClickListener(this);
		tv_unknow_intelligence.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_unknow_intelligence://智能设备说明
			Intent i = new Intent(this, InstructionActivity.class);
			startActivity(i);
			break;
		case R.id.btn_scan_again:
			// Clearing this makes the next timer expiry end the scan instead of reporting a failed
			// connection.
			isstartConnected = false;
			/** 重新扫描 **/
			startScan();
			break;
		default:
			break;
		}
	}

	/**
	 * 扫描连接设备（根据对话框的点击监听获取扫描到的蓝牙设备,调用连接方法）。
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 倒计时结束 **/
			case MSG_TIME:
				// Posted by the timer's onStop. With no connection started, the timeout just ends
				// the scan; otherwise, if the device is not connected, a failure toast is shown
				// and the write service disconnects.
				time=0;
				if (!isstartConnected) {
					stopScan();//停止扫描
				} else {
					if (mState != STATE_CONNECTED) {
						/** 表示正在试图连接 **/
						ToastUtil.showToast(ConnectEquipmentActivity.this, getString(R.string.connect_fail));
						if(mWriteServer!=null)
							mWriteServer.disconnect();
					}
				}
				break;
			/** 显示蓝牙设备选择对话框 **/
			case MSG_SHOW_DIALOG:
				// Late messages queued after the scan ended are dropped.
				if (!isScanOver)
					refreshFoundDevice();
				break;
				
			case MSG_CONNECT_SUCCRSS:
				// Ignored unless a connection attempt has started. The next screen is chosen by
				// isBinding, and its result reaches onActivityResult, which closes this screen.
				if(isstartConnected)
				{
					if ((selectBluetoothEquipmentDialog != null)
							&&(selectBluetoothEquipmentDialog.isShowing()))
							selectBluetoothEquipmentDialog.dismiss();
					Intent intent;
					if(!isBinding)
						intent = new Intent(ConnectEquipmentActivity.this,BindMonitorQuipMentActivity.class);
					else
						intent = new Intent(ConnectEquipmentActivity.this,SyncDeviceInfoActivity.class);
					startActivityForResult(intent, REQUEST_BIND);
					// Marks the scan over and cancels the pending timer, so the timeout branch
					// does not fire afterwards.
					stopScan();
				}
				break;
				
			case MSG_PARSEBULUEDATA:
				// Only the identity reply ("fd8a0d…", as the bind and sync screens read it) verifies the device.
				if(!isVerifySuccess && msg.obj != null && DataUtils.valueToHex((byte[]) msg.obj).replace(" ", "").startsWith("fd8a0d"))
				{
					mHandler.sendEmptyMessage(MSG_CONNECT_SUCCRSS);
					// Once verified, notification and indication on the write characteristic are
					// switched off. Setting the flag makes later replies fall through, and stops
					// verifyIdentify from being sent again on a new refresh.
					mReadService.enableNotification(false, mCharacteristic);
					mReadService.enableIndication(false, mCharacteristic);
					isVerifySuccess = true;
				}
				break;
			}
		}
	};
	
	//刷新页面
	private void refreshFoundDevice() {
		
		// Unbound case: one dialog is created and reused, and handed the write service when it
		// exists. Bound case: a connection is tried each time a device is found. For example, if A
		// and then the bound device B are found, the first call finds no name match, while the
		// second connects.
		if(!isBinding){
			if (selectBluetoothEquipmentDialog == null) {
				selectBluetoothEquipmentDialog = new SelectBluetoothEquipmentDialog(this, mDeviceAdapter);
			}
			if(mWriteServer!=null)
				selectBluetoothEquipmentDialog.setmWriteServer(mWriteServer);
			if (!selectBluetoothEquipmentDialog.isShowing()) {
				selectBluetoothEquipmentDialog.show();
			}
		}else{
			connectDevice();
		}
		tv_connect_status.setVisibility(View.INVISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		// Called for every found device, so the progress bar stays visible while the list grows.
		time=0;
	}

	/**
	 * 获取选择的蓝牙设备连接
	 */
	public void connectDevice() {
		if (isBinding) {
			for (int i = 0; i < mDeviceAdapter.getCount(); i++) {
				// Matching uses the stored Bluetooth name, but the connection uses the stored
				// device code.
				if(monitorEquipmentData.getBluetoothname().equals(mDeviceAdapter.getName(i))){
					if(mWriteServer!=null)
					{
						mWriteServer.connect(monitorEquipmentData.getDevicecode());
						isstartConnected = true;
					}
					break;
				}
			}
		} else
			isstartConnected = true;
		// Once an attempt starts, scanning stops, the scan timer is cancelled and a fresh
		// ten-second connection timer begins, whose expiry MSG_TIME treats as a failed connection.
		if (isstartConnected) {
			isScanOver = true;
			bluetoothAdapter.stopLeScan(this);
			timer.cancel();
			btn_scan_again.setVisibility(View.GONE);
			pb_loading.setVisibility(View.VISIBLE);
			tv_connect_status.setVisibility(View.INVISIBLE);
			time=0;
			/** 开启倒计时 **/
			initTimer();
		}
	}

	/** 启动计时器 **/
	private void initTimer() {
		// 10 × 1000 = 10000 ms total with 1000 ms ticks. Only onStop does anything. Each call
		// creates a new timer, and the field keeps only the latest for cancel.
		timer = new MCountDownTimer(TOTAL_WAIT_TIME * 1000, 1000);
		timer.start();
		timer.setOnCountDownListener(new MCountDownTimer.OnCountDownListener() {

			@Override
			public void onTick(long second) {
			}

			@Override
			public void onStop() {
				mHandler.sendEmptyMessage(MSG_TIME);
			}
		});
	}

	public void stopScan() {
		isScanOver = true;
		bluetoothAdapter.cancelDiscovery();
		bluetoothAdapter.stopLeScan(this);
		// The not-found text appears only when no named device was collected.
		if(mDeviceAdapter.getCount()==0)
		{
			tv_connect_status.setVisibility(View.VISIBLE);
			tv_connect_status.setText(R.string.str_not_found);
		}
		btn_scan_again.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		iv_tick.setVisibility(View.GONE);
		// The tick is shown only when the connection_state broadcast reported a connection.
		if(mState==STATE_CONNECTED)
		{
			iv_tick.setVisibility(View.VISIBLE);
			tv_connect_status.setVisibility(View.INVISIBLE);
		}else if(isstartConnected)
		{
			
		}
		timer.cancel();
		time=0;
	}

	/** 扫描设备 **/
	private void startScan() {
		// The list is cleared so a rescan starts empty, and isScanOver is cleared before scanning
		// so early callbacks are not dropped.
		mDeviceAdapter.clear();
		isScanOver = false;
		bluetoothAdapter.startLeScan(this);
		tv_connect_status.setVisibility(View.INVISIBLE);
		btn_scan_again.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);
		iv_tick.setVisibility(View.GONE);
		initTimer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the bind or sync screen closes this one.
		if(requestCode==REQUEST_BIND)
			finish();
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		// Moves to the UI thread before touching the adapter. The source is always 0 here, unlike
		// devices from the broadcast, which carry their own SOURCE.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if((!isScanOver)&&(!TextUtils.isEmpty(device.getName())))
				{
					mDeviceAdapter.addDevice(device, rssi, 0);
					mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
				}
			}
		});
	}  

	@Override
	protected void onResume() {
		super.onResume(); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds the write service first, then stops scanning, unregisters the receiver, and
		// switches off only the notification and indication that were enabled, before unbinding
		// the read service and clearing the static reference.
		unbindService(mServiceConnection);
		stopScan();
		unregisterReceiver(GattDeviceReceiver);
        if ((mReadService != null) && (mCharacteristic != null))
        {
            if (mNotifyReader)
            {
                mReadService.enableNotification(false, mCharacteristic);
            }
            if (mIndicateReader)
            {
                mReadService.enableIndication(false, mCharacteristic);
            }

            mNotifyReader = false;
            mIndicateReader = false;
        }
		unbindService(mReadServiceConnection);
		mWriteServer = null;
	}

}
