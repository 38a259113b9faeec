/*
 * Draws the digits of a score as a row of images. setNum stores the score, asks NumPic.getNumPic
 * for one drawable id per image and invalidates. onDraw lays the images out left to right,
 * starting at x 0 along the top edge. setColorFilter tints every image.
 */
package com.evrovik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evrovik.selfdetection.NumPic;

public class NumView extends View{
    private int[] drawableResIds;
    private int score;
    /**
     * 透明度调节的值
     */
    private int mAlpha = 255;
    /**
     * view 的滤镜，和颜色相关
     */
    private PorterDuffColorFilter mColorFilter;
    /**
     * 透明度调节变化量
     */
    private int mViewAlphaScale = 256;
    /**
     * 绘制位图的画笔
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScore() {
        return score;
    }

    public void setNum(int score) {
        this.score = score;
        drawableResIds = NumPic.getNumPic(score);
        invalidate();
    }

    public void setColorFilter(int color) {
        // SRC_ATOP paints the color only where the image is opaque, so each digit keeps its shape
        // and takes the new color.
        mColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * 绘制位置的左侧坐标
         */
        int nextLeft = 0;
        // Nothing is drawn until setNum has run.
        if(drawableResIds!=null) {
            for (int i = 0; i < drawableResIds.length; i++) {
                Drawable mDrawable = getResources().getDrawable(drawableResIds[i]);
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());// 必须设置边界，否则不显示
                // mColorFilter is null until setColorFilter is called, which leaves the image
                // untinted.
                mDrawable.setColorFilter(mColorFilter); // 颜色滤镜
                // With both values at their defaults, (255 * 256) >> 8 gives 255, which is full
                // opacity.
                mDrawable.setAlpha((mAlpha * mViewAlphaScale) >> 8); // view的透明
                //新建一个bitmap
                Bitmap bitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                //新建一个canvas
                Canvas newCanvas = new Canvas(bitmap);
                //将drawable 内容画到画布中
                mDrawable.draw(newCanvas);

                canvas.drawBitmap(bitmap, nextLeft, 0, mPaint);
                // Each image starts where the last one ended: widths of 20 and 18 put the images
                // at x 0 and x 20.
                nextLeft += bitmap.getWidth();
            }
        }
    }
}
