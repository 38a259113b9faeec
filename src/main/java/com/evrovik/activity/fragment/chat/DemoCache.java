/*
 * Keeps the chat account in one static field shared across screens. It is null until setAccount
 * runs, and canSend reads it to find the sender.
 */
package com.evrovik.activity.fragment.chat;

/**
 * The account logged in to the chat service for the room screens.
 */
public class DemoCache {

	private static String account;

	public static String getAccount() {
		return account;
	}

	public static void setAccount(String account) {
		DemoCache.account = account;
	}

}
