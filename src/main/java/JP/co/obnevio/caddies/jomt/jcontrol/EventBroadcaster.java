/*
 * Fans out element and presentation change notices to registered listeners through one shared
 * instance. getInstance creates that instance on its first call and returns it afterwards.
 * Listeners are kept in registration order, and each notify method calls the matching callback on
 * every listener in that order; a listener added twice is called twice.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBroadcaster {

    private static EventBroadcaster instance;

    public static EventBroadcaster getInstance() {
        if (instance == null) {
            instance = new EventBroadcaster();
        }
        return instance;
    }

    private EventBroadcaster() {
    }

    public void addListener(final ElementChangeListener listener) {
        this.listeners.add(listener);
    }

    public void notifyElements(final UElement[] elements) {
        for (final Iterator i = this.listeners.iterator(); i.hasNext();) {
            final ElementChangeListener listener = (ElementChangeListener) i.next();
            // Every listener receives the same array object, so a change one listener makes to it
            // is seen by the listeners after it.
            listener.onElementsChanged(elements);
        }
    }

    public void notifyPresentations(final IUPresentation[] presentations) {
        for (final Iterator i = this.listeners.iterator(); i.hasNext();) {
            final ElementChangeListener listener = (ElementChangeListener) i.next();
            listener.onPresentationsChanged(presentations);
        }
    }

    public void notifyElementChanged(final UElement element, final String changeType) {
        for (final Iterator i = this.listeners.iterator(); i.hasNext();) {
            final ElementChangeListener listener = (ElementChangeListener) i.next();
            listener.onElementPropertyChanged(element, changeType);
        }
    }

    private List listeners = new ArrayList();

}
