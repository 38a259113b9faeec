// Stand-in for the NetEase IM SDK's NIMClient (its cloud can't be had): an in-process chat service.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Entry to the in-process chat service that stands in for the maker's cloud. Every account logged
 * in within this process shares one set of rooms (ChatRoomService), so users in one room see each
 * other's messages. The account logged in last is the one that acts; an observer hears only the
 * events of the account that was acting when it registered. Callbacks and events run on the main
 * thread.
 */
public class NIMClient {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private static final LinkedList<String> accounts = new LinkedList<String>();
	private static final Map<String, List<Object[]>> observers = new HashMap<String, List<Object[]>>();

	/**
	 * One instance per service class for the whole process.
	 */
	public static synchronized <T> T getService(Class<T> clazz) {
		// Builds the class itself by reflection, where the SDK hands back its own implementation
		// of each service interface.
		Object service = services.get(clazz);
		if (service == null) {
			try {
				service = clazz.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(clazz.getName(), e);
			}
			services.put(clazz, service);
		}
		return clazz.cast(service);
	}

	/**
	 * Only UNLOGIN or LOGINED here; the SDK also reports states such as CONNECTING, LOGINING and
	 * NET_BROKEN.
	 */
	public static synchronized StatusCode getStatus() {
		return accounts.isEmpty() ? StatusCode.UNLOGIN : StatusCode.LOGINED;
	}

	/**
	 * The account acting now, or null when nobody is logged in.
	 */
	public static synchronized String getAccount() {
		return accounts.peekLast();
	}

	/**
	 * Makes account the acting one (in) or logs it out; the one logged in before it acts again.
	 */
	public static synchronized void setLogin(String account, boolean in) {
		accounts.remove(account);
		if (in)
			accounts.add(account);
	}

	/**
	 * Adds an observer of event for the acting account, or removes it.
	 */
	public static synchronized void observe(String event, Observer<?> observer, boolean register) {
		List<Object[]> list = observers.get(event);
		if (list == null)
			observers.put(event, list = new ArrayList<Object[]>());
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i)[1] == observer)
				list.remove(i);
		if (register && observer != null)
			list.add(new Object[] { getAccount(), observer });
	}

	/**
	 * Hands data to the observers of event that account registered, on the main thread.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void notify(String event, String account, final Object data) {
		List<Object[]> list = observers.get(event);
		if (list == null)
			return;
		for (final Object[] o : list)
			if (account.equals(o[0]))
				post(() -> ((Observer<Object>) o[1]).onEvent(data));
	}

	public static void post(Runnable r) {
		MAIN.post(r);
	}
}
