/*
 * Wraps a use-case extend relationship and, when its children are expanded, also wraps both use
 * cases it links and attaches each if new.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class ExtendWrapper extends RelationshipWrapper {

    private UExtend extend = null;
    public ExtendWrapper(UElement element) {
        super(element);
        extend = (UExtend)element;

    }
    @Override
    public void expandChildren() {
        super.expandChildren();
        refreshEndpoints();
    }

    /**
     * Uses createModelElementWrapper so each use case gets its usual wrapper type.
     */
    private void refreshEndpoints() {
        UUseCase base = extend.getBase();
        UUseCase extension = extend.getExtension();
        ElementManager.getInstance().createModelElementWrapper(base).attachIfNew();
        ElementManager.getInstance().createModelElementWrapper(extension).attachIfNew();
      }
}
