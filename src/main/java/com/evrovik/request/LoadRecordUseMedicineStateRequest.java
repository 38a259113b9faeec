/*
 * Collects on a background thread the medication states recorded for one date and pairs each with
 * its medication setting. The pairs are posted, wrapped in a UseMedicineStateModel, on the default
 * EventBus. doInBackground does the DAO lookups and keeps only the first state for each setting
 * and use time. onPostExecute runs on the UI thread and hands the list to subscribers.
 */
package com.evrovik.request;

import android.os.AsyncTask;

import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.UseMedicineState;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.UseMedicineStateModel;
import com.evrovik.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 服药
 * 
 */
public class LoadRecordUseMedicineStateRequest extends
        AsyncTask<Void, Void, List<LoadRecordUseMedicineStateRequest.StateAndUseMedicine>> {

    /**
     * One result row: a state together with the setting it refers to; every row returned has both
     * filled in.
     */
    public static class StateAndUseMedicine {
        public UseMedicineSet useMedicineSet;
        public UseMedicineState useMedicineState;
    }

    private String useMedicineDate;
    private ConsuMedicineService daoService;

    public LoadRecordUseMedicineStateRequest(String useMedicineDate) {
        this.useMedicineDate = useMedicineDate;

        DBHelper dbHelper = DBHelper.getInstance();
        daoService = dbHelper.getDAOService(ConsuMedicineService.class);
    }

    @Override
    protected void onPostExecute(List<StateAndUseMedicine> result) {
        UseMedicineStateModel model = new UseMedicineStateModel();
        model.sms = result;
        EventBus.getDefault().post(model);
        super.onPostExecute(result);
    }

    @Override
    protected List<StateAndUseMedicine> doInBackground(Void... params) {

        Calendar cal = Calendar.getInstance();
        String date = Util.DATE_ONLY_FORMAT.format(cal.getTime());
        if (useMedicineDate == null)
            useMedicineDate = date;

        // Holds keys made of setting id and use time joined by '|', so setting 3 with use time t
        // gives "3|t". A state whose key is already here is dropped, so states (3,t), (3,t), (3,u)
        // give two rows, in the DAO's order.
        Set<String> sameStates = new HashSet<String>();

        List<StateAndUseMedicine> tempStates = new ArrayList<StateAndUseMedicine>();

        List<UseMedicineState> states = daoService.getUseMedicineStates(useMedicineDate);

        for (UseMedicineState u : states) {
            if (!sameStates.contains(u.getUseMedicineSetId() + "|" + u.getUsetime())) {
                Long idObj = u.getUseMedicineSetId();
                if (idObj == null)
                    continue;
                UseMedicineSet set = daoService.getUseMedicineSet((long) idObj);
                if (set == null) {
                    continue;
                }
                StateAndUseMedicine model = new StateAndUseMedicine();
                model.useMedicineState = u;
                model.useMedicineSet = set;
                tempStates.add(model);

                // The key is recorded only after a row is added. A later state with the same key
                // as one skipped for a null id or missing setting is therefore checked again
                // instead of being dropped.
                sameStates.add(u.getUseMedicineSetId() + "|" + u.getUsetime());
            }
        }
        return tempStates;
    }
}
