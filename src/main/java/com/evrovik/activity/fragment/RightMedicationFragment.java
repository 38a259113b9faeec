/*
 * Paged list of medication entries with pull-to-refresh. Pulling down resets the index to 0 and
 * replaces the list; pulling up requests from the adapter's current count and appends. The request
 * goes through RightMedicationRequestProvider, and the response arrives as a RightMedicineModel
 * event on the main thread, interpreted using the pullType recorded when it was sent. CollectModel
 * events flip favourite flags on the kept rightMedicineList, and isLoading keeps pull gestures
 * from overlapping.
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
import com.evrovik.adapter.RightMedicnieAdapter;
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

public class RightMedicationFragment extends Fragment {

    private PullToRefreshListView rightMedicines_lv;
    private RightMedicnieAdapter rightMedicineAdapter;
    private Context mContext;
    private String pullType = "down";
    /**
     * Start offset sent with each request: 0 for a refresh, the adapter's count for load-more.
     */
    private int index = 0; // 文章索引，默认为第0篇
    private Request articleRequest;

    private boolean isLoading = false;// 是否正在加载
    private LoadingView loadingView;
    /**
     * Every item loaded since the last refresh, kept so that favourite changes can be applied by
     * id.
     */
    private List<RightMedicine> rightMedicineList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // onAttach runs before onCreate, so mContext is already set here. The adapter outlives
        // individual views.
        rightMedicineAdapter = new RightMedicnieAdapter(mContext);

    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_right_medication, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        rightMedicines_lv = (PullToRefreshListView) view.findViewById(R.id.articles_lv);
        // Only pull-down works until the first response arrives and switches the list to BOTH, so
        // load-more cannot start before the first page exists.
        rightMedicines_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rightMedicines_lv.setAdapter(rightMedicineAdapter);

        return view;
    }

    public void onEventMainThread(CollectModel collectModel) {
        // Only events of type RightMedication apply. toDelete 1 marks matching ids as collected
        // and 0 unmarks them; every entry with that id is updated, and other values change nothing
        // but still trigger a redraw.
        if (collectModel.type.equals("RightMedication")) {
            long cmsid = collectModel.cmsid;
            if (rightMedicineList != null && collectModel.toDelete == 1) { // 收藏
                for (int i = 0; i < rightMedicineList.size(); i++) {
                    if (cmsid == rightMedicineList.get(i).getUseMedecineId()) {
                        rightMedicineList.get(i).setIsCollection(true);
                    }
                }
            } else if (rightMedicineList != null && collectModel.toDelete == 0) { // 取消收藏
                for (int i = 0; i < rightMedicineList.size(); i++) {
                    if (cmsid == rightMedicineList.get(i).getUseMedecineId()) {
                        rightMedicineList.get(i).setIsCollection(false);
                    }
                }
            }
            rightMedicineAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(RightMedicineModel rightMedicineModel) {
        // Runs for every response, successful or not: it clears the loading guard, enables both
        // pull directions and ends the refresh animation.
        loadingView.setVisibility(LoadingView.GONE);
        isLoading = false;// 不正在加载
        rightMedicines_lv.setMode(PullToRefreshBase.Mode.BOTH);
        rightMedicines_lv.onRefreshComplete();

        if (pullType.equals("down")) { // 下拉刷新
            rightMedicineAdapter.setList(rightMedicineModel.rightMedicine);
        } else { // 上拉加载更多
            // 如果所加载的文章内容为空或文章的数量为0，就显示“没有更多数据”
            if (null == rightMedicineModel.rightMedicine || rightMedicineModel.rightMedicine.size() <= 0) {
                DialogUtil.showToast(mContext, R.string.loading_no_more);
                return;
            } else {
                rightMedicineAdapter.addAll(rightMedicineModel.rightMedicine);
            }
        }

        // 保存已加载的全部数据集，用于更新收藏状态
        if (pullType.equals("down") || this.rightMedicineList == null) {
            this.rightMedicineList = new ArrayList<RightMedicine>();
        }
        if (rightMedicineModel.rightMedicine != null) {
            this.rightMedicineList.addAll(rightMedicineModel.rightMedicine);
        }

        rightMedicineAdapter.notifyDataSetChanged();

        // The error toast comes after the list has been updated with whatever the model carried.
        if (!rightMedicineModel.isSuccess) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {// 收藏或取消收藏后用户返回的时候，需要刷新数据
        super.onResume();
        // Redraws rows when the user returns, since favourites may have changed on another screen.
        rightMedicineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != articleRequest)
            articleRequest.cancel();
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rightMedicines_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Ignored while a request is in flight, so pullType and index cannot change under
                // a pending response.
                if (!isLoading) {
                    pullType = "down";
                    index = 0;
                    isLoading = true;
                    loadRightMedicine();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!isLoading) {
                    pullType = "up";
                    // For example, with 20 rows shown, the next page is requested from offset 20.
                    index = rightMedicineAdapter.getCount();
                    isLoading = true;
                    loadRightMedicine();
                }

            }
        });

        // The first load uses the defaults, pullType "down" and index 0.
        loadRightMedicine();
    }

    private void loadCarouse() {

    }

    /**
     * 加载用药列表
     */
    public void loadRightMedicine() {

        // Sends the current pullType and index along with the fixed type value "1".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pullType", pullType);
        params.put("index", index);
        params.put("type", "1");
        RequestProvider provider = new RightMedicationRequestProvider(mContext);
        articleRequest = provider.getRequest(params);
        articleRequest.execute();

    }
}
