// Stand-in for the JPush SDK's TagAliasCallback (not served): result of setting alias and tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/**
	 * code 0 means success.
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
