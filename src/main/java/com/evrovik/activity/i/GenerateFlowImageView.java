/*
 * Lays out thumbnails of the selected image paths inside a parent view group and keeps the add
 * button as the parent's last child. It also prepares one upload request for the paths that still
 * need sending. generate fills the view and builds the request; upLoad then runs that request on a
 * new thread. The request's callbacks delete its temporary files and report the collected URLs, or
 * a failure, to the OnUpLoadFinsh listener. Subclasses receive thumbnail taps through
 * getClickItem, and uploadUrls persists across generate calls.
 */
package com.evrovik.activity.i;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveria.widget.numberprogressbar.NumberProgressBar;
import com.evrovik.R;
import com.evrovik.request.ImagePostRequest;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据上传参数生成图片流
 */
public abstract class GenerateFlowImageView {
    /**
     * Extra request fields; when set, generate uses the ImagePostRequest constructor that takes
     * them.
     */
    private HashMap<String, Object> params;
    private int imageSize;
    private DisplayImageOptions options;
    //每行显示的数据
    private int rowCount = 3;
    private List<String> selectedPaths;
    private Context mContext;
    private ViewGroup parent;
    /**
     * Compared against ImagePostRequest's TYPE_CASE, TYPE_ADVICE and TYPE_RESULT to decide which
     * paths are queued for upload.
     */
    private int urlType;
    /**
     * Raw paths queued by the last generate call; the list is cleared at its start.
     */
    private ArrayList<String> uploadFilePath;
    private ArrayList<String> failFilePaths;
    /**
     * Failed requests, kept by addFailRequest with at most one entry per path.
     */
    private ArrayList<ImagePostRequest> failImageRequest;

    /**
     * Server URLs gathered from successful uploads; getSuccessFiles returns this same list.
     */
    private List<String> uploadUrls = new ArrayList<String>();
    private int allCount;
    private int failCount;
    private int successCount;
    private ArrayList<ImagePostRequest> imagePostRequests = new ArrayList<ImagePostRequest>();
    private int count;
    private OnUpLoadFinsh onUpLoadFinsh;
    /**
     * Assigned only by generate when the selection is non-empty; upLoad depends on it.
     */
    private ImagePostRequest imagePostRequest;
    public OnUpLoadThreadCount onUpLoadThreadCount;
    public GenerateFlowImageView(Context mContext, ViewGroup parent, List<String> selectedPaths, int urlType) {
        this.parent = parent;
        this.selectedPaths = selectedPaths;
        this.mContext = mContext;
        this.urlType = urlType;
        failFilePaths = new ArrayList<String>();
        failImageRequest = new ArrayList<ImagePostRequest>();
        // Thumbnails are cached in memory and on disk, show the default user photo for empty or
        // failed loads, and are drawn with rounded corners of radius 5.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).
                        cacheOnDisk(true).
                        showImageForEmptyUri(R.drawable.user_photo_default).showImageOnFail(R.drawable.user_photo_default).
                        displayer(new RoundedBitmapDisplayer(5)).
                        considerExifParams(true).
                        build();
        // Three square cells share the width, minus two 7dp gaps. E.g. a 1080px width at density 3
        // gives (1080 - 21*2) / 3 = 346.
        imageSize = (parent.getMeasuredWidth() - ((int) Util.UDensity.dpToPx(mContext, 7) * (rowCount - 1))) / rowCount;
        System.out.println("imagesize"+imageSize);
        // A parent with no measured width yet gives (0 - 42) / 3 = -14, so a fixed 286 is used
        // instead.
        if (imageSize < 0) {
            imageSize = 286;
        }
        uploadFilePath = new ArrayList<String>();
    }
    public GenerateFlowImageView(Context mContext, ViewGroup parent, List<String> selectedPaths, int urlType,HashMap<String, Object>params) {
        this(mContext,parent,selectedPaths,urlType);
        this.params = params;
    }

    /**
     * Receives the index into selectedPaths of the tapped thumbnail.
     */
    public abstract void getClickItem(int position);
    public void itemViewClick(int position){
        getClickItem(position);
    }
    /**
     * Rebuilds the parent's children on every call. With a null list, only the add button's
     * padding changes and no request is built.
     */
    public void generate() {
        uploadFilePath.clear();
        final ImageView add_iv = (ImageView) parent.findViewById(R.id.add_iv);
        add_iv.setPadding((int) Util.UDensity.dpToPx(mContext, 20), (int) Util.UDensity.dpToPx(mContext, 20), 0, 0);
        if (selectedPaths != null && selectedPaths.size() == 0) {
            parent.removeAllViews();
            // A view can have only one parent, so add_iv is detached from wherever it sits before
            // being added back.
            ViewGroup tparent = (ViewGroup) add_iv.getParent();
            if (tparent != null) {
                tparent.removeView(add_iv);
            }

            parent.addView(add_iv);
        }
        if (selectedPaths != null && selectedPaths.size() > 0) {

            parent.removeAllViews();
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
            for (int i = 0; i < selectedPaths.size(); i++) {
                String path = selectedPaths.get(i);
                if (path.startsWith("upload")) {
                    path = "http://app.clinic-host.example:9010/julu/" + path;
                } else {
                    path = "file:///" + path;
                }

                View view = View.inflate(mContext, R.layout.frg_circle_publish_image_item, null);
                ImageView selected_iv = (ImageView) view.findViewById(R.id.selected_iv);
                final int position = i;
                selected_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read from the tag set below.
                        int p = (Integer) v.getTag();
                        itemViewClick(p);
                    }
                });
                selected_iv.setTag(position);

                selected_iv.setLayoutParams(lp);
                final NumberProgressBar pb = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);

                parent.addView(view);

                // Each item's progress bar is hidden.
                pb.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(path, selected_iv, options);


                System.out.println("path:" + path);
                // Moving add_iv after every item keeps it behind the last thumbnail.
                ViewGroup tparent = (ViewGroup) add_iv.getParent();
                if (tparent != null) {
                    tparent.removeView(add_iv);
                }

                parent.addView(add_iv);
                //判断什么地方需要上传图片
                if (urlType == ImagePostRequest.TYPE_CASE || urlType == ImagePostRequest.TYPE_ADVICE || urlType == ImagePostRequest.TYPE_RESULT) {
                    // For these three types, paths already on the server are skipped. E.g. of
                    // upload/a.jpg and /sdcard/b.jpg, only the second is queued. Every other type
                    // queues all paths.
                    if (!selectedPaths.get(i).startsWith("upload")) {
                        uploadFilePath.add(selectedPaths.get(i));
                    }
                } else {
                    uploadFilePath.add(selectedPaths.get(i));
                }


            }


            //创建上传文件请求流
            if (params != null) {
                // The request is built even when nothing was queued, e.g. when every path starts
                // with upload.
                imagePostRequest =
                        new ImagePostRequest(mContext, uploadFilePath, urlType, params);
            } else {
                imagePostRequest =
                        new ImagePostRequest(mContext, uploadFilePath, urlType);
            }
            // Both callbacks delete each temporary file's MediaStore row, matched on its DATA
            // column, and then the file on disk.
            imagePostRequest.setOnUploadFinish(new ImagePostRequest.OnUploadFinish() {
                @Override
                public void onSuccess(ArrayList<String> successList, ArrayList<File> tempfile) {
                    //上传完删除临时图片文件
                    for (File file : tempfile) {
                        if (file != null && file.exists()) {
                            mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getPath()});

                            file.delete();
                        }
                    }
                    // Types other than 4, 5 and 6 upload every selected path again, so the
                    // earlier URLs are replaced; otherwise they stay in the list.
                    if (urlType != ImagePostRequest.TYPE_CASE && urlType != ImagePostRequest.TYPE_ADVICE && urlType != ImagePostRequest.TYPE_RESULT) {
                        uploadUrls.clear();
                    }
                    uploadUrls.addAll(successList);
                    // The listener receives the uploadUrls field itself, so later changes show in
                    // the list it holds.
                    if (onUpLoadFinsh != null) {
                        onUpLoadFinsh.upLoadSucess(uploadUrls);
                    }

                }

                @Override
                public void onFail(ArrayList<File> tempfile) {

                    for (File file : tempfile) {
                        if (file != null && file.exists()) {
                            mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getPath()});

                            file.delete();
                        }
                    }
                    if (onUpLoadFinsh != null) {
                        onUpLoadFinsh.upLoadFaile();
                    }
                }
            });

        }


    }

    /**
     * Ignores an empty url or path and skips a url that is already stored. After storing a new
     * url, it drops failed requests recorded for the same path.
     */
    private void addUpLoadUrl(String url, String path) {
        if (Util.UString.isEmptyOrNull(url) || TextUtils.isEmpty(path)) {
            return;
        }
        for (String tempUrl : uploadUrls) {
            if (tempUrl.equals(url)) {
                return;
            }
        }
        uploadUrls.add(url);
        //如果上次失败了去删除了流，成功之后再去除失败的那个流
        for (int i = 0; i < failImageRequest.size(); i++) {
            ImagePostRequest tempRequest = failImageRequest.get(i);
            if (path.equals(tempRequest.getPath())) {
                failImageRequest.remove(i);
            }
        }
    }

    /**
     * A null request or an empty path is ignored. Otherwise the request takes failPath as its path
     * and is added only if no failed request already has that path.
     */
    private void addFailRequest(ImagePostRequest request, String failPath) {
        if (request != null) {
            System.out.println("失败路径"+failPath);
            if (TextUtils.isEmpty(failPath)) {
                return;
            }
            //修正失败路径，如果传进来的路径不空的话
            if (!failPath.equals(request.getPath())) {
                request.setPath(failPath);
            }
            for (int i = 0; i < failImageRequest.size(); i++) {
                ImagePostRequest tempRequest = failImageRequest.get(i);
                if (failPath.equals(tempRequest.getPath())) {
                    return;
                }
            }
            failImageRequest.add(request);
        }
    }

    //获取所有上传成功的文件的url列表
    public List<String> getSuccessFiles() {
        // Returns the live list, which later successes keep changing.
        return uploadUrls;
    }


    public void setOnUpLoadThreadCount(OnUpLoadThreadCount onUpLoadThreadCount) {
        this.onUpLoadThreadCount = onUpLoadThreadCount;
    }

    public void setOnUpLoadFinsh(OnUpLoadFinsh onUpLoadFinsh) {
        this.onUpLoadFinsh = onUpLoadFinsh;
    }

    /**
     * Needs a prior generate with a non-empty selection. Each call starts another thread that
     * executes the same request.
     */
    public void upLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                imagePostRequest.execute();
            }
        }).start();

    }

    public static interface OnUpLoadFinsh {
        public void upLoadSucess(List<String> uploadUrls);

        public void upLoadFaile();
    }

    public static interface OnUpLoadThreadCount {
        public void upLoadThreadConunt(int count);
    }
}
