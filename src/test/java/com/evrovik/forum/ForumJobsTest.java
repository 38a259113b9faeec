/*
 * Robolectric tests that drive the forum screens end to end against the in-process backend:
 * listing, free sign-up, paid sign-up, refusal of full, begun or unpaid forums, live chat, file
 * sending and member muting. Each test builds a forum through ForumApi and then moves through the
 * app by clicking real views. Each next activity is built from the intent the previous one
 * started, so a screen's own navigation is what gets exercised. The forum maps are shared with the
 * backend: a test can change capacity or starttime on them, and later reads of members or
 * roomstate on them show what the app did. The chat tests switch the acting user with actAs
 * between rooms, because the login and the chat account are global to the device.
 */
package com.evrovik.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.ConnectActivity;
import com.evrovik.activity.DoctorFuromActivity;
import com.evrovik.activity.DoctorFuromDetailActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MemberMangerActivity;
import com.evrovik.activity.fragment.chat.file.browser.FileBrowserActivity;
import com.evrovik.activity.PayActivity;
import com.evrovik.mode.ChatRoomMemberInfo;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ForumApi;
import server.Store;

/**
 * The helpers cast the untyped values of backend maps, such as the members list, to concrete
 * generic types.
 */
@SuppressWarnings("unchecked")
public class ForumJobsTest extends JobTest {

	/** A forum (price in yuan, 0 = free) paid by WeChat or Alipay, starting in a day. */
	private static Map<String, Object> forum(String name, double price) {
		// The price is part of the details URL as a double, so a price of 29.9 gives
		// "upload/forum29.9.html" and 0 gives "upload/forum0.0.html". The two payment ways are
		// listed as wx and then alipay, so on the payment screen position 0 is WeChat and position
		// 1 is Alipay, which the paid and unpaid tests rely on.
		return ForumApi.addForum(backend.store, Store.map("roomname", name, "price", price, "forumdetailsurl", Util.getPicUrl("upload/forum" + price + ".html"),
				"payment", List.of(Store.map("paymentCodeString", "wx", "paymentName", "wx", "paymentTitle", "WeChat", "paymentSubTitle", "",
						"paymentImageUrl", ""), Store.map("paymentCodeString", "alipay", "paymentName", "alipay", "paymentTitle", "Alipay",
								"paymentSubTitle", "", "paymentImageUrl", ""))));
	}

	private static boolean member(Map<String, Object> f, Object userId) {
		// Members are matched on "patientid" with userId.equals, so userId must not be null and
		// must be of the same boxed type the backend stores. This throws if the forum has no
		// "members" list.
		return ((List<Map<String, Object>>) f.get("members")).stream().anyMatch(m -> userId.equals(m.get("patientid")));
	}

	/**
	 * The fields below are set by detail() and read later. list and toDetail let a test hand the
	 * detail's result back to the list, detail lets a test pause and resume the screen to refresh
	 * it, and rows backs row().
	 */
	private DoctorFuromActivity list;
	private ListView rows;
	private Intent toDetail;
	private ActivityController<DoctorFuromDetailActivity> detail;

	/** Home → the forum list; taps the row of the forum and opens its detail. */
	private DoctorFuromDetailActivity detail(Map<String, Object> f) {
		// The list is reached from the home screen's forum entry, so that entry's click and the
		// intent it builds are tested as well.
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.rl_doctor_forum).performClick();
		list = Robolectric.buildActivity(DoctorFuromActivity.class, started(m)).setup().get();
		rows = ((PullToRefreshListView) list.findViewById(R.id.plv_doctor_furom_list)).getRefreshableView();
		// The rows load from the backend asynchronously, and row() stays -1 until the forum's row
		// is there.
		await(() -> row(f) > 0);
		// row() returns an adapter position that counts headers, which is the kind of position
		// performItemClick expects.
		rows.performItemClick(null, row(f), 0);
		toDetail = started(list);
		// The intent is kept in toDetail so receiveResult can later match it to the detail's
		// result.
		detail = Robolectric.buildActivity(DoctorFuromDetailActivity.class, toDetail).setup();
		return detail.get();
	}

	/** The list position of the forum's row, or -1. */
	private int row(Map<String, Object> f) {
		// The loop runs only over data positions, between the header views and the footer views,
		// while p stays an adapter position. The id comparison uses equals, so the forum's id and
		// getId() must box to the same type.
		for (int p = rows.getHeaderViewsCount(); p < rows.getAdapter().getCount() - rows.getFooterViewsCount(); p++)
			if (f.get("id").equals(((DoctorForumItem) rows.getAdapter().getItem(p)).getId()))
				return p;
		return -1;
	}

	/** The sign-up button's text on the forum's row. */
	private String rowButton(Map<String, Object> f) {
		// The row is rendered anew with no view to reuse, so the text comes from the adapter's
		// current data and not from a view that may be stale. The forum's row must already be
		// listed, because position -1 is not valid.
		return text(rows.getAdapter().getView(row(f), null, rows), R.id.btn_signUp);
	}

	/** True while a dialog asks the message. */
	private static boolean asking(String message) {
		// Every dialog shown so far is searched, not just the latest, and a dismissed dialog does
		// not count. String.valueOf makes a null message compare as "null" instead of throwing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(g -> g instanceof AlertDialog && g.isShowing()
				&& message.equals(String.valueOf(shadowOf((AlertDialog) g).getMessage())));
	}

	private static View signupButton(Activity d, String text) {
		// The sign-up view shows its state as text, so a test waits for the expected wording
		// before acting on it. Comparing visibility alone would let a test click before the
		// forum's state has loaded.
		View v = d.findViewById(R.id.tv_signup);
		await(() -> v.getVisibility() == View.VISIBLE && text.equals(text(d.getWindow().getDecorView(), R.id.tv_signup)));
		return v;
	}

	/** The list shows the forum; its detail invites through the share sheet, signs up a free forum and opens the room. */
	@Test
	public void freeForumSignUp() {
		Object uid = signIn("13800001701").get("userId");
		Map<String, Object> f = forum("Asthma talk", 0);
		DoctorFuromDetailActivity d = detail(f);
		// Before sign-up, the forum's row on the list reads sign_up.
		assertEquals(d.getString(R.string.sign_up), rowButton(f));
		// An open free forum offers enter_join on the detail screen.
		View signup = signupButton(d, d.getString(R.string.enter_join));
		assertEquals(f.get("forumdetailsurl"), shadowOf((WebView) d.findViewById(R.id.doctor_furom_detail_wv)).getLastLoadedUrl());
		d.findViewById(R.id.tv_invite_friends).performClick();
		// Invite opens a popup window, and the share sheet is recognised by its wx_iv view.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wx_iv));
		signup.performClick();
		// Signing up a free forum asks for confirmation first; nothing is sent until the positive
		// button is clicked.
		assertTrue(asking(d.getString(R.string.confirm_content_signup)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(d).getResultIntent() != null); // signed up: the room opens 600 ms later
		// Membership is checked on the backend's forum record, not on the screen.
		assertTrue(member(f, uid));
		// Once the delay has passed, the detail finishes and starts the room with the forum's
		// roomid and id as extras.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(d.isFinishing());
		Intent room = started(d);
		assertEquals(ConnectActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(f.get("roomid"), room.getLongExtra("roomId", 0));
		assertEquals(f.get("id"), room.getLongExtra("forumID", 0));
		// The system would deliver the detail's result to the list; here it is passed by hand, and
		// the row then reads have_signed.
		shadowOf(list).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(d.getString(R.string.have_signed), rowButton(f));
	}

	/** A paid forum goes to the payment screen; paying (the provider's answer and the server's charge both paid) signs up and opens the room. */
	@Test
	public void paidForumPayment() {
		Object uid = signIn("13800001702").get("userId");
		Map<String, Object> f = forum("Inhaler class", 29.9);
		DoctorFuromDetailActivity d = detail(f);
		// On a paid forum the same button starts PayActivity instead of asking for confirmation.
		signupButton(d, d.getString(R.string.enter_join)).performClick();
		Intent toPay = started(d);
		assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
		PayActivity p = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
		// The amount label shows the price as "报名费：29.9元".
		assertEquals("报名费：29.9元", text(p.getWindow().getDecorView(), R.id.tv_pay_amount));
		ListView ways = p.findViewById(R.id.lv_payment);
		assertEquals(2, ways.getCount());
		// Confirming before any payment way is chosen only shows str_toast_payment.
		p.findViewById(R.id.rl_confirm_pay).performClick();
		assertEquals(p.getString(R.string.str_toast_payment), ShadowToast.getTextOfLatestToast());
		// Position 1 is alipay, the second payment way that forum() lists.
		ways.performItemClick(null, 1, 1);
		// The payment provider's next answer is set to success before the pay button is clicked.
		Pingpp.setNextResult("success");
		p.findViewById(R.id.rl_confirm_pay).performClick();
		List<Map<String, Object>> charges = backend.store.shared("charge");
		// The provider said success but the backend's charge is not paid yet, so the screen shows
		// "订单未支付" and keeps waiting.
		await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> ch = Store.find(charges, "forumid", f.get("id"));
		assertEquals("alipay", ((Map<String, Object>) ch.get("charge")).get("channel"));
		// The charge amount is in hundredths of a yuan: 29.9 × 100 = 2990.
		assertEquals(2990L, ((Map<String, Object>) ch.get("charge")).get("amount"));
		// Marking the charge paid on the backend is what lets the screen's repeated check succeed.
		assertTrue(ForumApi.markPaid(backend.store, (String) ch.get("chargeId")));
		// Each check moves the main looper on by 100 ms, so the screen's once-a-second query runs
		// about every tenth pass.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen asks again each second
			return p.isFinishing();
		});
		assertEquals(p.getString(R.string.str_toast_pay_success), ShadowToast.getTextOfLatestToast());
		assertTrue(member(f, uid));
		assertFalse(asking(p.getString(R.string.pay_dialog_content))); // no "no result yet" question
		// Pausing and resuming the detail reloads the forum, after which the button reads
		// enter_form_room.
		detail.pause().resume();
		signupButton(d, d.getString(R.string.enter_form_room)).performClick();
		assertEquals(ConnectActivity.class.getName(), started(d).getComponent().getClassName());
	}

	/** A full forum and one that has begun show so, and a tap signs nobody up. */
	@Test
	public void fullOrBegunForumCannotBeJoined() {
		Object uid = signIn("13800001711").get("userId");
		Map<String, Object> full = forum("Full class", 0), begun = forum("Begun class", 0);
		// With capacity 1, the single sign-up by "U1" fills the forum.
		full.put("capacity", 1);
		ForumApi.signUp(full, "U1");
		// A start time one second in the past marks the forum as begun.
		begun.put("starttime", System.currentTimeMillis() - 1000);
		for (Map<String, Object> f : List.of(full, begun)) {
			DoctorFuromDetailActivity d = detail(f);
			// Each forum is reached through home and the list again, and its button text tells the
			// two cases apart.
			signupButton(d, d.getString(f == full ? R.string.signup_full : R.string.alreadyStarted)).performClick();
			// No activity is started, so the tap neither opens the room nor goes to payment.
			assertNull(started(d));
			assertFalse(asking(d.getString(R.string.confirm_content_signup)));
			assertFalse(member(f, uid));
		}
	}

	/** Unpaid, the forum stays closed: the provider answers unpaid, the user is not signed up and the room refuses them. */
	@Test
	public void unpaidForumStaysClosed() {
		Object uid = signIn("13800001703").get("userId");
		Map<String, Object> f = forum("Spacer class", 15);
		DoctorFuromDetailActivity d = detail(f);
		signupButton(d, d.getString(R.string.enter_join)).performClick();
		PayActivity p = Robolectric.buildActivity(PayActivity.class, started(d)).setup().get();
		((ListView) p.findViewById(R.id.lv_payment)).performItemClick(null, 0, 0);
		p.findViewById(R.id.rl_confirm_pay).performClick();
		// When the provider answers unpaid, pay_fail is shown and the payment screen stays open.
		await(() -> p.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> ch = Store.find(backend.store.shared("charge"), "forumid", f.get("id"));
		assertEquals("wx", ((Map<String, Object>) ch.get("charge")).get("channel"));
		assertEquals(false, ch.get("paid"));
		assertFalse(p.isFinishing());
		assertFalse(member(f, uid));
		detail.pause().resume();
		signupButton(d, d.getString(R.string.enter_join));
		// The room is opened directly, as the detail screen would open it, without going through
		// the button. The backend refuses because the user is not a member.
		open(f);
		await(() -> "您还未报名该课堂".equals(ShadowToast.getTextOfLatestToast()));
		// A second later the chat service still has not logged in as this user.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(uid, NIMClient.getAccount());
	}

	/** The forum's room as the detail screen opens it, for the user signed in on the device. */
	private static ConnectActivity open(Map<String, Object> f) {
		// The (long) casts unbox the backend's values, so roomid and id must be stored as Long. A
		// null value throws.
		return Robolectric.buildActivity(ConnectActivity.class, new Intent().putExtra("roomId", (long) f.get("roomid"))
				.putExtra("forumID", (long) f.get("id")).putExtra("roomName", (String) f.get("roomname"))).setup().get();
	}

	/** Opens the room and waits until its messages show. */
	private static ConnectActivity room(Map<String, Object> f) {
		ConnectActivity c = open(f);
		// The online count must start with a digit from 1 to 9, which excludes a count of 0. (?s)
		// lets the trailing .* span line breaks.
		await(() -> text(c.getWindow().getDecorView(), R.id.tv_online_count).matches("(?s)在线人数\\s*[1-9].*"));
		// The extra 200 ms gives the message list time to settle before the caller reads it or
		// sends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return c;
	}

	/** Makes a user the one acting on this device: the app's login and the chat service's acting account. */
	private static void actAs(Map<String, Object> u) {
		// The chat tests call this before opening a room and again before each send, so the user
		// set last is the one the room acts as.
		PUtil.getInstance(RuntimeEnvironment.getApplication()).saveString("userId", (String) u.get("userId"));
		NIMClient.setLogin((String) u.get("userId"), true);
	}

	/** Types the text into the room's input and sends it. */
	private static void say(ConnectActivity c, String text) {
		((EditText) c.findViewById(R.id.chat_input)).setText(text);
		c.findViewById(R.id.chat_send).performClick();
		// Idling runs the send on the main looper before the caller checks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the room's message list shows. */
	private static List<String> said(ConnectActivity c) {
		ListView lv = c.findViewById(R.id.chat_message_list);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Rows for file messages have a file-name view and are read from it, giving text like
			// "peak-flow.txt (9 B)". Other rows are read from the text body.
			l.add(text(row, row.findViewById(R.id.chat_message_item_file_name) != null ? R.id.chat_message_item_file_name
					: R.id.nim_message_item_text_body));
		}
		return l;
	}

	/** Two signed-up users in one room see each other's messages; the host's mute-all silences the member. */
	@Test
	public void liveChatRoom() {
		Map<String, Object> f = forum("Live Q&A", 0), host = signIn("13800001704"), pat = signIn("13800001705");
		// The host is added with addHost rather than signUp, and only the host sees the mute
		// control (iv_banner_voic), as the visibility checks below show.
		ForumApi.addHost(f, (String) host.get("userId"));
		ForumApi.signUp(f, (String) pat.get("userId"));
		actAs(host);
		ConnectActivity h = room(f);
		// Idling one second lets the countdown tick before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(h.getWindow().getDecorView(), R.id.tv_count_down).contains("23小时59分")); // it starts in a day
		assertEquals(View.VISIBLE, h.findViewById(R.id.iv_banner_voic).getVisibility());
		actAs(pat);
		ConnectActivity a = room(f);
		assertEquals(View.GONE, a.findViewById(R.id.iv_banner_voic).getVisibility());
		say(a, "When does it start?");
		// Each message is awaited on the other user's screen, which proves it went through the
		// room and not only into the sender's list.
		await(() -> said(h).contains("When does it start?"));
		actAs(host);
		say(h, "In a minute");
		await(() -> said(a).contains("In a minute"));
		// The host's mute-all control changes the backend's roomstate, which the next line waits
		// for.
		h.findViewById(R.id.iv_banner_voic).performClick();
		await(() -> "-2".equals(f.get("roomstate")));
		actAs(pat);
		// The member's send is tried only once the app itself reports the member as muted.
		await(() -> ConnectActivity.isJINYan((String) pat.get("userId")));
		say(a, "Hello?");
		assertEquals(a.getString(R.string.chat_muted), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the blocked message has still not reached the host.
		assertFalse(said(h).contains("Hello?"));
	}

	/** A file picked in the room's file browser reaches the other member. */
	@Test
	public void fileSentToRoom() throws Exception {
		Map<String, Object> f = forum("Files", 0), p1 = signIn("13800001709"), p2 = signIn("13800001710");
		ForumApi.signUp(f, (String) p1.get("userId"));
		ForumApi.signUp(f, (String) p2.get("userId"));
		actAs(p1);
		ConnectActivity a = room(f);
		actAs(p2);
		ConnectActivity b = room(f);
		// "320 L/min" is 9 bytes, which is why the name is expected as "peak-flow.txt (9 B)" in
		// the room.
		java.nio.file.Files.writeString(new File(Environment.getExternalStorageDirectory(), "peak-flow.txt").toPath(), "320 L/min");
		// chat_more opens the action panel; its second child opens the file browser for a result.
		b.findViewById(R.id.chat_more).performClick();
		((ViewGroup) b.findViewById(R.id.chat_actions)).getChildAt(1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(FileBrowserActivity.class.getName(), pick.intent.getComponent().getClassName());
		FileBrowserActivity fb = Robolectric.buildActivity(FileBrowserActivity.class, pick.intent).setup().get();
		ListView files = fb.getListView();
		// The browser's items are the file names as strings, and clicking a name picks that file.
		for (int i = 0; i < files.getCount(); i++)
			if ("peak-flow.txt".equals(files.getAdapter().getItem(i)))
				files.performItemClick(null, i, i);
		assertTrue(fb.isFinishing());
		// The browser's result is handed back to the room, which sends the file to the other
		// member.
		shadowOf(b).receiveResult(pick.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		await(() -> said(a).contains("peak-flow.txt (9 B)"));
	}

	/** The nicknames the member list shows, in order. */
	private static List<String> names(ListView lv) {
		List<String> l = new ArrayList<>();
		// As in row(), headers and footers are skipped while p stays an adapter position.
		for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount() - lv.getFooterViewsCount(); p++)
			l.add(text(lv.getAdapter().getView(p, null, lv), R.id.tv_nickName));
		return l;
	}

	/** The host's member screen lists who is in the room, then everyone; mutes one member and the whole room; finds members by nickname. */
	@Test
	public void roomMembersAndMuting() {
		Map<String, Object> f = forum("Members", 0), host = signIn("13800001706"), p1 = signIn("13800001707"), p2 = signIn("13800001708");
		ForumApi.addHost(f, (String) host.get("userId"));
		ForumApi.signUp(f, (String) p1.get("userId"));
		ForumApi.signUp(f, (String) p2.get("userId"));
		actAs(host);
		ConnectActivity c = room(f);
		c.findViewById(R.id.right_btn_tv).performClick();
		MemberMangerActivity m = Robolectric.buildActivity(MemberMangerActivity.class, started(c)).setup().get();
		ListView lv = ((PullToRefreshListView) m.findViewById(R.id.lv_chat_room)).getRefreshableView();
		// Only the host has opened the room, so the first tab, the members present, lists the host
		// alone.
		await(() -> List.of("nick1706").equals(names(lv)));
		m.findViewById(R.id.rb_all_member).performClick();
		await(() -> List.of("nick1706", "nick1707", "nick1708").equals(names(lv)));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_controlGag).getVisibility());
		// indexOf gives a data index, and adding the header count turns it into the adapter
		// position getView needs. The button on that row mutes only that member.
		lv.getAdapter().getView(names(lv).indexOf("nick1707") + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.iv_bannedOrSpeak).performClick();
		Map<String, Object> one = Store.find((List<Map<String, Object>>) f.get("members"), "patientid", p1.get("userId"));
		// The single mute shows on that member's backend record before it shows in the list.
		await(() -> "-2".equals(one.get("state")));
		await(() -> ((ChatRoomMemberInfo) lv.getAdapter().getItem(2)).isgag());
		// After the single mute, the other member is still not gagged.
		assertFalse(((ChatRoomMemberInfo) lv.getAdapter().getItem(3)).isgag());
		// The whole-room control changes roomstate, the button then reads chatroom_all_speak, and
		// every member shows as gagged.
		m.findViewById(R.id.btn_controlGag).performClick();
		await(() -> "-2".equals(f.get("roomstate")));
		await(() -> m.getString(R.string.chatroom_all_speak).equals(text(m.getWindow().getDecorView(), R.id.btn_controlGag)));
		assertTrue(((ChatRoomMemberInfo) lv.getAdapter().getItem(3)).isgag());
		EditText search = m.findViewById(R.id.keyword_et);
		search.setText("1708");
		// The search runs on the IME search action, not on typing, and leaves only the nickname
		// that contains "1708".
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(List.of("nick1708"), names(lv));
		// Cancelling the search restores the full list of three members.
		m.findViewById(R.id.tv_cancle).performClick();
		assertEquals(3, names(lv).size());
	}
}
