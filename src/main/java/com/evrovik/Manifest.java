package com.evrovik;

/**
 * Permission name strings. The last two are custom permissions under the com.evrovik prefix.
 */
public final class Manifest {
  public static final class permission {
    public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    public static final String JPUSH_MESSAGE="com.evrovik.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG="com.evrovik.permission.RECEIVE_MSG";
  }
}
