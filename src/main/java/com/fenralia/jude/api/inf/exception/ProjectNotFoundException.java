package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when no project is open, or the project file to open is not found.
 */
public class ProjectNotFoundException extends Exception {
}
