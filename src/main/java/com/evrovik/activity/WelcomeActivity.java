/*
 * Startup screen that routes the user into the app. On a first launch it shows five swipeable
 * image pages, and the button on the last page records that the pages were seen and moves on. On
 * later launches it skips the pages and sends a version check. The VersionModel that arrives by
 * EventBus then picks an optional update dialog, a forced update dialog, or the normal route to
 * the login or main screen. Both dialogs download the package into external storage from the
 * shared path field. They show progress in the shared pd dialog and then open the package
 * installer.
 */
package com.evrovik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elveria.adapter.ViewPagerAdapter;
import com.elveria.widget.viewpagerindicator.CirclePageIndicator;
import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.mode.VersionModel;
import com.evrovik.request.LoadVersionNameRequest;
import com.evrovik.util.MainMePreference;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WelcomeActivity extends BaseActivity {

	private ViewPager viewPager;
	private CirclePageIndicator circlePageIndicator;
	private ViewPagerAdapter<View> welcomeAdapter;
	private int[] ivResIds = { R.drawable.welcome_1, R.drawable.welcome_2,
			R.drawable.welcome_3, R.drawable.welcome_4, R.drawable.welcome_5 };

	private PUtil pUtil;
	private MainMePreference mainMePreference;
	private int mVersionCode;
	private String mVersionName,path;
	private LoadVersionNameRequest loadVersionNameRequest;
	private AlertDialog builder;
    private VersionModel model;
    private ProgressDialog pd;

    @Override
    protected int getActivityView() {
		// Registration happens here so the activity can receive the version event, and onDestroy
		// undoes it. pUtil must also be set here, because init reads it.
		EventBus.getDefault().register(this);
		pUtil = PUtil.getInstance(this);
        mainMePreference = new MainMePreference(this);
        if(mainMePreference.getPasswordSwitch()) {
            // With the password switch on, the stored userId is removed at every start.
            pUtil.remove("userId");
        }
		boolean f = pUtil.getBoolean("isNeedShowWelcomePagers",true);
		// Returns 0 once the welcome pages have been seen, so the pager layout is only used on
		// first runs.
		return f?R.layout.activity_welcome:0;
	}

	@Override
	protected void init() {
		boolean f = pUtil.getBoolean("isNeedShowWelcomePagers",true);
		// The version check runs only when the pages are skipped. On a first run the flow moves on
		// only through the enter button.
		if(!f){
			try {
				mVersionName = Util.UApk.getName(this);
				mVersionCode = Util.UApk.getCode(this);
				loadVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called with the result of the version check. needupdate "1" offers an optional update and
	 * "2" forces one. Any other value, or a failed check, goes straight to the main route. path is
	 * stored first because both download dialogs read it.
	 */
	public void onEventMainThread(VersionModel model) {
		this.model=model;
		if (model.isSuccess) {
			path=model.getUpdateurl();
			if(StringUtil.equals("1",model.getNeedupdate())){
                showUpdateDialog();
			}else if(StringUtil.equals("2",model.getNeedupdate())){
                showMustUpdateDialog();
			}else{
				loadMainUI();
			}
		} else {
			loadMainUI();
		}

	}


	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.welcome_pager);
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
		welcomeAdapter = new ViewPagerAdapter<View>(this.getPagerViews());
		viewPager.setAdapter(welcomeAdapter);
		circlePageIndicator.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Inflates one page per drawable in ivResIds. The enter button is hidden on every page except
	 * the last. With the five ids, only the page at i == 4 shows it.
	 */
	private ArrayList<View> getPagerViews(){
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0, size = ivResIds.length; i < size; i++) {
			final int resid = ivResIds[i];
			View v = View.inflate(this, R.layout.activity_welcome_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.welcome_pager_iv);
			ImageView enter_iv = (ImageView) v.findViewById(R.id.enter_iv);
			enter_iv.setVisibility(View.GONE);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(resid);
			views.add(v);
			if(i == ivResIds.length - 1){
				enter_iv.setVisibility(View.VISIBLE);
				enter_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saving false means the next launch skips the pages and runs the version
						// check instead.
						pUtil.saveBoolean("isNeedShowWelcomePagers", false);
						loadMainUI();
					}
				});
			}
		}
		return views;
	}

	/**
	 * A null or empty uid leads to the login screen, and any other uid leads to the main screen.
	 * The welcome screen always finishes afterwards, so going back does not return here.
	 */
	private void loadMainUI(){
		if(StringUtil.isNullOrEmpty(User.getUid())){
			Intent i = new Intent(WelcomeActivity.this,LoginActivity.class);
			startActivity(i);
		}else{
			Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
			startActivity(i);
		}
		WelcomeActivity.this.finish();
	}

	private void loadVersionName(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appVersion", Util.UApk.getName(this));
		// The request is kept in a field so that onDestroy can cancel it if it is still pending.
		loadVersionNameRequest = new LoadVersionNameRequest(this, params);
		loadVersionNameRequest.execute();
	}

	protected void showUpdateDialog() {
		// The dialog is shown before its window content is replaced with dialog_update. Because it
		// cannot be cancelled, only its two buttons close it.
		final AlertDialog mbuilder = new AlertDialog.Builder(WelcomeActivity.this).create();
		mbuilder.show();
		mbuilder.setCancelable(false);
		Window window = mbuilder.getWindow();
		window.setContentView(R.layout.dialog_update);
		Button ok_btn = (Button) window.findViewById(R.id.ok_btn);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mbuilder.dismiss();
				pd = new ProgressDialog(WelcomeActivity.this);
				pd.setCancelable(false);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// While the progress dialog is showing, it consumes the back key, so a download
				// cannot be left by pressing back.
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							if (pd != null && pd.isShowing()) {
								return true;
							}
						}
						return false;
					}
				});
				pd.show();
				File sdDir = Environment.getExternalStorageDirectory();
				// The package is always written to evrovik.apk at the root of external storage,
				// overwriting the same file on each update.
				final File fileDir = new File(sdDir, "evrovik.apk");
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					HttpUtils http = new HttpUtils();
					http.download(path, fileDir.getAbsolutePath(),
							new RequestCallBack<File>() {

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									pd.setMax(100);
									// Converts the downloaded bytes to a percentage of 100. For
									// example, 500000 of 2000000 bytes gives 100 * 500000 /
									// 2000000 = 25.
									pd.setProgress((int) (100 * current / total));
									super.onLoading(total, current, isUploading);
								}

								@Override
								public void onSuccess(ResponseInfo<File> fileinfo) {
									Toast.makeText(WelcomeActivity.this,
											"下载成功", Toast.LENGTH_SHORT).show();
									pd.dismiss();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									// Opens the downloaded file with the package-archive MIME type
									// so the system installer handles it.
									intent.setDataAndType(Uri.fromFile(fileinfo.result),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

								@Override
								public void onFailure(HttpException exception,
															  String s) {
									Toast.makeText(WelcomeActivity.this,
											"下载失败", Toast.LENGTH_SHORT).show();
									// A failed download still lets the user into the app on the
									// current version.
									loadMainUI();
									pd.dismiss();
								}

							});
				} else {
					// Without mounted external storage there is nowhere to save the file, so the
					// update is skipped and the main route continues.
					Toast.makeText(WelcomeActivity.this, "更新失败，无法获取sdcard", 0)
							.show();
					loadMainUI();
				}
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining the optional update continues straight into the app.
				mbuilder.dismiss();
				loadMainUI();
			}
		});
	}

	/**
	 * Forced update: the dialog has no button that skips into the app. Both download failure and
	 * missing storage still fall through to loadMainUI.
	 */
	protected void showMustUpdateDialog() {
		builder = new AlertDialog.Builder(WelcomeActivity.this).create();
		builder.show();
		builder.setCancelable(false);
		Window window = builder.getWindow();
		window.setContentView(R.layout.dialog_must_update);
		Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				pd = new ProgressDialog(WelcomeActivity.this);
				pd.setCancelable(false);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							if (pd != null && pd.isShowing()) {
								return true;
							}
						}
						return false;
					}
				});
				pd.show();
				File sdDir = Environment.getExternalStorageDirectory();
				final File fileDir = new File(sdDir, "evrovik.apk");
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					HttpUtils http = new HttpUtils();
					http.download(path, fileDir.getAbsolutePath(),
							new RequestCallBack<File>() {

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									pd.setMax(100);
									pd.setProgress((int) (100 * current / total));
									super.onLoading(total, current, isUploading);
								}

								@Override
								public void onSuccess(ResponseInfo<File> fileinfo) {
									Toast.makeText(WelcomeActivity.this,
											"下载成功", Toast.LENGTH_SHORT).show();
									pd.dismiss();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.setDataAndType(Uri.fromFile(fileinfo.result),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}

								@Override
								public void onFailure(HttpException exception,
										String s) {
									Toast.makeText(WelcomeActivity.this,
											"下载失败", Toast.LENGTH_SHORT).show();
									loadMainUI();
									pd.dismiss();
								}

							});
				} else {
					Toast.makeText(WelcomeActivity.this, "更新失败，无法获取sdcard", 0)
							.show();
					loadMainUI();
				}
			}
		});

		// Pressing back on the forced dialog closes it and finishes the activity without opening
		// the main route. Returning false lets the key event continue to other handlers.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if(builder != null && builder.isShowing()){
						builder.dismiss();
						finish();
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, loadMainUI still starts the login or main screen.
		loadMainUI();
	}

	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		// Clears the whole window's view tree before finishing.
		view.removeAllViews();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(loadVersionNameRequest != null){
			// Cancels a version check still in flight when the screen goes away.
			loadVersionNameRequest.onCancel();
		}
	}

}
