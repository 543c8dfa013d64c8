package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * Instance of one or more classifiers, with its slots, link ends and owned instances and links.
 */
public interface UInstance extends UModelElement {

    /**
     * One instance may have several classifiers, hence a list.
     */
    List getAllClassifiers();

    void addClassifier(UClassifier value);

    void removeClassifier(UClassifier value);

    void removeAllClassifier();

    List getAllLinkEnds();

    void addLinkEnd(ULinkEnd value);

    void removeLinkEnd(ULinkEnd value);

    void removeAllLinkEnds();

    List getAllSlots();

    void addSlot(UAttributeLink value);

    void removeSlot(UAttributeLink value);

    void removeAllSlots();

    /**
     * Owned instances and owned links name their owner through their own getOwner.
     */
    List getAllOwnedInstances();

    void addOwnedInstance(UInstance value);

    void removeOwnedInstance(UInstance value);

    void removeAllOwnedInstances();

    List getAllOwnedLinks();

    void addOwnedLink(ULink value);

    void removeOwnedLink(ULink value);

    void removeAllOwnedLinks();

    UInstance getOwner();

    void setOwner(UInstance owner);

    /**
     * The component instance this one resides in; UComponentInstance.getAllResidents is the
     * reverse side.
     */
    UComponentInstance getComponentInstance();

    void setComponentInstance(UComponentInstance componentInstance);
}
