package ru.belrolia.reader4.util.network;

/** The answer of a request: its HTTP code (0 when no answer came) and its body. */
public class NetworkResult {
    public final int responseCode;
    public final String result;

    public NetworkResult(int responseCode, String result) {
        this.responseCode = responseCode;
        this.result = result;
    }
}
