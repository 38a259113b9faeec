/*
 * Holds a position that stays -1 until set and an inner non-static Data, created eagerly, pairing
 * a count with a Vaccine list.
 */
package com.evrovik.mode;

import com.evrovik.dao.Vaccine;

import java.util.ArrayList;
import java.util.List;

public class VaccineModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public int position = -1;
    public Data data = new Data();

    public class Data {
        public int count;

        public List<Vaccine> vaccines = new ArrayList<Vaccine>();
    }
}
