/*
 * Base for composite diagram views whose peer is set up in the constructor and cleared on removal,
 * while subclasses supply view creation, model access and refresh.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.AppContext;
import unnamed.IColorValue;
import unnamed.CompositeUIView;
import unnamed.ContainerContext;
import unnamed.EventHandler;
import unnamed.TitledComponent;

public abstract class AbstractDiagramView extends CompositeUIView {
    
    public AbstractDiagramView(EventHandler eventHandler,
            AppContext context, TitledComponent title, boolean uniqueKey) {
        super();
        this.getPeer().init(eventHandler, title, uniqueKey);
    }
    
    public abstract AppContext createView(TitledComponent parent, boolean uniqueKey);
    
    public abstract ContainerContext getModel();
    
    public abstract void refreshView();
    
    public abstract void setModel(IColorValue diagram);
    
    
    @Override
    public void remove(){
    	// Order matters: superclass removal runs first, then the peer is reset, and only then does
    	// the subclass refresh run against the cleared peer.
    	super.remove();
    	this.getPeer().reset();
    	this.refreshView();
    }
    
    private DiagramViewPeer getPeer(){
    	// Throws ClassCastException if the inherited peer does not implement DiagramViewPeer.
    	return (DiagramViewPeer)this.uiViewPeer;
    }
}
