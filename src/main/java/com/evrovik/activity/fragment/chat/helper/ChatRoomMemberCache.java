/*
 * Keeps a single shared map from room id to the current user's ChatRoomMember. saveMyMember
 * replaces any earlier entry for the same room, and clearRoomCache drops it.
 */
package com.evrovik.activity.fragment.chat.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's own membership of each room entered, by room id.
 */
public class ChatRoomMemberCache {

	private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

	/**
	 * Keyed by the member's own getRoomId, so there is at most one entry per room.
	 */
	private final Map<String, ChatRoomMember> myMembers = new HashMap<String, ChatRoomMember>();

	public static ChatRoomMemberCache getInstance() {
		return instance;
	}

	public void saveMyMember(ChatRoomMember member) {
		myMembers.put(member.getRoomId(), member);
	}

	public void clearRoomCache(String roomId) {
		myMembers.remove(roomId);
	}

}
