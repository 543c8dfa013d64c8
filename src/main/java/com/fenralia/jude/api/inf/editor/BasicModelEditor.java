package com.fenralia.jude.api.inf.editor;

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

/**
 * This class provides create methods of ModelElement, and relationship
 * methods between them.
 */
public interface BasicModelEditor {
	/**
	 * Creates a Package.
	 * 
	 * @param parent
	 *            the parent of the Package
	 * @param name
	 *            the name of the Package
	 * @return the created Package
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IPackage createPackage(IPackage parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates a Model.
	 * 
	 * @param parent
	 *            the parent of the Model
	 * @param name
	 *            the name of the Model
	 * @return the created Model
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IModel createModel(IPackage parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates a Subsystem.
	 * 
	 * @param parent
	 *            the parent of the Subsystem
	 * @param name
	 *            the name of the Subsystem
	 * @return the created Subsystem
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IPackage createSubsystem(IPackage parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates a Class.
	 * 
	 * @param parent
	 *            the parent of the Class
	 * @param name
	 *            the name of the Class
	 * @return the created Class
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IClass createClass(IPackage parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates a Class nested in another Class.
	 * 
	 * @param parent
	 *            the parent of the Class
	 * @param name
	 *            the name of the Class
	 * @return the created Class
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IClass createClass(IClass parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates an Interface.
	 * 
	 * @param parent
	 *            the parent of the Interface
	 * @param name
	 *            the name of the Interface
	 * @return the created Interface
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IClass createInterface(IPackage parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates an Interface nested in another Class.
	 * 
	 * @param parent
	 *            the parent of the Interface
	 * @param name
	 *            the name of the Interface
	 * @return the created Interface
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IClass createInterface(IClass parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates an Attribute.
	 * 
	 * @param parent
	 *            the parent of the Attribute
	 * @param name
	 *            the name of the Attribute
	 * @param type
	 *            the type of the Attribute
	 * @return the Attribute
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IAttribute createAttribute(IClass parent, String name, IClass type)
			throws InvalidEditingException;

	/**
	 * Creates a Port.
	 * 
	 * @param parent
	 *            the parent of the Port
	 * @param name
	 *            the name of the Port
	 * @return the Port
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IPort createPort(IClass parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates an Attribute.
	 * 
	 * @param parent
	 *            the parent of the Attribute
	 * @param name
	 *            the name of the Attribute
	 * @param type
	 *            the type of the Attribute
	 * @return the created Attribute
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IAttribute createAttribute(IClass parent, String name, String type)
			throws InvalidEditingException;

	/**
	 * Creates an Operation.
	 * 
	 * @param parent
	 *            the parent of the Operation
	 * @param name
	 *            the name of the Operation
	 * @param returnType
	 *            the return type of the Operation
	 * @return the created Operation
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IOperation createOperation(IClass parent, String name, IClass returnType)
			throws InvalidEditingException;

	/**
	 * Creates an Operation.
	 * 
	 * @param parent
	 *            the parent of the Operation
	 * @param name
	 *            the name of the Operation
	 * @param returnType
	 *            the return type of the Operation
	 * @return the created Operation
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IOperation createOperation(IClass parent, String name,
			String returnType) throws InvalidEditingException;

	/**
	 * Creates a Parameter.
	 * 
	 * @param parent
	 *            the parent of the Parameter
	 * @param name
	 *            the name of the Parameter
	 * @param type
	 *            the type of the Parameter
	 * @return the created Parameter
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IParameter createParameter(IOperation parent, String name,
			IClass type) throws InvalidEditingException;

	/**
	 * Creates a Parameter.
	 * 
	 * @param parent
	 *            the parent of the Parameter
	 * @param name
	 *            the name of the Parameter
	 * @param type
	 *            the type of the Parameter
	 * @return the created Parameter
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IParameter createParameter(IOperation parent, String name,
			String type) throws InvalidEditingException;

	/**
	 * Creates an Association.
	 * 
	 * @param source
	 *            the source class of the Association
	 * @param target
	 *            the target class of the Association
	 * @param name
	 *            the name of the Association
	 * @param roleName1
	 *            the role name of the source class side
	 * @param roleName2
	 *            the role name of the target object side
	 * @return the created Association
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IAssociation createAssociation(IClass source, IClass target,
			String name, String roleName1, String roleName2)
			throws InvalidEditingException;

	/**
	 * Creates an AssociationClass.
	 * 
	 * @param source
	 *            the source class of the AssociationClass
	 * @param target
	 *            the target class of the AssociationClass
	 * @param name
	 *            the name of the AssociationClass
	 * @param roleName1
	 *            the role name of the source class side
	 * @param roleName2
	 *            the role name of the target class side
	 * @return the created AssociationClass
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IAssociationClass createAssociationClass(IClass source,
			IClass target, String name, String roleName1, String roleName2)
			throws InvalidEditingException;

	/**
	 * Creates an Generalization.
	 * 
	 * @param source
	 *            the source class of the Generalization
	 * @param target
	 *            the target class of the Generalization
	 * @param name
	 *            the name of the Generalization
	 * @return the created Generalization
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IGeneralization createGeneralization(IClass source,
			IClass target, String name) throws InvalidEditingException;

	/**
	 * Creates an Realization.
	 * 
	 * @param source
	 *            the source class of the Realization
	 * @param target
	 *            the target class of the Realization
	 * @param name
	 *            the name of the Realization
	 * @return the created Realization
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IRealization createRealization(IClass source, IClass target,
			String name) throws InvalidEditingException;

	/**
	 * Creates an Usage.
	 * 
	 * @param source
	 *            the source class of the Usage
	 * @param target
	 *            the target class of the Usage
	 * @param name
	 *            the name of the Usage
	 * @return the created Usage
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IUsage createUsage(IClass source, IClass target, String name)
			throws InvalidEditingException;

	/**
	 * Creates an Dependency.
	 * @param source
	 *            the source model element of the Dependency
	 * @param target
	 *            the target model element of the Dependency
	 * @param name
	 *            the name of the Dependency
	 * @return the created Dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */	
	IDependency createDependency(INamedElement source, INamedElement target, String name)
			throws InvalidEditingException;
			
	/**
	 * Creates a DeriveReqt Dependency.
	 * 
	 * @param client
	 *            the client class of the Dependency
	 * @param supplier
	 *            the supplier class of the Dependency
	 * @param name
	 *            the name of the Dependency
	 * @return the created Dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IDependency createDeriveReqtDependency(IRequirement client, IRequirement supplier, String name)
			throws InvalidEditingException;
			
	/**
	 * Creates a Copy Dependency.
	 * 
	 * @param client
	 *            the client class of the Dependency
	 * @param supplier
	 *            the supplier class of the Dependency
	 * @param name
	 *            the name of the Dependency
	 * @return the created Dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IDependency createCopyDependency(IRequirement client, IRequirement supplier, String name)
			throws InvalidEditingException;
			
	/**
	 * Creates a Satisfy Dependency.
	 * 
	 * @param client
	 *            the client class of the Dependency
	 * @param supplier
	 *            the supplierRequirement of the Dependency
	 * @param name
	 *            the name of the Dependency
	 * @return the created Dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IDependency createSatisfyDependency(INamedElement client, IRequirement supplier, String name)
			throws InvalidEditingException;

	/**
	 * Creates a Verify Dependency.
	 * 
	 * @param client
	 *            the client class of the Dependency
	 * @param supplier
	 *            the supplierRequirement of the Dependency
	 * @param name
	 *            the name of the Dependency
	 * @return the created Dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IDependency createVerifyDependency(ITestCase client, IRequirement supplier, String name)
			throws InvalidEditingException;
			
	/**
	 * Creates a Refine Dependency.
	 * 
	 * @param client
	 *            the client class of the Dependency
	 * @param supplier
	 *            the supplierRequirement of the Dependency
	 * @param name
	 *            the name of the Dependency
	 * @return the created Dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IDependency createRefineDependency(INamedElement client, IRequirement supplier, String name)
			throws InvalidEditingException;

	/**
	 * Creates a Trace Dependency.
	 * 
	 * @param client
	 *            the client class of the Dependency
	 * @param supplier
	 *            the supplier class of the Dependency
	 * @param name
	 *            the name of the Dependency
	 * @return the created Dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IDependency createTraceDependency(IRequirement client, IRequirement supplier, String name)
			throws InvalidEditingException;


	/**
	 * Creates a TaggedValue.
	 * 
	 * @param element
	 *            the target of the TaggedValue
	 * @param key
	 *            the key of the TaggedValue
	 * @param value
	 *            the value of the TaggedValue
	 * @return the created TaggedValue
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	ITaggedValue createTaggedValue(IElement element, String key,
			String value) throws InvalidEditingException;

	/**
	 * Creates an Constraint.
	 * 
	 * @param parent
	 *            the parent of the Constraint
	 * @param name
	 *            the name of the Constraint
	 * @return the created Constraint
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IConstraint createConstraint(INamedElement parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates a Qualifier attribute.
	 * 
	 * @param parent
	 *            the parent of the Qualifier
	 * @param name
	 *            the name of the Qualifier
	 * @param type
	 *            the type of the Qualifier
	 * @return the created Qualifier
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IAttribute createQualifier(IAttribute parent, String name,
			IClass type) throws InvalidEditingException;

	/**
	 * Creates a TemplateBinding.
	 * 
	 * @param subClass
	 *            the subClass of the TemplateBinding
	 * @param template 
	 *            the template of the TemplateBinding
	 * @return the TemplateBinding
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	ITemplateBinding createTemplateBinding(IClass subClass, IClass template)
			throws InvalidEditingException;

	/**
	 * Creates a ClassifierTemplateParameter.
	 * 
	 * @param parent
	 *            the parent of ClassifierTemplateParameter
	 * @param name
	 *            the name of ClassifierTemplateParameter
	 * @param type
	 *            the type of ClassifierTemplateParameter
	 * @param parameteredElement
	 *            the parametered element of ClassifierTemplateParameter
	 * @return the created ClassifierTemplateParameter
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IClassifierTemplateParameter createTemplateParameter(IClass parent,
			String name, IClass type, Object parameteredElement)
			throws InvalidEditingException;

	/**
	 * Creates a ClassifierTemplateParameter.
	 * 
	 * @param parent
	 *            the parent of ClassifierTemplateParameter
	 * @param name
	 *            the name of ClassifierTemplateParameter
	 * @param type
	 *            the type of ClassifierTemplateParameter
	 * @param parameteredElement
	 *            the parametered element of ClassifierTemplateParameter
	 * @return the created ClassifierTemplateParameter
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IClassifierTemplateParameter createTemplateParameter(IClass parent,
			String name, String type, Object parameteredElement)
			throws InvalidEditingException;
	
	/**
	 * Creates a Requirement.
	 * 
	 * @param parent
	 *            the parent of the Requirement
	 * @param name
	 *            the name of the Requirement
	 * @return the created Requirement
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IRequirement createRequirement(IPackage parent, String name)
	throws InvalidEditingException;

	/**
	 * Creates a Requirement.
	 * 
	 * @param parent
	 *            the parent of the Requirement
	 * @param name
	 *            the name of the Requirement
	 * @return the created Requirement
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IRequirement createRequirement(IRequirement parent, String name)
	throws InvalidEditingException;
	
	/**
	 * Creates a TestCase.
	 * 
	 * @param parent
	 *            the parent of the TestCase
	 * @param name
	 *            the name of the TestCase
	 * @return the created TestCase
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	ITestCase createTestCase(IPackage parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates a TestCase.
	 * 
	 * @param parent
	 *            the parent of the TestCase
	 * @param name
	 *            the name of the TestCase
	 * @return the created TestCase
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	ITestCase createTestCase(ITestCase parent, String name)
			throws InvalidEditingException;

	/**
	 * Creates a node as a ModelElement.
	 * 
	 * @param parent
	 *            the parent of the node
	 * @param name
	 *            the name of the node
	 * @return the created node
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	INode createNode(IPackage parent, String name)
		throws InvalidEditingException;

	/**
	 * Creates a component as a ModelElement.
	 * 
	 * @param parent
	 *            the parent of the component
	 * @param name
	 *            the name of the component
	 * @return the created component
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IComponent createComponent(IPackage parent, String name)
	throws InvalidEditingException;

	/**
	 * Creates a artifact as a ModelElement.
	 * 
	 * @param parent
	 *            the parent of the artifact
	 * @param name
	 *            the name of the artifact
	 * @return the created artifact
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	IArtifact createArtifact(IPackage parent, String name)
	throws InvalidEditingException;
	
    /**
     * Delete the model from the project.
     * It only works in plugin, doesn't in API alone.
     * 
     * @param target
     *            the model to delete
     * @throws InvalidEditingException
     *             when editing is invalid
     */
    void delete(IElement target) throws InvalidEditingException;

    /**
     * Changes Parent
     * 
     * @param ine
     *            the model element to change parent
     * @param newParent
     *            the model element you want to change parent to
     * @throws InvalidEditingException
     *             when editing is invalid
     */
    void changeParent(INamedElement ine, INamedElement newParent)
            throws InvalidEditingException;
    
	/**
	 * Set model to Java language.
	 * This doesn't work in API alone. 
	 * 
	 * @param model
	 * 			the model to set Java language
	 * @param isParent
	 * 			is set to each child element such as sub package and class or not
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	void setLanguageJava(IModel model, boolean isParent) throws InvalidEditingException;
    
	/**
	 * Set model to C# language.
	 * This doesn't work in API alone. 
	 * 
	 * @param model
	 * 			the model to set C# language
	 * @param isParent
	 * 			is set to each child element such as sub package and class or not
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	void setLanguageCSharp(IModel model, boolean isParent) throws InvalidEditingException;
    
	/**
	 * Set model to C++ language.
	 * This doesn't work in API alone. 
	 * 
	 * @param model
	 * 			the model to set C++ language
	 * @param isParent
	 * 			is set to each child element such as sub package and class or not
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 */
	void setLanguageCPlus(IModel model, boolean isParent) throws InvalidEditingException;
}
