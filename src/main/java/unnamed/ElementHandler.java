/*
 * Writer base and read-rule setup for UML model elements in XMI. The static register methods add
 * Digester rules that build UModelElementImp objects while reading and wire up names, visibility,
 * stereotypes, dependencies, comments, constraints, definitions and partitions. When writing,
 * writeAttributes puts the id, name, uid, version, unsolved flag and first residence on the start
 * tag. writeChildren then emits the namespace, visibility, definition and the element's lists
 * under ModelElement tags, and subclasses call super.writeChildren before adding their own tags.
 * The presentations and notesEnabled fields are taken from export state and decide which comments
 * are written.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiExportOptions;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;

/**
 * ModelElementの基本クラス.<p>
 *
 */
public class ElementHandler extends ModelWriter {
    /**
     * The element this writer exports; subclasses keep their own typed reference to the same
     * object.
     */
    private UModelElement element;

    /** The presentations chosen for export; null when whole diagrams are exported. */
    protected List presentations = XmiExportOptions.exportPresentations;

    /** True in a partial export: a comment is referenced only when its owner is exported too. */
    protected boolean notesEnabled = includedElements != null;

    public ElementHandler(UModelElement element) {
        this.element = element;
        // Default tag name that each subclass constructor replaces; writeReferences writes the
        // element under this name.
        elementName = "ModelElement";
    }

    /**
     * Ruleを登録します.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate(
            "!*/ModelElement", UModelElementImp.class);
        registerType("ModelElement");
        registerProperties();
    }

    /**
     * ModelElementのプロパティに対応するRuleを登録します.
     */
    protected static void registerProperties() {
        // The name can arrive either as an xmi.value attribute or as the tag's text, and both
        // rules set the same nameString property.
        DigesterRules.addSetProperties(
            "!*/ModelElement.name", "xmi.value", "nameString");
        DigesterRules.addBeanPropertySetter(
            "!*/ModelElement.name", "nameString");
        DigesterRules.addTypedSetProperties(
            "!*/ModelElement.visibility",
            "xmi.value", "ownershipVisibility", UVisibilityKind.class);
        DigesterRules.addSetNext(
            "!*/ModelElement.stereotype/Stereotype",
            "addStereotype", UStereotype.class.getName());
        // Paired with the addStereotype rule on the same pattern; this one names
        // addExtendedElement, the other direction of the stereotype link.
        DigesterRules.addSetInverse(
            "!*/ModelElement.stereotype/Stereotype",
            "addExtendedElement", UModelElement.class.getName());
        DigesterRules.addSetNext(
            "!*/ModelElement.clientDependency/?",
            "addClientDependency", UDependency.class.getName());
        DigesterRules.addSetNext(
            "!*/ModelElement.comment/?",
            "addAnnotatedElementInv", UComment.class.getName());
        DigesterRules.addSetNext(
            "!*/ModelElement.constraint/?",
            "addConstraint", UConstraint.class.getName());
        DigesterRules.addTypedSetProperties(
            "!*/ModelElement.definition",
            "xmi.value", "encodeDefinition", UUninterpreted.class);
        DigesterRules.addSetNext(
            "!*/ModelElement.representInv/?",
            "addRepresentInv", UPartition.class.getName());
    }

    /**
     * 指定されたタイプを登録します.
     */
    protected static void registerType(String type) {
        ModelWriter.encodeNameRule(type);
    }

    @Override
    public void writeReferences() throws SAXException {
        // Writes this element under the tag name set by the concrete writer's constructor.
        String name = elementName;
        writeElement(element, name);
    }

    @Override
    protected void writeContent() {
        // Only registers the element's id. Other writers query XmiUtil.isRegistered, as the
        // package writer does before writing a stereotype.
        String id = XmiUtil.getXmiId(element);
        XmiUtil.registerId(id);
    }

    /**
     * xmi.id、名前、uid、version などの属性を設定します.
     */
    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        String id = XmiUtil.getXmiId(element);
        XmiWriter.addAttribute(attributes, "xmi.id", id);

        UName name = element.getName();
        if (name != null) {
            String nameValue = name.toString();
            // For any XMI version other than 1, the name is URL-encoded before the masking check
            // below.
            if (XmiUtil.isXmiVersion1() == false) {
                nameValue = CollectionUtil.urlEncode(nameValue);
            }
            // In a masked export, a non-empty name is replaced by a counter-based one. With
            // ElementCounter.count at 3, the name Order becomes element3 and the static counter
            // moves to 4, so the numbering runs across every element written. An empty name stays
            // empty, and returning false from isNamePrefixed keeps real names.
            if (nameValue.equals("") == false &&
                    isMasked() && isNamePrefixed()) {
                nameValue = "element"
                    + ElementCounter.count++;
            }
            XmiWriter.addAttribute(attributes, "name", nameValue);
        }

        String uid = element.getUid();
        if (uid != null) {
            XmiWriter.addAttribute(attributes, "uid", uid);
        }

        // The version and the unsolved flag are always written, as a decimal string and as true or
        // false.
        int version = element.getVersion();
        XmiWriter.addAttribute(attributes, "version", String.valueOf(version));

        boolean unsolvedFlag = element.isUnsolvedFlag();
        XmiWriter.addAttribute(attributes, "unSolvedFlag", String.valueOf(unsolvedFlag));

        // Expects a non-null list. When there are several residences, only the first one's id goes
        // into the attribute.
        List elementResidences = element.getElementResidences();
        if (elementResidences.size() > 0) {
            UElementResidence elementResidence
                = (UElementResidence) elementResidences.get(0);
            XmiWriter.addAttribute(attributes, "elementResidence", elementResidence.getId());
        }
    }

    /**
     * {@link ModelWriter#writeChildren()}
     */
    @Override
    public void writeChildren() throws SAXException {
        String owner = "ModelElement";

        // This one attributes object is cleared and reused for each empty tag below.
        AttributesImpl attributes = new AttributesImpl();

        String namespaceTag = "namespace";
        UElementOwnership namespaceOwnership = element.getNamespaceOwnership();
        // Visibility is written only when the element has a namespace ownership, even if that
        // ownership's namespace is null.
        if (namespaceOwnership != null) {
            UNamespace namespace = namespaceOwnership.getNamespace();
            if (namespace != null) {
                XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + "." + namespaceTag);
                writeElement(namespace, "Namespace");
                XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + "." + namespaceTag);
            }

            String visibilityTag = "visibility";
            UVisibilityKind visibility = null;
            // Features, link ends and association ends carry their own visibility. Every other
            // element takes the visibility stored on its namespace ownership.
            if (element instanceof UFeature) {
                visibility = ((UFeature) element).getVisibility();
            } else if (element instanceof ULinkEnd) {
                visibility = ((ULinkEnd) element).getVisibility();
            } else if (element instanceof UAssociationEnd) {
                visibility = ((UAssociationEnd) element).getVisibility();
            } else {
                visibility = namespaceOwnership.getVisibility();
            }
            if (visibility != null) {
                String visibilityValue = visibility.toString();
                attributes.clear();
                XmiWriter.addAttribute(attributes, "xmi.value", visibilityValue);
                XmiWriter.emptyTag("org.omg.xmi.namespace.UML",
                        owner  + "." + visibilityTag, attributes);
            }
        }

        UUninterpreted definition = element.getDefinition();
        String definitionTag = "definition";
        // Masked exports leave the definition out. Otherwise the body is URL-encoded, and it is
        // skipped when the encoded text is empty.
        if (definition != null && !isMasked()) {
            String body = definition.getBody();
            if (body != null) {
                String bodyValue = CollectionUtil.urlEncode(body);
                if (bodyValue != null && bodyValue.length() > 0) {
                    attributes.clear();
                    XmiWriter.addAttribute(attributes, "xmi.value", bodyValue);
                    XmiWriter.emptyTag("org.omg.xmi.namespace.UML",
                        owner + "." + definitionTag, attributes);
                }
            }
        }

        List taggedValue = element.getTaggedValue();
        String taggedValueTag = "taggedValue";
        if (taggedValue != null) {
            writeContents(taggedValue, "org.omg.xmi.namespace.UML", owner, taggedValueTag);
        }

        List clientDependencys = element.getClientDependencys();
        String clientDependencyTag = "clientDependency";
        if (clientDependencys != null) {
            // When deferred is false, the dependency, comment, behavior, constraint and partition
            // lists go through filterList before writing. Tagged values and stereotypes are never
            // filtered.
            if (deferred == false) {
                clientDependencys = filterList(clientDependencys);
            }
            writeReferenceList(
                element, clientDependencys, "org.omg.xmi.namespace.UML", owner, clientDependencyTag);
        }

        List stereotypes = element.getStereotypes();
        String stereotypeTag = "stereotype";
        if (stereotypes != null) {
            writeList(stereotypes, "org.omg.xmi.namespace.UML", owner, stereotypeTag);
        }

        List annotatedElementInv = element.getAnnotatedElementInv();
        String commentTag = "comment";
        if (annotatedElementInv != null) {
            // Comments can be narrowed in up to three steps: filterList when not deferred, then
            // filterOwned in a partial export. When presentations are chosen, collectNotes
            // replaces the list outright, so the two earlier results are not used.
            if (deferred == false) {
                annotatedElementInv = filterList(annotatedElementInv);
            }
            if (notesEnabled == true) {
                annotatedElementInv = filterOwned(annotatedElementInv);
            }
            if (presentations != null) {
                annotatedElementInv = collectNotes();
            }
            writeList(annotatedElementInv, "org.omg.xmi.namespace.UML", owner, commentTag);
        }

        List behavior = element.getBehavior();
        if (behavior != null) {
            String behaviorTag = "behavior";
            if (deferred == false) {
                behavior = filterList(behavior);
            }
            // Namespaces write behaviors with writeList; other elements write them in full with writeContents.
            if (element instanceof UNamespace) {
                writeList(behavior, "org.omg.xmi.namespace.UML", owner, behaviorTag);
            } else {
                writeContents(behavior, "org.omg.xmi.namespace.UML", owner, behaviorTag);
            }
        }

        List constraints = element.getConstraints();
        if (constraints != null) {
            String constraintTag = "constraint";
            if (deferred == false) {
                constraints = filterList(constraints);
            }
            writeContents(constraints, "org.omg.xmi.namespace.UML", owner, constraintTag);
        }

        List representInv = element.getRepresentInv();
        if (representInv != null) {
            String representInvTag = "representInv";
            if (deferred == false) {
                representInv = filterList(representInv);
            }
            writeList(representInv, "org.omg.xmi.namespace.UML", "ModelElement", representInvTag);
        }
    }

    // 出力対象のプレゼンテーションのうち、この要素に関連付いたノートのモデルを集める
    private List collectNotes() {
        // With no presentation chosen there is no note to collect. Otherwise the first entry
        // supplies the diagram used to find the simple UML.
        List list = new ArrayList();
        if (presentations.isEmpty()) {
            return list;
        }

        // Expects the first presentation's diagram to have a SimpleDiagram; its parent is compared
        // with this element further down.
        SimpleDiagram simpleUml = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(
            ((IUPresentation) presentations.get(0)).getDiagram());

        // A note model is added when an anchor points at this element and the anchor's first
        // server is itself among the chosen presentations. Each such anchor adds its note
        // separately.
        for (Object obj : presentations) {
            if (obj instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation pres = (INoteAnchorPresentation) obj;
                if (pres.getAnnotatedElement() == element) {
                    if (presentations.contains(pres.getServer(0))) {
                        list.add(pres.getServer(0).getModel());
                    }
                }
            }
        }

        // When this element is the diagram's parent, the model of every note in the selection is
        // added, anchored or not. This loop treats every selected entry as an IUPresentation.
        if (element == simpleUml.getParent()) {
            for (IUPresentation pres : (List<IUPresentation>) presentations) {
                if (pres instanceof INotePresentation) {
                    list.add(pres.getModel());
                }
            }
        }

        return list;
    }

    /** The members of list whose namespace is among the elements chosen for export. */
    protected List filterOwned(List list) {
        // Keeps the list order and drops members whose namespace is null. includedElements is
        // non-null whenever notesEnabled is true, and that is the only case in which writeChildren
        // calls this method.
        List result = new ArrayList();
        for (Object o : list) {
            UNamespace owner = ((UModelElement) o).getNamespace();
            if (owner != null && includedElements.contains(owner)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Returning false here keeps real names in masked exports; see writeAttributes.
     */
    protected boolean isNamePrefixed() {
        return true;
    }
}
