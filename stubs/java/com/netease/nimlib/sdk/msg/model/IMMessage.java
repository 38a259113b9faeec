// Stand-in for the NetEase IM SDK's IMMessage (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Much smaller than the NIM SDK's IMMessage, which also has getUuid and getStatus among many other
 * methods.
 */
public interface IMMessage extends Serializable {
	/**
	 * The room id for a chat room message.
	 */
	String getSessionId();

	String getFromAccount();

	MsgTypeEnum getMsgType();

	String getContent();

	MsgAttachment getAttachment();

	MsgDirectionEnum getDirect();

	void setDirect(MsgDirectionEnum direct);

	long getTime();

	Map<String, Object> getRemoteExtension();

	void setRemoteExtension(Map<String, Object> extension);
}
