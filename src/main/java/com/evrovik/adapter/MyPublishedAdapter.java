/*
 * Binds MyPublished posts to rows showing the author's avatar and name, optional text, an image
 * grid, a shortened list of who praised the post, its comments and its time. Each row also lets
 * the user praise, reply to or delete the post. The comment button opens a popup whose two actions
 * start a CirclePraiseRequest or a CircleReplyRequest. The delete button, shown only on the
 * current user's own posts, starts a CircleFoundDeleteRequest after a confirm dialog. The latest
 * request of each kind is kept in a field so cancelRequests can stop it, and updateComments edits
 * a post's comment list in place. The isOpens array is a single object handed to every row's
 * comment view, so its state is shared by all rows.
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
import com.evrovik.auth.User;
import com.evrovik.dao.MyPublished;
import com.evrovik.dao.MyPublishedComment;
import com.evrovik.dao.MyPublishedPraise;
import com.evrovik.request.CircleFoundDeleteRequest;
import com.evrovik.request.CirclePraiseRequest;
import com.evrovik.request.CircleReplyRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.Util;
import com.evrovik.widget.MyPublishedCommentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPublishedAdapter extends BaseAdapter<MyPublished, MyPublishedAdapter.ItemHolder> {

    /**
     * Each of these three fields holds only the most recently started request of its kind, and
     * starting another one replaces the reference.
     */
    private CircleReplyRequest replyRequest;
    private CircleFoundDeleteRequest foundDeleteRequest;
    private CirclePraiseRequest praiseRequest;
    private GenerateGridImageView generateGridImageView;
    /**
     * A single array for the whole adapter, passed to every MyPublishedCommentView in fillView.
     */
    private SparseBooleanArray isOpens = new SparseBooleanArray();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.user_photo_default)
            .showImageOnFail(R.drawable.user_photo_default)
            .displayer(new RoundedBitmapDisplayer(5))
            .build();

    /**
     * This one listener is shared by every row's comment button. It reads the post from the tag
     * keyed by R.id.comment_view and the position from the plain tag, both set in fillView, so
     * those two tag calls must stay in step with this lookup.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyPublished item = (MyPublished) v.getTag(R.id.comment_view);
            int position = (Integer) v.getTag();
            showCommPraiseDialog(v, item, position);
        }
    };
    /**
     * Read once when the adapter is built, so a later login does not change it, although the popup
     * actions check User.getUid() again each time.
     */
    private String iUserId = User.getUid();

    public MyPublishedAdapter(Context mContext) {
        super(mContext);
        this.generateGridImageView = new GenerateGridImageView(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_my_published_item, null);
        holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        holder.username_tv = (TextView) view.findViewById(R.id.username_tv);
        holder.comment_iv = (ImageView) view.findViewById(R.id.comment_iv);
        holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        holder.pic_list_gv = (FlowLayout) view.findViewById(R.id.pic_list_gv);
        holder.commentView = (MyPublishedCommentView) view.findViewById(R.id.comment_view);
        holder.split_line_v = view.findViewById(R.id.praise_lineView);
        holder.bottomLinearLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
        holder.praise_tv = (TextView) view.findViewById(R.id.praise_tv);
        holder.delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(final int position, final MyPublished item, ItemHolder holder) {
        // Rows are reused, so every view this post may switch on is first put back to its default
        // before the post's own data decides.
        holder.split_line_v.setVisibility(View.VISIBLE);
        holder.praise_tv.setVisibility(View.GONE);
        holder.content_tv.setVisibility(View.GONE);
        holder.delete_tv.setVisibility(View.GONE);
        holder.username_tv.setText(item.getUserName());
        //内容存在则显示，不存在则不显示
        if (!Util.UString.isEmptyOrNull(item.getContent())) {
            holder.content_tv.setVisibility(View.VISIBLE);
            holder.content_tv.setText(item.getContent());
        }
        if (position == 0) {
            holder.split_line_v.setVisibility(View.GONE);
        }
        // The comparison is on the user id string, and a null current id shows no delete button at
        // all.
        if (iUserId != null && iUserId.equals(item.getUserId())) {
            holder.delete_tv.setVisibility(View.VISIBLE);
            holder.delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void aVoid) {
                            // The row position is sent with the post id so the request knows which
                            // row it concerns.
                            foundDeleteRequest = new CircleFoundDeleteRequest(mContext, item.getId(), position);
                            foundDeleteRequest.execute();
                        }
                    });
                }
            });
        }
        // The comma-separated URL string is split, and only the first nine pieces are examined,
        // with empty pieces skipped. For example, "a,,b" gives [a, b]. Because j advances together
        // with i, empty pieces still use up the nine slots.
        List<String> listurls = new ArrayList<String>();
        if (!Util.UString.isEmpty(item.getImageUrls())) {
            String[] urls = item.getImageUrls().split(",");
            if (urls != null && urls.length > 0) {
                for (int i = 0, j = 0; i < urls.length && j < 9; i++, j++) {
                    if (!Util.UString.isEmpty(urls[i])) {
                        listurls.add(urls[i]);
                    }
                }
            }
        }
        if (listurls.size() > 0) {
            holder.pic_list_gv.setVisibility(View.VISIBLE);
            // getDimension returns pixels, which are cast to an int cell size for the grid.
            int imageSize = (int) mContext.getResources().getDimension(R.dimen.circle_more_img_size);
            generateGridImageView.generate(holder.pic_list_gv, listurls, imageSize);
        } else {
            holder.pic_list_gv.setVisibility(View.GONE);
        }

        //显示点赞列表,内容过多截取过多的点赞信息
        StringBuffer sb = new StringBuffer();
        List<MyPublishedPraise> praises = item.getMyPublishedPraiseList();
        boolean isHavePraises = false;
        // The split line stays hidden unless the post has both praises and displayed comments,
        // which is decided just below.
        holder.split_line_v.setVisibility(View.GONE);
        if (praises != null) {
            // At most five names are shown, joined with "、". For seven praises by A through G, the
            // text is "A、B、C、D、E等7人", where the total comes from praises.size().
            int count = 5;
            int i = 0;
            for (MyPublishedPraise cp : praises) {
                if (i >= count) {
                    break;
                }
                sb.append(cp.getUserName()).append("、");
                i++;
            }
            if (sb.length() > 0) {
                holder.praise_tv.setVisibility(View.VISIBLE);
                // Drops the trailing "、" that the loop leaves after the last name.
                String ret = sb.substring(0, sb.length() - 1);
                if (praises.size() > count) {
                    ret += "等" + praises.size() + "人";
                }
                isHavePraises = true;
                holder.praise_tv.setText(ret);
            }
        }
        holder.time_tv.setText(Util.showTime(item.getDateTime(), null));
        // The shared listener needs both tags: the post under the comment_view key and the row
        // position as the plain tag.
        holder.comment_iv.setOnClickListener(onClickListener);
        holder.comment_iv.setTag(R.id.comment_view, item);
        holder.comment_iv.setTag(position);
        holder.commentView.setIsOpens(isOpens);

        //如果没有评论的区域并且没有点赞的区域隐藏底部区域
        boolean isCommentViewShow = true;
        if (item.getDisplayCircleCommentList() != null && !item.getDisplayCircleCommentList().isEmpty()) {
            // The split line separates the praise text from the comments, so it is shown only when
            // both are present.
            if (isHavePraises) {
                holder.split_line_v.setVisibility(View.VISIBLE);
            }
            isCommentViewShow = true;
        } else {
            holder.split_line_v.setVisibility(View.GONE);
            isCommentViewShow = false;
        }
        if (isCommentViewShow || isHavePraises) {
            holder.bottomLinearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLinearLayout.setVisibility(View.GONE);
        }

        // Called even when the comment list is null or empty, together with this row's position.
        holder.commentView.initComments(item.getDisplayCircleCommentList(), position);

        // An empty URI or a failed load shows the default user photo, with its corners rounded by
        // 5.
        ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhotoUrl()), holder.pic_iv, options);
    }

    /**
     * With type 1, appends cc and stores the list back on the post. With any other type, removes
     * every comment whose id equals cc's. A null list is replaced by a new empty list, but that
     * list is stored on the post only when adding.
     */
    public void updateComments(int position, MyPublishedComment cc, int type) {

        MyPublished cf = getItem(position);
        List<MyPublishedComment> cs = cf.getMyPublishedCommentList();
        if (cs == null) {
            cs = new ArrayList<>();
        }
        if (type == 1) {
            cs.add(cc);
            cf.setCircleCommentList(cs);
        } else {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            for (Iterator<MyPublishedComment> it = cs.iterator(); it.hasNext(); ) {
                MyPublishedComment c = it.next();
                if (c.getId() == cc.getId())
                    it.remove();
            }
        }
    }

    class ItemHolder {
        LinearLayout bottomLinearLayout;
        TextView content_tv;
        FlowLayout pic_list_gv;
        ImageView pic_iv;
        ImageView comment_iv;
        TextView username_tv;
        TextView praise_tv;
        MyPublishedCommentView commentView;
        TextView time_tv;
        TextView delete_tv;
        View split_line_v;
    }

    /**
     * Opens a popup menu below the tapped comment button. The left area toggles the current user's
     * praise, and the right area asks for reply text. Both actions close the popup first and do
     * nothing but show a toast when no user is logged in.
     */
    private void showCommPraiseDialog(View parentView, final MyPublished item, final int position) {
        View mMenuView = mInflater.inflate(R.layout.circle_pop_comm_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a non-null background lets the popup receive touches and be
        // dismissed by a tap outside it.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        int offsetX = (int) Util.UDensity.dpToPx(mContext, 60.0F);
        // Shifts the popup 60dp to the left of the button's left edge.
        popupWindow.showAsDropDown(parentView, -offsetX, 0);

        RelativeLayout left_rl = (RelativeLayout) mMenuView.findViewById(R.id.left_rl);
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (Util.UString.isEmptyOrNull(User.getUid())) {
                    DialogUtil.showToast(mContext, R.string.str_unlogin_tip);
                    return;
                }
                // If the current user's id is already among the praises, a delete request is sent;
                // otherwise an add request is sent.
                boolean canCancel = false;
                List<MyPublishedPraise> praises = item.getMyPublishedPraiseList();
                if (praises != null) {
                    for (MyPublishedPraise cp : praises) {
                        if (cp.getUserId().equals(iUserId)) {
                            canCancel = true;
                        }
                    }
                }
                praiseRequest = new CirclePraiseRequest(mContext, item.getId(), (!canCancel ? CirclePraiseRequest.TYPE_ADD : CirclePraiseRequest.TYPE_DEL), position, iUserId);
                praiseRequest.execute();
            }
        });
        RelativeLayout right_rl = (RelativeLayout) mMenuView.findViewById(R.id.right_rl);
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (Util.UString.isEmptyOrNull(User.getUid())) {
                    DialogUtil.showToast(mContext, R.string.str_unlogin_tip);
                    return;
                }
                DialogUtil.showEditTextDialog(mContext, "回复" + item.getUserName() + ":", null, new DialogUtil.OnDialogEvent<String>() {
                    @Override
                    public void onPositiveButtonClick(String content) {
                        // A null or empty reply is refused with a toast, and no request is sent.
                        if (content == null || "".equals(content)) {
                            DialogUtil.showToast(mContext, "请填写回复内容");
                            return;
                        }
                        replyRequest = new CircleReplyRequest(mContext, item.getId(), content, iUserId, 0L, position, null);
                        replyRequest.execute();
                    }
                });
            }
        });
    }

    /**
     * Cancels the last started request of each kind and does nothing for a kind never started.
     */
    public void cancelRequests() {
        if (replyRequest != null)
            replyRequest.cancel();
        if (foundDeleteRequest != null)
            foundDeleteRequest.cancel();
        if (praiseRequest != null)
            praiseRequest.cancel();
    }
}
