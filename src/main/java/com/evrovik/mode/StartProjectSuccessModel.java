/*
 * Adds no fields; it only gives BaseModel a distinct type.
 */
package com.evrovik.mode;

public class StartProjectSuccessModel extends BaseModel {
}
