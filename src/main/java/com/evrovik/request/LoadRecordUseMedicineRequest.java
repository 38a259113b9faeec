/*
 * Loads, on a background thread, the medication settings stored for one date and attaches to each
 * the state records found for today. It then posts the resulting list on the default EventBus from
 * the UI thread. The DAO service is fetched once in the constructor and used only inside
 * doInBackground.
 */
package com.evrovik.request;

import android.os.AsyncTask;

import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.UseMedicineState;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.util.Util;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

/**
 * 按日期加载服药设置及今日服药状态
 * 
 */
@Deprecated
public class LoadRecordUseMedicineRequest extends AsyncTask<Void, Void, List<UseMedicineSet>> {

    private String useMedicineDate;
    private ConsuMedicineService daoService;

    public LoadRecordUseMedicineRequest(String useMedicineDate) {
        this.useMedicineDate = useMedicineDate;

        DBHelper dbHelper = DBHelper.getInstance();
        daoService = dbHelper.getDAOService(ConsuMedicineService.class);
    }

    @Override
    protected void onPostExecute(List<UseMedicineSet> result) {
        EventBus.getDefault().post(result);
        super.onPostExecute(result);
    }

    @Override
    protected List<UseMedicineSet> doInBackground(Void... params) {
        Calendar cal = Calendar.getInstance();
        String date = Util.DATE_ONLY_FORMAT.format(cal.getTime());
        // A null date means today, and the field keeps that value afterwards, so the settings
        // query below always gets a concrete date.
        if (useMedicineDate == null)
            useMedicineDate = date;

        List<UseMedicineSet> list = daoService.getUseMedicineSetsBy(useMedicineDate);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                UseMedicineSet uss = list.get(i);
                // States are always looked up for today's date, not useMedicineDate, so loading
                // the settings of another day still attaches today's states.
                List<UseMedicineState> stats = daoService.getUseMedicineStates(uss.getId(), date);
                uss.setUseMedicineStates(stats);
            }
        }

        return list;
    }
}
