package com.facebook.ads;

/** Stand-in for the audience network SDK's ad error. */
public class c_2 {

    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Ad error: " + message;
    }
}
