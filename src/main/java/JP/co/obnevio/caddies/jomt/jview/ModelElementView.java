/*
 * Composite view that shows one model element through a peer, which also holds the diagram and
 * dirty state. showElement first maps some elements to the element that owns or represents them.
 * It then acts only if that element is in the current project document or is a plugin user object:
 * it hands the element to the peer and repeats the call on each nested ModelElementView. Removal
 * disposes the peer before removing the component.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;

import java.awt.event.FocusEvent;
import java.util.EventObject;
import java.util.List;

import unnamed.CompositeUIView;
import unnamed.EventHandler;

public class ModelElementView extends CompositeUIView {

    public ModelElementView(ScrollableView diagram) {
        // The peer receives the diagram before the first refresh.
        getPeer().init(diagram);
        refresh();
    }

    public void refresh() {
        getPeer().refresh();
    }

    public void showElement(UElement element) {
        showElement(element, null);
    }

    public void showElement(UElement element, EventObject event) {
        // tagged values and states are shown through the element that owns them
        if (element instanceof UTaggedValue) {
            UTaggedValue tag = (UTaggedValue) element;
            UModelElement invTaggedValue = tag.getInvTaggedValue();
            // The owner replaces the tagged value only if it is one of these: an external entity,
            // data store or requirement classifier, a process-box subactivity state, an object
            // flow state, or a transition whose tag is the activity-edge weight. Any other tagged
            // value is shown as itself.
            if (invTaggedValue instanceof UClassifier
                && (ERModelUtils.isExternalEntity((UClassifier) invTaggedValue)
                    || ERModelUtils.isDataStore((UClassifier) invTaggedValue)
                    || ERModelUtils.isRequirement((UClassifier) invTaggedValue))) {
                element = invTaggedValue;
            } else if (invTaggedValue instanceof USubactivityState
                && ERModelUtils.isProcessBox((USubactivityState) invTaggedValue)) {
                element = invTaggedValue;
            } else if (invTaggedValue instanceof UObjectFlowState
            ) {
                element = invTaggedValue;
            } else if (invTaggedValue instanceof UTransition
                && "jude.uml.activityedge.weight".equals(
                        ((UTaggedValue) element).getTag().getName())) {
                element = invTaggedValue;
            }
        } else if (element instanceof UState) {
            // For a state, the first element of getInStatesInv is shown instead; with an empty
            // list the state itself is shown.
            List inStatesInv = ((UState) element).getInStatesInv();
            if (!inStatesInv.isEmpty()) {
                element = (UElement) inStatesInv.get(0);
            }
        }
        // Elements outside the current project's document are ignored unless they are plugin user
        // objects, so nothing is shown for them.
        if (AppState.projectContext.getProject().doc.contains(element)
            || element instanceof IPluginUserObject) {
            ModelElementViewPeer p = (ModelElementViewPeer) uiViewPeer;
            p.showElement(element, event);
            List arr = getViewArray();
            // Nested views receive the element already mapped above, so they show the same element
            // as this view.
            for (int i = 0; i < arr.size(); i++) {
                EventHandler e = (EventHandler) arr.get(i);
                if (e instanceof ModelElementView) {
                    ((ModelElementView) e).showElement(element, event);
                }
            }
        }
    }

    public ScrollableView getDiagram() {
        return getPeer().getDiagram();
    }

    @Override
    public void remove() {
        ModelElementViewPeer p = getPeer();
        p.dispose();
        removeComponent();
    }

    public boolean isDirty() {
        return getPeer().isDirty();
    }

    private ModelElementViewPeer getPeer() {
        return (ModelElementViewPeer) uiViewPeer;
    }
    
    @Override
    public void focusGained(FocusEvent e){
    	super.focusGained(e);
    }
    
    @Override
    protected ComponentHandler getSwingView() {
    	// Element views attach to the handler the application view provides for them.
    	return AppState.view.getElementViewHandler();
    }

}
