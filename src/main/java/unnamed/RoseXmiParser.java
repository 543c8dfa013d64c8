/*
 * Reads a Rose XMI document with Commons Digester rules and registers the resulting model in an
 * EntityRoot. Parsed elements are held in presentationMap keyed by ID. parse(InputSource) can
 * first rebuild diagrams from the diagram objects in that map through linkDiagrams.
 * linkPresentations then filters every element, fixes association qualifiers and group connectors,
 * and adds the survivors and complete ownerships to the EntityRoot, and the Digester root becomes
 * its ProjectModel entry. setEntityRoot must be called before parsing. The add methods register
 * this package's own Rule classes for each pattern.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rules;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Rose XMIを読み込み、モデルを構築するDigester。
 *
 */
public class RoseXmiParser extends Digester {

    /**
     * Both parse methods add entities to this root and set its ProjectModel entry, so it must be
     * set before either is called.
     */
    private EntityRoot entityRoot = null;

    /** 読み込んだ要素 (IDをキーとする) */
    Map presentationMap = null;

    /** ownership list */
    List ownershipList = null;

    /**
     * コンストラクタ。
     */
    public RoseXmiParser() {
        super();

        // Both constructors create the map and list, since linkDiagrams and linkPresentations read
        // them without null checks.
        presentationMap = new HashMap();
        ownershipList = new ArrayList();
    }

    public RoseXmiParser(XMLReader reader) {
        super(reader);

        presentationMap = new HashMap();
        ownershipList = new ArrayList();
    }

    public Object parse(InputSource input) throws IOException, SAXException {
        // Configure.
        configure();

        // Parse.
        getXMLReader().parse(input);

        // Diagrams are rebuilt only when resize suppression was requested and
        // AppState.roseXmiOnlyModel is false. JomtPresentation's resize suppression is turned off
        // before the diagram presentations are built. This runs before linkPresentations, so the
        // diagrams, ownerships and presentations it adds to the map are filtered and registered
        // too.
        if (suppressResize && (!AppState.roseXmiOnlyModel)) {
            JomtPresentation.setSuppressResize(false);
            linkDiagrams();
        }

        linkPresentations();

        // Set the root model element.
        entityRoot.setEntry("ProjectModel", (StateEditable) root);

        // The element map and the Digester stack are dropped after parsing, so this parser cannot
        // run a second parse.
        presentationMap = null;
        stack = null;

        return root;
    }


    /**
     * Besides enabling diagram rebuilding, this flag makes linkPresentations drop the dummy
     * comments and notes and copy each other comment's name into its encoded body.
     */
    private boolean suppressResize = false;

    public void setSuppressResize(boolean suppressResize) {
        this.suppressResize = suppressResize;
    }


    /**
     * Static, so the setting applies to every parser instance; when true, association qualifiers
     * are left as read.
     */
    private static boolean skipQualifierMerge = false;

    public static void setSkipQualifierMerge(boolean skipQualifierMerge) {
        RoseXmiParser.skipQualifierMerge = skipQualifierMerge;
    }


    private void linkDiagrams() throws IOException {
        Collection elements = this.presentationMap.values();
        // An empty element map raises IOException, so a document that produced no elements fails
        // here.
        if (elements.size() == 0) { throw new IOException(); }

        List diagrams = new ArrayList();
        List ownership = new ArrayList();
        List presentations = new ArrayList();
        List allRemovedIds = new ArrayList();

        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();

            if (element instanceof XMIRoseDiagramObject) {
                XMIRoseDiagramObject obj = (XMIRoseDiagramObject) element;
                DiagramReader diagramBuilder = DiagramPresentationBuilder.createDiagram(obj);
                // Diagram objects for which no builder is returned are skipped without error.
                if (diagramBuilder == null) {
                    continue;
                }
                UDiagram diagram =  diagramBuilder.createDiagram(presentationMap);
                diagrams.add(diagram);
                // The diagram's namespace ownership is kept so that it can be registered in the
                // map after the scan, alongside the diagram.
                ownership.add(diagram.getNamespaceOwnership());

                attachPresentations(obj, diagram);
                DiagramPresentationBuilder.buildDiagramLinks(diagram, presentationMap, presentations);
                allRemovedIds.addAll(DiagramPresentationBuilder.removedIds);
            }
        }


        // After the scan the new diagrams, their ownerships and the link presentations are put
        // under their IDs, and then every collected removed ID is deleted. Removal comes last, so
        // an ID removed for any diagram stays removed even if it was put back above.
        for (int i = 0; i < diagrams.size(); i++) {
            UDiagram diagram = (UDiagram) diagrams.get(i);
            this.presentationMap.put(diagram.getId(), diagram);
        }

        for (int i = 0; i < ownership.size(); i++) {
            UElementOwnership elementOwnership = (UElementOwnership) ownership.get(i);
            this.presentationMap.put(elementOwnership.getId(), elementOwnership);
        }

        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentations.get(i);
            this.presentationMap.put(presentation.getId(), presentation);
        }

        // The removedIds of every diagram processed are collected above, since attachPresentations
        // clears the list for each diagram.
        List removedIds = allRemovedIds;
        for (int i = 0; i < removedIds.size(); i++) {
            this.presentationMap.remove(removedIds.get(i));
        }
    }


    private void attachPresentations(XMIRoseDiagramObject diagramData, UDiagram diagram) throws IOException {
        // The builder's static cache and removed-ID list are reset for each diagram, so entries
        // from the previous diagram do not carry over into this one.
        DiagramPresentationBuilder.presentationCache.clear();
        DiagramPresentationBuilder.removedIds.clear();
        List presentations = DiagramPresentationBuilder.collectPresentations(diagramData, this.presentationMap);
        for (int i = 0; i < presentations.size(); i++) {
            // Each presentation is linked both ways: it points to the diagram, and the diagram
            // lists it.
            UPresentation presentation = (UPresentation) presentations.get(i);
            this.presentationMap.put(presentation.getId(), presentation);
            presentation.setDiagram(diagram);
            diagram.addPresentation(presentation);
        }
    }


    /**
     * Each element passes through a chain of filters in order; a continue drops it. Only an
     * element that passes every filter reaches the qualifier and connector fixes and, if it is
     * StateEditable, gets added to the EntityRoot.
     */
    private void linkPresentations() throws IOException {
        Collection elements = this.presentationMap.values();
        if (elements.size() == 0) { throw new IOException(); }

        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            // Entries, expressions, multiplicities, primitives and qualifier boxes are never
            // registered from this loop.
            if (element instanceof JEntry) {
                continue;
            } else if (element instanceof UExpression) {
                continue;
            } else if (element instanceof UMultiplicity) {
                continue;
            } else if (element instanceof UPrimitive) {
                continue;
            } else if (element instanceof IQualifierBoxPresentation) {
                continue;
            } else if (element instanceof ILabelPresentation || (element.getClass().equals(RectPresentation.class))) {
                if (((IJomtPresentation) element).getCompositeParent() != null) {
                    continue;
                }
            }

            if (element instanceof UModelElement) {
                // 図形が必要なUML要素は、その図形が全て揃っていなければ処理しない。
                if (JomtUtilities.isPresentationRequired((UModelElement) element)) {
                    // hasAllPresentationsIn also rejects an element that has no presentations at
                    // all.
                    if (!hasAllPresentationsIn(elements, (UModelElement) element)) {
                        continue;
                    }
                }
            }

            if (element instanceof UPresentation) {
                // Modelが必要な図形は、対応するModelがなければ処理しない。
                if (JomtUtilities.isModelRequired((UPresentation) element)) {
                    // isModelPresent rejects a presentation whose model is null or was not parsed.
                    if (!isModelPresent(elements, (UPresentation) element)) {
                        continue;
                    }
                }
            }

            if (element instanceof UModelElement) {
                // 一部の要素は対象とするDiagramが必要。
                if (JomtUtilities.isDiagramRequired((UModelElement) element)) {
                    // hasDiagramIn rejects any type other than UCollaboration or UStateMachine, so
                    // this check only passes for those two.
                    if (!hasDiagramIn(elements, (UModelElement) element)) {
                        continue;
                    }
                }
            }

            // suppressResizeである
            // かつElementがCommentである
            if (suppressResize && element instanceof UComment) {
                UComment comment = (UComment) element;
                String name = comment.getNameString();
                // Dummy要素は処理しない。
                if (name.equals("Dummy element for lame repository")) {
                    continue;
                }
                // Each comment that is kept gets its name copied into its encoded body.
                comment.setEncodeBody(name);
            }

            // suppressResizeである
            // かつElementがNoteである
            // かつnameがDummy要素である
            if (suppressResize && element instanceof INotePresentation) {
                // A note is matched on the name of its model comment, so the note for a dummy
                // comment is dropped along with it.
                UComment comment = (UComment) ((INotePresentation) element).getModel();
                String bodyString = comment.getNameString();
                if (bodyString.equals("Dummy element for lame repository")) {
                    continue;
                }
            }

            if (!skipQualifierMerge) {
                if (element instanceof UAssociation) {
                    UAssociation association = (UAssociation) element;
                    List roles = association.getConnections();
                    // Only associations with exactly two ends are handled, and only when either
                    // end has qualifiers; both ends' lists then go to
                    // AssociationSerializer.swapLists. The association-class branch below does the
                    // same for UAssociationClass.
                    if (roles.size() == 2) {
                        UAssociationEnd head = (UAssociationEnd) roles.get(0);
                        UAssociationEnd tail = (UAssociationEnd) roles.get(1);

                        List qualifierS = head.getQualifiers();
                        List qualifierE = tail.getQualifiers();
                        if (qualifierS.size() != 0 || qualifierE.size() != 0) {
                            AssociationSerializer.swapLists(qualifierS, qualifierE);
                        }
                    }
                } else if (element instanceof UAssociationClass) {
                    UAssociationClass associationClass = (UAssociationClass) element;
                    List roles = associationClass.getConnections();
                    if (roles.size() == 2) {
                        UAssociationEnd head = (UAssociationEnd) roles.get(0);
                        UAssociationEnd tail = (UAssociationEnd) roles.get(1);

                        List qualifierS = head.getQualifiers();
                        List qualifierE = tail.getQualifiers();
                        if (qualifierS.size() != 0 || qualifierE.size() != 0) {
                            AssociationSerializer.swapLists(qualifierS, qualifierE);
                        }
                    }
                }
            }

            if (element instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation generalizationPresentation = (IGeneralizationPresentation) element;
                IUPresentation server = generalizationPresentation.getServer(2);
                // When the server from getServer(2) is a generalization group, the generalization
                // is detached from it and added to the group instead; a PresentationException is
                // logged and the loop goes on.
                if (server instanceof IGeneralizationGroupPresentation) {
                    IGeneralizationGroupPresentation groupCommentConnector = (IGeneralizationGroupPresentation) server;
                    generalizationPresentation.removeServer(server);
                    try {
                        groupCommentConnector.add(generalizationPresentation);
                    } catch (PresentationException ex) {
                        LOG.error("error has occurred.", ex);
                    }
                }
            } else if (element instanceof IContainmentPresentation) {
                IContainmentPresentation containmentPresentation = (IContainmentPresentation) element;
                IUPresentation server = containmentPresentation.getServer(2);
                // Containment connectors are moved into their containment group the same way.
                if (server instanceof IContainmentGroupPresentation) {
                    IContainmentGroupPresentation groupCommentConnector = (IContainmentGroupPresentation) server;
                    containmentPresentation.removeServer(server);
                    try {
                        groupCommentConnector.add(containmentPresentation);
                    } catch (PresentationException ex) {
                        LOG.error("error has occurred.", ex);
                    }
                }
            }

            if (element instanceof StateEditable) {
                entityRoot.addEntity((StateEditable) element);
            }
        }

        // Ownerships are registered after the element loop, and only when both namespace and owned
        // element are set.
        iter = this.ownershipList.iterator();
        while (iter.hasNext()) {
            UElementOwnership ownership = (UElementOwnership) iter.next();
            if (ownership.getNamespace() != null && ownership.getOwnedElement() != null) {
                entityRoot.addEntity((StateEditable) ownership);
            }
        }
    }


    private boolean isModelPresent(Collection modelSet, UPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model == null) {
            return false;
        }
        // contains on the map's values view compares with equals against every parsed element.
        if (!modelSet.contains(model)) {
            return false;
        }
        return true;
    }


    private boolean hasAllPresentationsIn(Collection modelSet, UModelElement element) {
        List presentations = element.getPresentations();
        if (presentations.size() == 0) {
            return false;
        }
        Iterator iter = presentations.iterator();
        while (iter.hasNext()) {
            Object presentation = iter.next();
            // The check stops at the first presentation that was not parsed.
            if (!modelSet.contains(presentation)) {
                return false;
            }
        }

        return true;
    }


    private boolean hasDiagramIn(Collection modelSet, UModelElement element) {

        UDiagram diagram = null;
        if (element instanceof UCollaboration) {
            diagram = ((UCollaboration) element).getDiagram();
        } else if (element instanceof UStateMachine) {
            diagram = ((UStateMachine) element).getDiagram();
        } else
            return false;

        if (diagram == null) {
            return false;
        }
        if (!modelSet.contains(diagram)) {
            return false;
        }

        return true;
    }


    public Object parse(String uri) throws IOException, SAXException {
        // Configure.
        configure();

        // Parse.
        InputSource input = new InputSource(uri);
        getXMLReader().parse(input);

        // Unlike parse(InputSource), this skips diagram rebuilding and keeps the Digester stack;
        // it only filters and registers the parsed elements before dropping the map.
        linkPresentations();

        // Set the root model element.
        entityRoot.setEntry("ProjectModel", (StateEditable) root);

        presentationMap = null;

        return root;
    }


    public void setEntityRoot(EntityRoot entityRoot) {
        this.entityRoot = entityRoot;
    }


    /**
     * Created lazily with OrderedDigesterRules and bound to this digester on first use.
     */
    public Rules getRules() {
        // Later calls return the same rules instance, so rules added before parsing stay
        // registered.
        if (rules == null) {
            rules = new OrderedDigesterRules();
            rules.setDigester(this);
        }
        return rules;
    }

    public XMLReader getXMLReader() throws SAXException {
        if (reader == null) {
            // The reader is created once, but the content, entity and error handlers are rebound
            // on each call; an entityResolver that has been set replaces this digester as
            // resolver.
            reader = getParser().getXMLReader();
        }

        reader.setContentHandler(this);

        if (entityResolver == null) {
            reader.setEntityResolver(this);
        } else {
            reader.setEntityResolver(entityResolver);
        }

        reader.setErrorHandler(this);

        return reader;
    }

    public void addSetNextRule(String pattern, String methodName, String paramType) {
        addRule(pattern, new SetNextInvRule(methodName, paramType));
    }

    public void addSetTopRule(String pattern, String methodName, String paramType) {
        // addSetTopRule registers SetNextNextRule, and addCallParamRule below registers
        // SetNextNextInvRule, with the given method name and parameter type.
        addRule(pattern, new SetNextNextRule(methodName, paramType));
    }

    public void addCallParamRule(String pattern, String methodName, String paramType) {
        addRule(pattern, new SetNextNextInvRule(methodName, paramType));
    }

    public void addObjectCreate(String pattern, String className) {
        // The four addObjectCreate overloads take a class name, a Class, a class name with an
        // attribute name, or an attribute name with a Class plus this digester.
        addRule(pattern, new XmiObjectCreateRule(className));
    }

    public void addObjectCreate(String pattern, Class clazz) {
        addRule(pattern, new XmiObjectCreateRule(clazz));
    }

    public void addObjectCreate(String pattern, String className, String attributeName) {
        addRule(pattern, new XmiObjectCreateRule(className, attributeName));
    }

    public void addObjectCreate(String pattern, String attributeName, Class clazz) {
        addRule(pattern, new XmiObjectCreateRule(this, attributeName, clazz));
    }

    public void addSetProperties(String pattern) {
        addRule(pattern, new FilteredSetPropertiesRule());
    }

    public void addSetProperties(String pattern, String attributeName, String propertyName) {
        addRule(pattern, new FilteredSetPropertiesRule(this, attributeName, propertyName));
    }

    public void addSetProperties(String pattern, String[] attributeNames, String[] propertyNames) {
        addRule(pattern, new FilteredSetPropertiesRule(attributeNames, propertyNames));
    }

    public void addCallMethodRule(String pattern, String methodName, String paramName, Class paramType) {
        addRule(pattern, new SetPropertiesConstructorRule(methodName, paramName, paramType));
    }

    public void addBeanSetterRule(String pattern, String propertyName, Class paramType) {
        addRule(pattern, new XmiBeanPropertySetterRule(propertyName, paramType));
    }

    public void addBeanPropertySetter(String pattern, String propertyName) {
        addRule(pattern, new XmiBeanPropertySetterRule(propertyName));
    }

    public void addFactoryCreateRule(String pattern) {
        // The null is cast to String to pick that constructor overload.
        addRule(pattern, new XmiFactoryCreateRule((String) null));
    }

    public void addCallMethodWithFlagRule(String pattern, String methodName, Class paramType, boolean paramAlwaysPresent) {
        addRule(pattern, new CallMethodWithFlagRule((String) null, methodName, paramType, paramAlwaysPresent));
    }

    // Other names the element handlers use for the rules above.
    public void addSetInverse(String pattern, String methodName, String paramType) {
        // Set-inverse and set-parent both register the same SetNextInvRule through addSetNextRule.
        addSetNextRule(pattern, methodName, paramType);
    }

    public void addSetParent(String pattern, String methodName, String paramType) {
        addSetNextRule(pattern, methodName, paramType);
    }

    public void addSetEnumProperty(String pattern, String attributeName, String propertyName, Class type) {
        // The enum and typed setters both end in addCallMethodRule, where attributeName becomes
        // the rule's method name and propertyName its parameter name.
        addCallMethodRule(pattern, attributeName, propertyName, type);
    }

    public void addSetTypedProperty(String pattern, String attributeName, String propertyName, Class type) {
        addCallMethodRule(pattern, attributeName, propertyName, type);
    }

    public void addPropertyRule(String pattern, String propertyName, Class type) {
        // All four property and body setters register XmiBeanPropertySetterRule with the given
        // property name and type.
        addBeanSetterRule(pattern, propertyName, type);
    }

    public void addBodyProperty(String pattern, String propertyName, Class type) {
        addBeanSetterRule(pattern, propertyName, type);
    }

    public void addSetBodyProperty(String pattern, String propertyName, Class type) {
        addBeanSetterRule(pattern, propertyName, type);
    }

    public void addTypedPropertySetter(String pattern, String propertyName, Class type) {
        addBeanSetterRule(pattern, propertyName, type);
    }

    public void addFieldArray(String pattern, String propertyName, Class type, boolean pointArray) {
        // pointArray becomes the paramAlwaysPresent flag of CallMethodWithFlagRule in all three
        // array variants.
        addCallMethodWithFlagRule(pattern, propertyName, type, pointArray);
    }

    public void addSetFieldsProperty(String pattern, String propertyName, Class type, boolean pointArray) {
        addCallMethodWithFlagRule(pattern, propertyName, type, pointArray);
    }

    public void addBodyListProperty(String pattern, String propertyName, Class type, boolean pointArray) {
        addCallMethodWithFlagRule(pattern, propertyName, type, pointArray);
    }

    /**
     * Used only to log a PresentationException raised while moving a connector into its group.
     */
    private static final Logger LOG = LoggerFactory.getLogger(RoseXmiParser.class);
}
