/*
 * Wraps a diagram so that expanding its children attaches the models of the containers around its
 * tracked presentations. A presentation counts when its model is already registered or selected.
 * The whole chain of enclosing containers above it is then attached.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

public class DiagramWrapper extends ModelElementWrapper {
    
    protected UDiagram diagram = null;
    
    public DiagramWrapper(UElement element) {
        super(element);
        diagram = (UDiagram) element;
    }
    
    @Override
    public void expandChildren() {
        super.expandChildren();
        registerChildren();
    }
    
    protected void registerChildren() {
        registerNamespace();
    }
    
    @SuppressWarnings("unchecked")
    protected void registerNamespace() {
        List presentations = diagram.getPresentations();
        
        int quantity = presentations.size();
        for (int i = 0; i < quantity; i++) {
            IUPresentation present = (IUPresentation) presentations.get(i);
            UModelElement aModel = present.getModel();
            // Presentations without a model, or whose model is neither registered nor selected,
            // are skipped.
            if (aModel != null && hasAnyCached(aModel)) {
                expandContainer(present);
            }
        }
    }
    
    /**
     * Climbs the container chain one level per call. A class drawn in a package inside another
     * package attaches the inner package model, then the outer one. It stops at a presentation
     * that is not an IJomtPresentation or has no container.
     */
    private void expandContainer(IUPresentation aModel) {
        if (aModel instanceof IJomtPresentation) {
            IRectPresentation rect = ((IJomtPresentation) aModel).getContainer();
            if (rect != null) {
                UModelElement container = rect.getModel();
                ElementManager.getInstance().createWrapper(container).attachIfNew();
                expandContainer(rect);
            }
        }
    }
    
}
