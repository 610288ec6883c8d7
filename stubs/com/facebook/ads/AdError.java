package com.facebook.ads;

/** Stand-in for the audience network SDK's ad error. */
public class AdError {
}
