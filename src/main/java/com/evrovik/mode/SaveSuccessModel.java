/*
 * Carries one saveSuccess flag, which defaults to false.
 */
package com.evrovik.mode;

public class SaveSuccessModel extends BaseModel {
    public boolean saveSuccess;
}
