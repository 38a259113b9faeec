/*
 * Empty BaseModel subclass that adds no state or behaviour of its own.
 */
package com.evrovik.mode;

public class DrugSaveModel extends BaseModel {
}
