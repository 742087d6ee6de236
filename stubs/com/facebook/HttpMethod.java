package com.facebook;

/** Stand-in for Facebook's Graph request methods. */
public enum HttpMethod {
    GET, POST, DELETE
}
