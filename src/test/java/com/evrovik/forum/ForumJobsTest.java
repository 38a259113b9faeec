package com.evrovik.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.ConnectActivity;
import com.evrovik.activity.DoctorFuromActivity;
import com.evrovik.activity.DoctorFuromDetailActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.PayActivity;
import com.evrovik.mode.DoctorForumItem;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.ForumApi;
import server.Store;

@SuppressWarnings("unchecked")
public class ForumJobsTest extends JobTest {

	/** A forum (price in yuan, 0 = free) paid by WeChat or Alipay, starting in a day. */
	private static Map<String, Object> forum(String name, double price) {
		return ForumApi.addForum(backend.store, Store.map("roomname", name, "price", price, "forumdetailsurl", "upload/" + name + ".html",
				"payment", List.of(Store.map("paymentCodeString", "wx", "paymentName", "wx", "paymentTitle", "WeChat", "paymentSubTitle", "",
						"paymentImageUrl", ""), Store.map("paymentCodeString", "alipay", "paymentName", "alipay", "paymentTitle", "Alipay",
								"paymentSubTitle", "", "paymentImageUrl", ""))));
	}

	private static boolean member(Map<String, Object> f, Object userId) {
		return ((List<Map<String, Object>>) f.get("members")).stream().anyMatch(m -> userId.equals(m.get("patientid")));
	}

	private DoctorFuromActivity list;
	private ListView rows;
	private Intent toDetail;
	private ActivityController<DoctorFuromDetailActivity> detail;

	/** Home → the forum list; taps the row of the forum and opens its detail. */
	private DoctorFuromDetailActivity detail(Map<String, Object> f) {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.rl_doctor_forum).performClick();
		list = Robolectric.buildActivity(DoctorFuromActivity.class, started(m)).setup().get();
		rows = ((PullToRefreshListView) list.findViewById(R.id.plv_doctor_furom_list)).getRefreshableView();
		await(() -> row(f) > 0);
		rows.performItemClick(null, row(f), 0);
		toDetail = started(list);
		detail = Robolectric.buildActivity(DoctorFuromDetailActivity.class, toDetail).setup();
		return detail.get();
	}

	/** The list position of the forum's row, or -1. */
	private int row(Map<String, Object> f) {
		for (int p = rows.getHeaderViewsCount(); p < rows.getAdapter().getCount() - rows.getFooterViewsCount(); p++)
			if (f.get("id").equals(((DoctorForumItem) rows.getAdapter().getItem(p)).getId()))
				return p;
		return -1;
	}

	/** The sign-up button's text on the forum's row. */
	private String rowButton(Map<String, Object> f) {
		return text(rows.getAdapter().getView(row(f), null, rows), R.id.btn_signUp);
	}

	private static View signupButton(Activity d, String text) {
		View v = d.findViewById(R.id.tv_signup);
		await(() -> v.getVisibility() == View.VISIBLE && text.equals(text(d.getWindow().getDecorView(), R.id.tv_signup)));
		return v;
	}

	/** Job 53: the list shows the forum; its detail invites through the share sheet, signs up a free forum and opens the room. */
	@Test
	public void freeForumSignUp() {
		Object uid = signIn("13800001701").get("userId");
		Map<String, Object> f = forum("Asthma talk", 0);
		DoctorFuromDetailActivity d = detail(f);
		assertEquals(d.getString(R.string.sign_up), rowButton(f));
		View signup = signupButton(d, d.getString(R.string.enter_join));
		d.findViewById(R.id.tv_invite_friends).performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wx_iv));
		signup.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> member(f, uid));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(d.isFinishing());
		Intent room = started(d);
		assertEquals(ConnectActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(f.get("roomid"), room.getLongExtra("roomId", 0));
		assertEquals(f.get("id"), room.getLongExtra("forumID", 0));
		shadowOf(list).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(d.getString(R.string.have_signed), rowButton(f));
	}

	/** Job 54: a paid forum goes to the payment screen; paying (the provider's answer and the server's charge both paid) signs up and opens the room. */
	@Test
	public void paidForumPayment() {
		Object uid = signIn("13800001702").get("userId");
		Map<String, Object> f = forum("Inhaler class", 29.9);
		DoctorFuromDetailActivity d = detail(f);
		signupButton(d, d.getString(R.string.enter_join)).performClick();
		Intent toPay = started(d);
		assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
		PayActivity p = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
		ListView ways = p.findViewById(R.id.lv_payment);
		assertEquals(2, ways.getCount());
		p.findViewById(R.id.rl_confirm_pay).performClick();
		assertEquals(p.getString(R.string.str_toast_payment), ShadowToast.getTextOfLatestToast());
		ways.performItemClick(null, 1, 1);
		Pingpp.setNextResult("success");
		p.findViewById(R.id.rl_confirm_pay).performClick();
		List<Map<String, Object>> charges = backend.store.shared("charge");
		await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> ch = Store.find(charges, "forumid", f.get("id"));
		assertEquals("alipay", ((Map<String, Object>) ch.get("charge")).get("channel"));
		assertEquals(2990L, ((Map<String, Object>) ch.get("charge")).get("amount"));
		assertTrue(ForumApi.markPaid(backend.store, (String) ch.get("chargeId")));
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen asks again each second
			return p.isFinishing();
		});
		assertEquals(p.getString(R.string.str_toast_pay_success), ShadowToast.getTextOfLatestToast());
		assertTrue(member(f, uid));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(g -> g instanceof AlertDialog // no "no result yet" question
				&& p.getString(R.string.pay_dialog_content).equals(String.valueOf(shadowOf((AlertDialog) g).getMessage()))));
		detail.pause().resume();
		signupButton(d, d.getString(R.string.enter_form_room)).performClick();
		assertEquals(ConnectActivity.class.getName(), started(d).getComponent().getClassName());
	}
}
