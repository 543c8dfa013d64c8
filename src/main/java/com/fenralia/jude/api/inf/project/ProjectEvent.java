/*
 * Payload given to the ProjectEventListener callbacks, holding the array of edit units.
 */
package com.fenralia.jude.api.inf.project;

public interface ProjectEvent {
    /**
     * 編集単位の配列を取得します。
     */
    public ProjectEditUnit[] getProjectEditUnit();
}
