/*
 * Lists ChatRoomMemberInfo entries; isAllGag starts true until a caller clears it.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class MemberMangerModel extends BaseModel {
	public List<ChatRoomMemberInfo> members = new ArrayList<ChatRoomMemberInfo>();
	public boolean isAllGag = true;
}
