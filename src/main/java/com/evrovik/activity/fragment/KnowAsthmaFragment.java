/*
 * Shows asthma knowledge articles in a pull-to-refresh list whose first two rows are fixed
 * entries. loadArticles requests a page with pullType, index and type 0. The MainArticlesModel
 * result arrives as an EventBus event on the main thread. A "down" result gets two blank
 * MainArticle placeholders added to its front and then replaces the adapter list, while an "up"
 * result is appended. isLoading is set by the refresh listeners and cleared by the event handler,
 * so pulls do not overlap.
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
import com.evrovik.adapter.KnowAsthmaAdapter;
import com.evrovik.dao.MainArticle;
import com.evrovik.mode.MainArticlesModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MainArticleRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * @see: Asthma知识Fragment
 */

public class KnowAsthmaFragment extends Fragment {

    private Context mContext;
    private PullToRefreshListView lv_know_asthma;
    private LoadingView loadingView;

    private String pullType = "down";
    private int index = 0;
    /**
     * Holds only the articles of the latest result, not the whole loaded list.
     */
    private List<MainArticle> articleList;
    /**
     * The list from the last "down" result, with the two placeholders at its front.
     */
    private List<MainArticle> newArticleList;
    private KnowAsthmaAdapter knowAsthmaAdapter;
    private Request articleRequest;
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // onAttach has already set mContext, since it runs before onCreate.
        knowAsthmaAdapter = new KnowAsthmaAdapter(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root view gets no LayoutParams from the
        // container.
        View rootview = inflater.inflate(R.layout.frg_know_asthma, null);
        lv_know_asthma = (PullToRefreshListView) rootview.findViewById(R.id.lv_know_asthma);
        loadingView = (LoadingView) rootview.findViewById(R.id.loadingView);
        lv_know_asthma.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_know_asthma.setAdapter(knowAsthmaAdapter);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_know_asthma.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // set type as load down
                if (!isLoading) {
                    pullType = "down";
                    index = 0;
                    isLoading = true;
                    loadArticles();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // set type as load up
                if (!isLoading) {
                    pullType = "up";
                    // set load more start index (the first two rows are the fixed entries)
                    index = knowAsthmaAdapter.getCount() - 2;
                    isLoading = true;
                    loadArticles();
                }

            }

        });
        loadArticles();
    }

    /**
     * Runs for every MainArticlesModel on the bus. It stops the refresh spinner and enables both
     * pull directions before merging the result.
     */
    public void onEventMainThread(MainArticlesModel articleModel){
        loadingView.setVisibility(View.GONE);
        isLoading = false;
        lv_know_asthma.setMode(PullToRefreshBase.Mode.BOTH);
        lv_know_asthma.onRefreshComplete();
        if (pullType.equals("down")) {
            // This is the model's own list object, so the placeholders added next also appear in
            // articleModel.articles and in articleList.
            newArticleList = articleModel.articles;
            // Two inserts at index 0 put both blanks at positions 0 and 1, ahead of the real
            // articles, which matches the offset of 2 used for paging.
            newArticleList.add(0,new MainArticle());
            newArticleList.add(0,new MainArticle());
            knowAsthmaAdapter.setList(newArticleList);
        } else {
            if (articleModel.articles != null && articleModel.articles.size() > 0) {
                knowAsthmaAdapter.addAll(articleModel.articles);
            } else {
                DialogUtil.showToast(mContext, R.string.loading_no_more);
                // An empty "up" result returns before articleList or the adapter is touched.
                return;
            }
        }
        articleList = articleModel.articles;
        knowAsthmaAdapter.notifyDataSetChanged();
        // Errors are reported after the list is updated. Code 0 shows the generic loading error,
        // and any other code shows the server's msg text.
        if (articleModel.isSuccess == true) {
        } else {
            // 返回操作错误的信息提示
            if (articleModel.code == 0) {
                DialogUtil.showToast(mContext, R.string.loading_more_error);
            } else {
                DialogUtil.showToast(mContext, articleModel.msg);
            }

        }
    }

    public void loadArticles(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pullType", pullType);
        params.put("index", index);
        params.put("type", 0);

        final RequestProvider requestProvider = new MainArticleRequestProvider(mContext);

        articleRequest = requestProvider.getRequest(params);
        articleRequest.execute();
    }

    @Override
    public void onDestroy() {
        // Cancels the latest request and unregisters, so this destroyed fragment receives no
        // further MainArticlesModel events.
        super.onDestroy();
        if (articleRequest != null) {
            // 当Fragment结束的时候取消服务器的访问
            articleRequest.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
