/*
 * Writes a namespace's owned elements and behaviors under Namespace.ownedElement, and registers
 * the rule that builds UNamespaceImp objects while reading. writeChildren first writes the
 * ModelElement part, then walks the combined owned-element ownerships and behaviors. State
 * machines and allowed owned elements are written in full, association ends in XMI 1 as
 * references, and diagrams are skipped. For packages, stereotypes in XmiUtil.elements that are not
 * yet registered are written into the same section, and the collaborations of interaction diagrams
 * follow in a Namespace.collaboration section.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Namespaceを保存するクラス.<p>
 *
 */
public class GeneralizableElementWriter extends ElementHandler {
    private UNamespace namespace;

    public GeneralizableElementWriter(UNamespace namespace) {
        super(namespace);
        this.namespace = namespace;
        elementName = "Namespace";
    }

    /**
     * DigesterRulesを登録します.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate(
            "!*/Namespace", UNamespaceImp.class);
        ElementHandler.registerType("Namespace");
    }

    /**
     * @see ElementHandler#writeChildren()
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        String owner = "Namespace";

        String ownedTag = "ownedElement";
        List children = new ArrayList();
        // Ownerships and behaviors are merged into one list so they share a single ownedElement
        // section. An empty result writes no section at all.
        children.addAll(namespace.getOwnedElementOwnerships());
        children.addAll(namespace.getBehavior());
        if (deferred == false) {
            children = filterList(children);
        }
        if (children.isEmpty() == false) {
            List collaborations = new ArrayList();

            {
                boolean isOpen = false;
                for (Object child : children) {
                    // The section is opened when the first child is reached; since the list is
                    // non-empty here, it always opens.
                    if (isOpen == false) {
                        XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + "." + ownedTag);
                        isOpen = true;
                    }

                    // State machines are written directly. Every other child must be a
                    // UElementOwnership for the cast below.
                    if (child instanceof UStateMachine) {
                        XmiUtil.writeElement((IExObservable) child);
                        continue;
                    }

                    UModelElement ownedElement
                        = ((UElementOwnership) child).getOwnedElement();
                    // Diagrams never go into ownedElement. In a package, interaction diagrams are
                    // kept so their collaborations can be written after the section closes.
                    if (ownedElement instanceof UDiagram) {
                        if (namespace instanceof UPackage) {
                            if (ownedElement instanceof UInteractionDiagram) {
                                collaborations.add(ownedElement);
                            }
                        }
                        continue;
                    }
                    if (isAllowedElement(ownedElement) == false) {
                        continue;
                    }
                    // In XMI 1, association ends are written as references, and
                    // AssociationClassSerializer writers skip them entirely.
                    if (XmiUtil.isXmiVersion1() &&
                            ownedElement instanceof UAssociationEnd) {
                        if ((this instanceof AssociationClassSerializer) == false) {
                            writeElement(ownedElement, "AssociationEnd");
                        }
                        continue;
                    }
                    XmiUtil.writeElement((IExObservable) ownedElement);
                }

                if (namespace instanceof UPackage) {
                    // The indexed loop re-reads the size on each pass, so elements appended to
                    // XmiUtil.elements during the loop are also visited.
                    for (int i = 0; i < XmiUtil.elements.size(); ++i) {
                        UElement element = (UElement) (XmiUtil.elements).get(i);
                        if (element instanceof UStereotype) {
                            // The registered-id check keeps a stereotype that has already been
                            // written from being written a second time.
                            if (XmiUtil.isRegistered(element.getId()) == false) {
                                XmiUtil.writeElement(element);
                            }
                        }
                    }
                }

                if (isOpen == true) {
                    XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + "." + ownedTag);
                }
            }

            // Written as a sibling section after ownedElement closes, with each kept interaction
            // diagram giving one collaboration.
            if (collaborations.isEmpty() == false) {
                Iterator collaborationsIterator = collaborations.iterator();
                XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + "." + "collaboration");
                while (collaborationsIterator.hasNext()) {
                    UCollaboration collaboration
                        = ((UInteractionDiagram)
                                collaborationsIterator.next()).getCollaboration();
                    XmiUtil.writeElement((IExObservable) collaboration);
                }
                XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + "." + "collaboration");
            }
        }
    }

    // Classifierのフィーチャ、およびパラメータは除外する(ポートは除く)
    private boolean isAllowedElement(UModelElement element) {
        // Features of a classifier, and parameters in any namespace, are rejected unless they are
        // ports. For a class, an operation gives false while a port or a nested class gives true.
        if ((namespace instanceof UClassifier == true
                && element instanceof UFeature == true)
            || (element instanceof UParameter == true)) {
            if (element instanceof UPort == true) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
}
