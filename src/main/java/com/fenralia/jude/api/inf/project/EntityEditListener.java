/*
 * Registered via ProjectAccessor.addEntityEditListener; receives an entity array on delete, or one
 * entity with its previous name on rename.
 */
package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.IEntity;

import java.util.EventListener;

public interface EntityEditListener extends EventListener{
    
    void preDeleteEntity(IEntity[] entities);

    void preRenameEntity(IEntity entity, String oldName);
}
