/*
 * Edits a doctor-visit record by hosting a fragment: the serialized record from the
 * "SeeDoctorRecord" extra becomes the fragment's "seeDoctorRecord" argument, and the fragment is
 * placed in the publish_fl container. The activity registers with the default EventBus in init and
 * unregisters in onDestroy, and exposes its header so the fragment can use it.
 */
package com.evrovik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.fragment.CompileSeeDoctorRecordFragment;
import com.evrovik.dao.service.SeeDoctorRecord;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * 编辑就诊记录
 */
public class CompileSeeDoctorRecordActivity extends BaseActivity {
	private HeaderView headerView;
	private PullToRefreshListView articles_lv;
	private Context mContext;
	private CompileSeeDoctorRecordFragment compileSeeDoctorRecordFragment;
	private FragmentManager fm;

	@Override
	protected int getActivityView() {
		return R.layout.activity_seedoctor;
	}

	@Override
	protected void init() {
		// Pairs with the unregister in onDestroy so the bus does not keep this activity alive
		// after it closes.
		EventBus.getDefault().register(this);
		fm = getSupportFragmentManager();
		mContext = this;
		Bundle bundle = new Bundle();
		compileSeeDoctorRecordFragment = new CompileSeeDoctorRecordFragment();
		SeeDoctorRecord seeDoctorRecord = (SeeDoctorRecord) this.getIntent().getSerializableExtra("SeeDoctorRecord");
		bundle.putSerializable("seeDoctorRecord", seeDoctorRecord);
		compileSeeDoctorRecordFragment.setArguments(bundle);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		/* 重置 */
		headerView.getRightBtnTv().setText("");
		// Adds the fragment only when the container is empty, so a fragment the manager restored
		// after recreation is kept instead of a second one being stacked on it.
		if (fm.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();// 开始一项传输事务
			ft.add(R.id.publish_fl, compileSeeDoctorRecordFragment);// 添加
			ft.commit();// 在activity的主线程里执行事务操作
		}
	}

	/**
	 * Subscriber for String events on the default bus, delivered on the main thread; it is also
	 * the method that makes this class a valid subscriber for the registration in init.
	 */
	public void onEventMainThread(String url) {
	}

	@Override
	protected void initEvent() {
	}

	/**
	 * 隐藏键盘
	 */
	public void closeKeybord(EditText mEditText, Context mContext) {
		// Hides the keyboard for the given field's window; flag 0 hides it whether or not it was
		// opened explicitly.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public HeaderView getHeaderView() {
		return headerView;
	}
}
