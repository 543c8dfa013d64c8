/*
 * Builds presentation objects for imported XMI diagram elements and then adds the links that the
 * import leaves out. collectPresentations walks a diagram's elements through
 * getOrCreatePresentation, which asks XmiPresentationFactory.readElement for a reader and caches
 * the result by XMI id in the static presentationCache. attachToPackage and the note-anchor step
 * read and write that same cache. Once the presentations are on a UDiagram, buildDiagramLinks adds
 * note anchors, interface usage lines and association-class anchors to both the diagram and the
 * caller's newPresentations list. applyStyles copies style values onto presentations through
 * reflective method calls.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramPresentationBuilder {

    /**スタイルによる除去要素*/
    public static List removedIds = new ArrayList();

    /**
     * Maps an XMI id string to the presentation built for it, so each diagram element yields one
     * presentation however many times it is requested. Note anchors are also stored here under
     * their own getId(). Static and shared by every method in this class.
     */
    public static HashMap presentationCache = new HashMap();

    private static final Logger log =
            LoggerFactory.getLogger(DiagramPresentationBuilder.class);

    /**
     * Chooses a reader by the diagram-type string: "ClassDiagram" and "UseCaseDiagram" must match
     * exactly, and only these two produce a reader. Every other type, including the suffix-matched
     * ones in the empty branches, returns null. A null type throws NullPointerException at the
     * first equals.
     */
    public static DiagramReader createDiagram(XMIRoseDiagramObject element) {
        DiagramReader diagram = null;
        String type = element.getDiagramType();

        if (type.equals("ClassDiagram")) {
            diagram = new ClassDiagramReader(element);
        } else if (type.equals("UseCaseDiagram")) {
            diagram = new UseCaseDiagram(element);
        } else if (type.equals("CollaborationDiagram")) {
        } else if (type.equals("SequenceDiagram")) {
        } else if (type.endsWith("StateChartDiagram")) {
        } else if (type.endsWith("ActivityDiagram")) {
        } else if (type.endsWith("ModuleDiagram")) {
        } else if (type.endsWith("DeploymentDiagram")) {
        }
        return diagram;
    }

    public static List collectPresentations(XMIRoseDiagramObject element, Map roseModel)
            throws IOException {
        // Keeps the element order of the diagram. Elements for which no presentation can be built
        // are left out rather than added as null, and an IOException from any element aborts the
        // whole collection.
        List ret = new ArrayList();
        List diagramElements = element.getDiagramElements();
        for (int i = 0; i < diagramElements.size(); i++) {
            IUPresentation p = getOrCreatePresentation(roseModel,
                    (XMIRoseDiagramElementObject) diagramElements.get(i));
            if (p != null) {
                ret.add(p);
            }
        }
        return ret;
    }

    public static IUPresentation getOrCreatePresentation(
            Map roseModel, XMIRoseDiagramElementObject elem) throws IOException {

        // A cached presentation is returned as is, without reading the element again; the cast
        // means any cached value must be a UPresentation.
        if (presentationCache.get(elem.getXmiId()) != null) {
            return (UPresentation) presentationCache.get(elem.getXmiId());
        }

        // Throws IOException when the element names a subject id absent from roseModel, and
        // returns null for element kinds it does not handle.
        BaseDiagramElement o =
                XmiPresentationFactory.readElement(roseModel, elem);

        IUPresentation p = null;

        // Only a built presentation is cached; a null result is not, so a later call for the same
        // id reads the element again. The presentation takes the element's XMI id so that the
        // cache key and getId() agree.
        if (o != null) {
            p = o.createPresentation(roseModel);
            p.setId(elem.getXmiId());
            presentationCache.put(p.getId(), p);
        }

        return p;
    }

    /**
     * Each styles row holds a style name, the name of a method to call on presentation, and a
     * parameter kind. Rows whose style is absent on the element are skipped. For a row whose kind
     * is "boolean" and whose style value is "1", the method is called with Boolean.TRUE; for any
     * other kind the raw string is passed. A missing method, an inaccessible one or one that
     * throws is silently ignored, so the remaining rows still apply.
     */
    public static void applyStyles(
            String[][] styles,
            XMIRoseDiagramElementObject element,
            Object presentation) {
        for (int i = 0; i < styles.length; i++) {
            String v = element.getStyleValue(styles[i][0]);
            if (v == null) {
                continue;
            }
            String method = styles[i][1];
            String param = styles[i][2];
            Object prm = v;
            if (param.equals("boolean")) {
                prm = parseBoolean(v);
            }

            // 注意：prmは引数。取りうる型はparamの値に依存。
            try {
                MethodUtils.invokeMethod(presentation, method, new Object[]{prm});
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Maps "1" and "true" to true and everything else, including "0", "false", "TRUE" and "", to
     * false. The comparison is case-sensitive, and a null argument throws NullPointerException.
     */
    public static Boolean parseBoolean(String bool) {
        if (bool.equals("0") || bool.equals("false")) {
            return Boolean.valueOf(false);
        } else if (bool.equals("1") || bool.equals("true")) {
            return Boolean.valueOf(true);
        } else {
            return Boolean.valueOf(false);
        }
    }

    public static XMIRoseDiagramElementObject findDiagramElement(XMIRoseDiagramObject element,
                                                                 String xmiId) {
        // The loop has no break, so if several elements share the id the last one wins; null means
        // no element has that id.
        XMIRoseDiagramElementObject ret = null;
        List diagramElements = element.getDiagramElements();
        for (int i = 0; i < diagramElements.size(); i++) {
            XMIRoseDiagramElementObject d =
                    (XMIRoseDiagramElementObject) diagramElements.get(i);
            if (d.getXmiId().equals(xmiId)) {
                ret = d;
            }
        }
        return ret;
    }

    /**
     * Puts the presentation read by pNodeReader inside the package presentation whose XMI id is
     * pkgXmiId, building that package from the same diagram when it is not cached yet.
     */
    public static void attachToPackage(PresentationNodeReader pNodeReader, String pkgXmiId,
                                       Map roseModel) {
        Object cache = presentationCache.get(pkgXmiId);
        IJomtPresentation p = (IJomtPresentation) pNodeReader.getPresentation();
        IRectPresentation pkg = null;
        if (cache != null) {
            pkg = (IRectPresentation) cache;
        } else {
            XMIRoseDiagramElementObject de =
                    DiagramPresentationBuilder.findDiagramElement(
                            pNodeReader.getDiagramElement().getDiagram(), pkgXmiId);
            // An IOException here is swallowed and leaves pkg null, so the node simply stays
            // outside any package.
            try {
                pkg = (IRectPresentation) DiagramPresentationBuilder.getOrCreatePresentation(
                        roseModel, de);
            } catch (IOException e) {
            }
        }
        // Both directions of the link are set: the package lists the node as a sub-element, and
        // the node names the package as its container. A rectangle that is not a package
        // presentation is ignored.
        if (pkg instanceof IPackagePresentation) {
            ((IPackagePresentation) pkg).addSubElement(p);
            p.setContainer((IPackagePresentation) pkg);
        }
    }

    public static void buildDiagramLinks(UDiagram diagram, Map roseModel, List newPresentations) {
        // The steps run in this order. An IllegalModelTypeException thrown while building usage
        // presentations skips the association-class step and is otherwise ignored.
        try {
            linkNotes(diagram, roseModel, newPresentations);
            linkInterfaceUsages(diagram, roseModel, newPresentations);
            linkAssociationClasses(diagram, newPresentations);
        } catch (IllegalModelTypeException e) {
        }
    }

    private static void linkAssociationClasses(UDiagram diagram, List newPresentations) {
        // Groups the diagram's existing presentations by their model, keeping only those whose
        // model is an association class, so each list holds both the paths and the class boxes
        // shown for one association class.
        List oldPresentations = diagram.getPresentations();

        Map assoc = new HashMap();

        for (int i = 0; i < oldPresentations.size(); i++) {
            UPresentation p = (UPresentation) oldPresentations.get(i);
            UModelElement e = p.getModel();
            if (e instanceof UAssociationClass) {
                if (assoc.containsKey(e)) {
                    List l = (List) assoc.get(e);
                    l.add(p);
                } else {
                    List l = new ArrayList();
                    l.add(p);
                    assoc.put(e, l);
                }
            }
        }

        Iterator it = assoc.values().iterator();

        // For one association class shown as two paths and three class boxes, each path gets an
        // anchor to each box, giving six anchors. A path is never paired with itself, and pairs of
        // two paths or two boxes get none.
        while (it.hasNext()) {
            List association = (List) it.next();
            // 関連の表示ごとに、同じ関連クラスの各クラス表示とアンカーで接続する
            for (int i = 0; i < association.size(); i++) {
                IUPresentation p0 = (IUPresentation) association.get(i);
                if (p0 instanceof IAssociationPresentation) {
                    for (int j = 0; j < association.size(); j++) {
                        IUPresentation p1 = (IUPresentation) association.get(j);
                        if (p1.equals(p0)) {
                            continue;
                        }
                        if (p1 instanceof IClassifierPresentation) {
                            IAssociationClassAnchorPresentation anchor = createAnchorPresentation(
                                    (IAssociationPresentation) p0, (IClassifierPresentation) p1,
                                    diagram);
                            // Each anchor is added to the diagram and reported to the caller, but
                            // it is not put in presentationCache.
                            diagram.addPresentation(anchor);
                            newPresentations.add(anchor);
                        }
                    }
                }
            }
        }
    }

    private static IAssociationClassAnchorPresentation createAnchorPresentation(
            IAssociationPresentation associationPresentation,
            IClassifierPresentation classifierPresentation,
            UDiagram diagram) {
        // The anchor is placed at the midpoint of the association path and takes the association
        // class as its model.
        Pnt2d associationMiddlePnt = associationPresentation.getMiddlePnt();
        IAssociationClassAnchorPresentation p = new AssociationClassAnchorPresentation();
        UModelElement model = classifierPresentation.getModel();
        p.setAssociationClassPresentation(classifierPresentation);
        p.setAssociationPathPresentation(associationPresentation);

        // If the model is rejected, the error is logged and the anchor is still returned and added
        // to the diagram.
        try {
            p.setModel(model);
        } catch (IllegalModelTypeException e) {
            log.error("error has occurred.", e);
        }
        p.setDiagram(diagram);
        p.setLocation(associationMiddlePnt);
        return p;
    }

    private static void linkInterfaceUsages(UDiagram diagram, Map roseModel, List newPresentations)
            throws IllegalModelTypeException {
        // Each interface classifier in roseModel gets presentations for its interface usages;
        // interfaces with no such usage are skipped.
        List interfaces = findInterfaces(roseModel);
        for (int i = 0; i < interfaces.size(); i++) {
            UClassifier it = (UClassifier) interfaces.get(i);
            List usages = findUsageDependencies(it);
            if (usages.size() > 0) {
                createUsagePresentations(diagram, usages, it, newPresentations);
            }
        }
    }

    /**
     * Collects the dependencies for which the classifier is the supplier, keeping only UUsage
     * instances that ClassifierUtil.isInterfaceUsage accepts.
     */
    private static List findUsageDependencies(UClassifier it) {
        List ret = new ArrayList();
        List d = it.getSupplierDependencys();
        for (int j = 0; j < d.size(); j++) {
            if (d.get(j) instanceof UUsage) {
                if (ClassifierUtil.isInterfaceUsage((UUsage) d.get(j))) {
                    ret.add(d.get(j));
                }
            }
        }
        return ret;
    }

    private static void createUsagePresentations(UDiagram diagram, List usages, UClassifier it,
                                                 List newPresentations)
            throws IllegalModelTypeException {
        List pc = diagram.getPresentations();
        for (int j = 0; j < usages.size(); j++) {
            UDependency d = (UDependency) usages.get(j);
            // A usage without a client cannot be drawn, so it is taken out of the usages list and
            // passed over.
            if (d.getClient() == null || d.getClient().size() == 0) {
                usages.remove(d);
                continue;
            }
            // A usage that already has a presentation on this diagram is skipped, so running the
            // step again adds no duplicate lines.
            boolean createable = true;
            for (int k = 0; k < pc.size(); k++) {
                if (((IUPresentation) pc.get(k)).getModel() == d) {
                    createable = false;
                    break;
                }
            }
            if (createable) {
                // Only the first client is used. Every presentation of that client on this diagram
                // is joined to every presentation of the interface on it, so a client shown twice
                // and an interface shown once give two usage lines.
                List dpDown =
                        findPresentationsInDiagram((UModelElement) d.getClient().get(0), diagram);
                for (int k = 0; k < dpDown.size(); k++) {
                    IUPresentation dp = (IUPresentation) dpDown.get(k);
                    List dpInterfaces = findPresentationsInDiagram(it, diagram);
                    for (int l = 0; l < dpInterfaces.size(); l++) {
                        IUPresentation ip = (IUPresentation) dpInterfaces.get(l);
                        IUsagePresentation usagePresentation = new UsagePresentation();
                        // The usage presentation is registered on the dependency, given both end
                        // presentations and the diagram, and then added to the diagram and to the
                        // caller's list, in that order.
                        usagePresentation.setModel(d);
                        d.addPresentation(usagePresentation);
                        usagePresentation.setSupplierPresentation(ip);
                        usagePresentation.setClientPresentation(dp);
                        usagePresentation.setDiagram(diagram);
                        diagram.addPresentation(usagePresentation);
                        newPresentations.add(usagePresentation);
                    }
                }
            }
        }
    }

    /**
     * Returns the model's presentations that also appear in this diagram, in the model's order;
     * presentations on other diagrams are dropped.
     */
    private static List findPresentationsInDiagram(UModelElement model, UDiagram diagram) {
        List ret = new ArrayList();
        List ps = model.getPresentations();
        for (int j = 0; j < ps.size(); j++) {
            if (diagram.getPresentations().contains(ps.get(j))) {
                ret.add(ps.get(j));
            }
        }
        return ret;
    }

    /**
     * Finds classifiers in roseModel whose stereotype name is exactly "interface". Values of other
     * types, and classifiers without a stereotype, are ignored.
     */
    private static List findInterfaces(Map roseModel) {
        List ret = new ArrayList();
        Object[] os = roseModel.values().toArray();
        for (int i = 0; i < os.length; i++) {
            if (os[i] instanceof UClassifier) {
                UClassifier it = (UClassifier) os[i];
                UStereotype s = it.getStereotype();
                if (s != null) {
                    if (s.getName().getName().equals("interface")) {
                        ret.add(it);
                    }
                }
            }
        }
        return ret;
    }

    private static void linkNotes(UDiagram diagram, Map roseModel, List newPresentations) {
        boolean existsNoteAnchor = false;
        List notes = new ArrayList();
        List pc = diagram.getPresentations();
        // The scan stops at the first note anchor and clears the flag. Anchors are therefore added
        // only when the diagram holds at least one note and the scan meets no note anchor; notes
        // seen before the first anchor are collected but not used in that case.
        for (int i = 0; i < pc.size(); i++) {
            if (pc.get(i) instanceof INoteAnchorPresentation) {
                existsNoteAnchor = false;
                break;
            } else if (pc.get(i) instanceof INotePresentation) {
                existsNoteAnchor = true;
                notes.add(pc.get(i));
            }
        }
        if (existsNoteAnchor) {
            createNoteAnchors(diagram, notes, roseModel, newPresentations);
        }
    }

    /**
     * Links each note to every presentation of each annotated element that belongs to this
     * diagram.
     */
    private static void createNoteAnchors(UDiagram diagram, List notes, Map roseModel,
                                          List newPresentations) {
        for (int i = 0; i < notes.size(); i++) {
            INotePresentation n = (INotePresentation) notes.get(i);
            // Each note's model is cast to UComment, and its annotated elements decide where
            // anchors go. A note presentation with any other model type throws ClassCastException.
            List annotated = ((UComment) n.getModel()).getAnnotatedElement();
            for (int j = 0; j < annotated.size(); j++) {
                List ps = findPresentationsInDiagram((UModelElement) annotated.get(j), diagram);
                for (int k = 0; k < ps.size(); k++) {
                    UPresentation p = (UPresentation) ps.get(k);
                    // One anchor is made per pair of note and annotated presentation, so a note
                    // whose two annotated elements are each shown once gets two anchors.
                    INoteAnchorPresentation anchor = new NoteAnchorPresentation();
                    anchor.setSourcePresentation(n);
                    anchor.setTargetPresentation(p);
                    anchor.setDiagram(diagram);
                    diagram.addPresentation(anchor);
                    // The anchor is cached under the id it reports; no id is assigned to it here.
                    presentationCache.put(anchor.getId(), anchor);
                    newPresentations.add(anchor);
                }
            }
        }
    }

}
