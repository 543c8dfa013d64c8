/*
 * Adapts one wrapped UML model element to the named-element API: read calls go to the element or
 * to helper classes, and model objects come back as API objects through the
 * ElementPresentationMapper singleton. The setters and hyperlink methods first run the inherited
 * modifiability check and then the project check. They then change the model through a command, a
 * Simple* helper bound to the current project's entity store, or a static helper. Rejected input
 * and transaction problems surface as InvalidEditingException with an error key such as
 * parameterError or badTransaction. Dependencies are split three ways (plain dependencies,
 * realizations and usages), and instanceof lists keep some element kinds from taking aliases or
 * hyperlinks.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementOwnership;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.jude.api.imp.editor.HyperlinkEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ICommunicationDiagram;
import com.fenralia.jude.api.inf.model.IConstraint;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUsage;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can change the behaviour through protected hooks: canSetName, isNameFixed,
 * isInvalidName, isNotUsageDependency and collectDiagrams.
 */
public abstract class ElementAdapter extends ClassifierImpl implements
        INamedElement {

    /**
     * The wrapped element is also handed to the superclass constructor; this copy keeps the
     * UModelElement type for the calls made in this class.
     */
    private UModelElement modelElement = null;

    public ElementAdapter(final UModelElement modelElement) {
        super(modelElement);
        this.modelElement = modelElement;
    }

    public UModelElement getModelElement() {
        return modelElement;
    }

    @Override
    public String getName() {
        return modelElement.getNameString();
    }

    @Override
    public String getFullName(final String namespaceDelimiter) {
        // When the namespace is empty, no delimiter is added: an element whose owner is the
        // top-level one yields just its own name, for example "X".
        String namespace = this.getFullNamespace(namespaceDelimiter);
        if (namespace.isEmpty()) {
            return this.getName();
        }
        return namespace + namespaceDelimiter + this.getName();
    }

    @Override
    public String getFullNamespace(final String namespaceDelimiter) {
        final StringBuilder buffer = new StringBuilder();
        // Example with delimiter "::": X is owned by package b, b by a, and a by the top-level
        // model. The first step gives "b", and the loop prepends "a::" to give "a::b". It stops at
        // the model because the model has no owner.
        IElement owner = this.getOwner();
        if (owner == null) {
            return "";
        }
        // The direct owner's name is only appended when that owner itself has an owner, so an
        // element owned directly by the top-level element gets "".
        if (owner != null &&
                owner instanceof INamedElement && owner.getOwner() != null) {
            buffer.append(((INamedElement) owner).getName());
        }
        owner = owner != null ? owner.getOwner() : null;
        // the top-level owner (the one without an owner) is not part of the namespace
        while (owner != null && owner instanceof INamedElement
                && owner.getOwner() != null) {
            buffer.insert(0, ((INamedElement) owner).getName()
                    + namespaceDelimiter);
            owner = owner.getOwner();
        }
        return buffer.toString();
    }

    @Override
    public void setName(String name) throws InvalidEditingException {
        checkModifiable();
        checkProjectOpen();
        // A null name or a false canSetName takes the else branch and is rejected with
        // parameterError before anything is changed.
        if (name != null && this.canSetName()) {
            // The forbidden-name check runs only when the name is not fixed, so subclasses that
            // return true from isNameFixed accept any non-null name.
            if (!this.isNameFixed() && isInvalidName(name)) {
                throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
            }
            // The old name is saved first so that each failure path below can put it back on the
            // element.
            UName uName = modelElement.getNameBack();
            boolean fail = true;
            ModifyNameCommand command = new ModifyNameCommand();
            // The command runs without opening its own transaction; any transaction problem is
            // reported afterwards through hasTransactionError.
            command.setUseTransaction(false);
            command.setModelElement(modelElement);
            command.setNewName(name);
            command.setFromTree(true);
            // Error flags are cleared before execute, so the checks below only see errors from
            // this run.
            command.resetErrors();
            try {
                command.execute();
                fail = false;
            } finally {
                // If execute throws, the old name is restored here and the exception goes on to
                // the caller unchanged, without being wrapped.
                if (fail) {
                    modelElement.setNameBack(uName);
                }
            }
            // Only the first error flag found, in the order parameter, duplicate name,
            // transaction, decides which exception is thrown; each one restores the old name
            // first.
            if (command.hasParameterError()) {
                modelElement.setNameBack(uName);
                throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
            }
            if (command.hasDuplicateNameError()) {
                modelElement.setNameBack(uName);
                throw new InvalidEditingException("nameDoubleError",
                        "An element " + "with the same name already exists.");
            }
            if (command.hasTransactionError()) {
                modelElement.setNameBack(uName);
                throw new InvalidEditingException("badTransaction",
                        "Transaction should be set.");
            }
        } else {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
    }

    /**
     * It responds "true" if the name of the model element can be set.
     * @return true if the name of the model element can be set.
     */
    protected boolean canSetName() {
        return true;
    }

    /**
     * Can be overridden by subclasses; returns false by default.
     * @return false in the default implementation
     */
    protected boolean isEditable() {
        return false;
    }

    /**
     * When this returns true, setName accepts the name without checking it.
     * Returns false by default.
     * @return true if the name check in setName is skipped, otherwise false.
     */
    protected boolean isNameFixed() {
        return false;
    }

    @Override
    public void setDefinition(final String definition)
            throws InvalidEditingException {
        checkModifiable();
        checkProjectOpen();
        // Null is rejected, but an empty string passes through to the helper.
        if (definition == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
        try {
            JomtEntityStore doc = null;
            // The helper is bound to the entity store of the project that is currently open, not
            // to a store kept by this adapter.
            doc = AppState.projectContext.getCurrentProject().doc;
            final SimpleModelElement element = new SimpleModelElement(doc,
                    modelElement);
            element.setDefinition(definition);
        } catch (final BadTransactionException exception) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (final Exception exception) {
            throw new InvalidEditingException("hasException",
                    "An exception has occurred.");
        }
    }

    @Override
    public IConstraint[] getConstraints() {
        List constraints = modelElement.getConstraints();
        // The raw constraint list from the model element is mapped to API objects in one call
        // before being copied into a typed array.
        return (IConstraint[]) ElementPresentationMapper.getInstance()
                .wrapElements(constraints)
                .toArray(new IConstraint[] {});
    }

    @Override
    public IDependency[] getSupplierDependencies() {
        // Supplier and client dependencies go through the same filter; only the source list
        // differs.
        return (IDependency[]) collectDependencies(modelElement.getSupplierDependencys())
                .toArray(new IDependency[] {});
    }

    @Override
    public IDependency[] getClientDependencies() {
        return (IDependency[]) collectDependencies(modelElement.getClientDependencys())
                .toArray(new IDependency[] {});
    }

    /**
     * Walks the list in order and keeps each element that isNotUsageDependency accepts, mapped to
     * its API dependency. For example, with [plain dependency, UUsage], only the first is kept. It
     * is also dropped if its client or supplier is null on the API side.
     */
    private List collectDependencies(List dependencies) {
        List result = new ArrayList();
        for (int i = 0; i < dependencies.size(); i++) {
            UDependency usage = (UDependency) dependencies.get(i);
            // Realizations and usages are UUsage instances in this model, so by default they are
            // left out here and returned by collectRealizations and collectUsages instead.
            if (isNotUsageDependency(usage)) {
                IDependency dependency = (IDependency) ElementPresentationMapper
                        .getInstance().getElement(usage);
                // A dependency whose client or supplier does not resolve is skipped, so the
                // returned array can be shorter than the model's dependency list.
                if (dependency.getClient() != null
                        && dependency.getSupplier() != null) {
                    result.add(dependency);
                }
            }
        }
        return result;
    }

    /**
     * This function returns true if the dependency is not usage. This can be
     * overridden by the subclass.
     * @param dependency dependency to check for not usage
     * @return true if the dependency is not usage.
     */
    protected boolean isNotUsageDependency(UDependency dependency) {
        // The default rule excludes every UUsage, whatever its kind; subclasses can widen or
        // narrow it.
        return !(dependency instanceof UUsage);
    }

    @Override
    public IRealization[] getSupplierRealizations() {
        // Realizations are picked from the same supplier list as getSupplierDependencies, but are
        // wrapped as a whole list rather than one by one, with no client or supplier check.
        List realizations = collectRealizations(modelElement
                .getSupplierDependencys());
        return (IRealization[]) ElementPresentationMapper
                .getInstance().wrapElements(realizations)
                .toArray(new IRealization[] {});
    }

    @Override
    public IRealization[] getClientRealizations() {
        List realizations = collectRealizations(modelElement
                .getClientDependencys());
        return (IRealization[]) ElementPresentationMapper
                .getInstance().wrapElements(realizations)
                .toArray(new IRealization[] {});

    }

    /**
     * Keeps only UUsage entries that ClassifierUtil classifies as realizations; other entries are
     * skipped without error.
     */
    private List collectRealizations(List dependencies) {
        List result = new ArrayList();
        for (int i = 0; i < dependencies.size(); i++) {
            Object dep = dependencies.get(i);
            if (dep instanceof UUsage && ClassifierUtil.isRealizeDependency((UUsage) dep)) {
                result.add(dep);
            }
        }
        return result;
    }

    @Override
    public IUsage[] getSupplierUsages() {
        List usages = collectUsages(modelElement.getSupplierDependencys());
        return (IUsage[]) ElementPresentationMapper
                .getInstance().wrapElements(usages)
                .toArray(new IUsage[] {});
    }

    @Override
    public IUsage[] getClientUsages() {
        List usages = collectUsages(modelElement.getClientDependencys());
        return (IUsage[]) ElementPresentationMapper
                .getInstance().wrapElements(usages)
                .toArray(new IUsage[] {});
    }

    /**
     * Same filter as collectRealizations, but using ClassifierUtil's use-dependency test; the two
     * results come from separate tests on the same UUsage entries.
     */
    private List collectUsages(List dependencies) {
        List result = new ArrayList();
        for (int i = 0; i < dependencies.size(); i++) {
            Object dep = dependencies.get(i);
            if (dep instanceof UUsage && ClassifierUtil.isUseDependency((UUsage) dep)) {
                result.add(dep);
            }
        }
        return result;
    }

    @Override
    public String getDefinition() {
        // Returns the body of the definition expression stored on the model element.
        return modelElement.getDefinition().getBody();
    }

    @Override
    public boolean isPublicVisibility() {
        return hasVisibility(UVisibilityKind.PUBLIC);
    }

    @Override
    public boolean isProtectedVisibility() {
        return hasVisibility(UVisibilityKind.PROTECTED);
    }

    @Override
    public boolean isPrivateVisibility() {
        return hasVisibility(UVisibilityKind.PRIVATE);
    }

    @Override
    public boolean isPackageVisibility() {
        return hasVisibility(UVisibilityKind.PACKAGE);
    }

    /**
     * An element with no namespace ownership reports false from all four visibility queries.
     */
    private boolean hasVisibility(UVisibilityKind visibilityKind) {
        UElementOwnership ownership = modelElement.getNamespaceOwnership();
        if (ownership != null) {
            // The visibility is read from the ownership link to the namespace, not from the
            // element itself.
            return ownership.getVisibility().equals(visibilityKind);
        }
        return false;
    }

    @Override
    public IDiagram[] getDiagrams() {
        List result = collectDiagrams();
        return (IDiagram[]) result.toArray(new IDiagram[] {});
    }

    /**
     * The diagram of a lifeline or link: its collaboration's, or for one that older files keep in
     * the package, the diagram it is drawn on.
     */
    private UDiagram roleDiagram() {
        // A lifeline or link inside a collaboration takes that collaboration's diagram; otherwise
        // the first presentation decides, and an element with no presentations gives null.
        if (modelElement.getNamespace() instanceof UCollaboration) {
            return ((UCollaboration) modelElement.getNamespace()).getDiagram();
        }
        List presentations = modelElement.getPresentations();
        return presentations.isEmpty() ? null : ((IUPresentation) presentations.get(0)).getDiagram();
    }

    /**
     * Collects the diagrams related to this element: the diagrams of its
     * behaviors, the communication diagram of a classifier or association
     * role, and the diagrams owned by a namespace, including ER diagrams.
     * @return the list of the API elements for diagrams
     */
    protected List collectDiagrams() {
        // The result keeps this order: the behaviors' diagrams first, then the role diagram or the
        // namespace's diagrams.
        List diagrams = new ArrayList();
        // Each state machine in the element's behaviors adds its own diagram when the mapper
        // resolves it to an API diagram.
        for (UStateMachine statemachine : (List<UStateMachine>) modelElement
                .getBehavior()) {
            IDiagram diagram = (IDiagram) ElementPresentationMapper
                    .getInstance().getElement(statemachine.getDiagram());
            if (diagram != null) {
                diagrams.add(diagram);
            }
        }
        // Both role branches contribute at most one diagram: a lifeline's sequence or
        // communication diagram, an association role's communication diagram.
        if (modelElement instanceof UClassifierRole) {
            // The role-diagram branches run only for roles, so a role never reaches the namespace
            // branch below.
            IDiagram roleDiagram = (IDiagram) ElementPresentationMapper.getInstance()
                    .getElement(roleDiagram());
            if (roleDiagram != null) {
                diagrams.add(roleDiagram);
            }
        } else if (modelElement instanceof UAssociationRole) {
            // For an association role, the diagram from roleDiagram is cast to a collaboration
            // diagram and returned as a communication diagram.
            UCollaborationDiagram jomtDgm = (UCollaborationDiagram) roleDiagram();
            ICommunicationDiagram commDiagram = (ICommunicationDiagram) ElementPresentationMapper
                    .getInstance().getElement(jomtDgm);
            if (commDiagram != null) {
                diagrams.add(commDiagram);
            }
        } else if (modelElement instanceof UNamespace) {
            UNamespace namespace = (UNamespace) modelElement;
            // Searches all owned elements of the namespace, taking the diagrams found there and
            // the ER diagrams of any ER model.
            for (final UModelElement element : (List<UModelElement>) namespace
                    .getAllOwnedElements()) {
                // Collaboration diagrams are matched first and added without the behavior-diagram
                // filter used for the other diagrams.
                if (element instanceof UCollaborationDiagram) {
                    ICommunicationDiagram commDiagram = (ICommunicationDiagram) ElementPresentationMapper
                            .getInstance().getElement(element);
                    if (commDiagram != null) {
                        diagrams.add(commDiagram);
                    }
                } else if (element instanceof UDiagram
                        && !ModelQueries.isBehaviorDiagram(element)) {
                    // a behaviour's diagram is listed through its behaviour alone
                    IDiagram diagram = (IDiagram) ElementPresentationMapper
                            .getInstance().getElement(element);
                    if (diagram != null) {
                        diagrams.add(diagram);
                    }
                } else if (element instanceof UModel
                        && ERModelUtils.isERModel((UModel) element)) {
                    // For an ER model, the diagrams come from its default schema package; any
                    // other kind of owned element adds nothing.
                    UModel model = (UModel) element;
                    for (final Object e : ModelQueries.getDefaultSchemaPackage(model)
                            .getAllOwnedElements()) {
                        if (e instanceof UERDiagram) {
                            UERDiagram schemaDiagram = (UERDiagram) e;
                            diagrams.add((IDiagram) ElementPresentationMapper
                                    .getInstance().getElement(schemaDiagram));
                        }
                    }
                }
            }
        }
        return diagrams;
    }

    /**
     * Hyperlinks are gathered by HyperlinkHelper and wrapped in their API objects.
     */
    @Override
    public IHyperlink[] getHyperlinks() {
        List hLinks = HyperlinkHelper.collectHyperlinks(modelElement);
        IHyperlink[] hyperlinks = ElementPresentationMapper.getInstance()
                .wrapHyperlinks(hLinks);
        return hyperlinks;
    }

    @Override
    public void setVisibility(final String visibilityValue)
            throws InvalidEditingException {
        checkModifiable();
        checkProjectOpen();
        // Only the exact lowercase strings are accepted; null, other casing or any other value is
        // rejected with parameterError.
        if ("public".equals(visibilityValue)) {
            applyVisibility(UVisibilityKind.PUBLIC);
        } else if ("protected".equals(visibilityValue)) {
            applyVisibility(UVisibilityKind.PROTECTED);
        } else if ("private".equals(visibilityValue)) {
            applyVisibility(UVisibilityKind.PRIVATE);
        } else if ("package".equals(visibilityValue)) {
            applyVisibility(UVisibilityKind.PACKAGE);
        } else {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }
    }

    protected void applyVisibility(UVisibilityKind visibilityKind)
            throws InvalidEditingException {
        // Visibility is stored on the namespace ownership, so an element without one is refused
        // with illegalModelType.
        UElementOwnership ownership = modelElement.getNamespaceOwnership();
        if (ownership == null) {
            throw new InvalidEditingException("illegalModelType",
                    "Please check the model type.");
        } else {
            // The checks run again here, so a subclass that calls this method directly still gets
            // them.
            checkModifiable();
            checkProjectOpen();
            try {
                SimpleElementOwnership helper = new SimpleElementOwnership(
                        AppState.projectContext.getCurrentProject().doc, ownership);
                helper.setVisiblity(visibilityKind);
            } catch (BadTransactionException e) {
                throw new InvalidEditingException("badTransaction",
                        "Transaction should be set.");
            } catch (Exception e) {
                // Unlike the other setters, this one passes the cause's message on in the
                // hasException error.
                throw new InvalidEditingException("hasException",
                        e.getMessage());
            }
        }
    };

    @Override
    public String getAlias1() {
        // Both alias getters ask AliasResolver using the wrapped element.
        return AliasResolver.getAlias1(modelElement);
    }

    @Override
    public String getAlias2() {
        return AliasResolver.getAlias2(modelElement);
    }

    @Override
    public void setAlias1(String alias) throws InvalidEditingException {
        checkModifiable();
        // The alias restriction is checked after modifiability and before the project check, so a
        // restricted element gives invalidAliasModelError whenever it is modifiable.
        checkAliasAllowed();
        checkProjectOpen();
        try {
            // A null alias is stored as an empty string.
            if (null == alias) {
                AliasResolver.setElementAlias1(modelElement, "");
            } else {
                AliasResolver.setElementAlias1(modelElement, alias);
            }
        } catch (BadTransactionException bte) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException",
                    "An exception has occurred.");
        }
    }

    @Override
    public void setAlias2(String alias) throws InvalidEditingException {
        checkModifiable();
        checkAliasAllowed();
        checkProjectOpen();
        try {
            // Same handling as setAlias1: null becomes an empty string, and a transaction failure
            // gets its own key.
            if (null == alias) {
                AliasResolver.setElementAlias2(modelElement, "");
            } else {
                AliasResolver.setElementAlias2(modelElement, alias);
            }
        } catch (BadTransactionException bte) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException",
                    "An exception has occurred.");
        }
    }

    private void checkAliasAllowed() throws InvalidEditingException {
        if (this.isAliasRestricted()) {
            throw new InvalidEditingException("invalidAliasModelError",
                    "Alias can not be set to the model.");
        }
    }

    /**
     * True for the state, activity, interaction, instance, connector, port and comment kinds
     * listed; each of these refuses both alias setters.
     */
    private boolean isAliasRestricted() {
        return (modelElement instanceof USubmachineState
                || modelElement instanceof UCompositeState
                || modelElement instanceof UStubState
                || modelElement instanceof USubactivityState
                || modelElement instanceof UPartition
                || modelElement instanceof UActionState
                || modelElement instanceof UObjectFlowState
                || modelElement instanceof UPseudostate
                || modelElement instanceof UFinalState
                || modelElement instanceof UTransition
                || modelElement instanceof UClassifierRole
                || modelElement instanceof UMessage
                || modelElement instanceof UCombinedFragment
                || modelElement instanceof UInteractionUse
                || modelElement instanceof UStateInvariant
                || modelElement instanceof UAssociationRole
                || modelElement instanceof UConnector
                || modelElement instanceof UPort
                || modelElement instanceof UNodeInstance
                || modelElement instanceof UComponentInstance
                || modelElement instanceof UComment);
    }

    @Override
    public IHyperlink createFileHyperlink(String name, String path,
            String bookmark) throws InvalidEditingException {
        // The three hyperlink creators and deleteHyperlink share this check order: modifiable,
        // hyperlink allowed, project open.
        this.checkModifiable();
        this.checkHyperlinkAllowed();
        this.checkProjectOpen();
        return HyperlinkEditor.createFileHyperlink(modelElement, name, path, bookmark);
    }

    @Override
    public IHyperlink createURLHyperlink(String url, String description)
            throws InvalidEditingException {
        this.checkModifiable();
        this.checkHyperlinkAllowed();
        this.checkProjectOpen();
        return HyperlinkEditor.createURLHyperlink(modelElement, url, description);
    }

    @Override
    public IHyperlink createElementHyperlink(IElement element,
            String subTargetName) throws InvalidEditingException {
        this.checkModifiable();
        this.checkHyperlinkAllowed();
        this.checkProjectOpen();
        // The link is created from the wrapped element to the given API element; subTargetName is
        // passed on unchanged.
        return HyperlinkEditor.createElementHyperlink(modelElement, element, subTargetName);
    }

    @Override
    public void deleteHyperlink(IHyperlink hyperlink)
            throws InvalidEditingException {
        this.checkModifiable();
        this.checkHyperlinkAllowed();
        this.checkProjectOpen();
        // Deletion is given the hyperlink alone; the wrapped element is used only for the
        // restriction check above.
        HyperlinkEditor.deleteHyperlink(hyperlink);
    }

    /** A project must be open. */
    public void checkProjectOpen() throws InvalidEditingException {
        // Runs only the project check; unlike checkEditingState, it does not check the transaction
        // or whether the element is still in the project.
        checkProjectEditable();
    }

    /** An edit needs an open project, an open transaction and an element still in the project. */
    public void checkEditingState() throws InvalidEditingException {
        // The three checks run in this order, so with no project open the project error is
        // reported even if there is also no transaction.
        checkProjectEditable();
        checkTransaction();
        checkValidState();
    }

    /** Names listed as forbidden in the project view settings are refused. */
    protected boolean isInvalidName(String name) {
        // Subclasses can override this to use a different test; setName skips it when isNameFixed
        // is true.
        return ActivityGraphNavigator.isForbiddenName(name);
    }

    private void checkHyperlinkAllowed() throws InvalidEditingException {
        if (this.isHyperlinkRestricted()) {
            throw new InvalidEditingException("invalidHyperlinkModelError",
                    "Hyperlink can not be set to the model.");
        }
    }

    private boolean isHyperlinkRestricted() {
        // True for relationships, links, transitions, messages, pseudostates and the ER
        // relationship kinds listed; each of these refuses all four hyperlink methods.
        return (modelElement instanceof UAssociation
                || modelElement instanceof UGeneralization
                || modelElement instanceof UUsage
                || modelElement instanceof UDependency
                || modelElement instanceof ULink
                || modelElement instanceof UExtend
                || modelElement instanceof UInclude
                || modelElement instanceof UPseudostate
                || modelElement instanceof UFinalState
                || modelElement instanceof UTransition
                || modelElement instanceof UStubState
                || modelElement instanceof UMessage
                || modelElement instanceof UInteractionUse
                || modelElement instanceof UStateInvariant
                || modelElement instanceof UAssociationRole
                || modelElement instanceof UConnector
                || modelElement instanceof ERRelationship
                || modelElement instanceof ERSubtypeRelationship);
    }

    @Override
    public String toString() {
        // Gives the same text as getName, so the element's name is its display string.
        return modelElement.getNameString();
    }

    protected boolean hasTaggedValue(UModelElement elementJude, String name, String value) {
        // A missing tag gives false. Otherwise the stored body must equal the value exactly: with
        // tag "k" holding "x", asking for "x" gives true and asking for "X" gives false.
        UTaggedValue tagged = elementJude.getTaggedValue(name);
        if (tagged != null && tagged.getValue().getBody().equals(value)) {
            return true;
        }
        return false;
    }

    protected boolean hasModelTaggedValue(String name, String value) {
        // Applies the same exact comparison to the wrapped element, not to an element passed in.
        return hasTaggedValue(modelElement, name, value);
    }

}
