/*
 * Holds one snapshot of a download's progress (a percentage, the bytes received so far and the
 * total bytes) and makes it Parcelable so it can be passed between Android components.
 */
package com.daltenor.mechat.update;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {

    private int percent;
    private long soFarBytes;
    private long totalBytes;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, long, long) must match the read order in the Parcel constructor,
        // because a Parcel is read back in sequence with no field names.
        dest.writeInt(this.percent);
        dest.writeLong(this.soFarBytes);
        dest.writeLong(this.totalBytes);
    }

    public Download() {
    }


    protected Download(Parcel in) {
        this.percent = in.readInt();
        this.soFarBytes = in.readLong();
        this.totalBytes = in.readLong();
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild Download objects from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {


        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source);
        }


        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
