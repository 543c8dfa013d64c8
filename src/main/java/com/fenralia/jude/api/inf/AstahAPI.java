/*
 * Abstract API root whose getAstahAPI methods return the implementation that the static factory
 * builds reflectively, one instance per class loader.
 */
package com.fenralia.jude.api.inf;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.net.NetworkAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.system.SystemPropertyAccessor;
import com.fenralia.jude.api.inf.view.IViewManager;

public abstract class AstahAPI {

	/**
	 * The factory refers to the implementation class only by name, so the class is resolved at run
	 * time through whichever loader the caller passes.
	 */
	private final static ReflectiveSingletonFactory factory = ReflectiveSingletonFactory.newInstance("com.fenralia.jude.api.imp.AstahAPIImp");

    /**
     * Getter of the AstahAPI.
     * 
     * @return AstahAPI
     * @throws ClassNotFoundException the AstahAPIImp class isn't found
     */
    public static AstahAPI getAstahAPI()
        throws ClassNotFoundException
    {
        // Uses the loader that defined AstahAPI itself.
        return getAstahAPI(AstahAPI.class.getClassLoader());
    }
    
    public static AstahAPI getAstahAPI(ClassLoader loader) 
        throws ClassNotFoundException 
    {
        // The cast requires the named implementation class to extend AstahAPI; otherwise it throws
        // ClassCastException.
        return (AstahAPI)factory.getSingleton(loader);
    	
    }

    public abstract NetworkAccessor getNetworkAccessor();
    
    public abstract SystemPropertyAccessor getSystemPropertyAccessor();

    public abstract ProjectAccessor getProjectAccessor();

    public abstract IViewManager getViewManager() throws InvalidUsingException; 
}
