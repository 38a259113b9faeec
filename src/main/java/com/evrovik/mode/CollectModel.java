package com.evrovik.mode;

public class CollectModel extends BaseModel {

	public int toDelete;

	public int position;// position

	/**
	 * Text code, so compare with equals against "1" to "5".
	 */
	public String type;// type of content ：1：文章，2科普，3大咖说，4资讯;5投票

	/** cms文件id */
	public long cmsid;
}
