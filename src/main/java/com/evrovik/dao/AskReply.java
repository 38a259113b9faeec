package com.evrovik.dao;

/**
 * A reply to a circle question; the same fields as a reply to the user's own question, in its
 * own table.
 */
public class AskReply extends MyAskReply {
}
