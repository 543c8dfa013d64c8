package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when the project file was written by a version this one cannot read.
 */
public class NonCompatibleException extends Exception {
}
