package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when a transaction is begun, ended or aborted out of order, or cannot be run.
 */
public class BadTransactionException extends Exception {
}
