/*
 * Pairs one edited entity with an operation code; a ProjectEvent carries an array of these units.
 */
package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.IEntity;

public interface ProjectEditUnit {
    
    /**
     * Operation codes to compare with the value getOperation returns.
     */
    public static final int ADD = 0;
    public static final int MODIFY = 1;
    public static final int REMOVE = 2;

    /**
     * 編集されたIEntityを返します。
     * @return IEntity
     */
    IEntity getEntity();
    
    /**
     * 行われた操作を返します。
     * @return int
     */
    int getOperation();
}
