package com.fenralia.jude.api.inf.editor;

/**
 * API view of a TransactionManager.
 */
public interface ITransactionManager {
}
