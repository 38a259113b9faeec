/*
 * Keeps a single BluetoothGatt handle in mGatt and sends every request through it: screens bind
 * via LocalBinder, call init() and then connect(), wait for the refreshed broadcast, look up
 * characteristics with getCharacteristic() and pass them to the read, write and subscribe methods.
 * Those methods wrap each request in an Op and append it to mQueue. next() starts the requests one
 * at a time, and the GATT callbacks call next() again when a request completes. Connection-state
 * changes and close() clear the queue and the busy and discovered flags, so requests never carry
 * over from one link to the next.
 */
package com.evrovik.blueTooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.UUID;

/**
 * One GATT connection to a BLE device, shared by every screen bound to this service. It reports by
 * broadcast: ACTION_CONNECTION_STATE (ADDRESS, CONNECTED), ACTION_REFRESHED (ADDRESS) once the
 * device's services are discovered, and ACTION_READ (ADDRESS, VALUE) for every characteristic read
 * or notified. GATT runs one request at a time, so reads, writes and descriptor writes are queued
 * and each starts when the previous one completes.
 */
public class GattAppService extends Service {
	/**
	 * Only receivers in this app see these actions, because send() limits every broadcast to this
	 * package.
	 */
	public static final String ACTION_CONNECTION_STATE = "com.broadcom.gatt.connection_state";
	public static final String ACTION_REFRESHED = "com.broadcom.gatt.refreshed";
	public static final String ACTION_READ = "com.broadcom.gatt.read";
	public static final String EXTRA_ADDR = "ADDRESS";
	public static final String EXTRA_CONNECTED = "CONNECTED";
	public static final String EXTRA_VALUE = "VALUE";
	/** Client characteristic configuration descriptor: turns notifications/indications on. */
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mAdapter;
	private BluetoothGatt mGatt;
	private String mAddress;
	/**
	 * Guarded by this object's lock. mConnected follows the last state callback, mDiscovered turns
	 * true only after a successful discovery, and mBusy is true while a started request waits for
	 * its completion callback.
	 */
	private boolean mConnected, mDiscovered, mBusy;
	/**
	 * Pending requests in the order they were submitted; emptied by close() and by every
	 * connection-state change.
	 */
	private final LinkedList<Op> mQueue = new LinkedList<Op>();

	/**
	 * Returned from onBind, so a client in the same process can cast the binder and call this
	 * service's methods directly.
	 */
	public class LocalBinder extends Binder {
		public GattAppService getService() {
			return GattAppService.this;
		}
	}

	/** A queued GATT request; returns false if it could not be started. */
	private interface Op {
		boolean run(BluetoothGatt gatt);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Releases the GATT handle and drops any pending requests when the service is destroyed.
		close();
		super.onDestroy();
	}

	/**
	 * False when the device has no Bluetooth.
	 */
	public boolean init() {
		// The adapter is looked up once and cached; later calls only report whether one exists.
		if (mAdapter == null) {
			BluetoothManager m = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			// Falls back to the default adapter when the manager service is unavailable.
			mAdapter = m != null ? m.getAdapter() : BluetoothAdapter.getDefaultAdapter();
		}
		return mAdapter != null;
	}

	/**
	 * Connects to the device at address, dropping a connection to any other device. If it is
	 * already connected, its state (and, once discovered, ACTION_REFRESHED) is broadcast again so
	 * a newly bound screen picks up its characteristics.
	 */
	public synchronized boolean connect(String address) {
		// Rejects a call made before init() found an adapter, and any string that is not a valid
		// Bluetooth address.
		if (mAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		if (mGatt != null && address.equals(mAddress)) {
			// A handle for this address that is not connected is reused; mGatt.connect() asks the
			// stack to reconnect, and the state callback reports the outcome.
			if (!mConnected)
				return mGatt.connect();
			sendState(true);
			if (mDiscovered)
				send(new Intent(ACTION_REFRESHED));
			return true;
		}
		// For a different device the old handle is closed first, so its late callbacks fail the
		// gatt != mGatt checks and are ignored.
		close();
		mAddress = address;
		// autoConnect false asks for a direct connection attempt; the results arrive in mCallback.
		mGatt = mAdapter.getRemoteDevice(address).connectGatt(this, false, mCallback);
		return mGatt != null;
	}

	public synchronized void disconnect() {
		// Only drops the link. mGatt and mAddress stay set, so a later connect() with the same
		// address reconnects through mGatt.connect().
		if (mGatt != null)
			mGatt.disconnect();
	}

	private synchronized void close() {
		if (mGatt != null)
			mGatt.close();
		mGatt = null;
		// Resetting mBusy and the queue discards requests pending on the closed handle instead of
		// replaying them on a later connection.
		mConnected = mDiscovered = mBusy = false;
		mQueue.clear();
	}

	/**
	 * Null until the services are discovered, or if the device lacks that service/characteristic.
	 */
	public synchronized BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
		// Before discovery the handle has no service list yet, so callers get null rather than a
		// partial lookup.
		if (mGatt == null || !mDiscovered)
			return null;
		BluetoothGattService s = mGatt.getService(service);
		return s != null ? s.getCharacteristic(characteristic) : null;
	}

	/** The value arrives as ACTION_READ. */
	public void readCharacteristic(final BluetoothGattCharacteristic c) {
		enqueue(new Op() {
			public boolean run(BluetoothGatt gatt) {
				return gatt.readCharacteristic(c);
			}
		});
	}

	/** Writes the value the characteristic holds now. */
	public void writeCharacteristic(final BluetoothGattCharacteristic c) {
		// The current value array is captured at call time and set back just before the write
		// starts, so a setValue with a new array while this request waits does not change what it
		// sends. Example: setValue({1}), write, setValue({2}), write; the first queued write still
		// sends {1}.
		final byte[] value = c.getValue();
		enqueue(new Op() {
			public boolean run(BluetoothGatt gatt) {
				c.setValue(value);
				return gatt.writeCharacteristic(c);
			}
		});
	}

	public boolean enableNotification(boolean enable, BluetoothGattCharacteristic c) {
		return subscribe(enable, c, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	public boolean enableIndication(boolean enable, BluetoothGattCharacteristic c) {
		return subscribe(enable, c, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
	}

	private synchronized boolean subscribe(boolean enable, BluetoothGattCharacteristic c, byte[] on) {
		// Local notification delivery is switched first. If the stack refuses, nothing is queued
		// and false is returned.
		if (mGatt == null || c == null || !mGatt.setCharacteristicNotification(c, enable))
			return false;
		final BluetoothGattDescriptor d = c.getDescriptor(CCC);
		// If the characteristic has no CCC descriptor, only the local switch changes and true is
		// still returned.
		if (d != null) {
			// Turning off uses the same disable value whether notifications or indications were
			// on.
			final byte[] value = enable ? on : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
			enqueue(new Op() {
				public boolean run(BluetoothGatt gatt) {
					d.setValue(value);
					return gatt.writeDescriptor(d);
				}
			});
		}
		return true;
	}

	private synchronized void enqueue(Op op) {
		// With no handle the request is dropped, not kept for a later connection.
		if (mGatt == null)
			return;
		mQueue.add(op);
		// If a request is already in flight, its completion callback calls next(), which picks
		// this one up.
		if (!mBusy)
			next();
	}

	/**
	 * Starts the next queued request; ones that fail to start are skipped. Busy is set before the
	 * request starts, as a stack may report its completion before the call returns.
	 */
	private synchronized void next() {
		mBusy = false;
		while (!mBusy && mGatt != null && !mQueue.isEmpty()) {
			mBusy = true;
			// A request that fails to start returns false, so mBusy drops and the loop takes the
			// next one. If its completion already ran next() during run(), mBusy is false and the
			// && keeps it false. Example: with queue [read A, write B], read A cannot start, write
			// B starts, and the loop stops with mBusy true until onCharacteristicWrite arrives.
			mBusy = mQueue.poll().run(mGatt) && mBusy;
		}
	}

	private void sendState(boolean connected) {
		send(new Intent(ACTION_CONNECTION_STATE).putExtra(EXTRA_CONNECTED, connected));
	}

	private void send(Intent intent) {
		// EXTRA_ADDR carries mAddress as it is at send time.
		sendBroadcast(intent.putExtra(EXTRA_ADDR, mAddress).setPackage(getPackageName()));
	}

	private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			boolean up = newState == BluetoothProfile.STATE_CONNECTED;
			synchronized (GattAppService.this) {
				// Callbacks from a handle that was already closed or replaced are ignored.
				if (gatt != mGatt)
					return;
				mConnected = up;
				mDiscovered = mBusy = false;
				// Any state change drops queued requests and clears busy, so the queue starts
				// empty on the next link instead of waiting for a completion from the previous
				// one.
				mQueue.clear();
			}
			// The broadcast is sent outside the lock. Discovery is requested only on connect, and
			// ACTION_REFRESHED comes later from onServicesDiscovered.
			sendState(up);
			if (up)
				gatt.discoverServices();
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery leaves mDiscovered false, so getCharacteristic keeps returning
			// null.
			if (gatt != mGatt || status != BluetoothGatt.GATT_SUCCESS)
				return;
			mDiscovered = true;
			send(new Intent(ACTION_REFRESHED));
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			// A failed read broadcasts nothing, but next() still runs so the queue keeps moving.
			if (status == BluetoothGatt.GATT_SUCCESS)
				send(new Intent(ACTION_READ).putExtra(EXTRA_VALUE, c.getValue()));
			next();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			// Notified values use the same ACTION_READ broadcast as reads. They are not queued
			// requests, so this does not call next().
			send(new Intent(ACTION_READ).putExtra(EXTRA_VALUE, c.getValue()));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			// The write status is ignored; success and failure both advance the queue.
			next();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
			// The descriptor-write status is ignored as well, so a failed subscription write does
			// not stall later requests.
			next();
		}
	};
}
