/*
 * Lists doctor-advice records, each shown either as text or as an image grid, with the same doctor
 * face image on every row. setFaceUrl stores that URL once for the whole adapter and fillView
 * loads it on each bind, so it should be set before rows are shown. createView caches the row
 * views in a holder, and fillView chooses the text view or the image grid from the record's type.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.dao.Doctoradvice;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyDoctorDetialAdapter extends BaseAdapter<Doctoradvice, MyDoctorDetialAdapter.MyDoctorRecordsHolder>{

    private GenerateGridImageView generateGridImageView;

    /**
     * Face image URL shared by all rows; fillView reads it at every bind, so a later setFaceUrl
     * affects only rows bound after that call.
     */
    private String url;
    public void setFaceUrl(String url){
        this.url = url;
    }

    public MyDoctorDetialAdapter(Context mContext) {
        super(mContext);
        generateGridImageView = new GenerateGridImageView(mContext);
    }

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .showImageForEmptyUri(R.drawable.user_photo_default)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.user_photo_default).displayer(new RoundedBitmapDisplayer(5)).build(); // 创建配置过得DisplayImageOption对象

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        MyDoctorRecordsHolder holder = new MyDoctorRecordsHolder();
        View view = mInflater.inflate(R.layout.frg_mydoctordetil_item, null);
        holder.civ_faceimage = (CircleImageView) view.findViewById(R.id.civ_faceimage);
        holder.pic_list_gv = (FlowLayout) view.findViewById(R.id.pic_list_gv);
        holder.text = (RelativeLayout) view.findViewById(R.id.text);
        holder.tv_yizhu = (TextView) view.findViewById(R.id.tv_yizhu);
        holder.tv_data = (TextView) view.findViewById(R.id.tv_data);
        view.setTag(holder);
        holder.rootView = view;
        return view;
    }

    @Override
    protected void fillView(int position, Doctoradvice advicerecords, MyDoctorRecordsHolder holder) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Type 0 is text advice: the content goes to tv_yizhu and the image grid is hidden. Type 1
        // treats the content as one image URL. Any other type sets neither the visibility of these
        // views nor the date.
        if(advicerecords.getType()==0){
            holder.tv_yizhu.setText(advicerecords.getContent());
            holder.tv_yizhu.setVisibility(View.VISIBLE);
            holder.pic_list_gv.setVisibility(View.GONE);
            holder.tv_data.setText(advicerecords.getDate());
        }else if(advicerecords.getType()==1){
            holder.tv_data.setText(advicerecords.getDate());
            holder.tv_yizhu.setVisibility(View.GONE);
            // The single URL is wrapped in a one-element list because generate1 takes a list. The
            // image size is the seedoctor_imag_size dimension in pixels, truncated to an int, so
            // 64.5 becomes 64.
            String s = advicerecords.getContent();
            List<String> listurls1 = new ArrayList<>();
            listurls1.add(s);
            if(listurls1.size()>0){
                holder.pic_list_gv.setVisibility(View.VISIBLE);
                int imageSize = (int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
                generateGridImageView.generate1(holder.pic_list_gv, listurls1,  imageSize);
            }else{
                holder.pic_list_gv.setVisibility(View.GONE);
            }
        }
        System.out.println("url:"+url);
        // Loads the shared url from setFaceUrl, not a field of the record, so every row shows the
        // same face.
        ImageLoader.getInstance().displayImage(url, holder.civ_faceimage, options);
    }


    /**
     * Holds the row views; rootView is stored, but fillView reads only the text, face and grid
     * views.
     */
    class MyDoctorRecordsHolder{
        TextView tv_yizhu,tv_data;
        CircleImageView civ_faceimage;
        RelativeLayout text;
        FlowLayout pic_list_gv;
        View rootView;
    }

    class RightArticlesholder{

    }

    class RightVideoHolder{

    }
}
