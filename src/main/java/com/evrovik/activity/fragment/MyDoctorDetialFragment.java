/*
 * Shows a doctor's profile in a list header, above a paged list of that doctor's advice records.
 * The MyDoctor comes from the fragment arguments. loadDoctorDetil sends pullType, index and the
 * doctor's id, and the reply arrives as a MyDoctorDetialModel through EventBus on the main thread.
 * A "down" reply replaces the list and an "up" reply appends to it. pullType, index and isLoading
 * are shared between the refresh listener, which sets them, and the event handler, which reads and
 * clears them. The header's right button opens an add-record screen, and returning from it reloads
 * from the start.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.AddSeeDoctorRecordActivity;
import com.evrovik.activity.MyDoctorDetialActivity;
import com.evrovik.adapter.MyDoctorDetialAdapter;
import com.evrovik.dao.MyDoctor;
import com.evrovik.mode.MyDoctorDetialModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MyDoctorDetialRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.view.RefreshHeaderListView;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyDoctorDetialFragment extends Fragment {
    private PullToRefreshListView myDoctorDetail_lv;
    private Context mContext;
    private TextView tv_name, tv_unit, tv_department, tv_position, tv_expert;
    private CircleImageView iv_faceImage;
    private MyDoctorDetialAdapter myDoctorDetialAdapter;
    private Request myDoctorDetialRequest;
    /**
     * "down" replaces the list from index 0 and "up" appends the next page. The event handler
     * reads it to decide how to apply a reply.
     */
    private String pullType = "down";
    /**
     * Offset of the first record to fetch: 0 for "down", the adapter's row count for "up".
     */
    private int index = 0;
    /**
     * Set when a pull starts a load and cleared by each reply, so overlapping pulls are ignored.
     */
    private boolean isLoading = false;
    private DisplayImageOptions options;
    private MyDoctor myDoctor;
    /**
     * Last reply received. Once it is non-null the add-record intent carries count.
     */
    private MyDoctorDetialModel model;
    private RelativeLayout no_haveadvice;
    private LoadingView loadingView;
    private RefreshHeaderListView myDoctorDetail_lv1;
    private LinearLayout view1;
    private HeaderView headerView;
    /**
     * Set from the count of a "down" reply and increased by the count of each non-empty "up"
     * reply. For example, 10 then 5 gives 15.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // mContext is set in onAttach, which runs before onCreate.
        myDoctorDetialAdapter = new MyDoctorDetialAdapter(mContext);
        // The arguments must hold a MyDoctor under "myDoctor", or the next lines throw a
        // NullPointerException.
        myDoctor = (MyDoctor) getArguments().getSerializable("myDoctor");
        // Images are cached in memory and on disk. The doctor_man drawable is shown for an empty
        // URI or a failed load, with corners rounded at radius 5.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man).showImageOnFail(R.drawable.doctor_man).displayer(new RoundedBitmapDisplayer(5)).build();
        myDoctorDetialAdapter.setFaceUrl(myDoctor.getFaceImageurl());
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_mydoctordetial_record, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        myDoctorDetail_lv = (PullToRefreshListView) view.findViewById(R.id.articles_lv);
        view1 = (LinearLayout) View.inflate(mContext, R.layout.header_mydoctor, null);
        iv_faceImage = (CircleImageView) view1.findViewById(R.id.iv_faceImage);
        tv_name = (TextView) view1.findViewById(R.id.tv_name);
        tv_unit = (TextView) view1.findViewById(R.id.tv_unit);
        tv_expert = (TextView) view1.findViewById(R.id.tv_expert);
        tv_position = (TextView) view1.findViewById(R.id.tv_position);
        tv_department = (TextView) view1.findViewById(R.id.tv_department);
        no_haveadvice = (RelativeLayout) view1.findViewById(R.id.no_haveadvice);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions. The following title call requires the host to be a MyDoctorDetialActivity.
        myDoctorDetail_lv.getRefreshableView().addHeaderView(view1);
        myDoctorDetail_lv.setAdapter(myDoctorDetialAdapter);
        ((MyDoctorDetialActivity) getActivity()).getHeaderView().setTitle("医生详情");
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result, whatever the result code, from index 0 in "down" mode.
        pullType = "down";
        index = 0;
        loadDoctorDetil();
    }

    /**
     * Every reply resets the loading state and enables both pull directions, including failed
     * ones. A failure shows a toast and still goes through the branch below.
     */
    public void onEventMainThread(MyDoctorDetialModel myDoctorModel) {
        model = myDoctorModel;
        loadingView.setVisibility(View.GONE);
        isLoading = false;
        myDoctorDetail_lv.setMode(PullToRefreshBase.Mode.BOTH);
        myDoctorDetail_lv.onRefreshComplete();
        if (!myDoctorModel.isSuccess) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        }
        if (pullType.equals("down")) {
            if (myDoctorModel.isSuccess) {
                // A successful "down" reply with count 0 shows the empty-advice notice inside the
                // header.
                if (myDoctorModel.count == 0) {
                    no_haveadvice.setVisibility(View.VISIBLE);
                } else {
                    no_haveadvice.setVisibility(View.GONE);
                    myDoctor.setHaveadvice(0);

                }
            }
            // The list is replaced even after a failure, using whatever doctoradvices the model
            // carries.
            myDoctorDetialAdapter.setList(myDoctorModel.doctoradvices);
            count=myDoctorModel.count;
        } else {
            // An empty "up" page shows a no-more toast and returns before notifyDataSetChanged,
            // leaving the list as it was.
            if (myDoctorModel.doctoradvices == null || myDoctorModel.doctoradvices.size() <= 0) {
                DialogUtil.showToast(mContext, R.string.loading_no_more);
                return;
            }
            myDoctorDetialAdapter.addAll(myDoctorModel.doctoradvices);
            count+=myDoctorModel.count;
        }
        myDoctorDetialAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (myDoctorDetialRequest != null) {
            myDoctorDetialRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MyDoctorDetialActivity) getActivity()).getHeaderView().getRightBtnTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddSeeDoctorRecordActivity.class);
                if (model != null)  intent.putExtra("count", count);
                // Uses request code 1. onActivityResult does not check the code.
                startActivityForResult(intent, 1);
            }
        });
        myDoctorDetail_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Skipped while a load is in flight. Otherwise this restarts from index 0.
                if (!isLoading) {
                    pullType = "down";
                    index = 0;
                    isLoading = true;
                    loadDoctorDetil();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    pullType = "up";
                    // Continues after the rows already shown. With 20 rows loaded, the next
                    // request asks from index 20.
                    index = myDoctorDetialAdapter.getCount();
                    isLoading = true;
                    loadDoctorDetil();
                }
            }
        });
        ImageLoader.getInstance().displayImage(myDoctor.getFaceImageurl(), iv_faceImage, options);
        tv_name.setText(myDoctor.getDoctorname());
        tv_unit.setText(myDoctor.getUnit());
        tv_expert.setText(myDoctor.getExpert());
        // Drops the last two characters of the position. A 6-character position shows its first 4.
        // A position of fewer than 2 characters is shown as is.
        String position = myDoctor.getPosition();
        tv_position.setText(position.length() >= 2 ? position.substring(0, position.length() - 2) : position);
        tv_department.setText(myDoctor.getDepartment());
        // Initial load with the default "down" and index 0, so its reply replaces the list.
        loadDoctorDetil();
    }

    /**
     * Each call overwrites myDoctorDetialRequest, so onDestroy can cancel only the latest request.
     */
    public void loadDoctorDetil() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pullType", pullType);
        params.put("index", index);
        params.put("doctoruserid", myDoctor.getDoctoruserid());
        RequestProvider provider = new MyDoctorDetialRequestProvider(mContext);
        myDoctorDetialRequest = provider.getRequest(params);
        myDoctorDetialRequest.execute();
    }
}
