package sysml.importer;

import net.astah.sysml15.sysml.blocks.BlocksPackage;
import net.astah.sysml15.sysml.portsandflows.PortsAndFlowsPackage;
import net.astah.sysml15.sysml.requirements.RequirementsPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Puts the SysML profile into a resource set, once per set. The profile is built here: its
 * stereotypes sit in the packages Blocks, Requirements and PortsAndFlows, whose definitions are the
 * classes of the EPackages of the same names, and it holds the Libraries package the model's own
 * SysML package is merged into.
 */
final class ProfileLoader {

    /**
     * The URI load() looks the profile up by, once per resource set. Profile applications refer to
     * the profile through it.
     */
    static final URI PROFILE_URI = URI.createURI("pathmap://SysML_PROFILES/SysML.profile.uml");
    /**
     * The namespace of both the profile and the definition root EPackage in the global registry.
     */
    static final String DEFINITION_NS_URI = "http://www.astah.net/sysml15";
    /** The UML metamodel resource; UML2 takes the classes of a resource of this URI as metaclasses. */
    static final URI METAMODEL_URI = URI.createURI("pathmap://UML_METAMODELS/UML.metamodel.uml");

    private ProfileLoader() {
    }

    /**
     * Synchronized on the class, so two threads on one set cannot both find no profile and build
     * it twice.
     */
    static synchronized Profile load(ResourceSet resourceSet) {
        Resource resource = resourceSet.getResource(PROFILE_URI, false);
        // Reused only when the resource holds content. Its first root is taken as the Profile.
        if (resource != null && !resource.getContents().isEmpty()) {
            return (Profile) resource.getContents().get(0);
        }
        // Registers the definition packages before the stereotypes below ask for their
        // definitions.
        defineRoot();
        resource = new ResourceImpl(PROFILE_URI);
        resourceSet.getResources().add(resource);
        Profile profile = UMLFactory.eINSTANCE.createProfile();
        profile.setName("SysML");
        // Sets the profile's URI to the definition namespace.
        profile.setURI(DEFINITION_NS_URI);
        // This must come before stereotype(), which reaches the resource set through
        // profile.eResource().
        resource.getContents().add(profile);
        Package blocks = profile.createNestedPackage("Blocks");
        // Block on Class gets the attribute base_Class and the extension E_Block_Class.
        stereotype(profile, blocks, "Block", "Class");
        stereotype(profile, blocks, "ConstraintBlock", "Class");
        stereotype(profile, blocks, "BindingConnector", "Connector");
        stereotype(profile, blocks, "ValueType", "DataType");
        Package requirements = profile.createNestedPackage("Requirements");
        stereotype(profile, requirements, "Requirement", "Class");
        stereotype(profile, requirements, "TestCase", "Behavior");
        // All six relationship stereotypes extend Abstraction.
        for (String name : new String[] {"Copy", "Trace", "DeriveReqt", "Verify", "Refine", "Satisfy"}) {
            stereotype(profile, requirements, name, "Abstraction");
        }
        Package portsAndFlows = profile.createNestedPackage("PortsAndFlows");
        stereotype(profile, portsAndFlows, "FlowProperty", "Property");
        stereotype(profile, portsAndFlows, "ItemFlow", "InformationFlow");
        stereotype(profile, portsAndFlows, "FullPort", "Port");
        stereotype(profile, portsAndFlows, "ProxyPort", "Port");
        stereotype(profile, portsAndFlows, "InterfaceBlock", "Class");
        // Libraries holds no stereotypes, and PrimitiveValueTypes stays empty here.
        Package libraries = profile.createNestedPackage("Libraries");
        libraries.createNestedPackage("PrimitiveValueTypes");
        Package units = libraries.createNestedPackage("UnitAndQuantityKind");
        for (String name : new String[] {"Unit", "QuantityKind"}) {
            // SysMLProfileLoader looks these up by name. Each is non-abstract and has three
            // untyped attributes.
            Class type = units.createOwnedClass(name, false);
            for (String attribute : new String[] {"symbol", "definitionURI", "description"}) {
                type.createOwnedAttribute(attribute, null);
            }
        }
        return profile;
    }

    static Profile getSysMLProfile(ResourceSet resourceSet) {
        // Same as load: the first call for a set builds the profile.
        return load(resourceSet);
    }

    /** The stereotype of the package in the profile of the object's resource set, or null. */
    static Stereotype getStereotype(EObject context, String packageName, String name) {
        // Null for a null context or one in no resource set.
        ResourceSet resourceSet = context == null ? null : UML2Util.getResourceSet(context);
        if (resourceSet == null) {
            return null;
        }
        // The first stereotype lookup in a set builds the whole profile.
        Package nested = load(resourceSet).getNestedPackage(packageName);
        return nested == null ? null : nested.getOwnedStereotype(name);
    }

    /** The EPackage the profile's URI names, holding the stereotype packages as its subpackages. */
    private static void defineRoot() {
        // The registry is global, so the root is built once per JVM and shared by the profiles of
        // every resource set.
        if (EPackage.Registry.INSTANCE.containsKey(DEFINITION_NS_URI)) {
            return;
        }
        EPackage root = EcoreFactory.eINSTANCE.createEPackage();
        root.setName("SysML");
        root.setNsPrefix("SysML");
        root.setNsURI(DEFINITION_NS_URI);
        // the Literals make the classes of each package
        root.getESubpackages().add(BlocksPackage.Literals.BLOCK.getEPackage());
        root.getESubpackages().add(RequirementsPackage.Literals.REQUIREMENT.getEPackage());
        root.getESubpackages().add(PortsAndFlowsPackage.Literals.ITEM_FLOW.getEPackage());
        EPackage.Registry.INSTANCE.put(DEFINITION_NS_URI, root);
    }

    /**
     * A stereotype with its extension of the metaclass, made by hand as UML2 reads it; its
     * definition is annotated with it, so that UML2 finds the stereotype of an application (of the
     * profile loaded last, the definitions being shared).
     */
    private static void stereotype(Profile profile, Package owner, String name, String metaclassName) {
        // false: the stereotype is not abstract.
        Stereotype stereotype = owner.createOwnedStereotype(name, false);
        // Typed by the class of that name in the metamodel resource, which UML2 takes as the
        // metaclass.
        Property base = stereotype.createOwnedAttribute("base_" + metaclassName,
                metaclass(profile.eResource().getResourceSet(), metaclassName));
        Extension extension = UMLFactory.eINSTANCE.createExtension();
        extension.setName("E_" + name + "_" + metaclassName);
        // The extension is packaged in the profile itself, not in the nested package that holds
        // the stereotype.
        profile.getPackagedElements().add(extension);
        // The owned end is an ExtensionEnd typed by the stereotype. The other member end is the
        // base attribute, owned by the stereotype.
        extension.createOwnedEnd("extension_" + name, stereotype, UMLPackage.Literals.EXTENSION_END);
        extension.getMemberEnds().add(base);
        EClass definition = stereotype.getDefinition();
        EAnnotation annotation = definition.getEAnnotation(UMLUtil.UML2_UML_PACKAGE_2_0_NS_URI);
        if (annotation == null) {
            annotation = EcoreFactory.eINSTANCE.createEAnnotation();
            annotation.setSource(UMLUtil.UML2_UML_PACKAGE_2_0_NS_URI);
            definition.getEAnnotations().add(annotation);
        }
        // Exactly one reference remains. Since definitions are shared, it points at the stereotype
        // of the profile loaded last.
        annotation.getReferences().clear();
        annotation.getReferences().add(stereotype);
    }

    private static Class metaclass(ResourceSet resourceSet, String name) {
        // Made once per resource set, on the first call; later calls reuse it.
        Resource resource = resourceSet.getResource(METAMODEL_URI, false);
        if (resource == null) {
            resource = new ResourceImpl(METAMODEL_URI);
            resourceSet.getResources().add(resource);
            Model uml = UMLFactory.eINSTANCE.createModel();
            uml.setName("UML");
            resource.getContents().add(uml);
        }
        // The first root is the Model named UML made above.
        Model uml = (Model) resource.getContents().get(0);
        Class metaclass = (Class) uml.getOwnedType(name);
        // Reuses a class of that name, so Class appears once even though several stereotypes
        // extend it.
        return metaclass != null ? metaclass : uml.createOwnedClass(name, false);
    }
}
