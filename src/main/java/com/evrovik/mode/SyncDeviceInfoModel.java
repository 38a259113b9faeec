/*
 * Holds a time string and two integer counts, surpluscount and monthusecount. Each has a plain
 * getter and setter with no checks, so the counts start at 0 and the time at null.
 */
package com.evrovik.mode;

import java.io.Serializable;

public class SyncDeviceInfoModel extends BaseModel implements Serializable{

    private String time;
    private int surpluscount;
    private int monthusecount;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSurpluscount() {
        return surpluscount;
    }

    public void setSurpluscount(int surpluscount) {
        this.surpluscount = surpluscount;
    }

    public int getMonthusecount() {
        return monthusecount;
    }

    public void setMonthusecount(int monthusecount) {
        this.monthusecount = monthusecount;
    }
}
