package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad request; it carries nothing. */
public class c_2 {

    /** Stand-in for the request's builder. */
    public static class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
