/*
 * Extends BaseModel with a title string and a content string, both null until set.
 */
package com.evrovik.mode;

/**
 * A plain-text notice (get_textx_notice): its title and body.
 */
public class PureTextNoticeModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
