/*
 * Builds a bare ListView over the answers of the Question in the "question" argument, with
 * RecordSelfChildDetectionAdapter keeping the check state. Both listeners must be set before
 * onCreateView runs. The adapter-created callback fires at the end of onCreateView, and the
 * item-checked callback fires after every tap. getCheckedAnswer asks the adapter for its choice
 * and gives null until the view has been built.
 */
package com.evrovik.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovik.adapter.RecordSelfChildDetectionAdapter;
import com.evrovik.selfdetection.Answer;
import com.evrovik.selfdetection.Question;

/**
 * The pictured answers of one child ACT question (the "question" argument) as a
 * single-choice list. Tapping an answer checks it and reports it to the host.
 */
public class RecordDetectionChildFragment extends BaseFragment {
	/**
	 * Created anew in every onCreateView and null before the first one, which is why
	 * getCheckedAnswer tests it.
	 */
	private RecordSelfChildDetectionAdapter adapter;
	private OnChildAdapterCreatListener onChildAdapterCreatListener;
	private OnChildItemCheckedListener onItemCheckedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = new ListView(mContext);
		adapter = new RecordSelfChildDetectionAdapter(mContext);
		// A missing arguments bundle or "question" entry makes this line throw. The adapter is
		// handed the question's own answers list.
		adapter.setList(((Question) getArguments().getSerializable("question")).answers);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the answer already checked keeps it, so a preselected answer can be confirmed.
				if (!adapter.getCheckArray().get(position)) {
					adapter.checked(position);
				}
				// The host is told even when the tap landed on the answer that was already
				// checked.
				if (onItemCheckedListener != null) {
					onItemCheckedListener.onItemChecked();
				}
			}
		});
		// Fires before the list is returned to the framework, so the host can preselect a
		// remembered answer through getAdapter while the view is still being built.
		if (onChildAdapterCreatListener != null) {
			onChildAdapterCreatListener.AdapterCreat();
		}
		return lv;
	}

	public RecordSelfChildDetectionAdapter getAdapter() {
		return adapter;
	}

	/** The checked answer, or null. */
	public Answer getCheckedAnswer() {
		return adapter == null ? null : adapter.getChecked();
	}

	public void setOnChildAdapterCreatListener(OnChildAdapterCreatListener l) {
		onChildAdapterCreatListener = l;
	}

	public void setOnItemCheckedListener(OnChildItemCheckedListener l) {
		onItemCheckedListener = l;
	}

	/** Called once the answer list exists, so the host can check a remembered answer. */
	public interface OnChildAdapterCreatListener {
		void AdapterCreat();
	}

	public interface OnChildItemCheckedListener {
		void onItemChecked();
	}
}
