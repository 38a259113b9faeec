/*
 * Drives the app's device screens end to end under Robolectric against the in-process test
 * backend, and checks both what the screens show and what the backend stores. Each test signs a
 * user in and seeds devices, prescriptions or bindings through DeviceApi and the store. It then
 * builds each activity from the intent the previous one started, so the screens are walked in the
 * order the app opens them. Bluetooth is simulated with Robolectric shadows: the LE scan callback
 * reports the device, a shadow GATT link carries the inhaler's hex frames both ways, and a shadow
 * RFCOMM socket carries the lung meter's frames. The helpers share the adapter and device set up
 * before each test, and they idle the main looper so posted work runs before the next assertion.
 */
package com.evrovik.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elveria.widget.CarouselView;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.evrovik.EvroVikApplication;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.BindMonitorQuipMentActivity;
import com.evrovik.activity.BuyEquipmentActivity;
import com.evrovik.activity.ChooseControlMedicineActivity;
import com.evrovik.activity.ConnectEquipmentActivity;
import com.evrovik.activity.ConnectLungEquipmentActivity;
import com.evrovik.activity.DrugRecordListActivity;
import com.evrovik.activity.EditPrescribedMedicationActivity;
import com.evrovik.activity.InstructionActivity;
import com.evrovik.activity.LungFunctionInstructionActivity;
import com.evrovik.activity.MearMonitorQuipMentActivity;
import com.evrovik.activity.MedicationMonitorActivity;
import com.evrovik.activity.MyUseMedicineActivity;
import com.evrovik.activity.OpenBluetoothActivity;
import com.evrovik.activity.PrescribedMedicationListActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.activity.SyncDeviceInfoActivity;
import com.evrovik.auth.User;
import com.evrovik.blueTooth.GattAppService;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.DrugRecord;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.util.DigitalTrans;
import com.evrovik.util.TimeUtil;
import com.evrovik.widget.HeaderView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.DeviceApi;
import server.Store;

public class DevicesJobsTest extends JobTest {

	/**
	 * All three UUIDs are built on the Bluetooth base UUID, so each stands for a 16-bit id. The
	 * service holds one characteristic the app writes commands to and one the inhaler notifies its
	 * replies on.
	 */
	private static final UUID SVC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
			WRITE = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb"), NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
	/**
	 * The inhaler's address. Bindings made over GATT store it as devicecode, so the tests seed and
	 * compare bindings with it.
	 */
	private static final String ADDR = "00:11:22:33:44:55";
	/**
	 * Set afresh before each test. The helpers below all act on this adapter and this device.
	 */
	private BluetoothAdapter adapter;
	private BluetoothDevice device;

	/** Bluetooth on, the inhaler in range; binding the GATT service gives its binder as the system does. */
	@Before
	public void bluetooth() {
		// The application holds the monitor data statically and the backend store outlives a
		// single test, so both are cleared here. Each test expects exactly the devices and banners
		// it adds itself, e.g. one device row.
		EvroVikApplication.setMonitorEquipmentData(null);
		backend.store.shared("monitor").clear();
		backend.store.shared("stdbanner").clear();
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is on from the start, because deviceRowRoutesByState shows that a device row
		// routes elsewhere while the adapter is off.
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDR);
		// The name equals the bluetoothname that inhaler() and the meter tests give their seeded
		// devices.
		shadowOf(device).setName("MLK-888");
		Application app = RuntimeEnvironment.getApplication();
		// Makes a bindService call for GattAppService connect in Robolectric, delivering the
		// binder of a real service instance created by Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GattAppService.class),
				Robolectric.setupService(GattAppService.class).onBind(null));
	}

	/** The device advertises; the scanning screen lists it. */
	private void inRange() {
		// Reports the device to the screen's running LE scan with a signal of -60 dBm and an empty
		// scan record. Idling then runs the UI work the callback posted.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user picks the first device of the scan's dialog. */
	private static void pickFound() {
		ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.lv_ble);
		// The shadow lays out the adapter's rows. Without it, getChildAt(0) would be null, since
		// the list is never drawn.
		shadowOf(found).populateItems();
		found.performItemClick(found.getChildAt(0), 0, 0);
	}

	/** The inhaler's GATT side once the app has connected: its service comes up and it is connected. */
	private BluetoothGatt connected() {
		// The app connects asynchronously, so this waits until it has opened a GATT client for the
		// device. The first client is taken here, and later tests take the same one.
		await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
		BluetoothGatt g = shadowOf(device).getBluetoothGatts().get(0);
		// The 0x2902 Client Characteristic Configuration descriptor lets the app switch
		// notifications on. allowCharacteristicNotification makes the shadow accept that request.
		BluetoothGattService s = new BluetoothGattService(SVC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		s.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
		BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		n.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
		s.addCharacteristic(n);
		shadowOf(g).addDiscoverableService(s);
		shadowOf(g).allowCharacteristicNotification(n);
		// The service and the notification rights are in place before the connection is reported,
		// so they already exist whenever the app reacts to the connection.
		shadowOf(g).notifyConnection(ADDR);
		return g;
	}

	/** The last command the app wrote to the inhaler, as hex. */
	private static String written(BluetoothGatt g) {
		// Idles first so the writes the app posted have happened. Only the characteristic's
		// current value is read, so a command overwritten by a later one is lost; that is why
		// tests check after each reply.
		shadowOf(Looper.getMainLooper()).idle();
		return DigitalTrans.bytesToHexString(g.getService(SVC).getCharacteristic(WRITE).getValue());
	}

	/** The inhaler notifies the frames (hex) in turn. */
	private static void answer(BluetoothGatt g, String... frames) {
		BluetoothGattCharacteristic c = g.getService(SVC).getCharacteristic(NOTIFY);
		for (String f : frames) {
			byte[] v = DigitalTrans.hexStringToBytes(f);
			// The value is set on the characteristic as well as passed to the callback, so the app
			// sees the same bytes either way. Idling after each frame lets the app handle it, and
			// possibly write its next command, before the next frame arrives.
			c.setValue(v);
			shadowOf(g).getGattCallback().onCharacteristicChanged(g, c, v);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Map<String, Object> inhaler() {
		// Devicetype "0" marks the inhaler in these tests, while the meter tests add type "1". The
		// monitorcode in the returned map is what bindings refer to.
		return DeviceApi.addDevice(backend.store, Store.map("devicename", "Smart inhaler", "devicetype", "0",
				"bluetoothname", "MLK-888", "htmlurl", "", "tobuyurl", ""));
	}

	/** The 4 bytes of n, low byte first, as hex. */
	private static String le(long n) {
		// Shifting binds tighter than &, so n >> 8 & 255 is the second-lowest byte. Example:
		// le(0x5FF6E780) gives "80E7F65F". Bits above the lowest 32 are dropped.
		return String.format("%02X%02X%02X%02X", n & 255, n >> 8 & 255, n >> 16 & 255, n >> 24 & 255);
	}

	/** Taps OK on the alert shown last. */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so that whatever the click posted, such as a backend call or a new screen, gets
		// under way before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The monitor lists the prescriptions and the devices, and unbinds a bound one. */
	@Test
	public void monitorListsAndUnbinds() {
		// Seeds one monitored prescription, one banner and one binding of this user, so each of
		// the three lists should show exactly one row.
		String uid = (String) signIn("13800016001").get("userId");
		Map<String, Object> dev = inhaler();
		backend.store.list(uid, "prescribed").add(Store.map("prescribedcode", "7", "medicinecode", "m1",
				"medicinename", "Budesonide", "monitor", 1, "noti", 1, "notitime", "08:00", "dosage", "2"));
		DeviceApi.addBanner(backend.store, "/banner/inhaler.png", "/news/inhaler.html");
		// The binding refers to the inhaler's monitorcode and to ADDR, which makes the device row
		// read as bound.
		backend.store.list(uid, "bind").add(Store.map("monitorcode", dev.get("monitorcode"), "devicecode", ADDR, "medicinecode", "m1", "medicinename", "Budesonide"));
		MedicationMonitorActivity a = Robolectric.buildActivity(MedicationMonitorActivity.class).setup().get();
		ViewGroup meds = a.findViewById(R.id.prescribedMedicationListView), devs = a.findViewById(R.id.monitorListView);
		CarouselView banner = a.findViewById(R.id.carouse_view);
		// All three lists load asynchronously. Waiting on all of them together avoids asserting
		// before a late list arrives.
		await(() -> meds.getChildCount() == 1 && devs.getChildCount() == 1 && banner.getImageUrls().size() == 1);
		assertTrue(banner.getImageUrls().get(0).get("contentUrl").endsWith("/news/inhaler.html"));
		assertEquals("Budesonide", text(meds.getChildAt(0), R.id.tv_name));
		assertEquals(a.getString(R.string.binding), text(devs.getChildAt(0), R.id.tv_device_desc));
		// Loading the bound row also records it app-wide as the current monitor data.
		assertEquals(ADDR, EvroVikApplication.getMonitorEquipmentData().getDevicecode());
		devs.getChildAt(0).findViewById(R.id.btn_unbind).performClick();
		// Unbinding must both remove the stored binding and redraw the same row as not bound.
		await(() -> backend.store.list(uid, "bind").isEmpty()
				&& a.getString(R.string.notbound).equals(text(devs.getChildAt(0), R.id.tv_device_desc)));
		a.findViewById(R.id.rl_my_medicine).performClick();
		assertEquals(MyUseMedicineActivity.class.getName(), started(a).getComponent().getClassName());
	}

	/** A warehouse medicine is added with dose and time from the monitor, then opened from its row and deleted. */
	@Test
	public void prescriptionAddedAndDeleted() {
		// The unit and one monitored warehouse medicine give the chooser and the dosage editor
		// something to list.
		String uid = (String) signIn("13800016002").get("userId");
		DeviceApi.addUnit(backend.store, "u1", "puff");
		DeviceApi.addMedicine(backend.store, Store.map("medicinename", "Seretide", "monitor", "1", "drugunitcode", "u1", "drugunitname", "puff"));
		ActivityController<MedicationMonitorActivity> mc = Robolectric.buildActivity(MedicationMonitorActivity.class).setup();
		MedicationMonitorActivity m = mc.get();
		m.findViewById(R.id.btn_add_medicine).performClick();
		ChooseControlMedicineActivity c = Robolectric.buildActivity(ChooseControlMedicineActivity.class, started(m)).setup().get();
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.lv_usemedicine)).getRefreshableView();
		// Position 0 is the pull-to-refresh header, so a count above one means medicines have
		// loaded, and the loop starts at 1.
		await(() -> lv.getCount() > 1);
		for (int i = 1; i < lv.getCount(); i++)
			if ("Seretide".equals(((Medicine) lv.getItemAtPosition(i)).getMedicinename()))
				lv.performItemClick(null, i, i);
		c.findViewById(R.id.save_btn).performClick();
		// The editor is built from the intent the chooser started, so it receives the chosen
		// medicine.
		EditPrescribedMedicationActivity e = Robolectric.buildActivity(EditPrescribedMedicationActivity.class, started(c)).setup().get();
		assertEquals("Seretide", text(e.getWindow().getDecorView(), R.id.tv_medicine_name));
		await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the units have loaded
		// Opens the dosage wheel. The stored record checked below shows that position 1 saves a
		// dosage of "2".
		e.findViewById(R.id.rl_each_dosage).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((AbstractWheel) d.findViewById(R.id.wv_selectdosage)).setCurrentItem(1);
		((HeaderView) d.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		e.findViewById(R.id.rl_medicineTime).performClick();
		d = ShadowDialog.getLatestDialog();
		((AbstractWheel) d.findViewById(R.id.wv_drugFirst)).setCurrentItem(32); // 08:00
		((HeaderView) d.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		((HeaderView) e.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		// The saved record is checked through one joined string, so a mismatch shows all four
		// values at once.
		List<Map<String, Object>> l = backend.store.list(uid, "prescribed");
		await(() -> l.size() == 1);
		assertEquals("Seretide|2|puff|08:00", l.get(0).get("medicinename") + "|" + l.get(0).get("dosage") + "|"
				+ l.get(0).get("drugunitname") + "|" + l.get(0).get("notitime"));
		mc.pause().resume(); // back on the monitor
		ViewGroup rows = m.findViewById(R.id.prescribedMedicationListView);
		// The row count waits for the reload that the pause and resume trigger.
		await(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		EditPrescribedMedicationActivity x = Robolectric.buildActivity(EditPrescribedMedicationActivity.class, started(m)).setup().get();
		// Waiting on the dosage shows the editor opened on the saved record rather than a blank
		// one.
		await(() -> "2".equals(text(x.getWindow().getDecorView(), R.id.tv_each_dosage)));
		x.findViewById(R.id.btn_delet).performClick();
		// Delete asks for confirmation first, and the record goes only after OK.
		ok();
		await(() -> l.isEmpty());
	}

	/** An unbound inhaler is found by its LE scan, verified over GATT, shows its time, battery and count, and is bound. */
	@Test
	public void inhalerBound() {
		String uid = (String) signIn("13800016003").get("userId");
		Map<String, Object> dev = inhaler();
		backend.store.list(uid, "prescribed").add(Store.map("prescribedcode", "7", "medicinecode", "m1",
				"medicinename", "Budesonide", "monitor", 1, "noti", 0, "notitime", "", "dosage", "1"));
		MedicationMonitorActivity m = Robolectric.buildActivity(MedicationMonitorActivity.class).setup().get();
		ViewGroup devs = m.findViewById(R.id.monitorListView), meds = m.findViewById(R.id.prescribedMedicationListView);
		await(() -> devs.getChildCount() == 1 && meds.getChildCount() == 1);
		// With a monitored prescription and no binding, the row first leads to choosing the
		// prescription the device will track.
		devs.getChildAt(0).performClick();
		PrescribedMedicationListActivity p = Robolectric.buildActivity(PrescribedMedicationListActivity.class, started(m)).setup().get();
		ListView lv = p.findViewById(R.id.lv_medicine_list);
		await(() -> lv.getAdapter() != null && lv.getCount() == 1);
		shadowOf(lv).populateItems();
		lv.getChildAt(0).performClick();
		ConnectEquipmentActivity c = Robolectric.buildActivity(ConnectEquipmentActivity.class, started(p)).setup().get();
		inRange();
		pickFound();
		BluetoothGatt g = connected();
		assertEquals("FE81064D4C4B38383801", written(g)); // who are you
		answer(g, "FD8A01500A"); // another reply does not verify the device
		// No screen has opened yet: that reply did not move the flow on.
		assertNull(started(c));
		answer(g, "FD8A0D313233343536373839414243440A");
		// The verifying reply moves the flow on to binding.
		Intent next = started(c);
		assertEquals(BindMonitorQuipMentActivity.class.getName(), next.getComponent().getClassName());
		BindMonitorQuipMentActivity b = Robolectric.buildActivity(BindMonitorQuipMentActivity.class, next).setup().get();
		// The bind screen repeats the first command over the same GATT link, so the device is
		// verified again there.
		assertEquals("FE81064D4C4B38383801", written(g));
		// The frames arrive in turn. Bytes 80E7F65F in the second frame are le(0x5FF6E780), the
		// same number the time assertion below is built from.
		answer(g, "FD8A0D313233343536373839414243440A", "FDEB4D294D69E4EE", "FD8402050004");
		assertEquals("FE8A01FF0A", written(g)); // battery?
		answer(g, "FD8A01500A");
		assertEquals("80%", text(b.getWindow().getDecorView(), R.id.tv_devicePower));
		// The number is read as seconds, and multiplying by 1000 gives the milliseconds
		// SimpleDateFormat expects. Minute precision hides any seconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(0x5FF6E780 * 1000L), text(b.getWindow().getDecorView(), R.id.tv_deviceTime));
		((EditText) b.findViewById(R.id.et_drug_num)).setText("200");
		// Opens the upload reminder wheel. The stored binding below shows that position 1 saves
		// uploadnoti "1".
		b.findViewById(R.id.rl_upload_data).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((AbstractWheel) d.findViewById(R.id.wv_chooseNotify)).setCurrentItem(1);
		((HeaderView) d.findViewById(R.id.headerView)).getRightBtnTv().performClick();
		b.findViewById(R.id.btn_bindImmediately).performClick();
		List<Map<String, Object>> bind = backend.store.list(uid, "bind");
		// The stored binding is read only after the success alert shows.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Only the listed fields are compared, each rebuilt into a map, so extra fields in the
		// binding do not matter. The count typed as text is expected back as the int 200.
		assertEquals(Store.map("monitorcode", dev.get("monitorcode"), "devicecode", ADDR, "medicinecode", "m1", "drugcount", 200, "uploadnoti", "1"),
				Store.map("monitorcode", bind.get(0).get("monitorcode"), "devicecode", bind.get(0).get("devicecode"), "medicinecode",
						bind.get(0).get("medicinecode"), "drugcount", bind.get(0).get("drugcount"), "uploadnoti", bind.get(0).get("uploadnoti")));
		ok();
		assertEquals(SyncDeviceInfoActivity.class.getName(), started(b).getComponent().getClassName());
	}

	/** The user's bound inhaler, with doses left, is tapped on the monitor; the scan finds it, and once verified the sync screen opens. */
	private SyncDeviceInfoActivity syncOfBoundInhaler(String uid, int left) {
		Map<String, Object> dev = inhaler();
		// Drugcount seeds the doses left, which the sync tests check the remaining count against.
		backend.store.list(uid, "bind").add(Store.map("monitorcode", dev.get("monitorcode"), "devicecode", ADDR,
				"bluetoothname", "MLK-888", "medicinecode", "m1", "medicinename", "Budesonide", "drugcount", left));
		MedicationMonitorActivity m = Robolectric.buildActivity(MedicationMonitorActivity.class).setup().get();
		ViewGroup devs = m.findViewById(R.id.monitorListView);
		await(() -> devs.getChildCount() == 1);
		// The device is already bound, so the row goes straight to connecting, without choosing a
		// prescription.
		devs.getChildAt(0).performClick();
		ConnectEquipmentActivity c = Robolectric.buildActivity(ConnectEquipmentActivity.class, started(m)).setup().get();
		inRange();
		// Nothing is picked here: after the scan the connect screen goes on by itself, and one
		// verifying reply opens the sync screen.
		answer(connected(), "FD8A0D313233343536373839414243440A");
		return Robolectric.buildActivity(SyncDeviceInfoActivity.class, started(c)).setup().get();
	}

	/** A bound inhaler is found again, its doses are synced with the server, and the dose history lists them. */
	@Test
	public void inhalerSyncedAndHistoryShown() {
		String uid = (String) signIn("13800016004").get("userId");
		SyncDeviceInfoActivity sy = syncOfBoundInhaler(uid, 200);
		BluetoothGatt g = shadowOf(device).getBluetoothGatts().get(0);
		// Taken in seconds before the frames are built, so the three doses sit two hours, one hour
		// and one minute before it.
		long now = System.currentTimeMillis() / 1000;
		answer(g, "FD8A0D313233343536373839414243440A", "FD8402030004");
		assertEquals("FE8A01FF0A", written(g));
		answer(g, "FD8A01500A");
		assertEquals("FE8501FF05", written(g)); // the doses, please
		// Three doses, each built as a 2-byte field followed by a 4-byte little-endian time.
		answer(g, "FD851200" + "0100" + le(now - 7200) + "0200" + le(now - 3600) + "0300" + le(now - 60) + "05");
		View v = sy.getWindow().getDecorView();
		// 200 doses left at binding, minus the 3 reported, gives 197.
		await(() -> "197".equals(text(v, R.id.surplusNum)));
		assertEquals("80%|3喷|" + sy.getString(R.string.synchronous_data_success), text(v, R.id.tv_equipmentElectricity) + "|"
				+ text(v, R.id.tv_near_month_use) + "|" + text(v, R.id.tv_sync_data));
		// Each reported dose becomes one stored record.
		assertEquals(3, backend.store.list(uid, "dose").size());
		assertEquals("FE8802000008", written(g)); // count done: restart it
		answer(g, "FD88010108");
		// The four time bytes may be any value, since the backend's clock is not fixed.
		assertTrue(written(g).matches("FE8204[0-9A-F]{8}02")); // the server's time
		answer(g, "FD82010102");
		assertEquals("FE8301FF03", written(g));
		// The device reports le(now) back, so the shown time must equal now formatted to the
		// minute.
		answer(g, "FD8304" + le(now) + "03");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now * 1000), text(v, R.id.tv_equipmentTime));
		sy.findViewById(R.id.rl_upload_data).performClick();
		DrugRecordListActivity r = Robolectric.buildActivity(DrugRecordListActivity.class, started(sy)).setup().get();
		ListView lv = ((PullToRefreshListView) r.findViewById(R.id.lv_drug_record)).getRefreshableView();
		await(() -> lv.getCount() == 4); // the pull header and 3 doses
		// Position 1, the first dose after the header, is the one from 60 seconds ago, so the
		// newest dose comes first.
		assertEquals(TimeUtil.convertTime(now - 60), ((DrugRecord) lv.getItemAtPosition(1)).getTime());
	}

	/** The RFCOMM socket the lung screen opened to the meter. */
	private static BluetoothSocket meterSocket() throws Exception {
		// A static field, so it is read with a null receiver.
		java.lang.reflect.Field f = ConnectLungEquipmentActivity.class.getDeclaredField("socket");
		f.setAccessible(true);
		await(() -> {
			try {
				// Waits until the field is set and its socket connected, since the screen connects
				// in the background. A failed read becomes an AssertionError.
				return f.get(null) != null && ((BluetoothSocket) f.get(null)).isConnected();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return (BluetoothSocket) f.get(null);
	}

	/** What the app sent the meter next, as hex. */
	private static String sent(BluetoothSocket s) throws Exception {
		// The sink yields the bytes the app wrote to the socket.
		java.io.InputStream in = shadowOf(s).getOutputStreamSink();
		await(() -> {
			try {
				return in.available() > 0;
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		// After at least one byte arrives, everything available at that moment is taken as one
		// message.
		byte[] b = new byte[in.available()];
		in.read(b);
		return DigitalTrans.byte2hex(b);
	}

	/** The meter sends a frame: header AC, its 15-byte id, the function, 2 length bytes, the data, crc, end AE. */
	private static void meterSays(BluetoothSocket s, String function, String data) throws Exception {
		// Example: function "09" with data "01A4013601F4" is 6 bytes, so the length field is
		// "0006". Empty data gives "0000". The crc byte is always written as 00.
		shadowOf(s).getInputStreamFeeder().write(DigitalTrans.hexStringToBytes("AC313233343536373839303132333435" + function
				+ String.format("%04X", data.length() / 2) + data + "00AE"));
	}

	/** From the diary the PEF meter is found, connected over RFCOMM and bound; its PEF reading lands in the diary. */
	@Test
	public void lungMeterBoundAndMeasured() throws Exception {
		String uid = (String) signIn("13800016005").get("userId");
		// Type "1" with the same Bluetooth name as the simulated device.
		Map<String, Object> dev = DeviceApi.addDevice(backend.store, Store.map("devicename", "PEF meter", "devicetype", "1", "bluetoothname", "MLK-888"));
		RecordDiseaseActivity diary = Robolectric.buildActivity(RecordDiseaseActivity.class).setup().get();
		View lung = diary.findViewById(R.id.tv_lung_function);
		// The lung function entry becomes visible only after the diary has loaded.
		await(() -> lung.getVisibility() == View.VISIBLE);
		lung.performClick();
		ConnectLungEquipmentActivity c = Robolectric.buildActivity(ConnectLungEquipmentActivity.class, started(diary)).setup().get();
		inRange();
		pickFound();
		// The meter is reached through the screen's RFCOMM socket instead of a GATT link.
		BluetoothSocket s = meterSocket();
		assertEquals("AC31323334353637383930313233343501002431323334353637383930313233343092AE", sent(s)); // hello
		// The meter answers function 01 with no data, which leads to the binding checked next.
		meterSays(s, "01", "");
		List<Map<String, Object>> bind = backend.store.list(uid, "bind");
		await(() -> !bind.isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null);
		// The meter's binding stores its Bluetooth name as devicecode, not the address that the
		// inhaler's binding stores.
		assertEquals(dev.get("monitorcode") + "|MLK-888", bind.get(0).get("monitorcode") + "|" + bind.get(0).get("devicecode"));
		ok();
		MearMonitorQuipMentActivity mm = Robolectric.buildActivity(MearMonitorQuipMentActivity.class, started(c)).setup().get();
		mm.findViewById(R.id.btn_startMeasure).performClick();
		assertEquals("AC3132333435363738393031323334300700190064012C12AE", sent(s));
		meterSays(s, "09", "01A4013601F4"); // PEF 420, FEV1 310, FVC 500
		// The measuring screen closes by itself once the reading has been handled.
		await(mm::isFinishing);
		View v = diary.getWindow().getDecorView();
		// Joining both fields passes whichever of morning or night receives the reading, as long
		// as the other stays empty.
		assertEquals("420", text(v, R.id.pef_moning_et) + text(v, R.id.pef_night_et));
	}

	/** A device row opens the guide when no monitored medicine is prescribed, and the Bluetooth switch when it is off. */
	@Test
	public void deviceRowRoutesByState() {
		signIn("13800016006");
		inhaler().put("tobuyurl", "/shop/inhaler.html");
		ActivityController<MedicationMonitorActivity> mc = Robolectric.buildActivity(MedicationMonitorActivity.class).setup();
		ViewGroup devs = mc.get().findViewById(R.id.monitorListView);
		await(() -> devs.getChildCount() == 1);
		// With no monitored medicine prescribed, the row offers to explain the device.
		assertEquals(mc.get().getString(R.string.learn_about), text(devs.getChildAt(0), R.id.tv_device_desc));
		devs.getChildAt(0).performClick();
		InstructionActivity in = Robolectric.buildActivity(InstructionActivity.class, started(mc.get())).setup().get();
		in.findViewById(R.id.btn_buy_monitor).performClick();
		BuyEquipmentActivity buy = Robolectric.buildActivity(BuyEquipmentActivity.class, started(in)).setup().get();
		// The shop page sits in a fragment inside rl_container, and its first child is the
		// WebView.
		ViewGroup page = (ViewGroup) ((ViewGroup) buy.findViewById(R.id.rl_container)).getChildAt(0); // the fragment's frame
		WebView web = (WebView) page.getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/shop/inhaler.html"));

		// A monitored prescription plus Bluetooth switched off, after a resume, redraws the row as
		// not bound.
		backend.store.list(User.getUid(), "prescribed").add(Store.map("prescribedcode", "7", "medicinecode", "m1", "medicinename", "Budesonide", "monitor", 1));
		shadowOf(adapter).setEnabled(false);
		mc.pause().resume();
		await(() -> mc.get().getString(R.string.notbound).equals(text(devs.getChildAt(0), R.id.tv_device_desc)));
		devs.getChildAt(0).performClick();
		OpenBluetoothActivity o = Robolectric.buildActivity(OpenBluetoothActivity.class, started(mc.get())).setup().get();
		o.findViewById(R.id.btn_confirm).performClick();
		Intent ask = started(o);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		// Turned on before the result is delivered, so the screen finds Bluetooth on when it
		// handles RESULT_OK.
		shadowOf(adapter).setEnabled(true);
		shadowOf(o).receiveResult(ask, Activity.RESULT_OK, null);
		// Runs the looper one second ahead, since the next screen starts after a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ConnectEquipmentActivity.class.getName(), started(o).getComponent().getClassName());
		assertTrue(o.isFinishing());
	}

	/** Binding needs the dose count and an upload reminder, and a device another user holds is refused. */
	@Test
	public void bindRefusals() {
		// Another user's binding of 00:11:22:33:44:66 is what makes the final bind attempt fail.
		String other = (String) signIn("13800016007").get("userId");
		backend.store.list(other, "bind").add(Store.map("devicecode", "00:11:22:33:44:66"));
		signIn("13800016008");
		Map<String, Object> dev = inhaler();
		// Set directly instead of through a scan, with the address the other user already holds.
		MonitorEquipmentData d = new MonitorEquipmentData();
		d.setMonitorcode((String) dev.get("monitorcode"));
		d.setDevicetype("0");
		d.setDevicecode("00:11:22:33:44:66");
		EvroVikApplication.setMonitorEquipmentData(d); // as the scan's dialog leaves it
		BindMonitorQuipMentActivity b = Robolectric.buildActivity(BindMonitorQuipMentActivity.class).setup().get();
		b.findViewById(R.id.btn_bindImmediately).performClick();
		// The dose count is checked first.
		assertEquals(b.getString(R.string.drug_count_empty), ShadowToast.getTextOfLatestToast());
		((EditText) b.findViewById(R.id.et_drug_num)).setText("120");
		b.findViewById(R.id.btn_bindImmediately).performClick();
		// With a count entered, the missing upload reminder is checked next.
		assertEquals(b.getString(R.string.notify_no_choose), ShadowToast.getTextOfLatestToast());
		// Confirming the wheel without moving it counts as a choice.
		b.findViewById(R.id.rl_upload_data).performClick();
		((HeaderView) ShadowDialog.getLatestDialog().findViewById(R.id.headerView)).getRightBtnTv().performClick();
		b.findViewById(R.id.btn_bindImmediately).performClick();
		// The local checks pass now, and the refusal comes from the backend's message.
		await(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
		// The refused attempt leaves no binding for the signed-in user.
		assertTrue(backend.store.list(User.getUid(), "bind").isEmpty());
	}

	/** A sync without new doses still reports the doses left, and warns when only 20 are left. */
	@Test
	public void syncWarnsWhenFewLeft() {
		String uid = (String) signIn("13800016009").get("userId");
		SyncDeviceInfoActivity sy = syncOfBoundInhaler(uid, 20);
		BluetoothGatt g = shadowOf(device).getBluetoothGatts().get(0);
		// The frames are sent back to back. The last one reports no doses, so only the bound count
		// is shown.
		answer(g, "FD8A0D313233343536373839414243440A", "FD8402000004", "FD8A01500A", "FD8502000005");
		// The surplus stays at the 20 seeded by the binding.
		await(() -> "20".equals(text(sy.getWindow().getDecorView(), R.id.surplusNum)));
		// The warning is the resource string formatted with the count left.
		assertEquals(sy.getString(R.string.drug_time_not_enough_alet, 20), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no doses reported, nothing is stored.
		assertTrue(backend.store.list(uid, "dose").isEmpty());
	}

	/** A bound meter that is not in range can be unbound from the lung screen, which then scans for a new one. */
	@Test
	public void lungMeterUnbound() {
		String uid = (String) signIn("13800016010").get("userId");
		Map<String, Object> dev = DeviceApi.addDevice(backend.store, Store.map("devicename", "PEF meter", "devicetype", "1", "bluetoothname", "MLK-888"));
		// Devicecode holds the Bluetooth name, as bindings made through the meter store it.
		backend.store.list(uid, "bind").add(Store.map("monitorcode", dev.get("monitorcode"), "devicecode", "MLK-888", "bluetoothname", "MLK-888"));
		RecordDiseaseActivity diary = Robolectric.buildActivity(RecordDiseaseActivity.class).setup().get();
		View lung = diary.findViewById(R.id.tv_lung_function);
		await(() -> lung.getVisibility() == View.VISIBLE);
		lung.performClick();
		ConnectLungEquipmentActivity c = Robolectric.buildActivity(ConnectLungEquipmentActivity.class, started(diary)).setup().get();
		// With no inRange call the scan finds nothing, and eleven seconds of looper time let the
		// screen give up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // nothing found
		assertEquals(c.getString(R.string.str_not_found), text(c.getWindow().getDecorView(), R.id.tv_connect_status));
		c.findViewById(R.id.btn_rebound).performClick();
		ok();
		ImageView bound = diary.findViewById(R.id.iv_lungBound);
		// The diary's icon changes too, so the unbinding reaches the screen underneath.
		await(() -> backend.store.list(uid, "bind").isEmpty() && c.findViewById(R.id.btn_rebound).getVisibility() == View.GONE
				&& shadowOf(bound.getDrawable()).getCreatedFromResId() == R.drawable.icon_lung_no_bound); // the diary shows it too
		// With nothing bound, this button opens the meter's guide.
		c.findViewById(R.id.btn_unknow_intelligence).performClick();
		assertEquals(LungFunctionInstructionActivity.class.getName(), started(c).getComponent().getClassName());
	}
}
