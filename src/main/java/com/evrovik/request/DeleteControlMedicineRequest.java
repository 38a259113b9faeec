/*
 * Deletes one consultation or used-medicine entry chosen from a ControlMedicineRemindAdapter item
 * on a background thread, then posts a ConsuMedicineModel with isRefresh true on the default
 * EventBus. It calls the same ConsuMedicineService deletes and posts the same refresh event as
 * DeleteConsuMedicineRequest, so one subscriber reloads after either task.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.AsyncTask;

import com.evrovik.adapter.ControlMedicineRemindAdapter;
import com.evrovik.dao.UseMedicineStateDao;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.ConsuMedicineModel;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

public class DeleteControlMedicineRequest extends AsyncTask<String, Void, String> {
  private Context mContext;
  private ConsuMedicineService daoService;
  private ProgressDialog dialog;
  private UseMedicineStateDao stateDao;
  private ControlMedicineRemindAdapter.AdapterConsuMedicine adapterConsuMedicine;


  public DeleteControlMedicineRequest(Context mContext,ControlMedicineRemindAdapter.AdapterConsuMedicine adapterConsuMedicine){
    this.adapterConsuMedicine = adapterConsuMedicine;
    this.mContext = mContext;
    this.dialog =  ProgressDialog.createDialog(mContext);
    DBHelper dbHelper = DBHelper.getInstance();
    // The DAO service is fetched once from the DBHelper singleton when the task is built and
    // reused in doInBackground.
    daoService = dbHelper.getDAOService(
            ConsuMedicineService.class);
  }
  @Override
  protected void onPreExecute() {

    this.dialog =  ProgressDialog.createDialog(mContext);
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(String s) {

    if (dialog != null) {
      dialog.dismiss();
    }
    ConsuMedicineModel model = new ConsuMedicineModel();
    model.isRefresh = true;

    EventBus.getDefault().post(model);

    super.onPostExecute(s);
  }

  @Override
  protected String doInBackground(String... params) {

    // TYPE_USED_MEDICINCE here is the constant from ControlMedicineRemindAdapter; any other
    // viewType falls through to deleting the consultation set.
    if(adapterConsuMedicine.viewType == ControlMedicineRemindAdapter.TYPE_USED_MEDICINCE){
      daoService.deleteUseMedicineSet(adapterConsuMedicine.useMedicineSet.getId());
    }else{
      daoService.deleteConsultaionSet(adapterConsuMedicine.consultaionSet.getId());
    }
    return "success";
  }

}
