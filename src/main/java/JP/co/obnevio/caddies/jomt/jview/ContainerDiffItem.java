/*
 * Difference entry for elements whose namespace differs, labelled with the different-namespace
 * text. An ownership is merged through its namespace, while its owned element is what the first
 * and second objects report. When its side is chosen, collectSurvivingItems gathers items from the
 * other side that must follow: related classifiers, ends and associations, conflicting ownerships
 * with the same label and containment links between the same parent and child. Each match is moved
 * to this item's side, and its own surviving items are collected recursively.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 名前空間の差分項目。
 *
 * <p>
 * 所有関係(UElementOwnership)を持つ要素については、名前空間と所有される要素で比較する。
 * </p>
 */
public class ContainerDiffItem extends DiffItem {

    public ContainerDiffItem(Object base, Object reference) {
        this(base, reference, true);
    }

    public ContainerDiffItem(Object base, Object reference, boolean onBaseSide) {
        super(base, reference, onBaseSide);
        this.text = DIFFERENT_NAMESPACE_LABEL;
    }

    /**
     * Concatenates five collectors in a fixed order; the three collectors defined here skip items
     * already on this side, so an item moved by an earlier step is not collected again by them.
     */
    @Override
    public List collectSurvivingItems(List items) {
        List collected = new ArrayList();
        collected.addAll(super.collectSurvivingItems(items));
        collected.addAll(collectRelatedElementItems(items));
        collected.addAll(collectPresentationsWithOwner(items));
        collected.addAll(collectConflicts(items));
        collected.addAll(collectContainment(items));
        return collected;
    }

    private Collection collectContainment(List items) {
        List collected = new ArrayList();
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            DiffItem item = (DiffItem) ite.next();
            // Items already on this side are skipped, which also keeps the recursion below from
            // revisiting items it has just moved.
            if (item.onBaseSide == onBaseSide) {
                continue;
            }
            if (item instanceof DependencyLinkItem) {
                Object subject
                    = ((DependencyLinkItem) item).getSubject();
                // Matches only a dependency link whose selected object is its
                // containment-presentation subject, and only when this item's opposite object is
                // an ownership.
                if (subject instanceof IContainmentPresentation
                    && getOppositeObject() instanceof UElementOwnership
                    && item.getSelectedObject() == subject) {
                    IContainmentPresentation cont = (IContainmentPresentation)
                        subject;
                    UElementOwnership ownership
                        = (UElementOwnership) getOppositeObject();
                    // The link follows when its parent and child presentations model exactly this
                    // ownership's namespace and owned element, compared by identity.
                    if (cont.getParentPresentation().getModel()
                        == ownership.getNamespace()
                        && cont.getChildPresentation().getModel()
                            == ownership.getOwnedElement()
                    ) {
                        item.setOnBaseSide(onBaseSide);
                        collected.add(item);
                        collected.addAll(item.collectSurvivingItems(items));
                    }
                }
            }
        }
        return collected;
    }

    /**
     * Moves container items from the other side whose opposite object, unwrapped from an
     * ownership, is among the elements tied to this item's selected object, then collects their
     * followers too.
     */
    protected List collectPresentationsWithOwner(List items) {
        List collected = new ArrayList();
        List allElements = unwrapOwnedElement(getSelectedObject());
        // Elements other than classifiers, associations and association ends give an empty list,
        // so nothing follows.
        if (allElements.isEmpty()) {
            return collected;
        }
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            DiffItem item = (DiffItem) ite.next();
            if (item.onBaseSide == onBaseSide) {
                continue;
            }
            if (item instanceof ContainerDiffItem) {
                Object opposite = item.getOppositeObject();
                if (opposite instanceof UElementOwnership) {
                    opposite = ((UElementOwnership) opposite).getOwnedElement();
                }
                if (allElements.contains(opposite)) {
                    item.setOnBaseSide(onBaseSide);
                    collected.add(item);
                    collected.addAll(item.collectSurvivingItems(items));
                }
            }
        }
        return collected;
    }

    /**
     * Lists the elements that share a namespace with element, after unwrapping an ownership. For a
     * classifier these are its association ends in its namespace, each followed by its association
     * when that is in the same namespace too.
     */
    private List unwrapOwnedElement(Object element) {
        List list = new ArrayList();
        if (element instanceof UElementOwnership) {
            element = ((UElementOwnership) element).getOwnedElement();
        }
        if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;
            for (Iterator ite = classifier.getAssociationEnds().iterator();
                 ite.hasNext();
            ) {
                UAssociationEnd end = (UAssociationEnd) ite.next();
                if (end.getNamespace() == classifier.getNamespace()) {
                    list.add(end);
                    if (end.getAssociation().getNamespace()
                        != classifier.getNamespace()
                    ) {
                        continue;
                    }
                    list.add(end.getAssociation());
                }
            }
        } else if (element instanceof UAssociation) {
            // For an association: each connection end in the association's namespace, plus that
            // end's type when the type is in the namespace as well.
            UAssociation assoc = (UAssociation) element;
            for (Iterator ite = assoc.getConnections().iterator();
                 ite.hasNext();
            ) {
                UAssociationEnd end = (UAssociationEnd) ite.next();
                if (end.getNamespace() == assoc.getNamespace()) {
                    list.add(end);
                    if (end.getType().getNamespace() == assoc.getNamespace()) {
                        list.add(end.getType());
                    }
                }
            }
        } else if (element instanceof UAssociationEnd) {
            // For an end: its type when it shares the end's namespace, and then the association
            // only if that shares it too; with a type elsewhere nothing is listed.
            UAssociationEnd end = (UAssociationEnd) element;
            UClassifier clf = end.getType();
            if (clf.getNamespace() == end.getNamespace()) {
                list.add(clf);
                if (end.getAssociation().getNamespace()
                    == end.getNamespace()
                ) {
                    list.add(end.getAssociation());
                }
            }
        }
        return list;
    }

    /**
     * Candidates are items with the same label on the other side. The isConflict check is
     * recomputed on each pass because earlier matches move items to this side and enlarge the
     * element list passed to it.
     */
    private List collectConflicts(List items) {
        List collected = new ArrayList();
        List bases = filterByFlag(!onBaseSide, items);
        for (Iterator ite = bases.iterator(); ite.hasNext();) {
            DiffItem item = (DiffItem) ite.next();
            // Checked again because recursive collection in earlier iterations may already have
            // moved this candidate.
            if (item.onBaseSide == onBaseSide) {
                continue;
            }
            // Runs only when both of this item's objects are ownerships, as getSelectedObject is
            // cast to UElementOwnership below.
            if (baseObject instanceof UElementOwnership
                && comparedObject instanceof UElementOwnership
            ) {
                UElementOwnership ownership
                    = (UElementOwnership) getSelectedObject();
                if (ownership.isConflict(elementsByFlag(onBaseSide, items))) {
                    item.setOnBaseSide(onBaseSide);
                    collected.add(item);
                    collected.addAll(item.collectSurvivingItems(items));
                }
            }
        }
        return collected;
    }

    /**
     * Items sharing this item's label text and the given flag; every item's text must be non-null,
     * since equals is called on it.
     */
    private List filterByFlag(boolean isOnBaseSide, List items) {
        List filtered = new ArrayList();
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            DiffItem item = (DiffItem) ite.next();
            if (item.getText().equals(getText())
                && item.onBaseSide == isOnBaseSide) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * For each match, takes the base object on the base side and the compared object otherwise;
     * each must be a UElement, or the cast fails.
     */
    private List elementsByFlag(boolean isOnBaseSide, List items) {
        List list = new ArrayList();
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            DiffItem item = (DiffItem) ite.next();
            if (item.getText().equals(getText())
                && item.onBaseSide == isOnBaseSide) {
                list.add(isOnBaseSide
                    ? (UElement) item.baseObject
                    : (UElement) item.comparedObject);
            }
        }
        return list;
    }

    /**
     * An ownership is represented by its namespace on either side; other objects are returned
     * unchanged, and both must be UElement.
     */
    @Override
    protected Object getObjectOnSide(boolean onBaseSide) {
        UElement element = onBaseSide
            ? (UElement) baseObject : (UElement) comparedObject;
        if (element instanceof UElementOwnership) {
            return ((UElementOwnership) element).getNamespace();
        }
        return element;
    }

    /**
     * Reports the owned element of an ownership, unlike getObjectOnSide, which gives its
     * namespace.
     */
    @Override
    public Object getFirstObject() {
        if (baseObject instanceof UElementOwnership) {
            return ((UElementOwnership) baseObject).getOwnedElement();
        }
        return super.getFirstObject();
    }

    @Override
    public Object getSecondObject() {
        if (comparedObject instanceof UElementOwnership) {
            return ((UElementOwnership) comparedObject).getOwnedElement();
        }
        return super.getSecondObject();
    }
}
