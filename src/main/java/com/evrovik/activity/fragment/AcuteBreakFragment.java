/*
 * Shows a searchable, pull-to-refresh list of ask-and-answer entries and lets the author of an
 * entry delete it by long press. Every load goes through loadAskAnswers, which builds a request
 * from the shared fields index, pullType and keyword. The reply comes back as an AskAnswerModel
 * event on the main thread, where pullType decides whether the adapter list is replaced or
 * extended. When isRefresh is set, the same event type instead removes a row by position or puts
 * the list into its refreshing state. The EventBus registration made in onCreate is undone in
 * onDestroy, and isLoading keeps pull gestures from starting a second load before a reply arrives.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDetailActivity;
import com.evrovik.adapter.CircleAskAnswerAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.AskAnswer;
import com.evrovik.mode.AskAnswerModel;
import com.evrovik.mode.ChangeViewModel;
import com.evrovik.request.CircleAskDeleteRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.AskAnswerRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AcuteBreakFragment extends Fragment {

    private Context mContext;

    private LoadingView loadingView;

    private PullToRefreshListView circle_askanswer_lv;

    private Request loadRequest;

    private CircleAskAnswerAdapter circleAskAnswerAdapter;

    /**
     * "down" asks for a fresh first page that replaces the list, and "up" asks for a further page
     * that is appended. The value is read again when the reply arrives.
     */
    private String pullType = "down";
    /**
     * Offset sent with the request: 0 for a fresh load, otherwise the number of items already
     * shown.
     */
    private int index = 0;

    /**
     * Set by a pull gesture and cleared by the next AskAnswerModel event without isRefresh. Only
     * the pull handlers check it.
     */
    private boolean isLoading = false;
    /**
     * Search text sent as keywords. It is null on the first load and after a selectedIndex 3
     * event, and it is the field text after a search or pull-down.
     */
    private String keyword;
    private TextView anwer_count;

    private EditText keyword_et;

    private FrameLayout keyword_fl;
    private CircleAskDeleteRequest askDeleteRequest;
    /**
     * Holds the most recently clicked entry in a static field, so it outlives this fragment
     * instance and is shared by all instances.
     */
    public static AskAnswer askAnswer;
    /**
     * Current user's id, read once in onCreate. A null value disables long-press deletion.
     */
    private String iUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is already set here because onAttach runs before onCreate.
        circleAskAnswerAdapter = new CircleAskAnswerAdapter(mContext);
        EventBus.getDefault().register(this);
        iUserId = User.getUid();
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_circle_askanswer, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        circle_askanswer_lv = (PullToRefreshListView) view.findViewById(R.id.circle_askanswer_lv);
        // Only pull-down is allowed until the first reply arrives; the event handler then enables
        // both directions, so paging cannot start before a first page exists.
        circle_askanswer_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        circle_askanswer_lv.setAdapter(circleAskAnswerAdapter);
        keyword_et = (EditText) view.findViewById(R.id.keyword_et);
        anwer_count = (TextView) view.findViewById(R.id.anwer_count);
        keyword_fl = (FrameLayout) view.findViewById(R.id.keyword_fl);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keyword_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword_et.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.showSoftInput(keyword_et, 0);
            }
        });
        circle_askanswer_lv.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard.
                hideKeyBoard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        circle_askanswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                hideKeyBoard();
                // Starts a fresh load from offset 0, using the text currently in the search field.
                if (!isLoading){
                    pullType = "down";
                    index = 0;
                    keyword = keyword_et.getText().toString();
                    isLoading =true;
                    loadAskAnswers();
                }


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                hideKeyBoard();
                if (!isLoading){
                    pullType = "up";

                    // The next page starts after the items already loaded; for example, with 20
                    // rows shown the request asks from index 20.
                    index = circleAskAnswerAdapter.getCount();
                    isLoading = true;
                    loadAskAnswers();
                }

            }
        });

        circle_askanswer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyBoard();
                // List positions are one ahead of adapter positions here, so tapped row 1 maps to
                // adapter item 0. The same shifted value is passed to the detail screen.
                final AskAnswer askAnswer = circleAskAnswerAdapter.getItem(position - 1);
                AcuteBreakFragment.askAnswer = askAnswer;
                Intent i = new Intent();
                i.putExtra("askAnswer", askAnswer);
                i.putExtra("position", position - 1);
                i.setClass(mContext, CircleAskAnswerDetailActivity.class);
                startActivity(i);
            }
        });

        circle_askanswer_lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Without a user id the long press is not consumed.
                if (iUserId == null) {
                    return false;
                } else {
                    final AskAnswer askAnswer = circleAskAnswerAdapter.getItem(position - 1);
                    String code = askAnswer.getUsercode();
                    // Only entries whose usercode equals the current user's id get the delete
                    // dialog. Other rows still consume the long press without showing anything.
                    if (iUserId.equals(code)){
                        DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {

                            @Override
                            public void onPositiveButtonClick(Void t) {
                                // Runs only after the user confirms, and passes the adapter
                                // position (list position minus one) along with the entry.
                                deleteAskAnswer(askAnswer, position - 1);
                            }
                        });
                    }
                    return true;
                }
            }
        });

        keyword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only action id 3 starts a search. Other editor actions return false, so the
                // field handles them normally.
                if (actionId == 3){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()){
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                    }

                    keyword = keyword_et.getText().toString();
                    if (TextUtils.isEmpty(keyword)){
                        keyword = "";
                    }
                    // Unlike the pull handlers, a search neither checks nor sets isLoading. It
                    // always asks for offset 0 and replaces the list.
                    index = 0;
                    pullType = "down";
                    loadAskAnswers();
                    return true;
                }
                return false;
            }
        });

        // Posting with zero delay defers the first load until the current main-thread callback has
        // finished, instead of running it inside onViewCreated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAskAnswers();
            }
        }, 0);
    }

    public void onEventMainThread(ChangeViewModel model){
        // Only selectedIndex 3 triggers a reload. It clears keyword to null but leaves the search
        // field text unchanged.
        if (model.selectedIndex == 3){
            index = 0;
            pullType = "down";
            keyword = null;
            loadAskAnswers();
        }
    }

    public void onEventMainThread(AskAnswerModel askAnswerModel) {
        // An isRefresh event is not a load reply. A non-negative position removes that adapter
        // row; a negative one puts the list into its refreshing state.
        if (askAnswerModel.isRefresh){
            if (askAnswerModel.position >= 0){
                circleAskAnswerAdapter.remove(askAnswerModel.position);
                circleAskAnswerAdapter.notifyDataSetChanged();
            }else{
                circle_askanswer_lv.setRefreshing();
            }
        }else{
            // The busy flag, loading view and refresh indicator are cleared before any early
            // return, so the list stays usable even when nothing is added.
            isLoading = false;
            loadingView.setVisibility(View.GONE);
            circle_askanswer_lv.setMode(PullToRefreshBase.Mode.BOTH);
            circle_askanswer_lv.onRefreshComplete();

            // The current pullType decides the outcome: "down" replaces the whole list and "up"
            // appends.
            if (pullType.equals("down")) {
                circleAskAnswerAdapter.setList(askAnswerModel.data.askAnswers);
            } else {
                // A null or empty page while paging up ends here with a no-more toast, which also
                // skips the adapter refresh and the error toast.
                if (askAnswerModel.data.askAnswers == null || askAnswerModel.data.askAnswers.size() <= 0) {
                    DialogUtil.showToast(mContext, R.string.loading_no_more);
                    return;
                }
                circleAskAnswerAdapter.addAll(askAnswerModel.data.askAnswers);
            }
            circleAskAnswerAdapter.notifyDataSetChanged();


            // The error toast comes after the list update, so a failed reply still replaces or
            // extends the list with whatever data it carries.
            if (!askAnswerModel.isSuccess) {
                DialogUtil.showToast(mContext, R.string.loading_more_error);
            }

        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the most recent load request, if one was ever made.
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        super.onDestroy();
    }

    private void loadAskAnswers() {
        // Each call builds a new request and replaces loadRequest, so onDestroy cancels only the
        // latest one. usercode is always sent as null.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("index", index);
        params.put("pullType", pullType);
        params.put("keywords",keyword);
        params.put("usercode",null);

        RequestProvider provider = new AskAnswerRequestProvider(mContext);
        loadRequest = provider.getRequest(params);
        loadRequest.execute();
    }

    private void deleteAskAnswer(AskAnswer askAnswer, int position) {
        // Sends the delete request and returns at once; this method does not handle the outcome.
        askDeleteRequest = new CircleAskDeleteRequest(mContext,askAnswer.getId(),position);
        askDeleteRequest.execute();
    }
    //隐藏软键盘
    public void hideKeyBoard() {
        // peekDecorView returns null before the window's decor exists, and then there is nothing
        // to hide.
        View v = getActivity().getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
