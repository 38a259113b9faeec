/*
 * Lists the stored control-medicine reminder settings and lets the user add, open or delete them.
 * Loading runs a local ConsuMedicineRequestProvider request whose result arrives over EventBus as
 * a ConsuMedicineModel. A model flagged isRefresh triggers another load instead of being shown.
 * Otherwise each UseMedicineSet is wrapped as an adapter row. Tapping a row opens
 * ControlMedicineRemindEditActivity with that row, the add button opens it with no row, and a long
 * press confirms and then runs a DeleteControlMedicineRequest on a thread pool.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrovik.R;
import com.evrovik.activity.ControlMedicineRemindEditActivity;
import com.evrovik.adapter.ControlMedicineRemindAdapter;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.mode.ConsuMedicineModel;
import com.evrovik.request.DeleteControlMedicineRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.ConsuMedicineRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.ThreadUtils;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制药用药提醒
 *
 */
public class ControlMedicineRemindFragment extends Fragment {

    private Context mContext;
    private ControlMedicineRemindAdapter controlMedicineRemindAdapter;
    private ListView setting_lv;
    private Button add_btn;
    private LoadingView loadingView;
    /**
     * Holds only the most recently started delete, which is the one cancelled in onDestroy.
     */
    private DeleteControlMedicineRequest deleteRepuest;
    private Request loadRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate with the context from onAttach, before the view exists, so
        // onCreateView can attach it at once.
        controlMedicineRemindAdapter = new ControlMedicineRemindAdapter(mContext);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_controlmedicine, container, false);
        setting_lv = (ListView) view.findViewById(R.id.setting_lv);
        // The adapter starts empty and is filled when the first non-refresh event arrives.
        setting_lv.setAdapter(controlMedicineRemindAdapter);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        add_btn = (Button) view.findViewById(R.id.add_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        add_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No extra is added, which is how the editor is opened for a new setting, unlike
                // the item click below.
                Intent i = new Intent();
                i.setClass(mContext, ControlMedicineRemindEditActivity.class);
                mContext.startActivity(i);
            }
        });

        setting_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row at the tapped position is passed under "adapterConsuMedicine" for
                // editing.
                ControlMedicineRemindAdapter.AdapterConsuMedicine acm = controlMedicineRemindAdapter
                        .getItem(position);
                Intent i = new Intent();
                i.setClass(mContext, ControlMedicineRemindEditActivity.class);
                i.putExtra("adapterConsuMedicine", acm);
                startActivity(i);
            }
        });
        setting_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                ControlMedicineRemindAdapter.AdapterConsuMedicine acm = controlMedicineRemindAdapter
                        .getItem(position);
                deleteItem(acm);
                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });
        loadConsuMedicines();

    }

    /**
     * Nothing is deleted until the user confirms. Each confirmation starts a new request on the
     * shared thread pool, replacing the field's previous reference.
     */
    private void deleteItem(final ControlMedicineRemindAdapter.AdapterConsuMedicine acm) {
        DialogUtil.showConfirmDialog(mContext, "提示信息",
                "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void t) {// 确定
                        deleteRepuest = new DeleteControlMedicineRequest(mContext, acm);
                        deleteRepuest.executeOnExecutor(ThreadUtils.THREAD_POOL_EXECUTOR);
                    }
                });

    }

    /**
     * Called on the main thread for each posted model. When isRefresh is set, the loading view is
     * shown and a new load starts. Otherwise the loading view is hidden and the list is rebuilt
     * from scratch; a null useMedicines clears the list.
     */
    public void onEventMainThread(ConsuMedicineModel model) {
        if (model.isRefresh) {
            loadingView.setVisibility(View.VISIBLE);
            loadConsuMedicines();
        } else {
            loadingView.setVisibility(View.GONE);
            List<ControlMedicineRemindAdapter.AdapterConsuMedicine> ss = new ArrayList<ControlMedicineRemindAdapter.AdapterConsuMedicine>();
            if (model.useMedicines != null) {
                for (UseMedicineSet ms : model.useMedicines) {
                    ControlMedicineRemindAdapter.AdapterConsuMedicine acm = new ControlMedicineRemindAdapter.AdapterConsuMedicine();
                    acm.useMedicineSet = ms;
                    // Every row built here gets the same view type, the one for used-medicine
                    // settings.
                    acm.viewType = ControlMedicineRemindAdapter.TYPE_USED_MEDICINCE;
                    ss.add(acm);
                }
            }
            controlMedicineRemindAdapter.setList(ss);
            controlMedicineRemindAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further events from touching views that are being torn down.
        EventBus.getDefault().unregister(this);
        if (deleteRepuest != null) {
            // Cancels the last started delete request, if any.
            deleteRepuest.cancel(true);
        }
        super.onDestroy();
    }

    private void loadConsuMedicines() {
        // No parameters are passed to this provider; the request runs through executeInLocal and
        // reports back through onEventMainThread.
        loadRequest = new ConsuMedicineRequestProvider(mContext).getRequest(null);
        loadRequest.executeInLocal();
    }

}
