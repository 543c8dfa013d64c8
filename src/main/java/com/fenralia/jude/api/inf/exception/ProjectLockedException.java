package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when the project file is locked by another user.
 */
public class ProjectLockedException extends Exception {
}
