/*
 * Implements the public API entry point that the reflective factory instantiates with its shared
 * registry set. The network and system-property accessors are new objects on every call. The
 * project accessor is built lazily once per instance under the instance lock. The view manager is
 * handed out only when a UI state exists. register, unregister and projectOpened add this object
 * to the shared registry or remove it.
 */
package com.fenralia.jude.api.imp;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.jude.api.imp.view.ViewManagerImpl;
import com.fenralia.jude.api.inf.AstahAPI;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.net.NetworkAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.system.SystemPropertyAccessor;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.util.Set;

import unnamed.NetworkAccessorImpl;
import unnamed.ProjectAccessorImpl;
import unnamed.SystemPropertyAccessorImpl;

public class AstahAPIImp extends AstahAPI {
    private ProjectAccessor projectAccessor;

    /**
     * The set comes from the factory and is shared by every instance it creates. The factory keeps
     * singletons only through weak references, so while this object sits in the set it stays
     * strongly reachable and later lookups return it.
     */
    @SuppressWarnings("unchecked")
    private Set registry;

    @SuppressWarnings("unchecked")
    public AstahAPIImp(Set registry) {
        this.registry = registry;
    }

    /**
     * {@inheritDoc}
     * 
     * @see NetworkAccessor
     */
    @Override
    public NetworkAccessor getNetworkAccessor() {
        return new NetworkAccessorImpl();
    }

    /**
     * {@inheritDoc}
     * 
     * @see SystemPropertyAccessor
     */
    @Override
    public SystemPropertyAccessor getSystemPropertyAccessor() {
        return new SystemPropertyAccessorImpl();
    }

    /**
     * {@inheritDoc}
     * 
     * @see ProjectAccessor
     */
    @Override
    public synchronized ProjectAccessor getProjectAccessor() {
        // Because the method is synchronized, two concurrent first calls still create only one
        // accessor, and every later call returns that same object.
        if (projectAccessor == null) {
            projectAccessor = new ProjectAccessorImpl(this);
        }
        return projectAccessor;
    }

    /**
     * {@inheritDoc}
     * 
     * @see IViewManager
     */
    @Override
    public IViewManager getViewManager() throws InvalidUsingException {
        // A null uiState means no UI is running, so the view manager is refused with an exception
        // rather than returned.
        if (AppState.uiState == null)
            throw new InvalidUsingException("illegalUseErrorPlugin",
                    "This API is not available in non-plugin");
        return ViewManagerImpl.getInstance();
    }

    public void unregister() {
        // Set semantics make this a no-op when the instance is not registered, and register twice
        // still leaves a single entry.
        registry.remove(this);
    }

    public void register() {
        registry.add(this);
    }

    /**
     * Called once a project is opened through the API; like creating one, it registers this API.
     */
    public void projectOpened() {
        register();
    }

}
