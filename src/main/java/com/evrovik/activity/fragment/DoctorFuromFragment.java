/*
 * Loads a paged list of doctor forum posts into a pull-to-refresh list and opens a detail screen
 * when a row is tapped. Each load creates a DoctorForumReuest from the current offset and pull
 * type. Replies come back as DoctorForumModel events on the main thread, where the list is either
 * replaced or extended. The EventBus registration in onCreate and the unregistration in onDestroy
 * bound the time this fragment can receive those replies. A detail result carrying an id marks the
 * matching post as signed up.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.DoctorFuromDetailActivity;
import com.evrovik.adapter.DoctorFuromAdapter;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.DoctorForumModel;
import com.evrovik.request.DoctorForumReuest;
import com.evrovik.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DoctorFuromFragment extends Fragment {
    private PullToRefreshListView plv_doctor_furom_list;
    private DoctorForumReuest doctorForumReuest;
    private Context mContext;
    private List<DoctorForumItem> list = new ArrayList<DoctorForumItem>();
    private DoctorFuromAdapter adapter;
    /**
     * Offset sent with each request. It is 0 for the first page or a refresh, and the adapter's
     * row count when appending, so with 20 rows loaded the next request starts at 20.
     */
    private int startPostion = 0;
    /**
     * Null for the initial load, otherwise "down" or "up". onEventMainThread reads it to decide
     * between replacing and appending rows.
     */
    private String pullType;
    public static final String ID = "id";
    public static final int REQUEST_DETAIL = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While registered, every DoctorForumModel posted on the default bus reaches
        // onEventMainThread, including replies to requests this fragment did not start.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        adapter = new DoctorFuromAdapter(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_doctor_furom, null);
        plv_doctor_furom_list = (PullToRefreshListView) view.findViewById(R.id.plv_doctor_furom_list);
        plv_doctor_furom_list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        plv_doctor_furom_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                startPostion = 0;
                loadDoctorForums();
                pullType = "down";
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                startPostion = adapter.getCount();
                loadDoctorForums();
                pullType = "up";
            }
        });
        //点第一次至少加载数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnable runs only after the current main-thread message ends, so the
                // listeners above are already attached. A null pullType makes the reply replace
                // the list.
                pullType = null;
                loadDoctorForums();
            }
        }, 0L);
        plv_doctor_furom_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before indexing the adapter, so list
                // position 1 maps to adapter item 0.
                DoctorForumItem item = adapter.getItem(position - 1);
                Intent i = new Intent(mContext, DoctorFuromDetailActivity.class);
                i.putExtra("doctorForum", item);
                ((Activity) mContext).startActivityForResult(i, REQUEST_DETAIL);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the most recent request is held, because each load overwrites this field.
        if (doctorForumReuest != null) {
            doctorForumReuest.cancel();
        }
    }

    public void onEventMainThread(DoctorForumModel model) {
        if (!model.isSuccess) {
            // The refresh indicator is stopped on failure too; otherwise the list would stay in
            // its refreshing state.
            plv_doctor_furom_list.onRefreshComplete();
            DialogUtil.showToast(mContext, model.msg);
        } else {
            plv_doctor_furom_list.onRefreshComplete();
            // A reply with fewer than 10 items is treated as the last page. With 7 items only
            // pull-down stays enabled; with 10 or more, both directions are enabled.
            if (model.doctorForumItems.size() < 10) {
                plv_doctor_furom_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                plv_doctor_furom_list.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (pullType == null || "down".equals(pullType)) {
                adapter.clear();
                adapter.setDoctorForumModels(model.doctorForumItems);
            } else {
                // An empty page on pull-up leaves the rows unchanged and shows a "no more" toast
                // instead.
                if (model.doctorForumItems.isEmpty()) {
                    DialogUtil.showToast(mContext, R.string.loading_no_more);
                } else {
                    adapter.addAllList(model.doctorForumItems);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && data != null) {
            // getLongExtra returns the default 0 when no id was sent, so 0 means there is nothing
            // to mark.
            Long idL = data.getLongExtra(ID, 0);
            if (idL != 0) {
                List<DoctorForumItem> list = adapter.getList();
                for (DoctorForumItem item : list) {
                    // The loop stops at the first match, so at most one row changes.
                    if (item.getId() == idL) {
                        item.setIssignup(true);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on every resume so that item state changed elsewhere, such as the
        // signup flag, becomes visible.
        adapter.notifyDataSetChanged();
    }

    private void loadDoctorForums() {
        // Each call replaces the held request, and onDestroy can cancel only this latest one.
        doctorForumReuest = new DoctorForumReuest(mContext, startPostion, pullType);
        doctorForumReuest.execute();
    }
}
