/*
 * Stores one UserInfoModel under the key "userInfo" in an ACache opened with the same tag.
 */
package com.evrovik.cache;

import android.content.Context;

import com.evrovik.mode.UserInfoModel;

public class UserInfoCache extends BaseCache<UserInfoModel> {

    private String key = "userInfo";

    public UserInfoCache(Context context) {
        super(context, "userInfo");
    }

    @Override
    public void save(UserInfoModel model) {
        aCache.put(key, model);
    }

    @Override
    public UserInfoModel get() {
        // The cast assumes only a UserInfoModel was ever put under this key.
        return (UserInfoModel) aCache.getAsObject(key);
    }

}
