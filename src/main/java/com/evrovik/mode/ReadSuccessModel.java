/*
 * Carries one status code that stays -1 until assigned.
 */
package com.evrovik.mode;

public class ReadSuccessModel extends BaseModel {
    public int code = -1;
}
