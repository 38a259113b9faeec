/*
 * Records today's attacks: the user picks a time, a press count of 1 to 7 and whether medicine was
 * used, then submits. Today's entries are listed below, and a long press deletes one after
 * confirmation. Each request (load, submit, delete) runs asynchronously, and its outcome comes
 * back as a RecordAttackModel through the EventBus to onEventMainThread. That method removes a
 * single row, reloads the list, or fills it and resizes the ListView. Registration in onCreate and
 * cancellation of every pending request in onDestroy bound that exchange to the fragment's
 * lifetime.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.OnWheelChangedListener;
import com.elveria.widget.spinnerwheel.WheelHorizontalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.adapter.RecordAttackAdapter;
import com.evrovik.auth.AuthOnClickListener;
import com.evrovik.auth.AuthOnItemLongClickListener;
import com.evrovik.dao.RecordAttack;
import com.evrovik.mode.RecordAttackModel;
import com.evrovik.request.RecordAttackDeleteRequest;
import com.evrovik.request.RecordSubmitAttackRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RecordAttackRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RecordAttackFragment extends Fragment {
    private Context mContext;
    private TextView datetime_tv;
    private TextView press_times_tv;
    private CheckBox use_medicine_cb;
    private ListView record_attack_lv;
    private RecordAttackAdapter recordAttackAdapter;

    private RecordSubmitAttackRequest submitRequest;
    private Request attackRequest;
    private RecordAttackDeleteRequest attackDeleteRequest;

    /**
     * Formats only hours and minutes. submit() later rebuilds a full timestamp from this text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private Button submit_btn;
    private WheelHorizontalView count_whv;
    private ArrayWheelAdapter<String> ampmAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // mContext has been set by onAttach, which runs before onCreate.
        recordAttackAdapter = new RecordAttackAdapter(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_record_attack, container, false);
        datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
        press_times_tv = (TextView) view.findViewById(R.id.press_times_tv);
        // The tag holds the press count as an Integer, and submit() reads it from there. Both
        // start at 1 to match the wheel's first item.
        press_times_tv.setText("1");
        press_times_tv.setTag(1);
        use_medicine_cb = (CheckBox) view.findViewById(R.id.use_medicine_cb);
        record_attack_lv = (ListView) view.findViewById(R.id.record_attack_lv);
        record_attack_lv.setAdapter(recordAttackAdapter);
        count_whv = (WheelHorizontalView) view.findViewById(R.id.count_whv);
        // Wheel item index i shows the string i + 1, so index 0..6 maps to press counts 1..7.
        String[] coount = new String[]{"1", "2", "3", "4", "5", "6", "7"};

        ampmAdapter = new ArrayWheelAdapter<String>(mContext, coount);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        count_whv.setViewAdapter(ampmAdapter);
        datetime_tv.setTypeface(Typeface.create("黑体", Typeface.BOLD));
        datetime_tv.setText(sdf.format(new Date()));
        submit_btn = (Button) view.findViewById(R.id.submit_btn);

        int currentItem = count_whv.getCurrentItem();
      
        return view;
    }

    /**
     * Sizes the ListView to the total height of all rows, so it shows every entry without
     * scrolling within itself. It returns early with no list or no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is created fresh through getView with no recycled view. It is measured with
        // measure(0, 0), which is an unspecified width and height, so its natural height is used.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers appear only between rows, so there are count - 1 of them. For example, three
        // rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AuthOnClickListener onClickListener = new AuthOnClickListener(mContext) {
            @Override
            public void onButtonClick(View v) {
                int id = v.getId();
                if (id == R.id.datetime_tv) {
                    showTimeDialog(datetime_tv);
                } else if (id == R.id.submit_btn) {
                    submit();
                }
            }
        };
        datetime_tv.setOnClickListener(onClickListener);
        submit_btn.setOnClickListener(onClickListener);

        record_attack_lv.setOnItemLongClickListener(new AuthOnItemLongClickListener(mContext) {

            @Override
            public boolean onListItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final RecordAttack ra = recordAttackAdapter.getItem(position);
                // Deletion runs only after the user confirms. The list position travels with the
                // request so that the matching row can be removed later.
                DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void obj) {
                        delete(ra.getId(), position);
                    }
                });

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The count is read back from the wheel rather than from newValue. The tag keeps
                // the Integer that submit() uses.
                press_times_tv.setText((count_whv.getCurrentItem() + 1) + "");
                press_times_tv.setTag(count_whv.getCurrentItem() + 1);
            }
        };
        count_whv.addChangingListener(wheelListener);

        // The first load of today's attacks starts once the listeners are wired.
        loadRecordAttack();
    }

    public void showTimeDialog(final TextView timeTv) {
        // The dialog is seeded from the Calendar stored in the tag. Before the first confirmation
        // the tag has not been set here, so null is passed.
        Calendar cal = (Calendar) timeTv.getTag();
        DialogUtil.showDateTimeDialog(mContext, cal, new DialogUtil.OnDialogEvent<Calendar>() {

            @Override
            public void onPositiveButtonClick(Calendar cal) {
                timeTv.setTag(cal);
                // Only HH:mm is shown. submit() uses this text with today's date, so any date part
                // of the chosen Calendar is not sent.
                timeTv.setText(sdf.format(cal.getTime()));
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (attackRequest != null) {
            attackRequest.cancel();
        }
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        if (attackDeleteRequest != null) {
            attackDeleteRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Queries attacks for the current moment, formatted with Util.DATE_FORMAT under the key
     * "attacktime". The request comes from RecordAttackRequestProvider and is stored for
     * cancellation.
     */
    public void loadRecordAttack() {
        Calendar cal = Calendar.getInstance();
        String atttime = Util.DATE_FORMAT.format(cal.getTime());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("attacktime", atttime);
        RequestProvider provider = new RecordAttackRequestProvider(mContext);
        attackRequest = provider.getRequest(params);
        attackRequest.execute();
    }

    /**
     * The outcome is chosen by isRefresh and position. A refresh with position >= 0 removes that
     * single row. A refresh with a negative position reloads the whole list. A non-refresh
     * replaces the list contents.
     */
    public void onEventMainThread(RecordAttackModel model) {
        if (model.isRefresh) {
            if (model.position >= 0) {
                recordAttackAdapter.remove(model.position);
                recordAttackAdapter.notifyDataSetChanged();
            } else {
                loadRecordAttack();
            }
        } else {
            recordAttackAdapter.setList(model.attacks);
            recordAttackAdapter.notifyDataSetChanged();
            // The height has to be recomputed after every list replacement, because the row count
            // has changed.
            setListViewHeightBasedOnChildren(record_attack_lv);
            // With three or more entries the user sees advice to visit a hospital. The dialog's
            // event handler overrides nothing.
            if (recordAttackAdapter.getCount() >= 3) {//发作达到或者超过3次
                DialogUtil.showAlertDialog(mContext, "提示信息", "您好，您今天的发作次数已达三次，建议您尽快到医院就医。", new DialogUtil.OnDialogEvent<Void>() {

                });
            }
        }
    }

    /**
     * The id identifies the record on the server, and the position identifies the row to remove
     * once the result comes back.
     */
    private void delete(long id, int position) {
        attackDeleteRequest = new RecordAttackDeleteRequest(mContext, id, position);
        attackDeleteRequest.execute();
    }

    /**
     * 发作录入提交
     * attackdate：发作时间：精准到分钟yyyy-MM-dd HH:mm:ss
     * <p/>
     * pressnum：按压次数，1~7
     * <p/>
     * usemedicine：是否使用止痒药，0：不使用，1：使用
     * <p/>
     * medicinecode：止痒药代号
     */

    private void submit() {
        String time = datetime_tv.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = sdf.format(new Date());
        // Builds "yyyy-MM-dd HH:mm:ss" from today's date and the shown time with seconds fixed at
        // 00. For example, a shown time of 08:30 gives "<today> 08:30:00".
        String attacktime = date + " " + time + ":00";

        System.out.println("attacktime:" + attacktime);

        // The count is unboxed from the Integer tag set in onCreateView or by the wheel listener.
        int pressCount = (Integer) press_times_tv.getTag();

        // The wheel only produces 1 to 7, so with the shown code this branch is reached only if
        // the tag holds 0 or less.
        if (pressCount <= 0) {
            DialogUtil.showToast(mContext, "请选择按压次数");
        } else {
            // The medicine flag is sent as 1 when checked and 0 otherwise.
            int i = use_medicine_cb.isChecked() ? 1 : 0;

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("attackdate", attacktime);
            params.put("pressnum", pressCount);
            params.put("usemedicine", i);
            params.put("medicinecode", "123");

            // The request is kept so that onDestroy can cancel it.
            submitRequest = new RecordSubmitAttackRequest(mContext, params);
            submitRequest.execute();
        }
    }
}
