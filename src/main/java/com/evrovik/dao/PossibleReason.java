/*
 * Carries one possible cause that can be ticked in a list, and it can pass between Android
 * components as a Parcelable. writeToParcel writes more, inducement, inducementcode and isChecked
 * in that order. The Parcel constructor reads them back in the same order, so the two must change
 * together. CREATOR is what Android calls to rebuild instances from a Parcel.
 */
package com.evrovik.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 病因
 *
 */
public class PossibleReason implements Parcelable, Comparable<PossibleReason> {

    public void setMore(int more) {
        this.more = more;
    }

    public void setInducement(String inducement) {
        this.inducement = inducement;
    }


    public void setInducementcode(int inducementcode) {
        this.inducementcode = inducementcode;
    }


    private int more;
    private String inducement;
    private int inducementcode;
    /**
     * Public and set directly by callers rather than through accessors. It crosses the parcel as
     * one byte, 1 for true and 0 for false.
     */
    public boolean isChecked;



    // getters ...
    public int getMore() {
        return more;
    }

    public String getInducement() {
        return inducement;
    }

    public int getInducementcode() {
        return inducementcode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.more);
        dest.writeString(this.inducement);
        dest.writeInt(this.inducementcode);
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);

    }

    public PossibleReason() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, since a parcel has no field names. Reading
     * inducement before more would shift every later value.
     */
    protected PossibleReason(Parcel in) {
        this.more = in.readInt();
        this.inducement = in.readString();
        this.inducementcode = in.readInt();
        this.isChecked = in.readByte() != 0;

    }

    public static final Creator<PossibleReason> CREATOR = new Creator<PossibleReason>() {
        public PossibleReason createFromParcel(Parcel source) {
            return new PossibleReason(source);
        }

        // Returns an array of the given size filled with nulls, as Parcelable.Creator expects.
        public PossibleReason[] newArray(int size) {
            return new PossibleReason[size];
        }
    };

    @Override
    public int compareTo(PossibleReason another) {
        return ( another.getInducement().equals(this.getInducement())
                &&  another.getInducementcode() == this.getInducementcode()
                &&  another.getMore() == this.getMore()
                &&  another.isChecked == isChecked
                )  ? 1 :0;
    }

}
