/*
 * Single-method contract that supplies the current login name as a string.
 */
package com.evrovik.activity.fragment.i;

public interface IGetLoginName {
    public String getLoginName();
}
