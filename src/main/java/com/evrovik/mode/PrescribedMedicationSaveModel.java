/*
 * Empty BaseModel subclass with no members of its own.
 */
package com.evrovik.mode;

public class PrescribedMedicationSaveModel extends BaseModel {
}
