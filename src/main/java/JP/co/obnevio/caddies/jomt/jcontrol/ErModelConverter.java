/*
 * Converts a UML model into an ER model by filling in the hooks of the element-copier superclass.
 * Classes become entities. Attributes of convertible types become columns whose SQL data type is
 * picked by qualified type name. Other attributes become foreign-key relationships to entities
 * that are found or created for their types. Associations become identifying, non-identifying or
 * many-to-many relationships, and an association class becomes an entity joined to both ends by
 * identifying relationships. One map from source elements and presentations to their copies links
 * the model steps to the later presentation steps, and an association class maps to an array of
 * its entity and two relationships.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationColors;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Command;

/**
 * UML モデルから ER モデルに変換するクラス。
 */
public class ErModelConverter extends AbstractElementCopier {

    /** Qualified names of the UML types that map to each SQL type, and the entity kinds. */
    private static final String[] booleanTypes = {"java", "lang", "Boolean"};
    private static final String[] integerTypes = {"java", "lang", "Integer"};
    private static final String[] realTypes = {"java", "lang", "Float"};
    private static final String[] doubleTypes = {"java", "lang", "Double"};
    private static final String[] decimalTypes = {"java", "math", "BigDecimal"};
    private static final String[] binaryTypes = {"java", "lang", "Byte"};
    private static final String[] stringTypes = JAVA_STRING_TYPE;
    private static final String[] textTypes = SYSTEM_STRING_TYPE;
    private static final String[] dateTypes = JAVA_UTIL_DATE_TYPE;
    private static final String[] timeTypes = {"java", "sql", "Time"};
    private static final String[] timestampTypes = {"java", "sql", "Timestamp"};
    /**
     * Stereotype names that copyElementDetails copies onto an entity as its type; a stereotype not
     * in this list leaves the type untouched.
     */
    private static final String[] entityStereotypes = EVENT_RESOURCE_SUMMARY_TYPE;

    /**
     * Creates a new instance of ErModelConverter
     */
    public ErModelConverter(
        EntityStore store,
        UNamespace namespace
    ){
        // A converter built this way treats the source as part of the same project, because
        // differentProject is passed as false.
        this(store, namespace, false);
    }

    /**
     * Creates a new instance of ErModelConverter
     */
    public ErModelConverter(
        EntityStore store,
        UNamespace namespace,
        boolean differentProject
    ){
        super(store, namespace, differentProject);
    }

    /**
     * ER モデルを作成し、そのプロジェクトモデルを返します。
     *
     * @param namespace 名前空間
     */
    protected UNamespace createTargetNamespace(UNamespace namespace) {
        // Creates the ER model through a command, which runs without starting a transaction of its
        // own. The default schema package of the now-current ER model becomes the namespace that
        // new entities and diagrams are placed in.
        Command createModel = new CreateERModelCommand();
        createModel.setUseTransaction(false);
        createModel.execute();
        return ModelQueries.getDefaultSchemaPackage(ModelQueries.getCurrentERModel());
    }

    /**
     * クラスとエンティティの対応付けを行ないます。
     * 論理名が同じものを対応付け、残りは物理名が同じものを対応付けます。
     *
     * @return マッチング結果
     */
    protected Map createClassifierCopies(Collection classes) {
        // Maps each source classifier to an existing EREntity. Logical-name matches are found for
        // all classes before any physical-name lookup, so a logical match always takes priority.
        // When convertAll is false the map stays empty.
        Map map = new HashMap();

        // 名前が同じクラスを対応付けます。
        if (convertAll) {
            for (Iterator iter = classes.iterator(); iter.hasNext();) {
                UClassifier classifier = (UClassifier)iter.next();
                EREntity entity = ERUtilities.getEREntityByLogicalName(classifier.getNameString());
                if (entity != null) {
                    map.put(classifier, entity);
                }
            }

            for (Iterator iter = classes.iterator(); iter.hasNext();) {
                UClassifier classifier = (UClassifier)iter.next();
                if (map.containsKey(classifier)) {
                    continue;
                }
                EREntity entity = ERUtilities.getEREntityByPhysicalName(classifier.getNameString());
                if (entity != null) {
                    map.put(classifier, entity);
                }
            }
        }
        return map;
    }

    /**
     * スーパークラスで実装します。
     */
    protected UClassifier createClassByName(String name) {
        return new SimpleEREntity(store).createEntity(targetNamespace, name);
    }

    /**
     * スーパークラスで実装します。
     */
    protected UUseCase createUseCaseByName(String name) {
        // An ER model has no use cases, so none is created.
        return null;
    }

    /**
     * スーパークラスで実装します。
     */
    protected UClassifier createClassifierByName(String name) {
        return createClassByName(name);
    }

    /**
     * スーパークラスで実装します。
     */
    protected void copyModelElementProperties(UModelElement src, UModelElement tgt) {
        // Alias3 is set from the source element's name only when the target has none, and this
        // happens before the superclass copy runs. getAlias3 must return a non-null string because
        // equals is called on it.
        SimpleModelElement copy =
            (SimpleModelElement)SimpleUmlUtil.getSimpleUml(tgt);
        if (copy.getAlias3().equals("")) {
            copy.setAlias3(getElementName(src));
        }
        super.copyModelElementProperties(src, tgt);
    }

    /**
     * スーパークラスで実装します。
     */
    protected void copyElementDetails(UModelElement src, UModelElement tgt) {
        SimpleModelElement copy1 =
            (SimpleModelElement)SimpleUmlUtil.getSimpleUml(src);
        // Only two source and target pairings are handled here: a classifier copied to an entity,
        // and an attribute copied to an ER attribute. Any other pairing passes through with no
        // change.
        if (src instanceof UClassifier && tgt instanceof EREntity) {
            for (Iterator iter = src.getStereotypes().iterator(); iter.hasNext();) {
                // The first stereotype whose name is in entityStereotypes becomes the entity's
                // type, and the break stops later stereotypes from overriding it.
                UStereotype stereotype = (UStereotype)iter.next();
                if (Arrays.asList(entityStereotypes).
                        contains(stereotype.getNameString())) {
                    SimpleEREntity copy =
                        (SimpleEREntity)(Object)SimpleUmlUtil.getSimpleUml(tgt);
                    copy.setType(stereotype.getNameString());
                    break;
                }
            }
        } else if (src instanceof UAttribute && tgt instanceof ERAttribute) {
            // The PK stereotype is read from the source attribute, so the target's primary-key
            // flag is reset on every copy: true with the stereotype, false without it.
            UStereotype stereotype = copy1.getStereotype("PK");
            SimpleERAttribute copy =
                (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(tgt);
            copy.setPrimaryKey(stereotype != null);
        }
    }

    /**
     * スーパークラスで実装します。
     */
    protected void copyElementFeatures(UModelElement src, UModelElement tgt) {
        SimpleModelElement copy1 =
            (SimpleModelElement)SimpleUmlUtil.getSimpleUml(src);
        if (src instanceof UAttribute && tgt instanceof ERAttribute) {
            SimpleERAttribute copy =
                (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(tgt);
            // NOT NULL is copied only for attributes that are not primary keys. A missing tag
            // counts as false, because isTaggedValueTrue accepts null.
            if (copy1.getStereotype("PK") == null) {
                copy.setNotNull(isTaggedValueTrue(copy1.getTaggedValue("NOT NULL")));
            }

            boolean ignoreTaggedValues = false;
            ERAttribute targetAttribute = (ERAttribute)tgt;
            // DatatypeName only acts as a guard. If it names a known ER data type that differs
            // from the target's mapped type, the length and precision tag is ignored. For example,
            // a target mapped to VARCHAR with a DatatypeName of INT keeps no length.
            UTaggedValue tv = copy1.getTaggedValue("DatatypeName");
            if (tv != null) {
                UClassifier dataType = ModelQueries.findERDataTypeByName(getTaggedValueText(tv));
                if (dataType != null &&
                        !dataType.getNameString().equals(targetAttribute.getType().getNameString())) {
                    ignoreTaggedValues = true;
                }
            }
            tv = copy1.getTaggedValue("DomainName");
            if (tv != null) {
                // A domain is applied only when its underlying ER domain type has the same name as
                // the type the attribute was mapped to. A domain built on another type blocks the
                // length and precision copy instead.
                UClassifier domainType =
                    ModelQueries.findERDataTypeByName(getTaggedValueText(tv));
                if (domainType != null) {
                    SimpleClassifier simpleDomainType = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(domainType);
                    if (simpleDomainType.getERDomainType().equals(targetAttribute.getType().getNameString())) {
                        copy.setType(domainType);
                    } else {
                        ignoreTaggedValues = true;
                    }
                }
            }
            tv = copy1.getTaggedValue("DataTypeLength/Precision");
            // Length and precision are copied as raw tag text, and only when neither the
            // DatatypeName check nor the DomainName check found a mismatch.
            if (tv != null && !ignoreTaggedValues) {
                copy.setLengthAndPrecision(getTaggedValueText(tv));
            }
        } else if (src instanceof UAssociation && tgt instanceof ERRelationship) {
            // 動詞句を関連端の名前に設定
            UTaggedValue tv = copy1.getTaggedValue("VerbPhrase(PtoC)");
            // The PtoC verb phrase becomes the name of the parent end, and the CtoP verb phrase
            // becomes the name of the child end.
            if (tv != null) {
                SimpleUml copy2 =
                    SimpleUmlUtil.getSimpleUml(((ERRelationship)tgt).getParentRelationshipEnd());
                copy2.setName(getTaggedValueText(tv));
            }
            tv = copy1.getTaggedValue("VerbPhrase(CtoP)");
            if (tv != null) {
                SimpleUml copy2 =
                    SimpleUmlUtil.getSimpleUml(((ERRelationship)tgt).getChildRelationshipEnd());
                copy2.setName(getTaggedValueText(tv));
            }
            // RequireParent is applied only to non-identifying relationships. For identifying ones
            // the tag is ignored here, though the generic tag loop below may still copy it as
            // plain text.
            if (((ERRelationship)tgt).isNonIdentifying()) {
                tv = copy1.getTaggedValue("RequireParent");
                if (tv != null) {
                    SimpleERRelationship copy =
                        (SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(tgt);
                    copy.setParentRequired(isTaggedValueTrue(tv));
                }
            }
        } else if (src instanceof UGeneralization && tgt instanceof ERSubtypeRelationship) {
            // The discriminator is found by name among the attributes of the subtype
            // relationship's parent entity. When no attribute has that name, findFeatureByName
            // yields null and the discriminator is set to null.
            UTaggedValue tv = copy1.getTaggedValue("DiscriminatorAttribute");
            if (tv != null) {
                SimpleERSubtypeRelationship copy =
                    (SimpleERSubtypeRelationship)(Object)SimpleUmlUtil.getSimpleUml(tgt);

                copy.setDiscriminatorAttribute((ERAttribute)findFeatureByName(
                        ((EREntity)copy.getParent()).getStructuralFeatures(),
                        getTaggedValueText(tv)));
            }
        }

        // Every source tagged value is examined. Hyperlink tags become Hyperlink objects owned by
        // the target, unless an equal hyperlink is already collected on it, so repeated copies add
        // no duplicates.
        for (Iterator i1 = src.getTaggedValue().iterator(); i1.hasNext();) {
            UTaggedValue tv = (UTaggedValue)i1.next();
            if (tv.getTag().getName().equals("jude.hyperlink")) {
                Hyperlink hyperlink = HyperlinkHelper.parseHyperlink(tv);
                if (hyperlink != null &&
                    !HyperlinkHelper.collectHyperlinks(tgt).contains(hyperlink)) {
                    Hyperlink link = new Hyperlink(hyperlink);
                    link.setOwner(tgt);
                    HyperlinkUtil.syncHyperlinkToOwner(link);
                }
            } else if (!ERModelUtils.isTaggedValueForDFD(tv) &&
                       !ERModelUtils.isTaggedValueForTypeModifier(tv)) {
                // DFD 用・型修飾子用以外のタグ付き値をコピー
                SimpleModelElement copy =
                    (SimpleModelElement)SimpleUmlUtil.getSimpleUml(tgt);
                copy.setTaggedValue(tv.getTag().getName(), tv.getValue().getBody());
            }
        }
   }

    private String getTaggedValueText(UTaggedValue value) {
        return value.getValue().getBody();
    }

    private boolean isTaggedValueTrue(UTaggedValue value) {
        // Boolean.valueOf treats only the text "true", in any letter case, as true. Any other
        // body, or a missing tag, yields false.
        return value != null && Boolean.valueOf(getTaggedValueText(value)).booleanValue();
    }

    private UModelElement findFeatureByName(List features, String name) {
        // Every feature in the list is cast to ERAttribute. The first attribute with an equal name
        // wins, and null is returned when none matches.
        for (Iterator iter = features.iterator(); iter.hasNext();) {
            ERAttribute attr = (ERAttribute)iter.next();
            if (attr.getNameString().equals(name)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * スーパークラスで実装します。
     */
    protected void copyElementExtras(UModelElement src, UModelElement tgt) {
        if (src instanceof UGeneralization && tgt instanceof ERSubtypeRelationship) {
            SimpleModelElement copy =
                (SimpleModelElement)SimpleUmlUtil.getSimpleUml(src);
            // A "complete" constraint on the UML generalization marks the ER subtype relationship
            // as conclusive. Without the constraint, the flag is left as it is.
            if (copy.getConstraint("complete") != null) {
                ((SimpleERSubtypeRelationship)(Object)SimpleUmlUtil.getSimpleUml(tgt)).setConclusive(true);
            }
        }
    }

    /**
     * スーパークラスで実装します。
     */
    protected void initializeElement(UModelElement element) {
        // 名前に重複があるかチェック
        String baseName = element.getNameString();
        SimpleModelElement copy =
            (SimpleModelElement)SimpleUmlUtil.getSimpleUml(element);
        // Well-formedness of the owning namespace is retried up to 100 times, renaming on each
        // clash. The suffix is always added to the original name, so "Order" becomes "Order_0",
        // then "Order_1", never "Order_0_1". If all 100 checks fail, the last suffix stays and no
        // error is raised.
        for (int i = 0; i < 100; i++) {
            try {
                // An element without a namespace needs no check and leaves the loop on its first
                // pass.
                UNamespace nm = element.getNamespace();
                if (nm != null) {
                    nm.ensureWellFormed();
                }
                break;
            } catch (UMLSemanticsException ex) {
                // A UML semantics clash renames the element itself.
                element.setNameString(baseName + "_" + i);
            } catch (ERException ex) {
                // An ER clash renames the element only when convertAll is off. When convertAll is
                // on, the element keeps its name and only alias3 gets the suffix. Note that the
                // check repeats with the same name in that case.
                if (!convertAll) {
                    element.setNameString(baseName + "_" + i);
                }
                copy.setAlias3(baseName + "_" + i);
            }
        }
    }

    /**
     * スーパークラスで実装します。
     */
    protected Map createAttributeMap(UClassifier classifier1, UClassifier classifier2) {
        // Source attributes are matched to existing attributes of the target entity by logical
        // name first, then by physical name, and only in convertAll mode; otherwise the map stays
        // empty.
        Collection features = classifier1.getStructuralFeatures();
        EREntity entity = (EREntity)classifier2;
        Map map = new HashMap();

        // 名前が同じ属性を対応付けます。
        if (convertAll) {
            for (Iterator i1 = features.iterator(); i1.hasNext();) {
                UAttribute att = (UAttribute)i1.next();
                if (!isConvertibleAttribute(att)) {
                    continue;
                }
                ERAttribute attribute =
                    ERUtilities.getERAttributeByLogicalName(entity, att.getNameString());
                // The values check stops two source attributes from sharing one ER attribute. The
                // first one met in iteration order keeps the match.
                if (attribute != null && !map.values().contains(attribute)) {
                    map.put(att, attribute);
                }
            }

            for (Iterator i1 = features.iterator(); i1.hasNext();) {
                UAttribute att = (UAttribute)i1.next();
                // An attribute already matched by logical name is not looked up again by physical
                // name.
                if (map.containsKey(att)) {
                    continue;
                }
                if (!isConvertibleAttribute(att)) {
                    continue;
                }
                ERAttribute attribute =
                    ERUtilities.getERAttributeByPhysicalName(entity, att.getNameString());
                if (attribute != null && !map.values().contains(attribute)) {
                    map.put(att, attribute);
                }
            }
        }
        return map;
    }

    /**
     * スーパークラスで実装します。
     */
    protected Collection getFeatures(UClassifier classifier) {
        return classifier.getStructuralFeatures();
    }

    /**
     * スーパークラスで実装します。
     * プリミティブタイプ・サブシステム・既知のデータタイプを変換可能と判定します。
     */
    protected boolean isConvertibleAttribute(UAttribute attribute) {
        return isConvertibleType(attribute.getType());
    }

    /** A type that an attribute keeps as an SQL data type, so that it becomes no entity. */
    boolean isConvertibleType(UClassifier type) {
        // A primitive counts only when its name resolves to a known primitive. Subsystem types
        // count as well, as do the java.lang, java.math, string and date types matched by full
        // qualified name.
        if (type instanceof JUPrimitive
                && JUPrimitive.getPrimitive(type.getNameString()) != null) {
            return true;
        }
        if (type instanceof USubsystem) {
            return true;
        }

        if (matchesQualifiedName(type, booleanTypes) ||
            matchesQualifiedName(type, integerTypes) ||
            matchesQualifiedName(type, realTypes) ||
            matchesQualifiedName(type, doubleTypes) ||
            matchesQualifiedName(type, decimalTypes) ||
            matchesQualifiedName(type, binaryTypes)) {
            return true;
        }
        if (isStringType(type) || isDateType(type)) {
            return true;
        }
        return false;
    }

    /**
     * スーパークラスで実装します。
     */
    protected UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        // The entity owner must be an EREntity, since the cast fails for any other classifier.
        return new SimpleERAttribute(store).createERAttribute((EREntity)owner, name, type);
    }

    /**
     * スーパークラスで実装します。
     */
    protected UClassifier getAttributeType(UAttribute attribute) {
        // Each attribute type is turned into an ER data type through mapToSqlType, which never
        // returns a type from the UML model itself.
        return mapToSqlType(attribute.getType());
    }

    /**
     * 属性のタイプに対応した SQL データタイプを返します。
     *
     * @param type UMLの属性のタイプ
     * @return 属性に対応する SQL データタイプ
     */
    private UClassifier mapToSqlType(UClassifier type) {
        UClassifier erType = null;
        // Branch order decides overlaps: booleans are tested before integers, and double before
        // float. For example, JUPrimitive.LONG or java.lang.Integer maps to INT, and
        // java.math.BigDecimal maps to DECIMAL.
        if (type.equals(JUPrimitive.BOOLEAN) ||
            type.equals(JUPrimitive.BOOL) ||
            matchesQualifiedName(type, booleanTypes)) {
            // BOOLEAN,BOOL系統の場合 BIT に対応させる
            erType = ModelQueries.findERDataTypeByName("BIT");
        } else if (type.equals(JUPrimitive.BYTE)          ||
                   type.equals(JUPrimitive.INT)           || 
                   type.equals(JUPrimitive.LONG)          ||
                   type.equals(JUPrimitive.SHORT)         ||
                   type.equals(JUPrimitive.SBYTE)         ||
                   type.equals(JUPrimitive.UNIT)          ||
                   type.equals(JUPrimitive.ULONG)         ||
                   type.equals(JUPrimitive.USHORT)        ||
                   type.equals(JUPrimitive.UNSIGNED_SHORT)||
                   type.equals(JUPrimitive.SHORT_INT)     ||
                   type.equals(JUPrimitive.SIGNED_SHORT_INT) ||
                   type.equals(JUPrimitive.UNSHORT_INT)   ||
                   type.equals(JUPrimitive.SIGNED_INT)    ||
                   type.equals(JUPrimitive.UNSIGNED_INT)  ||
                   type.equals(JUPrimitive.UNSIGNED_LONG) ||
                   type.equals(JUPrimitive.LONG_INT)      ||
                   type.equals(JUPrimitive.SIGNED_LONG_INT)||
                   type.equals(JUPrimitive.UNSIGNED_LONG_INT) ||
                   matchesQualifiedName(type, integerTypes)) {
            erType = ModelQueries.findERDataTypeByName("INT");
        } else if (type.equals(JUPrimitive.DOUBLE)        ||
                   type.equals(JUPrimitive.LONG_DOUBLE)   ||
                   matchesQualifiedName(type, doubleTypes)) {
            erType = ModelQueries.findERDataTypeByName("DOUBLE PRECISION");
        } else if (type.equals(JUPrimitive.FLOAT) ||
                   matchesQualifiedName(type, realTypes)) {
            erType = ModelQueries.findERDataTypeByName("FLOAT");
        } else if (type.equals(JUPrimitive.DECIMAL) ||
                   matchesQualifiedName(type, decimalTypes)) {
            erType = ModelQueries.findERDataTypeByName("DECIMAL");
        } else if (isStringType(type)) {
            erType = ModelQueries.findERDataTypeByName("VARCHAR");
        } else if (isDateType(type)) {
            erType = ModelQueries.findERDataTypeByName("DATE");
        } else {
            // それ以外は CHAR に対応させる
            erType = ModelQueries.findERDataTypeByName("CHAR");
        }

        // 変換に失敗した場合は、デフォルトのデータタイプを返す
        if (erType == null) {
            erType = ModelQueries.getDefaultERDataType();
        }
        return erType;
    }

    private boolean isStringType(UClassifier type) {
        // A string type is a primitive string or one of the two qualified string type names. A
        // date type is a util date, an SQL time or an SQL timestamp.
        return matchesQualifiedName(type, stringTypes) || 
            type.equals(JUPrimitive.STRING) ||
            matchesQualifiedName(type, textTypes);
    }

    private boolean isDateType(UClassifier type) {
        return matchesQualifiedName(type, dateTypes) ||
            matchesQualifiedName(type, timeTypes) ||
            matchesQualifiedName(type, timestampTypes);
    }

    private boolean matchesQualifiedName(UClassifier classifier, String[] fqn) {
        // Walks from the classifier up through its namespaces, comparing each name with fqn from
        // last to first, until the current project model is reached. For java.lang.Integer,
        // "Integer", then "lang", then "java" match, the next namespace is the project, and index
        // is 0, so the result is true.
        int index = fqn.length;
        UNamespace namespace = classifier;
        while (namespace != ModelQueries.getCurrentProjectModel()) {
            // A path deeper than fqn exhausts the index before the project is reached, so it
            // fails. So does a path that ends at null outside the project.
            if (index <= 0 || namespace == null) {
                return false;
            }
            if (!namespace.getNameString().equals(fqn[--index])) {
                return false;
            }
            namespace = namespace.getNamespace();
        }
        // Reaching the project with segments left over fails too: a class named Integer directly
        // under a package named lang gives index 1.
        return index == 0;
    }

    /**
     * スーパークラスで実装します。
     */
    protected void copyAttributeExtras(UAttribute oldAtt, UAttribute newAtt) {
        SimpleERAttribute copy =
            (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(newAtt);
        // Assumes the old attribute has an initial value with a body. The pair is also recorded in
        // copiedElements.
        copy.setDefault(oldAtt.getInitialValue().getBody().getBody());
        copiedElements.put(oldAtt, newAtt);
    }

    /**
     * スーパークラスで実装します。
     * スーパークラスの変換の後、属性からリレーションシップを生成します。
     */
    public void convertRelations(Map map) {
        // Foreign-key relationships are created after the superclass's relation conversion and go
        // into the same map, so the later presentation steps can find both kinds.
        super.convertRelations(map);

        createAttributeRelationships(map);
    }

    /**
     * 属性間の関連を元に、モデル要素間のリレーションシップを生成します。
     */
    private void createAttributeRelationships(Map map) {
        // The attribute list is collected in full before any relationship is made. This matters
        // because the loop adds keys to the map that the collection step iterates over.
        List attributes = collectForeignKeyAttributes(map);
        for (Iterator i1 = attributes.iterator(); i1.hasNext();) {
            UAttribute att = (UAttribute)i1.next();
            URelationship relationship =
                createForeignKeyRelationship(att, map);
            if (relationship != null) {
                // The attribute itself becomes the map key for its relationship.
                // createRelationshipPresentations relies on this to draw it later.
                map.put(att, relationship);
            } else {
                recordUnconvertedRelation((UElement)att, map);
            }
        }
    }

    /**
     * 外部キーでつながっているエンティティ間のリレーションシップを生成します。
     *
     * @param fkAttribute 外部キー属性
     * @param map 変換済のモデルの対応表
     */
    private URelationship createForeignKeyRelationship(UAttribute fkAttribute, Map map) {
        // The entity copied from the attribute's owner becomes the parent. An owner without a copy
        // yields no relationship, and the attribute is then recorded as unconverted.
        UClassifier parentEntity = findMappedClassifier(map, fkAttribute.getOwner());
        if (parentEntity == null) {
            return null;
        }
        UClassifier fkType = null;
        // For an anonymous bound template type, the template of its first binding's signature is
        // used, so the relationship points to the template's entity rather than to the bound type.
        if (AnonymousBoundChecker.isBoundTemplate(fkAttribute.getType())) {
            UTemplateBinding binding =
                (UTemplateBinding)fkAttribute.getType().getTemplateBinding().get(0);
            fkType = (UClassifier)binding.getSignature().getTemplate();
        } else {
            fkType = fkAttribute.getType();
        }

        // 型に対応するエンティティを探し、なければ名前で対応付け、
        // それもなければ生成する。
        UClassifier childEntity = findMappedClassifier(map, fkType);
        if (childEntity == null) {
            // createClassifierCopies returns an empty map unless convertAll is set, so this name
            // lookup only works in that mode. An entity found by name is not added to the map,
            // unlike a newly created one.
            Map subMap = createClassifierCopies(Arrays.asList( new Object[]{ fkType }));
            childEntity = (UClassifier)subMap.get(fkType);
        }
        if (childEntity == null) {
            // A created entity is stored in the map under the type. Later attributes of the same
            // type then reuse it instead of creating a second entity.
            childEntity = createEntityFor(fkType);
            map.put(fkType, childEntity);
        }

        URelationship relationship = createAssociation(parentEntity, childEntity);
        SimpleERRelationship copy =
            (SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(relationship);
        try {
            // A composite attribute gives an identifying relationship and any other attribute a
            // non-identifying one. Both add the parent's key to the child entity.
            if (fkAttribute.isComposite()) {
                copy.setIdentifying();
                copy.addForeignKeyToChild((EREntity)getRelationshipTarget(relationship));
            } else {
                copy.setNonIdentifying();
                copy.addForeignKeyToChild((EREntity)getRelationshipTarget(relationship));
            }

            UMultiplicity multi = fkAttribute.getMultiplicity();
            // Only the presence of ranges matters. An attribute with no multiplicity gives "0..1",
            // while any range, even "1", gives "0..*".
            if (multi == null || multi.getMultiplicityRanges().isEmpty()) {
                copy.setChildEndMultiplicity("0..1");
            } else {
                copy.setChildEndMultiplicity("0..*");
            }
            relationship.ensureWellFormed();
        } catch (ERException ex) {
            // On an ER error the half-built relationship is removed and null is returned. An
            // entity created above for the type stays in the model and the map.
            copy.remove();
            relationship = null;
        }

        return relationship;
    }

    /**
     * 指定されたタイプを表すエンティティを生成します。
     *
     * @param fkType タイプ
     * @return 生成したエンティティ
     */
    private UClassifier createEntityFor(UClassifier fkType) {
        // The new entity takes the type's name and then goes through initializeElement, so a clash
        // gives it a numbered suffix.
        UClassifier entity = createClassByName(fkType.getNameString());
        initializeElement(entity);
        return entity;
    }

    /**
     * マップ中のクラスの属性のうち、変換可能な基本タイプでもテンプレートパラメータ型でもない属性のリストを得ます。
     *
     * @return 外部キーとして扱う属性のリスト
     */
    private List collectForeignKeyAttributes(Map map) {
        List fkAttributes = new ArrayList();
        for (Iterator i1 = map.keySet().iterator(); i1.hasNext();) {
            Object obj = i1.next();
            // Only classifier keys are scanned. Relationship keys and association class keys
            // mapped to arrays are skipped, and every structural feature is treated as an
            // attribute.
            if (obj instanceof UClassifier) {
                UClassifier classifier = (UClassifier)obj;
                for (Iterator i2 = classifier.getStructuralFeatures().iterator();
                     i2.hasNext();) {
                    UAttribute att = (UAttribute)i2.next();
                    // Attributes typed by a template parameter are skipped, since such a type has
                    // no entity to point to.
                    if (att.getType().getOwningParameter() != null) {
                        // テンプレートパラメータ型の属性は無視
                    } else if (isConvertibleAttribute(att)) {
                        // 変換可能な基本タイプは対象外
                    } else {
                        fkAttributes.add(att);
                    }
                }
            }
        }
        return fkAttributes;
    }

    /**
     * スーパークラスで実装します。
     */
    protected URelationship createGeneralization(
            UClassifier supertype, UClassifier subtype) {
        SimpleERSubtypeRelationship copy = 
            new SimpleERSubtypeRelationship(store);
        ERSubtypeRelationship relationship = copy.createERSubtypeRelationship(
                (EREntity)supertype, (EREntity)subtype);
        try {
            // The child is set again after creation, and a well-formedness failure removes the
            // relationship and returns null, so the caller gets either a valid relationship or
            // nothing.
            copy.changeChild((EREntity)subtype);
            relationship.ensureWellFormed();
        } catch (ERException ex) {
            copy.remove();
            relationship = null;
        }
        return relationship;
    }

    /**
     * アソシエーション/ 集約/ 合成を変換します。
     */
    protected URelationship convertAssociation(UAssociation association, Map map) {
        // An association class is converted through convertAssociationClass, which stores its
        // result in the map itself. The source association is returned instead of a new
        // relationship.
        if (association instanceof UAssociationClass) {
            convertAssociationClass(association, map);
            return association;
        }

        URelationship relationship = null;
        try {
            // Both ends must already have copies among the converted entities, because
            // createAssociation casts them to EREntity.
            UClassifier source = (UClassifier)findCopy(
                    map, (UModelElement)getRelationshipSource((URelationship)association));
            UClassifier target = (UClassifier)findCopy(
                    map, (UModelElement)getRelationshipTarget((URelationship)association));
            relationship = createAssociation(source, target);
            copyAssociationProperties(association, (UAssociation)relationship);
            relationship.ensureWellFormed();
        } catch (ERException ex) {
            // The relationship is still null when the failure came before it was created, so there
            // may be nothing to remove.
            SimpleUml copy = SimpleUmlUtil.getSimpleUml(relationship);
            if (copy != null) {
                copy.remove();
            }
            relationship = null;
        }

        return relationship;
    }

    /**
     * アソシエーションクラスを変換します。
     */
    private void convertAssociationClass(UAssociation relationship, Map map) {
        // Both ends must have been copied; otherwise the association class is left out without
        // being recorded as unconverted.
        UClassifier sourceEntity = (UClassifier)findCopy(
                map, (UModelElement)getRelationshipSource((URelationship)relationship));
        UClassifier targetEntity = (UClassifier)findCopy(
                map, (UModelElement)getRelationshipTarget((URelationship)relationship));
        if (sourceEntity == null || targetEntity == null) {
            return;
        }

        // The entity reuses a copy already mapped to the association class. Only when there is
        // none is a new entity created for it.
        UClassifier mappedEntity = (UClassifier)map.get(relationship);
        if (mappedEntity == null) {
            mappedEntity = createEntityFor((UClassifier)relationship);
        }
        // Source entity to class entity is the first identifying relationship, and its child
        // multiplicity comes from the source end.
        URelationship parentRelationship = createAssociation(sourceEntity, mappedEntity);
        SimpleERRelationship copy =
            (SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(parentRelationship);
        try {
            copy.setIdentifying();
            copy.addForeignKeyToChild((EREntity)getRelationshipTarget(parentRelationship));
            copy.setChildEndMultiplicity(getMultiplicityString(getSourceEnd(relationship)));
            parentRelationship.ensureWellFormed();
        } catch (ERException ex) {
            copy.remove();
            recordUnconvertedRelation((UElement)relationship, map);
            return;
        }

        // Target entity to class entity is the second identifying relationship, with its child
        // multiplicity taken from the target end.
        URelationship childRelationship = createAssociation(targetEntity, mappedEntity);
        SimpleERRelationship copy2 =
            (SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(childRelationship);
        try {
            copy2.setIdentifying();
            copy2.addForeignKeyToChild((EREntity)getRelationshipTarget(childRelationship));
            copy2.setChildEndMultiplicity(getMultiplicityString(getTargetEnd(relationship)));
            childRelationship.ensureWellFormed();
        } catch (ERException ex) {
            // A failure here removes both relationships, so the model never keeps only half of the
            // pair. The class entity is not removed.
            copy.remove();
            copy2.remove();
            recordUnconvertedRelation((UElement)relationship, map);
            return;
        }

        // The class entity comes first in this array. findMappedClassifier returns the first
        // classifier it finds, and convertAssociationClassPresentations walks the array for the
        // two relationships.
        Object[] copiedObjects = new Object[] {
            mappedEntity, parentRelationship, childRelationship};
        map.put(relationship, copiedObjects);
    }

    /**
     * スーパークラスで実装します。
     */
    protected URelationship createAssociation(
            UClassifier parent, UClassifier child) {

        // The array order fixes the roles: the first entity becomes the parent and the second the
        // child, which getRelationshipSource and getRelationshipTarget report later.
        return new SimpleERRelationship(store).
                createERRelationship(new EREntity[] {
                    (EREntity)parent, (EREntity)child});
    }

    /**
     * リレーションシップの属性をコピーします。
     *
     * 属性のコピーに加えて、カーディナリティ値を設定します。
     *
     * @param relationship 関連
     * @param copiedRelationship 作成するリレーションシップ
     */
    protected void copyAssociationProperties(
            UAssociation relationship, UAssociation copiedRelationship) {
        SimpleAssociation copy =
            (SimpleAssociation)SimpleUmlUtil.getSimpleUml(relationship);
        SimpleERRelationship copiedCopy =
            (SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(copiedRelationship);

        // 反対側同士の関連端の名前をコピー
        copiedRelationship.getConnection(0).setNameString(getTargetEnd(relationship).getNameString());
        copiedRelationship.getConnection(1).setNameString(getSourceEnd(relationship).getNameString());

        // The child end takes the target end's multiplicity, but the many-to-many branch below
        // overrides it with "0..*".
        copiedCopy.setChildEndMultiplicity(getMultiplicityString(getTargetEnd(relationship)));
        // Composition on either end makes the relationship identifying whatever the multiplicities
        // are. Without composition, a stereotype is required along with an identifying
        // multiplicity shape. For example, ends "1" and "*" with no stereotype fall through to
        // many-to-many.
        if (getAggregation(relationship).equals(UAggregationKind.COMPOSITE) ||
            (copy.getStereotype("Identifying") != null && isIdentifying(relationship))) {
            copiedCopy.setIdentifying();
            copiedCopy.addForeignKeyToChild((EREntity)getRelationshipTarget(copiedRelationship));
        } else if (copy.getStereotype("Non-Identifying") != null &&
                isIdentifying(relationship)) {
            copiedCopy.setNonIdentifying();
            copiedCopy.addForeignKeyToChild((EREntity)getRelationshipTarget(copiedRelationship));
            // The parent is required only when the parent's end has exactly "1".
            copiedCopy.setParentRequired(
                    ((SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(
                    getSourceEnd(relationship))).getMultiplicityRangeString().equals("1"));
        } else {
            copiedCopy.setMultiToMulti();
            copiedCopy.setChildEndMultiplicity("0..*");
        }
    }

    /**
     * アソシエーションが識別リレーションを表しているかを判定します。
     *
     * @param relationship アソシエーション
     *
     * @return 識別リレーションか否か
     */
    private boolean isIdentifying(UAssociation relationship) {
        // The shape is identifying when exactly one end is "1", or when no end is "1" and exactly
        // one is "0..1". "1" with "0..*" passes, "1" with "1" gives a count of 2 and fails, and
        // "0..1" with "*" passes.
        int oneCount = countEndsWithMultiplicity(relationship, "1");
        if (oneCount == 1) {
            return true;
        }
        if (oneCount == 0 && countEndsWithMultiplicity(relationship, "0..1") == 1) {
            return true;
        }
        return false;
    }

    /**
     * 指定されたアソシエーションの中に指定されたカーディナリティを持つ関連端がいくつ存在するかを数えます。
     *
     * @param association アソシエーション
     * @param cardinality カーディナリティ
     *
     * @return 合致する関連端の数
     */
    private int countEndsWithMultiplicity(UAssociation association, String cardinality) {
        int count = 0;
        // Multiplicities are compared as exact strings, so "1..1" is not counted as "1".
        for (int i = 0; i < association.getConnections().size(); i++) {
            SimpleAssociationEnd copy = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(
                    association.getConnection(i));
            if (copy.getMultiplicityRangeString().equals(cardinality)) {
                ++count;
            }
        }
        return count;
    }

    private UAggregationKind getAggregation(UAssociation relationship) {
        // Returns the aggregation of the first end that has one. Two non-NONE ends resolve in
        // favour of the lower index.
        for (int i = 0; i < relationship.getConnections().size(); i++) {
            UAssociationEnd end = relationship.getConnection(i);
            if (!end.getAggregation().equals(UAggregationKind.NONE)) {
                return end.getAggregation();
            }
        }
        return UAggregationKind.NONE;
    }

    /**
     * 指定された関連端から多重度文字列を得ます。
     */
    private String getMultiplicityString(UAssociationEnd end) {
        SimpleAssociationEnd copiedEnd =
            (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end);
        String mult = copiedEnd.getMultiplicityRangeString();
        // An empty or bare "*" multiplicity becomes "0..*". Any other text, such as "1..*", is
        // kept as it is.
        if (mult.equals("") || mult.equals("*")) {
            mult = "0..*";
        }
        return mult;
    }

    /**
     * 指定された名前で ER ダイアグラムを生成します。
     *
     * @param diagramName ダイアグラム名
     *
     * @return 作成したダイアグラム
     */
    protected UDiagram createDiagramByName(String diagramName) {
        // The new ER diagram takes its notation, model type and display level from the application
        // settings at creation time.
        SimpleERDiagram source = new SimpleERDiagram(store);
        UDiagram diagram = source.createDiagram(targetNamespace);
        diagram.setNameString(diagramName);
        source.setDiagramType("ER Diagram");

        // デフォルトの ER 記法
        if (AppState.settings.getBoolean("basic.er_default_notation.selected")) {
            source.setNotation("IDEF1X");
        } else {
            source.setNotation("IE");
        }

        // デフォルトのモデルタイプ（論理・物理）
        if (AppState.settings.getBoolean("basic.er_default_modeltype.selected")) {
            source.setModelType("Logical Model");
        } else {
            source.setModelType("Physical Model");
        }

        source.setDisplayLevel(
                AppState.settings.getInt("basic.er_displaylevel.selected"));

        return diagram;
    }

    /**
     * スーパークラスで実装します。
     */
    protected IClassifierPresentation createClassifierPresentation() {
        // Classifier presentations in converted diagrams are always created as ER entity
        // presentations.
        return new EREntityPresentation();
    }

    /**
     * スーパークラスで実装します。
     */
    protected void convertBinaryRelationPresentations(
            Map map, UDiagram sourceDiagram, UDiagram targetDiagram)
                    throws IllegalModelTypeException {
        // Order matters. The superclass step puts the entity presentations into the map, and both
        // following steps look them up there.
        super.convertBinaryRelationPresentations(map, sourceDiagram, targetDiagram);
        convertAssociationClassPresentations(map, sourceDiagram, targetDiagram);
        createRelationshipPresentations(map, targetDiagram);
    }

    /**
     * 関連経路の表示と、操作・属性に付いたノートアンカーの表示は変換しません。
     */
    protected boolean shouldConvertPresentation(IUPresentation presentation, Map map) {
        // Association path presentations are never converted. Nor are note anchors attached to
        // operations or attributes; other presentations are left to the superclass's rule.
        if (presentation instanceof IAssociationPathPresentation) {
            return false;
        }
        if (presentation instanceof INoteAnchorPresentation) {
            UModelElement element =
                ((INoteAnchorPresentation)presentation).getAnnotatedElement();
            if (element instanceof UOperation) {
                return false;
            } else if (element instanceof UAttribute) {
                return false;
            }
        }
        return super.shouldConvertPresentation(presentation, map);
    }

    /**
     * アソシエーションクラスの表示をコンバートします。
     *
     * @param map バインディング
     * @param sourceDiagram コンバート元図
     * @param targetDiagram コンバート先図
     * @throws IllegalModelTypeException
     */
    private void convertAssociationClassPresentations(
            Map map, UDiagram sourceDiagram, UDiagram targetDiagram)
            throws IllegalModelTypeException {
        Collection presentations = sourceDiagram.getPresentations();
        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            Object presentation = iter.next();
            if (!(presentation instanceof IAssociationClassAnchorPresentation)) {
                continue;
            }
            // アソシエーションクラスの表示の場合
            IAssociationClassAnchorPresentation acPresentation =
                (IAssociationClassAnchorPresentation)presentation;
            // The anchor's first server is the class box, and its second server is the association
            // path, whose two servers are the end boxes. All three must have converted
            // presentations.
            IUPresentation entity = (IUPresentation)map.get(acPresentation.getServer(0));
            IUPresentation parent = (IUPresentation)map.get(acPresentation.
                    getServer(1).getServer(0));
            IUPresentation child = (IUPresentation)map.get(acPresentation.
                    getServer(1).getServer(1));
            if (entity == null || parent == null || child == null) {
                continue;
            }

            Object obj = map.get(acPresentation.getModel());
            // Only association classes that convertAssociationClass turned into an array are
            // drawn. A failed conversion leaves no array, and it is skipped.
            if (!(obj instanceof Object[])) {
                continue;
            }

            Object[] relationships = (Object[])map.get(acPresentation.getModel());
            for (int i = 0; i < relationships.length; i++) {
                if (relationships[i] instanceof UAssociation) {
                    // 関連表示を作成し、表示を追加する
                    IBinaryRelationPresentation relationship =
                        createAssociationPresentation();
                    // Each relationship links the class entity to whichever end presentation
                    // belongs to the relationship's parent entity.
                    IUPresentation server = selectServerPresentation(
                            (UAssociation)relationships[i], parent, child);
                    relationship.addServer(server);
                    relationship.addServer(entity);
                    addRelationshipPresentation(
                            targetDiagram, (UAssociation)relationships[i], relationship);
                }
            }
        }
    }

    private IUPresentation selectServerPresentation(UAssociation relationship,
            IUPresentation presentation1, IUPresentation presentation2) {
        UModelElement parent = (UModelElement)getRelationshipSource((URelationship)relationship);
        // When presentation1 is not shown for the parent, presentation2 is returned without
        // checking it.
        if (parent.getPresentations().contains(presentation1)) {
            return presentation1;
        }
        return presentation2;
    }

    /**
     * 外部キーを持っているモデル要素同士のリレーションシップ表示を生成します。
     *
     * @param map オリジナルモデル要素と変換されたモデル要素のマップ
     * @param diagram 関連を表示する図
     * @throws IllegalModelTypeException
     */
    private void createRelationshipPresentations(Map map, UDiagram diagram)
            throws IllegalModelTypeException {
        Set attributes = map.keySet();
        for (Iterator iter = attributes.iterator(); iter.hasNext();) {
            Object key = iter.next();
            if (!(key instanceof UAttribute)) {
                continue;
            }
            // 関連から生成された外部キーのみ
            if (!(map.get(key) instanceof ERRelationship)) {
                continue;
            }
            drawRelationship(diagram, (ERRelationship)map.get(key));
        }
    }

    /**
     * 変換で作り直したリレーションシップとサブタイプ関係を、両端のエンティティを表示しているそれぞれの ER 図に表示します
     * (変換の前に消したものの代わり)。
     *
     * @param map オリジナルモデル要素と変換されたモデル要素のマップ
     * @throws IllegalModelTypeException
     */
    public void drawRelationships(Map map) throws IllegalModelTypeException {
        // Iterates over snapshots, so presentations added while drawing do not change the
        // collections being walked.
        for (Iterator i1 = new ArrayList(map.values()).iterator(); i1.hasNext();) {
            Object relationship = i1.next();
            if (!(relationship instanceof ERRelationship || relationship instanceof ERSubtypeRelationship)) {
                continue;
            }
            UModelElement parent = (UModelElement)getRelationshipSource((URelationship)relationship);
            for (Iterator i2 = new ArrayList(parent.getPresentations()).iterator(); i2.hasNext();) {
                UDiagram diagram = ((IUPresentation)i2.next()).getDiagram();
                // A relationship is drawn only on ER diagrams that show its parent and do not
                // already show the relationship, so repeated calls add no duplicates.
                if (diagram instanceof UERDiagram && getPresentationsInDiagram(diagram, (UModelElement)relationship).isEmpty()) {
                    drawRelationship(diagram, (URelationship)relationship);
                }
            }
        }
    }

    private void drawRelationship(UDiagram diagram, URelationship relationship)
            throws IllegalModelTypeException {
        List parents = getPresentationsInDiagram(diagram, getRelationshipSource(relationship));
        List children = getPresentationsInDiagram(diagram, getRelationshipTarget(relationship));
        // One presentation is made for each pair of parent and child presentations in the diagram.
        // Two parent boxes and three child boxes give six lines.
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            IUPresentation parent = (IUPresentation)iterator.next();
            for (Iterator i2 = children.iterator(); i2.hasNext();) {
                IUPresentation child = (IUPresentation)i2.next();
                boolean subtype = relationship instanceof ERSubtypeRelationship;
                IBinaryRelationPresentation presentation =
                    subtype ? createGeneralizationPresentation() : createAssociationPresentation();
                presentation.addServer(parent);
                presentation.addServer(child);
                addRelationshipPresentation(diagram, relationship, presentation);
                if (subtype) {
                    // as the subtype tool and the diagram conversion draw it: right-angled, with its symbol on the line
                    presentation.setRightAngleConstraint(true);
                    ((IERSubtypeRelationshipPresentation)presentation).setRectForErSubType();
                }
            }
        }
    }

    private void addRelationshipPresentation(UDiagram diagram,
            URelationship association, IBinaryRelationPresentation presentation)
                    throws IllegalModelTypeException {
        // The presentation is registered in the store before it is bound to the diagram and model.
        // Its name label is hidden, and the right-angle flag follows the ER diagram setting.
        store.addEntity(presentation);
        ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(
                presentation, association);
        ILabelPresentation label = presentation.getNamePresentation();
        if (label != null) {
            label.setVisibility(false);
        }

        presentation.setRightAngleConstraint(AppState.settings.getBoolean("uml.er_diagram.right_angle"));
    }

    /**
     * 指定されたモデル要素に関連付いている範囲内に配置された表示を返します。
     *
     * @param diagram 範囲
     * @param element モデル要素
     *
     * @return 指定されたモデル要素の指定範囲内の表示のリスト
     */
    private List getPresentationsInDiagram(UDiagram diagram, UModelElement element) {
        // The element's presentations are copied first, so retainAll narrows the copy to this
        // diagram without altering the element's own list.
        List presentations = new ArrayList(element.getPresentations());
        presentations.retainAll(diagram.getPresentations());
        return presentations;
    }

    /**
     * スーパークラスで実装します。
     */
    protected IBinaryRelationPresentation createGeneralizationPresentation() {
        return new ERSubtypeRelationshipPresentation();
    }

    /**
     * スーパークラスで実装します。
     */
    protected IBinaryRelationPresentation createAssociationPresentation() {
        return new ERRelationshipPresentation();
    }

    /**
     * スーパークラスで実装します。
     */
    protected void copyPresentationState(
            IUPresentation src, IUPresentation tgt) {
        if (src instanceof IClassifierPresentation &&
            tgt instanceof IEREntityPresentation) {
            IClassifierPresentation classPresentation = (IClassifierPresentation)src;
            IEREntityPresentation entityPresentation = (IEREntityPresentation)tgt;
            // The entity style is applied first. The class's display choices then carry over:
            // hidden attributes give the "entity" display level, and attribute type visibility
            // controls type and length visibility.
            PresentationInitializer.applyEREntityStyle(entityPresentation.getDiagram(), entityPresentation);
            if (!classPresentation.getAllAttributeVisibility()) {
                entityPresentation.setDisplayLevel("entity");
            }
            entityPresentation.setTypeAndLengthVisibility(classPresentation.getAttributeTypeVisibility());

            SimpleEREntity copy =
                (SimpleEREntity)(Object)SimpleUmlUtil.getSimpleUml(tgt.getModel());
            // The fill colour follows the entity type that copyElementDetails set from the class's
            // stereotype.
            PresentationColors.setColorByType(entityPresentation, copy.getType());
            hideInvisibleAttributes(classPresentation, entityPresentation);
        } else if (tgt instanceof IERSubtypeRelationshipPresentation) {
            ((IERSubtypeRelationshipPresentation)tgt).setRectForErSubType();
        }
        // The superclass state copy runs last, whichever branch was taken above.
        super.copyPresentationState(src, tgt);
    }

    /**
     * スーパークラスで実装します。
     */
    protected void copyBinaryPresentationFlags(
            IBinaryRelationPresentation src, IBinaryRelationPresentation tgt) {
        // サブタイプの場合
        if (tgt instanceof IERSubtypeRelationshipPresentation) {
            // Subtype presentations always get a right angle, and the superclass's flag copy is
            // skipped for them.
            tgt.setRightAngleConstraint(true);
        } else {
            super.copyBinaryPresentationFlags(src, tgt);
        }
    }

    private UClassifier findMappedClassifier(Map map, UClassifier classifier) {
        // A plain classifier copy is returned as it is. For an association class array, the first
        // classifier, its entity, is returned, and anything else gives null.
        Object mapped = map.get(classifier);
        if (mapped instanceof UClassifier) {
            return (UClassifier)mapped;
        }
        if (mapped instanceof Object[]) {
            Object[] objects = (Object[])mapped;
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof UClassifier) {
                    return (UClassifier)objects[i];
                }
            }
        }
        return null;
    }
}
