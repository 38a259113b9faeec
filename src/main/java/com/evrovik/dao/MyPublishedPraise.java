package com.evrovik.dao;

/**
 * A praise of one of the user's own posts; the same fields as a circle praise, in its
 * own table.
 */
public class MyPublishedPraise extends CirclePraise {
}
