/*
 * Response model for a list of CircleFound posts, with a click position, a from marker defaulting
 * to -1, and a CircleComment kept after a failed submit.
 */
package com.evrovik.mode;

import com.evrovik.dao.CircleComment;
import com.evrovik.dao.CircleFound;

import java.util.ArrayList;
import java.util.List;

public class CircleFoundModel extends BaseModel {

	public List<CircleFound> founds = new ArrayList<CircleFound>();

	/** 标记来自哪里：便于底部返回 */
	public int from = -1;

	public int position;

	public CircleComment comment = new CircleComment();// 提交失败数据

	// 评论成功后发生刷新的不同type 1为添加item，2为改变某个item值，3后台回复
	public int refreshPositionType;

}
