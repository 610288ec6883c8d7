package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad request; it carries nothing. */
public class AdRequest {

    /** The SDK's error code for a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Stand-in for the request's builder. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
