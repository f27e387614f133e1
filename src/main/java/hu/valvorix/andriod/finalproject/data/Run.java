/*
 * Carries one run's duration in milliseconds, distance in metres, title, owner key and run id. The
 * database fills it through the no-argument constructor and the setters, screens pass it in an
 * Intent as a Parcelable, and toString is the text a list row shows.
 */
package hu.valvorix.andriod.finalproject.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One finished run, stored under users/<uid>/runs/<runId>. The runId is the start time in ms.
 */
public class Run implements Parcelable {

    /**
     * In milliseconds; toString and the tests divide by 1000 to get seconds.
     */
    private long totalTime;
    private float distanceInMeters;
    private String title;
    private String uid;
    private String runId;

    // needed by the database to read a Run back
    public Run() {
    }

    public Run(long totalTime, float distanceInMeters, String title, String uid, String runId) {
        this.totalTime = totalTime;
        this.distanceInMeters = distanceInMeters;
        this.title = title;
        this.uid = uid;
        this.runId = runId;
    }

    /**
     * This must read in exactly the order writeToParcel writes: long, float, then title, uid and
     * runId. That order must also match the five-argument constructor's parameters, so changing
     * only one side scrambles the fields.
     */
    protected Run(Parcel in) {
        this(in.readLong(), in.readFloat(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Run> CREATOR = new Creator<Run>() {
        @Override
        public Run createFromParcel(Parcel in) {
            return new Run(in);
        }

        @Override
        public Run[] newArray(int size) {
            return new Run[size];
        }
    };

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public float getDistanceInMeters() {
        return distanceInMeters;
    }

    public void setDistanceInMeters(float distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalTime);
        dest.writeFloat(distanceInMeters);
        dest.writeString(title);
        dest.writeString(uid);
        dest.writeString(runId);
    }

    @Override
    public String toString() {
        // Uses 1609 m to a mile and whole seconds, e.g. 1609 m and 59999 ms give "1.00 mi in 59 s"
        // because integer division drops the fraction; Locale.US keeps a dot as the decimal mark.
        return String.format(Locale.US, "%s: %.2f mi in %d s", title, distanceInMeters / 1609.0F,
                totalTime / 1000);
    }
}
