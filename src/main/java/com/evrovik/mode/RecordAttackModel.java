/*
 * Carries a list of RecordAttack entries, starting empty, and a position that stays -1 until set.
 */
package com.evrovik.mode;

import com.evrovik.dao.RecordAttack;

import java.util.ArrayList;
import java.util.List;

public class RecordAttackModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public List<RecordAttack> attacks = new ArrayList<RecordAttack>();
    public int position = -1;
}
