/*
 * Hosts MyAcuteMedicineFragment under a header bar and hands it the RecordMedicine list and the
 * isHide flag from the launch Intent as fragment arguments. The header's right button does nothing
 * by itself. It calls whatever OnAddClickListener was registered through setOnAddClickListener, so
 * something must register before a tap has any effect. The left button hides the soft keyboard and
 * closes the screen.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyAcuteMedicineFragment;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.RecordMedicine;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

public class MyAcuteMedicineActivity extends BaseActivity {
    private HeaderView headerView;
    /**
     * A new instance is made with every activity, but it is only added when the container holds no
     * fragment.
     */
    Fragment acuteMedicineFragment = new MyAcuteMedicineFragment();
    ArrayList<Medicine> medicines;
    ArrayList<RecordMedicine> medicines1;
    private boolean isHide;

    @Override
    protected int getActivityView() {
        return R.layout.activity_record_myacutemedicine;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        Intent intent = getIntent();
        // The cast is unchecked. If the extra is absent, null is stored and passed on to the
        // fragment unchanged.
        medicines1 = (ArrayList<RecordMedicine>) intent.getSerializableExtra("medicines1");
        isHide = intent.getBooleanExtra("isHide", false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("medicines1", medicines1);
        bundle.putBoolean("isHide", isHide);
        acuteMedicineFragment.setArguments(bundle);
        // After recreation the framework has already reattached a fragment to fl_container, so the
        // new instance with its freshly set arguments is left unused instead of stacking a second
        // copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, acuteMedicineFragment).commit();
        }

    }

    @Override
    protected void initEvent() {
        // The button is shown here because its click is wired to the add listener below.
        headerView.setRightButtonVisiable(true);
        headerView.getRightBtnTv().setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before any listener is registered is ignored.
                if (onAddClickListener != null) {
                    onAddClickListener.addClick();
                }
            }
        });
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                Util.hiddenSoftInput(MyAcuteMedicineActivity.this);
                finish();
            }
        });

    }

    /**
     * Public, assigned through setOnAddClickListener, and null until someone registers.
     */
    public OnAddClickListener onAddClickListener;

    public interface OnAddClickListener {
        void addClick();
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }
}
