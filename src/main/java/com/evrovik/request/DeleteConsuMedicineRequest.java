/*
 * Deletes one consultation or used-medicine entry from the local database on a background thread,
 * then posts a ConsuMedicineModel with isRefresh set so listening screens reload. The adapter item
 * passed to the constructor decides which table is hit; the string arguments to execute are
 * ignored.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.AsyncTask;

import com.evrovik.adapter.ConsuMedicineAdapter;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.ConsuMedicineModel;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

public class DeleteConsuMedicineRequest extends AsyncTask<String, Void, String> {
  private Context mContext;
  private ConsuMedicineService daoService;
  private ProgressDialog dialog;
  private ConsuMedicineAdapter.AdapterConsuMedicine adapterConsuMedicine;


  public DeleteConsuMedicineRequest(Context mContext,ConsuMedicineAdapter.AdapterConsuMedicine adapterConsuMedicine){
    this.adapterConsuMedicine = adapterConsuMedicine;
    this.mContext = mContext;
    this.dialog =  ProgressDialog.createDialog(mContext);
    DBHelper dbHelper = DBHelper.getInstance();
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

    // viewType picks the target: TYPE_USED_MEDICINCE deletes the item's useMedicineSet by id, and
    // any other value deletes its consultaionSet, so the set used by the chosen branch must be
    // non-null.
    if(adapterConsuMedicine.viewType == ConsuMedicineAdapter.TYPE_USED_MEDICINCE){
      daoService.deleteUseMedicineSet(adapterConsuMedicine.useMedicineSet.getId());
    }else{
      daoService.deleteConsultaionSet(adapterConsuMedicine.consultaionSet.getId());
    }
    // The result is always "success"; onPostExecute does not look at it.
    return "success";
  }

}
