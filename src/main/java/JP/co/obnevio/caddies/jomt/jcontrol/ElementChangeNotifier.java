package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 要素・プレゼンテーションの変更を ElementChangeListener に知らせる。
 */
public class ElementChangeNotifier {

    private static final ElementChangeNotifier instance = new ElementChangeNotifier();

    /**
     * Guarded by this. It holds no null and no duplicates, and keeps add order.
     */
    private final List listeners = new ArrayList();

    public static ElementChangeNotifier getInstance() {
        return instance;
    }

    public synchronized void addListener(ElementChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ElementChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called on a copy taken under the lock but outside it. A listener may add or
     * remove listeners while a fire runs without changing who is called in that round.
     */
    private synchronized List snapshot() {
        return new ArrayList(listeners);
    }

    public void fireElementsChanged(UElement[] elements) {
        for (Iterator it = snapshot().iterator(); it.hasNext();) {
            ((ElementChangeListener) it.next()).onElementsChanged(elements);
        }
    }

    public void firePresentationsChanged(IUPresentation[] presentations) {
        for (Iterator it = snapshot().iterator(); it.hasNext();) {
            ((ElementChangeListener) it.next()).onPresentationsChanged(presentations);
        }
    }

    public void fireElementPropertyChanged(UElement target, String propertyName) {
        for (Iterator it = snapshot().iterator(); it.hasNext();) {
            ((ElementChangeListener) it.next()).onElementPropertyChanged(target, propertyName);
        }
    }
}
