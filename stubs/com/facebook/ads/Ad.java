package com.facebook.ads;

/** Stand-in for the audience network SDK's ad. */
public interface Ad {
}
