// Stand-in for the Disney ID sign-in SDK's error type: no sign-in service exists here.
package com.disney.id.android;

/**
 * Error reported by the sign-in session.
 */
public class DIDException extends Exception {
}
