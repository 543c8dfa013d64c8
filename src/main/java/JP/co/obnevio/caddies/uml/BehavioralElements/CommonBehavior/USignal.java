/*
 * Declares a signal as a classifier with two editable lists, the receptions for it and the
 * behavioral features given as its contexts, each offering read, add, remove-one and clear-all
 * access.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

public interface USignal
    extends UClassifier {
    public List getReceptions();

    public void addReception(
        UReception nReception);

    public void removeReception(
        UReception oReception);

    public void removeAllReceptions();

    public List getContexts();

    public void addContext(
        UBehavioralFeature newContext);

    public void removeContext(
        UBehavioralFeature oldContext);

    public void removeAllContexts();
}
