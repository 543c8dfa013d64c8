/*
 * Turns ER-model elements (entities, their attributes, relationships and subtype relationships)
 * into UML classes, attributes, associations, generalizations and class diagrams by filling the
 * hooks of AbstractElementCopier. createTargetNamespace picks where the copies live. With
 * convertAll set, createClassifierCopies pairs entities by name with classes already in that
 * namespace, and createAttributeMap pairs their attributes with the class's attributes. The create
 * methods build new elements through Simple* helpers bound to the store. The copy hooks then add
 * stereotypes, tagged values, constraints, multiplicities and Java, C# or C++ attribute types, and
 * copyPresentationState carries entity display settings onto classifier views. The two constructor
 * flags, usePhysicalName and showRelationshipStereotypes, steer naming and stereotyping
 * throughout.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AliasResolver;

/**
 * Every hook works on the inherited store, targetNamespace, convertAll and copiedElements.
 * getElementName is overridden so that physical names, when enabled, feed both attribute matching
 * and tag values.
 */
public class EREntityModelCreator extends AbstractElementCopier {

    /** 元素物理表示。*/
    private boolean usePhysicalName;

    /**
     * When true, copies of identifying and non-identifying relationships receive a matching
     * stereotype; when false they get none.
     */
    private boolean showRelationshipStereotypes;

    /**
     * Shorthand that keeps logical names and omits relationship stereotypes.
     */
    public EREntityModelCreator(EntityStore store, UNamespace ns, boolean convertAll) {
        this(store, ns, convertAll, false, false);
    }

    /**
     * convertAll is the last parameter here but the third in the shorter constructor, so
     * positional arguments written for one do not carry over to the other.
     */
    public EREntityModelCreator(EntityStore store, UNamespace ns, boolean usePhysicalName,
            boolean relationshipStereotypes, boolean convertAll) {
        super(store, ns, convertAll);
        this.usePhysicalName = usePhysicalName;
        this.showRelationshipStereotypes = relationshipStereotypes;
    }

    @Override
    protected UNamespace createTargetNamespace(UNamespace source) {
        // A source package is used directly unless it is the current ER model or one of its ER
        // sub-packages, and a classifier is used directly unless it is a use case. Every other
        // case goes to the package owning the source, found from the store's root, or to the
        // current project model when the source is null.
        if (source instanceof UPackage) {
            if (source != ModelQueries.getCurrentERModel()
                    && !ERModelUtils.isERSubPackage((UPackage) source)) {
                return source;
            }
        } else if (source instanceof UClassifier && !(source instanceof UUseCase)) {
            return source;
        }
        if (source != null) {
            return ModelQueries.findOwningPackage(store.getRootEntity(), source);
        }
        return ModelQueries.getCurrentProjectModel();
    }

    @Override
    protected Map createClassifierCopies(Collection source) {
        // Stays empty unless convertAll is set; then each entity is looked up by name among the
        // convertible classifiers already in targetNamespace.
        Map result = new HashMap();
        if(convertAll) {
            for (Iterator iterator = source.iterator(); iterator.hasNext();) {
                EREntity entity = (EREntity) iterator.next();
                String name = entity.getNameString();
                // The physical name wins only when enabled and non-empty: an entity Customer with
                // physical name M_CUSTOMER is matched as M_CUSTOMER, while an empty physical name
                // falls back to Customer.
                if (usePhysicalName && !ERUtilities.getEntityPhysicalName(entity).equals("")) {
                    name = ERUtilities.getEntityPhysicalName(entity);
                }
                // Null when no convertible classifier has that name.
                UClassifier classifier = findClassifierByName(targetNamespace, name);
                // The first entity that resolves to a classifier keeps it, so a later entity
                // resolving to the same classifier is left out of the map.
                if (!result.values().contains(classifier)) {
                    result.put(entity, classifier);
                }
            }
        }

        return result;
    }

    @Override
    protected Map createAttributeMap(UClassifier source, UClassifier target) {
        Collection sourceAttributes = source.getStructuralFeatures();
        EREntity entity = (EREntity) source;
        Map result = new HashMap();
        // With convertAll off, no attribute pairs are produced.
        if(convertAll) {
            // Index of target attributes by name; if two share a name, the later one in iteration
            // order replaces the earlier.
            Map targetMap = new HashMap();
            for (Iterator iterator = target.getStructuralFeatures().iterator(); iterator.hasNext();) {
                UAttribute attribute = (UAttribute) iterator.next();
                targetMap.put(attribute.getNameString(), attribute);
            }
            for (Iterator iterator = sourceAttributes.iterator(); iterator.hasNext();) {
                UAttribute attribute = (UAttribute) iterator.next();
                if (!isConvertibleAttribute(attribute)) {
                    continue;
                }
                // Looks up by getElementName, so with physical names enabled a source attribute
                // whose alias3 is CUST_ID matches a target attribute named CUST_ID, not one
                // carrying its logical name.
                UAttribute targetAttribute = (UAttribute) targetMap.get(getElementName(attribute));
                // Source attributes with no counterpart are skipped, and each target attribute is
                // paired with only the first source attribute that reaches it.
                if (targetAttribute != null && !result.values().contains(targetAttribute)) {
                    result.put(attribute, targetAttribute);
                }
            }
        }

        return result;
    }

    /**
     * Returns the first classifier among all elements owned by source whose name equals name
     * exactly, case included, and that passes isConvertibleClassifier, or null; the search is
     * linear.
     */
    private UClassifier findClassifierByName(UNamespace source, String name) {
        Collection<?> allOwnedElements = source.getAllOwnedElements();
        for (Iterator iterator = allOwnedElements.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if (object instanceof UClassifier
                    && ((UClassifier) object).getNameString().equals(name)
                    && isConvertibleClassifier((UClassifier) object)) {
                return (UClassifier) object;
            }
        }
        return null;
    }

    /**
     * Rejects null and nine kinds of classifier, ER entities included, so a name lookup never
     * returns the entity being converted or, for example, a data type or use case of the same
     * name.
     */
    private boolean isConvertibleClassifier(UClassifier classifier) {
        boolean result = true;
        if (classifier == null || classifier instanceof USubsystem || classifier instanceof EREntity
                || classifier instanceof UArtifact || classifier instanceof UClassifierInState
                || classifier instanceof UComponent || classifier instanceof UDataType
                || classifier instanceof UNode || classifier instanceof USignal
                || classifier instanceof UUseCase) {
            result = false;
        }
        return result;
    }

    @Override
    protected UClassifier createClassByName(String name) {
        // Each call makes a fresh SimpleClassifier helper on the store and creates the class
        // directly in targetNamespace.
        SimpleClassifier creator = new SimpleClassifier(store);
        UClassifier clazz = creator.createClassifier(targetNamespace, name);
        return clazz;
    }

    @Override
    protected UUseCase createUseCaseByName(String name) {
        SimpleUseCase creator = new SimpleUseCase(store);
        return creator.createUseCase(targetNamespace, name);
    }

    /**
     * Same as createClassByName, except that the new classifier also gets the tagged value
     * jude.dfd.kind.datastore set to true through the same helper.
     */
    @Override
    protected UClassifier createClassifierByName(String name) {
        SimpleClassifier creator = new SimpleClassifier(store);
        UClassifier created = creator.createClassifier(targetNamespace, name);
        creator.setTaggedValue("jude.dfd.kind.datastore", "true");
        return created;
    }

    /**
     * Adds stereotypes only. Entities carry their entity type, primary-key attributes get PK, and
     * relationships get Identifying or Non-Identifying when showRelationshipStereotypes is on; a
     * relationship that is neither gets nothing.
     */
    @Override
    protected void copyElementDetails(UModelElement from, UModelElement to) {
        if (from instanceof EREntity) {
            SimpleEREntity src = (SimpleEREntity) (Object) SimpleUmlUtil.getSimpleUml(from);
            // An entity type that is null or empty adds no stereotype, because addStereotype drops
            // it.
            addStereotype(to, src.getType());
        } else if (from instanceof ERAttribute) {
            ERAttribute attribute = (ERAttribute) from;
            if (attribute.isPrimaryKey()) {
                addStereotype(to, "PK");
            }
        } else if (from instanceof ERRelationship) {
            ERRelationship relationship = (ERRelationship) from;
            if (showRelationshipStereotypes) {
                if (relationship.isIdentifying()) {
                    addStereotype(to, "Identifying");
                } else if (relationship.isNonIdentifying()) {
                    addStereotype(to, "Non-Identifying");
                }
            }
        }
    }

    /**
     * Ignores null or empty stereotypes and ones the element already has, so calling it again with
     * the same element and text adds no duplicate.
     */
    private void addStereotype(UModelElement element, String stereotype) {
        if (stereotype == null || stereotype.equals("")) {
            return;
        }

        if (SimpleModelElement.containsSpecifiedStereotype(element, stereotype)) {
            return;
        }

        SimpleModelElement simple = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(element);
        simple.addStereotype(stereotype);
    }

    /**
     * Writes ER-specific properties as tagged values on the copy, then goes through the source's
     * own tagged values. Order matters: a source tag with the same name as one set here is written
     * after it.
     */
    @Override
    protected void copyElementFeatures(UModelElement from, UModelElement to) {
        SimpleModelElement se = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(from);
        SimpleModelElement st = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(to);
        if (from instanceof ERAttribute) {
            ERAttribute attribute = (ERAttribute) from;
            SimpleERAttribute sea = (SimpleERAttribute)se;
            // Stored as the text true or false, like RequireParent below.
            st.setTaggedValue("NOT NULL", String.valueOf(attribute.isNotNull()));
            // DomainName is written either way: the domain's element name for domain-typed
            // attributes, otherwise an empty string.
            if (ERModelUtils.isDomain(attribute.getType())) {
                st.setTaggedValue("DomainName", getElementName(sea.getType()));
            } else {
                st.setTaggedValue("DomainName", "");
            }
            st.setTaggedValue("DatatypeName", sea.getERDatatype().getNameString());
            // The length/precision text goes over unparsed, for example 10,2.
            st.setTaggedValue("DataTypeLength/Precision", sea.getLengthAndPrecision());
        } else if (from instanceof ERSubtypeRelationship) {
            ERSubtypeRelationship relationship = (ERSubtypeRelationship) from;
            // Stays empty when no discriminator attribute is set, so the tag is still written.
            String discriminatorName = "";
            if (relationship.getDiscriminatorAttribute() != null) {
                discriminatorName = getElementName(relationship.getDiscriminatorAttribute());
            }
            st.setTaggedValue("DiscriminatorAttribute", discriminatorName);
        } else if (from instanceof ERRelationship) {
            ERRelationship r = (ERRelationship)from;
            SimpleERRelationship se1 = (SimpleERRelationship) (Object) se;
            // Verb phrases come from the end names: parent-to-child from the parent end,
            // child-to-parent from the child end.
            st.setTaggedValue("VerbPhrase(PtoC)", r.getParentRelationshipEnd().getNameString());
            st.setTaggedValue("VerbPhrase(CtoP)", r.getChildRelationshipEnd().getNameString());
            st.setTaggedValue("RequireParent", String.valueOf(se1.isParentNeeded()));
        }

        // Every tagged value on the source is handled here, whatever kind of element it is.
        List taggedVals = from.getTaggedValue();
        for (Iterator iterator = taggedVals.iterator(); iterator.hasNext();) {
            UTaggedValue tag = (UTaggedValue) iterator.next();
            String name = tag.getTag().getName();
            if (name.equals("jude.erentity.kind")
                    || name.equals("alias3")) {
                // エンティティ種別と別名はコピーしない
            } else if (name.equals("jude.hyperlink")) {
                // A tag that cannot be parsed into a hyperlink yields null and is dropped.
                Hyperlink hyperlink = HyperlinkHelper.parseHyperlink(tag);
                if (hyperlink != null) {
                    List collectHyperlinks = HyperlinkHelper.collectHyperlinks(to);
                    // Skips hyperlinks equal to one the target already has, so copying twice does
                    // not double them.
                    if (!collectHyperlinks.contains(hyperlink)) {
                        // The new Hyperlink built from the parsed one, not the parsed object
                        // itself, gets the target as owner before being synced to it.
                        hyperlink = new Hyperlink(hyperlink);
                        hyperlink.setOwner(to);
                        HyperlinkUtil.syncHyperlinkToOwner(hyperlink);
                    }
                }
            } else {
                // Any other tag is copied by name with its value body.
                st.setTaggedValue(name, tag.getValue().getBody());
            }
        }
    }

    /**
     * Only conclusive subtype relationships add anything: their copy gets the constraint complete.
     * All other elements are left unchanged.
     */
    @Override
    protected void copyElementExtras(UModelElement from, UModelElement to) {
        if (from instanceof ERSubtypeRelationship) {
            ERSubtypeRelationship relationship = (ERSubtypeRelationship) from;
            SimpleModelElement se = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(to);
            if (relationship.isConclusive()) {
                se.addConstraint("complete");
            }
        }
    }

    /**
     * Makes the element's name valid by retrying. A failure of the namespace's well-formedness
     * check, or for association ends of checkDuplicateEndName, renames the element to the original
     * name plus an underscore and the attempt number.
     */
    @Override
    protected void initializeElement(UModelElement element) {
        String baseName = element.getNameString();
        // At most 100 attempts. Suffixes do not pile up because each uses baseName: Order becomes
        // Order_0, then Order_1. After 100 failures the name stays Order_99 and no exception
        // escapes.
        for (int i = 0; i < 100; i++) {
            try {
                UNamespace namespace = element.getNamespace();
                // Elements without a namespace skip this check, so only an end-name clash can
                // rename them.
                if (namespace != null) {
                    namespace.ensureWellFormed();
                }
                if (element instanceof UAssociationEnd) {
                    checkDuplicateEndName((UAssociationEnd) element);
                }
                break;
            } catch (UMLSemanticsException e) {
                element.setNameString(baseName + "_" + i);
            }
        }
    }

    /**
     * Throws UMLSemanticsException when another end of the same association already has this end's
     * name. Ends with an empty name are never compared against, so unnamed ends do not clash.
     */
    private void checkDuplicateEndName(UAssociationEnd element) {
        UAssociation association = element.getAssociation();
        for (Iterator iterator = association.getConnections().iterator(); iterator.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) iterator.next();
            if (end == element) {
                continue;
            }
            if (end.getNameString().equals("")) {
                continue;
            }
            if (end.getNameString().equals(element.getNameString())) {
                throw new UMLSemanticsException();
            }
        }
    }

    /**
     * 指定された要素に対応する物理名を返します。
     * @return 要素に対応する物理名
     */
    @Override
    protected String getElementName(UModelElement umlmodel) {
        // alias3 is used only when usePhysicalName is set and alias3 is non-empty; otherwise the
        // superclass name applies, so an attribute with an empty alias3 keeps its logical name.
        String alias3 = AliasResolver.getAlias3(umlmodel);
        if (usePhysicalName && !alias3.equals("")) {
            return alias3;
        } else {
            return super.getElementName(umlmodel);
        }
    }

    @Override
    protected Collection getFeatures(UClassifier classifier) {
        List result = new ArrayList();
        // Only ER entities yield features, taken from ERUtilities; any other classifier gets an
        // empty list.
        if (classifier instanceof EREntity) {
            result = ERUtilities.getEntityAttributesWithoutIdentifiedInv((EREntity) classifier);
        }
        return result;
    }

    @Override
    protected boolean isConvertibleAttribute(UAttribute attribute) {
        // Accepts only ER attributes that are not foreign keys and have an empty getIdentifiedInv
        // collection; any other attribute, plain UML ones included, is skipped, as in
        // createAttributeMap.
        boolean result;
        if (attribute instanceof ERAttribute) {
            ERAttribute a = (ERAttribute) attribute;
            if (a.isForeignKey() || SimpleERAttribute.getIdentifiedInv(a).size() != 0) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        // Creates the attribute on owner with the given type through a fresh SimpleAttribute
        // helper.
        SimpleAttribute creator = new SimpleAttribute(store);
        return creator.createAttribute(owner, type, name);
    }

    @Override
    protected UClassifier getAttributeType(UAttribute attribute) {
        UClassifier result = null;
        // Chooses the mapping from the project profile: C# or C++ only when the project is not a
        // Java one and has that profile, with C# checked first. Every other case, including none
        // of the three profiles, uses Java. Each helper receives hasLengthGreaterThanOne's result
        // as its second argument.
        String typeName = ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attribute)).getERDatatype().getNameString();
        if (!ERModelUtils.isJavaProfileProject() && ERModelUtils.isCSharpProfileProject()) {
            result = toCSharpType(typeName, hasLengthGreaterThanOne(attribute));
        } else if (!ERModelUtils.isJavaProfileProject() && ERModelUtils.isCPlusProfileProject()) {
            result = toCppType(typeName, hasLengthGreaterThanOne(attribute));
        } else {
            result = toJavaType(typeName, hasLengthGreaterThanOne(attribute));
        }
        return result;
    }

    /**
     * A CHAR of length 1, or of unreadable length, becomes char, while a longer CHAR and any
     * unlisted name such as VARCHAR become string. DATE becomes the System DateTime class.
     */
    private UClassifier toCSharpType(String typeName, boolean charLengthOne) {
        UClassifier result = null;
        if (typeName.equals("BIT")) {
            result = JUPrimitive.BOOL;
        } else if (typeName.equals("INT") || typeName.equals("NUMERIC")) {
            result = JUPrimitive.INT;
        } else if (typeName.equals("CHAR") && !charLengthOne) {
            result = JUPrimitive.CHAR;
        } else if (typeName.equals("DOUBLE PRECISION")) {
            result = JUPrimitive.DOUBLE;
        } else if (typeName.equals("FLOAT")) {
            result = JUPrimitive.FLOAT;
        } else if (typeName.equals("DECIMAL")) {
            result = JUPrimitive.DECIMAL;
        } else if (typeName.equals("DATE")) {
            result = SimpleClassifier.getOrCreateClass("System", "DateTime");
            SimpleClassifier dateTimeClazz = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(result);
            // The struct flag is set only when it is missing.
            if (!dateTimeClazz.isStruct()) {
                dateTimeClazz.setStruct(true);
            }
        } else {
            result = JUPrimitive.STRING;
        }
        return result;
    }

    /**
     * Unlike the other mappings, DECIMAL becomes double, and DATE, a longer CHAR and every
     * unlisted name all become char.
     */
    private UClassifier toCppType(String typeName, boolean charLengthOne) {
        UClassifier result = null;
        if (typeName.equals("BIT")) {
            result = JUPrimitive.BOOL;
        } else if (typeName.equals("INT") || typeName.equals("NUMERIC")) {
            result = JUPrimitive.INT;
        } else if (typeName.equals("CHAR") && !charLengthOne) {
            result = JUPrimitive.CHAR;
        } else if (typeName.equals("DOUBLE PRECISION")) {
            result = JUPrimitive.DOUBLE;
        } else if (typeName.equals("FLOAT")) {
            result = JUPrimitive.FLOAT;
        } else if (typeName.equals("DECIMAL")) {
            result = JUPrimitive.DOUBLE;
        } else if (typeName.equals("DATE")) {
            result = JUPrimitive.CHAR;
        } else {
            result = JUPrimitive.CHAR;
        }
        return result;
    }

    /**
     * BIT maps to boolean rather than bool. There is no DECIMAL case, so DECIMAL falls through to
     * java.lang.String, and DATE becomes java.util.Date. CHAR(1) becomes char while CHAR(20)
     * becomes String.
     */
    private UClassifier toJavaType(String typeName, boolean charLengthOne) {
        UClassifier result = null;
        if (typeName.equals("BIT")) {
            result = JUPrimitive.BOOLEAN;
        } else if (typeName.equals("INT") || typeName.equals("NUMERIC")) {
            result = JUPrimitive.INT;
        } else if (typeName.equals("CHAR") && !charLengthOne) {
            result = JUPrimitive.CHAR;
        } else if (typeName.equals("DOUBLE PRECISION")) {
            result = JUPrimitive.DOUBLE;
        } else if (typeName.equals("FLOAT")) {
            result = JUPrimitive.FLOAT;
        } else if (typeName.equals("DATE")) {
            result = SimpleClassifier.getOrCreateClass("java::util", "Date");
        } else {
            result = SimpleClassifier.getOrCreateClass("java::lang", "String");
        }
        return result;
    }

    @Override
    protected void copyAttributeExtras(UAttribute source, UAttribute target) {
        // The copied attribute is made private and takes the ER default as its initial value, and
        // the source-to-target pair is recorded in copiedElements.
        SimpleERAttribute sa = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(source);
        SimpleAttribute ta = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(target);
        ta.setVisibility(UVisibilityKind.PRIVATE);
        ta.setInitialValue(sa.getDefault());
        copiedElements.put(source, target);
    }

    /**
     * indicates that specified attribute has a length that is greater than 1.
     */
    private boolean hasLengthGreaterThanOne(UAttribute attribute) {
        boolean result = false;
        SimpleERAttribute sea = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attribute);
        String datatypeName = sea.getERDatatype().getNameString();
        // Only CHAR types are examined; every other type answers false.
        if (datatypeName.equals("CHAR")) {
            String lengthAndPrecision = sea.getLengthAndPrecision();
            String length = lengthAndPrecision;
            // Only the part before the first comma counts: 10,2 gives 10, which is over 1, so the
            // result is true.
            if (lengthAndPrecision.indexOf(",") != -1) {
                length = lengthAndPrecision.substring(0, lengthAndPrecision.indexOf(","));
            }
            try {
                // Surrounding spaces are trimmed. An empty or non-numeric length throws and is
                // read as false, the same as a length of 1.
                int intLength = Integer.parseInt(length.trim());
                if (intLength > 1) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (NumberFormatException e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected URelationship createGeneralization(UClassifier supplier, UClassifier subtype) {
        SimpleGeneralization creator = new SimpleGeneralization(store);
        return creator.createGeneralization(supplier, subtype);
    }

    /**
     * copyAssociationProperties treats connection 0 as the parent end and connection 1 as the
     * child end, so the order of first and second decides which end gets which role.
     */
    @Override
    protected URelationship createAssociation(UClassifier first, UClassifier second) {
        SimpleAssociation creator = new SimpleAssociation(store);
        return creator.createAssociation(new UClassifier[] { first, second });
    }

    /**
     * Non-ER associations are left as they are. The parent end (connection 0) always gets a
     * derived name and the parent multiplicity, plus composite aggregation for identifying
     * relationships. The child end (connection 1) gets the child multiplicity and is named only
     * for many-to-many relationships.
     */
    @Override
    protected void copyAssociationProperties(UAssociation source, UAssociation target) {
        if (!(source instanceof ERRelationship)) {
            return;
        }
        ERRelationship relationship = (ERRelationship) source;
        UAssociationEnd targetUmlAssociationEndColl0 = target.getConnection(0);
        prepareAssociationEnd(targetUmlAssociationEndColl0);
        SimpleAssociationEnd endSimple = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(targetUmlAssociationEndColl0);
        endSimple.setMultiplicity(getParentMultiplicity(relationship));
        if (relationship.isIdentifying()) {
            endSimple.setAggregation(UAggregationKind.COMPOSITE);
        }

        UAssociationEnd coll0 = target.getConnection(1);
        SimpleAssociationEnd e = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(coll0);
        if (relationship.isMultiToMulti()) {
            // This end is named after connection 0, so if both ends point at the same class, the
            // duplicate check renames this one: order becomes order_0.
            prepareAssociationEnd(coll0);
        }
        e.setMultiplicity(getChildMultiplicity(relationship));
    }

    /**
     * Names the end after its type with a lowercase first letter, resolves clashes through
     * initializeElement, then copies the type's alias1 and alias2 values onto the end.
     */
    private void prepareAssociationEnd(UAssociationEnd target) {
        target.setNameString(decapitalize(target.getType().getNameString()));
        initializeElement(target);
        AliasResolver.setElementAlias1(target, AliasResolver.getAlias1(target.getType()));
        AliasResolver.setElementAlias2(target, AliasResolver.getAlias2(target.getType()));
    }

    /**
     * Lowercases only the first character of names longer than one character: Customer gives
     * customer, while a one-letter name such as A and a null name come back unchanged.
     */
    private String decapitalize(String name) {
        String newName = name;
        if (name != null && name.length() > 1) {
            String firstChar = name.substring(0, 1);
            newName = name.replaceFirst(firstChar, firstChar.toLowerCase());
        }
        return newName;
    }

    /**
     * Identifying gives 1. Non-identifying gives 1 when the parent is required and 0..1 when it is
     * optional. Many-to-many gives *, and a relationship of none of these kinds gives an empty
     * string.
     */
    private String getParentMultiplicity(ERRelationship relationship) {
        String result = "";
        if (relationship.isIdentifying()) {
            result = "1";
        } else if (relationship.isNonIdentifying()) {
            SimpleERRelationship r1 = (SimpleERRelationship) (Object) SimpleUmlUtil.getSimpleUml(relationship);
            if (r1.isParentNeeded()) {
                result = "1";
            } else {
                result = "0..1";
            }
        } else if (relationship.isMultiToMulti()) {
            result = "*";
        }
        return result;
    }

    /**
     * Many-to-many children are always *; otherwise the child end's own range string is used.
     */
    private String getChildMultiplicity(ERRelationship relationship) {
        String result = "*";
        if (!relationship.isMultiToMulti()) {
            SimpleERRelationshipEnd se1 = (SimpleERRelationshipEnd) (Object) SimpleUmlUtil.getSimpleUml(relationship.getChildRelationshipEnd());
            result = se1.getMultiplicityRangeString();
        }
        return result;
    }

    /**
     * Creates the diagram in targetNamespace, then names it and marks it as a class diagram before
     * setting initial-value visibility and adding a frame if the helper finds one is needed.
     */
    @Override
    protected UDiagram createDiagramByName(String name) {
        SimpleDiagram creator = new SimpleDiagram(store);
        UDiagram created = creator.createDiagram(targetNamespace);
        created.setNameString(name);
        created.setDiagramType("Class Diagram");
        JomtUtilities.setInitialValueVisibility(created);
        creator.addNewFrameIfNeed();
        return created;
    }

    /**
     * These three factories return new plain UML views for classifiers, generalizations and
     * associations.
     */
    @Override
    protected IClassifierPresentation createClassifierPresentation() {
        return new ClassifierPresentation();
    }

    @Override
    protected IBinaryRelationPresentation createGeneralizationPresentation() {
        return new GeneralizationPresentation();
    }

    @Override
    protected IBinaryRelationPresentation createAssociationPresentation() {
        return new AssociationPresentation();
    }

    /**
     * Entity settings apply only when an ER entity view is copied onto a classifier view. The
     * classifier view is initialized first, all attributes are hidden for entity-level views, type
     * display follows the entity's type-and-length setting, and then hideInvisibleAttributes runs.
     * The superclass copy runs in every case, after these settings.
     */
    @Override
    protected void copyPresentationState(IUPresentation from, IUPresentation to) {
        if (from instanceof IEREntityPresentation && to instanceof IClassifierPresentation) {
            IEREntityPresentation e1 = (IEREntityPresentation)from;
            IClassifierPresentation c = (IClassifierPresentation)to;
            PresentationInitializer.initClassifierPresentation(c);
            if (e1.isEntityLevel()) {
                c.setAllAttributeVisibility(false);
            }
            c.setAttributeTypeVisibility(e1.getTypeAndLengthVisibility());
            hideInvisibleAttributes(e1, c);
        }
        super.copyPresentationState(from, to);
    }
}
