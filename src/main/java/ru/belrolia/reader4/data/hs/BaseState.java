package ru.belrolia.reader4.data.hs;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/** The base state (handshake answer): the server values by numeric key, the session, GDPR and the feeds. */
public class BaseState {
    @SerializedName("session_key")
    public String sessionKey;
    @SerializedName("config")
    public Map<String, String> config;
    @SerializedName("gdpr")
    public GdprInfo gdpr;
    @SerializedName("sections")
    public List<Section> sections;
}
