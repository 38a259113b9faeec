/*
 * Pulls one frame out of a video with MediaMetadataRetriever, from a network URL or a local file
 * path, and returns it as a Bitmap. A failure to open or decode the source makes both methods
 * return null. The retriever is released in every case.
 */
package com.evrovik.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Images;

import java.util.HashMap;

/**
 * 视频帧操作：抽取帧与生成帧图片
 */
public class GetBitMapFromVideo {

    public static Bitmap createNetVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = Images.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The overload that takes a header map is used from API 14 on; the empty map adds
                // no headers.
                retriever.setDataSource(url, new HashMap());
            } else {
                retriever.setDataSource(url);
            }
            // With no time given, getFrameAtTime returns a frame the platform picks as
            // representative.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                // Release frees the native retriever, and an error here is ignored so an
                // already-read frame is still returned.
                retriever.release();
            } catch (Exception ex) {
            }
        }

        if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 获取视频文件截图
     * 
     * @param filePath
     *            视频文件的路径
     * @return Bitmap 返回获取的Bitmap
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Errors are printed and leave bitmap null.
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
