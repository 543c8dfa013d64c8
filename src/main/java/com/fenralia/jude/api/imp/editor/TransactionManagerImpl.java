package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.exception.BadTransactionException;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

/**
 * Runs the API's transactions on the entity store of the project that the accessor has open.
 */
public class TransactionManagerImpl implements ITransactionManager {

    private final ProjectAccessor projectAccessor;

    public TransactionManagerImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }

    @Override
    public void beginTransaction() throws BadTransactionException {
        try {
            store().startTransaction();
        } catch (JP.co.obnevio.caddies.golf.model.BadTransactionException e) {
            throw new BadTransactionException();
        }
    }

    /**
     * A commit that the store's validator refuses is rolled back by the store and reported here.
     */
    @Override
    public void endTransaction() throws BadTransactionException {
        try {
            if (!store().commitTransaction()) {
                throw new BadTransactionException();
            }
        } catch (JP.co.obnevio.caddies.golf.model.BadTransactionException e) {
            throw new BadTransactionException();
        }
    }

    @Override
    public void abortTransaction() throws BadTransactionException {
        try {
            store().rollbackTransaction();
        } catch (JP.co.obnevio.caddies.golf.model.BadTransactionException e) {
            throw new BadTransactionException();
        }
    }

    @Override
    public boolean isInTransaction() {
        return projectAccessor.hasProject() && store().isInTransaction();
    }

    private JomtEntityStore store() {
        if (!projectAccessor.hasProject()) {
            throw new BadTransactionException();
        }
        return AppState.projectContext.getProject().doc;
    }
}
