/*
 * Hosts the user's medicine lists in two tabs, regular medicines and emergency medicines, each a
 * fragment swapped into fl_myuseMedicine. The "isHide" intent flag reaches both fragments through
 * one shared Bundle. The header's right button has no action of its own. It forwards clicks to the
 * OnAddClickListener registered through setOnAddClickListener.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.AcuteMedicineFragment;
import com.evrovik.activity.fragment.ControlMedicineFragment;
import com.evrovik.widget.HeaderView;

public class MyUseMedicineActivity extends BaseActivity{
    public HeaderView headerView;
    Fragment controlMedicineFragment = new ControlMedicineFragment();//常备药
    Fragment acuteMedicineFragment = new AcuteMedicineFragment();//急救药

    private EvroVikApplication mApp;
    FragmentManager fm;

    @Override
    protected int getActivityView() {
        return R.layout.activity_myusemedicine;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        mApp = (EvroVikApplication)getApplication();
        // Defaults to false when the caller omits the "isHide" flag.
        boolean b = getIntent().getBooleanExtra("isHide", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHide",b);
        controlMedicineFragment.setArguments(bundle);
        acuteMedicineFragment.setArguments(bundle);
    }

    private void setMainCircleHeader() {
        // The top bar and title are only set when the application's isCopd() returns false; the
        // right button, title drawable and background are set in both cases.
        if(!mApp.isCopd()){
            headerView.setTopBarVisiable(true);
            headerView.setTitle(R.string.str_main_tab_circle);
        }
        headerView.setRightButtonVisiable(true);
        headerView.setTitleDrawable(0);
        headerView.setHeaderBackground(R.color.green);
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        setMainCircleHeader();
        // Only the regular-medicine tab is added at start, and only into an empty container, so
        // recreation keeps the restored fragment.
        if (fm.findFragmentById(R.id.fl_myuseMedicine) == null) {
            fm.beginTransaction().add(R.id.fl_myuseMedicine,controlMedicineFragment).commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setTitleButtonEnable(true);
        headerView.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click with no registered listener is ignored.
                if(onAddClickListener!=null)
                    onAddClickListener.addClick();
            }
        });
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent(){

            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onTabSelected(int position) {
                // Tab 0 shows regular medicines and tab 1 emergency medicines; other positions do
                // nothing. Each switch is added to the back stack, so Back undoes the tab switches
                // one at a time before it closes the screen.
                if(position==0){
                    MyUseMedicineActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_myuseMedicine,controlMedicineFragment).addToBackStack(null).commit();
                }else if(position==1){
                    MyUseMedicineActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_myuseMedicine,acuteMedicineFragment).addToBackStack(null).commit();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null until setOnAddClickListener is called; read on every right-button click.
     */
    public OnAddClickListener onAddClickListener;
    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }
    /**
     * Callback run when the header's right button is tapped.
     */
    public interface OnAddClickListener{
        public void addClick();
    }
}
