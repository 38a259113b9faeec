/*
 * Runs the Me tab's screens under Robolectric against the backend replacement. Each test signs in
 * and seeds the store's live maps and lists, then opens screens from a fresh MainActivity through
 * the helpers. It checks both what the screens show and what the requests changed in the store.
 * Screens are chained with next, which builds an activity from the intent the previous screen
 * started last. Editor and picker results are handed back by hand with receiveResult against a
 * request intent peeked beforehand. Waits use await, or later when the app posts events with a
 * delay and the main looper's clock must move.
 */
package com.evrovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.cropimage.CropImageActivity;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.JobTest;
import com.evrovik.R;
import com.evrovik.activity.EditBirthdayActivity;
import com.evrovik.activity.EditEmailActivity;
import com.evrovik.activity.EditHeightActivity;
import com.evrovik.activity.EditNicknameActivity;
import com.evrovik.activity.EditRealnameActivity;
import com.evrovik.activity.EditSexActivity;
import com.evrovik.activity.EditUserInfoActivity;
import com.evrovik.activity.EditWeightActivity;
import com.evrovik.activity.FamilyHistoryActivity;
import com.evrovik.activity.FeedbackActivity;
import com.evrovik.activity.LoginActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MyAskActivity;
import com.evrovik.activity.MyAskAnswerDetailActivity;
import com.evrovik.activity.MyCollectActivity;
import com.evrovik.activity.MyCollectDetailActivity;
import com.evrovik.activity.MyDoctorActivity;
import com.evrovik.activity.MyDoctorDetialActivity;
import com.evrovik.activity.MyMsgActivity;
import com.evrovik.activity.MyMsgDetailActivity;
import com.evrovik.activity.MyPublishedActivity;
import com.evrovik.activity.MyQRActivity;
import com.evrovik.activity.MySelectCityActivity;
import com.evrovik.activity.ParentAllergyActivity;
import com.evrovik.adapter.IndexSelectCityAdapter.IndexCityAdapterBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Call;
import server.CircleApi;
import server.ForumApi;
import server.Store;

/** The Me tab's jobs, started from MainActivity's Me tab against the backend replacement. */
@SuppressWarnings("unchecked")
public class MeJobsTest extends JobTest {

	/** Starts the activity the given one started last. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Fails at once if the last started intent targets another class, before anything is
		// built.
		Intent i = started(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup takes the activity through create, start and resume with that intent.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Clicks the view of the activity; the activity that click started. */
	private static <T extends Activity> T open(Activity from, int view, Class<T> cls) {
		from.findViewById(view).performClick();
		return next(from, cls);
	}

	/** Types the text into the editor's field and confirms it. */
	private static void type(Activity editor, int field, String text) {
		((EditText) editor.findViewById(field)).setText(text);
		// Every editor confirms with the same personal_confirm_bt button.
		editor.findViewById(R.id.personal_confirm_bt).performClick();
	}

	/** Opens the Me tab of a fresh MainActivity. */
	private MainActivity meTab() {
		// Each call builds a new MainActivity; profileCard relies on this to see the guide stay
		// hidden on a second open.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tab_me).performClick();
		// Idling runs what the tab switch posted before the caller inspects the tab.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The list of a pull-to-refresh list (row n is at position n + 1, after the header). */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The rows of the list, without header and footer. */
	private static int rows(ListView lv) {
		// The wrapped adapter's count leaves out the header and footer views that the ListView's
		// own count includes.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Row n of the list, laid out in its window. */
	private static View row(ListView lv, int n) {
		// Measuring and laying the list out at 480 by 2000 pixels makes its row views exist. The
		// child index subtracts the first visible position, so the row must be on screen.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv.getChildAt(n + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** The cities the city picker lists. */
	private static List<String> cities(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Every item is cast to IndexCityAdapterBean; beans without a city are skipped.
			IndexCityAdapterBean b = (IndexCityAdapterBean) lv.getAdapter().getItem(i);
			if (b.city != null)
				l.add(b.city.city);
		}
		return l;
	}

	/** Clicks the item of the popup shown last. */
	private static void popup(int item) {
		// Robolectric tracks the last popup window the application showed.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Confirms the latest dialog. */
	private static void confirm() {
		// Only the latest alert dialog is reachable, so confirm must come right after the action
		// that opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Like await, with the main looper's clock running (requests post some events late). */
	private static void later(BooleanSupplier condition) {
		await(() -> {
			// Each poll moves the main looper's clock 100 ms, running whatever became due, before
			// the condition is tested.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** A tap on the view. */
	private static void tap(View v) {
		// A real touch down and up at (5, 5) goes through the view's touch handling instead of
		// performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The resource of the left drawable of the text view. */
	private static int drawn(View root, int id) {
		android.graphics.drawable.Drawable d = ((TextView) root.findViewById(id)).getCompoundDrawables()[0];
		// Returns 0 when the text view has no left drawable; otherwise the resource id Robolectric
		// recorded when the drawable was created.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** The gallery: every picture it holds is the file; deleting an entry removes nothing. */
	private static void gallery(File pic) {
		// Registered under MediaStore.AUTHORITY, this provider answers the app's media queries.
		// Every query returns one row holding the file's path, so the query must ask for exactly
		// one column. Delete, insert and update change nothing.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(cols);
				c.addRow(new Object[] { pic.getPath() });
				return c;
			}

			public int delete(Uri uri, String sel, String[] args) {
				return 0;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int update(Uri uri, ContentValues v, String sel, String[] args) {
				return 0;
			}
		});
	}

	/** An article the user has collected, kept as the article screen's collect request keeps it. */
	private static Map<String, Object> collect(String uid, String title) {
		// The title doubles as the page path, so the spacer article's page ends in
		// upload/spacer.html.
		Map<String, Object> a = backend.store.addArticle(0, title, "", "", "upload/" + title + ".html");
		// The entry goes straight into the user's live collect list. cmsid and informationid both
		// hold the article's id, iscms is 0, date is now, and readAmount is the string 0.
		backend.store.list(uid, "collect").add(Store.map("cmsid", a.get("informationid"), "informationid", a.get("informationid"),
				"Title", title, "contentUrl", a.get("informationcontentUrl"), "iscms", 0, "date", Call.now(), "readAmount", "0"));
		return a;
	}

	/** The text of the QR code in the picture. */
	private static String decode(Bitmap b) throws Exception {
		// getPixels fills one ARGB int per pixel, row by row, which RGBLuminanceSource reads. The
		// ZXing reader throws if it finds no code.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** The card shows the profile; the header opens the user's card and the messages; the guide shows once. */
	@Test
	public void profileCard() throws Exception {
		Map<String, Object> u = signIn("13800000391");
		// The link map's haveadvice of 1 is what the doctor row's new-advice icon is expected to
		// follow.
		backend.store.linkDoctor((String) u.get("userId"), backend.store.addDoctor("Dr Li", "主任医师", "Resp", "City")).put("haveadvice", 1);
		MainActivity a = meTab();
		View root = a.getWindow().getDecorView();
		// The card shows the nickname once the profile request has landed.
		await(() -> "nick0391".equals(text(root, R.id.user_name_tv)));
		await(() -> R.drawable.icon_new_advice == drawn(root, R.id.my_doctor_tv));
		assertEquals(R.drawable.my_ask_icon, drawn(root, R.id.ask_tv));
		// The guide overlay shows on the first open and hides when tapped.
		View guide = a.findViewById(R.id.guide_main_me);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		a.findViewById(R.id.left_btn_tv).performClick();
		MyQRActivity card = next(a, MyQRActivity.class);
		assertEquals("nick0391", text(card.getWindow().getDecorView(), R.id.user_name_tv));
		// The QR picture on the user's card decodes to the user's id.
		assertEquals(u.get("userId"), decode(((BitmapDrawable) ((ImageView) card.findViewById(R.id.user_qr_iv)).getDrawable()).getBitmap()));
		a.findViewById(R.id.right_btn_tv).performClick();
		assertEquals(MyMsgActivity.class.getName(), started(a).getComponent().getClassName());
		// A fresh MainActivity keeps the guide hidden, so the app remembers the guide was seen
		// beyond the activity's life.
		assertEquals(View.GONE, meTab().findViewById(R.id.guide_main_me).getVisibility());
	}

	/** For a guest, the Me tab offers to log in. */
	@Test
	public void guestCard() {
		MainActivity a = meTab();
		// A guest gets no messages button.
		assertEquals(View.GONE, a.findViewById(R.id.right_btn_tv).getVisibility());
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
	}

	/** Edits, a family history and a cropped photo are saved and show on the card. */
	@Test
	public void editProfile() throws Exception {
		Map<String, Object> u = signIn("13800000401");
		// Fields put into the store's user map before the screens open are what the profile
		// requests return.
		u.putAll(Store.map("realName", "Li Lei", "birthday", "1990-05-01", "sex", "男", "height", "170", "weight", "60", "area", "北京"));
		MainActivity a = meTab();
		View card = a.getWindow().getDecorView();
		await(() -> "nick0401".equals(text(card, R.id.user_name_tv)));
		EditUserInfoActivity e = open(a, R.id.me_info_rl, EditUserInfoActivity.class);
		View form = e.getWindow().getDecorView();
		// The phone number appearing marks the form as loaded.
		await(() -> "13800000401".equals(text(form, R.id.phone_tv)));
		type(open(e, R.id.nickname_rl, EditNicknameActivity.class), R.id.edit_nickname_et, "Lily");
		type(open(e, R.id.height_rl, EditHeightActivity.class), R.id.edit_height_et, "180");
		assertEquals("Lily", text(form, R.id.nickname_tv));
		// The PEF text is read before any edit and later compared with the saved pefstandard, cut
		// to its whole part with L/min appended; for example 512.7 becomes 512 L/min.
		String pef = text(form, R.id.pef_tv);
		FamilyHistoryActivity f = open(e, R.id.family_history_rl, FamilyHistoryActivity.class);
		// Tapping the parent asthma row sets it; after saving, the store holds 1.
		f.findViewById(R.id.parentAsthma_rl).performClick();
		f.findViewById(R.id.parentAllergy_rl).performClick();
		// The allergy editor's request intent is peeked before next builds the editor, because
		// receiveResult needs it.
		Intent ask = shadowOf(f).peekNextStartedActivity();
		ParentAllergyActivity p = next(f, ParentAllergyActivity.class);
		type(p, R.id.edit_parentAllergy_et, "pollen");
		shadowOf(f).receiveResult(ask, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		f.findViewById(R.id.personal_confirm_bt).performClick();
		form.findViewById(R.id.user_photo_rl).performClick();
		popup(R.id.btn_pick_photo);
		// An 80 by 60 PNG written to the cache directory is the file every gallery query returns.
		File pic = new File(e.getCacheDir(), "me.png");
		try (FileOutputStream o = new FileOutputStream(pic)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		gallery(pic);
		// The gallery result is a content URI under the media authority, resolved through the
		// provider registered above; the app then starts the crop screen.
		shadowOf(e).receiveResult(started(e), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(e).peekNextStartedActivity();
		CropImageActivity c = next(e, CropImageActivity.class);
		// The crop screen's bar is the second child of its root layout, and its second child is
		// the button clicked.
		View bar = ((ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		((ViewGroup) bar).getChildAt(1).performClick();
		// The file count is taken before the crop result comes back, so the wait below can tell
		// when the upload has arrived.
		int files = backend.store.files.size();
		shadowOf(e).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// The upload is done when the store holds a new file and the app's temporary upload_ files
		// in the cache directory are gone.
		await(() -> backend.store.files.size() > files && e.getCacheDir().list((d, name) -> name.startsWith("upload_")).length == 0);
		form.findViewById(R.id.submit_btn).performClick();
		await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The form closes only after a delay, so the clock moves 600 ms before the finishing
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(e.isFinishing());
		assertEquals("Lily", text(card, R.id.user_name_tv));
		assertEquals(List.of("Lily", "180"), List.of(u.get("nickname"), u.get("height")));
		assertEquals(pef, (int) Double.parseDouble((String) u.get("pefstandard")) + " L/min");
		assertEquals("1", u.get("parentAsthma"));
		assertEquals("pollen", u.get("parentAllergy"));
		// The photo URL saved on the user is the key of an uploaded file.
		assertTrue(backend.store.files.containsKey(u.get("pimageurl")));
	}

	/** The other profile editors fill the form; PEF follows sex, age and height; a bad email or name is refused. */
	@Test
	public void profileEditors() {
		Map<String, Object> u = signIn("13800000402");
		u.putAll(Store.map("birthday", "1990-05-01", "sex", "男", "height", "170", "weight", "60"));
		EditUserInfoActivity e = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		View form = e.getWindow().getDecorView();
		await(() -> "13800000402".equals(text(form, R.id.phone_tv)));
		String pef = text(form, R.id.pef_tv);
		// Picking female updates the form at once and changes the PEF, which depends on sex.
		open(e, R.id.sex_rl, EditSexActivity.class).findViewById(R.id.edit_sexf_tv).performClick();
		assertEquals("女", text(form, R.id.sex_tv));
		assertFalse(pef.equals(text(form, R.id.pef_tv)));
		EditBirthdayActivity b = open(e, R.id.birthday_rl, EditBirthdayActivity.class);
		// EditBirthdayActivity opens a date picker dialog as it starts.
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based: 1980, 0, 2 is January 2, saved as 1980-01-02.
		day.updateDate(1980, 0, 2);
		day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the picker's set callback run before the editor confirms.
		shadowOf(Looper.getMainLooper()).idle();
		b.findViewById(R.id.personal_confirm_bt).performClick();
		type(open(e, R.id.weight_rl, EditWeightActivity.class), R.id.edit_weight_et, "55.5");
		EditRealnameActivity r = open(e, R.id.realname_rl, EditRealnameActivity.class);
		type(r, R.id.edit_realname_et, "费医生");
		// That name is refused with a toast, and the editor stays open for the second try.
		assertEquals("姓名不可为费医生", ShadowToast.getTextOfLatestToast());
		type(r, R.id.edit_realname_et, "Li Na");
		EditEmailActivity m = open(e, R.id.email_rl, EditEmailActivity.class);
		// An address with no domain part is refused, and the editor stays open.
		type(m, R.id.edit_email_et, "li.na@");
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		type(m, R.id.edit_email_et, "li.na@example.com");
		form.findViewById(R.id.submit_btn).performClick();
		// The form does not submit without an area, and this user was seeded with none.
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.location_city_rl).performClick();
		Intent pick = shadowOf(e).peekNextStartedActivity();
		MySelectCityActivity c = next(e, MySelectCityActivity.class);
		ListView cities = (ListView) c.findViewById(R.id.citys_lv);
		await(() -> cities(cities).size() > 40);
		((EditText) c.findViewById(R.id.keywork_tv)).setText("guangz");
		await(() -> cities(cities).equals(List.of("广州")));
		int p = cities.getAdapter().getCount() - 1;
		// The item click passes a null view; position p, the last item, is the only city left
		// after filtering.
		cities.performItemClick(null, p, p);
		shadowOf(e).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		form.findViewById(R.id.submit_btn).performClick();
		// Waiting for the area to change shows the submission landed; the other fields are
		// compared after that.
		await(() -> "广州".equals(u.get("area")));
		assertEquals(List.of("女", "1980-01-02", "55.5", "Li Na", "li.na@example.com"),
				List.of(u.get("sex"), u.get("birthday"), u.get("weight"), u.get("realName"), u.get("email")));
	}

	/** A doctor's reply is read in full and marked read; a notice is deleted. */
	@Test
	public void messages() {
		String uid = (String) signIn("13800000411").get("userId");
		backend.store.sendMessage(uid, "Notice", "Flu season");
		Map<String, Object> reply = backend.store.sendMessage(uid, "Dr Li replied", "Take two puffs");
		// The reply gets a sender, which the notice lacks.
		reply.put("sender", "Dr Li");
		MainActivity a = meTab();
		MyMsgActivity m = open(a, R.id.right_btn_tv, MyMsgActivity.class);
		ListView lv = list(m, R.id.my_msg_lv);
		await(() -> rows(lv) == 2);
		// Position 1 is row 0 after the header, which the checks below expect to be the reply.
		lv.performItemClick(null, 1, 0);
		MyMsgDetailActivity d = next(m, MyMsgDetailActivity.class);
		await(() -> "Take two puffs".equals(text(d.getWindow().getDecorView(), R.id.tv_mymsg_text)));
		// Opening the reply sets its isread to 1 in the store.
		await(() -> reply.get("isread").equals(1));
		// Position 2 is row 1, the notice; confirming deletes it and leaves only the reply in the
		// store.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		confirm();
		await(() -> rows(lv) == 1);
		assertEquals(List.of(reply), backend.store.list(uid, "message"));
	}

	/** The user's own posts only, liked, commented and deleted. */
	@Test
	public void myPosts() {
		Map<String, Object> other = CircleApi.addPost(backend.store, (String) signIn("13800000422").get("userId"), "Not mine");
		// The second signIn is the user the tab opens for, so only that user's post may be listed.
		Map<String, Object> post = CircleApi.addPost(backend.store, (String) signIn("13800000421").get("userId"), "My first week");
		MainActivity a = meTab();
		MyPublishedActivity p = open(a, R.id.publish_rl, MyPublishedActivity.class);
		ListView lv = list(p, R.id.circle_found_lv);
		await(() -> rows(lv) == 1);
		assertEquals("My first week", text(row(lv, 0), R.id.content_tv));
		// The comment icon opens a popup whose left item likes the post and whose right item
		// comments on it.
		row(lv, 0).findViewById(R.id.comment_iv).performClick();
		popup(R.id.left_rl);
		await(() -> ((List<?>) post.get("zan")).size() == 1);
		row(lv, 0).findViewById(R.id.comment_iv).performClick();
		popup(R.id.right_rl);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Feeling better");
		confirm();
		await(() -> ((List<?>) post.get("reply")).size() == 1);
		row(lv, 0).findViewById(R.id.delete_tv).performClick();
		confirm();
		await(() -> rows(lv) == 0);
		// Deleting removes only this user's post from the shared post list.
		assertFalse(backend.store.shared("post").contains(post));
		assertTrue(backend.store.shared("post").contains(other));
	}

	/** The user's own question with a doctor's answer; the user replies, then deletes it. */
	@Test
	public void myQuestions() {
		String uid = (String) signIn("13800000423").get("userId");
		Map<String, Object> doc = backend.store.addDoctor("Dr Wang", "主任医师", "Resp", "City");
		Map<String, Object> q = CircleApi.addQuestion(backend.store, uid, "Night cough?", (String) doc.get("usercode"));
		List<Map<String, Object>> replies = (List<Map<String, Object>>) q.get("replies");
		// A reply with the doctor's usercode is appended and the question is marked unread, which
		// the card shows with the new-answer icon.
		replies.add(Store.map("id", backend.store.nextId(), "usercode", doc.get("usercode"), "content", "Use the spacer", "createtime", Call.now(), "type", "0"));
		q.put("isread", false);
		MainActivity a = meTab();
		View card = a.getWindow().getDecorView();
		await(() -> R.drawable.my_newask_icon == drawn(card, R.id.ask_tv));
		MyAskActivity m = open(a, R.id.ask_rl, MyAskActivity.class);
		ListView lv = list(m, R.id.circle_askanswer_lv);
		await(() -> rows(lv) == 1);
		lv.performItemClick(null, 1, 0);
		MyAskAnswerDetailActivity d = next(m, MyAskAnswerDetailActivity.class);
		ListView answers = (ListView) d.findViewById(R.id.reply_list_ev);
		await(() -> answers.getAdapter().getCount() == 1);
		// Opening the detail marks the question read.
		assertEquals(true, q.get("isread"));
		((EditText) d.findViewById(R.id.reply_content_et)).setText("Thanks");
		d.findViewById(R.id.send_btn).performClick();
		await(() -> answers.getAdapter().getCount() == 2);
		// The user's reply is appended after the doctor's, at index 1.
		assertEquals("Thanks", replies.get(1).get("content"));
		d.findViewById(R.id.right_btn_tv).performClick();
		confirm();
		await(() -> !backend.store.shared("question").contains(q));
	}

	/** Link requests accepted and refused; a linked doctor's advice read; the link deleted. */
	@Test
	public void myDoctors() {
		String uid = (String) signIn("13800000431").get("userId");
		// linkDoctor returns the live link maps, which the checks below read.
		Map<String, Object> zhao = backend.store.linkDoctor(uid, backend.store.addDoctor("Dr Zhao", "主任医师", "Resp", "City"));
		Map<String, Object> qian = backend.store.linkDoctor(uid, backend.store.addDoctor("Dr Qian", "副主任医师", "Resp", "Town"));
		// The advice belongs only to the first doctor's link.
		ForumApi.addAdvice(backend.store, uid, zhao, 0, "Budesonide twice a day");
		MainActivity a = meTab();
		MyDoctorActivity m = open(a, R.id.my_doctor_rl, MyDoctorActivity.class);
		ListView lv = list(m, R.id.articles_lv);
		await(() -> rows(lv) == 2);
		row(lv, 0).findViewById(R.id.tv_connect_access).performClick();
		// Accepting takes effect through a delayed event, so later is used. Accepting the first
		// doctor shows its new-advice label and sets connectstate to 2.
		later(() -> "有新医嘱".equals(text(row(lv, 0), R.id.tv_haveadvice)));
		assertEquals(2, zhao.get("connectstate"));
		row(lv, 1).findViewById(R.id.tv_connect_refused).performClick();
		// Refusing removes the second doctor from the list and from the store.
		later(() -> rows(lv) == 1);
		assertFalse(backend.store.list(uid, "mydoctor").contains(qian));
		// After the refusal, row 0 is the first doctor; a touch tap opens its detail.
		tap(row(lv, 0));
		MyDoctorDetialActivity d = next(m, MyDoctorDetialActivity.class);
		ListView advice = list(d, R.id.articles_lv);
		await(() -> rows(advice) == 1);
		assertEquals("Budesonide twice a day", text(row(advice, 0), R.id.tv_yizhu));
		// Viewing the advice clears haveadvice on the link.
		assertEquals(0, zhao.get("haveadvice"));
		// Row 0 is read again from the list, which still holds the remaining doctor.
		row(lv, 0).findViewById(R.id.lv_delete).performClick();
		later(() -> rows(lv) == 0);
		assertTrue(backend.store.list(uid, "mydoctor").isEmpty());
	}

	/** A collected article is read from the list; another is removed from it. */
	@Test
	public void collections() {
		String uid = (String) signIn("13800000441").get("userId");
		Map<String, Object> kept = collect(uid, "spacer");
		collect(uid, "pollen");
		MainActivity a = meTab();
		MyCollectActivity m = open(a, R.id.colllect_rl, MyCollectActivity.class);
		ListView lv = list(m, R.id.collects_lv);
		await(() -> rows(lv) == 2);
		// Row 0 is expected to be the spacer article: its read count and page URL are checked
		// next.
		row(lv, 0).performClick();
		MyCollectDetailActivity d = next(m, MyCollectDetailActivity.class);
		// readAmount becomes the Integer 1 on the article map; the collect entry was seeded with
		// the string 0 instead.
		await(() -> kept.get("readAmount").equals(1));
		// The page's WebView sits two levels down inside article_detail_fl.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.article_detail_fl)).getChildAt(0)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("upload/spacer.html"));
		// Position 2 is row 1; confirming removes the pollen collect.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		confirm();
		await(() -> rows(lv) == 1);
		// Only the spacer article's id is left among the user's collect ids.
		assertEquals(List.of(kept.get("informationid")), backend.store.list(uid, "collect").stream().map(c -> c.get("cmsid")).toList());
	}

	/** Feedback typed on the Me tab reaches the server and the screen closes. */
	@Test
	public void feedback() {
		String uid = (String) signIn("13800000491").get("userId");
		MainActivity a = meTab();
		FeedbackActivity f = open(a, R.id.feedback_rl, FeedbackActivity.class);
		((EditText) f.findViewById(R.id.content_et)).setText("Please add a night reminder");
		f.findViewById(R.id.submit_btn).performClick();
		// The feedback screen closes after a delayed event, so the clock has to run.
		later(f::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The entry is stored in the shared feedback list with the user's id as usercode.
		assertTrue(backend.store.shared("feedback").stream().anyMatch(m -> uid.equals(m.get("usercode"))
				&& "Please add a night reminder".equals(m.get("content"))));
	}
}
