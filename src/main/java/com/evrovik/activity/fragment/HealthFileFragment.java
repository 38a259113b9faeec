/*
 * Shows a pull-to-refresh list of health file entries of type 0, paging through HealthFileRequest
 * and taking the replies as HealthFileModel events on EventBus. The view is inflated once and
 * cached across view re-creation. Each onCreateView registers for events, and onDestroyView
 * unregisters and cancels the latest request. onViewCreated attaches the pull handlers and starts
 * a first load with the progress dialog showing. pullType, index and isLoading are set before each
 * load and read back in onEventMainThread, which replaces the list for "down" and appends for
 * "up".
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
import com.evrovik.adapter.HealthFileAdapter;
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
 * @file HealthFileFragment.java
 * @brief 健康档案列表 (type 0)
 */

public class HealthFileFragment extends Fragment {

    private View view;
    private PullToRefreshListView log_list_lv;
    private LoadingView loadingView;

    private Context mContext;
    private ProgressDialog progressDialog;

    private List<HealthFileModel.DataEntity.ListEntity> logList;
    private HealthFileAdapter mAdapter;
    private HealthFileRequest healthFileRequest;
    private HealthFileModel healthFileModel;
    private HealthFileModel.DataEntity.ListEntity listEntity;
    /**
     * "down" means the pending reply replaces the list, and "up" means it is appended.
     */
    private String pullType = "down";
    /**
     * Offset sent as "index": 0 for a refresh, or the current row count when loading more.
     */
    private int index = 0;
    /**
     * Sent with every request and compared against each reply's type to pick out this list's
     * replies.
     */
    private int type;
    /**
     * Set before a pull-triggered or initial load and cleared when any response arrives, so a pull
     * while waiting sends nothing.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = 0;
        logList = new ArrayList<>();
        // onAttach has already run, so mContext is set when the adapter is built.
        mAdapter = new HealthFileAdapter(mContext);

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
        // Paired with the unregister in onDestroyView. greenrobot EventBus throws if the same
        // subscriber registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        if (view == null) {
            view = inflater.inflate(R.layout.frg_health_log, container, false);
            log_list_lv = (PullToRefreshListView) view.findViewById(R.id.log_list_lv);
            loadingView = (LoadingView) view.findViewById(R.id.loadingView);
            log_list_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // This second setMode replaces the first, leaving both pull directions enabled.
            log_list_lv.setMode(PullToRefreshBase.Mode.BOTH);
            log_list_lv.setAdapter(mAdapter);
        } else {
            // A cached view may still sit in its previous container, and a view can have only one
            // parent, so it is detached before being returned again.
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
                    // For example, with 20 rows shown, the next page is requested with index 20.
                    index = mAdapter.getCount();
                    isLoading = true;
                    loadHealthFile();
                }
            }
        });

        // Initial load runs every time the view is created; isLoading is set for it too.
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
        // Replies for other types are ignored without touching isLoading, the dialog or the list.
        if (response.type != type) {
            return;
        }
        healthFileModel = response;
        progressDialog.dismiss();
        // Any reply of this type clears the guard and ends the pull animation, whether it
        // succeeded or not.
        isLoading = false;
        log_list_lv.onRefreshComplete();

        if (!healthFileModel.isSuccess) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
            progressDialog.dismiss();
        } else {
            if (pullType.equals("down")) {
                if (healthFileModel.isSuccess && healthFileModel.data.list.size() == 0) {
                    Toast.makeText(mContext, "您还没有添加任何数据", Toast.LENGTH_SHORT).show();
                }
                // A refresh replaces the adapter contents with the returned page, even when that
                // page is empty.
                mAdapter.setList(healthFileModel.data.list);
            } else {
                if (healthFileModel.data.list != null && healthFileModel.data.list.size() > 0) {
                    mAdapter.addAll(healthFileModel.data.list);
                } else {
                    DialogUtil.showToast(mContext, R.string.loading_no_more);
                    // Returns before notifyDataSetChanged because nothing was added.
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
        // The field always holds the latest request, and that is the one onDestroyView cancels.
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
