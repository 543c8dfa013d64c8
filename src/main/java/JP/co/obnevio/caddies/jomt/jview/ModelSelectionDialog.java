/*
 * View whose peer builds the widgets at construction and updates them on refresh. The view exposes
 * a model name and a model path.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.CompositeUIView;

public class ModelSelectionDialog extends CompositeUIView {

    private String modelName;

    private String modelPath;

	public ModelSelectionDialog() {
		super();
		// The peer must already exist when super() returns, because buildView is called on it at
		// once.
		this.getPeer().buildView();
	}

    public String getModelName() {
        return modelName;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void refresh() {
    	this.getPeer().updateView();
    }
    
    
    private ModelSelectionPeer getPeer(){
    	// Throws ClassCastException if the inherited peer is not a ModelSelectionPeer.
    	return (ModelSelectionPeer)this.uiViewPeer;
    }


	@Override
	protected ComponentHandler getSwingView() {
		// The Swing handler comes from the shared application view in AppState, not from this
		// instance.
		return AppState.view.getComponentHandler();
	}
}
