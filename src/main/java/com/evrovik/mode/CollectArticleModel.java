/*
 * Adds no fields and carries only the status inherited from BaseModel.
 */
package com.evrovik.mode;

public class CollectArticleModel extends BaseModel {
}
