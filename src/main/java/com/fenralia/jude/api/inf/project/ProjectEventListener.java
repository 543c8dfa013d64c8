/*
 * Registered via ProjectAccessor.addProjectEventListener; each of its callbacks receives a
 * ProjectEvent holding the edit units.
 */
package com.fenralia.jude.api.inf.project;

import java.util.EventListener;

public interface ProjectEventListener extends EventListener {
    
    void projectOpened(ProjectEvent e);
    
    void projectClosed(ProjectEvent e);
    
    void projectChanged(ProjectEvent e);
    
}
