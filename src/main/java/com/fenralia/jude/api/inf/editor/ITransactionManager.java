package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.BadTransactionException;

/**
 * Transaction control of one project accessor: model edits through the API run inside a
 * transaction.
 */
public interface ITransactionManager {

	/**
	 * BadTransactionException is unchecked, so the compiler never forces handling of an
	 * out-of-order begin.
	 */
	void beginTransaction() throws BadTransactionException;

	void endTransaction() throws BadTransactionException;

	void abortTransaction() throws BadTransactionException;

	boolean isInTransaction();
}
