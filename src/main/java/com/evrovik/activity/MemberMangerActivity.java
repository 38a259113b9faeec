/*
 * Lists a chat room's members, managers first, and lets a manager gag or ungag one member or the
 * whole room. loadMembers runs ChatRommMembersReuest, and member lists arrive as MemberMangerModel
 * events. Those are cached in memberMangerModel. On the online tab they are matched against the
 * room's online accounts from the NIM ChatRoomService before the adapter is filled. Gag changes go
 * through the static loadGag, which keeps its target and state in static fields until
 * onEventMainThread(RequestBanndVoiceModel) applies them to both the cache and the adapter list.
 * Search and cancel only work on lists already in memory.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.MemberMangerAdapter;
import com.evrovik.auth.User;
import com.evrovik.mode.ChatRoomMemberInfo;
import com.evrovik.mode.MemberMangerModel;
import com.evrovik.mode.RequestBanndVoiceModel;
import com.evrovik.request.ChatRommMembersReuest;
import com.evrovik.request.ChatRoomGagReuest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberMangerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Starts from the intent extra and is overwritten each time refreshAllMember runs, using the
     * current user's own entry matched by User.getUid(). It decides whether the gag button is
     * shown.
     */
    public  static boolean isManger;

    /**
     * Intent extra keys read in init; the room id arrives as a string and is parsed to a Long.
     */
    public static final String ROOM_ID = "roomId";
    public static final String IS_MANGER = "isManger";
    private HeaderView headerView;
    private LoadingView loadingView;

    private ChatRommMembersReuest membersReuest;
    private MemberMangerModel memberMangerModel;
    private MemberMangerAdapter memberMangerAdapter;
    /**
     * Static because loadGag is static; the latest gag request is cancelled in onDestroy.
     */
    private static ChatRoomGagReuest gagReuest;
    private Button btn_control_gag;
    /**
     * Raw room id string from the intent, passed unchanged to the NIM online-member query. Its
     * parsed form goes into roomId for the server requests.
     */
    private String id;
    //上拉/下拉刷新
    private PullToRefreshListView pullToRefreshListView;
    private String pullType;
    /**
     * Online members in display order, shown before the first pull-down. It is cleared at the
     * start of every loadOnlineMembers call and refilled in its callback.
     */
    private List<ChatRoomMemberInfo> memberList;
    /**
     * Static so the static loadGag can build its request. It keeps its previous value when the
     * intent has no room id.
     */
    private static Long roomId;
    /**
     * Target of the latest gag request, "all" for the whole room. The result handler may replace
     * it with the patient id echoed in the response.
     */
    private static String memberId;
    /**
     * State sent with the latest gag request: "2" clears the all-gag flag in gagAll, and "-2" sets
     * it.
     */
    private static String gagType;
    /**
     * Last activity that ran init; loadMembers and loadGag both hand it to their requests.
     */
    private static MemberMangerActivity instance;
    private static String roomName;
    private EditText et_search;
    //软键盘整体的布局
    private LinearLayout ll_edit;
    private TextView tv_cancle;
    private RadioButton rb_online_member,rb_all_member;
    private MemberMangerModel onlineMemberModel;
    /**
     * allMemberList holds the full managers-first list, used as the lookup table when filtering to
     * online accounts. refreshMemberList is rebuilt in every online-query callback.
     */
    private List<ChatRoomMemberInfo> allMemberList,refreshMemberList;
    /**
     * True for the online tab. refreshAllMember then filters through loadOnlineMembers instead of
     * showing the full list.
     */
    private boolean isOnline = true;
    /**
     * Set by a pull-down and not cleared afterwards. It makes the online callback show
     * refreshMemberList instead of memberList.
     */
    private boolean isRefresh;

    @Override
    protected int getActivityView() {
        return R.layout.activity_main_member_manger;
    }

    @Override
    protected void initView() {
        et_search = (EditText)findViewById(R.id.keyword_et);
        headerView = (HeaderView) findViewById(R.id.headerView);
        et_search.setHint(R.string.search);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_chat_room);
        // Only pulling from the top is enabled, which triggers onPullDownToRefresh below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setAdapter(memberMangerAdapter);
        btn_control_gag = (Button)findViewById(R.id.btn_controlGag);
        btn_control_gag.setOnClickListener(this);
        // Hidden until a successful member list decides, through isManger, whether the current
        // user may gag.
        btn_control_gag.setVisibility(View.GONE);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        rb_online_member = (RadioButton) findViewById(R.id.rb_online_member);
        rb_all_member = (RadioButton) findViewById(R.id.rb_all_member);


    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        Intent i = getIntent();
        id = i.getStringExtra(ROOM_ID);
        // An empty extra leaves roomId at its previous static value; a non-numeric one makes
        // Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(id)){
            roomId = Long.parseLong(id);
        }
        roomName = i.getStringExtra("roomName");
        isManger = i.getBooleanExtra(IS_MANGER,false);
        memberMangerAdapter = new MemberMangerAdapter(this);
        memberList = new ArrayList<ChatRoomMemberInfo>();
        instance = this; // loadMembers sends with it
        loadMembers();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        et_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean b = false;
                // Only the keyboard's search action runs a search and is consumed. Any other
                // action returns false and falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    Util.hiddenSoftInput(MemberMangerActivity.this);
                    search();
                    b = true;
                }
                return b;
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the whole member list, and the online filter runs again if
                // that tab is active.
                pullType = "down";
                isRefresh = true;
                loadMembers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = "up";
            }
        });
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                MemberMangerActivity.this.finish();
            }
        });
        ll_edit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        rb_online_member.setOnClickListener(this);
        rb_all_member.setOnClickListener(this);

    }

    /**
     * 禁言结果事件
     *
     * @param model
     */
    public void onEventMainThread(RequestBanndVoiceModel model) {
        // Failure shows the server message, or a generic error when the message is empty.
        if (!model.isSuccess){
            String erroMsg = model.msg;
            if (!TextUtils.isEmpty(erroMsg)){
                DialogUtil.showToast(this, model.msg);
            }else{
                DialogUtil.showToast(this, R.string.error);
            }
        }else{
            // Only result code 0 is applied; a successful response with any other code changes
            // nothing.
            if (model.code == 0){
               if (model.info != null){
                   // A patient id echoed in the response overrides the one saved by loadGag.
                   if (model.info.getPatientid() != null){
                       memberId = model.info.getPatientid();
                   }
               }
                // Both state and target must be known. "all" updates every member and the all-gag
                // flag; any other id updates one member.
                if (!TextUtils.isEmpty(gagType) && !TextUtils.isEmpty(memberId)){
                    if (memberId.equals("all") ){
                        gagAll();
                    }else{
                        gagMember();
                    }
                }
                memberMangerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies a whole-room gag result. Example: gagType "-2" sets isAllGag true, marks every
     * cached and listed member "-2", and the button then reads chatroom_all_speak; "2" does the
     * reverse with state "2". It reads memberMangerModel, which the gag button only requests "all"
     * after it exists.
     */
    private void gagAll(){
        if(gagType.equals("2")){
            memberMangerModel.isAllGag = false;
        }else {
            memberMangerModel.isAllGag = true;
        }
        // ConnectActivity.isAllClick records that the last gag was room-wide, and result code 1 is
        // set for the caller of this activity.
        ConnectActivity.isAllClick = true;
        setResult(1);
        for (ChatRoomMemberInfo member : memberMangerModel.members) {
            if (gagType.equals("2")){
                member.setState("2");
            }else {
                member.setState("-2");
            }
        }
        // The adapter list may be filtered or reordered by search, so it is walked separately from
        // the cache.
        for (ChatRoomMemberInfo member : memberMangerAdapter.getList()) {
            if (gagType.equals("2")) {
                member.setState("2");
            } else {
                member.setState("-2");
            }
        }
        changeGagButton();
    }

    /**
     * Applies a single-member gag result. The first entry whose patient id matches memberId is set
     * to "2" or "-2", both in the cache and in the adapter list, and the list is redrawn.
     * isAllClick is cleared and result code 1 is set.
     */
    private void gagMember(){
        if (!TextUtils.isEmpty(memberId)){
            ConnectActivity.isAllClick = false;
            setResult(1);
            for (ChatRoomMemberInfo member : memberMangerModel.members) {
                if (memberId.equals(member.getPatientid())){
                    if (gagType.equals("2")){
                        member.setState("2");
                    }else{
                        member.setState("-2");
                    }
                    break;
                }
            }
            for (ChatRoomMemberInfo member : memberMangerAdapter.getList()) {
                if (memberId.equals(member.getPatientid())){
                    if (gagType.equals("2")){
                        member.setState("2");
                    }else{
                        member.setState("-2");
                    }
                    break;
                }
            }
            memberMangerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The label follows isAllGag, and onClick sends the opposite state, so the button toggles the
     * room-wide gag.
     */
    private void changeGagButton(){
        if (btn_control_gag != null){
            if (!memberMangerModel.isAllGag){
                btn_control_gag.setText(R.string.chatroom_all_gag);
            }else{
                btn_control_gag.setText(R.string.chatroom_all_speak);
            }
        }
    }

    /**
     * Handles a member-list result. On success the cache is rebuilt first, because
     * refreshAllMember may create memberMangerModel, which the next line and changeGagButton read.
     * The title shows the member count, prefixed by roomName when one was passed.
     */
    public void onEventMainThread(MemberMangerModel model) {
        loadingView.setVisibility(View.GONE);


        if (!model.isSuccess) {
            String erroMsg = model.msg;
            if (!TextUtils.isEmpty(erroMsg)) {
                DialogUtil.showToast(this, model.msg);
            } else {
                DialogUtil.showToast(this, R.string.error);
            }
        } else {
            refreshAllMember(model);
            memberMangerModel.isAllGag = model.isAllGag;
            loadingView.setVisibility(View.GONE);
            pullToRefreshListView.onRefreshComplete();
            changeGagButton();
            // An empty member list leaves the previous title in place.
            if (!model.members.isEmpty()) {
                if (TextUtils.isEmpty(roomName)){
                    headerView.setTitle(getString(R.string.self_manger_meber_count,model.members.size()));
                }else{
                    headerView.setTitle(roomName+getString(R.string.self_manger_meber_count,model.members.size()));
                }
            }
            // isManger here reflects the current user's entry found by refreshAllMember, if there
            // was one.
            if(!isManger){
                btn_control_gag.setVisibility(View.GONE);
            }else{
                btn_control_gag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a managers-first copy of the list, keeping each group's order: [A, B(manager), C]
     * becomes [B, A, C]. With a model it replaces the cache with the model's members; with null it
     * rebuilds from the cache, which lets cancel undo a search. Either way the current user's
     * manager flag is refreshed. The result goes to loadOnlineMembers on the online tab, or
     * straight to the adapter otherwise.
     */
    private void refreshAllMember(MemberMangerModel model){
        List<ChatRoomMemberInfo> members = new ArrayList<ChatRoomMemberInfo>();
        if (model != null){
            if (memberMangerModel == null){
                memberMangerModel = new MemberMangerModel();
            }
            memberMangerModel.members.clear();
            for (ChatRoomMemberInfo member : model.members) {
                if (User.getUid().equals(member.getPatientid())){
                    isManger = member.isMangger();
                }
                memberMangerModel.members.add(member);
                if (member.isMangger()){
                    members.add(member);
                }
            }
            for (ChatRoomMemberInfo member : model.members) {
                if (!member.isMangger()){
                    members.add(member);
                }
            }
        }else{
            // The null path needs memberMangerModel to exist; tv_cancle only calls it after that
            // check.
            for (ChatRoomMemberInfo member : memberMangerModel.members) {
                if (User.getUid().equals(member.getPatientid())){
                    isManger = member.isMangger();
                }
                if (member.isMangger()){
                    members.add(member);
                }
            }
            for (ChatRoomMemberInfo member : memberMangerModel.members) {
                if (!member.isMangger()){
                    members.add(member);
                }
            }
        }

        if (isOnline){
            allMemberList = members;
            loadOnlineMembers();
        }else{
            memberMangerAdapter.setChatRoomMemberList(members);
        }

    }

    /**
     * Filters only what the adapter currently shows, so successive searches narrow the list.
     * Matching is a case-sensitive substring test on the alias, and entries with no alias never
     * match. Managers go first: searching "an" in [Dan, Ann(manager)] gives [Ann, Dan].
     */
    private void search(){
        String searchString = et_search.getText().toString();
        if (TextUtils.isEmpty(searchString)){
            DialogUtil.showToast(this,R.string.search_cheak_empty);
        }else{
            MemberMangerModel model = new MemberMangerModel();
            model.isSuccess = true;
            for (ChatRoomMemberInfo member : memberMangerAdapter.getList()) {
                String nickName = member.getPatientalias();
                if (!TextUtils.isEmpty(nickName) && nickName.contains(searchString) && member.isMangger()){
                    model.members.add(member);
                }
            }
            for (ChatRoomMemberInfo member : memberMangerAdapter.getList()) {
                String nickName = member.getPatientalias();
                if (!TextUtils.isEmpty(nickName) && nickName.contains(searchString) && !member.isMangger()){
                    model.members.add(member);
                }
            }
            memberMangerAdapter.setChatRoomMemberList(model.members);
        }
    }

    /**
     * Each call replaces membersReuest, so onDestroy cancels only the latest one.
     */
    private void loadMembers() {
        membersReuest = new ChatRommMembersReuest(instance, roomId);
        membersReuest.execute();
    }

    /**
     * Keeps members of allMemberList whose patient id matches an online account from the NIM
     * query, which asks for at most 200 entries. Matching managers are inserted at the front and
     * others appended, so managers lead but in reverse of the order found: online [M1, U, M2]
     * gives [M2, M1, U].
     */
    private void loadOnlineMembers(){
        memberList.clear();
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembers(id, MemberQueryType.ONLINE_NORMAL, 0, 200)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                        refreshMemberList = new ArrayList<ChatRoomMemberInfo>();
                        // 请求失败时结果为空
                        if (chatRoomMembers != null) {
                            // Each online account is compared with every known member, so a member
                            // listed twice in allMemberList is added twice.
                            for (int j = 0 ; j < chatRoomMembers.size(); j++) {
                                for (int x = 0; x < allMemberList.size(); x++) {
                                    if (chatRoomMembers.get(j).getAccount().equals(allMemberList.get(x).getPatientid())){
                                        if (allMemberList.get(x).isMangger()) {
                                            memberList.add(0,allMemberList.get(x));
                                            refreshMemberList.add(0,allMemberList.get(x));
                                        }else {
                                            memberList.add(allMemberList.get(x));
                                            refreshMemberList.add(allMemberList.get(x));
                                        }
                                    }
                                }
                            }
                        }
                        // After a pull-down the freshly built refreshMemberList is shown; before
                        // that, the memberList field is shown.
                        if (isRefresh){
                            memberMangerAdapter.setChatRoomMemberList(refreshMemberList);
                        }else {
                            memberMangerAdapter.setChatRoomMemberList(memberList);
                        }

                        // 刷新
                        if (pullToRefreshListView != null) {
                            pullToRefreshListView.onRefreshComplete();
                        }
                        memberMangerAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Stores the target and state in static fields for the result handler. It then sends a gag
     * request for roomId through the last initialized instance. memberId "all" targets the whole
     * room, and the state is passed to the server unchanged.
     */
    public static void loadGag(String memberId,String state) {
        MemberMangerActivity.memberId = memberId;
        gagType = state;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomid", roomId);
        params.put("state", state);
        params.put("patientid", memberId);
        gagReuest = new ChatRoomGagReuest(instance, params);
        gagReuest.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later events from reaching this activity, and any pending member and
        // gag requests are cancelled.
        EventBus.getDefault().unregister(this);
        if (membersReuest != null) {
            membersReuest.cancel();
        }
        if (gagReuest != null){
            gagReuest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_controlGag:
                // Ignored until a member list has loaded, since isAllGag lives in
                // memberMangerModel.
                if (memberMangerModel == null){
                   return;
                }
                else{
                    // Sends the opposite of the current room state: "2" when all-gagged, otherwise
                    // "-2".
                    if (memberMangerModel.isAllGag){
                        loadGag("all","2");
                    }else{
                        loadGag("all","-2");
                    }
                }
                break;
            case R.id.ll_edit:
                // Tapping the search bar area focuses the field and opens the keyboard.
                et_search.requestFocus();
                InputMethodManager imm  = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, 0);
                break;
            case R.id.tv_cancle:
                // Cancel restores the full managers-first list from the cache and clears the
                // query.
                if (memberMangerModel != null){
                    refreshAllMember(null);
                }
                et_search.setText("");
                break;
            case R.id.rb_online_member:
                // Reloads so that refreshAllMember filters through loadOnlineMembers again.
                isOnline = true;
                loadMembers();
                break;
            case R.id.rb_all_member:
                // Clears the visible list so online entries do not linger during the reload. With
                // isOnline false, the result skips the online filter.
                isOnline = false;
                memberMangerAdapter.clear();
                memberMangerAdapter.notifyDataSetChanged();
                loadMembers();

                break;
            default:
                break;

        }
    }
}
