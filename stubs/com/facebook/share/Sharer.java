package com.facebook.share;

/** Stand-in for Facebook's sharer: its result carries nothing the app reads. */
public interface Sharer {
    final class Result {
    }
}
