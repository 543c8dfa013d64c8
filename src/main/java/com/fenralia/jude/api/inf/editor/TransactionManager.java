/*
 * Gives static access to the project's transaction manager; each call looks it up again through
 * ProjectAccessorFactory and forwards begin, end, abort or the status query to it.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.BadTransactionException;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionManager {

    private static final Logger logger = LoggerFactory.getLogger(TransactionManager.class);

    public static void beginTransaction() throws BadTransactionException {
        getTransactionManager().beginTransaction();
    }

    public static void endTransaction() throws BadTransactionException {
        getTransactionManager().endTransaction();
    }

    public static void abortTransaction() throws BadTransactionException {
        getTransactionManager().abortTransaction();
    }

    /**
     * Declares no exception although the lookup throws BadTransactionException, which compiles
     * only because that exception is unchecked.
     */
    public static boolean isInTransaction() {
        return getTransactionManager().isInTransaction();
    }

    /**
     * A ClassNotFoundException from the lookup is logged, then replaced by a new
     * BadTransactionException.
     */
    private static ITransactionManager getTransactionManager() throws BadTransactionException {
        try {
        	return ProjectAccessorFactory.getProjectAccessor().getTransactionManager();
        } catch (ClassNotFoundException e) {
        	logger.error("error has occurred.", e);
            throw new BadTransactionException();
        }
    }
}
