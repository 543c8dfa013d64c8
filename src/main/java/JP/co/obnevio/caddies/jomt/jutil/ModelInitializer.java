/*
 * Readies an EntityStore for editing: prepareStore links the store to SimpleUmlUtil and gives
 * every diagram in it a frame where one is needed, while createDefaultModel fills a new store with
 * a root model named after the document. Both make their changes in one transaction with
 * transactions switched off around it. They then switch transactions back on and clear the
 * modified flag, so this setup never counts as a user edit.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ModelInitializer.<br>
 * 
 *
 */
public class ModelInitializer {

    private static final Logger logger = LoggerFactory
            .getLogger(ModelInitializer.class);

    /**
     * Prepares an EntityStore for use.<br>
     * 
     * @param store EntityStore
     */
    public static void prepareStore(EntityStore store) {
        store.setTransactionEnabled(false);
        // The store must be registered before the loop, because getSimpleUml below resolves
        // diagrams through it.
        SimpleUmlUtil.setEntityStore(store);
        try {
            try {
                store.startTransaction();
                // The loop walks an array copy, so a change to the entity list during the loop
                // cannot disturb the iteration.
                Object[] entity = store.getEntityList().toArray();
                for (int i = 0; i < entity.length; i++) {
                    Object o = entity[i];
                    if (o instanceof UDiagram) {
                        // The cast assumes every UDiagram in the store maps to a SimpleDiagram.
                        SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil
                                .getSimpleUml((UDiagram) o);
                        simpleDiagram.addNewFrameIfNeed();
                    }
                }
                store.commitTransaction();                
                store.setModified(false);
            } catch (Exception e) {
                MessageView.reportBug(e);
            } finally {
                // Rolls back whenever the commit was not reached, so a failed frame pass leaves
                // the store unchanged. The outer catch reports an error thrown by the rollback
                // itself.
                if (store.isInTransaction()) {
                    store.rollbackTransaction();
                }
            }
        } catch (Exception e) {
            MessageView.reportBug(e);
        }
        store.setTransactionEnabled(true);
        store.setModified(false);
    }

    /**
     * Creates a default empty model.<br>
     * 
     * @param store EntityStore
     * @param small small
     */
    public static void createDefaultModel(EntityStore store, boolean small) {
        store.setTransactionEnabled(false);
        try {
            store.startTransaction();
            UModel rootModel = new SimpleModel(store).createRootModel();
            rootModel.setNameString(store.getDocumentName());
            store.putEntry("ProjectModel", rootModel);
            
            store.commitTransaction();
        } catch (BadTransactionException ex) {
            logger.error("createDefaultModel", ex);
        }
        store.setTransactionEnabled(true);
        store.setModified(false);
    }
}
