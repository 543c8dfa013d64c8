package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when no valid licence is found for the API call.
 */
public class LicenseNotFoundException extends Exception {
}
