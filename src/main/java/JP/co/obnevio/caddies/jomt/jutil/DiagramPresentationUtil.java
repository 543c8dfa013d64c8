/*
 * Static helpers for moving things on a diagram: finding the topmost rectangle presentation under
 * a point, deciding whether a selection may be dropped there, and carrying out the move. A smaller
 * depth means nearer the top, and attachPresentation keeps that by placing a nested presentation
 * one step above its container. moveElementToContainer detaches a presentation and its partners
 * from the old container, attaches them to the new one, moves the model into the new namespace
 * when allowed, and then redraws containment presentations. Detach and attach also update
 * deployment, residence, implementation location, node instance and association end owner. Several
 * rules come from classes that are named in properties and called by reflection.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementResidence;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods and two static fields, so every method works from its arguments, the
 * model and the properties read through MessageBundles, with no state carried between calls.
 */
public class DiagramPresentationUtil {

    /**
     * Returns the default diagram bounds, which are used when no presentations exist.
     */
    public static Rectangle2d getDefaultBounds() {
        // Each call builds a new rectangle, so a caller may change the result freely; the same
        // values also feed defaultBounds below.
        return new Rectangle2d(-50.0, -50.0, 900.0, 680.0);
    }

    /**
     * Shared fallback rectangle for computeDiagramBounds. It is only read there, through setRect
     * and Rectangle2D.union, which copy its coordinates into another rectangle, so this instance
     * is never handed to a caller.
     */
    private static final Rectangle2d defaultBounds = getDefaultBounds();

    private static final Logger logger = LoggerFactory.getLogger(DiagramPresentationUtil.class);

    /**
     * Derives the drawing area from the presentations in nodes. With no content it copies
     * diagramBounds, or defaultBounds when that is null. Otherwise it grows the content box by 50
     * on every side and unions it with the same fallback, so the result always contains it.
     * Example: content from (100,200) to (300,400) becomes (50,150) to (350,450); unioned with
     * diagramBounds from (0,0) to (1000,800), the result stays (0,0) to (1000,800).
     */
    public static Rectangle2d computeDiagramBounds(
            Rectangle2D diagramBounds, List nodes) {
        Rectangle2d rc = PresentationUtil.getBoundsRect(nodes, true);
        // An empty box means there is nothing to measure. The fallback is copied into rc rather
        // than returned, so the caller never receives the shared defaultBounds object.
        if (rc.isEmpty()) {
            if (diagramBounds == null) {
                rc.setRect(defaultBounds);
            } else {
                rc.setRect(diagramBounds);
            }
            return rc;
        }
        // The two add calls stretch the box by 50 units outward: the first extends the minimum
        // corner, the second the maximum corner.
        rc.add(rc.getMinX() - 50.0, rc.getMinY() - 50.0);
        rc.add(rc.getMaxX() + 50.0, rc.getMaxY() + 50.0);
        if (diagramBounds == null) {
            // union writes into its third argument, so rc is updated in place and returned.
            Rectangle2D.union(defaultBounds, rc, rc);
        } else {
            Rectangle2D.union(diagramBounds, rc, rc);
        }
        return rc;
    }

    /**
     * Hit test that returns the topmost accepted rectangle presentation containing pt, or null.
     * The scan keeps the smallest depth accepted so far; at equal depths the first one met in
     * diagram order wins. fMoveNode picks the acceptance rule: canMoveIntoModel when the dragged
     * items in excluded are model elements, canMoveIntoFrame when they are presentations. Example:
     * two packages at depths 5 and 3, both under pt and both accepted, give the one at depth 3.
     */
    public static IJomtPresentation findPresentationAt(
            UDiagram d, List excluded, Pnt2d pt, boolean fMoveNode) {

        IJomtPresentation topPresentation = null;
        // The diagram's presentations are copied before the excluded items are removed, so the
        // diagram's own list is left unchanged.
        List clone = new ArrayList();
        clone.addAll(d.getPresentations());
        if (excluded != null) {
            clone.removeAll(excluded);
        }
        // Starting at Integer.MAX_VALUE lets the first hit at any depth be accepted.
        int topDepth = Integer.MAX_VALUE;

        Iterator it = clone.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation rectPresen = (IRectPresentation) o;
            // Skips presentations whose class, as CollectionUtil.getClassOf reports it, is exactly
            // RectPresentation; subclasses still take part.
            if (CollectionUtil.getClassOf(rectPresen).equals(
                    RectPresentation.class)) {
                continue;
            }
            // Frames are never returned by this search.
            if (rectPresen instanceof IFramePresentation) {
                continue;
            }

            // A hidden part cannot be hit even when pt lies inside its rectangle.
            if (rectPresen instanceof IPartPresentation) {
                if (!((IPartPresentation) rectPresen).getVisibility()) {
                    continue;
                }
            }

            if (rectPresen.getRect().contains(pt)) {
                // The depth test comes first, so the legality checks run only for candidates
                // nearer the top than the current best.
                if (topDepth > rectPresen.getDepth()) {
                    if (fMoveNode) { // processing for "move node into..."
                        if (canMoveIntoModel(excluded, rectPresen)) {
                            topPresentation = rectPresen;
                            topDepth = rectPresen.getDepth();
                        }

                    } else {
                        if (canMoveIntoFrame(excluded, rectPresen)) {
                            topPresentation = rectPresen;
                            topDepth = rectPresen.getDepth();
                        }
                    }

                }
            }
        }
        // Only IRectPresentation values are ever stored here, so the public wrappers below may
        // cast the result.
        return topPresentation;
    }

    /**
     * Decides whether the selected presentations may be dropped into frame; a null or empty
     * selection is always allowed. The first pass rejects when a package, instance, classifier,
     * topic or part presentation accepts frame neither through isLegalParent nor through
     * isLegalMovingContainer; other kinds never veto. The second pass gathers the presentations of
     * selected packages, components and component instances and of their owned or nested
     * descendants, and rejects when frame is one of them, so a container cannot be dropped into
     * itself or into something it holds.
     */
    private static boolean canMoveIntoFrame(List selected, IRectPresentation frame) {
        List checkElements = new ArrayList();
        List checkTarget = new ArrayList();
        if (selected == null) {
            return true;
        }
        if (selected.size() <= 0) {
            return true;
        }
        Iterator selectIt = selected.iterator();
        while (selectIt.hasNext()) {
            IJomtPresentation selectPresen = (IJomtPresentation) selectIt
                    .next();
            boolean isTargetPresentation = false;
            boolean isParent = selectPresen instanceof IPackagePresentation
                    || selectPresen instanceof IInstancePresentation
                    || selectPresen instanceof IClassifierPresentation
                    || selectPresen instanceof IMMTopicPresentation
                    || selectPresen instanceof IPartPresentation;
            if (selectPresen.isLegalParent(frame)) {
                isTargetPresentation = true;
            }
            if (!isTargetPresentation) {
                // null is passed as the source diagram, the first argument of
                // isLegalMovingContainer.
                isTargetPresentation = isLegalMovingContainer(null,
                        selectPresen, frame);
            }
            if (isParent && !isTargetPresentation) {
                return false;
            }
        }
        // Second pass: builds the set of elements whose presentations frame must not be.
        selectIt = selected.iterator();
        while (selectIt.hasNext()) {
            IJomtPresentation jp = (IJomtPresentation) selectIt.next();
            UModelElement me = jp.getModel();
            if (me instanceof UPackage) {
                checkElements.add(jp.getModel());
                // The collectors append to the list they are given and return that same list, so
                // assigning the result back keeps collecting across all selected items.
                checkTarget = collectPackagePresentations(
                        (UPackage) me, checkTarget);
                checkElements = collectOwnedPackages((UPackage) me,
                        checkElements);
                // Package selections also add the models of package presentations nested under jp,
                // in addition to the packages owned in the model.
                checkElements.addAll(collectSubPackages(
                        (IPackagePresentation) jp, new ArrayList()));
            } else if (me instanceof UComponent) {
                checkElements.add(jp.getModel());
                checkTarget = collectComponentPresentations(
                        (UComponent) me, checkTarget);
                checkElements = collectOwnedComponents((UComponent) me,
                        checkElements);
                checkElements.addAll(collectSubComponents(
                        (IComponentPresentation) jp, new ArrayList()));
            } else if (me instanceof UComponentInstance) {
                checkElements.add(jp.getModel());
                // For component instances only the models nested under their presentations are
                // gathered; there is no ownership walk as for packages and components.
                checkElements = collectInstanceModels(
                        (UComponentInstance) me, checkElements);
            }
        }

        // Every presentation of each gathered element joins checkTarget, on whatever diagram it
        // lies.
        for (Iterator itr = checkElements.iterator(); itr.hasNext();) {
            UModelElement me = (UModelElement) itr.next();
            checkTarget.addAll(me.getPresentations());
        }
        if (checkTarget.contains(frame)) {
            return false;
        }
        return true;
    }

    /**
     * Model-element counterpart of canMoveIntoFrame, used when the selection holds model elements.
     * Each selected instance, classifier, property or package must pass the reflective
     * isLegalParent, and any failure rejects. Then the presentations of selected packages,
     * components and component instances, and of their owned or nested descendants, are gathered,
     * and frame must not be among them. An empty selection is always allowed; other kinds of item
     * are neither checked nor gathered.
     */
    private static boolean canMoveIntoModel(List selected,
            IRectPresentation frame) {
        List checkElements = new ArrayList();
        List checkTarget = new ArrayList();
        if (selected.size() <= 0) {
            return true;
        }
        Iterator selectIt = selected.iterator();
        while (selectIt.hasNext()) {
            Object o = selectIt.next();
            if (o instanceof UInstance || o instanceof UClassifier
                    || o instanceof UProperty || o instanceof UPackage) {
                // The rule comes from the class named in the properties, so this test gives false
                // for these element kinds whenever that lookup fails.
                if (!isLegalParent((UModelElement) o, frame)) {
                    return false;
                }
            }
        }
        selectIt = selected.iterator();
        while (selectIt.hasNext()) {
            Object o = selectIt.next();
            if (o instanceof UPackage) {
                checkElements.add(o);
                checkTarget = collectPackagePresentations((UPackage) o,
                        checkTarget);
                checkElements = collectOwnedPackages((UPackage) o,
                        checkElements);
            } else if (o instanceof UComponent) {
                checkElements.add(o);
                checkTarget = collectComponentPresentations((UComponent) o,
                        checkTarget);
                checkElements = collectOwnedComponents((UComponent) o,
                        checkElements);
            } else if (o instanceof UComponentInstance) {
                checkElements.add(o);
                checkElements = collectInstanceModels((UComponentInstance) o,
                        checkElements);
            }
        }
        Iterator itr = checkElements.iterator();
        while (itr.hasNext()) {
            UModelElement me = (UModelElement) itr.next();
            checkTarget.addAll(me.getPresentations());
        }
        if (checkTarget.contains(frame)) {
            return false;
        }
        return true;
    }

    public static IRectPresentation findPresentationAtExcluding(
            UDiagram d, List excluded, Pnt2d pt) {
        // Uses the presentation-based rule, so excluded is expected to hold the dragged
        // presentations.
        return (IRectPresentation) findPresentationAt(d, excluded, pt,
                false);
    }

    /**
     * returns top rectangle presentation which has model elements that can move
     * into
     */
    public static IRectPresentation findMovingPresentationAt(UDiagram d,
            List excluded, Pnt2d pt) {
        // Uses the model-based rule, so excluded is expected to hold the dragged model elements.
        return (IRectPresentation) findPresentationAt(d, excluded, pt, true);
    }

    /**
     * Check if given elem can move into target presentation
     * 
     * @param elem
     *            UModelElement
     * @param target
     *            IJomtPresentation
     * @return boolean
     */
    private static boolean isLegalParent(UModelElement elem,
            IJomtPresentation target) {
        // The checker class name is read from the properties; the class is loaded, instantiated
        // through its no-argument constructor and asked through isLegalParent(UModelElement,
        // IJomtPresentation). Each call repeats the lookup and creates a new instance.
        try {
            String clsName = MessageBundles.getJudeProps().getProperty(
                    "jude.target_model_util");
            Class cls = Class.forName(clsName);
            Method method = cls.getMethod("isLegalParent", new Class[] {
                    UModelElement.class, IJomtPresentation.class });
            Object obj = cls.newInstance();
            Boolean result = (Boolean) method.invoke(obj, new Object[] {
                    elem, target });
            return result.booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check if given prn1 can move into prn2
     * 
     * @param prn1
     *            IJomtPresentation
     * @param prn2
     *            IRectPresentation
     * @return boolean
     */
    public static boolean isLegalMovingContainer(UModelElement fromDiag,
            IJomtPresentation prn1, IRectPresentation prn2) {
        // Pure delegation: the answer is what JomtUtilities decides for moving prn1 into prn2,
        // with fromDiag passed through unchanged.
        return JomtUtilities.isLegalMovingContainer(fromDiag, prn1, prn2);
    }

    /**
     * Depth-first walk over the sub elements of target's presentation. It adds the model of each
     * nested component presentation and then the models of that presentation's own nested
     * components, so a parent always precedes its children. The model of target itself is not
     * added. Example: A holding B holding C gives B, C. Other sub elements are skipped and are not
     * searched.
     */
    public static List collectSubComponents(IComponentPresentation target,
            List list) {
        List subPresentations = target.getAllSubElements();
        for (int i = 0; i < subPresentations.size(); i++) {
            IUPresentation prn = (IUPresentation) subPresentations.get(i);
            if (prn instanceof IComponentPresentation) {
                list.add(prn.getModel());
                collectSubComponents((IComponentPresentation) prn,
                        list);
            }
        }
        return list;
    }

    /**
     * Appends every presentation nested anywhere under any component presentation of cp. Other
     * presentations of cp, such as a mind map topic, are passed over.
     */
    private static List collectComponentPresentations(UComponent cp,
            List list) {
        // Presentations are taken from every diagram that shows cp.
        List prnList = cp.getPresentations();
        for (int i = 0; i < prnList.size(); i++) {
            if (!(prnList.get(i) instanceof IComponentPresentation)) {
                continue;
            }
            IComponentPresentation icp = (IComponentPresentation) prnList
                    .get(i);
            // Each presentation gets a fresh list to fill, and its result is then appended to the
            // shared list.
            List subPresentations = icp
                    .getAllSubSubElements(new ArrayList());
            list.addAll(subPresentations);
        }
        return list;
    }

    /**
     * Same walk as collectSubComponents, for packages: models of nested package presentations are
     * appended parent first, the starting package is excluded, and other sub elements are not
     * searched.
     */
    public static List collectSubPackages(IPackagePresentation prn,
            List list) {
        List subPresentations = prn.getAllSubElements();
        for (int i = 0; i < subPresentations.size(); i++) {
            IUPresentation subprn = (IUPresentation) subPresentations.get(i);
            if (subprn instanceof IPackagePresentation) {
                list.add(subprn.getModel());
                collectSubPackages((IPackagePresentation) subprn,
                        list);
            }
        }
        return list;
    }

    /**
     * Appends every presentation nested under any package presentation of p. Other presentations
     * of p, such as a mind map topic, are passed over.
     */
    public static List collectPackagePresentations(UPackage p, List list) {
        // Unlike the component variant, getAllSubSubElements here takes no list argument; whatever
        // it returns is appended to list.
        List prnList = p.getPresentations();
        for (int i = 0; i < prnList.size(); i++) {
            if (!(prnList.get(i) instanceof IPackagePresentation)) {
                continue;
            }
            IPackagePresentation ip = (IPackagePresentation) prnList.get(i);
            List subPresentations = ip.getAllSubSubElements();
            list.addAll(subPresentations);
        }
        return list;
    }

    /**
     * Walks the model's ownership tree rather than the diagram: each package owned by p is added
     * and then searched in turn. Only packages are searched further, so a package owned by a
     * non-package element, such as a class, is not reached. Returns the list it was given.
     */
    private static List collectOwnedPackages(UPackage p, List list) {
        List elementOwnerships = p.getOwnedElementOwnerships();
        for (int i = 0; i < elementOwnerships.size(); i++) {
            UElementOwnership eo = (UElementOwnership) elementOwnerships.get(i);
            if (eo.getOwnedElement() instanceof UPackage) {
                UPackage pack = (UPackage) eo.getOwnedElement();
                list.add(pack);
                collectOwnedPackages(pack, list);
            }
        }
        return list;
    }

    /**
     * Same ownership walk for components: nested components are added depth first, and only
     * components are searched further.
     */
    private static List collectOwnedComponents(UComponent c, List list) {
        List elementOwnerships = c.getOwnedElementOwnerships();
        for (int i = 0; i < elementOwnerships.size(); i++) {
            UElementOwnership eo = (UElementOwnership) elementOwnerships.get(i);
            if (eo.getOwnedElement() instanceof UComponent) {
                UComponent cp = (UComponent) eo.getOwnedElement();
                list.add(cp);
                collectOwnedComponents(cp, list);
            }
        }
        return list;
    }

    /**
     * Collects the models of everything nested, of any kind, in any component instance
     * presentation of ci, and repeats the search for each nested component instance. Each
     * presentation on each diagram is walked, so an element nested in several of them appears once
     * per occurrence; the callers only gather presentations from this list and test membership, so
     * repeats do not change their result.
     */
    private static List collectInstanceModels(UComponentInstance ci,
            List list) {
        List prnList = ci.getPresentations();
        for (int i = 0; i < prnList.size(); i++) {
            if (prnList.get(i) instanceof IComponentInstancePresentation) {
                IComponentInstancePresentation cip = (IComponentInstancePresentation) prnList
                        .get(i);
                List subPresentations = cip.getAllSubElements();
                for (int j = 0; j < subPresentations.size(); j++) {
                    IUPresentation subp = (IUPresentation) subPresentations
                            .get(j);
                    UModelElement mm = subp.getModel();
                    list.add(mm);
                    if (mm instanceof UComponentInstance) {
                        collectInstanceModels((UComponentInstance) mm,
                                list);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects the container presentations of the given list together with
     * all their nested presentations.
     */
    public static List collectNestedPresentations(List list) {
        // Always returns a new list; a null input gives an empty one.
        List result = new ArrayList();
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                // Items of any other kind are left out of the result.
                if (o instanceof IClassifierPresentation
                        || o instanceof IInstancePresentation
                        || o instanceof IPackagePresentation
                        || o instanceof IPartPresentation) {
                    result.add(o);
                    // A part that is none of the three kinds tested below is added alone, without
                    // nested presentations. A presentation that is listed itself and also nested
                    // under a listed container appears twice.
                    if (o instanceof IPackagePresentation) {
                        result
                                .addAll(((IPackagePresentation) o).getAllSubSubElements());
                    } else if (o instanceof IClassifierPresentation) {
                        result
                                .addAll(((IClassifierPresentation) o)
                                        .getAllSubSubElements(new ArrayList()));
                    } else if (o instanceof IInstancePresentation) {
                        result
                                .addAll(((IInstancePresentation) o)
                                        .getAllSubSubElements(new ArrayList()));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Moves the given presentation to container presentation, and move model
     * elements related with into model elements related with container
     * presentation.
     * 
     * @param store
     *            EntityStore
     * @param prevContainer
     *            IJomtPresentation
     * @param newContainer
     *            IJomtPresentation
     * @param present
     *            IJomtPresentation
     */
    public static void moveElementToContainer(EntityStore store,
            UDiagram diagram, IJomtPresentation prevContainer,
            IJomtPresentation newContainer, IJomtPresentation present,
            Pnt2d pnt) {

        // The namespace is read before anything moves, because the containment update at the end
        // compares it with the namespace after the move. The steps run in a fixed order: detach
        // from prevContainer, attach to newContainer, move the model, check well-formedness, then
        // redraw containment presentations. Either container may be null; with a null newContainer
        // only the detach and the containment refresh take place.
        UModelElement target = present.getModel();
        UNamespace targetNamespace = target.getNamespace();
        // Namespace changes go through the SimpleUML wrapper of target rather than through target
        // itself.
        SimpleModelElement simpleTarget = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(target);

        // detach previous container elements
        if (prevContainer != null) {
            detachPresentation(store, prevContainer, newContainer, present);
            // When the model has partners, present must be a classifier presentation; each partner
            // presentation leaves the old container along with present.
            if (ClassifierUtil.hasPartner(present.getModel())) {
                List cList = ((IClassifierPresentation) present).getPartner();
                Iterator itr = cList.iterator();
                while (itr.hasNext()) {
                    IClassifierPresentation client = (IClassifierPresentation) itr
                            .next();
                    detachPresentation(store, prevContainer, newContainer,
                            client);
                }
            }
        }

        // attach new container elements
        if (newContainer != null) {

            // Add the presentation to new container.
            attachPresentation(store, newContainer, present, pnt);
            // Partner presentations are attached to the same container at the same point.
            if (ClassifierUtil.hasPartner(present.getModel())) {
                List cList = ((IClassifierPresentation) present).getPartner();
                Iterator itr = cList.iterator();
                while (itr.hasNext()) {
                    IClassifierPresentation client = (IClassifierPresentation) itr
                            .next();
                    attachPresentation(store, newContainer, client, pnt);
                }
            }
            UModelElement psrc = newContainer.getModel();
            // A container whose model is a namespace takes target only when canChangeNamespace
            // agrees; otherwise target keeps its namespace but is flagged changed and marked
            // modified in the store, so the move is still recorded as a change to target.
            if (psrc instanceof UNamespace) {

                // check if it is allowed to change namespace
                if (canChangeNamespace(store, (UNamespace) psrc,
                        target)) {
                    // set new Namespace
                    simpleTarget.setNamespace((UNamespace) psrc,
                            target);
                    // Requirement tables that refer to target are refreshed right after the
                    // namespace switch, before the well-formed checks.
                    ModelElementTableUtilities
                            .updateRelatedRequirementTables(store,
                                    target);
                    // check if it is well formed.
                    psrc.ensureWellFormed();
                } else {
                    // cancel namespace changing.
                    // and update to mark as 'modified'
                    target.setChanged();
                    EntityStore.markModified(target);
                }

            } else {
                // When the container's model is not a namespace, target takes that model's own
                // namespace, with no canChangeNamespace check, and so becomes its sibling in the
                // model.
                UNamespace temp = psrc.getNamespace();
                simpleTarget.setNamespace(temp, target);
                temp.ensureWellFormed();
            }

        }

        // check if it is well formed.
        target.ensureWellFormed();

        // remove prior containment presen
        UNamespace tmp = target.getNamespace();
        // Comparing references tells whether the model moved. If it did, containments from old
        // namespace labels to target labels are removed; if only the container changed,
        // containments that hang target's presentations off newContainer are removed. Example: a
        // class moved from package P to package Q loses its P containments here and gains Q
        // containments below.
        if (tmp != targetNamespace) {
            removeLabelContainments(targetNamespace, target);
        } else {
            if (newContainer != prevContainer) {
                removeContainmentPresentations(newContainer, target);
            }
        }
        // add new containment presen
        if (newContainer != prevContainer || tmp != targetNamespace) {
            // New containments come from the labels of the current namespace whenever the
            // container or the namespace changed. addLabelContainments skips pairs that are
            // already linked or already nested, so this does not duplicate any.
            addLabelContainments(store, tmp, target);
        }
    }

    /**
     * Checks whether the namespace of the given model element may be changed
     * to the given namespace.
     * 
     * @param namespace
     *            UNamespace
     * @param createModel
     *            UModelElement
     * @return boolean
     */
    public static boolean canChangeNamespace(EntityStore store,
            UNamespace namespace, UModelElement createModel) {
        // ret starts true, and any exception from the reflective lookup is swallowed, so if the
        // lookup fails the fixed rules below decide alone.
        boolean ret = true;
        try {
            // The class name and the method name both come from the properties; the method must
            // take an EntityStore, a UNamespace and a UModelElement and return a Boolean.
            String clsname = MessageBundles.getJudeProps()
                    .getProperty(
                            "jude.create_model_presentation_command");
            String mtdname = MessageBundles.getJudeProps()
                    .getProperty(
                            "jude.create_model_presentation_command_method");
            Class cls = Class.forName(clsname);
            Method m = cls.getMethod(mtdname, new Class[] {
                    EntityStore.class, UNamespace.class,
                    UModelElement.class });
            Object obj = cls.newInstance();
            ret = ((Boolean) m.invoke(obj, new Object[] { store,
                    namespace, createModel })).booleanValue();
        } catch (Exception e) {
        }
        // Even when the reflective check allows the change, a node or component namespace, a
        // property being moved, or a package that ModelQueries already reports as owning the
        // classifier yields false. Example: dropping a class owned by package P onto a
        // presentation of P returns false, so moveElementToContainer only marks the class
        // modified.
        if (ret) {
            if (namespace instanceof UNode
                    || namespace instanceof UComponent
                    || createModel instanceof UProperty
                    || (namespace instanceof UPackage
                            && createModel instanceof UClassifier && namespace == ModelQueries
                            .findOwningPackage(store
                                    .getRootEntity(),
                                    createModel))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the containment presentations of the given container whose
     * child is a presentation of the target.
     */
    private static void removeContainmentPresentations(
            IJomtPresentation prevContainer, UModelElement target) {

        // A null container, as when moveElementToContainer has no new container, removes nothing.
        if (prevContainer == null) {
            return;
        }
        // Only containment presentations among the container's clients are examined, and only
        // those whose parent is this container and whose child is a presentation of target on any
        // diagram.
        List presens = prevContainer.getClients();
        List delPresens = new ArrayList();
        List targetPresens = target.getPresentations();

        for (Iterator ietr = presens.iterator(); ietr.hasNext();) {
            Object temp = ietr.next();
            if (temp instanceof IContainmentPresentation) {
                IContainmentPresentation prn = (IContainmentPresentation) temp;
                if (prn.getParentPresentation() == prevContainer
                        && targetPresens.contains(prn
                                .getChildPresentation())) {
                    delPresens.add(prn);
                }
            }
        }
        // Removal is deferred to a copied array, so the client list is not iterated while
        // presentations are being removed.
        Object[] arr = delPresens.toArray();
        for (int i = 0; i < arr.length; i++) {
            ((IUPresentation) arr[i]).remove();
        }
    }

    /**
     * Adds containment presentations between the label presentations of the
     * new namespace and those of the target on the same diagram.
     */
    private static void addLabelContainments(EntityStore store,
            UNamespace newNamespace, UModelElement target) {
        // Each label presentation of the namespace is paired with each label presentation of
        // target; other presentation kinds are ignored on both sides.
        List presens = newNamespace.getPresentations();
        List targetPresens = target.getPresentations();

        for (Iterator itr = presens.iterator(); itr.hasNext();) {
            Object temp = itr.next();
            if (!(temp instanceof ILabelPresentation)) {
                continue;
            }
            for (Iterator itr2 = targetPresens.iterator(); itr2.hasNext();) {
                Object temp2 = itr2.next();
                if (!(temp2 instanceof ILabelPresentation)) {
                    continue;
                }

                ILabelPresentation prn1 = (ILabelPresentation) temp;
                ILabelPresentation prn2 = (ILabelPresentation) temp2;

                // Pairs already linked by a containment in either direction are skipped, so
                // repeated calls add no duplicates.
                if (hasSharedContainment(prn1, prn2)) {
                    continue;
                }
                if (!canBeContained(prn2)) {
                    continue;
                }
                // Containments are only made within one diagram. A target label already drawn
                // inside a container whose model is the namespace is skipped, because the nesting
                // already shows the ownership.
                if (prn1.getDiagram() == prn2.getDiagram()) {
                    if (prn2.getContainer() != null) {
                        if (prn2.getContainer().getModel() == prn1
                                .getModel()) {
                            continue;
                        }
                    }
                    // The new containment is registered in the store first, given the default line
                    // shape, and then added to the diagram through its SimpleUML wrapper with no
                    // model element.
                    IContainmentPresentation conmpresen = new ContainmentPresentation();
                    conmpresen.setParentPresentation(prn1);
                    conmpresen.setChildPresentation(prn2);
                    store.addEntity(conmpresen);
                    BinaryRelationLayout
                            .applyDefaultLineShape(conmpresen);
                    SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil
                            .getSimpleUml(prn1.getDiagram());
                    try {
                        // An IllegalModelTypeException here is ignored, and the loops go on with
                        // the next pair.
                        sd.addPresentation(conmpresen, null);
                    } catch (IllegalModelTypeException e) {
                        // ignore
                    }
                }
            }

        }
    }

    /**
     * Judges whether the parameter can be contained, i.e. is not a part.
     * 
     * @param prn
     *            <code>ILabelPresentation</code>
     * @return a part ? false:true
     */
    private static boolean canBeContained(ILabelPresentation prn) {
        // Part presentations never receive containment presentations; any other label presentation
        // may.
        if (prn instanceof IPartPresentation) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true if both presentations share a containment presentation.
     */
    private static boolean hasSharedContainment(ILabelPresentation lp1,
            ILabelPresentation lp2) {

        // Direction is not checked: any containment presentation found among the clients of both
        // labels counts, whichever label is the parent.
        List list = lp1.getClients();
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            Object obj = itr.next();
            if (obj instanceof IContainmentPresentation
                    && lp2.getClients().contains(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the containment presentations between the label presentations
     * of the old namespace and those of the target.
     */
    private static void removeLabelContainments(
            UNamespace oldNamespace, UModelElement target) {

        // Deletes ContainmentPresentation of label "target".
        List delPresens = new ArrayList();
        // Every pair of label presentations on the same diagram is checked, but only containments
        // with the old namespace label as parent and the target label as child are collected, so
        // one in the opposite direction stays.
        List oldPresens = oldNamespace.getPresentations();
        List targetPresens = target.getPresentations();

        for (Iterator itr = oldPresens.iterator(); itr.hasNext();) {
            Object obj1 = itr.next();
            for (Iterator itr2 = targetPresens.iterator(); itr2.hasNext();) {
                Object obj2 = itr2.next();
                if (!(obj1 instanceof ILabelPresentation)
                        || !(obj2 instanceof ILabelPresentation)) {
                    continue;
                }

                ILabelPresentation prn1 = (ILabelPresentation) obj1;
                ILabelPresentation prn2 = (ILabelPresentation) obj2;

                if (prn1.getDiagram() == prn2.getDiagram()) {
                    delPresens.addAll(findContainments(prn1, prn2));
                }
            }
        }

        // As in removeContainmentPresentations, removal waits until every pair has been scanned.
        Object[] arr = delPresens.toArray();
        for (int i = 0; i < arr.length; i++) {
            ((IUPresentation) arr[i]).remove();
        }
    }

    /**
     * Returns the containment presentations with prn1 as parent and prn2 as
     * child.
     */
    private static List findContainments(ILabelPresentation prn1,
            ILabelPresentation prn2) {
        // Both ends are matched by reference against prn1 and prn2.
        List result = new ArrayList();
        List cls = prn1.getClients();
        for (Iterator itr = cls.iterator(); itr.hasNext();) {
            Object client = itr.next();
            if (client instanceof IContainmentPresentation) {
                IContainmentPresentation conn = (IContainmentPresentation) client;
                if (conn.getParentPresentation() == prn1
                        && conn.getChildPresentation() == prn2) {
                    result.add(conn);
                }
            }
        }
        return result;
    }

    /**
     * Detaches the presentation from container presentation. Move the model
     * related with <code>child</code> into model related with
     * <code>newContainer</code>.
     * 
     * @param store
     *            EntityStore
     * @param oldContainer
     *            IJomtPresentation
     * @param newContainer
     *            IJomtPresentation
     * @param present
     *            IJomtPresentation
     */
    protected static void detachPresentation(EntityStore store,
            IJomtPresentation oldContainer, IJomtPresentation newContainer,
            IJomtPresentation present) {

        // detach presentation of model
        present.setContainer(null);
        // The container link of present is cleared first (the line above). Then exactly one branch
        // runs, chosen by the first type oldContainer matches, and each removes present from its
        // sub elements. Only the component, node and node instance branches also change the model;
        // the rest change presentations only.
        if (oldContainer instanceof IPackagePresentation) {
            ((IPackagePresentation) oldContainer).removeSubElement(present);
            // A subsystem is handled inside the package branch, so this runs only when the
            // container is also a package presentation. present leaves the specification
            // compartment if it is listed there, otherwise the realization compartment.
            if (oldContainer instanceof ISubsystemPresentation) {
                ISubsystemPresentation subsysPresen = (ISubsystemPresentation) oldContainer;
                if (subsysPresen.getAllSpecificationElements().contains(
                        present)) {
                    subsysPresen.removeSpecificationElement(present);
                } else if (subsysPresen.getAllRealizationElements().contains(
                        present)) {
                    subsysPresen.removeRealizationElement(present);
                }
            }
        } else if (oldContainer instanceof IComponentPresentation) {
            ((IComponentPresentation) oldContainer).removeSubElement(present);
            // The model side is updated after present has been removed from the component's sub
            // elements.
            detachRelatedPresentation(store, oldContainer, newContainer, present);
        } else if (oldContainer instanceof INodePresentation) {
            ((INodePresentation) oldContainer).removeSubElement(present);
            // For a node, only a moved component presentation can lose its deployment location.
            detachComponentFromNode(store, oldContainer, present);
        } else if (oldContainer instanceof INodeInstancePresentation) {
            ((INodeInstancePresentation) oldContainer).removeSubElement(present);
            // For a node instance, only a moved component instance presentation can lose its node
            // instance link.
            detachComponentInstanceFromNode(store, oldContainer,
                    newContainer, present);
        } else if (oldContainer instanceof IComponentInstancePresentation) {
            ((IComponentInstancePresentation) oldContainer).removeSubElement(present);
        } else if (oldContainer instanceof IClassifierPresentation) {
            ((IClassifierPresentation) oldContainer).removeSubElement(present);
        } else if (oldContainer instanceof IPartPresentation) {
            ((IPartPresentation) oldContainer).removeSubElement(present);

        }
    }

    /**
     * Detaches model related with child from model related with parent. It uses
     * when detaches child from parent by moving <code>child</code>. It is used
     * when <code>child</code> can't detaches from <code>parent</code>.
     * 
     * @param store
     *            EntityStore
     * @param parent
     *            IJomtPresentation
     * @param newContainer
     *            IJomtPresentation
     * @param child
     *            IJomtPresentation
     */
    protected static void detachRelatedPresentation(EntityStore store,
            IJomtPresentation parent, IJomtPresentation newContainer,
            IJomtPresentation child) {

        // The artifact test comes first, so a presentation that is both an artifact and a
        // classifier presentation is handled as an artifact. Any other kind leaves the model
        // untouched.
        if (child instanceof IArtifactPresentation) {
            detachArtifact(store, parent, newContainer,
                    (IArtifactPresentation) child);
        } else if (child instanceof IClassifierPresentation) {
            detachClassifier(store, parent, newContainer, (IClassifierPresentation) child);
        }
    }

    /**
     * Detaches model related with component from model related with node. It
     * uses when <code>comp</code> can 't detaches from <code>node</code>.
     * 
     * @param store
     *            EntityStore
     * @param node
     *            IJomtPresentation
     * @param comp
     *            IJomtPresentation
     */
    private static void detachComponentFromNode(EntityStore store,
            IJomtPresentation node, IJomtPresentation comp) {

        // Non-component presentations leave the node's model alone.
        if (comp instanceof IComponentPresentation) {
            UNode targetNode = (UNode) node.getModel();
            UComponent targetComp = (UComponent) comp.getModel();
            // The deployment location is removed only when no presentation of the component is
            // still nested in a presentation of the node, for example on another diagram; while
            // one remains, the model link stays.
            if (!hasSharedNodePresentation(targetNode, targetComp)) {
                // remove deploymentLocation from component related with
                // node.
                SimpleComponent sc = new SimpleComponent(
                        store, targetComp);
                sc.removeDeploymentLocation(targetNode);
            }
        }
    }

    /**
     * Detaches ComponentInstance from NodeInstance. It uses when
     * <code>comp</code> can detaches from <code>node</code>.
     * 
     * @param store
     *            EntityStore
     * @param oldNI
     *            IJomtPresentation
     * @param ci
     *            IJomtPresentation
     */
    private static void detachComponentInstanceFromNode(EntityStore store,
            IJomtPresentation oldNI, IJomtPresentation newNI, IJomtPresentation ci) {

        // Same rule as for components on nodes: the node instance of the component instance is
        // cleared to null only when none of its presentations is still nested inside a
        // presentation of the old node instance.
        if (ci instanceof IComponentInstancePresentation) {
            UNodeInstance targetNI = (UNodeInstance) oldNI.getModel();
            UComponentInstance targetCI = (UComponentInstance) ci.getModel();
            if (!hasSharedNestedPresentation(targetNI, targetCI)) {
                new SimpleComponentInstance(store, targetCI).setNodeInstance(null);
            }
        }
    }

    /**
     * Detaches model related with artifact from model related with component.
     * It uses when <code>artifact</code> can detaches from <code>comp</code>.
     * 
     * @param store
     *            EntityStore
     * @param comp
     *            IJomtPresentation
     * @param newNamespacePresentation
     *            IJomtPresentation
     * @param artifact
     *            IArtifactPresentation
     */
    protected static void detachArtifact(EntityStore store,
            IJomtPresentation comp,
            IJomtPresentation newNamespacePresentation,
            IArtifactPresentation artifact) {

        // Both casts require the container to show a component and the moved presentation to show
        // an artifact.
        UComponent targetComp = (UComponent) comp.getModel();
        UArtifact targetArtifact = (UArtifact) artifact.getModel();
        // The artifact leaves the component's implementation locations only when no presentation
        // of it remains nested in a presentation of the component.
        if (!hasSharedNodePresentation(targetComp, targetArtifact)) {
            // remove implementationLocation from component related with artifact.
            new SimpleArtifact(store, targetArtifact).removeImplementationLocation(targetComp);

            // create implement Dependency
            if (newNamespacePresentation == null) {
                // A null new container means the artifact was dropped outside any container; the
                // link is then kept as an implement dependency, drawn on each diagram that shows
                // both.
                createImplementDependency(store, artifact, targetArtifact, targetComp);
            }
        }
    }

    /**
     * Detaches model related with classifier from model related with component.
     * It uses when <code>classifier</code> can detaches from <code>comp</code>.
     * 
     * @param store
     *            EntityStore
     * @param comp
     *            IJomtPresentation
     * @param newNamespacePresentation
     *            IJomtPresentation
     * @param classifier
     *            IClassifierPresentation
     */
    protected static void detachClassifier(EntityStore store,
            IJomtPresentation comp,
            IJomtPresentation newNamespacePresentation,
            IClassifierPresentation classifier) {

        UComponent targetComp = (UComponent) comp.getModel();
        UClassifier targetClassifier = (UClassifier) classifier.getModel();
        // The classifier's residences are removed only when no presentation of it remains nested
        // in a presentation of the component.
        if (!hasSharedNodePresentation(targetComp, targetClassifier)) {
            List erlist = targetClassifier.getElementResidences();
            // The residence list is walked from its end, so if removing a residence shrinks the
            // list, the indexes still to be visited stay valid.
            for (int i = erlist.size(); i > 0; i--) {
                UElementResidence er = (UElementResidence) erlist.get(i - 1);

                // Only residences whose container is this component are removed; residences in
                // other components remain.
                if (er.getContainer() == comp.getModel()) {
                    new SimpleElementResidence(store, er).remove();
                }
            }

            // create reside Dependency
            if (!(targetClassifier instanceof UComponent)) {
                if (newNamespacePresentation == null) {
                    if (classifier.isInterfaceAndInIconStatus()) {
                        return;
                    }
                    createResideDependency(store, classifier, targetComp,
                            targetClassifier);
                }
            }
        }
    }

    /**
     * Puts presentation of model into container presentation. It puts model
     * related with <code>prn2</code> into model related with
     * <code>newContainerPresentation</code>.
     * 
     * @param newContainerPresentation
     *            IJomtPresentation
     * @param prn2
     *            IJomtPresentation
     * @param pnt
     *            Pnt2d
     */
    protected static void attachPresentation(EntityStore store,
            IJomtPresentation newContainerPresentation,
            IJomtPresentation prn2, Pnt2d pnt) {

        // First stage: link prn2 to the container and list it as a sub element. Only package,
        // component, node, node instance and component instance containers are handled here;
        // classifier and part containers take only properties or association ends, which the
        // second stage handles.
        if (newContainerPresentation instanceof IPackagePresentation) {
            prn2.setContainer((IPackagePresentation) newContainerPresentation);
            ((IPackagePresentation) newContainerPresentation)
                    .addSubElement(prn2);
        } else if (newContainerPresentation instanceof IComponentPresentation) {
            prn2.setContainer((IComponentPresentation) newContainerPresentation);
            ((IComponentPresentation) newContainerPresentation)
                    .addSubElement(prn2);
        } else if (newContainerPresentation instanceof INodePresentation) {
            prn2.setContainer((INodePresentation) newContainerPresentation);
            ((INodePresentation) newContainerPresentation).addSubElement(prn2);
        } else if (newContainerPresentation instanceof INodeInstancePresentation) {
            prn2.setContainer((INodeInstancePresentation) newContainerPresentation);
            ((INodeInstancePresentation) newContainerPresentation)
                    .addSubElement(prn2);
        } else if (newContainerPresentation instanceof IComponentInstancePresentation) {
            prn2.setContainer((IComponentInstancePresentation) newContainerPresentation);
            ((IComponentInstancePresentation) newContainerPresentation)
                    .addSubElement(prn2);
        }

        // Second stage: updates the model. The subsystem test comes before the component test, so
        // a subsystem that is also a component presentation only files prn2 by the drop point, and
        // no model links are made here.
        if (newContainerPresentation instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) newContainerPresentation)
                    .addElementsDueToLocation(pnt, prn2);
        } else if (newContainerPresentation instanceof IComponentPresentation) {
            UComponent targetComp = (UComponent) newContainerPresentation
                    .getModel();
            // Artifacts gain an implementation location, nested components lose their dependencies
            // with the component, and other classifiers gain a residence.
            if (prn2 instanceof IArtifactPresentation) {
                addArtifactToComponent(store, prn2, targetComp);
            } else if (prn2 instanceof IComponentPresentation) {
                removeComponentDependencies(store, prn2, targetComp);
            } else if (prn2 instanceof IClassifierPresentation) {
                addClassifierResidence(store, prn2, targetComp);
            }
            // A property dropped on a component is also linked and listed through the container's
            // classifier interface, and a part gets the component as the owner of its association
            // end.
            if (prn2.getModel() instanceof UProperty) {
                prn2.setContainer((IClassifierPresentation) newContainerPresentation);
                ((IClassifierPresentation) newContainerPresentation)
                        .addSubElement(prn2);
                UClassifier classifier = (UClassifier) newContainerPresentation
                        .getModel();
                if (prn2 instanceof IPartPresentation) {
                    setAssociationEndOwner(store, prn2, classifier);
                }
            }
        } else if (newContainerPresentation instanceof INodePresentation) {
            // Only component presentations deploy onto a node; other kinds change nothing in the
            // model.
            UNode targetNode = (UNode) newContainerPresentation.getModel();
            if (prn2 instanceof IComponentPresentation) {
                addComponentDeployment(store, prn2, targetNode);
            }
        } else if (newContainerPresentation instanceof INodeInstancePresentation) {
            // Only component instance presentations take this node instance as theirs.
            UNodeInstance targetNI = (UNodeInstance) newContainerPresentation.getModel();
            if (prn2 instanceof IComponentInstancePresentation) {
                setComponentInstanceNode(store, prn2, targetNI);
            }
        } else if (newContainerPresentation instanceof IClassifierPresentation) {
            // Classifier containers take only properties; anything else dropped on one is neither
            // linked nor listed by this method.
            if (prn2.getModel() instanceof UProperty) {
                prn2.setContainer((IClassifierPresentation) newContainerPresentation);
                ((IClassifierPresentation) newContainerPresentation)
                        .addSubElement(prn2);

                UClassifier classifier = (UClassifier) newContainerPresentation
                        .getModel();
                if (prn2 instanceof IPartPresentation) {
                    setAssociationEndOwner(store, prn2, classifier);
                }
            }
        } else if (newContainerPresentation instanceof IPartPresentation) {
            // A part container takes only association ends, and the owner it gives them is the
            // type of the container part's own association end, not the part itself.
            if (prn2.getModel() instanceof UAssociationEnd) {
                prn2.setContainer((IPartPresentation) newContainerPresentation);
                ((IPartPresentation) newContainerPresentation)
                        .addSubElement(prn2);

                UAssociationEnd p = (UAssociationEnd) newContainerPresentation
                        .getModel();
                UClassifier uc = p.getType();
                if (prn2 instanceof IPartPresentation) {
                    setAssociationEndOwner(store, prn2, uc);
                }
            }

        }
        // Depth is adjusted only when the container itself sits in another container; prn2 then
        // goes one step nearer the top. Example: a container at depth 4 gives prn2 depth 3, so the
        // hit tests above prefer prn2 when both contain the point.
        if (newContainerPresentation.getContainer() == null) {
            return;
        }
        prn2.setDepth(newContainerPresentation.getDepth() - 1);
    }

    /**
     * Sets the owner of associationEnd to target classifier.
     * 
     * @param associationEndPresen
     *            IJomtPresentation
     * @param targetClassifier
     *            UClassifier
     */
    private static void setAssociationEndOwner(EntityStore store,
            IJomtPresentation associationEndPresen, UClassifier targetClassifier) {
        // The presentation must be a part presentation; only association-end models get an owner,
        // and other properties are left as they are.
        UProperty target = (UProperty) ((IPartPresentation) associationEndPresen)
                .getModel();
        if (target instanceof UAssociationEnd) {
            UAssociationEnd uae = (UAssociationEnd)(target);
            SimpleAssociationEnd sae = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(uae);
            // The owner is set through the SimpleUML wrapper of the association end.
            sae.setOwner(targetClassifier);
        }

    }

    /**
     * Adds artifact to target component.
     * 
     * @param store
     *            EntityStore
     * @param artifact
     *            IJomtPresentation
     * @param targetComp
     *            UComponent
     */
    public static void addArtifactToComponent(EntityStore store,
            IJomtPresentation artifact, UComponent targetComp) {

        // The implementation location is added only when absent, so repeated attaches do not
        // duplicate it.
        UArtifact targetArtifact = (UArtifact) artifact.getModel();
        if (!isImplementedAt(targetComp, targetArtifact)) {
            new SimpleArtifact(store, targetArtifact)
                    .addImplementationLocation(targetComp);
        }

        // Dependencies supplied by the artifact whose clients include the component are removed,
        // so the nesting replaces them. The list is walked from its end so that removals leave the
        // unvisited indexes valid.
        List list = targetArtifact.getSupplierDependencys();
        for (int i = list.size(); i > 0; i--) {
            UDependency dep = (UDependency) list.get(i - 1);
            List list2 = dep.getClient();
            if (list2.contains(targetComp)) {
                new SimpleDependency(store, dep).remove();
            }
        }

    }

    /**
     * Removes any Dependencies at the model related with the presentation
     * parameter.
     * 
     * @param store
     *            EntityStore
     * @param comp
     *            IJomtPresentation
     * @param targetComp
     *            UComponent
     */
    public static void removeComponentDependencies(
            EntityStore store, IJomtPresentation comp,
            UComponent targetComp) {

        // Removes each dependency supplied by the moved component whose clients include the target
        // component, counting down so that removals do not shift the unvisited entries.
        List list = ((UComponent) comp.getModel()).getSupplierDependencys();
        for (int i = list.size(); i > 0; i--) {
            UDependency dep = (UDependency) list.get(i - 1);
            List list2 = dep.getClient();

            if (list2.contains(targetComp)) {
                new SimpleDependency(store, dep).remove();
            }
        }
    }

    /**
     * Adds classifierResidence to Component.
     * 
     * @param store
     *            EntityStore
     * @param classifier
     *            IJomtPresentation
     * @param targetComp
     *            UComponent
     */
    public static void addClassifierResidence(EntityStore store,
            IJomtPresentation classifier, UComponent targetComp) {

        UClassifier targetClassifier = (UClassifier) classifier.getModel();
        // A residence is created only when the classifier does not already reside in the
        // component.
        if (!isResidedIn(targetComp, targetClassifier)) {
            new SimpleElementResidence(store).createElementResidence(targetClassifier,
                    targetComp);
        }

        List list = targetClassifier.getSupplierDependencys();
        for (int i = list.size(); i > 0; i--) {
            UDependency dep = (UDependency) list.get(i - 1);
            List list2 = dep.getClient();
            // Each client is compared by reference with the component; the inner loop also counts
            // down, like the outer one.
            for (int j = list2.size(); j > 0; j--) {
                UModelElement me = (UModelElement) list2.get(j - 1);
                if (me == targetComp) {
                    new SimpleDependency(store, dep).remove();
                }
            }
        }
    }

    /**
     * Adds deploymentLocation to component(model of comp) related with
     * <code>targetNode</code>.
     * 
     * @param store
     *            EntityStore
     * @param comp
     *            IJomtPresentation
     * @param targetNode
     *            UNode
     */
    private static void addComponentDeployment(EntityStore store,
            IJomtPresentation comp, UNode targetNode) {

        UComponent targetComp = (UComponent) comp.getModel();
        // The deployment location is added only when missing.
        if (!isDeployedOn(targetNode, targetComp)) {
            new SimpleComponent(store, targetComp)
                    .addDeploymentLocation(targetNode);
        }
    }

    /**
     * Sets the nodeInstance of comp(model of comp) to
     * <code>targetNodeInstance</code>.
     * 
     * @param store
     *            EntityStore
     * @param ci
     *            IJomtPresentation
     * @param targetNodeInstance
     *            UNodeInstance
     */
    private static void setComponentInstanceNode(EntityStore store,
            IJomtPresentation ci, UNodeInstance targetNodeInstance) {

        UComponentInstance targetCI = (UComponentInstance) ci.getModel();
        // The node instance is set only when it differs from the current one.
        if (!isNodeInstanceOf(targetNodeInstance, targetCI)) {
            new SimpleComponentInstance(store, targetCI)
                    .setNodeInstance(targetNodeInstance);
        }
    }

    /**
     * Judges whether the classifier has an element residence in the given
     * component.
     * 
     * @param targetComponent
     *            UModelElement
     * @param targetClassifier
     *            UClassifier
     * 
     * @return boolean
     */
    private static boolean isResidedIn(UModelElement targetComponent,
            UClassifier targetClassifier) {

        // Compares containers by reference; the first match ends the search.
        List erlist = targetClassifier.getElementResidences();
        for (int i = 0; i < erlist.size(); i++) {
            UElementResidence er = (UElementResidence) erlist.get(i);
            if (er.getContainer() == targetComponent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if 'targetNode' is in the deploymentLocations of targetComp
     * 
     * @param targetNode
     *            UNode
     * @param targetComp
     *            UComponent
     * @return boolean
     */
    private static boolean isDeployedOn(UNode targetNode,
            UComponent targetComp) {

        // Checks all deployment locations of the component; membership follows the list's
        // contains.
        List list = targetComp.getAllDeploymentLocations();
        if (list.contains(targetNode)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if targetNI is the nodeInstance of targetCI
     * 
     * @param targetNI
     *            UNodeInstance
     * @param targetCI
     *            UComponentInstance
     * @return boolean
     */
    private static boolean isNodeInstanceOf(UNodeInstance targetNI,
            UComponentInstance targetCI) {

        // Reference comparison; a null targetNI matches a component instance that has no node
        // instance.
        if (targetCI.getNodeInstance() == targetNI) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the component is among the implementation locations of the
     * artifact.
     * 
     * @param targetComp
     *            UModelElement
     * @param targetArtifact
     *            UArtifact
     * @return boolean
     */
    private static boolean isImplementedAt(UModelElement targetComp,
            UArtifact targetArtifact) {

        // Membership among all implementation locations, tested through contains.
        List list = targetArtifact.getAllImplementationLocations();
        if (list.contains(targetComp)) {
            return true;
        }
        return false;
    }

    /*
     * Return true if a presentation of targetCI is nested in a presentation of mi
     */
    private static boolean hasSharedNestedPresentation(UInstance mi,
            UInstance targetCI) {
        // Gathers every presentation nested under each component instance or node instance
        // presentation of mi, then counts how many presentations of targetCI are among them; any
        // count above zero means shared. Example: targetCI shown twice, once inside a node
        // instance presentation of mi, gives count 1 and true.
        int count = 0;
        List dest = new ArrayList();
        List targets = mi.getPresentations();
        for (int index = 0; index < targets.size(); index++) {
            if (targets.get(index) instanceof IComponentInstancePresentation) {
                dest.addAll(((IComponentInstancePresentation) targets.get(index))
                        .getAllSubSubElements(new ArrayList()));
            } else if (targets.get(index) instanceof INodeInstancePresentation) {
                dest.addAll(((INodeInstancePresentation) targets.get(index))
                        .getAllSubSubElements(new ArrayList()));
            }
        }
        List comp = targetCI.getPresentations();
        for (int index = 0; index < comp.size(); index++) {
            if (dest.contains((IUPresentation) comp.get(index))) {
                count++;
            }
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    /*
     * Return true if a presentation of targetComp is nested in a component or
     * node presentation of mi
     */
    private static boolean hasSharedNodePresentation(UClassifier mi,
            UClassifier targetComp) {
        // Same counting as hasSharedNestedPresentation, over the component and node presentations
        // of mi. The callers use it for node and component, component and artifact, and component
        // and classifier pairs.
        int count = 0;
        List dest = new ArrayList();
        List targets = mi.getPresentations();
        for (int index = 0; index < targets.size(); index++) {
            if (targets.get(index) instanceof IComponentPresentation) {
                dest.addAll(((IComponentPresentation) targets.get(index))
                        .getAllSubSubElements(new ArrayList()));
            } else if (targets.get(index) instanceof INodePresentation) {
                dest
                        .addAll(((INodePresentation) targets
                                .get(index)).getAllSubSubElements( new ArrayList()));
            }
        }
        List comp = targetComp.getPresentations();
        for (int index = 0; index < comp.size(); index++) {
            if (dest.contains((IUPresentation) comp.get(index))) {
                count++;
            }
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * create reside dependency between the component and the classifier.
     * 
     * @param artifactPresen
     *            IJomtPresentation
     * @param targetComp
     *            UComponent
     * @param targetArtifact
     *            UClassifier
     */
    private static void createResideDependency(EntityStore store,
            IJomtPresentation artifactPresen, UComponent targetComp,
            UClassifier targetArtifact) {

        // A null component creates nothing. Otherwise one dependency model with the reside
        // stereotype is made, then one dependency presentation for each pair of a component
        // presentation and a classifier presentation on the same diagram, drawn from the
        // classifier to the component. Example: the component on diagrams D1 and D2 and the
        // classifier only on D2 gives one presentation, on D2.
        if (targetComp == null) {
            return;
        }
        SimpleDependency sd = new SimpleDependency(store);
        // The stereotype is added through the same wrapper, after createDependency has made the
        // model.
        UDependency dep = sd.createDependency(targetComp, targetArtifact);
        sd.addStereotype("reside");
        List presens = targetComp.getPresentations();
    	for (int i = 0; i < presens.size(); i++) {
    		IUPresentation prn1 = (IUPresentation) presens.get(i);
    		UDiagram diagram = prn1.getDiagram();
    		List apresens = targetArtifact.getPresentations();
    		for (int j = 0; j < apresens.size(); j++) {
    			IUPresentation prn2 = (IUPresentation) apresens.get(j);
    			if (prn2.getDiagram() == diagram) {
    				IDependencyPresentation dpresen = new DependencyPresentation();
    				store.addEntity(dpresen);
    				// A fresh SimpleDiagram wrapper is made for each pair, and the ends are set
    				// only after the presentation has been added with the dependency as its model.
    				SimpleDiagram sd1 = new SimpleDiagram(store, diagram);
    				try {
    					sd1.addPresentation(dpresen, dep);
    					dpresen.setSourcePresentation(prn2);
    					dpresen.setTargetPresentation(prn1);
    				} catch (IllegalModelTypeException e) {
    				}
    			}
    		}
    	}
    }

    private static void createImplementDependency(EntityStore store,
            IJomtPresentation artifactPresen, UArtifact targetArtifact,
            UComponent targetComp) {

        // Same steps as createResideDependency with the implement stereotype: one model, then one
        // presentation per same-diagram pair, with the source at the artifact presentation and the
        // target at the component presentation.
        if (targetComp == null) {
            return;
        }
        SimpleDependency sd = new SimpleDependency(store);
        UDependency dep = sd.createDependency(targetComp, targetArtifact);
        sd.addStereotype("implement");
        List presens = targetComp.getPresentations();
        for (int i = 0; i < presens.size(); i++) {
            IUPresentation prn1 = (IUPresentation) presens.get(i);
            UDiagram diagram = prn1.getDiagram();
            List apresens = targetArtifact.getPresentations();
            for (int j = 0; j < apresens.size(); j++) {
                IUPresentation prn2 = (IUPresentation) apresens.get(j);
                if (prn2.getDiagram() == diagram) {
                    IDependencyPresentation dpresen = new DependencyPresentation();
                    store.addEntity(dpresen);
                    SimpleDiagram sd1 = new SimpleDiagram(store, diagram);
                    try {
                        sd1.addPresentation(dpresen, dep);
                        dpresen.setSourcePresentation(prn2);
                        dpresen.setTargetPresentation(prn1);
                    } catch (IllegalModelTypeException e) {
                    }
                }
            }
        }
    }

    /**
     * Find a container presentation such as UM_Package, Classifier at that point
     * 
     * @param d
     *            UDiagram
     * @param excluded
     *            List
     * @param pt
     *            Pnt2d
     * @return IRectPresentation
     */
    public static IRectPresentation findContainerPresentationAt(
            UDiagram d, List excluded, Pnt2d pt) {

        // Same hit test and skips as findPresentationAt, except that hidden parts are not skipped.
        // A candidate is accepted only when canContainFeatures allows the dragged features held in
        // excluded.
        IRectPresentation topPresentation = null;
        List clone = new ArrayList();
        clone.addAll(d.getPresentations());
        // The excluded items are taken out of the candidates here and then passed on as the
        // features to place.
        if (excluded != null) {
            clone.removeAll(excluded);
        }
        int topDepth = Integer.MAX_VALUE;

        Iterator it = clone.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation rectPresen = (IRectPresentation) o;
            if (CollectionUtil.getClassOf(rectPresen).equals(
                    RectPresentation.class)) {
                continue;
            }
            if (rectPresen instanceof IFramePresentation) {
                continue;
            }

            if (rectPresen.getRect().contains(pt)) {
                if (topDepth > rectPresen.getDepth()) {

                    if (canContainFeatures(excluded, rectPresen)) {
                        topPresentation = rectPresen;
                        topDepth = rectPresen.getDepth();
                    }
                }
            }
        }
        return topPresentation;
    }

    /**
     * judges if there is a place where selected elements in excluded can be
     * added.
     * 
     * @param excluded
     *            List
     * @param irectPresentation
     *            IRectPresentation
     * @return boolean
     */
    private static boolean canContainFeatures(List excluded,
            IRectPresentation irectPresentation) {

        // One suitable feature is enough: an attribute needs a valid feature container, while an
        // operation accepts that or a subsystem. Other objects are ignored, so a list with no
        // attribute or operation gives false.
        Iterator itr = excluded.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof UAttribute) {
                if (isValidFeatureContainer(irectPresentation)) {
                    return true;
                }
            } else if (obj instanceof UOperation) {
                if (isValidFeatureContainer(irectPresentation)
                        || irectPresentation instanceof ISubsystemPresentation) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Find a top presentation at that point
     * 
     * @param d
     *            UDiagram
     * @param pt
     *            Pnt2d
     * @return IJomtPresentation
     */
    public static IJomtPresentation findTopPresentationAt(UDiagram d,
            Pnt2d pt) {

        // Plain topmost hit: no exclusions and no move rules, only the type, class and frame skips
        // and the smallest depth.
        IRectPresentation topPresentation = null;
        List clone = new ArrayList();
        clone.addAll(d.getPresentations());
        int topDepth = Integer.MAX_VALUE;

        Iterator it = clone.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation rectPresen = (IRectPresentation) o;
            if (CollectionUtil.getClassOf(rectPresen).equals(
                    RectPresentation.class)) {
                continue;
            }
            if (rectPresen instanceof IFramePresentation) {
                continue;
            }

            if (rectPresen.getRect().contains(pt)) {
                if (topDepth > rectPresen.getDepth()) {
                    topPresentation = rectPresen;
                    topDepth = rectPresen.getDepth();
                }
            }
        }
        return topPresentation;
    }

    /**
     * judges if the presentation is a container which can contain features.
     * 
     * @param picked
     *            IRectPresentation
     * @return boolean
     */
    private static boolean isValidFeatureContainer(
            IRectPresentation picked) {
        // The checker class name is read from the properties, and
        // isFeatureValidContainer(IRectPresentation) is called on a new instance on each call.
        try {
            String clsName = MessageBundles.getJudeProps().getProperty(
                    "jude.presentation_util");
            Class cls = Class.forName(clsName);
            Method method = cls.getMethod(
                    "isFeatureValidContainer",
                    new Class[] { IRectPresentation.class });
            Object obj = cls.newInstance();
            Boolean result = (Boolean) method.invoke(obj,
                    new Object[] { picked });
            return result.booleanValue();
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }
        return false;
    }

}
