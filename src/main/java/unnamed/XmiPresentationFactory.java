/*
 * Chooses the object that handles one diagram presentation, working in two directions. The
 * instance methods take an existing presentation and walk a cascade of instanceof tests, from
 * broad kinds such as rectangles and paths down to concrete ones, returning the matching writer or
 * reader, or null for kinds left unhandled. The static readElement takes an XMI diagram element,
 * looks its subject up in the model map by id, and dispatches on the model type in the same
 * narrowing way. Each cascade stops at the first match, so the order of the tests decides which
 * handler a type that fits several branches receives.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiHandlerFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.java.JUDependency;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class XmiPresentationFactory extends XmiHandlerFactory {
    /**
     * Presentations outside the IJomtPresentation hierarchy get a generic PresentationNodeReader.
     */
    public XmlPresentationWriter createHandler(IUPresentation element) {
        if (element instanceof IJomtPresentation)
            return createJomtHandler((IJomtPresentation) element);
        else
            return new PresentationNodeReader(element);
    }

    /**
     * Rectangles are tested before paths. Composite and line presentations yield null, and any
     * other kind falls back to a generic PresentationNodeReader.
     */
    private XmlPresentationWriter createJomtHandler(IJomtPresentation element) {
        if (element instanceof IRectPresentation) {
            return createRectHandler((IRectPresentation) element);
        } else if (element instanceof IPathPresentation) {
            return createPathHandler((IPathPresentation) element);
        } else if (element instanceof ICompositeJomtPresentation) {
            return null;
        } else if (element instanceof ILinePresentation) {
            return null;
        } else {
            return new PresentationNodeReader(element);
        }
    }

    /**
     * Binary relations get a specialised handler; any other path uses a plain PathElement.
     */
    private XmlPresentationWriter createPathHandler(IPathPresentation element) {
        if (element instanceof IBinaryRelationPresentation) {
            return createBinaryRelationHandler((IBinaryRelationPresentation) element);
        } else {
            return new PathElement(element);
        }
    }

    /**
     * Each kind is tested in turn and the first match wins. Object links, and any binary relation
     * matching none of the branches, fall through to a generic BinaryRelationWriter.
     */
    private XmlPresentationWriter createBinaryRelationHandler(
            IBinaryRelationPresentation element) {
        if (element instanceof IAssociationPresentation) {
            return new AssociationWriter((IAssociationPresentation) element);
        } else if (element instanceof IGeneralizationPresentation) {
            return new GeneralizationReader((IGeneralizationPresentation) element);
        } else if (element instanceof IContainmentPresentation) {
            return new ContainmentReader((IContainmentPresentation) element);
        } else if (element instanceof IDependencyPresentation) {
            return createDependencyHandler((IDependencyPresentation) element);
        } else if (element instanceof IExtendPresentation) {
            return new ExtendReader((IExtendPresentation) element);
        } else if (element instanceof IIncludePresentation) {
            return new IncludeReader((IIncludePresentation) element);
        } else if (element instanceof INoteAnchorPresentation) {
            return new NoteAnchorElement((INoteAnchorPresentation) element);
        } else if (element instanceof IObjectLinkPresentation) {
        }
        return new BinaryRelationWriter(element);
    }

    private XmlPresentationWriter createDependencyHandler(IDependencyPresentation element) {
        // Usages are checked first so they get UsageElement instead of the general
        // DependencyReader.
        if (element instanceof IUsagePresentation) {
            return new UsageElement((IUsagePresentation) element);
        } else {
            return new DependencyReader(element);
        }
    }

    /**
     * Labels are dispatched further; every other rectangle uses RectElement.
     */
    private XmlPresentationWriter createRectHandler(IRectPresentation element) {
        if (element instanceof ILabelPresentation) {
            return createLabelHandler((ILabelPresentation) element);
        } else {
            return new RectElement(element);
        }
    }


    /**
     * A label that is not a classifier, package or note yields null, so no handler is produced for
     * it.
     */
    private XmlPresentationWriter createLabelHandler(ILabelPresentation element) {
        if (element instanceof IClassifierPresentation) {
            return createClassifierHandler((IClassifierPresentation) element);
        } else if (element instanceof IPackagePresentation) {
            return createPackageHandler((IPackagePresentation) element);
        } else if (element instanceof INotePresentation) {
            return new NoteElement((INotePresentation) element);
        }
        return null;
    }

    private XmlPresentationWriter createPackageHandler(IPackagePresentation element) {
        return new PackageElement(element);
    }

    /**
     * Use-case presentations reaching here are tested first and get UseCaseElement; all other
     * classifier presentations use ClassifierPresentationReader.
     */
    private XmlPresentationWriter createClassifierHandler(IClassifierPresentation element) {
        if (element instanceof IUseCasePresentation) {
            return new UseCaseElement((IUseCasePresentation) element);
        } else {
            return new ClassifierPresentationReader(element);
        }
    }

    public DiagramHandler createDiagramHandler(UDiagram element) {
        // The type strings are compared exactly, spaces included, so only "Class Diagram" and
        // "UseCase Diagram" get a DiagramReader; other types give null.
        String type = element.getDiagramType();
        if (type.equals("Class Diagram") || type.equals("UseCase Diagram")) {
            return new DiagramReader(element);
        } else {
            return null;
        }
    }


    /**
     * Turns one XMI diagram element into a reader for its model element. A non-empty subject id
     * must be a key of map, otherwise an IOException with no message is thrown, and a subject that
     * is not a UModelElement gives null. With an empty subject id, only a style kind of
     * "NoteAnchor" produces a reader.
     */
    public static BaseDiagramElement readElement(
            Map map, XMIRoseDiagramElementObject element) throws IOException {
        String subjectId = element.getSubjectId();

        if (!subjectId.equals("")) {
            Object subject = map.get(subjectId);
            if (subject == null) {
                throw new IOException();
            }
            if (subject instanceof UModelElement) {
                UModelElement reSubject = (UModelElement) subject;
                // UNamespace is tested before URelationship, so a subject that is both is read as
                // a namespace. Association ends yield null here.
                if (reSubject instanceof UNamespace) {
                    return readNamespace((UNamespace) reSubject, element);
                } else if (reSubject instanceof URelationship) {
                    return readRelationship(
                            (URelationship) reSubject, element);
                } else if (reSubject instanceof UAssociationEnd) {
                    return null;
                } else if (reSubject instanceof UComment) {
                    // A comment whose element has style kind "RealizeRelation" is not drawn. Its
                    // id, and the id of its namespace ownership if it has one, go into
                    // DiagramPresentationBuilder.removedIds, the ownership is removed from its
                    // namespace, and null is returned.
                    if (element.getStyleKind().equals("RealizeRelation")) {
                        //コメントが暗黙の実現関係と自動生成された場合
                        UElementOwnership o = reSubject.getNamespaceOwnership();
                        DiagramPresentationBuilder.removedIds.add(
                                reSubject.getId());
                        if (o != null) {
                            o.getNamespace().removeOwnedElementOwnership(o);
                            DiagramPresentationBuilder.removedIds.add(o.getId());
                        }
                        return null;

                    }
                    // Any other comment becomes a note.
                    return new NoteElement((UComment) reSubject, element);
                }
            }
        } else {
            String kind = element.getStyleKind();
            if (kind != null) {
                if (kind.equals("NoteAnchor")) {
                    return new NoteAnchorElement(element);
                }
            }
        }
        return null;
    }

    /**
     * Associations, generalizations, dependencies, includes and extends each get their own reader;
     * other relationship kinds yield null.
     */
    private static BaseDiagramElement readRelationship(
            URelationship element, XMIRoseDiagramElementObject elem) {
        if (element instanceof UAssociation) {
            return readAssociation((UAssociation) element, elem);
        } else if (element instanceof UGeneralization) {
            return new GeneralizationReader((UGeneralization) element, elem);
        } else if (element instanceof UDependency) {
            return readDependency((UDependency) element, elem);
        } else if (element instanceof UInclude) {
            return new IncludeReader((UInclude) element, elem);
        } else if (element instanceof UExtend) {
            return new ExtendReader((UExtend) element, elem);
        }
        return null;
    }

    private static BaseDiagramElement readDependency(
            UDependency element, XMIRoseDiagramElementObject elem) {
        // A dependency needs at least one client and one supplier; a null or empty list on either
        // side gives null.
        List cs = element.getClient();
        List ss = element.getSupplier();
        if (cs == null || ss == null) {
            return null;
        } else if (cs.size() == 0 || ss.size() == 0) {
            return null;
        }
        // Usages are tested before JUDependency and the general case, and a JUDependency gets no
        // reader.
        if (element instanceof UUsage) {
            return new UsageElement((UUsage) element, elem);

        } else if (element instanceof JUDependency) {
            return null;
        } else {
            return new DependencyReader(element, elem);
        }
    }

    private static BaseDiagramElement readAssociation(
            UAssociation element, XMIRoseDiagramElementObject elem) {

        // Association roles are not read. An association is read only when it has exactly two ends
        // whose types both pass isSupportedClassifier, so a three-end association, or one with an
        // end typed by a component, gives null.
        if (element instanceof UAssociationRole) {
            return null;
        } else if (element instanceof UAssociation) {
            List connections = element.getConnections();
            if (connections == null || connections.size() != 2) {
                return null;
            }
            UClassifier firstType =
                    ((UAssociationEnd) connections.get(0)).getType();
            if (!isSupportedClassifier(firstType)) {
                return null;
            }
            UClassifier secondType =
                    ((UAssociationEnd) connections.get(1)).getType();
            if (!isSupportedClassifier(secondType)) {
                return null;
            }
        }
        return new AssociationWriter(element, elem);
    }

    /**
     * Packages and classifiers are read; collaborations and every other namespace give null.
     */
    private static BaseDiagramElement readNamespace(
            UNamespace subject, XMIRoseDiagramElementObject element) {
        if (subject instanceof UPackage) {
            return readPackage((UPackage) subject, element);
        } else if (subject instanceof UClassifier) {
            return readClassifier((UClassifier) subject, element);
        } else if (subject instanceof UCollaboration) {
            return null;
        }
        return null;
    }

    private static BaseDiagramElement readPackage(
            UPackage element, XMIRoseDiagramElementObject elem) {
        return new PackageElement(element, elem);
    }

    private static BaseDiagramElement readClassifier(
            UClassifier element, XMIRoseDiagramElementObject elem) {
        // Unsupported classifier kinds are rejected before any reader is built, so they also
        // bypass the use-case and association-class branches.
        if (!isSupportedClassifier(element)) {
            return null;
        }
        if (element instanceof UUseCase) {
            return new UseCaseElement((UUseCase) element, elem);
        } else if (element instanceof UAssociationClass) {
            // An association class is drawn as a path when its element's style kind is
            // "Association" and as a class box otherwise; a null kind also means a box.
            String kind = elem.getStyleKind();
            if (kind != null && kind.equals("Association")) {
                return
                        new AssociationWriter((UAssociationClass) element, elem);
            } else {
                return
                        new ClassifierPresentationReader(element, elem);
            }
        } else {
            return new ClassifierPresentationReader(element, elem);
        }
    }

    /**
     * Classifier roles, classifiers in state, components, data types, nodes and signals are
     * unsupported. Every other classifier passes, and so does null, since instanceof is false for
     * it.
     */
    private static boolean isSupportedClassifier(UClassifier element) {
        if (element instanceof UClassifierRole) {
            return false;
        } else if (element instanceof UClassifierInState) {
            return false;
        } else if (element instanceof UComponent) {
            return false;
        } else if (element instanceof UDataType) {
            return false;
        } else if (element instanceof UNode) {
            return false;
        } else if (element instanceof USignal) {
            return false;
        }
        return true;
    }
}
