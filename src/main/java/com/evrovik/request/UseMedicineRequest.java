/*
 * Saves a medication or consultation record through a processor chosen by the REQUEST_PROCESS_TYPE
 * entry of the caller's map, then closes the screen. doRequest is empty, so the chosen IProcess
 * does the work. This class shows a progress dialog beforehand. In onPostRequest it dismisses the
 * dialog, toasts the saved text and starts RemindAlarmService, and after a delay it posts a
 * refresh event and finishes the activity.
 */
package com.evrovik.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evrovik.mode.ConsuMedicineModel;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.ConsulationRequestProc;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.UseMedicineRequestProc;
import com.evrovik.request.provider.UserMedicineRequestProvider;
import com.evrovik.service.RemindAlarmService;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class UseMedicineRequest extends Request {

    private HashMap<String, Object> params;
    private ProgressDialog dialog;
    private int processType;

    public UseMedicineRequest(Context mContext, HashMap<String, Object> params) {
        super(mContext);
        this.params = params;
        dialog = ProgressDialog.createDialog(mContext);
        // The value is unboxed, so the map must hold a non-null Integer under this key or the
        // constructor throws.
        processType = (Integer) params.get(UserMedicineRequestProvider.REQUEST_PROCESS_TYPE);
    }

    @Override
    protected void onPreRequest() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onPostRequest(IModel model) {
        if (dialog != null) {
            dialog.dismiss();
        }
        DialogUtil.showToast(mContext, "保存成功");
        Intent startSrv = new Intent(mContext, RemindAlarmService.class);
        startSrv.setAction(RemindAlarmService.ACTION_REMIND_SERVICE);
        mContext.startService(startSrv);
        // new Handler() binds to the calling thread's looper. After 1200 ms a ConsuMedicineModel
        // with isRefresh is posted and the activity is finished, so mContext must be an Activity.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ConsuMedicineModel model = new ConsuMedicineModel();
                model.isRefresh = true;
                EventBus.getDefault().post(model);
                ((Activity) mContext).finish();
            }
        }, 1200);

    }

    @Override
    protected IProcess getProcess() {
        // Only the value 1 selects UseMedicineRequestProc; any other value, for example 0 or 2,
        // uses ConsulationRequestProc.
        return processType == 1 ? new UseMedicineRequestProc(mContext, params)
                : new ConsulationRequestProc(mContext, params);
    }

    @Override
    protected void doRequest() {
    }
}
