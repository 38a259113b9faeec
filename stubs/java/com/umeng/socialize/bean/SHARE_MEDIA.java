// Stand-in for the Umeng social-share SDK's SHARE_MEDIA (not served): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only five of the SDK enum's share targets; the real enum also lists SMS, EMAIL and many
	 * more.
	 */
	SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
