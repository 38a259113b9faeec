/*
 * Shows a pull-to-refresh list of health file entries of type 2, loading pages through
 * HealthFileRequest and receiving replies as HealthFileModel events on EventBus. The view is
 * inflated once and cached. Each onCreateView registers for events, and onDestroyView unregisters
 * and cancels the last request. onViewCreated attaches the pull handlers and then starts a first
 * load with the progress dialog showing. Each load sets pullType, index and isLoading, which
 * onEventMainThread reads to replace the list on "down" or append to it on "up".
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
import com.evrovik.adapter.HealthFileAdapter2;
import com.evrovik.mode.HealthFileModel;
import com.evrovik.request.HealthFileRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @file HealthFileFragment2.java
 * @brief 健康档案列表 (type 2)
 */

public class HealthFileFragment2 extends Fragment {

    private View view;
    private PullToRefreshListView log_list_lv;
    private LoadingView loadingView;

    private Context mContext;
    private ProgressDialog progressDialog;

    private List<HealthFileModel.DataEntity.ListEntity> logList;
    private HealthFileAdapter2 mAdapter;
    private HealthFileRequest healthFileRequest;
    private HealthFileModel healthFileModel;
    private HealthFileModel.DataEntity.ListEntity listEntity;
    /**
     * Read when a reply arrives: "down" replaces the list, and "up" appends.
     */
    private String pullType = "down";
    /**
     * Offset sent as "index": 0 on refresh, or the number of rows already shown when paging.
     */
    private int index = 0;
    /**
     * Included in each request and checked against each reply's type so only type 2 replies are
     * used.
     */
    private int type;
    /**
     * True only between a pull-triggered or initial load and the next response, so overlapping
     * pulls send nothing.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = 2;
        logList = new ArrayList<>();
        // Built after onAttach, so the adapter receives a non-null context.
        mAdapter = new HealthFileAdapter2(mContext);

    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        progressDialog = ProgressDialog.createDialog(mContext);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Balanced by the unregister in onDestroyView, because greenrobot EventBus throws on a
        // second register of the same subscriber.
        EventBus.getDefault().register(this);
        if (view == null) {
            view = inflater.inflate(R.layout.frg_health_log, container, false);
            log_list_lv = (PullToRefreshListView) view.findViewById(R.id.log_list_lv);
            loadingView = (LoadingView) view.findViewById(R.id.loadingView);
            log_list_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Only this last setMode takes effect, so both pull directions are enabled.
            log_list_lv.setMode(PullToRefreshBase.Mode.BOTH);
            log_list_lv.setAdapter(mAdapter);
        } else {
            // The cached view may still be attached to an old container, and a view can have only
            // one parent, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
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
                if (!isLoading) {
                    pullType = "down";
                    index = 0;
                    isLoading = true;
                    loadHealthFile();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    pullType = "up";
                    // For example, with 15 rows listed, the next page is requested with index 15.
                    index = mAdapter.getCount();
                    isLoading = true;
                    loadHealthFile();
                }
            }
        });

        // Initial load on each view creation; isLoading stays true during it.
        pullType = "down";
        index = 0;
        isLoading = true;
        loadHealthFile();
        progressDialog.show();

    }

    /**
     * Every registered fragment receives each HealthFileModel event; only the reply to this
     * fragment's type is taken, and pullType decides whether it replaces or extends the list.
     */
    public void onEventMainThread(HealthFileModel response) {
        // Replies for other types leave this fragment's state and dialog untouched.
        if (response.type != type) {
            return;
        }
        healthFileModel = response;
        progressDialog.dismiss();
        // Every matching reply clears the guard and stops the refresh animation, whatever its
        // outcome.
        isLoading = false;
        log_list_lv.onRefreshComplete();

        if (!healthFileModel.isSuccess) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        } else {
            if (pullType.equals("down")) {
                if (healthFileModel.isSuccess && healthFileModel.data.list.size() == 0) {
                    Toast.makeText(mContext, "您还没有添加任何数据", Toast.LENGTH_SHORT).show();
                }
                // A refresh replaces the whole adapter list with the returned page, even an empty
                // one.
                mAdapter.setList(healthFileModel.data.list);
            } else {
                if (healthFileModel.data.list != null && healthFileModel.data.list.size() > 0) {
                    mAdapter.addAll(healthFileModel.data.list);
                } else {
                    DialogUtil.showToast(mContext, R.string.loading_no_more);
                    // Nothing was added, so the method returns without notifying the adapter.
                    return;
                }
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    public void loadHealthFile() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("index", index);
        // Overwrites the reference, so onDestroyView cancels only this most recent request.
        healthFileRequest = new HealthFileRequest(mContext, params);
        healthFileRequest.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (healthFileRequest != null) {
            healthFileRequest.onCancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
