/*
 * Shows the answers of the Question in the "question" argument in a plain ListView, using
 * RecordSelfDetectionAdapter for the check state. Set the listeners before the view is created.
 * onAdapterCreatListener fires once the adapter holds the answers, and onItemCheckedListener fires
 * after each tap. getCheckedAnswer reads the adapter's choice, or returns null if no view has been
 * built yet.
 */
package com.evrovik.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovik.adapter.RecordSelfDetectionAdapter;
import com.evrovik.selfdetection.Answer;
import com.evrovik.selfdetection.Question;

/**
 * The answers of one ACT question (adult or parent form, the "question" argument) as a
 * single-choice list. Tapping an answer checks it and reports it to the host.
 */
public class RecordDetectionParentFragment extends BaseFragment {
	/**
	 * Replaced on every onCreateView; null until the first one.
	 */
	private RecordSelfDetectionAdapter adapter;
	private OnAdapterCreatListener onAdapterCreatListener;
	private OnItemCheckedListener onItemCheckedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = new ListView(mContext);
		adapter = new RecordSelfDetectionAdapter(mContext);
		// Throws if the arguments or the "question" entry are absent. The adapter receives the
		// question's answers list itself.
		adapter.setList(((Question) getArguments().getSerializable("question")).answers);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the answer already checked keeps it, so a preselected answer can be confirmed.
				if (!adapter.getCheckArray().get(position)) {
					adapter.checked(position);
				}
				// Fires on every tap, including a tap on the answer already checked.
				if (onItemCheckedListener != null) {
					onItemCheckedListener.onItemChecked();
				}
			}
		});
		// Runs before the ListView is returned, so getAdapter already works inside the callback.
		if (onAdapterCreatListener != null) {
			onAdapterCreatListener.AdapterCreat();
		}
		return lv;
	}

	public RecordSelfDetectionAdapter getAdapter() {
		return adapter;
	}

	/** The checked answer, or null. */
	public Answer getCheckedAnswer() {
		return adapter == null ? null : adapter.getChecked();
	}

	public void setOnAdapterCreatListener(OnAdapterCreatListener l) {
		onAdapterCreatListener = l;
	}

	public void setOnItemCheckedListener(OnItemCheckedListener l) {
		onItemCheckedListener = l;
	}

	/** Called once the answer list exists, so the host can check a remembered answer. */
	public interface OnAdapterCreatListener {
		void AdapterCreat();
	}

	public interface OnItemCheckedListener {
		void onItemChecked();
	}
}
