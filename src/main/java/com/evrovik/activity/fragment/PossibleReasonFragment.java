/*
 * Shows a checkable list of possible reasons fetched from the server and hands the chosen set back
 * to the hosting PossibleReasonActivity. The flow is: load() sends PossibleReasonRequest, the
 * result arrives through the EventBus as a PossibleReasonModel, and onEventMainThread pre-checks
 * rows that match the activity's existing selections before filling the adapter. Row clicks toggle
 * a row and add it to or remove it from the activity's shared reasons list. The button returns
 * that list as the result and closes the activity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrovik.R;
import com.evrovik.activity.PossibleReasonActivity;
import com.evrovik.adapter.PossibleReasonAdapter;
import com.evrovik.dao.PossibleReason;
import com.evrovik.mode.PossibleReasonModel;
import com.evrovik.request.PossibleReasonRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PossibleReasonFragment extends Fragment {
    private Context mContext;
    private ListView listView;
    private LoadingView loadingView;
    /**
     * This is the result code passed to setResult. It is 200, not Activity.RESULT_OK (-1), so the
     * caller has to compare against 200.
     */
    public final int RESULT_OK = 200;
    private Button button;
    private PossibleReasonRequest request;

    private PossibleReasonAdapter possibleReasonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy. While registered, EventBus
        // delivers PossibleReasonModel events to onEventMainThread on the UI thread.
        EventBus.getDefault().register(this);
        // mContext is already set because onAttach runs before onCreate.
        possibleReasonAdapter = new PossibleReasonAdapter(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_record_possible_reason, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(possibleReasonAdapter);
        listView.setDividerHeight(0);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        button = (Button) view.findViewById(R.id.image_button);
        return view;
    }

    /**
     * Receives the request result. Rows whose inducement code matches an entry in the activity's
     * reasons, or whose inducement text matches an entry in strReasons, are marked checked before
     * the list is shown.
     */
    public void onEventMainThread(PossibleReasonModel reasontModel) {

        // The loading view is hidden whether the request succeeded or failed.
        loadingView.setVisibility(View.GONE);
        if (reasontModel.isSuccess) {
            // A successful but empty result leaves the adapter unchanged, so the list stays blank.
            if (reasontModel.reasons.size() != 0) {
                ArrayList<PossibleReason> reasons = ((PossibleReasonActivity) getActivity()).reasons;
                ArrayList<String> strReasons = ((PossibleReasonActivity) getActivity()).strReasons;
                ArrayList<PossibleReason> foundReasons = reasontModel.reasons;
                // This is a pairwise comparison on integer codes. It only sets isChecked and never
                // changes the activity's list.
                if(reasons.size()!=0) {
                    for (int i = 0; i < reasons.size(); i++) {
                        int inducementcode = reasons.get(i).getInducementcode();
                        for (int j = 0; j < foundReasons.size(); j++) {
                            int inducementcodeFound = foundReasons.get(j).getInducementcode();
                            if (inducementcode == inducementcodeFound) {
                                foundReasons.get(j).isChecked = true;
                            }
                        }
                    }
                }
                // Text matches are marked checked and also appended to the activity's reasons.
                // Each pair that matches adds one more entry.
                if(strReasons.size()!=0) {
                    for (int i = 0; i < strReasons.size(); i++) {
                        String inducementcode = strReasons.get(i);
                        for (int j = 0; j < foundReasons.size(); j++) {
                            String inducementcodeFound = foundReasons.get(j).getInducement();
                            if (inducementcode.equals(inducementcodeFound)) {
                                foundReasons.get(j).isChecked = true;
                                reasons.add(foundReasons.get(j));
                            }
                        }
                    }
                }
                possibleReasonAdapter.setList(reasontModel.reasons);
                possibleReasonAdapter.notifyDataSetChanged();
            }
        }
        // A failed request only shows a toast, so the list keeps whatever it held before.
        if (!reasontModel.isSuccess) {
            DialogUtil.showToast(mContext, R.string.loading_more_error);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // request stays null until load() runs, so cancel is only attempted for a request that was
        // actually sent.
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PossibleReason item = possibleReasonAdapter.getItem(position);
                // position2 counts the reasons visited up to and including the first one where
                // compareTo returns 1, so position2 - 1 is that entry's index. For example, a
                // match at the third entry gives position2 = 3 and removes index 2.
                int position2 = 0;
                for (PossibleReason reason : ((PossibleReasonActivity) getActivity()).reasons) {
                    position2++;
                    if (item.compareTo(reason) == 1) {
                        break;
                    }
                }
                // Checked rows are unchecked and dropped from the shared list. Unchecked rows are
                // checked and appended, so the activity's list follows the visible check state.
                if (item.isChecked) {
                    item.isChecked = false;
                    ((PossibleReasonActivity) getActivity()).reasons.remove(position2 - 1);
                } else {
                    item.isChecked = true;
                    ((PossibleReasonActivity) getActivity()).reasons.add(item);
                }
                possibleReasonAdapter.notifyDataSetChanged();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //可能原因
                Intent intent = new Intent();
                // The shared list goes back under the extra key "reasons" as parcelables.
                intent.putParcelableArrayListExtra("reasons", ((PossibleReasonActivity) getActivity()).reasons);
                getActivity().setResult(RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // Loading starts after both listeners are attached, so a result never finds the views
        // unwired.
        load();
    }

    private void load() {
        // The request is kept in a field so that onDestroy can cancel it.
        request = new PossibleReasonRequest(mContext);
        request.execute();
    }
}
