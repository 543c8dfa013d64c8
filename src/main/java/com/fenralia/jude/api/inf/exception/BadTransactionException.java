package com.fenralia.jude.api.inf.exception;

/**
 * Thrown when a transaction is begun, ended or aborted out of order, or cannot be run. Unchecked,
 * as TransactionManager's callers may not declare it.
 */
public class BadTransactionException extends RuntimeException {
}
