/*
 * Base wrapper that records elements in ElementManager in two sets, registered and selected.
 * register moves an element into the registered set and then calls expandChildren. attachIfNew
 * adds an element to the selected set only if it is in neither set, then calls expandRelated.
 * Subclasses override these two empty hooks to reach neighbouring elements, and the early returns
 * on ids already seen end recursion through cycles.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class ElementWrapper {

    private UElement element = null;

    public ElementWrapper(UElement element) {
        this.element = element;
    }

    public void register() {
        if (ElementManager.getElementById(element.getId()) != null) {
            return;
        }
        // The selected entry is dropped before registering, so a registered element does not stay
        // in the selected set too.
        ElementManager.removeSelectedElement(element.getId());
        ElementManager.registerElement(element);
        expandChildren();
    }

    public void expandChildren() {
    }

    /**
     * Registers the element and then follows its related elements as well; an element already
     * registered is skipped, which ends cycles.
     */
    public void registerAll() {
        if (isCached(element)) {
            return;
        }
        register();
        expandRelated();
    }

    public void attachIfNew() {
        if (ElementManager.getElementById(element.getId()) != null
                || ElementManager.getSelectedElementById(element.getId()) != null) {
            return;
        }
        ElementManager.registerSelectedElement(element);
        expandRelated();
    }

    public void expandRelated() {
    }

    /**
     * True only for the registered set; hasAnyCached below also accepts a selected element,
     * checking the selected set first.
     */
    public boolean isCached(UElement elem) {
        return ElementManager.getElementById(elem.getId()) != null;
    }

    public boolean hasAnyCached(UElement elem) {
        UElement foundElem = ElementManager.getSelectedElementById(elem.getId());
        if (foundElem == null) {
            foundElem = ElementManager.getElementById(elem.getId());
        }
        return foundElem != null;
    }
}
