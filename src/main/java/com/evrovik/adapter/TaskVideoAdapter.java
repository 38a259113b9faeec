/*
 * Lists task videos, each row showing a cover image, the video name, a description and the
 * iscorrect text. createView inflates the row and caches its views, and fillView writes one video
 * into them and wires two gestures. A tap opens TaskVideoDeatilActivity with the video. A long
 * press asks for confirmation and then sends a VideoDelRequest for the video's id, but only when
 * the ConnectionDetector built in the constructor reports a connection.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.TaskVideoDeatilActivity;
import com.evrovik.dao.TaskVideo;
import com.evrovik.request.CircleFoundDeleteRequest;
import com.evrovik.request.CirclePraiseRequest;
import com.evrovik.request.CircleReplyRequest;
import com.evrovik.request.VideoDelRequest;
import com.evrovik.util.ConnectionDetector;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class TaskVideoAdapter extends BaseAdapter<TaskVideo, TaskVideoAdapter.ItemHolder> {
	private View.OnClickListener onClickListener;
	// 点赞
    private CirclePraiseRequest praiseRequest;
    private String iUserId;
    private CircleReplyRequest replyRequest;
    private CircleFoundDeleteRequest foundDeleteRequest;
    private SparseBooleanArray isOpens = new SparseBooleanArray();
    private GenerateGridImageView generateGridImageView;
    private ConnectionDetector connectionDetector;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.circle_default)
            .showImageOnLoading(R.drawable.circle_default)
            .showImageOnFail(R.drawable.circle_default).build();

    public TaskVideoAdapter(Context mContext) {
        super(mContext);
        connectionDetector=new ConnectionDetector(mContext);
    }

    class ItemHolder {
    	ImageView pic_iv;
        TextView date_tv;
        TextView content_tv;
        TextView iscorrect;
        View rootView;
    }
    @Override
    protected View createView(int position,View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_task_video_item, null);
        holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        holder.date_tv = (TextView) view.findViewById(R.id.date_tv);
        holder.iscorrect = (TextView) view.findViewById(R.id.iscorrect);
        holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        holder.rootView = view;
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position,final TaskVideo item, ItemHolder holder) {

        // An empty or null description is replaced by the video_none_reply string resource.
        if (!Util.UString.isEmptyOrNull(item.getVideodes())) {
            holder.content_tv.setVisibility(View.VISIBLE);
            holder.content_tv.setText(item.getVideodes());
        } else {
        	holder.content_tv.setText(R.string.video_none_reply);
        }
        holder.iscorrect.setText(item.getIscorrect());
        // The name is written only when present. Otherwise the view's text is cleared.
        if(!Util.UString.isEmptyOrNull(item.getVideoname())){
        	holder.date_tv.setText(item.getVideoname());
        	} else {
        	holder.date_tv.setText("");
        	}
        holder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The video object is passed whole under the key item, so it must be Serializable
				// or Parcelable.
				Intent intent=new Intent(mContext,TaskVideoDeatilActivity.class);
				intent.putExtra("item", item);
				mContext.startActivity(intent);
			}
		});
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The delete request goes out only after the positive button is pressed and only
				// while a connection is reported; when offline nothing is sent. The request map
				// carries the video's id under videoid.
				DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
					@Override
					public void onPositiveButtonClick(Void t) {
						if(connectionDetector.isConnectingToInternet()){
							HashMap<String,Object> hashMap=new HashMap<String, Object>();
							hashMap.put("videoid", item.getVideoid());
							VideoDelRequest videoDelRequest=new VideoDelRequest(mContext,hashMap);
							videoDelRequest.execute();}
					} 
				});
				// Returning true consumes the long press, so the tap listener does not also fire
				// for it.
				return true;
			}
		});

        // Clears the recycled view's old picture first because loading is asynchronous; until the
        // new image arrives the options show circle_default, which also stands in on failure or an
        // empty address.
        holder.pic_iv.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getVideoimage()), holder.pic_iv, options);
    }

}
