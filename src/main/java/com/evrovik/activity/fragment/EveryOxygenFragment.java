/*
 * Edits one day's oxygen hours, a real value and a planned value, passed in and returned as a
 * "real/plan" string under the key "OXYGENTIME". onCreate parses the argument and fills defaults.
 * It also stores a snapshot that confirm() compares against getOxygenTime() to warn about unsaved
 * edits. Tapping either row opens a SelectNumberDialog that overwrites the matching string field
 * and label. The save view can be dragged around the screen, and a touch released near where it
 * started counts as a tap: it sets the result and finishes the host activity.
 */
package com.evrovik.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.CompileCopdDiseaseActivity;
import com.evrovik.util.DialogUtil;
import com.evrovik.view.SelectNumberDialog;

public class EveryOxygenFragment extends Fragment {
    private RelativeLayout plan_time_rl;
    private Context mContext;
    private TextView plan_time_tv;
    private TextView real_time_tv;
    private String planeTime;//计划时间
    private String realTime;//实际时间
    private String lastStr;
    float startX, startY;
    private float startX1, startY1;
    private TextView save;
    int width;
    int height;
    private String  iUserId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is split on "/" with the real hours first, so "3/15" gives realTime "3" and
        // planeTime "15".
        String oxygenTime = getArguments().getString("OXYGENTIME");
        if (!TextUtils.isEmpty(oxygenTime)) {
            String[] strOxygenTime = oxygenTime.split("/");
            planeTime = strOxygenTime[1];
            realTime = strOxygenTime[0];
        }
        // Defaults are applied after parsing, so a missing argument ends up as "0/15".
        if (TextUtils.isEmpty(planeTime)) {
            planeTime = "15";
        }
        if (TextUtils.isEmpty(realTime)){
            realTime = "0";
        }
        // This snapshot is taken after defaults are applied, so confirm() counts the defaults as
        // the saved state, not as an edit.
        lastStr = realTime + "/" + planeTime;
    }

    @Override
    public void onAttach(Activity activity) {
        // mContext is set here, before onCreateView calls moveDrag, which casts it to Activity.
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_copd_everyoxygen, container, false);
        plan_time_rl = (RelativeLayout) view.findViewById(R.id.plan_time_rl);
        plan_time_tv = (TextView) view.findViewById(R.id.plan_time_tv);
        real_time_tv = (TextView) view.findViewById(R.id.real_time_tv);
        save = (TextView) view.findViewById(R.id.save_tv);
        // Must run after save is looked up above, since moveDrag reads its layout params and
        // attaches listeners to it.
        moveDrag();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(planeTime)) {
            plan_time_tv.setText(planeTime + "小时");
        }
        // A real value of "0" shows the prompt "填写" instead of "0小时".
        if (realTime.equals("0")){
            real_time_tv.setText("填写");
        }else{
            real_time_tv.setText(realTime+"小时");
        }
        plan_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(mContext);
                builder.setTitle("计划时间");
                if (!TextUtils.isEmpty(planeTime)) {
                    // Preselects the current hours. A positive click replaces both the label and
                    // the string field with the chosen value.
                    builder.setValue(Integer.parseInt(planeTime.toString()));
                }
                builder.setPositiveButton("确定", new SelectNumberDialog.OnClickButtonListener() {
                    @Override
                    public void onPositiveButton(DialogInterface dialog,
                                                 int which, int value) {
                        plan_time_tv.setText(value + "小时");
                        // Only the field changes here. The result is built later from
                        // getOxygenTime() when the save view is tapped.
                        planeTime = value + "";


                    }
                });
                builder.setNegativeButton("取消");
                SelectNumberDialog dialog = builder.create();
                dialog.show();
            }
        });
        real_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(mContext);
                builder.setTitle("实际时间");
                if (!TextUtils.isEmpty(realTime)) {
                    builder.setValue(Integer.parseInt(realTime.toString()));
                }
                builder.setPositiveButton("确定", new SelectNumberDialog.OnClickButtonListener() {
                    @Override
                    public void onPositiveButton(DialogInterface dialog,
                                                 int which, int value) {
                        real_time_tv.setText(value + "小时");
                        realTime = value + "";
                    }
                });
                builder.setNegativeButton("取消");
                SelectNumberDialog realDialog = builder.create();
                realDialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关闭软键盘
     */
    public void hideKeyBoard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses the same "real/plan" order as the argument, so it serves both as the returned extra and
     * for change detection.
     */
    public String getOxygenTime() {
        return realTime + "/" + planeTime;
    }

    /**
     * For example, the snapshot "0/15" against the current "0/15" finishes at once. A current
     * "2/15" asks first and finishes only on the positive button.
     */
    public void confirm() {
        if (!getOxygenTime().equals(lastStr)) {
            DialogUtil.showConfirmDialog(mContext, "提示信息", "修改尚未保存，确定退出？", new DialogUtil.OnDialogEvent<Void>() {
                @Override
                public void onPositiveButtonClick(Void aVoid) {
                    getActivity().finish();
                }
            });
        } else {
            getActivity().finish();
        }
    }
    public void moveDrag(){
        // Screen size is read once here and read again on every move, so the drag bounds follow
        // the current display size.
        WindowManager windowManager=((Activity) mContext).getWindowManager();
        final Display display=windowManager.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)save.getLayoutParams();

        // Holds the uptimes of the two most recent clicks. The arraycopy shifts the older one out
        // before the newest is stored.
        final long[] mHits = new long[2];

        save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
                mHits[mHits.length-1] = SystemClock.uptimeMillis();
                //双击时计算居中位置（未使用）
                if (mHits[0] >= (SystemClock.uptimeMillis()-500)){
                    int left = width/2 - save.getWidth()/2;
                    int top = height/2 - save.getHeight()/2 -20;
                    int right = width/2 + save.getWidth()/2;
                    int bottom = height/2 + save.getHeight()/2 -20;
                }
            }
        });

        save.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // startX1/startY1 keep the down point for tap detection on ACTION_UP.
                        // startX/startY are moved forward after each accepted move.
                        startX1 = startX = event.getRawX();
                        startY1 = startY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        //获取x轴和y轴偏移量
                        int dx = (int)(endX - startX);
                        int dy = (int)(endY - startY);
                        //根据偏移量计算出要移动的按钮上下左右的坐标位置
                        int l = save.getLeft() + dx;
                        int t = save.getTop() + dy;
                        int r = save.getRight() + dx;
                        int b = save.getBottom() + dy;
                        width = display.getWidth();
                        height = display.getHeight();
                        //限制拖动的范围在屏幕范围内
                        if(l<0||t<0||r>width||b>height){
                            break;
                        }
                        //设置按钮新的坐标位置
                        save.layout(l, t, r, b);
                        //记录移动后的触摸位置
                        startX=event.getRawX();
                        startY=event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float  X = event.getRawX();
                        float  Y = event.getRawY();
                        // A release within 3 px of the down point on both axes is a tap. For
                        // example, down at (200,300) and up at (201,302) saves, while any longer
                        // drag only moves the view. The result uses code 0.
                        if (Math.abs(X - startX1 )<3  &&
                                Math.abs(startY1 - Y)<3){
                            String str = getOxygenTime();
                            Intent intent = new Intent();
                            intent.putExtra("OXYGENTIME", str);
                            ((CompileCopdDiseaseActivity)mContext).setResult(0, intent);
                            ((CompileCopdDiseaseActivity)mContext).finish();
                        }

                        break;
                }
                // Returning false leaves the events unconsumed, so the click listener set above
                // still receives them.
                return false;

            }
        });
    }

}
