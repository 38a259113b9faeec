/*
 * Shows one circle Q&A question (asker, date, text, designated doctors, up to nine thumbnails)
 * above a list of its replies. The question comes from the static
 * CircleAskAnswerFragment.askAnswer, read once in onCreate, while replies are fetched by load()
 * and arrive through EventBus on the main thread. Long-pressing one's own reply asks for
 * confirmation and sends a delete request carrying the reply id and row position; a refresh event
 * then either drops one row or reloads the list. Taps on replies are forwarded to the host, which
 * must be a CircleAskAnswerDetailActivity.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDetailActivity;
import com.evrovik.adapter.CircleAskAnswerReplyAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.AnswerDoctory;
import com.evrovik.dao.AskAnswer;
import com.evrovik.dao.AskReplyNew;
import com.evrovik.mode.AskAnswerReplyModel;
import com.evrovik.request.CircleAskAnswerReplyRequest;
import com.evrovik.request.CircleDeleteAskReplyRequest;
import com.evrovik.request.CircleDoctorPositionalRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.Util;
import com.evrovik.widget.CircleImageView;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.calendar.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：问答详细的回复的Fragment
 **/
public class CircleAskAnswerDetailFragment extends Fragment {

    private CircleImageView question_userpic_iv;
    private TextView question_username_tv, question_date_tv, question_content_tv, question_doctor_tv;
    private GenerateGridImageView generateGridImageView;
    private FlowLayout pic_list_gv;
    private LoadingView loadingView;
    private CircleAskAnswerReplyAdapter circleAskAnswerReplyAdapter;
    private ListView reply_list_ev;

    private CircleAskAnswerReplyRequest askAnswerReplyRequest;
    private  CircleDeleteAskReplyRequest deleteAskReplyRequest;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so the adapter, image
     * grid helper and requests built later all receive the host activity.
     */
    private Context mContext;
    private CircleDoctorPositionalRequest doctorPositionalRequest;
    private AskAnswer askAnswer;
    private DisplayImageOptions options;//图片加载属性
    private List<AnswerDoctory> doctors;
    /**
     * Captured once in onCreate; the long-press handler needs it non-null and the tap handler
     * needs it non-empty.
     */
    private String iUserId;
    private AskReplyNew.DataEntity.ListEntity listEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        generateGridImageView = new GenerateGridImageView(mContext);
        // The question is shared through a static field, so CircleAskAnswerFragment.askAnswer must
        // be set before this fragment is created, and onDestroy clears it.
        askAnswer = CircleAskAnswerFragment.askAnswer;
        doctors = askAnswer.getAnswerDoctoryList();
        circleAskAnswerReplyAdapter = new CircleAskAnswerReplyAdapter(mContext,askAnswer,listEntity);
        // Askers whose sex is "女" get the women's default avatar for empty, failed and loading
        // states; any other value falls back to the men's one. Both round the corners with radius
        // 5.
        if(askAnswer.getSex().equals("女")){
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_women)
                    .showImageOnFail(R.drawable.user_photo_default_women)
                    .showImageOnLoading(R.drawable.user_photo_default_women)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .build();
        }else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .considerExifParams(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_man)
                    .showImageOnFail(R.drawable.user_photo_default_man)
                    .showImageOnLoading(R.drawable.user_photo_default_man)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .build();
        }

        iUserId = User.getUid();
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_circle_aksanswer_detail, container, false);
        question_userpic_iv = (CircleImageView) view.findViewById(R.id.question_userpic_iv);
        question_username_tv = (TextView) view.findViewById(R.id.question_username_tv);
        question_date_tv = (TextView) view.findViewById(R.id.question_date_tv);
        question_content_tv = (TextView) view.findViewById(R.id.question_content_tv);
        question_doctor_tv = (TextView) view.findViewById(R.id.question_doctor_tv);
        pic_list_gv = (FlowLayout) view.findViewById(R.id.pic_list_gv);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        reply_list_ev = (ListView) view.findViewById(R.id.reply_list_ev);
        reply_list_ev.setAdapter(circleAskAnswerReplyAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageLoader.getInstance().displayImage(Util.getPicUrl(askAnswer.getUserPhoto()), question_userpic_iv, options);
        question_username_tv.setText(askAnswer.getUsername());
        question_date_tv.setText(askAnswer.getDateTime());
        question_content_tv.setText(askAnswer.getContent());

        // Doctor names are joined with "、" and no trailing separator: names A, B, C give
        // "指定医生：A、B、C", and an empty list shows "无".
        if (doctors.size()==0){
            question_doctor_tv.setText("指定医生："+"无");
        }else {
            StringBuffer doctorNames = new StringBuffer();
            for (int i=0;i<doctors.size();i++){
                if (i != doctors.size()-1){
                    doctorNames.append(doctors.get(i).getUsername()).append("、");
                }else {
                    doctorNames.append(doctors.get(i).getUsername());
                }

            }
            question_doctor_tv.setText("指定医生："+doctorNames.toString());
        }
        // The image grid stays hidden unless at least one non-empty URL survives the filter below.
        pic_list_gv.setVisibility(View.GONE);
        List<String> listurls = new ArrayList<String>();
        if (!Util.UString.isEmpty(askAnswer.getImageUrls())) {
            String[] urls = askAnswer.getImageUrls().split(",");
            if (urls != null && urls.length > 0) {
                // i and j advance together, so only the first nine comma-separated entries are
                // examined and empty ones are skipped: "a,,b" yields two thumbnails, and a tenth
                // entry is never looked at even if earlier ones were empty.
                for (int i = 0, j = 0; i < urls.length && j < 9; i++, j++) {
                    if (!Util.UString.isEmpty(urls[i])) {
                        listurls.add(Util.getSmallPicUrl(urls[i]));
                    }
                }
            }
        }
        if (listurls.size() > 0) {
            pic_list_gv.setVisibility(View.VISIBLE);
            // getDimension returns pixels as a float, truncated here to an int cell size.
            int imageSize = (int) mContext.getResources().getDimension(R.dimen.circle_ask_more_img_size);
            generateGridImageView.generate(pic_list_gv, listurls, imageSize);
        }
        reply_list_ev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Deletion is offered only for replies whose usercode equals the logged-in user's
                // id; the row index i is handed to the delete request along with the reply id.
                if (iUserId!=null){
                    final AskReplyNew.DataEntity.ListEntity listEntity = circleAskAnswerReplyAdapter.getItem(i);
                    final  String code = listEntity.usercode;
                    if (iUserId.equals(code)) {
                        DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
                            @Override
                            public void onPositiveButtonClick(Void o) {
                                deleteReply(listEntity.id,i);
                            }
                        });
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        reply_list_ev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!StringUtil.isNullOrEmpty(iUserId)){
                    AskReplyNew.DataEntity.ListEntity listEntity = circleAskAnswerReplyAdapter.getItem(i);
                    // The activity receives the real entry only when the current user asked the
                    // question and the tapped reply is someone else's; otherwise it gets a fresh
                    // empty ListEntity. The cast assumes the host is
                    // CircleAskAnswerDetailActivity.
                    if (!iUserId.equals(listEntity.usercode) && iUserId.equals(askAnswer.getUsercode())){
                        ((CircleAskAnswerDetailActivity)mContext).onItemClick(listEntity);
                    }else {
                        ((CircleAskAnswerDetailActivity)mContext).onItemClick(new AskReplyNew.DataEntity.ListEntity());
                    }
                }
            }
        });
        // Replies are requested only after the header is filled and both listeners are in place.
        load();
    }

    /**
     * The adapter is cleared before refilling, so each loaded result replaces the list rather than
     * appending to it.
     */
    public void onEventMainThread(AskReplyNew dataEntity) {
        circleAskAnswerReplyAdapter.clear();
        circleAskAnswerReplyAdapter.addAll(dataEntity.data.list);
        circleAskAnswerReplyAdapter.notifyDataSetChanged();
    }

    /**
     * Events with isRefresh false are ignored. A non-negative position removes just that adapter
     * row; a negative one refetches every reply through load().
     */
    public void onEventMainThread(AskAnswerReplyModel reply) {
        if (reply.isRefresh){
            if (reply.position >=0){
                circleAskAnswerReplyAdapter.remove(reply.position);
                circleAskAnswerReplyAdapter.notifyDataSetChanged();
            }else load();
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (doctorPositionalRequest != null)
            doctorPositionalRequest.cancel();
        // The shared question is cleared on real destruction but kept across a configuration
        // change, where the recreated fragment's onCreate reads it again. A null activity here
        // counts as real destruction.
        if (CircleAskAnswerFragment.askAnswer!=null
                && (getActivity() == null || !getActivity().isChangingConfigurations())){
            CircleAskAnswerFragment.askAnswer = null;
        }
        super.onDestroy();
    }

    /**
     * Callback contract for a tapped reply, which receives either the reply entry or an empty one
     * as decided in the item click handler.
     */
    public interface OnReplyItemClickListener {
        void onItemClick(AskReplyNew.DataEntity.ListEntity listEntity);
    }

    public void load() {
        // The question's year goes through Integer.parseInt, so a non-numeric year throws
        // NumberFormatException before any request is sent. Year and id together select the
        // replies.
        askAnswerReplyRequest = new CircleAskAnswerReplyRequest(mContext, Integer.parseInt(askAnswer.getYear()), askAnswer.getId());
        askAnswerReplyRequest.execute();
    }

    /**
     * Reached only after the user confirms the dialog. Each call replaces the previous request
     * reference.
     */
    private void deleteReply(long AskReplyId, int position){
        deleteAskReplyRequest = new CircleDeleteAskReplyRequest(mContext,AskReplyId,position);
        deleteAskReplyRequest.execute();
    }
    /**
     * Gives the host access to the reply adapter and its current rows.
     */
    public CircleAskAnswerReplyAdapter getAdapter(){
       return circleAskAnswerReplyAdapter;
    }
}
