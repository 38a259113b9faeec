/*
 * Lets the user pick up to three images for one treatment record, then returns their comma-joined
 * names to the host activity. Paths that start with "upload" count as names already stored on the
 * server. Any other path is sent through GenerateFlowImageView, which draws the thumbnails and
 * uploads them using the shared params map. Arguments read in onCreate fix the record id, the
 * image category and the initial names. The picker and photo-viewer results replace the path list
 * and rebuild the thumbnail view. Submit either returns the names at once or uploads first and
 * returns from the upload callback.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.activity.CirclePublishPhotoActivity;
import com.evrovik.activity.MultiImageSelectorActivity;
import com.evrovik.activity.i.GenerateFlowImageView;
import com.evrovik.dao.service.SeeDoctorRecord;
import com.evrovik.request.ImagePostRequest;
import com.evrovik.request.Request;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.PUtil;
import com.evrovik.widget.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DoctorRecordImagePublishFragment extends Fragment {
    private Context mContext;
    private ProgressDialog progress;
    /**
     * Category code taken from the arguments. The values 4, 5 and 6 choose the upload type and
     * imageType 0, 1 and 2. Any other value leaves ImageRequestType at 0 and puts no imageType in
     * params.
     */
    private int type;
    private String strAgeNames;
    private ImageView add_iv, add;
    private FlowLayout add_images_ll, add_images_ll1, add_images_ll2;
    private com.evrovik.activity.i.GenerateFlowImageView flowViews, flowViews1, flowViews2;
    private GenerateGridImageView generateGridImageView;
    private EditText content_et;
    private Button submit_btn;
    private Request publishRequest;
    private SeeDoctorRecord seeDoctorRecord;
    private int ImageRequestType;
    /**
     * Upload parameters passed to every GenerateFlowImageView instance. The map is built once in
     * onCreate and is not rebuilt when paths change.
     */
    private HashMap<String, Object> params;
    private final int REQUEST_IMAGE = 100;
    private final int REQUEST_IMAGEA = 101;
    private final int REQUEST_IMAGEB = 102;
    /**
     * Current image list. Entries that start with "upload" are treated as server names, and all
     * others as local files that still need uploading.
     */
    private List<String> paths = new ArrayList<String>();
    private List<String> paths1 = new ArrayList<String>();
    private List<String> paths2 = new ArrayList<String>();
    private Long treatmentrecordid;
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; otherwise getArguments() returns
        // null and this line throws.
        type = getArguments().getInt("Type");
        treatmentrecordid = getArguments().getLong("treatmentrecordid");
        strAgeNames = getArguments().getString("strAgeNames");
        params = new HashMap<String, Object>();
        params.put("treatmentrecordid", treatmentrecordid);
        // mContext is already set here because onAttach runs before onCreate.
        params.put("usercode", PUtil.getInstance(mContext).getString("userId", null));
        if (type == 4) {
            ImageRequestType = ImagePostRequest.TYPE_CASE;
            params.put("imageType", 0);
        } else if (type == 5) {
            ImageRequestType = ImagePostRequest.TYPE_ADVICE;
            params.put("imageType", 1);
        } else if (type == 6) {
            ImageRequestType = ImagePostRequest.TYPE_RESULT;
            params.put("imageType", 2);
        }
        if (!TextUtils.isEmpty(strAgeNames)){
            // Seeds the list from the names passed in, so "upload/a,upload/b" becomes two entries.
            String[] str =strAgeNames.split(",");
            for (int i = 0; i <str.length; i++) {
                paths.add(str[i]);
            }
        }
        if(TextUtils.isEmpty(strAgeNames)){
            paths.clear();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // The context is stored before super.onAttach so that it is available to every later
        // callback.
        mContext = activity;


        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_doctorrecordimage_public, container, false);
        add_iv = (ImageView) v.findViewById(R.id.add_iv);
        add_images_ll = (FlowLayout) v.findViewById(R.id.add_images_ll);
        submit_btn = (Button) v.findViewById(R.id.submit_btn);
        progress = ProgressDialog.createDialog(mContext);
        return v;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Thumbnails are built only when initial names exist. Otherwise flowViews stays null until
        // the picker returns a result.
        if (paths.size() > 0) {
            flowViews = new GenerateFlowImageView(mContext, add_images_ll, paths, ImageRequestType, params) {

                @Override
                public void getClickItem(int position) {
                    Intent i = new Intent(DoctorRecordImagePublishFragment.this.mContext, CirclePublishPhotoActivity.class);
                    i.putExtra("position", "" + position);
                    i.putStringArrayListExtra("paths", (ArrayList<String>) DoctorRecordImagePublishFragment.this.paths);
                    // Request 34 is answered by the result-code 12 branch in onActivityResult.
                    DoctorRecordImagePublishFragment.this.startActivityForResult(i, 34);
                }
            };
            flowViews.generate();
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.add_iv) {
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    // The picker is capped at three images and opens with the current paths
                    // preselected.
                    intent.putExtra("max_select_count", 3);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("default_list", (ArrayList<String>) paths);
                    startActivityForResult(intent, REQUEST_IMAGE);
                } else if (id == R.id.submit_btn) {

                    String imageNames = "";
                    boolean b = false;
                    System.out.println("imageNames:" + imageNames);
                    // Sorts the entries: any local path sets b, and server names are collected.
                    // For ["upload/a", "/sdcard/b.jpg"], b becomes true and the names are not used
                    // on this path.
                    for (int i = 0; i < paths.size(); i++) {
                        if (!paths.get(i).startsWith("upload")) {
                            b = true;
                        } else {
                            imageNames += paths.get(i) + ",";
                        }
                    }
                    // If any file still needs uploading, the activity is finished from the upload
                    // callback. Otherwise the result is returned right away.
                    if (b) {
                        submit();
                    }else {
                        if (imageNames.length() > 0) {
                            // Drops the trailing comma, so "upload/a,upload/c," becomes
                            // "upload/a,upload/c".
                            imageNames = imageNames.substring(0, imageNames.length() - 1);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("imageNames", imageNames);
                        // Result code 100 carries the comma-joined names to the caller. The same
                        // code is used after an upload succeeds.
                        getActivity().setResult(100, intent);
                        getActivity().finish();
                    }
                }
            }

        };
        add_iv.setOnClickListener(onClickListener);
        submit_btn.setOnClickListener(onClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker's selection replaces the whole list, and a new flow view is built so that
            // later uploads use the new paths.
            paths = data.getStringArrayListExtra("select_result");
            flowViews = new GenerateFlowImageView(mContext, add_images_ll, paths, ImageRequestType, params) {
                @Override
                public void getClickItem(int position) {
                    Intent i = new Intent(DoctorRecordImagePublishFragment.this.mContext, CirclePublishPhotoActivity.class);
                    i.putExtra("position", "" + position);
                    i.putStringArrayListExtra("paths", (ArrayList<String>) DoctorRecordImagePublishFragment.this.paths);
                    DoctorRecordImagePublishFragment.this.startActivityForResult(i, 34);
                }
            };
            flowViews.generate();
        }
        // Only the result code is checked here, so any child activity that finishes with code 12
        // and a "paths" extra replaces the list.
        if (resultCode == 12) {
            paths = data.getStringArrayListExtra("paths");
            flowViews = new GenerateFlowImageView(mContext, add_images_ll, paths, ImageRequestType, params) {
                @Override
                public void getClickItem(int position) {
                    Intent i = new Intent(DoctorRecordImagePublishFragment.this.mContext, CirclePublishPhotoActivity.class);
                    i.putExtra("position", "" + position);
                    i.putStringArrayListExtra("paths", (ArrayList<String>) DoctorRecordImagePublishFragment.this.paths);
                    DoctorRecordImagePublishFragment.this.startActivityForResult(i, 34);
                }
            };
            flowViews.generate();
        }
    }

    @Override
    public void onDestroy() {
        // Stops an unfinished publish request so that it does not call back into a destroyed
        // fragment.
        if (publishRequest != null) {
            publishRequest.cancel();
        }
        super.onDestroy();
    }

    private void submit() {
        if (flowViews == null) {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String content = content_et.getText().toString();
            HashMap<String, Object> params = new HashMap<>();
        } else {
            // The dialog is dismissed in the success and failure callbacks.
            progress.show();
            // The listener is attached before upLoad() starts, so both outcomes reach this
            // fragment.
            flowViews.setOnUpLoadFinsh(new GenerateFlowImageView.OnUpLoadFinsh() {
                @Override
                public void upLoadSucess(List<String> fileNames) {
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String imageNames = "";
                    if (flowViews != null) {
                        if (fileNames != null) {
                            // Joins the names returned by the upload. For ["x.jpg", "y.jpg"] the
                            // result is "x.jpg,y.jpg".
                            StringBuffer sb = new StringBuffer();
                            for (String f : fileNames) {
                                sb.append(f).append(",");
                            }
                            if (sb.length() > 0) {
                                imageNames = sb.substring(0, sb.length() - 1);
                            }
                        }
                    }
                    System.out.println("imageNames价钱:" + imageNames);
                    // Names that were already on the server are appended after the new ones. For
                    // example, "x.jpg" plus "upload/a" gives "x.jpg,upload/a".
                    for(int i = 0 ;i<paths.size();i++){
                        if(paths.get(i).startsWith("upload")){
                            imageNames = imageNames + ","+paths.get(i);
                        }
                    }

                    // The callback can arrive after the fragment has left its activity. In that
                    // case nothing is returned or finished.
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imageNames", imageNames);
                    getActivity().setResult(100, intent);
                    getActivity().finish();
                    progress.dismiss();
                }

                @Override
                public void upLoadFaile() {
                    // On failure the dialog is closed and the user stays on the screen with the
                    // same paths, so they can submit again.
                    progress.dismiss();
                }
            });
            flowViews.upLoad();
        }
    }
}
