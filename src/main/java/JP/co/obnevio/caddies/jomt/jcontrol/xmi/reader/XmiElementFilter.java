/*
 * Rewrites XMI model text one tag line at a time: each public method takes a line (and often its
 * tag name) and returns a rewritten line or writes replacement lines to a Writer. Static type
 * trees give each element kind its supertypes and reference attributes, and init turns them into
 * lookup tables of known names, supertype sets and attribute owners. processStartTag and
 * processEndTag keep several id stacks in step with element nesting. This lets a start tag be
 * written with generated child elements that name its owner, and with its reference attributes
 * expanded into nested idref elements. All state is static, so init must supply the id-to-type map
 * before lines are processed, and reset clears the stacks between runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections.ArrayStack;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 *
 * All of the fields and methods of this class are declared as static.
 *
 */
public class XmiElementFilter {
	
	// true while inside an AssociationEnd.qualifier element.
	private static boolean inQualifier = false;
	
	// stores element tree.
	
	private static Object[] elementTree = { 
		"Element" }; 
	
	/**
	 * Tree format used by every tree below: entry 0 is the element name, each nested array is a
	 * supertype whose entries are inherited, and each other string is a reference attribute
	 * declared by this type; here ModelElement inherits Element and declares clientDependency
	 * through stereotype.
	 */
	private static Object[] modelElementTree = { 
		"ModelElement", 
		elementTree, 
		"clientDependency", 
		"constraint",
		"targetFlow", 
		"sourceFlow", 
		"comment",
		"stereotype" }; 
	
	private static Object[] generalizableElementTree = { 
		"GeneralizableElement", 
		modelElementTree, 
		"generalization"}; 
	
	private static Object[] namespaceTree = {
		"Namespace",
		modelElementTree 
	};
	
	/**
	 * Two supertype arrays, so collectSupertypes walks both and Classifier's set becomes
	 * Classifier, GeneralizableElement, ModelElement, Element and Namespace.
	 */
	private static Object[] classifierTree = {
		"Classifier",
		generalizableElementTree,
		namespaceTree
	};
	
	private static Object[] classTree = {
		"Class", 
		classifierTree 
	}; 
	
	private static Object[] dataTypeTree = {
		"DataType", 
		classifierTree
	};
	
	private static Object[] featureTree = {
		"Feature", 
		modelElementTree, 
		"owner" 
	}; 

	private static Object[] structuralFeatureTree = { 
		"StructuralFeature", 
		featureTree, 
		"type" }; 

	private static Object[] associationEndTree = { 
		"AssociationEnd", 
		modelElementTree, 
		"association", 
		"participant",
		"specification"}; 

	private static Object[] interfaceTree = {
		"Interface", 
		classifierTree
	}; 

	private static Object[] constraintTree = {
		"Constraint", 
		modelElementTree, 
		"constrainedElement"  
	}; 

	private static Object[] relationshipTree = {
		"Relationship", 
		modelElementTree
	}; 
	
	private static Object[] associationTree = {
		"Association", 
		generalizableElementTree
	}; 

	private static Object[] attributeTree = { 
		"Attribute", 
		structuralFeatureTree, 
		"associationEnd"}; 
	
	private static Object[] behavioralFeatureTree = {
		"BehavioralFeature", 
		featureTree
	}; 

	private static Object[] operationTree = { 
		"Operation", 
		behavioralFeatureTree }; 

	private static Object[] parameterTree = { 
		"Parameter", 
		modelElementTree, 
		"behavioralFeature",
		"type"}; 

	private static Object[] methodTree = { 
		"Method", 
		behavioralFeatureTree,
		"specification"}; 
	
	private static Object[] generalizationTree = {
		"Generalization", 
		relationshipTree, 
		"child", 
		"parent",
		"powertype"}; 

	/**
	 * Inherits from both Association and Class, so an AssociationClass counts as a Classifier,
	 * Namespace and GeneralizableElement at once.
	 */
	private static Object[] associationClassTree = { 
		"AssociationClass", 
		associationTree, 
		classTree }; 
	
	private static Object[] dependencyTree = {
		"Dependency",
		relationshipTree, 
		"client", 
		"supplier" 
	};

	private static Object[] usageTree = { 
		"Usage" , 
		dependencyTree  
	};

	private static Object[] bindingTree = {
		"Binding", 
		dependencyTree 
	}; 

	// a bound template (List<String>): its binding, the template's signature and parameters
	private static Object[] templateableElementTree = {
		"TemplateableElement",
		elementTree
	};

	private static Object[] parameterableElementTree = {
		"ParameterableElement",
		elementTree
	};

	private static Object[] templateBindingTree = {
		"TemplateBinding",
		relationshipTree
	};

	private static Object[] templateSignatureTree = {
		"TemplateSignature",
		modelElementTree
	};

	private static Object[] templateParameterTree = {
		"TemplateParameter",
		modelElementTree
	};

	private static Object[] classifierTemplateParameterTree = {
		"ClassifierTemplateParameter",
		templateParameterTree
	};

	private static Object[] templateParameterSubstitionTree = {
		"TemplateParameterSubstition",
		modelElementTree
	};

	private static Object[] componentTree = { 
		"Component", 
		classifierTree, 
		"deploymentLocation" 
	}; 

	private static Object[] nodeTree = { 
		"Node" , 
		classifierTree, 
		"deployedComponent"
	}; 

	private static Object[] permissionTree = {
		"Permission", 
		dependencyTree
	}; 

	private static Object[] commentTree = { 
		"Comment",
		modelElementTree, 
		"annotatedElement"} ;
	
	private static Object[] flowTree = {
		"Flow",
		relationshipTree,
		"target",
		"source"
	};
	
	private static Object[] elementResidenceTree = {
		"ElementResidence",
		elementTree,
		"resident",
		"container"
	};
	
	
	/**
	 * The legacy table renames DataType tags to Primitive, and this tree keeps Primitive a
	 * DataType, so the isDataTypeType checks still hold after the rename.
	 */
	private static Object[] primitiveTree = {
			"Primitive",
			dataTypeTree
		};
	
	private static Object[] stereotypeTree = {
		"Stereotype",
		generalizableElementTree,
		"extendedElement"
	};
	
	private static Object[] taggedValueTree = {
		"TaggedValue",
		modelElementTree,
		"modelElement"
	};
	
	private static Object[] multiplicityTree = {
		"Multiplicity",
		elementTree
	};
	
	private static Object[] multiplicityRangeTree = {
		"MultiplicityRange",
		elementTree,
		"multiplicity"
	};
	
	private static Object[] expressionTree = {
		"Expression",
		elementTree
	};
	
	private static Object[] booleanExpressionTree = {
		"BooleanExpression",
		expressionTree
	};
	
	private static Object[] procedureExpressionTree = {
		"ProcedureExpression",
		expressionTree
	};
	
	private static Object[] objectSetExpressionTree = {
		"ObjectSetExpression",
		expressionTree
	};
	
	private static Object[] actionExpressionTree = {
		"ActionExpression",
		expressionTree
	};
	
	private static Object[] timeExpressionTree = {
		"TimeExpression",
		expressionTree
	};
	
	private static Object[] argListsExpressionTree = {
		"ArgListsExpression",
		expressionTree
	};
	
	private static Object[] useCaseTree = {
		"UseCase",
		classifierTree,
		"extend",
		"include"
	};
	
	private static Object[] actorTree = {
		"Actor",
		classifierTree
	};
	
	private static Object[] extendTree = {
		"Extend",
		relationshipTree,
		"base",
		"extension",
		"extensionPoint"
	};
	
	private static Object[] includeTree = {
		"Include",
		relationshipTree,
		"addition",
		"base"
	};
	
	private static Object[] extensionPointTree = {
		"ExtensionPoint",
		modelElementTree,
		"useCase"
	};

	private static Object[] elementImportTree = { 
		"ElementImport",
		elementTree,
		"package", 
		"importedElement"
	}; 
	
	private static Object[] packageTree = {
		"Package",
		namespaceTree,
		generalizableElementTree
	};

	private static Object[] modelTree = { 
		"Model", 
		packageTree 
	}; 
	
	private static Object[] subsystemTree = { 
		"Subsystem", 
		packageTree,
		classifierTree
	}; 
	
	/**
	 * Neither diagram tree lists a supertype, so isElementType is false for them; processStartTag
	 * and the diagram checks test these names directly instead.
	 */
	private static Object[] diagramTree = { 
			"Diagram"
	}; 
	
	private static Object[] diagramElementTree = { 
			"DiagramElement"
	}; 
	
	// stores all of the elements of element-tree.
	
	private static Object[] allElementTrees = {
		elementTree,
		modelElementTree,
		generalizableElementTree,
		namespaceTree,
		classifierTree,
		classTree,
		dataTypeTree,
		featureTree, 
		structuralFeatureTree, 
		associationEndTree,
		interfaceTree,
		constraintTree,
		
		relationshipTree,
		associationTree,
		attributeTree,
		
		behavioralFeatureTree,
		operationTree, 
		parameterTree, 
		methodTree,
		
		generalizationTree,
		associationClassTree, 
		dependencyTree, 
		usageTree, 
		bindingTree, 
		templateableElementTree,
		parameterableElementTree,
		templateBindingTree,
		templateSignatureTree,
		templateParameterTree,
		classifierTemplateParameterTree,
		templateParameterSubstitionTree,
		componentTree, 
		nodeTree, 
		permissionTree, 
		commentTree,
		flowTree,
		elementResidenceTree,
		
		primitiveTree,
		stereotypeTree,
		taggedValueTree,
		multiplicityTree,
		multiplicityRangeTree,
		expressionTree,
		booleanExpressionTree,
		procedureExpressionTree,
		objectSetExpressionTree,
		actionExpressionTree,
		timeExpressionTree,
		argListsExpressionTree,
		
		useCaseTree,
		actorTree,
		extendTree,
		includeTree,
		extensionPointTree,
		
		elementImportTree,
		packageTree,
		modelTree,
		subsystemTree,
		
		diagramTree,
		diagramElementTree
	};
	
	/**
	 * Rows are grouped by the first column into legacyAttributeMap; rewriteTag then replaces the
	 * second column with the third wherever it occurs outside quotes on a line for that element.
	 * Both AssociationEnd rows exist so the spaced and unspaced "type" forms are both rewritten.
	 */
	private static String[][] legacyAttributeNames = {
		//element name,                   legacy text,               replacement
		{"DataType",                      "DataType",                "Primitive"},
		{"Abstraction",                   "Abstraction",             "Usage"},
		{"AssociationEnd.type",           "AssociationEnd.type",     "AssociationEnd.participant"},
		{"AssociationEnd",                "type =",                  "participant ="},
		{"AssociationEnd",                "type=",                  "participant ="}
	};
	
	/*
	 * <element name, HashMap<legacy text, replacement>>
	 */
	private static HashMap legacyAttributeMap = null;
	
	/*
	 * String[0] <tagName> 
	 * String[1] <stereotype name>
	 */
	private static String[][] stereotypeKeywords = {
		{"Interface", "interface"},
		{"Actor", "actor"}
	};
	
	

	// <xmi.id, xmi idref element type>, ex. <ABC124, "Primitive">
    private static HashMap idToType = null;
        

    /**
     * Used as a set of names: each key maps to itself, and only non-null lookups matter.
     */
    private static HashMap knownElementNames = null;
	/**
	 * The three tables are built only on the first call because of the null checks, but idToType
	 * is replaced and tempIdCounter restarts at 0 on every call, so temporary ids start again at
	 * temp_0 for each document.
	 */
	public static void init(HashMap idToType0) {
		idToType = idToType0;
		
		if(knownElementNames==null) buildKnownElementNames();
		
    	if(supertypeSets==null) buildSupertypeSets();
    	
    	if(memberOwners==null) buildMemberOwners();
    	
    	tempIdCounter = 0;
	}
	
    


	/**
	 * Only entry 0 of each tree is registered, so attribute names such as "generalization" or
	 * "owner" are never known elements.
	 */
	private static void buildKnownElementNames() {
		knownElementNames = new HashMap();
    	for (int i = 0, length = allElementTrees.length; i < length; ++i) {
    		Object[] tree = (Object[])allElementTrees[i];
    		String superName0 = (String)tree[0];
    		knownElementNames.put(superName0, superName0);
    	}
		
	}



	/**
	 * Example: "UML:Attribute.type" becomes "Attribute.type", then "Attribute", which is known.
	 * The XMI test uses the unstripped name, so only names that begin with "XMI" themselves match
	 * it.
	 */
	public static boolean isKnownElement(String elementName) {
        String name = stripPrefix(elementName);
        // only the part before the first dot is looked up
        int dotIndex = name.indexOf(".");
        if(dotIndex!=-1) {
        	name = name.substring(0, dotIndex);
        }
    	
    	if(knownElementNames.get(name)!=null) return true;
    	
		if(elementName.startsWith("XMI")) return true;
        
       	return false;
	}
	
    
	//<<xmi attribute name, element name>> is need to be on the memory
    private static HashMap memberOwners = null;
    /**
     * Builds, for each type, a map from every reference attribute reachable through its tree to
     * the type that declares it; for Attribute: type maps to StructuralFeature, owner to Feature,
     * associationEnd to Attribute and stereotype to ModelElement. writeReferences joins these into
     * tags such as "StructuralFeature.type".
     */
    private static void buildMemberOwners() {
    	memberOwners = new HashMap();
    	
    	for (int i = 0, length = allElementTrees.length; i < length; ++i) {
    		Object[] tree = (Object[])allElementTrees[i];
    		String superName0 = (String)tree[0];
    		HashMap children = new HashMap();
    		collectMemberOwners(tree, children);
    		memberOwners.put(superName0, children);
    	}

	}

	/**
	 * Depth-first walk; when an attribute name is reached more than once, as through Classifier's
	 * two parents both leading to ModelElement, the last put wins.
	 */
	private static void collectMemberOwners(Object[] tree, HashMap children) {
		String superName = (String)tree[0];
		
        for (int i = 1; i < tree.length; ++i) {
            Object sub = tree[i];
            
            if(sub instanceof String) {
                children.put((String)sub, superName);
            } else {
            	collectMemberOwners((Object[])sub, children);
            }
        }
	}



	/**
	 * Maps each type name to a set (keys mapping to themselves) of that type and all its
	 * supertypes.
	 */
	private static HashMap supertypeSets;
    private static void buildSupertypeSets() {
    	supertypeSets = new HashMap();
    	
    	for (int i = 0, length = allElementTrees.length; i < length; ++i) {
    		Object[] tree = (Object[])allElementTrees[i];
    		String superName0 = (String)tree[0];
    		HashMap superTypes = new HashMap();
    		collectSupertypes(tree, superTypes);
    		supertypeSets.put(superName0, superTypes);
    	}
    }
    
    /**
     * The type's own name is added first, so every set contains its own type and isSubtypeOf(X, X)
     * is true for each tree name.
     */
    private static void collectSupertypes(Object[] tree, HashMap superTypes) {
    	String superName = (String)tree[0];
    	superTypes.put(superName, superName);

        for (int i = 1; i < tree.length; ++i) {
            Object sub = tree[i];
            if(!(sub instanceof String)) {
            	collectSupertypes((Object[])sub, superTypes);
            }
        }
    }
    
    
    /* Stacks of the ids of the enclosing elements while parsing.
     */
    private static ArrayStack namespaceStack = new ArrayStack();
    
    /**
     * Each stack below holds ids; ownedElementStack, featureOwnerStack, associationEndStack's
     * partners, parameterStack and stereotypeStack receive copies of an enclosing id when a member
     * tag opens, and writeOwnerReference reads their tops to name the owner of the element being
     * written.
     */
    private static ArrayStack ownedElementStack = new ArrayStack();
    private static ArrayStack featureOwnerStack = new ArrayStack();
    private static ArrayStack associationEndStack = new ArrayStack();
    private static ArrayStack behavioralFeatureStack = new ArrayStack();
    private static ArrayStack parameterStack = new ArrayStack();
   
    private static ArrayStack modelElementStack = new ArrayStack();
    private static ArrayStack stereotypeStack = new ArrayStack();
   
    /**
     * Clears the id stacks and drops idToType, so init must run again before more lines are
     * processed; inQualifier, tempIdCounter, generalizationPairs and the built tables keep their
     * values.
     */
    public static void reset() {
    	idToType = null;
        namespaceStack.clear();
        ownedElementStack.clear();
        featureOwnerStack.clear();
        associationEndStack.clear();
        behavioralFeatureStack.clear();
        parameterStack.clear();
        modelElementStack.clear();
        stereotypeStack.clear();
    }
    
    /**
     * Expects an unprefixed name. Returns false before init and for any name that is not a tree
     * root; for example, isSubtypeOf("Operation", "Feature") is true because Operation inherits
     * BehavioralFeature, which inherits Feature.
     */
    public static boolean isSubtypeOf(String subName, String superName) {
    	if(supertypeSets==null) {
    		return false;
    	}
    	
    	HashMap superTypes = (HashMap)supertypeSets.get(subName);
    	if(superTypes==null) return false;
    	else {
	    	Object value = superTypes.get(superName);
	    	if(value!=null) return true;
	    	else return false;
    	}
    }

    /**
     * Removes everything up to and including the first colon, so "UML:Class" becomes "Class"; a
     * name without a colon is returned unchanged.
     */
    private static String stripPrefix(String tagName) {
        int colonIndex = tagName.indexOf(":");
        if (colonIndex != -1) {
            tagName = tagName.substring(colonIndex + 1);
        }
        return tagName;
    }

    
    
    /**
     * TaggedValue counts as an Element here so it can receive a temporary id, while
     * isModelElementType below excludes it so no namespace owner or visibility is written for it.
     */
    private static boolean isElementType(String name) {
        name = stripPrefix(name);
        
        if(name.equalsIgnoreCase("TaggedValue")) {
        	return true;
        }
        
        return isSubtypeOf(name, "Element");
    }

    private static boolean isModelElementType(String name) {
        name = stripPrefix(name);
        
        if(name.equalsIgnoreCase("TaggedValue")) {
        	return false;
        }
        
        return isSubtypeOf(name, "ModelElement");
    }

    private static boolean isNamespaceType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Namespace");
    }
    
    public static boolean isPackageType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Package");
    }
    
    /**
     * Exact, case-sensitive comparison with no prefix stripping; processStartTag and processEndTag
     * pass names already stripped.
     */
    public static boolean isQualifierName(String name) {
    	if(name!=null) {
	    	return name.equals("AssociationEnd.qualifier");
    	} else {
    		return false;
    	}
    }

    public static boolean isStereotypeType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Stereotype");
    }
    
    private static boolean isFeatureType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Feature");
    }
    
    private static boolean isBehavioralFeatureType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "BehavioralFeature");
    }

    private static boolean isAssociationEndType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "AssociationEnd");
    }

    private static boolean isAttributeType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Attribute");
    }
    
    public static boolean isClassifierType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Classifier");
    }
    
    private static boolean isDataTypeType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "DataType");
    }

    public static boolean isGeneralizationType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Generalization");
    }

    public static boolean isParameterType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Parameter");
    }


    public static boolean isTaggedValueType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "TaggedValue");
    }

    public static boolean isDependencyType(String name) {
        name = stripPrefix(name);
        return isSubtypeOf(name, "Dependency");
    }
   
    /**
     * These two compare the whole stripped name, since their trees give them no supertypes to
     * match through.
     */
    public static boolean isDiagramType(String name) {
        name = stripPrefix(name);
        return name.equals("Diagram");
    }

    public static boolean isDiagramElementType(String name) {
        name = stripPrefix(name);
        return name.equals("DiagramElement");
    }

    /**
     * Example: the DataType row yields {"DataType": {"DataType": "Primitive"}}, and both
     * AssociationEnd rows land in one inner map with keys "type =" and "type=". The put at the end
     * stores the same map again.
     */
    private static void buildLegacyAttributeMap() {
    	legacyAttributeMap = new HashMap();

    	for(int i=0;i<legacyAttributeNames.length;i++) {
    		String qualifiedName = legacyAttributeNames[i][0];
    		
    		HashMap map = null;
    		
    		if(legacyAttributeMap.get(qualifiedName)==null) {
    			map = new HashMap();
    			legacyAttributeMap.put(qualifiedName, map);
    		} else {
    			map = (HashMap)legacyAttributeMap.get(qualifiedName);
    		}
    		map.put(legacyAttributeNames[i][1], legacyAttributeNames[i][2]);
    		legacyAttributeMap.put(qualifiedName, map);
    	}
    }
    

	//this should be used for 
	//<UML:Attribute xmi.id="1234"/>
	public static boolean isEmptyElementTag(String line) {
		// Any "/>" anywhere on the line counts, not only one that closes the first tag.
		if(line.indexOf("/>")!=-1) {
			return true;
		} else {
			return false;
		}
	}
	
	//<UML:Attribute xmi.id="1234"/>-> <UML:Attribute xmi.id="1234">
	public static String toOpenTag(String line) {
	    // Cuts at the first "/>" and drops the rest of the line, so `<UML:Attribute
	    // xmi.id="1234"/>` becomes `<UML:Attribute xmi.id="1234">`.
	    int index = line.indexOf("/>");
	    
    	if(index!=-1) {
    		return line.substring(0,index)+ ">";
    	} else {
    		return line;
    	}
	}
	
	/*
	 * hogehoge <Tag   
	 *      ->   Tag 
	 */
	public static String getTagName(String line) {
	    String tagName = null;
		int tagStartIndex = line.indexOf("<");
		
        // Any line containing a comment opener yields null, even if a tag also appears on it.
        if(line.indexOf("<!--")!=-1) {
        	return null;
        }
		
		if(tagStartIndex!=-1) {
			// The name runs from just after the first '<' to the next space, or to the next '>' if
			// there is no space; for `<UML:Class/>` that gives "UML:Class/", and the trailing
			// slash is removed below.
			int spaceIndex = line.indexOf(" ", tagStartIndex + 1);
			if(spaceIndex==-1) {
				spaceIndex = line.indexOf(">", tagStartIndex + 1);
			}
			
			if(spaceIndex!=-1) {
			    String name = line.substring(tagStartIndex + 1, spaceIndex);
			    
				// closing tag: no start tag name
			    if(name.startsWith("/")) {
			        tagName = null;
			    } else if(name.endsWith("/")) {
			        tagName = name.substring(0, name.length()-1);
			    } else {
			        tagName = name;
			    }
			}
		}
		return tagName;
	}
	
	
	/*
	 * hogehoge </Tag>   
	 *      ->   Tag
	 */
	public static String getClosingTagName(String line) {
	    // Takes the text between the first "</" and the next '>', so `<A>x</A>` gives "A"; returns
	    // null when either marker is absent.
	    String closingTagName = null;
		int tagStartIndex = line.indexOf("</");
		
		int tagEndIndex = -1;
		if(tagStartIndex!=-1) {
			tagEndIndex = line.indexOf(">", tagStartIndex + 2);
			if(tagEndIndex!=-1) {
			    closingTagName = line.substring(tagStartIndex + 2, tagEndIndex);
			}
		}
		
		return closingTagName;
	}
	
	
	
	/**
	 * True when the line holds either a double or a single quote anywhere.
	 */
	public static boolean containsQuote(String line) {
		
		int id_beginIndex = line.indexOf("\"");
		
		if(id_beginIndex==-1) {
			id_beginIndex = line.indexOf("'");
		}
		
		if(id_beginIndex==-1) {
				return false;
		}
		return true;
	}
	
	/**
	 * xmi.id is looked for first; because the search requires a space or '=' right after the name,
	 * "xmi.idref" is not found as "xmi.id". Returns null when neither attribute is present.
	 */
	public static String getIdValue(String line) {
		int idIndex = indexOfId(line);
		if (idIndex == -1) {
			idIndex = indexOfIdRef(line);
		}

		if (idIndex == -1) {
			return null;
		}

		String idValue = getAttributeValue(line, idIndex);
		return idValue;
	}
	
	//xmi.idref
	public static int indexOfIdRef(String line) {
		return indexOfAttribute(line, "xmi.idref");
	}
	
	//xmi.id
	public static int indexOfId(String line) {
		return indexOfAttribute(line, "xmi.id");
	}
	
	//visibility
	public static int indexOfVisibility(String line) {
		return indexOfAttribute(line, "visibility");
	}
	
	//client
	public static int indexOfClient(String line) {
		return indexOfAttribute(line, "client");
	}

	//supplier
	public static int indexOfSupplier(String line) {
		return indexOfAttribute(line, "supplier");
	}
	
	//name
	public static int indexOfName(String line) {
		return indexOfAttribute(line, "name");
	}
	
	//given attribute name
	public static int indexOfAttribute(String line, String attributeName) {
		int attributePointer = line.indexOf(attributeName + " ");
		
		if(attributePointer==-1) {
			attributePointer = line.indexOf(attributeName + "=");
		} 
		
		return attributePointer;
	}
	
	/**
	 * Looks for the first double quote at or after fromIndex, and only if none exists for a single
	 * quote; the value runs to the next quote of the same kind. For `name="Foo"` it returns "Foo",
	 * for `name=""` the empty string, and null when no quoted value follows. A fromIndex of -1
	 * searches from the line start, as String.indexOf does.
	 */
	public static String getAttributeValue(String line, int fromIndex) {
    	int valueBeginIndex = -1;
    	int valueEndIndex = -1;

    	
    	valueBeginIndex = line.indexOf("\"", fromIndex) + 1;
    	
    	if(valueBeginIndex==0) {
    		valueBeginIndex = line.indexOf("'", fromIndex) + 1;
    		
    		if(valueBeginIndex!=0) {
        		valueEndIndex = line.indexOf("'", valueBeginIndex );
    		}
    	}
    	else
    		valueEndIndex = line.indexOf("\"", valueBeginIndex );
    	
    	String attributeValue = null;
    	
    	if((valueBeginIndex!=0)&&(valueEndIndex>=valueBeginIndex )) {
    		attributeValue = line.substring(valueBeginIndex, valueEndIndex);
    	}
    	
		return attributeValue;
	}
	
	
	
	/**
	 * Replace the attribute value with a given argument string.
	 *  
	 */
	public static String replaceAttributeValue(String line, int fromIndex, String newValue) {
    	// Finds the value exactly as getAttributeValue does and splices newValue between the
    	// quotes; for `isRoot="true"` with "false" the result is `isRoot="false"`. The line is
    	// returned unchanged when no quoted value is found.
    	int valueBeginIndex = -1;
    	int valueEndIndex = -1;

    	
    	valueBeginIndex = line.indexOf("\"", fromIndex) + 1;
    	
    	if(valueBeginIndex==0) {
    		valueBeginIndex = line.indexOf("'", fromIndex) + 1;
    		
    		if(valueBeginIndex!=0) {
        		valueEndIndex = line.indexOf("'", valueBeginIndex );
    		}
    	}
    	else
    		valueEndIndex = line.indexOf("\"", valueBeginIndex );
    	
    	if((valueBeginIndex!=0)&&(valueEndIndex>=valueBeginIndex )) {
    		line = line.substring(0,valueBeginIndex) + newValue + line.substring(valueEndIndex);
    	}
		return line;	
	}
	
	/**
	 * Example: `<Foundation.Core.DataType xmi.id="a">` first becomes `<UML:DataType xmi.id="a">`;
	 * then the DataType legacy row rewrites it to `<UML:Primitive xmi.id="a">`; then, as DataType
	 * is a Classifier, clearIsRoot runs.
	 */
	public static String rewriteTag(String line, String tagName) {
		String normalizedName = normalizeTagName(tagName);
		
		if(!normalizedName.equals(tagName)) {
			line = replaceAllOutsideQuotes(line, tagName, normalizedName);
			tagName = normalizedName;
		}

		String elementName = stripPrefix(tagName);
		
		if(legacyAttributeMap==null) {
			buildLegacyAttributeMap();
		}
		
		// Tag is fixed if it is written using legacy names.
		HashMap legacyMap = (HashMap)legacyAttributeMap.get(elementName);
		if(legacyMap!=null) {
			Iterator entries = legacyMap.keySet().iterator();
			while(entries.hasNext()) { 
				String targetAttributeName =  (String)entries.next();
				
				String convertedName = (String)legacyMap.get(targetAttributeName);
				line = replaceAllOutsideQuotes(line, targetAttributeName, convertedName);
			}
		}
		
		// Reset isRoot attribute of classifiers.
    	if(isClassifierType(tagName)) {
    		line = clearIsRoot(line);
    	}
    	
		return line;
	}

	/**
	 * Names containing "XMI", names with a colon and names without a dot are returned unchanged.
	 */
	private static String normalizeTagName(String tagName) {

		if(tagName.indexOf("XMI")!=-1) return tagName;
		
		//<Foundation.Core.Attribute ... -> <UML:Attribute ...
		if(tagName.startsWith("Foundation.Core.")) {
			// Example: "Foundation.Core.Attribute" gives "UML:Attribute".
			String correctName = tagName.substring("Foundation.Core.".length());
			tagName = "UML:"+ correctName;
		} 
		//<Attribute.type ... -> <UML:Attribute.type ...
		else {
			int colonIndex = tagName.indexOf(":");
			int dotIndex = tagName.indexOf(".");
			if((colonIndex==-1)&&(dotIndex!=-1)) {
				// Keeps at most the last two dotted parts. Example: "A.B.Attribute.type" gives
				// namespace "Attribute." and base "type", so "UML:Attribute.type"; for "A.B.Class"
				// the base starts upper-case, the namespace is dropped, and the result is
				// "UML:Class".
				int lastDotIndex = tagName.lastIndexOf(".");
				int nextToLastDotIndex = tagName.lastIndexOf(".", lastDotIndex-1);
				
				String namespace = "";
				String base = "";
				
				if(nextToLastDotIndex!=-1) {
					namespace = tagName.substring(nextToLastDotIndex + 1, lastDotIndex) + ".";
				}
				
				// Model.Nav.Automata.Hoge --> target, Nav.Automata.Hoge --> target
				base = tagName.substring(lastDotIndex + 1);
				
				if(base.length()>0 && Character.isUpperCase(base.charAt(0))) {
					namespace = "";
				}
				tagName = "UML:"+ namespace + base;
			}
		}
		return tagName;
	}


	// isRoot="true" -> isRoot="false"
	private static String clearIsRoot(String line) { 
		// Only an exact value of "true" is replaced; any other value is left as written.
		int rootIndex = indexOfAttribute(line, "isRoot");
		if(rootIndex!=-1) {
			String value = getAttributeValue(line, rootIndex);
			if(value.equals("true")) {
				line = replaceAttributeValue(line, rootIndex, "false");
			}
		}
		return line;
	}
	
	/**
	 * Replaces the first occurrence of target that is not inside quotes, then recurses on the new
	 * line until no such occurrence remains, so every outside occurrence is replaced. The
	 * replacement must not itself contain target outside quotes, or the recursion does not end;
	 * the legacy rows and normalized tag names keep this rule.
	 */
	private static String replaceAllOutsideQuotes(String line,
			String target, String replacement) {
		

		int targetIndex = line.indexOf(target);
		
		if(targetIndex==-1) {
			return line;
		}
		
		boolean isOutsideQuotes = !(isInsideQuotes(line, targetIndex));
		
		while(!isOutsideQuotes) {
			targetIndex = line.indexOf(target, targetIndex + 1);
			
			if(targetIndex==-1) {
				return line;
			}
			isOutsideQuotes = !(isInsideQuotes(line, targetIndex));
		}
		
		if(targetIndex!=-1) {
			line = line.substring(0, targetIndex) + replacement + line.substring(targetIndex + target.length());
		}
		
		return replaceAllOutsideQuotes(line, target, replacement);
	}
	
	// text between '>' and '<' is treated like a quoted range too
	private static boolean isInsideQuotes(String line, int targetIndex) {
		int beginQuotePointer = line.indexOf("'");
		int endQuotePointer = -1;
		
		if(beginQuotePointer==-1) {
			beginQuotePointer = line.indexOf("\"");
			
			if(beginQuotePointer==-1) {
				beginQuotePointer =  line.indexOf(">");
				if(beginQuotePointer==-1) {
					return false;
				} else {
					endQuotePointer = line.indexOf("<", beginQuotePointer + 1);
				}
			} else {
				endQuotePointer = line.indexOf("\"", beginQuotePointer + 1);
			}
		} else {
			endQuotePointer = line.indexOf("'", beginQuotePointer + 1);
		}
		
		if(endQuotePointer==-1) { 
			return false;
		}
		
		while(beginQuotePointer < targetIndex) {
			if((targetIndex > beginQuotePointer)	&&
					(targetIndex < endQuotePointer)) {
				return true;
			}
			
			// The next range is searched only after the current range's end, with the same
			// quote-kind preference; the loop stops once a range begins at or past targetIndex.
			int state = endQuotePointer + 1;
			
			beginQuotePointer = line.indexOf("'", state);
			
			if(beginQuotePointer==-1) {
				beginQuotePointer = line.indexOf("\"", state);
				
				if(beginQuotePointer==-1) {
					beginQuotePointer =  line.indexOf(">", state);
					if(beginQuotePointer==-1) {
						return false;
					} else {
						endQuotePointer = line.indexOf("<", beginQuotePointer + 1);
					}
				} else {
					endQuotePointer = line.indexOf("\"", beginQuotePointer + 1);
				}
			} else {
				endQuotePointer = line.indexOf("'", beginQuotePointer + 1);
			}
			
			if(endQuotePointer==-1) { 
				return false;
			}
		}		
		return false;
	}



	
	
	//<<MemberName, Owner stack>>
	private static Object[][] ownerStackTable = {
		{"ModelElement.namespace", ownedElementStack},
		{"Feature.owner", featureOwnerStack},
		{"Attribute.associationEnd", associationEndStack},
		{"Parameter.behavioralFeature", parameterStack},
		{"Stereotype.extendedElement", stereotypeStack}
	};
	
	//<<Member name, owner-stack, receiver1, receiver2, receiver3...>>
	private static Object[][] ownedStackTable = {
			{"Namespace.ownedElement", namespaceStack, ownedElementStack},
			{"Classifier.feature", namespaceStack, ownedElementStack, featureOwnerStack},
			{"BehavioralFeature.parameter", behavioralFeatureStack, parameterStack},
			{"ModelElement.stereotype", modelElementStack, stereotypeStack},
		};
    
	/**
	 * Returns the line unchanged for member tags without xmi.id, for the caller to write; returns
	 * null once the element has been written to writer here; returns "NEED_TO_SKIP_TO_THE_END" for
	 * a Parameter whose enclosing namespace is not a classifier, and in that case nothing is
	 * written.
	 */
	public static String processStartTag(String line, String tagName, Writer writer) throws IOException { 
		String elementName = stripPrefix(tagName);
		
		int idIndex = indexOfId(line);
		
		// Member tags such as "Namespace.ownedElement" are not keys of the supertype table, so
		// they get no temporary id and take the else branch at the end.
		if(idIndex==-1){
			boolean skip = isElementType(elementName) || isDiagramType(elementName)
											|| isDiagramElementType(elementName);
			
		    if(skip) {
		    	line = insertTempId(line);
		    	idIndex = indexOfId(line);
		    }
		}
		
		if (idIndex != -1) { 
			// Do all of the following only if there is an 'xmi.id' attribute on
			// this element.

			String end = null;

			// A self-closing element is reopened so generated owner and reference children can be
			// nested inside it; the matching close tag, using "UML:" plus the stripped name, is
			// written after them.
			if (isEmptyElementTag(line)) {
				line = toOpenTag(line);
				end = "</UML:" + elementName + ">";
			}
			
			boolean isModelElement = isModelElementType(elementName);
			
			
			// Ids pushed here for open elements are popped in processEndTag; for self-closing
			// ones, the pops happen after the close tag is written below, since no end tag will
			// follow.
			if(isModelElement) {
				String ownerId = getAttributeValue(line, idIndex);
				modelElementStack.push(ownerId);
			}
			
			boolean isNamespace = isNamespaceType(elementName);
			if(isNamespace) {
				String namespaceId = getAttributeValue(line, idIndex);
				namespaceStack.push(namespaceId);
			}
			
			if (isAssociationEndType(elementName)) {
				String assocEnd = getAttributeValue(line, idIndex);
				associationEndStack.push(assocEnd);
			}
			
			boolean isBehavioralFeature = isBehavioralFeatureType(elementName); 
			if (isBehavioralFeature) {
				String behavioralFeatureId = getAttributeValue(line, idIndex);
				behavioralFeatureStack.push(behavioralFeatureId);
			}
			
			if (isParameterType(elementName)) {
				// Operations are not Namespaces, so the top of namespaceStack is the element
				// enclosing the operation, and its type decides whether this parameter is kept.
				String behavioralFeatureId = (String)namespaceStack.peek();
				String namedKindName = (String)idToType.get(behavioralFeatureId);
				
				boolean validParameter = isClassifierType(namedKindName);
				if (!validParameter) {
					return "NEED_TO_SKIP_TO_THE_END"; 
				} 
			}
			
			// With AppState.eXquto set, a Dependency whose client and supplier both start with
			// "EAID_" gets both prefixes changed, for example client="EAID_12" becomes
			// client="EAPK_12"; if only one has the prefix, neither changes.
			if(AppState.eXquto) {
				if(isDependencyType(elementName)) {
					// EAID_ references of client and supplier become EAPK_
		            int clientIndex = indexOfClient(line);
		            int supplierIndex = indexOfSupplier(line);
		            String client = getAttributeValue(line, clientIndex);
		            String supplier = getAttributeValue(line, supplierIndex);

		            if(client.startsWith("EAID_")&&	supplier.startsWith("EAID_")) {
		            	client = client.substring("EAID_".length());
		            	line = replaceAttributeValue(line, clientIndex, "EAPK_"+client);
		            	
		            	supplier = supplier.substring("EAID_".length());
		            	line = replaceAttributeValue(line, supplierIndex, "EAPK_"+supplier);
		            }
				} else if(isPackageType(elementName)) {
	            	//replace name="" to name="eXquto_package"
	            	int nameNotationIndex = indexOfName(line);
	            	String name = getAttributeValue(line, nameNotationIndex);

	            	// Only an empty name is replaced; the other branch does the same with
	            	// "no_name_package".
	            	if(name.equals("")) {
	            		line = replaceAttributeValue(line, nameNotationIndex, "eXquto_package");
	            	}
				}
            }
			else {
				if(isPackageType(elementName)) {
	            	//replace name="" to name="no_name_package"
	            	int nameNotationIndex = indexOfName(line);
	            	String name = getAttributeValue(line, nameNotationIndex);
	            	if(name.equals("")) {
	            		line = replaceAttributeValue(line, nameNotationIndex, "no_name_package");
	            	}
				}
			}
			
            // A DiagramElement is written, with its close tag if it was self-closing, only when
            // hasKnownSubject accepts it; it never gets owner or reference children, and its trees
            // give it no stack pushes.
            if (isDiagramElementType(elementName)) {
            	boolean shouldWriteToOutput = hasKnownSubject(line);

	            if (shouldWriteToOutput) {
	                writer.write(line + "\n");
	            }
	            
	            if ((shouldWriteToOutput) && (end != null)) {
	                writer.write(end + "\n");
	            }
	            return null; 
            }
            else {
                writer.write(line + "\n");
            }
			
			if(isModelElementType(elementName)) {
				boolean isDataType = isDataTypeType(elementName);
				
				// DataType kinds and elements inside an AssociationEnd.qualifier get no namespace
				// owner; the owner id is the top of ownedElementStack.
				if(!isDataType && !inQualifier) { 
					writeOwnerReference(writer, "ModelElement.namespace");
				}
			}
			if(isFeatureType(elementName)) {
				
				writeOwnerReference(writer, "Feature.owner");
				// An attribute inside a qualifier also names its association end, taken from the
				// top of associationEndStack.
				if(isAttributeType(elementName)&&(inQualifier)) {
					writeOwnerReference(writer, "Attribute.associationEnd");
				}
			}
			
			if(isParameterType(elementName)) {
				writeOwnerReference(writer, "Parameter.behavioralFeature");
			}
			
			if(isStereotypeType(elementName)) {
				// This is a plain text test, so any occurrence of "extendedElement" on the line
				// suppresses the generated reference.
				if(line.indexOf("extendedElement")==-1) {
					writeOwnerReference(writer, "Stereotype.extendedElement");
				}
			}
			
			// Generated children follow in a fixed order: keyword stereotype, visibility, then
			// expanded reference attributes.
			writeStereotype(line, elementName, writer);
			if(isModelElementType(elementName)) {
				writeVisibility(line, writer);
			}
			
			writeReferences(line, elementName, writer);
		
			// The close tag comes after all generated children, and the stacks pushed above are
			// popped here because this element has no separate end tag.
			if (end != null) {
				writer.write(end + "\n");
				if(isModelElement) {
					modelElementStack.pop();
				}
				if(isNamespace) {
					namespaceStack.pop();
				}
				if(isBehavioralFeature) {
					behavioralFeatureStack.pop();
				}

				
			}
			
			return null; 
		}
		else {
			// A member tag with no xmi.id copies its owner's id onto the receiving stacks so that
			// elements written inside it can name that owner.
			pushOwnedStacks(elementName);
			
			
			if(isQualifierName(elementName)) {
				inQualifier = true;				
			}
		}
		
		return line;
	}
	
	
	/**
	 * Inserts a temporary xmi.id after the tag name of the given XMI tag.
	 */
	private static String insertTempId(String line) {
		// The id goes after the first space following the first colon; otherwise before the first
		// '/', otherwise before the next '>'. Example: `<UML:Attribute/>` becomes `<UML:Attribute
		// xmi.id = "temp_0" />`. A line with no colon comes back unchanged, so the caller still
		// finds no id.
		int insertPoint = -1;
		
		int colonIndex = line.indexOf(":");
		
		if(colonIndex==-1) return line;
		
		//intending tag like UML:~
		int spaceIndex = line.indexOf(" ", colonIndex + 1);
		
		if(spaceIndex!=-1) {
			insertPoint = spaceIndex;
		} else {
			//no space probably UML:~/> pattern
			int slashIndex = line.indexOf("/", colonIndex + 1);
			
			if(slashIndex!=-1) {
				insertPoint = slashIndex;
			} else {
				insertPoint = line.indexOf(">", colonIndex + 1);
			}
		}
		
		if(insertPoint==-1) return line;
		
		// The spaced form "xmi.id =" is still found by indexOfId, which accepts the name followed
		// by a space.
		String result = line.substring(0, insertPoint) + " xmi.id = \"temp_"+ tempIdCounter + "\" " + line.substring(insertPoint);
		
		tempIdCounter++;
		return result;
	}
	
	// counter for the generated temporary ids
	private static int tempIdCounter = 0;
	
	/**
	 * True when modelElement refers to an id whose type is known, or is not given (a tagged value
	 * written inside its element's ModelElement.taggedValue).
	 */
	public static boolean hasKnownModelElementRef(String line) {
        // A modelElement id that idToType does not contain gives false, as does an id whose
        // recorded type is not a known element.
        int modelElementIndex = indexOfAttribute(line, "modelElement");

        if(modelElementIndex==-1) {
        	return true;
        }
        String modelElement = getAttributeValue(line, modelElementIndex);
        String namedKindName = (String)idToType.get(modelElement);
        
        if(namedKindName==null) {
            return false;
        }

        boolean isKnown =  isKnownElement(namedKindName);
        if (isKnown) {
            return true;
        }
        else {
        	return false;
        }
	}	
	
    /**
     * Unlike hasKnownModelElementRef, a missing subject attribute gives false here, while an empty
     * subject value gives true.
     */
    public static boolean hasKnownSubject(String line) {
        int subjectIndex = indexOfAttribute(line, "subject");
      
        if(subjectIndex==-1) {
        	return false;
        }
        
        String subject = getAttributeValue(line, subjectIndex);
        if(subject.equals("")) {
        	return true;
        }
        String namedKindName = (String) idToType.get(subject);

        if (namedKindName != null) {
            boolean isKnown =  isKnownElement(namedKindName);
            if (isKnown) {
                return true;
            }
        }
        return false;
    }	
	
	
    /**
     * For each reference attribute the element's type can carry, including inherited ones, the
     * value is split into ids and expanded into a wrapper such as `<UML:Generalization.child>`
     * holding one `<Type xmi.idref="id"/>` per id whose recorded type is known. Blocks come out in
     * HashMap key order, not line order.
     */
    private static void writeReferences(String line, String elementName, Writer writer) throws IOException {
    	    	
    	if(memberOwners==null) {
    		return;
    	}
    	
    	HashMap hmMembers = (HashMap)memberOwners.get(elementName);
    	if(hmMembers==null) return;
    	
    	
    	for(Iterator it = hmMembers.keySet().iterator();it.hasNext();) {
    		String attrName = (String)it.next();
    		int attrPointer = indexOfAttribute(line, attrName);
    		
    		if(attrPointer!=-1) {
    			if(isRedundantGeneralization(attrName, line)) {
    				continue;
    			}
    			
    		    String attrValueString = getAttributeValue(line, attrPointer);
    		    
    		    // Splits on single spaces; runs of spaces produce empty ids, which are not in
    		    // idToType and are dropped like other unresolved ids.
    		    String[] refIds = attrValueString.split(" ");
    		    	
    		    // count the references to known elements
    		    int count = 0;
    		    for(int i=0;i<refIds.length;i++) {
    		    	String refId = refIds[i];
    	    		String namedKindName = (String)idToType.get(refId);
    	    		if(namedKindName!=null) {
    		            if (!isKnownElement(namedKindName)) {
    		            	continue;
    		            } else {
    		            	count++;
    		            }
    	    		}
    		    }
    		    String ownerNameStriped = (String)hmMembers.get(attrName);
    		    
    		    // The wrapper is written only when at least one id resolves to a known type, so no
    		    // empty wrapper appears.
    		    if((ownerNameStriped!=null)&&(count>0)) {
    		    	String elementTag = ownerNameStriped + "." + attrName;
        		    writer.write("<UML:" + elementTag + ">\n");
        		    
        		    for(int i=0;i<refIds.length;i++) {
        		    	String refId = refIds[i];
        	    		String namedKindName = (String)idToType.get(refId);
        	    		if(namedKindName!=null) {
        		            if (isKnownElement(namedKindName)) {
        		                writer.write("  <" + namedKindName + " xmi.idref=\"" + refId + "\"/>\n");
        		            }
        	    		}
        		    }
        		    writer.write("</UML:" + elementTag + ">\n");
    		    }
    		}
    	}
    }
    
    
    //line might be //<UML:Generalization parent="hoge" child="foo"/>
    private static boolean isRedundantGeneralization(String attrName, String line) {
		// The whole generalization value is used as one key, so it matches a recorded pair only
		// when it holds a single id; that pair must already have been stored by
		// recordGeneralization.
		if(attrName.equals("generalization")) {
				int generalizationIndex = indexOfAttribute(line, attrName);
				String generalizationId = getAttributeValue(line, generalizationIndex);
				
				String[] idPair = (String[])generalizationPairs.get(generalizationId);
				
				if(idPair!=null && idPair.length==2) {
					String childId = idPair[0];
					String parentId = idPair[1];
					
					return isInterfaceToClass(childId, parentId);
				}
				return false;
		} else {
			return false;
		}
    }    

	
	/**
	 * Both ids must be present in idToType. True only for an Interface child whose parent is a
	 * Class or Actor, compared after prefix stripping.
	 */
	private static boolean isInterfaceToClass(String childId, String parentId) {
    	String childExactType = stripPrefix((String)idToType.get(childId));
    	String parentExactType = stripPrefix((String)idToType.get(parentId));
    	
    	if(childExactType.equals("Interface") && 
    			(parentExactType.equals("Class") || parentExactType.equals("Actor"))){ 
    		return true;
    	} else {
    		return false;
    	}
	}

    
    /**
     * Undoes the pushes made by processStartTag for elements that were opened. For DataType, the
     * closing line is rewritten and elementName recomputed from it, so `</UML:DataType>` becomes
     * `</UML:Primitive>`, and the type checks then see "UML:Primitive".
     */
    public static String processEndTag(String line, String tagName) {
    	
    	String elementName = stripPrefix(tagName);

    	if(isDataTypeType(elementName)) {
			line = rewriteTag(line, elementName);
			
			elementName = getClosingTagName(line);
		} else if(isQualifierName(elementName)) {
			inQualifier = false;
		}

    	boolean isComposite = isNamespaceType(elementName);
    	boolean isAssociatonEnd = isAssociationEndType(elementName);
    	boolean isBehavioralFeature = isBehavioralFeatureType(elementName); 
    	boolean isModelElement = isModelElementType(elementName);
    	
    	
    	if(isBehavioralFeature) {
    		behavioralFeatureStack.pop();
    	}
    	if(isModelElement) {
    		modelElementStack.pop();
    	}
    	
    	// Namespace closes pop only namespaceStack; other closes pop the association end, if any,
    	// and the stacks filled when a member tag of that name opened.
    	if(isComposite)	{
    		namespaceStack.pop();
    	} else {
    		if(isAssociatonEnd) {
    			associationEndStack.pop();
    		}
    		popOwnedStacks(elementName); 
    	}
    	return line;
    }
    
    /**
     * Maps the member name to its stack through ownerStackTable (case-insensitive, last match
     * wins): namespace to ownedElementStack, Feature.owner to featureOwnerStack,
     * Attribute.associationEnd to associationEndStack, Parameter.behavioralFeature to
     * parameterStack, Stereotype.extendedElement to stereotypeStack. Nothing is written when the
     * stack is empty or the top id's type is unknown.
     */
    private static void writeOwnerReference(Writer writer, String elementName) throws IOException {
    	ArrayStack ownerStack = null;
    	
		for (int i = 0; i < ownerStackTable.length; ++i) {
			String memberName = (String)ownerStackTable[i][0];
			if (memberName.equalsIgnoreCase(elementName)) {
				ownerStack = (ArrayStack)ownerStackTable[i][1];
			}
		}
		
		if(ownerStack==null) {
			return;
		}
    	
		if(ownerStack.size()>0) {
	        String ownerName = (String)ownerStack.peek();
	        String namedKindName = (String)idToType.get(ownerName);
	          
	        if (namedKindName != null) {
	            if (isKnownElement(namedKindName)) {
	                writer.write("<UML:" + elementName + ">\n");
	                writer.write("  <" + namedKindName + " xmi.idref=\"" + ownerName + "\"/>\n");
	                writer.write("</UML:" + elementName + ">\n");
	            }
	        }
		}
    }

    /**
     * ownedStackTable rows name a member tag, a source stack and receiving stacks; for example,
     * opening Classifier.feature copies the top of namespaceStack onto ownedElementStack and
     * featureOwnerStack. The source stack is only peeked, not popped.
     */
    private static void pushOwnedStacks(String elementName) {
		ArrayStack ownerStack = null;
		ArrayStack[] receivers =  null;
		
		for (int i = 0; i < ownedStackTable.length; ++i) {
			String memberName = (String)ownedStackTable[i][0];
			if (memberName.equalsIgnoreCase(elementName)) {
				ownerStack = (ArrayStack)ownedStackTable[i][1];
				
				receivers =  (ArrayStack[])Array.newInstance(ArrayStack.class, ownedStackTable[i].length-2);
				for(int j=2;j<ownedStackTable[i].length;j++) {
					receivers[j-2] = (ArrayStack)ownedStackTable[i][j];
				}
			}
		}

		if(ownerStack==null) {
			return;
		}
		
		if(receivers==null) {
			return;
		}
		if(receivers.length==0) {
			return;
		}

		String ownerId = (String)ownerStack.peek();
		
		for(int i=0;i<receivers.length;i++) {
			receivers[i].push(ownerId);
		}
    }

    /**
     * Pops each receiving stack once, mirroring pushOwnedStacks for the same member name, so each
     * push and pop stays paired.
     */
    private static void popOwnedStacks(String elementName) {
		ArrayStack[] receivers =  null;
		
		for (int i = 0; i < ownedStackTable.length; ++i) {
			String memberName = (String)ownedStackTable[i][0];
			if (memberName.equalsIgnoreCase(elementName)) {
				
				receivers =  (ArrayStack[])Array.newInstance(ArrayStack.class, ownedStackTable[i].length-2);
				for(int j=2;j<ownedStackTable[i].length;j++) {
					receivers[j-2] = (ArrayStack)ownedStackTable[i][j];
				}
			}
		}

		if(receivers==null) {
			return;
		}
		if(receivers.length==0) {
			return;
		}
		
		for(int i=0;i<receivers.length;i++) {
			receivers[i].pop();
		}		
    }
    
    /**
     * The visibility attribute also stays on the written start tag; this only adds the separate
     * element.
     */
    private static void writeVisibility(String line, Writer writer) throws IOException {
    	// copies the visibility attribute into a ModelElement.visibility element
        int visibilityIndex = indexOfVisibility(line);
        if(visibilityIndex!=-1) {
    		String visibilityValue = getAttributeValue(line, visibilityIndex);
    		writeVisibilityTag(writer, visibilityValue);
        }
    }	
	
	/**
	 * Only Interface and Actor, matched case-insensitively, get a generated stereotype, named
	 * "interface" or "actor" respectively. The element's own type name is read from idToType.
	 */
	private static void writeStereotype(String line, String elementName, Writer writer) throws IOException {
		boolean required = false;
		String stereotype = null;
		
		for(int i=0;i<stereotypeKeywords.length;i++) {
			if(stereotypeKeywords[i][0].equalsIgnoreCase(elementName)) {
				required = true;
				stereotype = stereotypeKeywords[i][1];
			}
		}
		if(!required) {
			return;
		}
		
		String id = getAttributeValue(line, indexOfId(line));
		String namedKindName = (String)idToType.get(id);
		
		writeStereotypeBlock(writer, id, stereotype, namedKindName);
	}
    
	private static void  writeVisibilityTag(Writer writer, String visibility) throws IOException {
    	writer.write("<UML:ModelElement.visibility xmi.value= \"" + visibility + "\"/>\n");
    }


	/**
	 * The stereotype id is the element id plus "-stereotype", so id "c7" yields "c7-stereotype",
	 * and its extendedElement points back to the element.
	 */
	private static void writeStereotypeBlock(Writer writer, String id, String stereotype, String namedKindName) throws IOException {
    	writer.write("<UML:ModelElement.stereotype>\n");
    	writer.write("  <UML:Stereotype xmi.id = \"" + id + "-stereotype\" name = \"" + stereotype + "\">\n");
    	writer.write("    <UML:Stereotype.extendedElement>\n");
    	writer.write("      <" + namedKindName + " xmi.idref = \"" + id + "\"/>\n");
    	writer.write("    </UML:Stereotype.extendedElement>\n");
    	writer.write("  </UML:Stereotype>\n");
    	writer.write("</UML:ModelElement.stereotype>\n");
    }
    
    
    /**
     * Applies the same Interface-to-Class/Actor test as isRedundantGeneralization, but reads child
     * and parent directly from the Generalization line; false unless both attributes are present.
     */
    public static boolean isSkippableGeneralization(String elementName, String line) {
    	if(isGeneralizationType(elementName)) {
    		int childIndex = indexOfAttribute(line, "child");
    		int parentIndex = indexOfAttribute(line, "parent");
    		
    		if(childIndex!=-1 && parentIndex!=-1) {
    			String childId = getAttributeValue(line, childIndex);
    			String parentId = getAttributeValue(line, parentIndex);
				
				return isInterfaceToClass(childId, parentId);
    		}
    	}
    	return false;
    }

    //key: generalization xmi.id  value: child, parent ids 
	private static HashMap generalizationPairs = null;
    
	/**
	 * Stores child and parent ids under the generalization's id so that a later classifier line
	 * naming that generalization can be checked by isRedundantGeneralization. Entries are never
	 * removed, including by reset.
	 */
	public static void recordGeneralization(String id, String name, String line) {
		if(generalizationPairs==null) {
			generalizationPairs = new HashMap();
		}
	
		if(isGeneralizationType(name)) {
			int childIndex = indexOfAttribute(line, "child");
			int parentIndex = indexOfAttribute(line, "parent");
    		
    		if(childIndex!=-1 && parentIndex!=-1) {
    			String childId = getAttributeValue(line, childIndex);
    			String parentId = getAttributeValue(line, parentIndex);
    			
    			String[] pair = {childId, parentId};
    			
    			generalizationPairs.put(id, pair);
    		}
    	}
    }
    
    
    /**
     * True only when one line opens and closes the same tag, as in `<UML:Name>x</UML:Name>`; a
     * self-closing tag has no "</" and gives false, as does any line containing a comment opener.
     */
    public static boolean isMatchedTag(String line) {
    	String startTagName = getTagName(line);
    	
    	if(startTagName==null) return false;
    	
    	String endTagName = getClosingTagName(line);
    	
    	
    	if(endTagName==null) return false;

    	if(startTagName.equals(endTagName)) {
    		return true;
    	}
    	return false;
    }
}
