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
import android.widget.Toast;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.AddSeeDoctorRecordActivity;
import com.evrovik.activity.MyDoctorActivity;
import com.evrovik.activity.MyDoctorDetialActivity;
import com.evrovik.adapter.MyDoctorAdapter;
import com.evrovik.dao.MyDoctor;
import com.evrovik.mode.ConnectDoctorModel;
import com.evrovik.mode.DelDoctorModel;
import com.evrovik.mode.MyDoctorModel;
import com.evrovik.request.MyDoctorConnectRequest;
import com.evrovik.request.MyDoctorDelRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MyDoctorRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class MyDoctorFragment extends Fragment {
	private PullToRefreshListView rightMedicines_lv;
	private MyDoctorAdapter myDoctorAdapter;
	private MyDoctorConnectRequest request;
	private Context mContext;

	private MyDoctor myDoctor;

	private MyDoctorModel model;

	private int Type;
	private int count;

	private String pullType = "down";
	private Request seeDoctorRequest;
	private int index = 0;
	private boolean isLoading = false;
	private LoadingView loadingView;
	private LinearLayout ll_noconnect_doctor;

	private List<MyDoctor> myDoctors;

	private int currentPosition;

	private MyDoctorDelRequest myDoctorDelRequest;

	private HeaderView headerView;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		myDoctorAdapter = new MyDoctorAdapter(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_mydoctor_record, container, false);

		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		rightMedicines_lv = (PullToRefreshListView) view.findViewById(R.id.articles_lv);
		ll_noconnect_doctor=(LinearLayout)view.findViewById(R.id.ll_noconnect_doctor);
		rightMedicines_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rightMedicines_lv.setAdapter(myDoctorAdapter);
		((MyDoctorActivity) getActivity()).getHeaderView().setTitle("我的医生");
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		pullType = "down";
		index = 0;
		loadRightMedicine();
		myDoctorAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(MyDoctorModel myDoctorModel) {
		model = myDoctorModel;
		loadingView.setVisibility(View.GONE);
		isLoading = false;

		rightMedicines_lv.setMode(PullToRefreshBase.Mode.BOTH);
		rightMedicines_lv.onRefreshComplete();
		if (!myDoctorModel.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
		}

		if (pullType.equals("down")) {
			if (myDoctorModel.isSuccess) {
				if (myDoctorModel.count == 0) {
					ll_noconnect_doctor.setVisibility(View.VISIBLE);
				} else {
					ll_noconnect_doctor.setVisibility(View.GONE);
				}
			}
			myDoctorAdapter.setList(myDoctorModel.myDoctors);
			count = myDoctorModel.count;
		} else {
			if (myDoctorModel.myDoctors == null
					|| myDoctorModel.myDoctors.size() <= 0) {
				DialogUtil.showToast(mContext, R.string.loading_no_more);
				return;
			}

			myDoctorAdapter.addAll(myDoctorModel.myDoctors);
			count += myDoctorModel.count;
		}
		myDoctorAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(ConnectDoctorModel myDoctorModel) {
		if (Type == 1) {
			if (myDoctorModel.isSuccess) {
				myDoctors.get(currentPosition).setConnectstate(2);
				myDoctorAdapter.notifyDataSetChanged();
			}
		} else if (Type == 2) {
			if (myDoctorModel.isSuccess) {
				myDoctors.remove(currentPosition);
				myDoctorAdapter.notifyDataSetChanged();
			}
		}
	}


	public void onEventMainThread(DelDoctorModel DelDoctorModel) {
		if (DelDoctorModel.isSuccess) {
			myDoctors.remove(currentPosition);
			myDoctorAdapter.notifyDataSetChanged();
			Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
		}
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
		if (seeDoctorRequest != null) {
			seeDoctorRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((MyDoctorActivity) getActivity()).getHeaderView().getRightBtnTv()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AddSeeDoctorRecordActivity.class);
						if (model != null) {
							intent.putExtra("count", count);
						}
						startActivityForResult(intent, 1);
					}
				});

		rightMedicines_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							pullType = "down";
							index = 0;
							isLoading = true;
							loadRightMedicine();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							pullType = "up";
							index = myDoctorAdapter.getCount();
							isLoading = true;
							loadRightMedicine();
						}
					}
				});

		myDoctorAdapter.setOnItemBtnClickListener(myDoctorAdapter.new OnItemBtnClickListener() {
			@Override
			public void OnAccessClick(List<MyDoctor> item, int position) {
				Type = 1;
				myDoctors = item;
				currentPosition = position;
				connectRequest(item.get(position).getDoctoruserid(),1);
			}

			@Override
			public void OnRefusedClick(List<MyDoctor> item, int position) {
				Type = 2;
				myDoctors = item;
				currentPosition = position;
				connectRequest(item.get(position).getDoctoruserid(),0);
			}

			@Override
			public void OnDeleteClick(List<MyDoctor> item, int position) {
				Type = 3;
				myDoctors = item;
				currentPosition = position;
				delConnectRequest(item.get(position).getDoctoruserid());
			}

			@Override
			public void OnItemClick(List<MyDoctor> item, int position) {
				Intent intent = new Intent(mContext, MyDoctorDetialActivity.class);
				intent.putExtra("item",item.get(position));
				startActivityForResult(intent,1);
			}
		});
		loadRightMedicine();
	}



	public void loadRightMedicine() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		params.put("index", index);

		RequestProvider provider = new MyDoctorRequestProvider(mContext);
		seeDoctorRequest = provider.getRequest(params);
		seeDoctorRequest.execute();

	}


	/**
	 * 接受或拒绝连接请求
	 */
	public void connectRequest(String doctoruserid,int isconnect) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("doctoruserid", doctoruserid);
		requestParams.put("Isconnect", isconnect);
		request = new MyDoctorConnectRequest(mContext, requestParams);
		request.execute();
	}


	/**
	 * 删除连接
	 */
	public void delConnectRequest(String doctoruserid) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("doctoruserid", doctoruserid);
		myDoctorDelRequest = new MyDoctorDelRequest(mContext, requestParams);
		myDoctorDelRequest.execute();
	}



}
