package ru.belrolia.reader4.data.hs;

import com.google.gson.annotations.SerializedName;

/** The version of the privacy terms the base state announces. */
public class GdprInfo implements java.io.Serializable {
    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }
}
