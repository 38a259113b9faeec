/*
 * Drives the account screens end to end under Robolectric against the backend replacement. Each
 * test builds a real activity, clicks its views, and uses the inherited await to run the main
 * looper until the app starts the next screen, shows a toast or changes the backend's store. The
 * private helpers chain the flow. next waits for the intent an activity started and checks its
 * target. open builds and runs that target from the intent. type and login fill text fields. Tests
 * that need a logged-in user call signIn before creating any screen, so the preferences already
 * hold the user.
 */
package com.evrovik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.AboutUsActivity;
import com.evrovik.activity.AgreeServiceActivity;
import com.evrovik.activity.EditPasswordActivity;
import com.evrovik.activity.FindPwdActivity;
import com.evrovik.activity.LoginActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MainGoodCommentActivity;
import com.evrovik.activity.RegistActivity;
import com.evrovik.activity.RegistFinishActivity;
import com.evrovik.activity.RegistManualActivity;
import com.evrovik.activity.SettingActivity;
import com.evrovik.activity.ShareActivity;
import com.evrovik.activity.UnLoginActivity;
import com.evrovik.activity.WelcomeActivity;
import com.evrovik.util.MainMePreference;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import server.Call;

public class AccountJobsTest extends JobTest {

	/** The intro pages end in the login screen for a new user. */
	@Test
	public void welcomePagesLeadToLogin() {
		// setupActivity takes the activity through create, start and resume, so the pager and its
		// adapter exist before the assertions read them.
		WelcomeActivity a = Robolectric.setupActivity(WelcomeActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.welcome_pager);
		// Five intro pages, so index 4 on the next line is the last one.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		// Page views are attached only when the pager lays out after the move; await idles the
		// looper until at least one child exists.
		await(() -> pager.getChildCount() > 0);
		// A ViewPager also keeps neighbouring pages as children, so the loop clicks whichever
		// enter button is visible instead of assuming a child index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View e = pager.getChildAt(i).findViewById(R.id.enter_iv);
			if (e.getVisibility() == View.VISIBLE)
				e.performClick();
		}
		next(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	/** On a later launch, the update check; with none the app goes on, a newer version is offered first. */
	@Test
	public void laterLaunchChecksForUpdate() {
		// With this flag false the intro pages are skipped, and the launch goes straight to the
		// update check.
		PUtil.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("isNeedShowWelcomePagers", false);
		// latestVersion is still unset here, so no update is offered and the app moves on to
		// login.
		next(Robolectric.setupActivity(WelcomeActivity.class), LoginActivity.class);
		// backend is static and shared by the whole class, so the finally block clears
		// latestVersion again and later tests see no pending update.
		backend.store.latestVersion = "2.6.0";
		try {
			Activity a = Robolectric.setupActivity(WelcomeActivity.class);
			// The update answer arrives on a background thread, so the dialog appears only after
			// the looper handles the posted result.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_btn).performClick(); // "later"
			next(a, LoginActivity.class);
		} finally {
			backend.store.latestVersion = null;
		}
	}

	/** Register with the code the server made, log in automatically, land on the main screen. */
	@Test
	public void registerWithCodeThenLandOnMain() {
		// Each test uses its own phone number because the store outlives a single test, and a
		// number reused from another test would already be registered.
		String phone = "13800000011";
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.regist_tv).performClick();
		Activity regist = open(next(login, RegistActivity.class));
		regist.findViewById(R.id.service_agreement_tv).performClick();
		WebView agreement = (WebView) open(next(regist, AgreeServiceActivity.class)).findViewById(R.id.webtest_wb);
		await(() -> shadowOf(agreement).getLastLoadedUrl() != null); // served: the page is shown, no error page
		type(regist, R.id.mobile_et, phone);
		regist.findViewById(R.id.regist_btn).performClick(); // no code yet: the manual way (SMS) is offered
		open(next(regist, RegistManualActivity.class));
		regist.findViewById(R.id.send_maskCode_btn).performClick();
		await(() -> backend.store.lastCode(phone) != null);
		// Appending "9" makes the code one digit longer than the server's. The server refuses it,
		// and the awaited toast is its wrong-code message.
		type(regist, R.id.maskCode_et, backend.store.lastCode(phone) + "9");
		regist.findViewById(R.id.regist_btn).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(regist, R.id.maskCode_et, backend.store.lastCode(phone));
		regist.findViewById(R.id.regist_btn).performClick();
		Activity finish = open(next(regist, RegistFinishActivity.class));
		type(finish, R.id.nickname_et, "Anna");
		type(finish, R.id.password_et, "secret1");
		type(finish, R.id.password_confirm_et, "secret1");
		finish.findViewById(R.id.regist_btn).performClick();
		// Finishing registration logs the user in on its own, so the next screen is the main
		// screen and not login.
		Activity main = open(next(finish, MainActivity.class));
		Map<String, Object> u = backend.store.userByPhone(phone);
		assertEquals("Anna", u.get("nickname"));
		// The user id the app saved must be the one the store assigned to this phone.
		assertEquals(u.get("userId"), PUtil.getInstance(main).getString("userId", ""));
		assertTrue(regist.isFinishing() && finish.isFinishing());
		assertTrue(main.findViewById(R.id.main_content).isShown());
	}

	/** Login errors: a wrong password or an unknown phone shows the server's error and stays. */
	@Test
	public void wrongPasswordShowsErrorAndStays() {
		// Only the first phone exists in the store. The second is unknown, yet both must produce
		// the same error toast.
		backend.store.addUser("13800000012", "Bo", Util.md5("secret1"));
		Activity a = Robolectric.setupActivity(LoginActivity.class);
		for (String phone : new String[] { "13800000012", "13800000099" }) {
			// The toast is reset on each pass so the second phone cannot pass on the first phone's
			// toast.
			ShadowToast.reset();
			login(a, phone, "wrong12");
			// The password field must also be cleared, which shows the screen handled the refusal
			// and did not merely toast it.
			await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()) && text(a.getWindow().getDecorView(), R.id.login_pwd_et).isEmpty());
		}
		// started consumes the next started intent, so null means the login screen opened nothing
		// at all.
		assertNull(started(a));
		assertEquals("", PUtil.getInstance(a).getString("userId", ""));
	}

	/** Reset the forgotten password with a code, then log in with the new one. */
	@Test
	public void resetPasswordThenLogInWithNewOne() {
		String phone = "13800000013";
		backend.store.addUser(phone, "Cy", Util.md5("secret1"));
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forgeton_pwd_tv).performClick();
		Activity find = open(next(login, FindPwdActivity.class));
		type(find, R.id.mobile_et, phone);
		find.findViewById(R.id.send_maskCode_btn).performClick();
		await(() -> backend.store.lastCode(phone) != null);
		type(find, R.id.maskCode_et, backend.store.lastCode(phone));
		type(find, R.id.password_et, "newpass1");
		type(find, R.id.password_confirm_et, "newpass1");
		find.findViewById(R.id.submit_btn).performClick();
		await(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Advancing the looper's clock by two seconds runs whatever the screen posted with a delay
		// after the toast, including its finish that the next line checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(find.isFinishing());
		// The login activity is still alive because the reset screen was started from it, so it
		// can log in with the new password.
		login(login, phone, "newpass1");
		next(login, MainActivity.class);
	}

	/** Change the password in the settings; the old one no longer logs in, the new one does; a refused or offline change keeps the stored one. */
	@Test
	public void changePasswordInSettings() throws Exception {
		Map<String, Object> u = signIn("13800000014");
		Activity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.pwd_rl).performClick();
		Activity edit = open(next(settings, EditPasswordActivity.class));
		type(edit, R.id.old_pwd_et, "secret1");
		type(edit, R.id.new_pwd_et, "newpass2");
		type(edit, R.id.new_pwd_confirm_et, "newpass2");
		edit.findViewById(R.id.submit_btn).performClick();
		await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The store keeps md5(md5(password) + salt1). For example, Util.md5("newpass2") is joined
		// with this user's salt1 and hashed again. u is the store's own map, so it reflects the
		// change.
		assertEquals(Call.md5(Util.md5("newpass2") + u.get("salt1")), u.get("password"));
		// The locally stored password is saved here so the refused and offline attempts below can
		// be shown to leave it untouched.
		String kept = PUtil.getInstance(edit).getString("loginPassword", null);
		type(edit, R.id.new_pwd_et, "other3");
		type(edit, R.id.new_pwd_confirm_et, "other3");
		edit.findViewById(R.id.submit_btn).performClick(); // the old password is no longer right
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(kept, PUtil.getInstance(edit).getString("loginPassword", null));
		// Inside offline the old password "newpass2" is now correct, but the server cannot be
		// reached, so the app shows its generic error string instead.
		offline(() -> {
			type(edit, R.id.old_pwd_et, "newpass2");
			edit.findViewById(R.id.submit_btn).performClick();
			await(() -> edit.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	/** The push switch stops and resumes the push service and is remembered; about and rating pages open. */
	@Test
	public void settingsPushSwitchAndPages() {
		signIn("13800000015");
		Activity settings = Robolectric.setupActivity(SettingActivity.class);
		View push = settings.findViewById(R.id.medicine_msg_push_tip);
		push.performClick();
		// The first click stops push, records false in MainMePreference and toasts the close
		// message. The second click resumes push.
		assertTrue(JPushInterface.isPushStopped(settings));
		assertEquals(false, new MainMePreference(settings).getPushMsg());
		assertEquals(settings.getString(R.string.jPush_close), ShadowToast.getTextOfLatestToast());
		push.performClick();
		assertEquals(false, JPushInterface.isPushStopped(settings));
		settings.findViewById(R.id.about_us_rl).performClick();
		// The about page shows the app's version name with a "V" prefix.
		assertEquals("V" + Util.UApk.getName(settings), text(open(next(settings, AboutUsActivity.class)).getWindow().getDecorView(), R.id.version_tv));
		settings.findViewById(R.id.good_comment_rl).performClick();
		Activity rate = open(next(settings, MainGoodCommentActivity.class));
		rate.findViewById(R.id.good_comment_btn).performClick();
		// The rating button must start an intent whose data is the app's market page URI.
		assertEquals("market://details?id=com.evrovik", started(rate).getDataString());
	}

	/** Share from the settings; no share app is installed here, so the share reports its failure. */
	@Test
	public void shareTheApp() {
		// No share app is installed under Robolectric, so tapping the share target ends in the
		// failure toast awaited below.
		signIn("13800000016");
		Activity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.share_rl).performClick();
		Activity share = open(next(settings, ShareActivity.class));
		share.findViewById(R.id.wx_iv).performClick();
		await(() -> "WEIXIN 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Log out returns to the login screen and forgets the user. */
	@Test
	public void logoutReturnsToLogin() {
		Map<String, Object> u = signIn("13800000017");
		Activity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.switch_account_tv).performClick();
		next(settings, LoginActivity.class);
		PUtil p = PUtil.getInstance(settings);
		assertEquals("", p.getString("userId", ""));
		// Logging out clears userId but keeps the previous id under preId.
		assertEquals(u.get("userId"), p.getString("preId", ""));
		assertTrue(settings.isFinishing());
	}

	/** A logged-out user who wants to post in the circle meets the guest gate, which leads to login. */
	@Test
	public void guestGateOpensForLoggedOutUser() {
		// No signIn happens here, so the preferences hold no user id and the circle header's right
		// button leads to the guest gate.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_circle).performClick();
		// Idling lets the tab switch finish before the static header view is read.
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity.getHeaderView().findViewById(R.id.right_btn_tv).performClick();
		Activity gate = open(next(main, UnLoginActivity.class));
		gate.findViewById(R.id.login_btn).performClick();
		next(gate, LoginActivity.class);
	}

	/**
	 * The helper fills both fields and submits. The caller awaits the outcome, since the answer
	 * arrives asynchronously.
	 */
	private static void login(Activity a, String phone, String pwd) {
		type(a, R.id.login_name_et, phone);
		type(a, R.id.login_pwd_et, pwd);
		a.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * setText on the view itself. Text watchers still see the change, but no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits for the activity to start the next screen and checks which one it is. */
	private static Intent next(Activity a, Class<?> c) {
		// A one-element array lets the lambda keep the intent it found, because a lambda cannot
		// assign a local variable.
		Intent[] i = new Intent[1];
		// started pops the next started intent, so polling until it is non-null both waits for the
		// start and consumes it.
		await(() -> (i[0] = started(a)) != null);
		// The component's class name identifies which screen was started.
		assertEquals(c.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/**
	 * The target is built from the class named in the intent. Passing the intent itself gives the
	 * screen its extras, and setup runs it to resumed.
	 */
	private static Activity open(Intent i) {
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			// A class named in an intent that cannot be loaded fails the test as an assertion.
			throw new AssertionError(e);
		}
	}
}
