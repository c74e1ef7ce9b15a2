package com.facebook;

/** Stand-in for the Facebook SDK 3.x error type (a sign-in service). */
public class FacebookException extends RuntimeException {
}
