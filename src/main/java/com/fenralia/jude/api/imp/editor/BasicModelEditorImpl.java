package com.fenralia.jude.api.imp.editor;

import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.badTransaction;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.classifier;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.element;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.name;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.parameterError;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.wrap;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IArtifact;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;
import com.fenralia.jude.api.inf.model.IComponent;
import com.fenralia.jude.api.inf.model.IConstraint;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.INode;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IParameter;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import com.fenralia.jude.api.inf.model.ITemplateBinding;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUsage;
import com.fenralia.jude.api.inf.project.ProjectAccessor;


/**
 * Creates, moves and deletes model elements through the program's Simple* model classes, the way the
 * structure tree's commands do; every call must run inside the API's transaction.
 */
class BasicModelEditorImpl implements BasicModelEditor {

    protected final ProjectAccessor projectAccessor;

    BasicModelEditorImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }

    /**
     * Fetched again on every call; this class holds no store of its own.
     */
    protected JomtEntityStore store() throws InvalidEditingException {
        return BasicDiagramEditorImpl.store(projectAccessor);
    }

    @Override
    public IPackage createPackage(IPackage parent, String name) throws InvalidEditingException {
        return (IPackage) wrap(new SimplePackage(store()).createPackage(element(parent, UPackage.class), name(name)));
    }

    @Override
    public IModel createModel(IPackage parent, String name) throws InvalidEditingException {
        UModel model = new SimpleModel(store()).createModel(element(parent, UPackage.class));
        // createModel takes no name, so the name is set on the new model afterwards.
        new SimpleModelElement(store(), model).setName(name(name));
        return (IModel) wrap(model);
    }

    @Override
    public IPackage createSubsystem(IPackage parent, String name) throws InvalidEditingException {
        return (IPackage) wrap(new SimpleSubsystem(store()).createSubsystem(element(parent, UPackage.class), name(name)));
    }

    @Override
    public IClass createClass(IPackage parent, String name) throws InvalidEditingException {
        return createClass(element(parent, UPackage.class), name);
    }

    @Override
    public IClass createClass(IClass parent, String name) throws InvalidEditingException {
        return createClass(element(parent, UClassifier.class), name);
    }

    private IClass createClass(UNamespace parent, String name) throws InvalidEditingException {
        // Both createClass overloads end here, so top-level and nested classes get the same
        // duplicate-name check.
        return (IClass) wrap(new SimpleClass(store()).createClass(parent, unique(parent, name)));
    }

    /** The name, refused when a classifier of that name is already in the namespace. */
    private static String unique(UNamespace parent, String name) throws InvalidEditingException {
        // The lookup uses name(name), but the name is returned exactly as passed in. Only a
        // classifier of that name blocks creation; any other kind of element sharing the name is
        // let through.
        for (Object each : parent.getOwnedElements(new UName(name(name)))) {
            if (each instanceof UClassifier) {
                throw new InvalidEditingException(InvalidEditingException.NAME_DOUBLE_ERROR_KEY,
                        InvalidEditingException.NAME_DOUBLE_ERROR_MESSAGE);
            }
        }
        return name;
    }

    @Override
    public IClass createInterface(IPackage parent, String name) throws InvalidEditingException {
        return (IClass) wrap(new SimpleInterface(store()).createInterface(element(parent, UPackage.class), name(name)));
    }

    @Override
    public IClass createInterface(IClass parent, String name) throws InvalidEditingException {
        return (IClass) wrap(new SimpleInterface(store()).createInterface(element(parent, UClassifier.class), name(name)));
    }

    @Override
    public IAttribute createAttribute(IClass parent, String name, IClass type) throws InvalidEditingException {
        return createAttribute(parent, name, element(type, UClassifier.class));
    }

    @Override
    public IAttribute createAttribute(IClass parent, String name, String type) throws InvalidEditingException {
        return createAttribute(parent, name, classifier(type));
    }

    protected IAttribute createAttribute(IClass parent, String name, UClassifier type) throws InvalidEditingException {
        UClassifier owner = element(parent, UClassifier.class);
        return (IAttribute) wrap(new SimpleAttribute(store()).createAttribute(owner, type, name(name)));
    }

    @Override
    public IPort createPort(IClass parent, String name) throws InvalidEditingException {
        return (IPort) wrap(new SimplePort(store()).createPort(element(parent, UClassifier.class), name(name)));
    }

    @Override
    public IOperation createOperation(IClass parent, String name, IClass returnType) throws InvalidEditingException {
        return createOperation(parent, name, element(returnType, UClassifier.class));
    }

    @Override
    public IOperation createOperation(IClass parent, String name, String returnType) throws InvalidEditingException {
        return createOperation(parent, name, classifier(returnType));
    }

    /** The return type is held by the operation's return parameter, made when there is none. */
    private IOperation createOperation(IClass parent, String name, UClassifier returnType) throws InvalidEditingException {
        SimpleOperation simple = new SimpleOperation(store());
        // simple is the wrapper that made the operation, so getReturnParameters reads the new
        // operation's return parameters. A return parameter that already exists is retyped, so a
        // second one is never added.
        UOperation operation = simple.createOperation(element(parent, UClassifier.class), name(name));
        if (simple.getReturnParameters().isEmpty()) {
            // With no return parameter yet, one is made with an empty name and RETURN direction to
            // carry the type.
            new JSimpleParameter(store()).createParameter(operation, returnType, "", UParameterDirectionKind.RETURN);
        } else {
            // Only the first return parameter is retyped.
            UParameter ret = (UParameter) simple.getReturnParameters().get(0);
            new SimpleParameter(store(), ret).setType(returnType);
        }
        return (IOperation) wrap(operation);
    }

    @Override
    public IParameter createParameter(IOperation parent, String name, IClass type) throws InvalidEditingException {
        return createParameter(parent, name, element(type, UClassifier.class));
    }

    @Override
    public IParameter createParameter(IOperation parent, String name, String type) throws InvalidEditingException {
        return createParameter(parent, name, classifier(type));
    }

    private IParameter createParameter(IOperation parent, String name, UClassifier type) throws InvalidEditingException {
        UOperation operation = element(parent, UOperation.class);
        return (IParameter) wrap(new JSimpleParameter(store()).createParameter(operation, type, name(name)));
    }

    @Override
    public IAssociation createAssociation(IClass source, IClass target, String name, String roleName1,
            String roleName2) throws InvalidEditingException {
        UAssociation association = new SimpleAssociation(store()).createAssociation(ends(source, target));
        nameRelation(association, name, roleName1, roleName2);
        return (IAssociation) wrap(association);
    }

    @Override
    public IAssociationClass createAssociationClass(IClass source, IClass target, String name, String roleName1,
            String roleName2) throws InvalidEditingException {
        UClassifier[] ends = ends(source, target);
        // The association class is put in the namespace that holds the source classifier, not the
        // target's.
        UAssociation association = new SimpleAssociationClass(store()).createAssociationClass(ends[0].getNamespace(), ends);
        nameRelation(association, name, roleName1, roleName2);
        return (IAssociationClass) wrap(association);
    }

    private static UClassifier[] ends(IClass source, IClass target) throws InvalidEditingException {
        UClassifier s = element(source, UClassifier.class);
        UClassifier t = element(target, UClassifier.class);
        // element can give null, and a missing end is refused before any relation is created.
        if (s == null || t == null) {
            throw parameterError();
        }
        return new UClassifier[] {s, t};
    }

    private void nameRelation(UAssociation association, String name, String roleName1, String roleName2)
            throws InvalidEditingException {
        setName(association, name);
        // roleName1 names connection 0 and roleName2 connection 1, and ends supplies the
        // classifiers in source, target order. The names are checked only here, after the
        // association exists, so a null name raises with the association already created.
        setName(association.getConnection(0), roleName1);
        setName(association.getConnection(1), roleName2);
    }

    /** A null name is refused; the empty name leaves the element unnamed. */
    protected void setName(UModelElement element, String name) throws InvalidEditingException {
        if (name == null) {
            throw parameterError();
        }
        if (!name.isEmpty()) {
            new SimpleModelElement(store(), element).setName(name);
        }
    }

    /** The source is the subclass, the target its superclass. */
    @Override
    public IGeneralization createGeneralization(IClass source, IClass target, String name) throws InvalidEditingException {
        UClassifier[] ends = ends(source, target);
        // The ends are passed in reverse, target first and source second, unlike realization and
        // usage below, which pass source then target.
        UModelElement generalization = new SimpleGeneralization(store()).createGeneralization(ends[1], ends[0]);
        setName(generalization, name);
        return (IGeneralization) wrap(generalization);
    }

    @Override
    public IRealization createRealization(IClass source, IClass target, String name) throws InvalidEditingException {
        UClassifier[] ends = ends(source, target);
        UModelElement realization = new SimpleUsage(store()).createRealization(ends[0], ends[1]);
        setName(realization, name);
        return (IRealization) wrap(realization);
    }

    @Override
    public IUsage createUsage(IClass source, IClass target, String name) throws InvalidEditingException {
        UClassifier[] ends = ends(source, target);
        UModelElement usage = new SimpleUsage(store()).createUsage(ends[0], ends[1]);
        setName(usage, name);
        return (IUsage) wrap(usage);
    }

    @Override
    public IDependency createDependency(INamedElement source, INamedElement target, String name)
            throws InvalidEditingException {
        // A null stereotype gives a plain dependency.
        return createDependency(source, target, name, null);
    }

    /** A dependency between two named elements, stereotyped when a stereotype is given. */
    protected IDependency createDependency(INamedElement client, INamedElement supplier, String name, String stereotype)
            throws InvalidEditingException {
        UModelElement c = element(client, UModelElement.class);
        UModelElement s = element(supplier, UModelElement.class);
        if (name == null) {
            throw parameterError();
        }
        SimpleDependency simple = new SimpleDependency(store());
        // Only a null name is refused; an empty name goes straight to createDependency, whereas
        // setName skips the empty name.
        UModelElement dependency = simple.createDependency(c, s, name);
        if (stereotype != null) {
            // addStereotype acts on the dependency that simple just created, so it has to follow
            // createDependency.
            simple.addStereotype(stereotype);
        }
        return (IDependency) wrap(dependency);
    }

    @Override
    public IDependency createDeriveReqtDependency(IRequirement client, IRequirement supplier, String name)
            throws InvalidEditingException {
        // Each requirement relation is an ordinary dependency told apart only by the stereotype
        // string passed here.
        return createDependency(client, supplier, name, "deriveReqt");
    }

    @Override
    public IDependency createCopyDependency(IRequirement client, IRequirement supplier, String name)
            throws InvalidEditingException {
        return createDependency(client, supplier, name, "copy");
    }

    @Override
    public IDependency createSatisfyDependency(INamedElement client, IRequirement supplier, String name)
            throws InvalidEditingException {
        return createDependency(client, supplier, name, "satisfy");
    }

    @Override
    public IDependency createVerifyDependency(ITestCase client, IRequirement supplier, String name)
            throws InvalidEditingException {
        return createDependency(client, supplier, name, "verify");
    }

    @Override
    public IDependency createRefineDependency(INamedElement client, IRequirement supplier, String name)
            throws InvalidEditingException {
        return createDependency(client, supplier, name, "refine");
    }

    @Override
    public IDependency createTraceDependency(IRequirement client, IRequirement supplier, String name)
            throws InvalidEditingException {
        return createDependency(client, supplier, name, "trace");
    }

    @Override
    public ITaggedValue createTaggedValue(IElement element, String key, String value) throws InvalidEditingException {
        UModelElement owner = element(element, UModelElement.class);
        // A null key or value is refused before the key is validated or anything is created.
        if (key == null || value == null) {
            throw parameterError();
        }
        try {
            // Any rejection of the key is reported as the single target error; the validator's
            // exception is not carried over as a cause.
            TaggedValueKeyValidator.validate(owner, key, null);
        } catch (UMLSemanticsException e) {
            throw new InvalidEditingException(InvalidEditingException.TAGGEDVALUE_TARGET_ERROR_KEY,
                    InvalidEditingException.TAGGEDVALUE_TARGET_ERROR_MESSAGE);
        }
        SimpleTaggedValue simple = new SimpleTaggedValue(store());
        UElement tagged = simple.createTaggedValue(owner);
        // simple now wraps the tagged value it just created, so tag and value can only be set
        // after createTaggedValue.
        simple.setTag(key);
        simple.setValue(value);
        return (ITaggedValue) wrap(tagged);
    }

    @Override
    public IConstraint createConstraint(INamedElement parent, String name) throws InvalidEditingException {
        UModelElement owner = element(parent, UModelElement.class);
        SimpleConstraint simple = new SimpleConstraint(store());
        UModelElement constraint = simple.createConstraint(owner);
        // simple wraps the constraint it just created, so the name is set after createConstraint.
        simple.setName(name(name));
        return (IConstraint) wrap(constraint);
    }

    /** A qualifier of an association end, an attribute that the end holds. */
    @Override
    public IAttribute createQualifier(IAttribute parent, String name, IClass type) throws InvalidEditingException {
        UModelElement end = element(parent, UModelElement.class);
        SimpleUml simpleEnd = SimpleUmlUtil.getSimpleUml(end);
        // The attribute given as parent must be an association end; a plain attribute or any other
        // element is refused.
        if (!(simpleEnd instanceof SimpleAssociationEnd)) {
            throw parameterError();
        }
        // Made without an owner, then attached to the end as a qualifier.
        UAttribute qualifier = new SimpleAttribute(store()).createAttribute(element(type, UClassifier.class), name(name));
        ((SimpleAssociationEnd) simpleEnd).addQualifier(qualifier);
        return (IAttribute) wrap(qualifier);
    }

    @Override
    public ITemplateBinding createTemplateBinding(IClass subClass, IClass template) throws InvalidEditingException {
        UClassifier bound = element(subClass, UClassifier.class);
        UClassifier templ = element(template, UClassifier.class);
        // The template must already own a template signature, so only a classifier declared as a
        // template can be bound.
        if (bound == null || templ == null || templ.getOwnedTemplateSignature() == null) {
            throw parameterError();
        }
        return (ITemplateBinding) wrap(new SimpleTemplateBinding(store()).createTemplateBinding(bound, templ));
    }

    @Override
    public IClassifierTemplateParameter createTemplateParameter(IClass parent, String name, IClass type,
            Object parameteredElement) throws InvalidEditingException {
        return createTemplateParameter(parent, name, type == null ? null : element(type, UClassifier.class), parameteredElement);
    }

    @Override
    public IClassifierTemplateParameter createTemplateParameter(IClass parent, String name, String type,
            Object parameteredElement) throws InvalidEditingException {
        return createTemplateParameter(parent, name, type == null ? null : classifier(type), parameteredElement);
    }

    /** The type bounds the parameter; a class given as parametered element is its default. */
    private IClassifierTemplateParameter createTemplateParameter(IClass parent, String name, UClassifier type,
            Object parameteredElement) throws InvalidEditingException {
        UClassifier owner = element(parent, UClassifier.class);
        UModelElement parameter = new SimpleClassifierTemplateParameter(store()).createTemplateParameter(owner, name(name));
        SimpleTemplateParameter simple = (SimpleTemplateParameter) SimpleUmlUtil.getSimpleUml(parameter);
        // A null type, which both public overloads pass on without resolving it, leaves the
        // parameter's type unset.
        if (type != null) {
            simple.setType(type);
        }
        // Only an IClass counts here; null or any other object leaves the parameter without a
        // default.
        if (parameteredElement instanceof IClass) {
            simple.setDefault(element((IClass) parameteredElement, UClassifier.class));
        }
        return (IClassifierTemplateParameter) wrap(parameter);
    }

    @Override
    public IRequirement createRequirement(IPackage parent, String name) throws InvalidEditingException {
        // A top-level requirement goes into a package; a nested one takes its parent requirement
        // as a classifier. Test cases below follow the same split.
        return (IRequirement) wrap(PresentationInitializer.createRequirement(store(), element(parent, UPackage.class), name(name)));
    }

    @Override
    public IRequirement createRequirement(IRequirement parent, String name) throws InvalidEditingException {
        return (IRequirement) wrap(PresentationInitializer.createRequirement(store(), element(parent, UClassifier.class), name(name)));
    }

    @Override
    public ITestCase createTestCase(IPackage parent, String name) throws InvalidEditingException {
        return (ITestCase) wrap(PresentationInitializer.createTestCase(store(), element(parent, UPackage.class), name(name)));
    }

    @Override
    public ITestCase createTestCase(ITestCase parent, String name) throws InvalidEditingException {
        return (ITestCase) wrap(PresentationInitializer.createTestCase(store(), element(parent, UClassifier.class), name(name)));
    }

    @Override
    public INode createNode(IPackage parent, String name) throws InvalidEditingException {
        return (INode) wrap(new SimpleNode(store()).createNode(element(parent, UPackage.class), name(name)));
    }

    @Override
    public IComponent createComponent(IPackage parent, String name) throws InvalidEditingException {
        return (IComponent) wrap(new SimpleComponent(store()).createComponent(element(parent, UPackage.class), name(name)));
    }

    @Override
    public IArtifact createArtifact(IPackage parent, String name) throws InvalidEditingException {
        return (IArtifact) wrap(new SimpleArtifact(store()).createArtifact(element(parent, UPackage.class), name(name)));
    }

    /** Removes the element with everything that hangs on it, as deleting it in the tree does. */
    @Override
    public void delete(IElement target) throws InvalidEditingException {
        UElement element = element(target);
        // getSimpleUml takes no store, so the store is registered first; keep this call ahead of
        // the lookup.
        SimpleUmlUtil.setEntityStore(store());
        SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
        // An element with no Simple wrapper cannot be removed this way and is refused before
        // anything changes.
        if (simple == null) {
            throw parameterError();
        }
        simple.remove();
    }

    @Override
    public void changeParent(INamedElement ine, INamedElement newParent) throws InvalidEditingException {
        UModelElement moved = element(ine, UModelElement.class);
        UNamespace owner = element(newParent, UNamespace.class);
        // Only moving an element into itself is refused here.
        if (moved == owner) {
            throw parameterError();
        }
        new SimpleModelElement(store(), moved).setNamespace(owner, moved);
    }

    @Override
    public void setLanguageJava(IModel model, boolean isParent) throws InvalidEditingException {
        setLanguage(model, ERModelUtils.TAG_PROFILE_JAVA, isParent);
    }

    @Override
    public void setLanguageCSharp(IModel model, boolean isParent) throws InvalidEditingException {
        setLanguage(model, ERModelUtils.TAG_PROFILE_C_SHARP, isParent);
    }

    @Override
    public void setLanguageCPlus(IModel model, boolean isParent) throws InvalidEditingException {
        setLanguage(model, ERModelUtils.TAG_PROFILE_C_PLUS, isParent);
    }

    /**
     * Marks the model with the language's profile tag; with isParent the models that contain it are
     * marked as well.
     */
    private void setLanguage(IModel model, String profileTag, boolean isParent) throws InvalidEditingException {
        UNamespace target = element(model, UModel.class);
        // Walks outward through the containing models. It stops at the first namespace that is not
        // a UModel, and after one step when isParent is false. For example, with model A inside
        // model B inside a plain package C, isParent tags A and B and C ends the walk; without
        // isParent only A is tagged. If element yields null, the body never runs.
        while (target instanceof UModel) {
            new SimpleModelElement(store(), target).setTaggedValue(profileTag, "true");
            target = isParent ? target.getNamespace() : null;
        }
    }
}
