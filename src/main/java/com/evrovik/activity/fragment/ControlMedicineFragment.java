/*
 * Shows the current user's control medicines, requested with medicinetype "1". The list arrives
 * asynchronously as a ControlMedicineModel over EventBus and is shown in the list or an
 * empty-state view. The host MyUseMedicineActivity forwards its add action to addClick, which
 * opens the drug selection screen with the last loaded model. Any return from that screen triggers
 * a reload. The "isHide" argument hides the save button and is passed to the adapter.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.MyControlDrugSelectActivity;
import com.evrovik.activity.MyUseMedicineActivity;
import com.evrovik.adapter.UseMedicineAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.ControlMedicineModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.ControlMedicineRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 控制药提醒
 *
 */
public class ControlMedicineFragment extends Fragment implements
        MyUseMedicineActivity.OnAddClickListener {

    /**
     * Set in onAttach, which runs before onCreate, so the adapter built in onCreate already
     * receives it.
     */
    private Context mContext;
    private ListView listView;
    private UseMedicineAdapter useMedicineAdapter;
    private Request loadRequest;
    private ProgressDialog progress;
    private View noDataView;
    private ControlMedicineModel controlMedicineModel;
    /**
     * Passed to startActivityForResult; onActivityResult reloads without checking it.
     */
    public static final int REQUEST_CODE = 1;
    private String medicinetype = "1";
    public List<Medicine> medicines;
    private EvroVikApplication mApp;
    /**
     * Read from the "isHide" argument; a missing key gives false.
     */
    private boolean ishide;
    private Button save_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so events reach this
        // fragment for its whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        this.ishide = getArguments().getBoolean("isHide");
        this.useMedicineAdapter = new UseMedicineAdapter(mContext, ishide);// 适配器
        // One progress dialog is reused for every load; loadMedicines shows it and the event
        // handler dismisses it.
        progress = ProgressDialog.createDialog(this.getActivity());

        mApp = (EvroVikApplication) this.getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View view = View.inflate(mContext, R.layout.frg_usemedicine, null);
        listView = (ListView) view.findViewById(R.id.lv_usemedicine);
        noDataView = view.findViewById(R.id.no_use_medicine_rl);
        save_btn = (Button) view.findViewById(R.id.save_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMedicines();
        ((MyUseMedicineActivity) this.getActivity()).setOnAddClickListener(this);
        if (this.ishide) {
            save_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Called by EventBus on the main thread for each posted ControlMedicineModel, whether it
     * succeeded or failed. The model is kept so that addClick can pass it on. A successful but
     * null or empty list shows the no-data view.
     */
    public void onEventMainThread(ControlMedicineModel model) {
        progress.dismiss();
        this.controlMedicineModel = model;
        if (model.isSuccess) {
            if (model.list == null || model.list.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setAdapter(useMedicineAdapter);// 数据填充
                useMedicineAdapter.setList(model.list);
                useMedicineAdapter.notifyDataSetChanged();
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            // On failure, only a toast is shown; the list and empty views keep their previous
            // state.
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        }
    }

    @Override
    public void addClick() {
        Intent intent = new Intent(this.getActivity(),
                MyControlDrugSelectActivity.class);
        // controlMedicineModel is still null if add is tapped before the first load event arrives.
        intent.putExtra("acuteMedicineModel", controlMedicineModel);
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every result, including a cancelled selection.
        loadMedicines();

    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    /**
     * Each call shows the progress dialog and starts a new request tagged with the current user's
     * id; the reply comes back through onEventMainThread.
     */
    private void loadMedicines() {
        progress.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("medicinetype", medicinetype);
        params.put("usercode", User.getUid());
        RequestProvider provider = new ControlMedicineRequestProvider(mContext);
        loadRequest = provider.getRequest(params);
        loadRequest.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
