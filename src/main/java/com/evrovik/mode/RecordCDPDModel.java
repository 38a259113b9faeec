/*
 * Wraps a single CopdDirary that is created up front, so it starts non-null.
 */
package com.evrovik.mode;

import com.evrovik.dao.CopdDirary;

public class RecordCDPDModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public CopdDirary copdDirary = new CopdDirary();
}
