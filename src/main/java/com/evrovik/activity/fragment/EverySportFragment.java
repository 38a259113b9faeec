/*
 * Edits three step counts: actual steps, target steps and highest steps. They arrive as int
 * arguments and are returned as same-named extras with result code 0 when save is tapped. All
 * clickable views share one onClick that dispatches by id. Each row opens a small input dialog,
 * and a confirmed number overwrites the matching field and label. onCreate snapshots the three
 * values as one string, and confirm() compares that snapshot with getString() to ask before
 * discarding edits.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

public class EverySportFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private LinearLayout target_stepnumber_ll;
    private TextView target_stepnumber_tv;
    private LinearLayout highest_stepnumber_ll;
    private TextView highest_stepnumber_tv;
    private RelativeLayout real_stepnumber_rl;
    private TextView real_stepnumber_tv;
    private TextView save_tv;
    private int exerciseamount;
    private int exerciseaim;
    private int exercisemost;
    private String lastString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for an absent key, so missing counts start at 0.
        exerciseamount = getArguments().getInt("EXERCISEAMOUNT");
        exerciseaim = getArguments().getInt("EXERCISEAIM");
        exercisemost = getArguments().getInt("EXERCISEMOST");
        // The snapshot is taken after all three fields are set, so confirm() sees only later
        // dialog edits as changes.
        lastString = getString();
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_copd_everysport, container, false);
        target_stepnumber_ll = (LinearLayout) view.findViewById(R.id.target_stepnumber_ll);
        target_stepnumber_tv = (TextView) view.findViewById(R.id.target_stepnumber_tv);
        highest_stepnumber_ll = (LinearLayout) view.findViewById(R.id.highest_stepnumber_ll);
        highest_stepnumber_tv = (TextView) view.findViewById(R.id.highest_stepnumber_tv);
        real_stepnumber_rl = (RelativeLayout) view.findViewById(R.id.real_stepnumber_rl);
        real_stepnumber_tv = (TextView) view.findViewById(R.id.real_stepnumber_tv);
        save_tv = (TextView) view.findViewById(R.id.save_tv);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        target_stepnumber_ll.setOnClickListener(this);
        highest_stepnumber_ll.setOnClickListener(this);
        real_stepnumber_rl.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        // A target of 0 or less shows the prompt "去设置" instead of a step count.
        if (exerciseaim > 0) {
            target_stepnumber_tv.setText(exerciseaim + "步");
        } else {
            target_stepnumber_tv.setText("去设置");
        }
        real_stepnumber_tv.setText(exerciseamount + "步");
        highest_stepnumber_tv.setText(exercisemost + "步");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save returns the current fields whether or not they were edited, then finishes the
            // host.
            case R.id.save_tv:
                Intent intent = new Intent();
                intent.putExtra("EXERCISEAMOUNT", exerciseamount);
                intent.putExtra("EXERCISEAIM", exerciseaim);
                intent.putExtra("EXERCISEMOST", exercisemost);
                ((Activity) mContext).setResult(0, intent);
                ((Activity) mContext).finish();
                break;
            case R.id.target_stepnumber_ll:
                showEditNumber(target_stepnumber_tv);
                break;
            case R.id.real_stepnumber_rl:
                showEditNumber(real_stepnumber_tv);
                break;
            case R.id.highest_stepnumber_ll:
                showEditNumber(highest_stepnumber_tv);
                break;
        }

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
     * The passed view only identifies which field to update by its id. The matching field and
     * label are written directly, and the label gets no "步" suffix.
     */
    public void showEditNumber(final TextView textView) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(mContext, R.layout.dialog_editnumber, null);
        Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
        final TextView tv_pwd = (TextView) view.findViewById(R.id.tv_Pwd);
        dialog.setView(view, 0, 0, 0, 00);
        dialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open and shows a toast. Non-empty input is parsed
                // as an int.
                if (!TextUtils.isEmpty(tv_pwd.getText().toString())) {
                    int number = Integer.parseInt(tv_pwd.getText().toString());
                    if (textView.getId() == R.id.target_stepnumber_tv) {
                        exerciseaim = number;
                        target_stepnumber_tv.setText(number + "");
                    }
                    if (textView.getId() == R.id.highest_stepnumber_tv) {
                        exercisemost = number;
                        highest_stepnumber_tv.setText(number + "");
                    }
                    if (textView.getId() == R.id.real_stepnumber_tv) {
                        exerciseamount = number;
                        real_stepnumber_tv.setText(number+"");
                    }
                    // The keyboard is hidden before dismissing, while the dialog window still
                    // exists.
                    hideKeyBoard();
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(mContext, "请输入数字");
                }
            }
        });
    }

    public int getExerciseamount() {
        return exerciseamount;
    }

    public int getExerciseaim() {
        return exerciseaim;
    }

    public int getExercisemost() {
        return exercisemost;
    }

    /**
     * The leading "" makes + concatenate instead of adding the ints. For example, amount 100, aim
     * 5000 and most 8000 give "10050008000".
     */
    public String getString() {
        return exerciseamount + "" + exerciseaim + exercisemost;
    }

    /**
     * Finishes at once when the fields match the snapshot. Otherwise it finishes only if the user
     * accepts the warning dialog.
     */
    public void confirm() {
        if (!getString().equals(lastString)) {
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
}
