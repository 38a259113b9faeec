/*
 * Prepares a recorded video for upload and, when it belongs to a task, reports that task as done.
 * init reads the video path, task id and start date from the intent, then builds a thumbnail, a
 * file for it and a size label; the submit button sends the video with that thumbnail through
 * VideoPostRequest. Results come back as EventBus events: a successful upload either finishes the
 * screen or, for a task, triggers CommitTaskRequest with the uploaded URL, whose success finishes
 * it. The bus registration made in init is undone in onDestroy.
 */
package com.evrovik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.mode.UpLoadVideoModel;
import com.evrovik.request.CommitTaskRequest;
import com.evrovik.request.VideoPostRequest;
import com.evrovik.util.BitmapUtils;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.FileSizeUtil;
import com.evrovik.util.GetBitMapFromVideo;
import com.evrovik.util.SaveBitMap;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 编辑视频信息。
 */
public class EditVideoActivity extends BaseActivity {
    private EditText content_et;
    private ImageView iv_video;
    private TextView tv_video;
    private Button submit_btn;
    private String fileSize;
    private Bitmap bitmap;
    private HeaderView headerView;
    private String filPath;
    /**
     * Defaults to 0 when the intent has no "taskId", and 0 means the upload is not tied to a task.
     */
    private long taskId;
    private String stratDate;
    private Context mContext;
    private EditText left_count_et;
    private File file;

    @Override
    protected int getActivityView() {
        return R.layout.activity_editvideo;
    }

    @Override
    protected void init() {
        mContext = this;
        // Registered here so the onEventMainThread handlers receive request results; paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        filPath = intent.getStringExtra("filPath");
        taskId = intent.getLongExtra("taskId", 0);
        stratDate = intent.getStringExtra("stratDate");
        bitmap = GetBitMapFromVideo.getVideoThumbnail(filPath);
        // When no thumbnail can be taken, fileSize and file stay null: the size label falls back
        // to "0kb" and submit only shows the empty-upload alert.
        if (bitmap != null) {
            bitmap = BitmapUtils.createRationBitmap(bitmap, 90);
            fileSize = FileSizeUtil.getAutoFileOrFilesSize(filPath);
            file = SaveBitMap.saveMyBitmap(bitmap);
        }
    }

    /**
     * Sends the task detail id, the start date from the intent and the uploaded video URL as the
     * task result; the RequestSuccessModel handler closes the screen on success.
     */
    public void completeVideoTask(String url) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("taskdetailid", taskId);
        hashMap.put("startDate", stratDate);
        hashMap.put("result", url);
        CommitTaskRequest commitTaskRequest = new CommitTaskRequest(mContext, hashMap);
        commitTaskRequest.execute();
    }

    @Override
    protected void initView() {
        submit_btn = (Button) findViewById(R.id.submit_btn);
        content_et = ((EditText) findViewById(R.id.content_et));
        iv_video = ((ImageView) findViewById(R.id.iv_video));
        tv_video = ((TextView) findViewById(R.id.tv_video));
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setTitle("上传视频");
        left_count_et = ((EditText) findViewById(R.id.left_count_et));
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file == null) {
                    DialogUtil.showToast(EditVideoActivity.this, R.string.upload_empty_alert);
                } else {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // The video is named after the current local time to the minute, so two
                    // uploads in the same minute get the same name.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String str = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    hashMap.put("videoname", str);
                    hashMap.put("videodes", content_et.getText().toString());
                    hashMap.put("imagefile", file);
                    VideoPostRequest videoPostRequest = new VideoPostRequest(mContext, filPath, hashMap);
                    videoPostRequest.execute();

                }
            }
        });
        if (bitmap != null) {
            iv_video.setImageBitmap(bitmap);
        }
        if (fileSize != null) {
            tv_video.setText(fileSize);
        } else {
            tv_video.setText("0kb");
        }
        content_et.addTextChangedListener(new MaxLengthWatcher(200, content_et));
    }

    /**
     * Only code 0 counts as success; any other code leaves the screen open with no message.
     */
    public void onEventMainThread(RequestSuccessModel requestSuccessModel) {
        if (requestSuccessModel.code == 0) {
            Toast.makeText(this, "任务完成", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void onEventMainThread(UpLoadVideoModel upLoadVideoModel) {
        if (upLoadVideoModel.code == 0) {
            // A non-zero task id means the upload completes a task, so the URL is committed before
            // closing; otherwise the upload alone finishes the screen.
            if (taskId != 0) {
                completeVideoTask(upLoadVideoModel.upLoadVideo.getUrl());
            } else {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    /**
     * Caps an EditText at maxLen characters and writes the remaining count to left_count_et after
     * every change.
     */
    class MaxLengthWatcher implements TextWatcher {

        private int maxLen = 0;

        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            Editable editable = editText.getText();
            int len = editable.length();

            // Example with maxLen 200: pasting to reach 205 characters with the cursor at the end
            // cuts the text to its first 200, the cursor position 205 is clamped to 200, and the
            // counter shows 0字.
            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLen);
                // setText fires this watcher again; the nested call sees a length within maxLen
                // and only refreshes the counter.
                editText.setText(newStr);
                editable = editText.getText();
                int newLen = editable.length();
                // The cursor is clamped because setting a selection past the new end of the text
                // throws.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
            int left_count = maxLen - editable.length();
            left_count_et.setText(left_count + "字");
        }

    }
}
