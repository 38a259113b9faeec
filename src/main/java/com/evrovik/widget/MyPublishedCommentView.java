/*
 * Lists a post's comments as tappable text rows, showing the first 10 plus a "see more" row until
 * the rest are expanded. The expanded state for each list position lives in a SparseBooleanArray
 * shared through setIsOpens, so setIsOpens must be called before initComments. A logged-in user
 * who taps their own comment gets a delete sheet that sends CircleReplyDeleteRequest. Tapping
 * anyone else's comment gets a reply sheet and a text dialog that sends CircleReplyRequest. Each
 * row's tag holds its comment, which the click listener reads back.
 */
package com.evrovik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveria.util.ColorPhrase;
import com.elveria.widget.alertdialog.AlertView;
import com.elveria.widget.alertdialog.OnItemClickListener;
import com.evrovik.R;
import com.evrovik.auth.Auth;
import com.evrovik.auth.User;
import com.evrovik.dao.MyPublishedComment;
import com.evrovik.request.CircleReplyDeleteRequest;
import com.evrovik.request.CircleReplyRequest;
import com.evrovik.util.DialogUtil;
import com.tencent.open.utils.Util;

import java.util.List;

public class MyPublishedCommentView extends LinearLayout {
    private Context mContext;
    private List<MyPublishedComment> comments;
    /**
     * Index of this item in the enclosing list. It keys isOpens and is passed to both requests.
     */
    private int position;
    /**
     * Only the latest delete request is kept, and cancel() cancels only that one.
     */
    private CircleReplyDeleteRequest deleteRequest;
    private Auth auth;
    private SparseBooleanArray isOpens;

    public MyPublishedCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        auth = new Auth(mContext);
    }

    public void initComments(List<MyPublishedComment> comments, int position) {
        this.comments = comments;
        this.position = position;

        initView();
    }

    public SparseBooleanArray getIsOpens() {
        return isOpens;
    }

    public void setIsOpens(SparseBooleanArray isOpens) {
        this.isOpens = isOpens;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        if(comments != null) {
            // Clears old rows so that a reused view does not stack comments from an earlier bind.
            this.removeAllViews();
            int cnt = 0;
            // SparseBooleanArray.get returns false for a missing key, so a position that was never
            // expanded is treated as collapsed.
            Boolean open = isOpens.get(position);
            boolean isOpened = open == null ? false: open;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPublishedComment comment = (MyPublishedComment) v.getTag();

                    String userId = User.getUid();

                    // Own comments, where the uid matches the author, offer delete. Any other
                    // comment, or a null uid, offers reply.
                    if(userId != null && userId.equals(comment.getUserId())) {
                        showDialog(comment);
                    } else {
                        showReplyDialog(comment);
                    }
                }
            };
            for (MyPublishedComment comment: comments) {
                // While collapsed, rows stop after indices 0 to 9.
                if(cnt >= 10 && !isOpened)
                    break;

                TextView view = (TextView) View.inflate(mContext, R.layout.widget_comment_view, null);
                String content;

                // Braces mark the spans that format colors. For A replying to B the text is
                // {A}回复{B: }content, so A and "B: " get the inner color and the rest gets the
                // outer color.
                if(!Util.isEmpty(comment.getToUsername())) {
                    content = "{" + comment.getUserName() + "}回复{" + comment.getToUsername() + ": }" + comment.getContent();
                } else {
                    content = "{" + comment.getUserName() + ": }" + comment.getContent();
                }
                view.setText(format(content));
                addView(view);
                // Rows are clickable only for a logged-in user; otherwise any old listener is
                // cleared.
                if(auth.isLogined()) {
                    view.setOnClickListener(onClickListener);
                } else {
                    view.setOnClickListener(null);
                }
                view.setTag(comment);
                cnt ++;
            }

            // With 14 comments and the position collapsed, 10 rows are shown and this row is
            // added. Tapping it records the position as open, hides itself and appends indices 10
            // to 13 after it.
            if(comments.size() > 10 && !isOpened) {
                TextView more_tv = new TextView(mContext);
                LayoutParams moreLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                more_tv.setLayoutParams(moreLP);
                more_tv.setText("查看更多");
                more_tv.setTextColor(mContext.getResources().getColor(R.color.common_light_grey));
                more_tv.setBackgroundResource(R.drawable.selector_item_bg);
                addView(more_tv);

                more_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOpens.put(position, true);
                        v.setVisibility(View.GONE);
                        generateMoreComment(10);
                    }
                });
            }
        }

    }

    private void showDialog(final MyPublishedComment comment) {
        new AlertView(null, null, "取消", null, new String[]{"删除"}, mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    // Uses the view's list position, since the listener's own position parameter
                    // is the index of the tapped sheet button.
                    deleteRequest = new CircleReplyDeleteRequest(mContext, comment.getId(), MyPublishedCommentView.this.position);
                    deleteRequest.execute();
                }
            }
        }).setCancelable(true).show();
    }

    private void showReplyDialog(final MyPublishedComment comment) {
        new AlertView(null, null, "取消", null, new String[]{"回复"}, mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    DialogUtil.showEditTextDialog(mContext, "回复" + comment.getUserName() + ":", null, new DialogUtil.OnDialogEvent<String>() {
                        @Override
                        public void onPositiveButtonClick(String t) {
                            // An empty or null reply shows a prompt asking for content and sends
                            // nothing.
                            if (t == null || "".equals(t)) {
                                DialogUtil.showToast(mContext, "请填写回复内容");
                                return;
                            }

                            CircleReplyRequest replyRequest = new CircleReplyRequest(mContext, comment.getPublishId(), t, null, comment.getId(), MyPublishedCommentView.this.position, comment.getUserName());
                            replyRequest.execute();
                        }
                    });
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * Appends comments from index current to the end, with the same text, click and tag setup as
     * initView.
     */
    private void generateMoreComment(int current) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPublishedComment comment = (MyPublishedComment) v.getTag();
                String userId = User.getUid();


                if(userId != null && userId.equals(comment.getUserId())) {
                    showDialog(comment);
                } else {
                    showReplyDialog(comment);
                }
            }
        };
        for(int i = current; i < comments.size(); i++) {
            MyPublishedComment comment = comments.get(i);
            TextView view = (TextView) View.inflate(mContext, R.layout.widget_comment_view, null);

            String content;

            if(!Util.isEmpty(comment.getToUsername())) {
                content = "{" + comment.getUserName() + "}回复{" + comment.getToUsername() + ": }" + comment.getContent();
            } else {
                content = "{" + comment.getUserName() + ": }" + comment.getContent();
            }
            view.setText(format(content));
            addView(view);
            if(auth.isLogined()) {
                view.setOnClickListener(onClickListener);
            } else {
                view.setOnClickListener(null);
            }
            view.setTag(comment);
        }
    }

    private CharSequence format(String content) {
        // Text inside the braces gets the green color, and text outside them gets the light black
        // color.
        CharSequence charSequence = ColorPhrase.from(content).withSeparator("{}").innerColor(mContext.getResources().getColor(R.color.green)).outerColor(mContext.getResources().getColor(R.color.common_light_black_color)).format();
        return charSequence;
    }

    public void cancel() {
        if(deleteRequest != null) {
            deleteRequest.cancel();
        }
    }
}
