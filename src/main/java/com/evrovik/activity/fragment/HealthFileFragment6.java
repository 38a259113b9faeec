/*
 * Shows category 6 of the health-file records in a pull-to-refresh list and requests them page by
 * page. Each load sets pullType and index, raises isLoading and calls loadHealthFile, which sends
 * type and index in a HealthFileRequest. This happens on the first load after the view is made, on
 * a pull down and on a pull up. onEventMainThread takes HealthFileModel events, keeps only those
 * of this type, clears isLoading, then replaces or appends the adapter's rows. EventBus
 * registration spans onCreateView to onDestroyView.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.HealthFileAdapter6;
import com.evrovik.mode.HealthFileModel;
import com.evrovik.request.HealthFileRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthFileFragment6 extends Fragment {
    private View view;
    private LoadingView loadingView;

    private Context mContext;

    private PullToRefreshListView log_list_lv;

    /**
     * Either "down" (first page, replaces rows) or "up" (next page, appended); it is read when the
     * reply arrives, so it must not change while a load is in flight.
     */
    private String pullType = "down";
    /**
     * Row offset sent with the request: 0 for a first page, the adapter's current row count for
     * the next one.
     */
    private int index = 0;

    private HealthFileAdapter6 mAdapter;
    private List<HealthFileModel.DataEntity.ListEntity> logList;
    private HealthFileModel healthFileModel;
    private ProgressDialog progressDialog;
    /**
     * Category code sent as "type" and compared with each reply's type; set in onCreate.
     */
    private int type;
    /**
     * True from sending a request until a reply of this type arrives; pulls made meanwhile are
     * ignored.
     */
    private boolean isLoading = false;

    /**
     * Holds only the latest request, which is the one onDestroyView cancels.
     */
    private HealthFileRequest healthFileRequest;   //健康档案接口
    private HealthFileModel.DataEntity.ListEntity listEntity;
    /**
     * onAttach runs before onCreate, so mContext already holds the activity when the adapter is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = 6;
        logList = new ArrayList<HealthFileModel.DataEntity.ListEntity>();
        mAdapter = new HealthFileAdapter6(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        // Built here so it exists before onViewCreated shows it.
        progressDialog = ProgressDialog.createDialog(mContext);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on each view creation and unregistered in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        // The inflated view is kept across onDestroyView, so a returning fragment reuses its list
        // and rows.
        if(view == null) {
            view = inflater.inflate(R.layout.frg_health_log, container, false);
            log_list_lv = (PullToRefreshListView) view.findViewById(R.id.log_list_lv);
            loadingView = (LoadingView) view.findViewById(R.id.loadingView);
            log_list_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The later call wins: BOTH lets the user pull down to reload and pull up for more.
            log_list_lv.setMode(PullToRefreshBase.Mode.BOTH);
            log_list_lv.setAdapter(mAdapter);
        } else {
            // A kept view may still be attached to its old container, and Android rejects adding a
            // view that already has a parent.
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log_list_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Skips a pull while a reply is pending, which keeps pullType and index matching
                // the load in flight.
                if (!isLoading) {
                    pullType = "down";
                    index = 0;
                    isLoading = true;
                    loadHealthFile();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!isLoading) {
                    pullType= "up";
                    // The next page starts after the rows shown: with 20 rows, index 20 is
                    // requested.
                    index = mAdapter.getCount();
                    isLoading = true;
                    loadHealthFile();
                }
            }
        });

        // The first load after view creation replaces the rows and shows the progress dialog until
        // a reply.
        pullType = "down";
        index = 0;
        isLoading = true;
        loadHealthFile();
        progressDialog.show();
    }


    /**
     * EventBus calls this by its name on the main thread for each posted HealthFileModel, so views
     * may be touched here.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(HealthFileModel healthFileModel) {
        // Another category's reply, e.g. from the list shown before, is not this list's.
        if (healthFileModel.type != type) {
            return;
        }
        this.healthFileModel=healthFileModel;
        // The dialog, isLoading and the refresh spinner are reset for any reply of this type,
        // failed or empty, so later pulls work again.
        progressDialog.dismiss();
        isLoading = false;
        log_list_lv.onRefreshComplete();

        if (!this.healthFileModel.isSuccess) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        } else {
            // The load in flight decides whether the page replaces the list or is appended.
            if (pullType.equals("down")) {
                if (this.healthFileModel.isSuccess && this.healthFileModel.data.list.size() == 0) {
                    Toast.makeText(mContext, "您还没有添加任何数据", Toast.LENGTH_SHORT).show();
                }
                mAdapter.setList(this.healthFileModel.data.list);
            } else {
                // An empty next page leaves the rows as they are and returns before notifying the
                // adapter.
                if (this.healthFileModel.data.list == null || this.healthFileModel.data.list.size() <= 0) {
                    DialogUtil.showToast(mContext, R.string.loading_no_more);
                    return;
                }
                mAdapter.addAll(this.healthFileModel.data.list);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends one page request; its result reaches the list only through onEventMainThread.
     */
    public void loadHealthFile() {
        HashMap<String, Object> inputParams = new HashMap<String, Object>();
        inputParams.put("type", type);
        inputParams.put("index", index);
        healthFileRequest = new HealthFileRequest(mContext, inputParams);
        healthFileRequest.execute();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels only the latest request.
        if(healthFileRequest != null) healthFileRequest.onCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
