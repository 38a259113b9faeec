/*
 * Scans for the user's breathing-test meter, connects to it over a classic Bluetooth RFCOMM
 * socket, and parses the reply packets into peak-flow readings. Devices arrive from both the BLE
 * scan callback and a vendor GATT broadcast, and they collect in DeviceAdapter. If the stored
 * equipment is already bound, the device whose name matches is connected automatically; otherwise
 * the user picks one in a dialog and it is bound once it connects. Worker threads report back
 * through the main-thread handler, and bind, unbind and reading results arrive as EventBus events.
 * A 10-second MCountDownTimer limits first the scan and then the connect attempt.
 */
package com.evrovik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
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
import com.evrovik.mode.BindDeviceModel;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.mode.PeakFlowData;
import com.evrovik.mode.UnbindDeviceModel;
import com.evrovik.request.BindBluetoothDeviceRequest;
import com.evrovik.request.UnbindDeviceRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DigitalTrans;
import com.evrovik.util.MCountDownTimer;
import com.evrovik.view.SelectBluetoothEquipmentDialog;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class ConnectLungEquipmentActivity extends BaseActivity implements
		View.OnClickListener, BluetoothAdapter.LeScanCallback {
	public static final String EXTRA_ADDR = "ADDRESS";
	public static final String EXTRA_CHARACTERISTIC = "CHARACTERISTIC";
	public static final String EXTRA_NAME = "NAME";
	public static final String EXTRA_SERVICE = "SERVICE";
	/**
	 * Static so that the static sendMessageHandle has a context for its "no connection" toast; it
	 * is set in init.
	 */
	private static Activity instance;
	public static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";
	public static final String PROTOCOL_SCHEME_RFCOMM = "btspp";
	public static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";
	public static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";
	private DeviceAdapter mDeviceAdapter;
	private static final String TAG = ConnectLungEquipmentActivity.class
			.getSimpleName();
	private HeaderView headerView;
	private Button btn_scan_again;
	private Button btn_rebound;
	private Button btn_unknow_intelligence;
	private TextView tv_connect_status;
	private ProgressBar pb_loading;
	private ImageView iv_tick;
	private TextView tv_deviceName;
	private MonitorEquipmentData monitorEquipmentData;
	private BluetoothAdapter bluetoothAdapter;
	private SelectBluetoothEquipmentDialog selectBluetoothEquipmentDialog;
	private MCountDownTimer timer;
	/**
	 * Length in seconds of each countdown; initTimer multiplies it by 1000, giving a 10000 ms
	 * timer that ticks every second.
	 */
	private final int TOTAL_WAIT_TIME = 10;
	/**
	 * Copied from monitorEquipmentData.isBind() in init. It decides whether a connection leads
	 * straight to measuring or to a bind request first, and a successful unbind sets it to false.
	 */
	private boolean isBinding = true;
	private int time;
	private BindBluetoothDeviceRequest bindBlueRequest;
	private UnbindDeviceRequest unbindDeviceRequest;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.circle_default)
			.showImageOnFail(R.drawable.circle_default)
			.considerExifParams(true).build();
	private int REQUEST_MEASURE = 17;
	/**
	 * While false, devices from either scan source are added and MSG_SHOW_DIALOG is posted;
	 * stopScan and connectDevice set it to true to stop collecting.
	 */
	public static boolean isScanOver;

	private static final int MSG_TIME = 0x01;
	private static final int MSG_SHOW_DIALOG = 0x02;
	private static final int MSG_CONNECT_SUCCRSS = 0x03;
	private static final int MSG_CONNECT_FAIL = 0x04;
	private static final int MSG_BIND_SUCCESS = 0x12;
	private static final int MSG_CONNETED = 0x14;
	private static final int MSG_DISSMISS = 0x13;
	private AlertDialog confirmDialog;
	/**
	 * Built on the UI thread during construction, so every case here runs on the main looper even
	 * when the worker threads post to it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The timer has expired. If a connect was started but mState never reached
			// STATE_CONNECTED, the attempt is reported as failed; if no connect was started, this
			// is simply the end of the scan window.
			case MSG_TIME:
				time = 0;
				if (isstartConnected) {
					if (mState != STATE_CONNECTED) {
						isstartConnected = false;
						ToastUtil.showToast(ConnectLungEquipmentActivity.this,
								getString(R.string.connect_fail));
						stopScan();
					}
				} else {
					stopScan();
				}
				break;
			// Posted once per device found. It is ignored only when scanning is over and no
			// connect is in progress.
			case MSG_SHOW_DIALOG:
				if (isScanOver && !isstartConnected) {
					return;
				}
				refreshFoundDevice();
				break;
			// Posted by parseByteData when a packet with function code 01 arrives, which counts as
			// the device's handshake reply.
			case MSG_CONNECT_SUCCRSS:
				if (isstartConnected) {// 判断是否需要绑定
					if (isBinding) {
						Intent intent = new Intent(
								ConnectLungEquipmentActivity.this,
								MearMonitorQuipMentActivity.class);
						startActivityForResult(intent, REQUEST_MEASURE);
					} else {
						bindBlueRequest();
					}
					stopScan();
				}
				break;
			// Posted by clientThread right after socket.connect() returns; the fixed hex command
			// is written to the device, and its reply drives MSG_CONNECT_SUCCRSS.
			case MSG_CONNETED:
				// 连接成功后向设备发送指令
				sendMessageHandle("ac31323334353637383930313233343501002431323334353637383930313233343092ae");
				break;
			// clientThread posts what=4, which equals this constant, whenever creating or
			// connecting the socket throws.
			case MSG_CONNECT_FAIL:
				isstartConnected = false;
				ToastUtil.showToast(ConnectLungEquipmentActivity.this,
						getString(R.string.connect_fail));
				stopScan();
				break;
			// Reached from onEventMainThread(BindDeviceModel) on success. The positive button and
			// the delayed MSG_DISSMISS both go through changeToMeasure.
			case MSG_BIND_SUCCESS:
				confirmDialog = DialogUtil.showAlertDialog(
						ConnectLungEquipmentActivity.this, R.string.bindSuccess,
						new DialogUtil.OnDialogListener<Void>() {

							@Override
							public void onPositiveButtonClick(Void data) {
								changeToMeasure();
							}

							@Override
							public void onNegativeButtonClick(Void data) {
								// 不绑定
							}
						});

				// Moves on automatically after 3000 ms if the user has not answered the dialog.
				handler.sendEmptyMessageDelayed(MSG_DISSMISS, 3 * 1000);
				break;
			// Falls through into default, which only breaks.
			case MSG_DISSMISS:
				changeToMeasure();
			default:
				break;
			}
		};
	};
	/**
	 * Acts only while confirmDialog is still showing, so once the dialog is gone this opens no
	 * measuring screen.
	 */
	private void changeToMeasure()
	{
		if(confirmDialog!=null&&confirmDialog.isShowing())
		{
			confirmDialog.dismiss();
			Intent intent = new Intent(ConnectLungEquipmentActivity.this,
					MearMonitorQuipMentActivity.class);
			startActivityForResult(intent, REQUEST_MEASURE);
		}
	}
	/**
	 * In unbound mode the selection dialog is created once, lazily, and shown only if it is hidden
	 * and the activity is not finishing. In bound mode every newly found device triggers another
	 * name match in connectDevice.
	 */
	private void refreshFoundDevice() {
		if (!isBinding) {
			if (selectBluetoothEquipmentDialog == null) {
				selectBluetoothEquipmentDialog = new SelectBluetoothEquipmentDialog(
						ConnectLungEquipmentActivity.this, mDeviceAdapter);
			}
			if(!isFinishing()&&!selectBluetoothEquipmentDialog.isShowing())
			{
				selectBluetoothEquipmentDialog.show();	
			}
		} else {
			connectDevice();
		}
		tv_connect_status.setVisibility(View.INVISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		time = 0;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
		Log.i(TAG, "设置地址:" + mAddress);
	}

	private String mAddress; 
	/**
	 * Once startThread has set isstartConnected, scanning stops and the timer restarts, so the
	 * second 10-second window bounds the connect attempt instead of the scan.
	 */
	public void connectDevice() {
		if (isBinding) {
			// Linear search by Bluetooth name. Only the first match is connected, and if no name
			// matches, nothing is started and scanning goes on.
			for (int i = 0; i < mDeviceAdapter.getCount(); i++) {
				Log.i(TAG,"绑定设备名称"+monitorEquipmentData.getBluetoothname()+"搜索到的设备名称"+ mDeviceAdapter.getName(i));
				if (monitorEquipmentData.getBluetoothname().equals(
						mDeviceAdapter.getName(i))) {
					setmAddress(mDeviceAdapter.getAddress(i));
					startThread();
					break;
				}
			}
		} else {
			// Unbound path: an existing connection goes straight to binding, and otherwise the
			// last address passed to setmAddress is connected.
			if (mState == STATE_CONNECTED) {
				bindBlueRequest();

			} else {
				startThread();
			}
		}
		if (isstartConnected) {
			isScanOver = true;
			bluetoothAdapter.cancelDiscovery();
			bluetoothAdapter.stopLeScan(this);
			timer.cancel();
			btn_scan_again.setVisibility(View.GONE);
			pb_loading.setVisibility(View.VISIBLE);
			tv_connect_status.setVisibility(View.INVISIBLE);
			time = 0;
			initTimer();
		}
	}

	/**
	 * Each call creates a new MCountDownTimer; callers cancel the previous one first, in
	 * connectDevice and stopScan, so only one timer posts MSG_TIME.
	 */
	private void initTimer() {
		timer = new MCountDownTimer(TOTAL_WAIT_TIME * 1000, 1000);
		timer.start();
		timer.setOnCountDownListener(new MCountDownTimer.OnCountDownListener() {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onStop() {
				handler.sendEmptyMessage(MSG_TIME);
			}
		});
	}

	/**
	 * Called on timeout, on failure, after a handshake and from onDestroy, so it also settles the
	 * UI. A tick means connected, a hidden status means a connect is still pending, and otherwise
	 * the rescan button is offered.
	 */
	public void stopScan() {
		isScanOver = true;
		bluetoothAdapter.cancelDiscovery();
		bluetoothAdapter.stopLeScan(this);
		// The "not found" text appears only when the adapter is empty, no matter why scanning
		// stopped.
		if (mDeviceAdapter.getCount() == 0) {
			tv_connect_status.setText(R.string.str_not_found);
			tv_connect_status.setVisibility(View.VISIBLE);
		}
		pb_loading.setVisibility(View.GONE);
		iv_tick.setVisibility(View.GONE);
		if (mState == STATE_CONNECTED) {
			iv_tick.setVisibility(View.VISIBLE);
			tv_connect_status.setVisibility(View.INVISIBLE);
		} else if (isstartConnected) {
			tv_connect_status.setVisibility(View.INVISIBLE);
		} else {
			changeBottom(true);
		}
		timer.cancel();
		time = 0;
	}

	/**
	 * The rescan button follows the argument, while the unbind button is shown only when the
	 * equipment is bound.
	 */
	private void changeBottom(boolean isVisible) {
		if (isVisible) {
			btn_scan_again.setVisibility(View.VISIBLE);
		} else {
			btn_scan_again.setVisibility(View.GONE);
		}
		if (isBinding) {
			btn_rebound.setVisibility(View.VISIBLE);
		} else {
			btn_rebound.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the connect flag and the device list before scanning, so a rescan starts from an
	 * empty list and a new 10-second window.
	 */
	private void startScan() {
		isstartConnected = false;
		mDeviceAdapter.clear();
		isScanOver = false;
		bluetoothAdapter.startLeScan(this);
		tv_connect_status.setVisibility(View.INVISIBLE);
		changeBottom(false);
		pb_loading.setVisibility(View.VISIBLE);
		iv_tick.setVisibility(View.GONE);
		initTimer();

		// Clears a STATE_CONNECTED left from an earlier session so that stopScan and connectDevice
		// do not treat the new scan as connected.
		mState = STATE_READY;
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_connect_lung_equipment;
	}

	/**
	 * Runs before initView, because initView reads monitorEquipmentData and startScan needs
	 * bluetoothAdapter and mDeviceAdapter.
	 */
	@Override
	protected void init() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		monitorEquipmentData = EvroVikApplication.getMonitorEquipmentData();
		isBinding = monitorEquipmentData.isBind();
		mDeviceAdapter = new DeviceAdapter(this);
		// Two vendor broadcast actions supply found devices alongside the BLE callback, and the
		// state action makes Bluetooth being turned off close the screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcom.gatt.device_found");
		intentFilter.addAction("com.broadcom.gatt.connection_state");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(GattDeviceReceiver, intentFilter);
		EventBus.getDefault().register(this);
		instance=this;
	}

	@Override
	protected void initView() {
		CircleImageView iv_device = (CircleImageView) findViewById(R.id.civ_intelligence_photo);
		ImageLoader.getInstance().displayImage(
				monitorEquipmentData.getDeviceimageurl(), iv_device, options);
		headerView = (HeaderView) findViewById(R.id.headerView);
		btn_scan_again = (Button) findViewById(R.id.btn_scan_again);
		btn_rebound = (Button) findViewById(R.id.btn_rebound);
		btn_rebound.setOnClickListener(this);
		btn_rebound.setVisibility(View.GONE);
		btn_unknow_intelligence = (Button) findViewById(R.id.btn_unknow_intelligence);
		tv_connect_status = (TextView) findViewById(R.id.tv_connect_status);
		tv_deviceName = (TextView) findViewById(R.id.tv_intelligence_testing);
		if (monitorEquipmentData != null
				&& !TextUtils.isEmpty(monitorEquipmentData.getDevicename())) {
			tv_deviceName.setText(monitorEquipmentData.getDevicename());
		}
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		iv_tick = (ImageView) findViewById(R.id.iv_tick);
		iv_tick.setImageResource(R.drawable.anim_tick);
		AnimationDrawable animDrawable = (AnimationDrawable) iv_tick
				.getDrawable();
		if (animDrawable.isRunning())
			animDrawable.stop();
		animDrawable.start();
		// Scanning begins as soon as the views exist, with no user action.
		startScan();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
		btn_scan_again.setOnClickListener(this);
		btn_unknow_intelligence.setOnClickListener(this);
	}

	/**
	 * isstartConnected guards against a second client thread while one is pending; it is cleared
	 * again only by failure handling or startScan.
	 */
	private void startThread() {
		// Any earlier socket and threads are released before the device field is replaced, so the
		// new clientThread owns the only socket.
		if (!isstartConnected) {
			shutdownClient();
			if (!TextUtils.isEmpty(mAddress)) {
				device = mBluetoothAdapter.getRemoteDevice(mAddress);

				clientConnectThread = new clientThread();
				clientConnectThread.start();
				isstartConnected = true;
			}else{
				Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan_again:
			startScan();
			break;
		case R.id.btn_unknow_intelligence:
			Intent intent = new Intent(this,
					LungFunctionInstructionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_rebound:
			DialogUtil.showTextDialog(this,
					getString(R.string.title_remind),
					getString(R.string.lung_unbound), false,
					new DialogUtil.OnDialogListener<Void>() {

						@Override
						public void onPositiveButtonClick(Void data) {
							unBind();
						}

						@Override
						public void onNegativeButtonClick(Void data) {
						}

					});
			break;
		default:
			break;
		}
	}

	/**
	 * Any result from the measuring screen, even a cancel, finishes this screen too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MEASURE) {
			finish();
		}
	}

	/**
	 * The work is moved to the UI thread so that the adapter, the handler message and isScanOver
	 * are only used there.
	 */
	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isScanOver) {
					mDeviceAdapter.addDevice(device, rssi, 0);

					handler.sendEmptyMessage(MSG_SHOW_DIALOG);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Stops scanning, cancels pending requests and closes the socket. The EventBus unregister
	 * pairs with the register in init.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopScan();
		unregisterReceiver(GattDeviceReceiver);
		if (bindBlueRequest != null) {
			bindBlueRequest.onCancel();
		}
		if (unbindDeviceRequest != null) {
			unbindDeviceRequest.onCancel();
		}
		shutdownClient();
		EventBus.getDefault().unregister(this);
		selectBluetoothEquipmentDialog = null;
	}

	private void bindBlueRequest() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		bindBlueRequest = new BindBluetoothDeviceRequest(this, hashMap);
		bindBlueRequest.execute();
	}

	/**
	 * greenrobot EventBus delivers events on the main thread to methods with this name. A failure
	 * shows the server message when there is one, and a success shows the bind dialog.
	 */
	public void onEventMainThread(BindDeviceModel model) {
		if (!model.isSuccess) {
			if (!TextUtils.isEmpty(model.msg)) {
				DialogUtil.showToast(this, model.msg);
			}
		} else {
			handler.sendEmptyMessage(MSG_BIND_SUCCESS);
		}
	}

	/**
	 * The unbind is sent for the stored device code, and its result comes back in
	 * onEventMainThread(UnbindDeviceModel).
	 */
	public void unBind() {
		unbindDeviceRequest = new UnbindDeviceRequest(this,
				monitorEquipmentData.getDevicecode());
		unbindDeviceRequest.execute();
	}

	/**
	 * The server message is shown either way. On success the screen switches to unbound mode and
	 * rescans so that a new device can be picked.
	 */
	public void onEventMainThread(UnbindDeviceModel model) {
		if (!TextUtils.isEmpty(model.msg)) {
			DialogUtil.showToast(this, model.msg);
		}
		if (model.isSuccess) {
			isBinding = false;
			startScan();
		}
	}

	/**
	 * Reads DEVICE, RSSI and SOURCE for every action; only the device-found branch uses them.
	 */
	private final BroadcastReceiver GattDeviceReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			final BluetoothDevice device = intent
					.getParcelableExtra("DEVICE");
			final int rssi = intent.getIntExtra("RSSI", 0);
			final int source = intent
					.getIntExtra("SOURCE", 0);
			// When the adapter comes back on, the LE scan resumes if the scan window is still
			// open. Any other state except turning on, for example turning off, shows a toast and
			// closes the screen.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				if (bluetoothAdapter.isEnabled()) {
					if (!isScanOver)
						bluetoothAdapter.startLeScan(ConnectLungEquipmentActivity.this);
				} else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR) != BluetoothAdapter.STATE_TURNING_ON) {
					DialogUtil.showToast(ConnectLungEquipmentActivity.this,
							R.string.buletooth_disconnect);
					finish();
				}
			}
			// Same rule as onLeScan, except that the SOURCE extra is kept in place of 0.
			if ("com.broadcom.gatt.device_found".equals(intent.getAction())) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!isScanOver) {
							mDeviceAdapter.addDevice(device, rssi, source);
							handler.sendEmptyMessage(MSG_SHOW_DIALOG);
						}
					}
				});
			}
		}
	};

	/**
	 * mState is set to STATE_READY by startScan and to STATE_CONNECTED by clientThread; the
	 * handler and stopScan compare it only against STATE_CONNECTED.
	 */
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_READY = 4;
	private boolean isstartConnected = false;
	private int mState;

	/**
	 * Static and shared by clientThread, readThread, shutdownClient and the static
	 * sendMessageHandle.
	 */
	private static BluetoothSocket socket = null;
	private clientThread clientConnectThread = null;
	private BluetoothDevice device = null;
	private readThread mreadThread = null;
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	/**
	 * Each read is copied into an array sized to the byte count and parsed as one packet, and its
	 * hex is logged and posted to the handler. The loop ends when read throws, as it does after
	 * shutdownClient closes the socket.
	 */
	private class readThread extends Thread {
		public void run() {
			byte[] buffer = new byte[1024 * 10];
			int bytes;
			InputStream mmInStream = null;
			try {
				mmInStream = socket.getInputStream();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			PeakFlowData data;
			while (true) {
				try {
					if ((bytes = mmInStream.read(buffer)) > 0) {
										
						// Example: a read returning 23 bytes gives a 23-byte buf_data, so
						// parseByteData sees the real length and not the 10240-byte buffer.
						byte[] buf_data = new byte[bytes];
						for (int i = 0; i < bytes; i++) {
							buf_data[i] = buffer[i];
						}
						data = parseByteData(buf_data);
						String hexStr = DigitalTrans.bytesToHexString(buf_data);
						Log.i(TAG,"设备返回的16数据："+hexStr);
						Message msg = new Message();
						msg.obj =hexStr+"\n"+(data==null?"":data.data);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					// Closes only the input stream and then leaves the loop; the socket itself is
					// closed by shutdownClient.
					try {
						mmInStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}

		}
	};

	private class clientThread extends Thread {
		public void run() {
			// socket.connect() blocks, which is why it runs on this thread. Messages with what=0
			// match no handler case and have no effect.
			try {
				// 创建一个Socket连接：只需要服务器在注册时的UUID号
				socket = device
						.createInsecureRfcommSocketToServiceRecord(UUID
								.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				// 发送连接创建的消息
				Message connectingMsg = new Message();
				connectingMsg.obj = "请稍候，正在连接服务器:" + mAddress;
				connectingMsg.what = 0;
				handler.sendMessage(connectingMsg);
				socket.connect();
				// 发送连接成功的消息
				Message msg = new Message();
				msg.obj = "已经连接上服务端！可以发送信息。";
				msg.what = 0;
				handler.sendMessage(msg);
				// 启动接受数据
				mreadThread = new readThread();
				mreadThread.start();
				mState = STATE_CONNECTED;
				handler.sendEmptyMessage(MSG_CONNETED);
			} catch (Exception e) {
				Log.e("connect", "", e);
				// Catches every exception, including a failure to create the socket; what=4 sends
				// it to the MSG_CONNECT_FAIL branch.
				Message msg = new Message();
				msg.obj = "连接服务端异常！断开连接重新试一试。";
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	};

	private void shutdownClient() {
		// Taken before the thread starts, so it cannot stop the connection startThread opens next.
		final Thread client = clientConnectThread, reader = mreadThread;
		final BluetoothSocket old = socket;
		clientConnectThread = null;
		mreadThread = null;
		socket = null;
		// Interrupting the threads and closing the socket happen on a separate thread, so the
		// caller, often the UI thread, does not wait on them.
		new Thread() {
			public void run() {
				if (client != null) {
					client.interrupt();
				}
				if (reader != null) {
					reader.interrupt();
				}
				if (old != null) {
					try {
						old.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Writes on the calling thread, which is the UI thread when reached from MSG_CONNETED. The hex
	 * string is turned into bytes, and each byte is followed by a 10 ms pause, so a 20-byte
	 * command takes about 200 ms.
	 */
	public static void sendMessageHandle(String msg) {
		if (socket == null) {
			Toast.makeText(instance, "没有连接", 0).show();
			return;
		}
		try {
			byte[] bytes=DigitalTrans.hexStringToBytes(msg);
			OutputStream os = socket.getOutputStream();
			for (byte b : bytes) {
				
				os.write(b);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Packets under 17 bytes return null. The byte at index 16 is the function code, and for most
	 * codes the payload runs from index 19 up to, but not including, the last two bytes.
	 */
	private PeakFlowData parseByteData(byte[] buf_data) {
		int count = buf_data.length;
		int m = 0;
		int i;
		byte[] tmpBuffer = null;
		if (count < 17) {
			return null;
		}
		// Rendered as two hex digits and compared against "01", "04", "05", "06", "08" and "09";
		// any other code returns an empty PeakFlowData.
		byte[] functionBuffer={buf_data[16]};
		String codehexStr=DigitalTrans.byte2hex(functionBuffer);
		PeakFlowData data=new PeakFlowData();
		// Bytes 1 to 15, which is 15 bytes, are copied and converted, but the result is not kept;
		// the branch's effect is posting MSG_CONNECT_SUCCRSS.
		if(codehexStr.equals("01")){
			tmpBuffer = new byte[15];
			for (i = 0; i < count; i++) {
				if (i > 0 && i < 16) {
					tmpBuffer[m++] = buf_data[i];
				}
			}
			String hexStr = DigitalTrans.byte2hex(tmpBuffer);
			DigitalTrans.hexStringToAlgorism(hexStr);
			handler.sendEmptyMessage(MSG_CONNECT_SUCCRSS);
		}else if(codehexStr.equals("04")){		    
		    if (count < 21) {
			return data;
		    }
		    // Payload size is count minus 21. For a 25-byte packet, indices 19 to 22 give 4 bytes.
		    tmpBuffer = new byte[count - 2-19];
		    for (i = 0; i < count; i++) {
			if (i > 18&&i<(count-2)) {
			    tmpBuffer[m++] = buf_data[i];
			    if(i==count-3){
				String hexStr = DigitalTrans.byte2hex(tmpBuffer);
				StringBuffer result=new StringBuffer();
				int length=hexStr.length()/2;
				for(int j=0;j<length;j++){
				    String c=hexStr.substring(j*2,j*2+2);
				    if(j==0){
					result.append(c+"年");
				    }else if(j==1){
					result.append(c+"月");
				    }else if(j==2){
					result.append(c+"日");
				    }else if(j==3){
					result.append(c+"时");
				    }else if(j==4){
					result.append(c+"分");
				    }else if(j==5){
					result.append(c+"秒");
				    }
				}
			    }
			}
		      }
		}else if(codehexStr.equals("05")){
		    if (count < 21) {
			return data;
		    }
		    tmpBuffer = new byte[count - 2-19];
		    for (i = 0; i < count; i++) {
			if (i > 18&&i<(count-2)) {
			    tmpBuffer[m++] = buf_data[i];
			}
		      }
		    String hexStr = DigitalTrans.byte2hex(tmpBuffer);
		    StringBuffer result=new StringBuffer();
			// Each 4 hex digits is one two-byte value. Example: 4 payload bytes give 8 hex digits,
			// so length is 2 and two values are read.
			int length=hexStr.length()/4;
			for(int j=0;j<length;j++){
			    String c=hexStr.substring(j*4,j*4+4);
			    int nn=DigitalTrans.hexStringToAlgorism(c);
			    if(j==0){
				result.append("高报:"+nn+",");
			    }else{
				result.append("低报:"+nn);
			    }
			}
		}else if(codehexStr.equals("06")){
		    if (count < 21) {
			return data;
		    }
		    tmpBuffer = new byte[count - 2-19];
		    for (i = 0; i < count; i++) {
			if (i > 18&&i<(count-2)) {
			    tmpBuffer[m++] = buf_data[i];
			}
		      }
		    String hexStr = DigitalTrans.byte2hex(tmpBuffer);
		    // The hex text is lowercased and split at "0a", and empty pieces are skipped. Each
		    // remaining piece appends a line of six one-byte time fields and three two-byte
		    // readings.
		    String[] items=hexStr.toLowerCase(Locale.getDefault()).split("0a");
		    StringBuffer result=new StringBuffer();
		    if(items!=null){
			for(i=0;i<items.length;i++){
			    String hs=items[i];
			    if(hs==null||"".equals(hs)){
				continue;
			    }
			    // 24 hex digits are needed: 12 for the six time fields, then 3 times 4 for the
			    // readings that start at offset 12.
			    if(hexStr.length()<24){
				break;
			    }
			    for(int j=0;j<6;j++){
				String c=hexStr.substring(j*2,j*2+2);
				if(j==0){
				    result.append(c+"年");
				}else if(j==1){
				    result.append(c+"月");
				}else if(j==2){
				    result.append(c+"日");
				}else if(j==3){
				    result.append(c+"时");
				}else if(j==4){
				    result.append(c+"分");
				}else if(j==5){
				    result.append(c+"秒");
				}
			    }
			    for(int j=0;j<3;j++){
				String c=hexStr.substring(j*4+12,j*4+12+4);
				int nn=DigitalTrans.hexStringToAlgorism(c);
				if(j==0){
				    result.append("PEF:"+nn+",");
				}else if(j==1){
				    result.append("FEV1:"+nn+",");
				}else if(j==2){
				    result.append("FVC:"+nn+",");
				}
			    }
			    result.append("\n");
			}
		    }
		    data.data="数据："+result.toString();
		}else if(codehexStr.equals("08")){
		    // Posts an empty PeakFlowData event with no readings filled in.
		    EventBus.getDefault().post(new PeakFlowData());
		}else if(codehexStr.equals("09")){
		    // Final test result. At least 21 bytes are required, and the payload must then give 12
		    // hex digits, that is 6 bytes, for the three two-byte readings.
		    if (count < 21) {
			return data;
		    }
		    tmpBuffer = new byte[count - 2-19];
		    for (i = 0; i < count; i++) {
			if (i > 18&&i<(count-2)) {
			    tmpBuffer[m++] = buf_data[i];
			}
		      }
		    String hexStr = DigitalTrans.byte2hex(tmpBuffer);
		    if (hexStr.length() < 12) {
			return data;
		    }
		    StringBuffer result=new StringBuffer();
		    PeakFlowData peakFlowData=new PeakFlowData();
			// Example: a 27-byte packet gives 6 payload bytes and 12 hex digits, read as 4-digit
			// groups at offsets 0, 4 and 8.
			for(int j=0;j<3;j++){
			    String c=hexStr.substring(j*4,j*4+4);
			    int nn=DigitalTrans.hexStringToAlgorism(c);
			    if(j==0){
				result.append("PEF:"+nn+",");
				peakFlowData.pef=nn;
			    }else if(j==1){
				result.append("FEV1:"+nn+",");
			    }else if(j==2){
				result.append("FVC:"+nn+",");
			    }
			}
			data.data="测试完数据："+result.toString();
			// Only PEF is stored on the posted event; FEV1 and FVC appear only in the returned
			// text.
			EventBus.getDefault().post(peakFlowData);
		}
		return data;
	}
}
