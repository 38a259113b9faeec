/*
 * Single-method contract that supplies the current identify code as a string.
 */
package com.evrovik.activity.fragment.i;

public  interface IGetIdentifyCode {
    public String getIdentifyCode();
}
