/*
 * Parcelable description of one sync job: the handler class to run, an integer argument and an
 * optional Bundle of parameters. It travels as the clazz extra that SyncDataService reads in
 * onStartCommand. writeToParcel and the Parcel constructor must therefore write and read the
 * fields in the same order.
 */
package com.zenrovel.topden.task.sync;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SyncRequest implements Parcelable {

    private Class syncClazz;
    public int arg1;
    private Bundle params;

    public SyncRequest(Class syncClazz) {
        this.syncClazz = syncClazz;
    }

    public int getArg1() {
        return arg1;
    }

    public Bundle getParams() {
        return params;
    }

    public Class getSyncClazz() {
        return syncClazz;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void setSyncClazz(Class syncClazz) {
        this.syncClazz = syncClazz;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is class, then arg1, then params, matching the Parcel constructor; the Class
        // goes through writeSerializable.
        dest.writeSerializable(this.syncClazz);
        dest.writeInt(this.arg1);
        dest.writeBundle(this.params);
    }

    protected SyncRequest(Parcel in) {
        this.syncClazz = (Class) in.readSerializable();
        this.arg1 = in.readInt();
        // A params bundle written as null is read back as null.
        this.params = in.readBundle();
    }

    public static final Creator<SyncRequest> CREATOR = new Creator<SyncRequest>() {
        @Override
        public SyncRequest createFromParcel(Parcel in) {
            return new SyncRequest(in);
        }

        @Override
        public SyncRequest[] newArray(int size) {
            return new SyncRequest[size];
        }
    };

}
