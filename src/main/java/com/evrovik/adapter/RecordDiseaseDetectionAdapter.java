/*
 * Lists saved self-test results, each row showing the result title and description. The title is
 * colored by score band: fillView picks the child or adult ACT scoring by check type, reads that
 * band's color string and applies it to the title.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.RecordDetection;
import com.evrovik.selfdetection.ExamResult;

public class RecordDiseaseDetectionAdapter extends BaseAdapter<RecordDetection, RecordDiseaseDetectionAdapter.ItemHolder> {

    private final int DECTION_QUESTION_COUNT = 7;
    private final int DECTION_PER_QUESTION_MAX_SCORE = 5;
    /**
     * Seven questions at up to five points each give a maximum of 35.
     */
    private final int totalScore = DECTION_QUESTION_COUNT * DECTION_PER_QUESTION_MAX_SCORE;

    public RecordDiseaseDetectionAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_record_disease_detection_item, null);
        holder.progress_fl = (FrameLayout) view.findViewById(R.id.progress_fl);
        holder.detection_result_tv = (TextView) view.findViewById(R.id.detection_result_tv);
        holder.detection_result_content_tv = (TextView) view.findViewById(R.id.detection_result_content_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, RecordDetection item, ItemHolder holder) {
        ExamResult.Result examResult;
        // Check type 1 is scored with the child table; every other value, including 0, goes to the
        // adult table.
        if (item.getChecktype() == 1) {
            examResult = ExamResult.getACTChildResult(item.getScore());
        } else {
            examResult = ExamResult.getACTResult(item.getScore());
        }
        // Color.parseColor throws IllegalArgumentException for a color string it cannot read.
        int displayColor = Color.parseColor(examResult.color);
        holder.detection_result_tv.setTextColor(displayColor);
        holder.detection_result_tv.setText(item.getResulttitle());
        holder.detection_result_content_tv.setText(item.getResultdesc());
    }

    class ItemHolder {
        FrameLayout progress_fl;
        TextView detection_result_tv;
        TextView detection_result_content_tv;
    }
}
