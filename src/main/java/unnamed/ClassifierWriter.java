/*
 * Writes a UML classifier as an XMI Classifier element and registers the rules that rebuild it,
 * with features, ports and connectors added to the parent classifier. writeAttributes appends
 * isRoot, isLeaf, isAbstract and isActive to the inherited attributes. writeChildren runs after
 * the inherited children and writes, in order, ports and connectors or association ends depending
 * on XmiUtil.isFullMode(), then generalizations, one combined feature element, collaborations and
 * template references. ClassWriter reuses this output under its own element name and also reuses
 * addPropertyRules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ClassifierWriter extends GeneralizableElementWriter {
    /**
     * Same object as the model handed to the superclass, typed as a classifier for the getters
     * below.
     */
    private UClassifier classifier;

    public ClassifierWriter(UClassifier model) {
        super(model);
        classifier = model;
        elementName = "Classifier";
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        String isr = String.valueOf(classifier.isRoot());
        // Each flag is written as "true" or "false"; for example, an abstract classifier gives
        // isAbstract="true".
        XmiWriter.addXmiAttribute(atts, "isRoot", isr);
        isr = String.valueOf(classifier.isLeaf());
        XmiWriter.addXmiAttribute(atts, "isLeaf", isr);
        isr = String.valueOf(classifier.isAbstract());
        XmiWriter.addXmiAttribute(atts, "isAbstract", isr);
        isr = String.valueOf(classifier.isActive());
        XmiWriter.addXmiAttribute(atts, "isActive", isr);
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Classifier", UClassifierImp.class);
        ElementHandler.registerType("Classifier");
        AttributeRuleRegistry.addFlagRules("Classifier");
        // template implementation: the templateable and parameterable element links
        TemplateableElementWriter.registerTemplateable("Classifier");
        DependencyWriter.registerDependency("Classifier");
        addPropertyRules("Classifier");
        // Attribute children of Classifier.feature become structural features and Operation
        // children become behavioral features. Ports and connectors are matched for any child
        // element.
        DigesterRules.addSetNext("!*/Classifier.feature/Attribute", "addStructuralFeature" , UStructuralFeature.class.getName());
        DigesterRules.addSetNext("!*/Classifier.feature/Operation", "addBehavioralFeature" , UBehavioralFeature.class.getName());
        DigesterRules.addSetNext("!*/Classifier.port/?", "addOwnedPort" , UPort.class.getName());
        DigesterRules.addSetNext("!*/Classifier.connector/?", "addOwnedConnector" , UConnector.class.getName());
    }
    
    /**
     * Maps only isActive, to the active property; the other flags come from
     * AttributeRuleRegistry.addFlagRules.
     */
    public static void addPropertyRules(String base) {
        base = "!*/" + base;
        DigesterRules.addSetProperties(base, "isActive", "active");
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String baseName = "GeneralizableElement";
        String qName = "";
        String childName = "";
        List children;
        // Outside full mode the classifier's ports and connectors are written, while in full mode
        // its association ends are written instead, so one export holds one group or the other.
        if (!XmiUtil.isFullMode()) {
            childName = "port";
            children = classifier.getOwnedPorts();
            if (children != null) {
                writeList(children, "org.omg.xmi.namespace.UML", "Classifier", childName);
            }
            childName = "connector";
            children = classifier.getOwnedConnectors();
            if (children != null) {
                writeList(children, "org.omg.xmi.namespace.UML", "Classifier", childName);
            }
        }
        else {
            childName = "associationEnd";
            children = classifier.getAssociationEnds();
            if (children != null) {
                writeList(children, "org.omg.xmi.namespace.UML", "Classifier", childName);
            }
        }
        childName = "generalization";
        children = classifier.getGeneralizations();
        if (children != null) {
            // When deferred is false the list passes through filterList before writing.
            // Generalizations are written under the GeneralizableElement base name, not
            // Classifier.
            if (!deferred) {
                children = filterList(children);
            }
            writeReferenceList(children, "org.omg.xmi.namespace.UML", baseName, childName);
        }

        qName = "Classifier";
        childName = "feature";
        // The Classifier.feature element is opened lazily on the first feature from either list
        // and closed once at the end, so attributes and operations share one wrapper. With no
        // attributes and two operations, the start tag is written just before the first operation.
        // With both lists empty or filtered to nothing, no feature element is written.
        boolean set = false;
        String name = qName + "." + childName;
        children = classifier.getStructuralFeatures();
        if (children != null) {
            // Structural features are always filtered, even in a full export, while behavioral
            // features are filtered only when deferred is false.
            children = filterList(children);
            Iterator it = children.iterator();
            while(it.hasNext()) {
                IExObservable element = (IExObservable) it.next();
                if (!set) {
                    XmiWriter.writeStart("org.omg.xmi.namespace.UML", name);
                    set = true;
                }
                XmiUtil.writeFeature(element);
            }
        }
        children = classifier.getBehavioralFeatures();
        if (children != null) {
            if (!deferred) {
                children = filterList(children);
            }
            Iterator it = children.iterator();
            while(it.hasNext()) {
                IExObservable element = (IExObservable) it.next();
                if (!set) {
                    XmiWriter.writeStart("org.omg.xmi.namespace.UML", name);
                    set = true;
                }
                XmiUtil.writeFeature(element);
            }
        }
        if (set) {
            XmiWriter.writeEnd("org.omg.xmi.namespace.UML", name);
        }
        
        
        baseName = "ModelElement";
        childName = "collaboration";
        // The classifier's represented-classifier inverse list is written under
        // ModelElement.collaboration.
        children = classifier.getRepresentedClassifierInv();
        if (children != null) {
            if (!deferred) {
                children = filterList(children);
            }
            writeList(children, "org.omg.xmi.namespace.UML", baseName, childName);
        }

        qName = "Classifier";
        childName = "actualInv";
        children = classifier.getActualInv();
        if (children != null) {
            writeReferenceList(children, "org.omg.xmi.namespace.UML", qName, childName);
        }
        childName = "defaultInv";
        children = classifier.getDefaultInv();
        if (children != null) {
            writeReferenceList(children, "org.omg.xmi.namespace.UML", qName, childName);
        }
        childName = "templateBinding";
        children = classifier.getTemplateBinding();
        if (children != null) {
            writeReferenceList(children, "org.omg.xmi.namespace.UML", qName, childName);
        }
        childName = "owningParameter";
        // The owning template parameter, when present, is written as a single TemplateParameter
        // idref.
        UTemplateParameter param = classifier.getOwningParameter();
        if (param != null) {
            XmiWriter.writeStart("org.omg.xmi.namespace.UML", qName + "." + childName);
            XmiWriterBase.writeIdref(param, "TemplateParameter");
            XmiWriter.writeEnd("org.omg.xmi.namespace.UML", qName + "." + childName);
        }
        childName = "ownedTemplateSignatrue";
        UTemplateSignature signature = classifier.getOwnedTemplateSignature();
        // The signature reference is written when presentations is null, or when includedElements
        // contains the signature. In a presentation-based export, this references a signature only
        // when it is part of that export.
        if (signature != null
                && (presentations == null || includedElements.contains(signature))) {
            XmiWriter.writeStart("org.omg.xmi.namespace.UML", qName + "." + childName);
            XmiWriterBase.writeIdref(signature, "TemplateSignature");
            XmiWriter.writeEnd("org.omg.xmi.namespace.UML", qName + "." + childName);
        }
    }

    @Override
    protected boolean isNamePrefixed() {
        SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        if (simple.isERDataType()) {
            return false;
        }
        return super.isNamePrefixed();
    }
}
