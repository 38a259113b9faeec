/*
 * Carries a code, a msg string and one UpLoadVideo, none given initial values.
 */
package com.evrovik.mode;

import com.evrovik.dao.UpLoadVideo;

public class UpLoadVideoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int code;
    public String msg;
    public UpLoadVideo upLoadVideo;
}
