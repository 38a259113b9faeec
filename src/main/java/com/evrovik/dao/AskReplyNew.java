/*
 * Holds the server reply page of one question as plain public fields that Gson fills by name. The
 * outer model carries the envelope, DataEntity holds the asker's post, and its nested lists hold
 * the doctors asked and the replies, kept in the order the JSON gives them.
 */
package com.evrovik.dao;

import com.evrovik.mode.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The reply page of a question, read whole by Gson, so the field names are the JSON keys:
 * {code,msg,data{pImageUrl,username,createtime,content,images[],doctors[],list[]}}. isSuccess is
 * set by the request, not by the JSON.
 */
public class AskReplyNew extends BaseModel {

	private static final long serialVersionUID = 1L;

	public DataEntity data;

	/** The question itself, the doctors it asks and its replies. */
	public static class DataEntity implements Serializable {
		public String pImageUrl;
		public String username;
		public String createtime;
		public String content;
		/**
		 * Image addresses of the question; Gson leaves this null when the key is absent, so check
		 * it before iterating.
		 */
		public List<String> images;
		public List<DoctorsEntity> doctors;
		public List<ListEntity> list;

		public static class DoctorsEntity implements Serializable {
			public long id;
			public String nickname;
			public String pimageurl;
			public String usercode;
		}

		/** One reply; toUsername stays "" unless it answers another reply. */
		public static class ListEntity implements Serializable {
			public long id;
			public String usercode;
			public String username;
			public String pImageUrl;
			public String sex;
			public String type;
			public String content;
			public String toUsername = "";
		}
	}
}
