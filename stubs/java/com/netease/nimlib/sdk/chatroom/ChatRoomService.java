// Stand-in for the NetEase IM SDK's ChatRoomService (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rooms of this process: a room is made when first entered and keeps everyone who entered it,
 * in order of first entry. Acts as the account logged in last. Codes: 200 done, 1000 not logged
 * in, 404 no such room or member, 403 sender not in the room, 13004 sender muted.
 */
public class ChatRoomService {
	private final Map<String, Map<String, ChatRoomMember>> rooms = new HashMap<String, Map<String, ChatRoomMember>>();
	private final Map<String, Integer> enterCodes = new HashMap<String, Integer>();

	/**
	 * Puts the acting account in the room (made if new), tells the others it came in, and reports
	 * LOGINED to its room status observers.
	 */
	public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
		String account = NIMClient.getAccount(), roomId = data.getRoomId();
		int code = account == null ? 1000 : TextUtils.isEmpty(roomId) ? 404 : 200;
		enterCodes.put(roomId, code);
		if (code != 200)
			return new AbortableFuture<EnterChatRoomResultData>(code, null);
		Map<String, ChatRoomMember> room = rooms.get(roomId);
		if (room == null)
			rooms.put(roomId, room = new LinkedHashMap<String, ChatRoomMember>());
		ChatRoomMember member = room.get(account);
		if (member == null)
			room.put(account, member = new ChatRoomMember(roomId, account));
		if (!member.isOnline()) {
			member.setOnline(true);
			notice(roomId, account, NotificationType.ChatRoomMemberIn);
		}
		// Only LOGINED is sent; the SDK's room observers also see CONNECTING and LOGINING first.
		NIMClient.notify(ChatRoomServiceObserver.STATUS, account, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
		return new AbortableFuture<EnterChatRoomResultData>(200, new EnterChatRoomResultData(new ChatRoomInfo(roomId), member));
	}

	/**
	 * Takes the acting account out of the room: the others hear it left, its observers UNLOGIN.
	 */
	public synchronized void exitChatRoom(String roomId) {
		String account = NIMClient.getAccount();
		ChatRoomMember member = member(roomId, account);
		if (member != null && member.isOnline()) {
			member.setOnline(false);
			notice(roomId, account, NotificationType.ChatRoomMemberExit);
			NIMClient.notify(ChatRoomServiceObserver.STATUS, account, new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
		}
	}

	/**
	 * The code of the last enterChatRoom for this room, 0 if none.
	 */
	public synchronized int getEnterErrorCode(String roomId) {
		Integer code = enterCodes.get(roomId);
		return code == null ? 0 : code;
	}

	/**
	 * Up to limit members in the room now, in order of first entry. time pages the cloud's lists;
	 * the whole room answers at once here, so it is not used.
	 */
	public synchronized AbortableFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
		List<ChatRoomMember> list = new ArrayList<ChatRoomMember>();
		Map<String, ChatRoomMember> room = rooms.get(roomId);
		// type is not read here; the SDK uses it to pick which member list to fetch.
		if (room != null)
			for (ChatRoomMember m : room.values())
				if (list.size() < limit && m.isOnline())
					list.add(m);
		return new AbortableFuture<List<ChatRoomMember>>(200, list);
	}

	/**
	 * Hands the message to every other account in its room as a received copy; a custom
	 * attachment is rebuilt from its toJson(true) by the registered parser.
	 */
	public synchronized AbortableFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
		// resend is not read here, unlike the SDK, which uses it to mark a retry of a failed
		// message.
		ChatRoomMember from = member(message.getSessionId(), message.getFromAccount());
		int code = from == null || !from.isOnline() ? 403 : from.isMuted() ? 13004 : 200;
		if (code == 200) {
			message.setTime(System.currentTimeMillis());
			MsgAttachment a = message.getAttachment();
			if (message.getMsgType() == MsgTypeEnum.custom)
				a = NIMClient.getService(MsgService.class).parse(a == null ? null : a.toJson(true));
			ChatRoomMessage copy = new ChatRoomMessage(message.getSessionId(), message.getFromAccount(),
					message.getMsgType(), message.getContent(), a);
			copy.setDirect(MsgDirectionEnum.In);
			copy.setTime(message.getTime());
			copy.setRemoteExtension(message.getRemoteExtension());
			copy.setChatRoomMessageExtension(message.getChatRoomMessageExtension());
			deliver(copy);
		}
		return new AbortableFuture<Void>(code, null);
	}

	/**
	 * Mutes (isAdd) or unmutes a member who has entered the room.
	 */
	public synchronized AbortableFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption option) {
		// No role check: any account may mute anyone, where the SDK allows this only to the
		// creator or admins.
		ChatRoomMember member = member(option.getRoomId(), option.getAccount());
		if (member != null)
			member.setMuted(isAdd);
		return new AbortableFuture<ChatRoomMember>(member == null ? 404 : 200, member);
	}

	private ChatRoomMember member(String roomId, String account) {
		Map<String, ChatRoomMember> room = rooms.get(roomId);
		return room == null ? null : room.get(account);
	}

	private void notice(String roomId, String account, NotificationType type) {
		ChatRoomMessage m = new ChatRoomMessage(roomId, account, MsgTypeEnum.notification, null,
				new ChatRoomNotificationAttachment(type, Collections.singletonList(account)));
		m.setDirect(MsgDirectionEnum.In);
		deliver(m);
	}

	private void deliver(ChatRoomMessage m) {
		for (ChatRoomMember to : rooms.get(m.getSessionId()).values())
			if (to.isOnline() && !to.getAccount().equals(m.getFromAccount()))
				NIMClient.notify(ChatRoomServiceObserver.MESSAGES, to.getAccount(), Collections.singletonList(m));
	}
}
