/*
 * Renders a list of circle comments as stacked, highlighted TextViews, showing at most ten until
 * the user expands them. The caller supplies a shared SparseBooleanArray through setIsOpens and
 * then calls initComments, which rebuilds the children. The expanded state is keyed by the list
 * position, so it survives when this view is rebuilt for the same position. Taps by a logged-in
 * user open either a delete sheet for their own comments or a reply sheet, and each sheet starts a
 * request that carries that position.
 */
package com.evrovik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.util.ColorPhrase;
import com.elveria.widget.alertdialog.AlertView;
import com.elveria.widget.alertdialog.OnItemClickListener;
import com.evrovik.R;
import com.evrovik.auth.Auth;
import com.evrovik.auth.User;
import com.evrovik.dao.CircleComment;
import com.evrovik.request.CircleReplyDeleteRequest;
import com.evrovik.request.CircleReplyRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.calendar.StringUtil;
import com.tencent.open.utils.Util;

import java.util.List;

/**
 * 评论View
 */
public class CommentView extends LinearLayout {

	private Context mContext;
	private List<CircleComment> comments;
	//用于存储是否查看更多的变量
	private SparseBooleanArray isOpens;
	/**
	 * Position of the owning item in the outer list; it keys isOpens and is passed to the delete
	 * and reply requests.
	 */
	private int position;
	/**
	 * Each delete overwrites this field, so it holds only the most recent delete request and
	 * cancel reaches just that one.
	 */
	private CircleReplyDeleteRequest deleteRequest;
	private Auth auth;

	public CommentView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mContext=context;
		auth=new Auth(mContext);
	}
	/**
	 * 初始化
	 * @param comments
	 * @param position
	 */
	public void initComments(List<CircleComment> comments,int position) {
		this.comments = comments;
		this.position=position;
		// initView reads isOpens without a null check, so setIsOpens must be called before this.
		initView();
	}

	public SparseBooleanArray getIsOpens() {
		return isOpens;
	}

	public void setIsOpens(SparseBooleanArray isOpens) {
		this.isOpens = isOpens;
	}

	/**
	 * 初始化评论列表
	 */
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		if (comments != null) {
			// Clearing first keeps repeated calls from stacking duplicate rows.
			this.removeAllViews();

			boolean isOpened = false;
			//判断是否查看更多状态，这里默认为false
			Boolean open = isOpens.get(position);
			// A position that was never expanded reads as false, so only the first ten comments
			// are shown.
			if (null == open) { // 取不到值，默认未展开
				isOpened = false;
			} else {
				isOpened = open;
			}

			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag set on each row below carries its comment back to this shared
					// listener.
					CircleComment comment=(CircleComment) v.getTag();
					//判断当前登录用户是否是评论人，是显示删除对话框，否则显示回复对话框
					String userId = User.getUid();
					// A null uid always falls through to the reply sheet.
					if(userId!=null&&userId.equals(comment.getUserId())){
						showDialog(comment);
					}else{
						showReplyDialog(comment);
					}
				}
			};
			int i=0;
			for (CircleComment comment : comments) {
				//如果已显示10条信息，且未展开，跳出循环
				if (i>=10&&!isOpened) {
					// With 15 comments and the item collapsed, rows 0 to 9 are added and the loop
					// exits when i reaches 10.
					break;
				}
				TextView view=(TextView) View.inflate(mContext, R.layout.widget_comment_view, null);
				//判断是否是回复信息，非回复信息使用{}括住评论人，回复信息使用{}括住回复者和被回复者
				String content=null;
				if (!Util.isEmpty(comment.getToUsername())) {
					// Braces mark the highlighted spans. For example, userName Ann, toUsername Bo
					// and content hi give {Ann}回复{Bo: }hi, which colors Ann and "Bo: " green. A
					// null or empty user name is replaced by a space.
					content="{"+(StringUtil.isNullOrEmpty(comment.getUserName())?" ":comment.getUserName())+"}回复{"+comment.getToUsername()+": }"+comment.getContent();
				}else{
					content="{"+comment.getUserName()+": }"+comment.getContent();
		        }
				//格式化，为高亮设置
				view.setText(format(content));
				addView(view);
				view.setTag(comment);
				//判断用户是否已经登录
				if(auth.isLogined()){
					// Without a login the listener is cleared, so rows cannot open either sheet.
					view.setOnClickListener(onClickListener);
				}else{
					view.setOnClickListener(null);
				}
				i++;
			}
			//判断显示查看更多按钮
			if (comments.size() > 10 && !isOpened) {
				// The button appears only when there are more than ten comments and the item is
				// collapsed; with exactly ten, no button is added.
				TextView more_tv = new TextView(mContext);
				more_tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				more_tv.setText("查看更多");
				more_tv.setTextColor(mContext.getResources().getColor(R.color.common_light_grey));
				more_tv.setBackgroundResource(R.drawable.selector_item_bg);
				addView(more_tv);
				more_tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View moreView) {
						//存储当前已经展开
						isOpens.put(position, true);
						// The expanded state is recorded first, so a later rebuild of this
						// position shows every row at once. The button is hidden rather than
						// removed, and the remaining rows are appended after it starting at index
						// 10, which matches where initView stopped.
						moreView.setVisibility(View.GONE);
						generateMoreComment(10);
					}
				});
			}
		}

	}

	/**
	 * 展示删除对话框
	 */
	private void showDialog(final CircleComment comment) {
		AlertView dialogView = new AlertView(null, null, "取消", null,new String[]{"删除"}, 
				mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {

					@Override
					public void onItemClick(Object obj, int position) {
						//删除评论
						if(position==0){
							// Index 0 is the single 删除 item.
							deleteRequest=new CircleReplyDeleteRequest(mContext, comment.getId(), CommentView.this.position);
							deleteRequest.execute();
						}
					}
				});
		dialogView.setCancelable(true).show();
	}

	/**
	 * 展示回复对话框
	 */
	private void showReplyDialog(final CircleComment comment) {
		AlertView dialogView = new AlertView(null, null, "取消", null,new String[]{"回复"}, 
				mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
					@Override
					public void onItemClick(Object obj, int position) {
						//回复评论
						if(position==0){
							DialogUtil.showEditTextDialog(mContext, "回复"+comment.getUserName()+":", null, new DialogUtil.OnDialogEvent<String>() {
								
								@Override
								public void onPositiveButtonClick(String t) {
									// Empty or null input shows a toast instead of sending; text
									// made only of whitespace still passes this check.
									if(!(t==null||"".equals(t))){
										// The reply is aimed at the tapped comment's id and
										// author, under that comment's publish id.
										CircleReplyRequest replyRequest=new CircleReplyRequest(mContext, comment.getPublishId(), t, null, comment.getId(), CommentView.this.position, comment.getUserName());
										replyRequest.execute();
									}else{
										DialogUtil.showToast(mContext,"请填写回复内容");
									}
								}
							});
					    }
					}
				});
		dialogView.setCancelable(true).show();
	}


	/**
	 * 生成更多的评论列表
	 * @param current 当前开始处理的位置
	 */
	private void generateMoreComment(int current) {
		OnClickListener onClickListener= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CircleComment comment=(CircleComment) v.getTag();
				String userId = User.getUid();
				if(userId!=null&&userId.equals(comment.getUserId())){
					showDialog(comment);
				}else{
					showReplyDialog(comment);
				}
			}
		};
		// current must equal the number of rows initView already showed, or rows would be
		// duplicated or skipped.
		for (int i = current; i < comments.size(); i++) {
			CircleComment comment = comments.get(i);
			TextView view=(TextView) View.inflate(mContext, R.layout.widget_comment_view, null);
			String content=null;
			if (!Util.isEmpty(comment.getToUsername())) {
				content="{"+comment.getUserName()+"}回复{"+comment.getToUsername()+": }"+comment.getContent();
			}else{
				content="{"+comment.getUserName()+": }"+comment.getContent();
			}
			view.setText(format(content));
			addView(view);
			if(auth.isLogined()){
				view.setOnClickListener(onClickListener);
			}else{
				view.setOnClickListener(null);
			}
			view.setTag(comment);
		}
	}
	/**
	 * 将要显示的字符串高亮显示用户名部分
	 * @param content
	 * @return
	 */
	private CharSequence format(String content) {
        // ColorPhrase uses {} as the separator: text inside the braces gets the inner green color,
        // and everything else gets the outer color.
        CharSequence charSequence = ColorPhrase.from(content).withSeparator("{}")
                .innerColor(mContext.getResources().getColor(R.color.green))
                .outerColor(mContext.getResources().getColor(R.color.common_light_black_color))
                .format();
        return charSequence;
    }
	/**
	 * 取消请求
	 */
	public void cancel(){
		// Reply requests are not stored, so only the delete request can be cancelled here.
		if(deleteRequest!=null){
			deleteRequest.cancel();
		}
	}

}
