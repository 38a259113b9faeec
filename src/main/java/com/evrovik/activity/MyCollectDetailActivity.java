/*
 * Shows one saved item in MyCollectDetailFragment, passing it the MyCollect read from the launch
 * Intent. As soon as init has that item, it sends a read request for the item's information id
 * through MainArticleReadRequestProvider, without waiting for the view. The header's left button
 * closes the screen.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyCollectDetailFragment;
import com.evrovik.dao.MyCollect;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MainArticleReadRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.widget.HeaderView;

import java.util.HashMap;

public class MyCollectDetailActivity extends BaseActivity {
    private HeaderView headerView;
    private MyCollect collect;
    private FragmentManager fm;
    private MyCollectDetailFragment detailFragment;
    private Request readRequest;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_collect_detail;
    }

    @Override
    protected void init() {
        // May be null when the extra is missing. readArticle then does nothing and the fragment
        // receives null.
        collect = (MyCollect) getIntent().getSerializableExtra("collect");
        readArticle();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        Bundle b = new Bundle();
        b.putSerializable("collect", collect);
        detailFragment = new MyCollectDetailFragment();
        detailFragment.setArguments(b);
        fm = getSupportFragmentManager();
        // The fragment and its arguments are built on every call, but the fragment is only added
        // when the container is empty, so a restored fragment keeps its own arguments.
        if (fm.findFragmentById(R.id.article_detail_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.article_detail_fl, detailFragment);
            ft.commit();
        }
    }

    /**
     * 文章阅读请求
     */
    private void readArticle() {
        if (collect != null) {
            // The request's only parameter is articleId, set to the item's information id.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("articleId", collect.getInformationId());
            RequestProvider provider = new MainArticleReadRequestProvider(this);
            readRequest = provider.getRequest(params);
            readRequest.execute();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

    }
}
