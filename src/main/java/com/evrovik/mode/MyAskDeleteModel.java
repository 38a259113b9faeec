/*
 * Empty BaseModel subclass that adds no state of its own.
 */
package com.evrovik.mode;

public class MyAskDeleteModel extends BaseModel {
}
