/*
 * Drives a live class chat screen through a fixed chain: a room-details request by forum id, then
 * the member list, then a chat SDK login, then entry into the chat room. Each backend step answers
 * through an EventBus onEventMainThread handler. Each success starts the next step, and a failure
 * dismisses the progress dialog and shows the message. After entry the activity registers status
 * and kick-out observers, starts the start-time countdown, counts online members and finally
 * initializes the chat fragment. Room id, mute state, member list, mute icon and the activity
 * instance sit in static fields so the static helpers can read them without an instance.
 */
package com.evrovik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.fragment.chat.ChatRoomMessageFragment;
import com.evrovik.activity.fragment.chat.DemoCache;
import com.evrovik.activity.fragment.chat.helper.ChatRoomHelper;
import com.evrovik.activity.fragment.chat.helper.ChatRoomMemberCache;
import com.evrovik.auth.User;
import com.evrovik.mode.ChatRoomMemberInfo;
import com.evrovik.mode.ChatRoomModel;
import com.evrovik.mode.MemberMangerModel;
import com.evrovik.mode.RequestBanndVoiceModel;
import com.evrovik.request.BaseRequest;
import com.evrovik.request.ChatRommEnterReuest;
import com.evrovik.request.ChatRommMembersReuest;
import com.evrovik.request.ChatRoomGagReuest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.MCountDownTimer;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ConnectActivity extends BaseActivity {

    public String roomName;
    /**
     * Overwritten in init from the long extra "roomId" (an absent extra gives "0"). It is later
     * parsed back to a long for the member request and passed to the SDK, the fragment and
     * MemberMangerActivity.
     */
    public static String roomId = "187642";
    public static boolean isAllClick;
    private static String account = "00000000000";
    private static String token = "abcdefg";

    public static final String ROOM_ID = "roomId";
    public static final String STATE = "state";
    /**
     * Values held by currentState: "-2" means the whole room is muted and "2" means normal
     * speaking; banndAllRequest also sends them as the server's state parameter.
     */
    public static final String BANNDALL_STATE = "-2";
    public static final String VOICE_STATE = "2";

    /**
     * First taken from ChatRoomModel.state, then recomputed from isAllGag on every successful
     * member-list response, and flipped by setCurrentState.
     */
    public static String currentState; // 当前状态

    public boolean isAllGag; //是否全员禁言
    public static int baoming_people_count; //报名人数
    /**
     * Static and reset to 0 in init and onDestroy, because enterRoom adds the fetched member count
     * to it instead of assigning it.
     */
    public static int online_people_count;  //在线人数

    public static ConnectActivity instance; //实例

    /**
     * Stays null until the first successful member-list response; getMyIdentity, isJINYan,
     * getNikeById and isHaveAccout all iterate it.
     */
    public static List<ChatRoomMemberInfo> chatRoomMembers; //成员列表 主要判断是否是禁言
    private List<String> uesrList = new java.util.ArrayList<String>();

    public long forumid;

    private AbortableFuture<LoginInfo> loginRequest;
    private AbortableFuture<EnterChatRoomResultData> enterRequest;

    private Button bt_enter_room;
    private Button bt_sendmessage;

    public TextView tv_enroll_people_count;
    public TextView tv_online_count;
    public TextView tv_count_down;

    private TextView tv_message;
    private EditText et_sendmessage;
    private FrameLayout fl_container;
    private HeaderView headerView;

    /**
     * True only until the first member-list response, which is the one that triggers login; later
     * responses just refresh the member and mute data.
     */
    public boolean isEnterConnActivity = true;//检查是否是ConnActivity启动后的请求

    /**
     * Taken from the room's starttime and used as the countdown length in milliseconds;
     * countDownTime is the copy that each tick decreases.
     */
    public long startTime;  //直播开始时间
    public long countDownTime;   //倒计时时长
    private ChatRoomMessageFragment chatRoomMessageFragment;
    private ChatRoomInfo roomInfo;

    private BaseRequest getChatRommMember;
    private BaseRequest enterRoomRequest;

    /**
     * Static so the static setBanndVoidImage and visibility helpers can reach it; it is only valid
     * after initView has run.
     */
    private static ImageView banndVoidImage; //全员禁言图标
    /**
     * Codes accepted by setBanndVoidImage: 0 hides the icon, while 1 and 2 pick the muted or
     * speaking drawable for managers.
     */
    public static final int INVISVILE = 0;   //总开关关闭
    public static final int BANND_VOICE = 1;  //禁言
    public static final int VOICE = 2;        //正常

    @Override
    protected int getActivityView() {
        return R.layout.activity_connect;
    }

    @Override
    protected void init() {
        instance = this;
        // Resets the shared static counter before this entry adds its own fetched member count.
        online_people_count = 0;
        Intent intent = getIntent();
        forumid = intent.getLongExtra("forumID", 0);
        roomId = "" + intent.getLongExtra("roomId", 0);
        roomName = intent.getStringExtra("roomName");
        // Registration precedes enterRoomRequest so the onEventMainThread handlers exist before
        // any response arrives.
        EventBus.getDefault().register(this);
        enterRoomRequest();
    }

    @Override
    protected void initView() {
        banndVoidImage = (ImageView) findViewById(R.id.iv_banner_voic);

        headerView = (HeaderView) findViewById(R.id.headerView);
        tv_enroll_people_count = (TextView) findViewById(R.id.tv_enroll_people_count);
        tv_online_count = (TextView) findViewById(R.id.tv_online_count);
        headerView.setTitle(roomName);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
    }

    //接收成员列表数据
    public void onEventMainThread(MemberMangerModel memberMangerModel) {
        // The first response drives the entry flow and clears the flag, so every later member
        // refresh skips the login.
        if (isEnterConnActivity) {
            isEnterConnActivity = false;
            if (memberMangerModel.isSuccess) {
                chatRoomMembers = memberMangerModel.members;
                isAllGag = memberMangerModel.isAllGag;
                if (isAllGag) {
                    currentState = "-2";
                } else {
                    currentState = "2";
                }
                DialogMaker.updateLoadingMessage(Util.UString.getString(R.string.enter_class_ing));
                // Logs in with the user id as both account and token. On success, login chains
                // into enterRoom.
                login(User.getUid(), User.getUid());
                account = User.getUid();
                System.out.println(User.getUid());
            } else {
                // Failure ends the flow here; the dialog opened by enterRoomRequest is closed and
                // the server message is shown.
                DialogMaker.dismissProgressDialog();
                DialogUtil.showToast(this, memberMangerModel.msg);
            }
        } else {
            if (memberMangerModel.isSuccess) {
                chatRoomMembers = memberMangerModel.members;
                isAllGag = memberMangerModel.isAllGag;
                if (isAllGag) {
                    currentState = "-2";
                } else {
                    currentState = "2";
                }
            }

        }

    }


    /**
     * Toggles between the two states. "2" becomes "-2", and anything else, including null, becomes
     * "2".
     */
    public static void setCurrentState() {
        if ("2".equals(currentState)) {
            currentState = BANNDALL_STATE;
        } else {
            currentState = VOICE_STATE;
        }
    }


    //获取聊天室信息
    public void onEventMainThread(ChatRoomModel chatRoomModel) {
        if (chatRoomModel.isSuccess) {
            DialogMaker.updateLoadingMessage(Util.UString.getString(R.string.get_class_info));
            // The member request starts before the room fields are stored; its response arrives
            // later as a MemberMangerModel event.
            getChatRoomMembers();
            baoming_people_count = chatRoomModel.peoplecount;
            currentState = chatRoomModel.state;  //获取初始状态
            // Without a start time, startTime is 0 and countDownTime keeps its earlier value,
            // which is 0 on a fresh instance.
            if (chatRoomModel.starttime == null) {
                startTime = 0;
                tv_count_down.setVisibility(View.VISIBLE);
            } else {
                startTime = chatRoomModel.starttime;
                countDownTime = startTime;
            }
            setCount();
        } else {
            DialogMaker.dismissProgressDialog();
            DialogUtil.showToast(this, chatRoomModel.msg);
        }
    }

    /**
     * Builds small HTML snippets with the count in bold colour and renders them through
     * Html.fromHtml. For example, 12 online gives "在线人数", a line break, then a bold "12" and "人".
     */
    public void setCount() {
        String onlineCount = "在线人数<br><font color='#008098'><b>" + online_people_count + "&nbsp" + "</b></font>人";
        String baomingCount = "报名人数<br><font color='#008098'><b>" + baoming_people_count + "&nbsp" + "</b></font>人";
        tv_enroll_people_count.setText(Html.fromHtml(baomingCount));
        tv_online_count.setText(Html.fromHtml(onlineCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the chat input panel can handle picker results it started through
        // this activity.
        if (chatRoomMessageFragment != null) {
            chatRoomMessageFragment.setInputPanelResult(requestCode, resultCode, data);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 必须现有fragment再init
     */
    private void initMessageFragment() {
        // Polls every 50 ms until the fragment is attached, then waits a further 100 ms before
        // init(roomId), because the fragment must exist before it is initialized.
        chatRoomMessageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment);
        if (chatRoomMessageFragment != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatRoomMessageFragment.init(roomId);
                }
            }, 100L);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMessageFragment();
                }
            }, 50L);
        }
    }

    @Override
    protected void initEvent() {
        // The left button leaves the room. The right button opens member management with the room
        // name, room id and current mute state.
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                exitRoom();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {
                Intent intent = new Intent(ConnectActivity.this, MemberMangerActivity.class);
                intent.putExtra("roomName", roomName);
                intent.putExtra("roomId", roomId);
                intent.putExtra("state", currentState);
                startActivity(intent);
            }

            @Override
            public void onRightNextButtonClick(View v) {
            }

            @Override
            public void onTabSelected(int position) {
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters everything init and enterRoom registered and resets the shared online count.
        // registerObservers(false) removes the three SDK observers.
        EventBus.getDefault().unregister(this);
        online_people_count = 0;
        registerObservers(false);
    }


    public void login(final String account, final String token) {
        // The callback runs only after the async login completes. Success stores the account in
        // DemoCache and then enters the room.
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                DialogMaker.dismissProgressDialog();
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                onLoginDone();
                enterRoom();
            }

            @Override
            public void onFailed(int code) {
                // Codes 302 and 404 are reported as a wrong account or password, and every other
                // code as a generic login failure.
                if (code != 302 && code != 404) {
                    DialogUtil.showToast(ConnectActivity.this, "登录失败");
                } else {
                    DialogUtil.showToast(ConnectActivity.this, "账号或密码错误");
                }
            }

            @Override
            public void onException(Throwable exception) {
                DialogUtil.showToast(ConnectActivity.this, "无效输入");
            }
        });
    }

    /**
     * Returns the most recently initialized instance, which is set in init.
     */
    public static ConnectActivity getInstants() {
        return instance;
    }

    public void getChatRoomMembers() {
        getChatRommMember = new ChatRommMembersReuest(this, Long.parseLong(roomId));
        getChatRommMember.execute();
    }

    public void enterRoomRequest() {
        // The progress dialog ignores outside touches and its cancel listener does nothing; it is
        // closed by onLoginDone or by a failure handler.
        DialogMaker.showProgressDialog(ConnectActivity.this, null, "", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).setCanceledOnTouchOutside(false);
        enterRoomRequest = new ChatRommEnterReuest(this, forumid);
        enterRoomRequest.execute();
    }

    private void onLoginDone() {
        // Shared by the login and room-entry callbacks; it drops the finished login request and
        // closes the progress dialog.
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void saveLoginInfo(final String account, final String token) {

    }

    public void onInit() {
        ChatRoomHelper.init();
    }

    private void enterRoom() {
        // Enters the room whose id init stored. The callback continues the setup chain or ends the
        // activity.
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                onLoginDone();
                // Observers are attached only after a successful entry, matching the
                // registerObservers(false) call in onDestroy.
                registerObservers(true);
                countDown(startTime, 1000, tv_count_down);
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                // Tags the member with the room id before caching it, so ChatRoomMemberCache files
                // it under this room.
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);
                onInit();

                // Fetches up to 200 normal online members starting from time 0 and adds their
                // number to the count. Even a failed fetch with a null list still refreshes the
                // labels and initializes the fragment.
                NIMClient.getService(ChatRoomService.class)
                        .fetchRoomMembers(roomId, MemberQueryType.ONLINE_NORMAL, 0, 200)
                        .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                            @Override
                            public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                                if (chatRoomMembers != null) {
                                    online_people_count = online_people_count + chatRoomMembers.size();
                                }
                                setCount();
                                initMessageFragment(); //初始化聊天fragment
                            }

                        });
            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode="
                        + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();
                // Code 13003 means the user is blacklisted and 404 means the room does not exist;
                // any other code is shown raw.
                if (code == 13003) {
                    Toast.makeText(ConnectActivity.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == 404) {
                    Toast.makeText(ConnectActivity.this, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConnectActivity.this, "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                }

                // Every failure path closes the screen, since the chat cannot work without room
                // entry.
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                Toast.makeText(ConnectActivity.this, "enter chat room exception, e=" + exception.getMessage(),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * The same method attaches or detaches all three observers, depending on register.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userKickobsever, register);
    }

    private Observer<StatusCode> userKickobsever = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            System.out.print("状态" + statusCode);
            // Only a KICKOUT status reacts. The toast shows first and exitRoom runs 500 ms later
            // on a new Handler.
            if (StatusCode.KICKOUT.equals(statusCode)) {
                DialogUtil.showToast(ConnectActivity.this, R.string.kick_off);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitRoom();
                    }
                }, 500);
            }
        }
    };


    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {

            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {

            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
                if (chatRoomMessageFragment != null) {
                }
            } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                if (chatRoomMessageFragment != null) {
                }

                if (NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId) != 415) {

                }
            } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {

            }
        }
    };


    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            int reason = chatRoomKickOutEvent.getReason().getValue();
            // Every kick-out event shows the same black_list toast, then exitRoom runs 500 ms
            // later.
            Toast.makeText(ConnectActivity.this, R.string.black_list, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitRoom();
                }
            }, 500);
        }
    };

    /**
     * Drops this room's cached members before closing the activity.
     */
    public void clearChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finish();
    }

    /**
     * Enters a room separately from the main flow. It only shows a success or failure toast and
     * does not register observers or start the countdown.
     */
    public void enterChartRoom(String roomId) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                DialogUtil.showToast(ConnectActivity.this, Util.UString.getString(R.string.enter_success));
            }

            @Override
            public void onFailed(int i) {
                DialogUtil.showToast(ConnectActivity.this, Util.UString.getString(R.string.enter_fail));
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Returns the matching entry from uesrList itself, which is the same string as account, or ""
     * when it is absent.
     */
    public String getImagUrlByAcctount(String account) {
        for (int i = 0; i < uesrList.size(); i++) {
            if (uesrList.get(i).equals(account)) {
                return uesrList.get(i);
            }
        }
        return "";
    }

    /**
     * Returns the state of the first member whose patient id equals id, or "" when none does. For
     * example, a member with state "1" yields "1", so isManager returns true for that member.
     */
    public static String getMyIdentity(List<ChatRoomMemberInfo> chatRoomMembers, String id) {
        for (int i = 0; i < chatRoomMembers.size(); i++) {
            if (id.equals(chatRoomMembers.get(i).getPatientid())) {
                return chatRoomMembers.get(i).getState();
            }
        }
        return "";
    }


    /**
     * Member state "0" or "1" counts as a manager; any other state, or an id not found, does not.
     */
    public static boolean isManager(List<ChatRoomMemberInfo> chatRoomMembers, String id) {
        String indentify = getMyIdentity(chatRoomMembers, id);
        if (indentify.equals("0") || indentify.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Checks the shared static list, so it depends on a member-list response having arrived; "-2"
     * means the member is muted.
     */
    public static boolean isJINYan(String id) {
        if (getMyIdentity(chatRoomMembers, id).equals("-2")) {
            return true;
        }
        return false;
    }


    /**
     * Managers see the icon in either the muted or the speaking form, while everyone else has it
     * hidden; code 0 hides it for all. The drawable is set even when the icon is hidden.
     */
    public static void setBanndVoidImage(int code) {
        switch (code) {
            case INVISVILE:
                banndVoidImage.setVisibility(View.GONE);
                break;
            case BANND_VOICE:
                if (isManager(chatRoomMembers, User.getUid())) {
                    banndVoidImage.setVisibility(View.VISIBLE);
                } else {
                    banndVoidImage.setVisibility(View.GONE);
                }
                banndVoidImage.setImageResource(R.drawable.bannd_voice_tube);
                break;
            case VOICE:
                if (isManager(chatRoomMembers, User.getUid())) {
                    banndVoidImage.setVisibility(View.VISIBLE);
                } else {
                    banndVoidImage.setVisibility(View.GONE);
                }
                banndVoidImage.setImageResource(R.drawable.voice_tube);
                break;
        }

    }

    public static void setBanndVoiceImageVisible() {
        banndVoidImage.setVisibility(View.VISIBLE);
    }

    public static void setBanndVoiceImageInVisible() {
        banndVoidImage.setVisibility(View.GONE);
    }

    /**
     * Asks the server for the opposite of currentState for patientid "all". For example, "-2"
     * sends "2". currentState itself is not changed here.
     */
    public void banndAllRequest() {
        String state;
        if (BANNDALL_STATE.equals(currentState)) {
            state = VOICE_STATE;
        } else {
            state = BANNDALL_STATE;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("state", state);
        params.put("patientid", "all");
        ChatRoomGagReuest gagReuest = new ChatRoomGagReuest(this, params);
        gagReuest.execute();
    }

    public ImageView getBanndVoidImage() {
        return banndVoidImage;
    }

    public void onEventMainThread(RequestBanndVoiceModel requestBanndVoiceModel) {
    }

    /**
     * Maps a patient id to its alias in the shared member list, or "" when no member matches.
     */
    public static String getNikeById(String accout) {
        for (int i = 0; i < chatRoomMembers.size(); i++) {
            if (chatRoomMembers.get(i).getPatientid().equals(accout)) {
                return chatRoomMembers.get(i).getPatientalias();
            }
        }
        return "";
    }

    /**
     * The timer length comes from the countDownTime field. Each tick subtracts 1000 ms from it and
     * shows the formatted remainder, and the label is hidden when the timer stops.
     */
    public void countDown(final long remainSecond, final long countDownInterval, final TextView tv_count_down) {
        MCountDownTimer mCountDownTimer = new MCountDownTimer(countDownTime, countDownInterval);
        mCountDownTimer.setOnCountDownListener(new MCountDownTimer.OnCountDownListener() {
            @Override
            public void onStop() {
                tv_count_down.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                countDownTime -= 1000;
                String time = formatTime(countDownTime);
                tv_count_down.setText(Html.fromHtml(time));
            }
        });
        mCountDownTimer.start();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and appends only the non-zero
     * units. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second; 3600000 gives only
     * "1小时". Anything under one second leaves just the prefix.
     */
    public String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        sb.append("距离开始时间:&nbsp&nbsp&nbsp");
        if (day > 0) {
            sb.append("<font color='#ff6500'>");
            sb.append(day);
            sb.append("</font>");
            sb.append("天");
        }
        if (hour > 0) {
            sb.append("<font color='#ff6500'>");
            sb.append(hour);
            sb.append("</font>");
            sb.append("小时");
        }
        if (minute > 0) {
            sb.append("<font color='#ff6500'>");
            sb.append(minute);
            sb.append("</font>");
            sb.append("分");
        }
        if (second > 0) {
            sb.append("<font color='#ff6500'>");
            sb.append(second);
            sb.append("</font>");
            sb.append("秒");
        }

        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The super call runs first, then the room is exited and the SDK session logged out.
        exitRoom();
    }

    /**
     * Leaves the chat room, logs the user out and clears the room cache, then finishes the
     * activity.
     */
    private void exitRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        NIMClient.getService(AuthService.class).logout();
        clearChatRoom();
    }

    //判断集合是否都包含在另一个集合中
    public static boolean isHaveAccout(List<String> strings) {
        // Counts how many of the given accounts appear among the member patient ids and returns
        // true only if all of them do. An empty list gives 0 == 0 and returns true. A repeated
        // account is counted once per occurrence.
        int count = 0;
        for (int j = 0; j < strings.size(); j++) {
            String account = strings.get(j);
            for (int i = 0; i < chatRoomMembers.size(); i++) {
                if (chatRoomMembers.get(i).getPatientid().equals(account)) {
                    count++;
                    break;
                }
            }
        }
        if (count == strings.size()) {
            return true;
        } else {
            return false;
        }
    }

}
