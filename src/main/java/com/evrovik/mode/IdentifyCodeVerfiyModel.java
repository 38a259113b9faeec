/*
 * Empty BaseModel subclass that declares no fields or methods.
 */
package com.evrovik.mode;

public class IdentifyCodeVerfiyModel extends BaseModel{
}
