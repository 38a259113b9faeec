/*
 * Binds a feed of CircleFound posts where each row shows the author's photo and name, optional
 * text, up to nine thumbnails, a summary of who praised the post, its comments and its time.
 * Tapping a row's comment icon opens a popup whose left half toggles the current user's praise and
 * whose right half asks for reply text. Those actions, like the delete link on the user's own
 * posts, pass a login check or confirmation dialog and then start a request kept in a field, so
 * cancelRequests can stop the latest one of each kind. Expand state for comment views lives in one
 * SparseBooleanArray shared by every row.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.auth.Auth;
import com.evrovik.auth.User;
import com.evrovik.dao.CircleComment;
import com.evrovik.dao.CircleFound;
import com.evrovik.dao.CirclePraise;
import com.evrovik.request.CircleFoundDeleteRequest;
import com.evrovik.request.CirclePraiseRequest;
import com.evrovik.request.CircleReplyRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.Util;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.CommentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleFoundAdapter extends BaseAdapter<CircleFound,CircleFoundAdapter.ItemHolder>{

	/**
	 * Builds the thumbnail grid inside each row's FlowLayout, and one instance serves all rows.
	 */
	private GenerateGridImageView generateGridImageView;
	private DisplayImageOptions options;
	/**
	 * Handed to every CommentView in fillView, so this open/closed state is kept in the adapter
	 * rather than in rows that get recycled.
	 */
	private SparseBooleanArray isOpens = new SparseBooleanArray();
	private CircleFoundDeleteRequest foundDeleteRequest;
	private CirclePraiseRequest praiseRequest;
	private CircleReplyRequest replyRequest;

	public CircleFoundAdapter(Context mContext) {
		super(mContext);
		// Both branches in fillView reassign this field before each avatar loads, so these
		// placeholder options are replaced.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.circle_default)
		.showImageOnLoading(R.drawable.circle_default)
		.showImageOnFail(R.drawable.circle_default)
		.build();
		generateGridImageView = new GenerateGridImageView(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// A new holder and view are made on every call, and the holder is stored as the view's tag
		// for fillView to use.
		ItemHolder holder = new ItemHolder();
		View view = mInflater.inflate(R.layout.frg_circle_found_item, null);
		holder.pic_iv = (CircleImageView)view.findViewById(R.id.pic_iv);
		holder.username_tv = (TextView)view.findViewById(R.id.username_tv);
		holder.comment_iv = (ImageView)view.findViewById(R.id.comment_iv);
		holder.content_tv = (TextView)view.findViewById(R.id.content_tv);
		holder.pic_list_gv = (FlowLayout)view.findViewById(R.id.pic_list_gv);
		holder.commentView = (CommentView)view.findViewById(R.id.comment_view);
		holder.split_line_v = view.findViewById(R.id.praise_lineView);
		holder.bottomLinearLayout = (LinearLayout)view.findViewById(R.id.bottom_layout);
		holder.time_tv = (TextView)view.findViewById(R.id.time_tv);
		holder.praise_tv = (TextView)view.findViewById(R.id.praise_tv);
		holder.delete_tv = (TextView)view.findViewById(R.id.delete_tv);
		view.setTag(holder);
		return view;
	}

	/**
	 * Current user id, read when the adapter is built and re-read only when the praise action is
	 * tapped. It decides which rows get the delete link.
	 */
	private String iUserId = User.getUid();
	/**
	 * One listener is shared by every comment icon. It depends on fillView having stored the row's
	 * post under the R.id.comment_view key and the position as the plain tag.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		    final CircleFound item = (CircleFound) v.getTag(R.id.comment_view);
		    final int position = (Integer) v.getTag();
			showCommPraiseDialog(v,item, position);
		}

	};
	@Override
	protected void fillView(final int position, final CircleFound item, ItemHolder holder) {
		// Hides praise, content and delete views first, so a view bound earlier to another post
		// does not keep them shown.
		holder.praise_tv.setVisibility(View.GONE);
		holder.content_tv.setVisibility(View.GONE);
		holder.delete_tv.setVisibility(View.GONE);
		holder.username_tv.setText(item.getUserName());
		if(!Util.UString.isEmptyOrNull(item.getContent())){
			holder.content_tv.setVisibility(View.VISIBLE);
			holder.content_tv.setText(item.getContent());
		}
		// Only the post's author gets the delete link. For anyone else it stays hidden, so a
		// listener left from an earlier binding cannot be reached.
		if(iUserId != null && iUserId.equals(item.getUserId())){
			holder.delete_tv.setVisibility(View.VISIBLE);
			holder.delete_tv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
						@Override
						public void onPositiveButtonClick(Void t) {
							// Stored in a field so cancelRequests can cancel it, and the row
							// position is passed along with the post id.
							foundDeleteRequest = new CircleFoundDeleteRequest(mContext,item.getId(),position);
							foundDeleteRequest.execute();
						}
					});
				}
				
			});
		}
		
		List<String> listurls  = new ArrayList<String>();
		if(!Util.UString.isEmpty(item.getImageUrls())){
			String[] urls = item.getImageUrls().split(",");
			if (urls != null && urls.length > 0) {
				// Because i and j always advance together, at most nine split entries are
				// examined. Empty entries, as in "a,,b", still use up a slot, so fewer than nine
				// thumbnails can result.
				for (int i = 0,j=0; i < urls.length && j < 9; i++,j++) {
					if (!Util.UString.isEmpty(urls[i])) {
						listurls.add(Util.getSmallPicUrl(urls[i]));
					}
				}
			}
		}
		if(listurls.size()>0){
			holder.pic_list_gv.setVisibility(View.VISIBLE);
			// getDimension returns pixels as a float, and the cast truncates it before it sizes
			// each thumbnail.
			int imageSize = (int) mContext.getResources().getDimension(R.dimen.circle_more_img_size);
			 generateGridImageView.generate(holder.pic_list_gv, listurls, imageSize);
		}else{
			holder.pic_list_gv.setVisibility(View.GONE);
		}
		
		StringBuffer sb = new StringBuffer();
		List<CirclePraise> praises = item.getCirclePraiseList();
		boolean isHavePraises = false;
		
		holder.split_line_v.setVisibility(View.GONE);
		
		// Joins at most five praiser names, each followed by 、, then drops the final separator and
		// appends the total when more than five exist. For example, seven praises give five names
		// followed by 等7人.
		if (praises != null) {
			int count = 5;
			int i = 0;
			for(CirclePraise cp : praises){
				if(i >= count)
					break;
				sb.append(cp.getUserName()).append("、");
				i++;
			}
			if(sb.length() > 0){
				holder.praise_tv.setVisibility(View.VISIBLE);
				String ret = sb.substring(0,sb.length()-1);
				if(praises.size() > count){
					ret+="等"+praises.size()+"人";
				}
				isHavePraises = true;
				holder.praise_tv.setText(ret);
			}
		} 
		holder.time_tv.setText(Util.showTime(item.getDateTime(),null));
		holder.comment_iv.setOnClickListener(onClickListener);
		// Both tags are read back by onClickListener, so they are set on every binding, not only
		// when the view is created.
		holder.comment_iv.setTag(R.id.comment_view, item);
		holder.comment_iv.setTag(position);
		holder.commentView.setIsOpens(isOpens);
		// Starts true, so comments without praises still show the bottom area, while the split
		// line appears only when both comments and praises exist. For example, no comments and two
		// praises hide the line but keep the bottom layout visible.
		boolean isCommentViewShow = true;
		if(item.getDisplayCircleCommentList()==null || item.getDisplayCircleCommentList().isEmpty()){
			holder.split_line_v.setVisibility(View.GONE);
			isCommentViewShow = false;
		}else if(isHavePraises){
			holder.split_line_v.setVisibility(View.VISIBLE);
			isCommentViewShow = true;
		}
		if(!isCommentViewShow  && !isHavePraises){
			holder.bottomLinearLayout.setVisibility(View.GONE);
		}else{
			holder.bottomLinearLayout.setVisibility(View.VISIBLE);
		}
		// Called even when the display list is null or empty, which leaves that case to
		// CommentView.
		holder.commentView.initComments(item.getDisplayCircleCommentList(), position);
		// The literal 女 picks the women default avatar, and any other value, null included, gets
		// the man one. resetViewBeforeLoading clears a reused view's old avatar before the new one
		// loads.
		if ("女".equals(item.getSex())) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.user_photo_default_women)
					.showImageOnFail(R.drawable.user_photo_default_women)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true)
					.build();
		} else {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.showImageForEmptyUri(R.drawable.user_photo_default_man)
					.showImageOnFail(R.drawable.user_photo_default_man)
					.resetViewBeforeLoading(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true)
					.build();
		}
		ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhotoUrl()), holder.pic_iv, options);
	}
	
	/**
	 * Edits the post's circleCommentList in place, and nothing here redraws rows. When that list
	 * is null, an add stores a new one-element list, while a removal finds nothing and leaves the
	 * post unchanged.
	 */
	public void updateComments(int position, CircleComment cc, int type) {
		CircleFound cf = getItem(position);
		List<CircleComment> cs = cf.getCircleCommentList();
		if(cs == null){
			cs = new ArrayList<CircleComment>();
		}
		// type 1 adds the comment, anything else removes it
		if(type == 1){
			cs.add(cc);
			cf.setCircleCommentList(cs);
		} else {
			Iterator<CircleComment> it = cs.iterator();
	        while(it.hasNext()) {
	            CircleComment c = it.next();
	            // Removal goes through the iterator so the list can shrink during the loop, and
	            // every entry with a matching id is dropped, not only the first.
	            if(c.getId() == cc.getId()) {
	                it.remove();
	            }
	        }
		}
	}

	/**
	 * Builds a new popup on each tap and shows it below the tapped icon, shifted 60dp to the left.
	 */
	private void showCommPraiseDialog(View parentView,final CircleFound item, final int position) {
			View mMenuView = mInflater.inflate(R.layout.circle_pop_comm_dialog,
					null);

			final PopupWindow popupWindow = new PopupWindow(mMenuView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable();
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.showAsDropDown(parentView,-(int)Util.UDensity.dpToPx(mContext, 60),0);
			
			RelativeLayout left_rl = (RelativeLayout) mMenuView
					.findViewById(R.id.left_rl);
			left_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rapid repeat taps are ignored before the popup is dismissed or any request
					// starts.
					if (Util.isFastDoubleClick()) {
						return;
					}
					popupWindow.dismiss();
					// Re-reads the user id on each tap, since the field was otherwise set only
					// when the adapter was built.
					iUserId = User.getUid();
					Auth a = new Auth(mContext);
					// A true result from toUnLogined ends the tap with no request sent.
					if (!a.toUnLogined()) {
						List<CirclePraise> praises = item.getCirclePraiseList();
						// praise type: 1 when the user already praised, otherwise 0
						boolean canCancel = false;
						if(praises != null){
							for(CirclePraise cp : praises){
								// A match sends TYPE_DEL and returns at once. Falling out of the
								// loop, or a null praise list, leads to TYPE_ADD below.
								if(cp.getUserId().equals(iUserId)){
									canCancel = true;
									praiseRequest = new CirclePraiseRequest(mContext, item.getId(), canCancel ? CirclePraiseRequest.TYPE_DEL : CirclePraiseRequest.TYPE_ADD,
											position,null);
									praiseRequest.execute();
									return;
								}
							}
							canCancel = false;
						}
						praiseRequest = new CirclePraiseRequest(mContext, item.getId(), canCancel ? CirclePraiseRequest.TYPE_DEL : CirclePraiseRequest.TYPE_ADD,
								position,null);
						praiseRequest.execute();
					}
				}
			});
			RelativeLayout right_rl = (RelativeLayout) mMenuView
					.findViewById(R.id.right_rl);
			right_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Auth a = new Auth(mContext);
					if (!a.toUnLogined()) {
						
						DialogUtil.showEditTextDialog(mContext, "回复"+item.getUserName()+":", null, new DialogUtil.OnDialogEvent<String>() {

							@Override
							public void onPositiveButtonClick(String t) {
								// Null or empty reply text shows a toast instead of sending a
								// request, but whitespace-only text is still sent.
								if(t!=null&&!"".equals(t)){
									replyRequest = new CircleReplyRequest(mContext,
											item.getId(), t, null, 0L, position,null);
									replyRequest.execute();
								}else{
									DialogUtil.showToast(mContext, "请填写回复内容");
								}
							}
						});
						
					}
				}
			});
	}
	
	/**
	 * Each field holds only the most recent request of its kind, so earlier requests started from
	 * other rows are not cancelled here.
	 */
	public void cancelRequests() {
		if (replyRequest != null)
			replyRequest.cancel();

		if (foundDeleteRequest != null)
			foundDeleteRequest.cancel();

		if (praiseRequest != null)
			praiseRequest.cancel();
	}
		/**
		 * Views looked up once in createView and reused by fillView for every later binding of the
		 * row.
		 */
		class ItemHolder{
			
			CircleImageView pic_iv;
			TextView username_tv;
			ImageView comment_iv;
			TextView content_tv;
			FlowLayout pic_list_gv;
			CommentView commentView;
			TextView praise_tv;
			View split_line_v;
			LinearLayout bottomLinearLayout;
			TextView time_tv;
			TextView delete_tv;
		}
}
