package com.evrovik.dao;

/**
 * A comment on one of the user's own posts; the same fields as a circle comment, in its
 * own table.
 */
public class MyPublishedComment extends CircleComment {
}
