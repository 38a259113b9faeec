/*
 * Lets the user pick up to three doctors to address a question, grouped by department in an
 * expandable list. load() fetches the department list first, and its EventBus result builds one
 * group per department, or reuses the groups already kept on the host activity so an earlier
 * selection reappears. Expanding a group for the first time requests that department's doctors,
 * and the result fills the group whose positional matches. Checked doctors are collected in the
 * host CircleAskAnswerDoctorActivity's doctors list, which this fragment creates on demand and
 * edits directly.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDoctorActivity;
import com.evrovik.adapter.CircleDoctorsAdapter;
import com.evrovik.dao.Doctor;
import com.evrovik.mode.DoctorModel;
import com.evrovik.request.CircleDoctorPositionalRequest;
import com.evrovik.request.CircleDoctorsRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 类描述：咨询指定医生-Fragment
 **/
public class CircleAskAnswerDoctorFragment extends Fragment {

    private ExpandableListView doctor_list_ev;
    private LoadingView loadingView;

    /**
     * Kept so onDestroy can cancel requests still running; loadDoctors overwrites doctorsRequest
     * each time a new group is first expanded.
     */
    private CircleDoctorPositionalRequest doctorPositionalRequest;
    private CircleDoctorsRequest doctorsRequest;

    /**
     * Set in onAttach before onCreate, so the adapter and requests receive the host activity.
     */
    private Context mContext;

    private CircleDoctorsAdapter circleDoctorsAdapter;

    /**当前组的位置*/
    private int currentGroupPosition;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        circleDoctorsAdapter = new CircleDoctorsAdapter(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_circle_aksanswer_doctor, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        doctor_list_ev = (ExpandableListView) view.findViewById(R.id.doctor_list_ev);
        doctor_list_ev.setAdapter(circleDoctorsAdapter);
        doctor_list_ev.setGroupIndicator(null);//去掉自带箭头
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doctor_list_ev.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The position of the group expanded last is recorded before loadDoctors is
                // called.
                currentGroupPosition = groupPosition;
                // notFirst marks a group whose doctors were already requested, so collapsing and
                // expanding again does not refetch. It is set before the request, so a load that
                // never answers is not retried on re-expansion.
                if (!((CircleDoctorsAdapter.DoctorAdapterBean)circleDoctorsAdapter.getGroup(groupPosition)).notFirst){
                    ((CircleDoctorsAdapter.DoctorAdapterBean)circleDoctorsAdapter.getGroup(groupPosition)).notFirst = true;
                    // The loading view stays visible until the next DoctorModel event hides it.
                    loadingView.setVisibility(View.VISIBLE);
                    final  CircleDoctorsAdapter.DoctorAdapterBean dab = (CircleDoctorsAdapter.DoctorAdapterBean)circleDoctorsAdapter.getGroup(groupPosition);
                    loadDoctors(dab.positional);
                }
            }
        });
        doctor_list_ev.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                final CircleDoctorsAdapter.DoctorAdapterBean adb = (CircleDoctorsAdapter.DoctorAdapterBean)circleDoctorsAdapter.getGroup(groupPosition);
                // Selections live on the activity, not the fragment, and the list is created on
                // the first tap.
                if (((CircleAskAnswerDoctorActivity)getActivity()).doctors==null){
                    ((CircleAskAnswerDoctorActivity)getActivity()).doctors = new ArrayList<Doctor>();
                }
                /**没选中*/
                    if (!adb.doctors.get(childPosition).isChecked ){
                        //达到3个弹出提示,不许添加
                        if (((CircleAskAnswerDoctorActivity)getActivity()).doctors.size()==3||((CircleAskAnswerDoctorActivity)getActivity()).doctors.size()>3){
                            // While three doctors are held, the tapped doctor's flag and the list
                            // stay unchanged.
                            DialogUtil.showToast(mContext,"最多只能向三个医生提问");
                        }else {
                            //加到doctors集合里面去
                            adb.doctors.get(childPosition).isChecked = true;
                            ((CircleAskAnswerDoctorActivity)getActivity()).doctors.add(adb.doctors.get(childPosition));
                            circleDoctorsAdapter.notifyDataSetChanged();
                        }

                    }else {
                        // Unchecking clears the flag and removes list entries whose usercode
                        // matches the tapped doctor's, comparing by code rather than by object.
                        adb.doctors.get(childPosition).isChecked = false;
                       // 如果选中了,直接从集合里面删掉
                        for (int i=0;i<((CircleAskAnswerDoctorActivity)getActivity()).doctors.size();i++){
                            Doctor doctor = ((CircleAskAnswerDoctorActivity)getActivity()).doctors.get(i);
                            if (doctor.getUsercode().equals(adb.doctors.get(childPosition).getUsercode())){
                                ((CircleAskAnswerDoctorActivity)getActivity()).doctors.remove(doctor);
                            }
                        }
                        circleDoctorsAdapter.notifyDataSetChanged();
                    }
                // Returning false leaves the child click unconsumed.
                return false;
            }
        });
        load();
    }

    /**
     * One handler serves both requests: a non-null positional carries the doctors of that
     * department, and a null one carries the department list.
     */
    public void onEventMainThread(DoctorModel foundModel) {
        loadingView.setVisibility(View.GONE);
        if (foundModel.positional!=null){
                //把加载到的医生放入对应科室的组
                for (int i = 0; i < circleDoctorsAdapter.getGroupCount(); i++) {
                    CircleDoctorsAdapter.DoctorAdapterBean ab = (CircleDoctorsAdapter.DoctorAdapterBean) circleDoctorsAdapter.getGroup(i);
                    if (foundModel.positional.equals(ab.positional)) {
                        // The group's doctor list is replaced by the loaded one; every group with
                        // an equal positional receives the same list.
                        ab.doctors = foundModel.doctors;
                    }
                }
        }else {
            // Departments [X, Y] become two beans whose positional is X and Y, with no doctors
            // assigned here.
            ArrayList<CircleDoctorsAdapter.DoctorAdapterBean> dabs = new ArrayList<CircleDoctorsAdapter.DoctorAdapterBean>();
            //科室相互映射
            ArrayList<String> ps = foundModel.positionals;
            for (int i =0;i<foundModel.positionals.size();i++){
                CircleDoctorsAdapter.DoctorAdapterBean ab = new CircleDoctorsAdapter.DoctorAdapterBean();
                ab.positional = ps.get(i);
                dabs.add(ab);
            }
            //确保当点击确定后,然后在进入本页面能显示上一次的数据
            if (((CircleAskAnswerDoctorActivity)getActivity()).dabs==null){
                ((CircleAskAnswerDoctorActivity)getActivity()).dabs = dabs;
            }
            // If the activity already held groups, the freshly built ones are discarded and the
            // stored ones, with their loaded doctors and check flags, are shown again.
            circleDoctorsAdapter.setDoctorAdapterBeans(((CircleAskAnswerDoctorActivity)getActivity()).dabs);
        }
        circleDoctorsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (doctorPositionalRequest != null)
            doctorPositionalRequest.cancel();
        if (doctorsRequest != null)
            doctorsRequest.cancel();
        super.onDestroy();
    }

    /**
     * Requests the department list that the null-positional branch of the event handler turns into
     * groups.
     */
    private void load() {
        doctorPositionalRequest = new CircleDoctorPositionalRequest(mContext);
        doctorPositionalRequest.execute();
    }

    /**
     * Fetches the doctors of one department; the expand listener calls it only on a group's first
     * expansion.
     */
    private void loadDoctors(String positional) {
        doctorsRequest = new CircleDoctorsRequest(mContext,positional);
        doctorsRequest.execute();
    }
}
