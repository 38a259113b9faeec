package com.evrovik.mode;

public class ChatRoomModel extends BaseModel {

	public String state; // 0 关闭聊天组，1 开启聊天组
	public int peoplecount; // 房间人数
	/**
	 * Boxed Long, so null when no start time was given.
	 */
	public Long starttime; // 开始时间
	//code 1 开启,code -5 长时间未回复已关闭,code -6  今日回复次数已达上限,code -7 已过期,
	//code -8 未获取到开启权限,code -9 未到开始时间
}
