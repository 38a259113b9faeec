/*
 * Lists medication Q&A items in a pull-to-refresh list and keeps their collected state current.
 * loadRightMedicine sends a request with pullType, index and type "2". The result comes back as a
 * RightMedicineModel EventBus event on the main thread: a "down" result replaces the adapter
 * contents and an "up" result is appended. isLoading is set by the refresh listeners and cleared
 * by the event handler, so pulls cannot start overlapping requests. A CollectModel event flips the
 * collected flag of matching items in rightMedicineList, the local mirror of everything loaded.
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

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.KonwAskAnswerAdapter;
import com.evrovik.dao.service.RightMedicine;
import com.evrovik.mode.CollectModel;
import com.evrovik.mode.RightMedicineModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.RightMedicationRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @see: 文章列表
 */

public class KnowAskAnswerFragment extends Fragment {

    /**
     * "down" reloads from the start and "up" loads the next page; the event carries no pull type,
     * so the value held when the result arrives decides how it is merged.
     */
    private String pullType = "down";
    /**
     * Start offset sent with the request: 0 for a reload, or the adapter's current row count for
     * the next page.
     */
    private int index = 0;
    private PullToRefreshListView rightMedicines_lv;
    /**
     * Mirror of every item loaded so far, read by the CollectModel handler; it is null until the
     * first result arrives.
     */
    private List<RightMedicine> rightMedicineList;
    private KonwAskAnswerAdapter konwAskAnswerAdapter;
    private Request articleRequest;
    private Context mContext;
    private LoadingView loadingView;
    private boolean isLoading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册用于与 Fragment 通信的事件
        EventBus.getDefault().register(this);
        // mContext is already set because onAttach runs before onCreate.
        konwAskAnswerAdapter = new KonwAskAnswerAdapter(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_right_medication, container,
                false);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        rightMedicines_lv = (PullToRefreshListView) rootView.findViewById(R.id.articles_lv);
        // Only pull-down is allowed until the first result arrives; the event handler then
        // switches to BOTH so paging can start.
        rightMedicines_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rightMedicines_lv.setAdapter(konwAskAnswerAdapter);
        return rootView;
    }

    /**
     * Runs for every RightMedicineModel posted on the bus. onRefreshComplete stops the spinner for
     * either direction. An empty "up" result shows "no more" and returns before the mirror list or
     * the adapter is touched.
     */
    public void onEventMainThread(RightMedicineModel knowAnskModel) {
        loadingView.setVisibility(View.GONE);
        isLoading = false;
        rightMedicines_lv.setMode(PullToRefreshBase.Mode.BOTH);
        rightMedicines_lv.onRefreshComplete();
        if (pullType.equals("down")) {
            konwAskAnswerAdapter.setList(knowAnskModel.rightMedicine);
        } else {
            if (knowAnskModel.rightMedicine != null && knowAnskModel.rightMedicine.size() > 0) {
                konwAskAnswerAdapter.addAll(knowAnskModel.rightMedicine);
            } else {
                DialogUtil.showToast(mContext, R.string.loading_no_more);
                return;
            }
        }
        // A "down" result always starts a fresh mirror list. For example, a reload of 10 items
        // followed by an "up" page of 10 leaves 20 items in it.
        if (pullType.equals("down") || rightMedicineList == null) {
            rightMedicineList = new ArrayList<RightMedicine>();
        }
        if (knowAnskModel.rightMedicine != null) {
            rightMedicineList.addAll(knowAnskModel.rightMedicine);
        }
        konwAskAnswerAdapter.notifyDataSetChanged();
        // A failure is reported only after the list is updated, so any items that did come back
        // stay shown.
        if (knowAnskModel.isSuccess == true) {
        } else {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        }

    }

    /* 更新适配器 */
    public void onEventMainThread(CollectModel collectModel) {
        // Only "KnowAskAnswer" events apply. toDelete 1 marks matching items as collected, 0
        // unmarks them, and any other value only refreshes the adapter. Every item with that id is
        // updated, not just the first match.
        if (collectModel.type.equals("KnowAskAnswer")) {
            long artivleId = collectModel.cmsid;
            if (collectModel.toDelete == 1) {
                for (int i = 0; i < rightMedicineList.size(); i++) {
                    if (artivleId == rightMedicineList.get(i).getUseMedecineId()) {
                        rightMedicineList.get(i).setIsCollection(true);
                    }
                }
            } else if (collectModel.toDelete == 0) {
                for (int i = 0; i < rightMedicineList.size(); i++) {
                    if (artivleId == rightMedicineList.get(i).getUseMedecineId()) {
                        rightMedicineList.get(i).setIsCollection(false);
                    }
                }
            }
            konwAskAnswerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so collection changes made on another screen show up.
        konwAskAnswerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Only the most recent request is kept, so only that one is cancelled.
        if (articleRequest != null) {
            // 当Fragment结束的时候取消服务器的访问
            articleRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rightMedicines_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // set type as load down
                if (!isLoading) {
                    pullType = "down";
                    // Resetting index to 0 asks for the first page again.
                    index = 0;
                    isLoading = true;
                    loadRightMedicine();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // set type as load up
                if (!isLoading) {
                    pullType = "up";
                    // set load more start index
                    index = konwAskAnswerAdapter.getCount();
                    isLoading = true;
                    loadRightMedicine();
                }

            }

        });
        // The first load uses the default "down" and 0 values and does not set isLoading.
        loadRightMedicine();

    }

    private void loadCarouse() {

    }

    // 加载用药问答列表
    public void loadRightMedicine() {
        // Builds the paging parameters from the current pullType and index; the new request
        // replaces articleRequest, which onDestroy cancels.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pullType", pullType);
        params.put("index", index);
        params.put("type", "2");

        final RequestProvider requestProvider = new RightMedicationRequestProvider(
                mContext);

        articleRequest = requestProvider.getRequest(params);
        articleRequest.execute();
    }

}
