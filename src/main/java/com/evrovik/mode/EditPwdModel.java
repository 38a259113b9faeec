/*
 * Empty BaseModel subclass that declares no fields or methods of its own.
 */
package com.evrovik.mode;

public class EditPwdModel extends BaseModel {

}
