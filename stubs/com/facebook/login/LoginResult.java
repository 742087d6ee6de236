package com.facebook.login;

/** Stand-in for a login's result; the new token is AccessToken's current one. */
public class LoginResult {
}
