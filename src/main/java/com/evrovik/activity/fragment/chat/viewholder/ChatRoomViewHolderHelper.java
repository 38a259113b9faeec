/*
 * Static helpers that fill a chat room message item's sender name, role badge and avatar.
 * setNameTextView sets the nickname, grey text color and badge for every message that is not a
 * notification, and setNameIconView picks the badge from the message's remote extension "type".
 * setNameHeaderView finds the sender in the shared ConnectActivity.chatRoomMembers list by patient
 * id. It loads that member's face image into each non-null avatar view, with a default drawable
 * chosen by sex and doctor flag. Both read global state, the current User and the member list, and
 * an empty list leaves the avatars untouched.
 */
package com.evrovik.activity.fragment.chat.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.ConnectActivity;
import com.evrovik.auth.User;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

public class ChatRoomViewHolderHelper {
    /**
     * Notification messages are skipped entirely. When the message has an extension, the sender
     * nick from that extension names it. Also, if the sender is the current user and that user is
     * a manager according to the member list, the message is marked as incoming.
     */
    public static void setNameTextView(ChatRoomMessage message, TextView nameTextView, ImageView nameIconView, final Context context) {
        if (message.getMsgType() != MsgTypeEnum.notification) {
            if (message.getChatRoomMessageExtension() != null) {
                if (message.getFromAccount().equals(User.getUid())
                        && ConnectActivity.isManager(ConnectActivity.chatRoomMembers, User.getUid())) {
                    // The direction is changed on the message object itself, so later reads of
                    // this message see In, not just this view.
                    message.setDirect(MsgDirectionEnum.In);
                }
                // An empty or null nick leaves the view's current text unchanged.
                if (!TextUtils.isEmpty(message.getChatRoomMessageExtension().getSenderNick())) {
                    nameTextView.setText(message.getChatRoomMessageExtension().getSenderNick());
                }
                for (int i = 0; i < ConnectActivity.chatRoomMembers.size(); i++) {

                }
            } else {
                if (message.getChatRoomMessageExtension() != null) {
                    nameTextView.setText(message.getChatRoomMessageExtension().getSenderNick());
                } else {
                    // Without an extension, the name falls back to the current user's own
                    // nickname.
                    nameTextView.setText(User.getNickName());
                }
            }
            nameTextView.setTextColor(context.getResources().getColor(R.color.color_black_ff999999));
            nameTextView.setVisibility(View.VISIBLE);
            setNameIconView(message, nameIconView);
            // This runs after setNameIconView, so the launcher icon replaces the admin or creator
            // drawable chosen there. The visibility chosen there stays in effect.
            nameIconView.setImageResource(R.drawable.ic_launcher);
        }
    }

    public static void setNameHeaderView(ChatRoomMessage message, final HeadImageView leftImageView, final HeadImageView rightImageView) {
        // The four option sets differ only in the default drawable shown for an empty URI or a
        // failed load. Each caches in memory and on disk, applies EXIF rotation and rounds corners
        // with radius 5.
        final DisplayImageOptions optionsMan = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.drawable.user_photo_default_man)//设置图片Uri为空或是错误的时候显示的图片
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .showImageOnFail(R.drawable.user_photo_default_man)  //设置图片加在失败显示的图片
                .displayer(new RoundedBitmapDisplayer(5))  //设置圆角效果
                .build();// 创建配置过得DisplayImageOption对象
        final DisplayImageOptions optionsWoman = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.drawable.user_photo_default_women)//设置图片Uri为空或是错误的时候显示的图片
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .showImageOnFail(R.drawable.user_photo_default_women)  //设置图片加在失败显示的图片
                .displayer(new RoundedBitmapDisplayer(5))  //设置圆角效果
                .build();// 创建配置过得DisplayImageOption对象
        final DisplayImageOptions optionsWomanDoctor = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.drawable.user_photo_default_women_doctor)//设置图片Uri为空或是错误的时候显示的图片
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .showImageOnFail(R.drawable.user_photo_default_women_doctor)  //设置图片加在失败显示的图片
                .displayer(new RoundedBitmapDisplayer(5))  //设置圆角效果
                .build();// 创建配置过得DisplayImageOption对象
        final DisplayImageOptions optionsManDoctor = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)//设置图片Uri为空或是错误的时候显示的图片
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .showImageOnFail(R.drawable.user_photo_default_man_doctor)  //设置图片加在失败显示的图片
                .displayer(new RoundedBitmapDisplayer(5))  //设置圆角效果
                .build();// 创建配置过得DisplayImageOption对象
        System.out.println("content: " + message.getContent());
        // The first member whose patient id equals the sender account is used, and the loop then
        // breaks, so later duplicates are ignored. With no match, the view keeps whatever it
        // showed before.
        if (leftImageView != null) {
            for (int i = 0; i < ConnectActivity.chatRoomMembers.size(); i++) {
                if (ConnectActivity.chatRoomMembers.get(i).getPatientid().equals(message.getFromAccount())) {
                    leftImageView.resetImageView();
                    // tid and toptions are final so the anonymous listener below can read them.
                    final int tid;
                    final DisplayImageOptions toptions;
                    // A sex value of "女" picks the women drawables and any other value picks the
                    // men ones; isDoctor then chooses the doctor variant. Example: a member with
                    // "女" whose isDoctor is true gets user_photo_default_women_doctor as the
                    // start, empty and failure image.
                    if (ConnectActivity.chatRoomMembers.get(i).getPatientsex().equals("女")) {
                        if (ConnectActivity.chatRoomMembers.get(i).isDoctor()) {
                            tid = R.drawable.user_photo_default_women_doctor;
                            toptions = optionsWomanDoctor;
                        } else {
                            tid = R.drawable.user_photo_default_women;
                            toptions = optionsWoman;
                        }
                    } else {
                        if (ConnectActivity.chatRoomMembers.get(i).isDoctor()) {
                            tid = R.drawable.user_photo_default_man_doctor;
                            toptions = optionsManDoctor;
                        } else {
                            tid = R.drawable.user_photo_default_man;
                            toptions = optionsMan;
                        }
                    }
                    // tid is shown as soon as loading starts and again on failure, so the default
                    // stays until a bitmap arrives. A cancelled load leaves whatever is displayed.
                    ImageLoader.getInstance().displayImage(ConnectActivity.chatRoomMembers.get(i).getFaceimageurl(), leftImageView, toptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            System.out.println("开始加载");
                            leftImageView.setImageResource(tid);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            System.out.println("加载失败");
                            leftImageView.setImageResource(tid);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            System.out.println("加载成功");
                            leftImageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            System.out.println("取消加载");
                        }
                    });
                    break;
                }
            }
        }
        // Same lookup and loading for the right avatar. When both views are non-null, both get the
        // sender's image.
        if (rightImageView != null) {
            for (int i = 0; i < ConnectActivity.chatRoomMembers.size(); i++) {
                if (ConnectActivity.chatRoomMembers.get(i).getPatientid().equals(message.getFromAccount())) {
                    rightImageView.resetImageView();
                    final int tid;
                    final DisplayImageOptions toptions;
                    if (ConnectActivity.chatRoomMembers.get(i).getPatientsex().equals("女")) {
                        if (ConnectActivity.chatRoomMembers.get(i).isDoctor()) {
                            tid = R.drawable.user_photo_default_women_doctor;
                            toptions = optionsWomanDoctor;
                        } else {
                            tid = R.drawable.user_photo_default_women;
                            toptions = optionsWoman;
                        }
                    } else {
                        if (ConnectActivity.chatRoomMembers.get(i).isDoctor()) {
                            tid = R.drawable.user_photo_default_man_doctor;
                            toptions = optionsManDoctor;
                        } else {
                            tid = R.drawable.user_photo_default_man;
                            toptions = optionsMan;
                        }
                    }
                    ImageLoader.getInstance().displayImage(ConnectActivity.chatRoomMembers.get(i).getFaceimageurl(), rightImageView, toptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            System.out.println("开始加载");
                            rightImageView.setImageResource(tid);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            System.out.println("加载失败");
                            rightImageView.setImageResource(tid);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            System.out.println("加载成功");
                            rightImageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            System.out.println("取消加载");
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Badge from the remote extension's "type" value. ADMIN and CREATOR show their own icons; any
     * other type, or a missing map or key, hides the view.
     */
    private static void setNameIconView(ChatRoomMessage message, ImageView nameIconView) {
        Map<String, Object> ext = message.getRemoteExtension();
        if (ext != null && ext.containsKey("type")) {
            // The value must be an Integer: another type throws ClassCastException, and a null
            // value throws NullPointerException when unboxed.
            MemberType type = MemberType.typeOfValue((Integer) ext.get("type"));
            if (type == MemberType.ADMIN) {
                nameIconView.setImageResource(R.drawable.admin_icon);
                nameIconView.setVisibility(View.VISIBLE);
            } else if (type == MemberType.CREATOR) {
                nameIconView.setImageResource(R.drawable.master_icon);
                nameIconView.setVisibility(View.VISIBLE);
            } else {
                nameIconView.setVisibility(View.GONE);
            }
        } else {
            nameIconView.setVisibility(View.GONE);
        }
    }
}
