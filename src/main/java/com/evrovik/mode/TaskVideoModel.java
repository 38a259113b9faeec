/*
 * Carries a count and a TaskVideo list starting empty; the count is stored separately, not taken
 * from the list size.
 */
package com.evrovik.mode;

import com.evrovik.dao.TaskVideo;

import java.util.ArrayList;
import java.util.List;

public class TaskVideoModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public int count;
    public List<TaskVideo> taskVideos = new ArrayList<TaskVideo>();
}
