/*
 * Lists the current user's medicines of type "0" inside MyUseMedicineActivity and reloads them
 * after the user returns from the selection screen. loadMedicines shows a progress dialog and
 * sends a request. The reply arrives as an AcuteMedicineModel event on the main thread, which
 * fills the adapter, keeps the model and dismisses the dialog. The host's add action calls
 * addClick, which opens the drug selection screen with that stored model. The isHide argument
 * hides the save button and is also passed to the adapter.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.MyAcuteDrugSelectActivity;
import com.evrovik.activity.MyUseMedicineActivity;
import com.evrovik.adapter.UseMedicineAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.AcuteMedicineRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class AcuteMedicineFragment extends Fragment implements MyUseMedicineActivity.OnAddClickListener {

    private Context mContext;
    private ListView listView;
    private boolean isHide;
    private Button save_btn;
    private UseMedicineAdapter useMedicineAdapter;
    private AcuteMedicineModel controlMedicineModel;
    /**
     * Fixed type filter sent with every load.
     */
    private String medicinetype = "0";
    private Request loadRequest;
    private ProgressDialog progress;
    public List<Medicine> medicines;
    public static final int REQUEST_CODE = 1;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // An arguments bundle must be supplied; a missing isHide key falls back to false.
        isHide = getArguments().getBoolean("isHide",false);
        // mContext is already set here because onAttach runs before onCreate.
        useMedicineAdapter = new UseMedicineAdapter(mContext,isHide);
        progress = ProgressDialog.createDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.frg_usemedicine,null);
        listView = (ListView)view.findViewById(R.id.lv_usemedicine);
        save_btn = (Button) view.findViewById(R.id.save_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMedicines();
        ((MyUseMedicineActivity)getActivity()).setOnAddClickListener(this);

        if(isHide){
            save_btn.setVisibility(View.GONE);
        }

    }

    @Override
    public void addClick() {
        Intent intent = new Intent(getActivity(),MyAcuteDrugSelectActivity.class);
        // Passes the last loaded model, which is still null if add is pressed before the first
        // reply arrives.
        intent.putExtra("acuteMedicineModel",controlMedicineModel);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request or result code, so a cancelled selection
        // also triggers a refresh.
        loadMedicines();

    }

    public void onEventMainThread(AcuteMedicineModel controlMedicineModel){
        // A null or empty list shows a hint toast but still goes on to update the adapter and
        // dismiss the dialog.
        if (controlMedicineModel.list==null || controlMedicineModel.list.size() ==0){
            Toast.makeText(mContext,"您还没有添加任何数据，请点击右上角添加吧",Toast.LENGTH_SHORT).show();
        }
        this.controlMedicineModel = controlMedicineModel;
        listView.setAdapter(useMedicineAdapter);
        useMedicineAdapter.setList(controlMedicineModel.list);
        useMedicineAdapter.notifyDataSetChanged();
        if (!controlMedicineModel.isSuccess) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        }
        progress.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }




    private void loadMedicines() {
        // The dialog stays up until the reply event dismisses it.
        progress.show();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("medicinetype", medicinetype);
        params.put("usercode", User.getUid());
        System.out.println("User.getUid()"+User.getUid());

        RequestProvider provider = new AcuteMedicineRequestProvider(mContext);
        loadRequest = provider.getRequest(params);
        loadRequest.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering replies to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
