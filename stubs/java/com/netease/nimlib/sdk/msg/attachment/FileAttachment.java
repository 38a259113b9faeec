// Stand-in for the NetEase IM SDK's FileAttachment (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file or image message's file. In-process there is no upload: receivers read the sender's
 * local path.
 */
public class FileAttachment implements MsgAttachment {
	protected String path;
	protected String md5;
	/**
	 * Never set in this stub; the SDK fills it after the upload.
	 */
	protected String url;
	protected long size;
	protected String displayName;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toJson(boolean send) {
		try {
			return new JSONObject().put("path", path).put("md5", md5).put("url", url).put("size", size)
					.put("name", displayName).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
