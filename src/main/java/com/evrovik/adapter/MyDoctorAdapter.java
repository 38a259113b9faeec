/*
 * Lists the user's doctors as swipeable rows whose content depends on the connection state. For
 * state 2, fillView shows the connected layout with a new-advice note and tap-to-open; for any
 * other state it shows the pending layout with accept and refuse buttons. Every button and the row
 * tap call the OnItemBtnClickListener set through setOnItemBtnClickListener, passing the adapter's
 * items list and the row position. The row's root view is cast to DragListViewItem1 throughout, so
 * the root of the mydoctor_item layout must be of that type.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.MyDoctor;
import com.evrovik.util.Util;
import com.evrovik.view.DragListViewItem1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Objects;

public class MyDoctorAdapter extends BaseAdapter<MyDoctor, MyDoctorAdapter.MyDoctorHolder> {

    public MyDoctorAdapter(Context mContext) {
        super(mContext);
    }

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .showImageForEmptyUri(R.drawable.doctor_man)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.doctor_man).considerExifParams(true) // 设置图片加载/解码过程中错误时候显示的图片
            .displayer(new RoundedBitmapDisplayer(5)).build(); // 创建配置过得DisplayImageOption对象

    /**
     * This is a non-static inner class, so code outside the adapter creates it with adapter.new
     * OnItemBtnClickListener() {...}. Each callback receives the whole list together with the
     * position.
     */
    public abstract class OnItemBtnClickListener {

        public abstract void OnItemClick(List<MyDoctor> mydoctor, int position);
        //接受关联
        public abstract void OnAccessClick(List<MyDoctor> mydoctor, int position);
        //拒绝关联
        public abstract void OnRefusedClick(List<MyDoctor> mydoctor, int position);
        //点击删除按钮
        public abstract void OnDeleteClick(List<MyDoctor> mydoctor, int position);
    }
    /**
     * Must be set before any button or row is tapped, since the click handlers call it without a
     * null check.
     */
    public MyDoctorAdapter.OnItemBtnClickListener onItemBtnClickListener;
    public void setOnItemBtnClickListener(MyDoctorAdapter.OnItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        MyDoctorHolder holder = new MyDoctorHolder();
        View view = mInflater.inflate(R.layout.mydoctor_item,null);
        holder.tv_connect_access = (Button) view.findViewById(R.id.tv_connect_access);
        holder.tv_connect_refused = (Button) view.findViewById(R.id.tv_connect_refused);
        holder.rl_weiguanlian = (LinearLayout) view.findViewById(R.id.rl_weiguanlian);
        holder.rl_yiguanlian = (LinearLayout) view.findViewById(R.id.rl_yiguanlian);
        holder.tv_connectstate = (TextView) view.findViewById(R.id.tv_connectstate);
        holder.tv_haveadvice = (TextView) view.findViewById(R.id.tv_haveadvice);
        holder.iv_faceimage = (ImageView) view.findViewById(R.id.iv_faceimage);
        holder.tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_position= (TextView) view.findViewById(R.id.tv_position);
        holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        holder.lv_delete = (LinearLayout) view.findViewById(R.id.lv_delete);
        holder.rootView = view;
        view.setTag(holder);

        return view;
    }


    @Override
    protected void fillView(final int position, MyDoctor item, final MyDoctorHolder holder) {

        ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getFaceImageurl()), holder.iv_faceimage, options);
        // State 2 marks a connected doctor; any other value gets the pending layout with accept
        // and refuse buttons and the flag set to false.
        if(item.getConnectstate()==2){
            holder.rl_weiguanlian.setVisibility(View.GONE);
            holder.rl_yiguanlian.setVisibility(View.VISIBLE);
            ((DragListViewItem1) holder.rootView).setFlag(true);
            // A haveadvice of 0 clears the text so that a reused row does not keep "有新医嘱" from an
            // earlier item; any other value shows it.
            if (item.getHaveadvice() == 0) {
                holder.tv_haveadvice.setText("");
            }else{
                holder.tv_haveadvice.setText("有新医嘱");
            }
        }else{
            ((DragListViewItem1) holder.rootView).setFlag(false);
            holder.rl_weiguanlian.setVisibility(View.VISIBLE);
            holder.rl_yiguanlian.setVisibility(View.GONE);
            holder.tv_connect_access.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemBtnClickListener.OnAccessClick(items,position);
                }
            });
            // Asks the parent chain, including the drag row, not to intercept touch events from
            // this layout.
            holder.rl_weiguanlian.requestDisallowInterceptTouchEvent(true);
            holder.tv_connect_refused.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemBtnClickListener.OnRefusedClick(items,position);
                }
            });
        }
        holder.tv_name.setText(item.getDoctorname());
        holder.tv_hospital.setText(item.getUnit());
        holder.tv_position.setText(item.getPosition());
        // Bound in both states. The listener runs first, and the row is closed after it.
        holder.lv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemBtnClickListener.OnDeleteClick(items,position);
                ((DragListViewItem1) holder.rootView).close();
            }
        });
        ((DragListViewItem1) holder.rootView).setOnDragEventListener(Objects.requireNonNull((DragListViewItem1) holder.rootView).new OnDragEventListener() {

            @Override
            public void onLeftChildClick() {
                // Only connected rows respond to a tap, and the row is closed before OnItemClick
                // runs; pending rows ignore the tap, so only their accept and refuse buttons act.
                if(item.getConnectstate()==2){
                    ((DragListViewItem1) holder.rootView).close();
                    onItemBtnClickListener.OnItemClick(items, position);
                }
            }
        });

    }


    /**
     * Holds the row's views; rootView is the DragListViewItem1 used for the flag, for close and
     * for drag callbacks.
     */
    class MyDoctorHolder{
        Button tv_connect_refused,tv_connect_access;
        TextView tv_hospital,tv_position,tv_name,tv_delete,tv_connectstate,tv_haveadvice;
        LinearLayout rl_weiguanlian,rl_yiguanlian,lv_delete;
        ImageView iv_faceimage;
        View rootView;
    }

}
