/*
 * onCreateView builds the list, the send and "+" buttons, one button per action, and registers
 * with EventBus. Until init(roomId) runs, every send and action tap is ignored. init binds the
 * actions, subscribes to incoming messages and applies the current mutes. Outgoing text goes
 * through sendMessage, which checks canSend, tags the message and lists it only after the service
 * accepts it. The incoming observer filters by room. Member-list events feed applyMutes and the
 * voice image, and a successful mute request broadcasts a notice. onDestroy undoes the EventBus
 * and observer registrations.
 */
package com.evrovik.activity.fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.R;
import com.evrovik.activity.ConnectActivity;
import com.evrovik.activity.fragment.BaseFragment;
import com.evrovik.activity.fragment.chat.session.action.FileAction;
import com.evrovik.activity.fragment.chat.session.action.SelectPhotoAction;
import com.evrovik.activity.fragment.chat.session.extension.BanndVoiceAttachment;
import com.evrovik.activity.fragment.chat.viewholder.ChatRoomViewHolderFile;
import com.evrovik.activity.fragment.chat.viewholder.ChatRoomViewHolderText;
import com.evrovik.adapter.BaseAdapter;
import com.evrovik.mode.ChatRoomMemberInfo;
import com.evrovik.mode.MemberMangerModel;
import com.evrovik.mode.RequestBanndVoiceModel;
import com.evrovik.util.DialogUtil;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室消息: the room's messages over the input bar (text, and the photo and file actions behind
 * "+"). ConnectActivity calls init once the room is entered, and hands over the results of the
 * actions' pickers. Mutes follow the server's member list: a muted member, or anyone but a manager
 * while the whole room is muted, can't send. After a manager's mute or unmute a mute notice goes
 * to the room, and every member reloads the list.
 */
public class ChatRoomMessageFragment extends BaseFragment implements BaseAction.Sender {

	private String roomId;
	private ListView listView;
	private EditText input;
	private LinearLayout actionBar;
	private MessageAdapter adapter;
	/**
	 * An action's position in this list is the index given to setContainer, and
	 * setInputPanelResult uses the same index to route a picker's result back. Keep the order
	 * stable.
	 */
	private final List<BaseAction> actions = new ArrayList<BaseAction>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_room_message_fragment, container, false);
		NimUIKit.init(mContext);
		listView = (ListView) view.findViewById(R.id.chat_message_list);
		input = (EditText) view.findViewById(R.id.chat_input);
		actionBar = (LinearLayout) view.findViewById(R.id.chat_actions);
		adapter = new MessageAdapter(mContext);
		listView.setAdapter(adapter);
		view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Nothing is sent before init, for empty or blank input, or for a muted user. In
				// the muted case canSend also shows the toast.
				if (roomId != null && text.length() > 0 && canSend()) {
					input.setText("");
					sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text));
				}
			}
		});
		view.findViewById(R.id.chat_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionBar.setVisibility(actionBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		actions.add(new SelectPhotoAction());
		actions.add(new FileAction());
		for (final BaseAction action : actions) {
			TextView button = new TextView(mContext);
			button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
			button.setText(action.getTitleId());
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before init the actions have no container, so a tap is ignored.
					if (roomId != null) {
						action.onClick();
					}
				}
			});
			actionBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// Paired with the unregister in onDestroy. Both onEventMainThread methods are delivered on
		// the main thread.
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Starts the room: messages received from now on are shown.
	 */
	public void init(String roomId) {
		// Must follow onCreateView, because the actions list and the adapter are filled there.
		this.roomId = roomId;
		for (int i = 0; i < actions.size(); i++) {
			actions.get(i).setContainer(getActivity(), roomId, i, this);
		}
		// Registered with true here; onDestroy passes false with the same observer object to stop.
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incoming, true);
		// Uses the member list ConnectActivity already holds. Later lists arrive through the
		// MemberMangerModel event.
		applyMutes(ConnectActivity.chatRoomMembers);
		refreshVoiceImage();
		// A tap on the activity's voice image hands the whole-room mute request to
		// ConnectActivity.banndAllRequest.
		ConnectActivity.getInstants().getBanndVoidImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectActivity.getInstants().banndAllRequest();
			}
		});
	}

	/**
	 * Routes a picker's result to the action whose index makeRequestCode put in the high byte.
	 */
	public void setInputPanelResult(int requestCode, int resultCode, Intent data) {
		// For example, requestCode 0x201 gives index (0x201 >> 8) - 1 = 1, which is FileAction,
		// and that action gets 0x01. A code below 0x100 gives index -1 and is dropped, as is any
		// result other than RESULT_OK.
		int index = (requestCode >> 8) - 1;
		if (resultCode == Activity.RESULT_OK && index >= 0 && index < actions.size()) {
			actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
		}
	}

	/**
	 * Sends as the current user, tagged with the role and nick the member list gives; the message
	 * is listed once the room has taken it.
	 */
	@Override
	public void sendMessage(IMMessage message) {
		// Checked again here because actions reach this method through the Sender given in
		// setContainer, not through the send button.
		if (!canSend()) {
			return;
		}
		final ChatRoomMessage m = (ChatRoomMessage) message;
		// Identity "0" tags the message as creator and "1" as admin. Anything else, including
		// null, tags it as normal.
		String identity = ConnectActivity.getMyIdentity(ConnectActivity.chatRoomMembers, m.getFromAccount());
		Map<String, Object> ext = new HashMap<String, Object>();
		ext.put("type", ("0".equals(identity) ? MemberType.CREATOR : "1".equals(identity) ? MemberType.ADMIN
				: MemberType.NORMAL).getValue());
		m.setRemoteExtension(ext);
		m.getChatRoomMessageExtension().setSenderNick(ConnectActivity.getNikeById(m.getFromAccount()));
		NIMClient.getService(ChatRoomService.class).sendMessage(m, false).setCallback(new RequestCallbackWrapper<Void>() {
			@Override
			public void onResult(int code, Void result, Throwable exception) {
				// Only code 200 lists the message, so the sender's own copy appears after the room
				// accepts it. Code 13004 shows the muted text; any other code shows the generic
				// failure.
				if (code == 200) {
					add(m);
				} else {
					DialogUtil.showToast(mContext, code == 13004 ? R.string.chat_muted : R.string.chat_send_failed);
				}
			}
		});
	}

	private boolean canSend() {
		// && binds tighter than ||, so the user is muted if muted individually, or if the whole
		// room is muted and the user is not a manager. An individually muted manager still cannot
		// send.
		String me = DemoCache.getAccount();
		boolean muted = ConnectActivity.isJINYan(me) || ConnectActivity.BANNDALL_STATE.equals(ConnectActivity.currentState)
				&& !ConnectActivity.isManager(ConnectActivity.chatRoomMembers, me);
		if (muted) {
			DialogUtil.showToast(mContext, R.string.chat_muted);
		}
		return !muted;
	}

	private void add(ChatRoomMessage message) {
		adapter.getList().add(message);
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row after each addition.
		listView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * A mute notice reloads the member list, entries and exits move the online count, the rest
	 * is listed.
	 */
	private final Observer<List<ChatRoomMessage>> incoming = new Observer<List<ChatRoomMessage>>() {
		@Override
		public void onEvent(List<ChatRoomMessage> messages) {
			ConnectActivity activity = ConnectActivity.getInstants();
			for (ChatRoomMessage m : messages) {
				// Messages from other rooms are skipped.
				if (!m.getSessionId().equals(roomId)) {
					continue;
				}
				if (m.getMsgType() == MsgTypeEnum.notification) {
					ChatRoomNotificationAttachment notice = (ChatRoomNotificationAttachment) m.getAttachment();
					boolean in = notice.getType() == NotificationType.ChatRoomMemberIn;
					if (in || notice.getType() == NotificationType.ChatRoomMemberExit
							|| notice.getType() == NotificationType.ChatRoomMemberKicked) {
						// For example, an entry notice with two targets adds 2, and an exit or
						// kick with one target subtracts 1.
						ConnectActivity.online_people_count += in ? notice.getTargets().size() : -notice.getTargets().size();
						activity.setCount();
					}
					// Only entries reload the member list, so a newcomer's role and mute flag
					// become known.
					if (in) {
						activity.getChatRoomMembers();
					}
				} else if (m.getAttachment() instanceof BanndVoiceAttachment) {
					activity.getChatRoomMembers();
				} else if (m.getMsgType() != MsgTypeEnum.custom) {
					add(m);
				}
			}
		}
	};

	/**
	 * The chat service refuses messages from the members the server lists as muted.
	 */
	private void applyMutes(List<ChatRoomMemberInfo> members) {
		// Each member's isgag flag is pushed both ways, so a fresh list also lifts mutes that no
		// longer apply.
		for (ChatRoomMemberInfo member : members) {
			NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(member.isgag(),
					new MemberOption(roomId, member.getPatientid()));
		}
	}

	private void refreshVoiceImage() {
		// BANND_VOICE is shown while the room state equals BANNDALL_STATE; otherwise VOICE is
		// shown.
		ConnectActivity.setBanndVoidImage(ConnectActivity.BANNDALL_STATE.equals(ConnectActivity.currentState)
				? ConnectActivity.BANND_VOICE : ConnectActivity.VOICE);
	}

	public void onEventMainThread(MemberMangerModel model) {
		// Ignored before init, since the member options need roomId.
		if (roomId != null && model.isSuccess) {
			applyMutes(model.members);
			// ConnectActivity takes the new list in its own handler of this event: read it after.
			listView.post(new Runnable() {
				@Override
				public void run() {
					refreshVoiceImage();
				}
			});
		}
	}

	/**
	 * A mute or unmute went through: reload the list here and send the notice.
	 */
	public void onEventMainThread(RequestBanndVoiceModel model) {
		if (roomId != null && model.isSuccess) {
			ConnectActivity.getInstants().getChatRoomMembers();
			JSONObject data = new JSONObject();
			// The notice carries only the new state, or null when the model has no info. Receivers
			// react to its arrival by reloading the member list.
			data.put("mute", model.info != null ? model.info.getState() : null);
			final String json = data.toJSONString();
			NIMClient.getService(ChatRoomService.class).sendMessage(
					ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, new MsgAttachment() {
						@Override
						public String toJson(boolean send) {
							return json;
						}
					}), false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Passing false with the same observer object stops delivery registered in init.
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incoming, false);
	}

	/**
	 * Text messages use ChatRoomViewHolderText rows and every other listed type uses
	 * ChatRoomViewHolderFile rows. getViewTypeCount must stay 2 to match getItemViewType.
	 */
	private static class MessageAdapter extends BaseAdapter<ChatRoomMessage, MsgViewHolderBase> {

		MessageAdapter(Context context) {
			super(context);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getMsgType() == MsgTypeEnum.text ? 0 : 1;
		}

		@Override
		protected View createView(int position, View convertView, ViewGroup parent) {
			// Called only for a missing convertView. Rows are reused only within the same view
			// type, so the tagged holder always matches the message kind.
			MsgViewHolderBase holder = getItemViewType(position) == 0 ? new ChatRoomViewHolderText()
					: new ChatRoomViewHolderFile();
			View view = holder.getView(mContext, parent);
			view.setTag(holder);
			return view;
		}

		@Override
		protected void fillView(int position, ChatRoomMessage item, MsgViewHolderBase holder) {
			holder.refresh(item);
		}

	}

}
