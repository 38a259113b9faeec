/*
 * Carries a list of RecordDetection entries, created empty so callers can add to it without a null
 * check.
 */
package com.evrovik.mode;

import com.evrovik.dao.RecordDetection;

import java.util.ArrayList;
import java.util.List;

public class RecordDetectionModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public List<RecordDetection> detections = new ArrayList<RecordDetection>();
}
