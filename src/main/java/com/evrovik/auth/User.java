/*
 * Static access to the logged-in user's stored profile values, read through a PUtil instance bound
 * to the application context. Missing values fall back to "", null or 0. getToken builds a request
 * token from the user id and the current time. It also records that time in timestamp so callers
 * can send the two together.
 */
package com.evrovik.auth;

import com.evrovik.EvroVikApplication;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;

public class User
{
    private static PUtil putil;
    private static long timestamp;
    private static String token;
    static {
        // Runs on first use of User, so EvroVikApplication.getContext() must already return a
        // context by then.
        putil = PUtil.getInstance(EvroVikApplication.getContext());
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long timestamp) {
        User.timestamp = timestamp;
    }


    public static String getUid()
    {
        // Defaults to "" rather than null, which is what Auth.isLogined tests for.
        return putil.getString("userId", "");
    }

    public static String getName()
    {
        return putil.getString("loginName", null);
    }

    public static String getPassword()
    {
        return putil.getString("loginPassword", null);
    }

    public static String getNickName()
    {
        return putil.getString("nickname", null);
    }

    public static int getHight()
    {
        return putil.getInt("height", 0);
    }

    public static String getSex()
    {
        return putil.getString("sex", null);
    }

    public static int getAge()
    {
        return putil.getInt("age", 0);
    }

    public static boolean isCopd()
    {
        return false;
    }

    public static String getToken()
    {
        String userID = getUid();
        // Set on every call, even when no id is stored, so getTimestamp always returns the time of
        // the latest getToken call.
        timestamp = System.currentTimeMillis();
        if (!StringUtil.isNullOrEmpty(userID)) {
            // Takes the last 8 characters, so the id must be at least 8 long. For example, id
            // "a1b2c3d4e5" (length 10) gives substring(2, 10) = "b2c3d4e5".
            String subUid = userID.substring(userID.length() - 8, userID.length());
            try {
                token = Util.md5(userID + "+" + subUid + "+" + timestamp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no stored id the static token is left unchanged, so this returns whatever an
        // earlier call produced, or null.
        return token;
    }



}
