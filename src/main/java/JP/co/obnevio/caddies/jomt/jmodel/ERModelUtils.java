/*
 * Static helpers that read tagged values on model elements and turn them into flags or strings for
 * ER, DFD, requirement, activity and language-profile features. Nearly every query goes through
 * getTaggedValue, which scans an element's tagged-value list for a tag name, or through the
 * element's own getTaggedValue(String). A flag counts as set only when the body equals
 * BOOLEAN_TRUE exactly. The ER lookups first confirm the model is an ER model, then scan its owned
 * elements for the first sub-model or package flagged the right way. The two setters write through
 * the SimpleUml wrapper and remove the tag when given an empty value, and the profile checks read
 * the current project model.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;
import java.util.List;

public class ERModelUtils {

    /*** 派生要素を示すタグ */
    public static final String TAG_DERIVE = "derive";

    /**多言語対応*/
    public static final String TAG_ALIAS = "alias";

    /**多言語対応*/
    public static final String ALIAS1 = "jude.multi_language.alias1";

    /**多言語対応*/
    public static final String ALIAS2 = "jude.multi_language.alias2";

    /**多言語対応*/
    public static final String TAG_ALIAS3 = "alias3";

    /** デフォルトのプロファイル */
    public static final String TAG_DEFAULT_PROFILE = "jude.profiles";

    /** リンクを示すタグ */
    public static final String TAG_HYPERLINK = "jude.hyperlink";

    /** ユーザーアイコンのタグ */
    public static final String TAG_USER_ICON = "jude.usericons";

    /** アクティビティ関連のタグ */
    public static final String TAG_UML_ACTIVITYEDGE_WEIGHT = "jude.uml.activityedge.weight";
    /**
     * Object-node tag keys: each is read by the matching getObjectNode... accessor, which returns
     * the whole tagged value (or null) and leaves reading the body to the caller.
     */
    public static final String TAG_UML_OBJECTNODE_ORDERING = "jude.uml.objectnode.ordering";
    public static final String TAG_UML_OBJECTNODE_UPPERBOUND = "jude.uml.objectnode.upperbound";
    public static final String TAG_UML_OBJECTNODE_CONTROL = "jude.uml.objectnode.control";
    public static final String TAG_UML_OBJECTNODE_EFFECT = "jude.uml.objectnode.effect";
    public static final String TAG_UML_OBJECTNODE_EXCEPTION = "jude.uml.objectnode.exception";
    public static final String TAG_UML_OBJECTNODE_STREAM = "jude.uml.objectnode.stream";

    /**
     * 他プロジェクト参照設定に関連するタグ
     */
    public final static String TAG_REFER_PATHS = "jude.referenceModelPaths";
    public final static String TAG_REFER_MODELS = "jude.referenceModels";
    public final static String TAG_REFER_TIMESTAMP = "jude.referenceModelsTimeStamp";
    public final static String TAG_REFER_FILE_NUMBER = "jude.ref_prj.num";
    public final static String TAG_REFER_FILE_PATH = "jude.ref_prj.path";
    public final static String TAG_REFER_FILE_TIMESTAMP = "jude.ref_prj.timestamp";
    public final static String TAG_REFER_FILE_MODELS = "jude.ref_prj.models";


    /** hidden dependencyを示すタグ */
    public static final String TAG_HIDDEN_DEPENDENCY    = "hiddenDependency";
    /**
     * Read from attributes by isTypeUndefined; only a body of exactly BOOLEAN_TRUE marks the type
     * as undefined.
     */
    public static final String TAG_IS_TYPE_UNKNOW       = "jude.is_type_unknown";
    /** booleanの値: true */
    public static final String BOOLEAN_TRUE = "true";
    /** booleanの値: false */
    public static final String BOOLEAN_FALSE = "false";

    //
    // ER model
    //

    /** Tag for ER entity kind */
    public static final String TAG_ER_ENTITY_TYPE = "jude.erentity.kind";
    /**
     * Marks a UModel as an ER model; isERModel tests it, and the datatype, domain and schema
     * lookups test it before they scan anything.
     */
    public static final String TAG_ER_MODEL = "jude.er.model";
    public static final String TAG_ER_DEFAULT_DATA_TYPE = "jude.er.default.data.type";
    public static final String TAG_ER_DATATYPE_MODEL = "jude.er.datatype.model";
    public static final String TAG_ER_SCHEMA = "jude.er.schema";
    public static final String TAG_TYPE = "jude.type";
    public static final String TAG_ER_DOMAIN_MODEL = "jude.er.domain.model";
    /**
     * Expected body of the TAG_TYPE tag on a domain classifier; isDomain compares the body with
     * this exactly, so a different case does not count.
     */
    public static final String ER_DOMAIN = "er_Domain";
    public static final String TAG_DOMAIN_DATATYPE = "jude.domain.datatype";
    /**
     * Read from attributes by getLengthAndPrecision, while domains use
     * TAG_DOMAIN_LENGTH_AND_PRECISION through getERDomainLengthAndPrecision.
     */
    public static final String TAG_ER_DATATYPE_LENGTH_PRECISION = "jude.modifier";
    public static final String TAG_DOMAIN_LENGTH_AND_PRECISION = "jude.domain.modifier";
    public static final String TAG_DOMAIN_DEFAULT_VALUE = "jude.domain.default";
    /**
     * Expected body of TAG_TYPE on an ER datatype classifier; isERDataType and isDomain read the
     * same tag, so one classifier matches at most one of them.
     */
    public static final String ER_DATATYPE = "er_datatype";
    public static final String TAG_ER_DEFAULT_SCHEMA = "jude.er.default_schema";
    /**
     * Tag on dependencies read by getMatrixValue and isMatrixValue; isMatrixValue also requires
     * the hidden-dependency tag.
     */
    public static final String MATRIX_ACCESS_TYPE = "matrix_access_type";


    //
    // DFD
    //

    /** Data Store を表す tag key */
    public static final String TAG_DFD_DATASTORE         = "jude.dfd.kind.datastore";
    /**
     * DFD kind flags: each one is tested by a DFD predicate below, which also checks the element's
     * class. All DFD keys share the prefix that isTaggedValueForDFD matches.
     */
    public static final String TAG_DFD_EXTERNAL_ENTITY = "jude.dfd.kind.external_entity";
    public static final String TAG_DFD_PROCESSBOX = "jude.dfd.kind.processbox";
    public static final String TAG_DFD_ANCHOR = "jude.dfd.kind.anchor";
    public static final String TAG_DFD_DATAFLOW = "jude.dfd.kind.dataflow";
    public static final String TAG_DFD_NOTATION = "jude.dfd.notation";
    /**IDを表す tag key */
    public static final String TAG_DFD_ID = "jude.dfd.id";

    /**Operatorを表す tag key */
    public static final String TAG_DFD_OPERATOR = "jude.dfd.operation";

    //
    // Requirement
    //

    public static final String TAG_REQUIRE_REQUIREMENT = "jude.require.kind.requirement";
    /**
     * Requirement keys share the prefix that isTaggedValueForRequirement matches; the two kind
     * flags are tested by isRequirement and isTestCase.
     */
    public static final String TAG_REQUIRE_TESTCASE = "jude.require.kind.testcase";
    public static final String TAG_REQUIRE_ID = "jude.require.id";
    public static final String TAG_REQUIRE_TEXT = "jude.require.text";


    //
    // アノテーション (Value Object)
    //
    public static final String TAG_JAVA_ANNOTASIONS = "jude.java.annotations";
    public static final String TAG_JAVA_ATMARK_INTERFACE = "jude.java.atmark_interface";
    public static final String TAG_JAVA_SYNCHRONIZED = "jude.java.synchronized";
    public static final String TAG_JAVA_NATIVE = "jude.java.native";
    public static final String TAG_JAVA_TRANSIENT = "jude.java.transient";
    public static final String TAG_JAVA_VOLATILE = "jude.java.volatile";
    public static final String TAG_JAVA_STRICTFP = "jude.java.strictfp";

    //
    // 言語プロファイル(Value Object)
    //
    public static final String TAG_PROFILE = "jude.profile.";

    /**
     * Per-language profile keys: each base key such as TAG_PROFILE_JAVA is a flag on the project
     * model, and it is set when its body is BOOLEAN_TRUE.
     */
    public static final String TAG_PROFILE_USER              = "jude.profile.user";
    public static final String TAG_PROFILE_USER_TAG_KEYS          = "jude.profile.user.tags";
    public static final String TAG_PROFILE_USER_STEREOTYPE_KEYS           = "jude.profile.user.stereotypes";

    /**
     * Tested on the current project model by isJavaProfileProject; the C#, C++ and IDL base keys
     * below work the same way through their own methods.
     */
    public static final String TAG_PROFILE_JAVA              = "jude.profile.java";
    public static final String TAG_PROFILE_JAVA_TAG_KEYS          = "jude.profile.java.tags";
    public static final String TAG_PROFILE_JAVA_STEREOTYPE_KEYS           = "jude.profile.java.stereotypes";

    public static final String TAG_PROFILE_C_SHARP           = "jude.profile.c_sharp";
    public static final String TAG_PROFILE_C_SHARP_TAG_KEYS       = "jude.profile.c_sharp.tags";
    public static final String TAG_PROFILE_C_SHARP_STEREOTYPE_KEYS        = "jude.profile.c_sharp.stereotypes";

    public static final String TAG_PROFILE_C_PLUS            = "jude.profile.c_plus";
    public static final String TAG_PROFILE_C_PLUS_TAG_KEYS        = "jude.profile.c_plus.tags";
    public static final String TAG_PROFILE_C_PLUS_STEREOTYPE_KEYS         = "jude.profile.c_plus.stereotypes";

    public static final String TAG_PROFILE_IDL               = "jude.profile.idl";
    public static final String TAG_PROFILE_IDL_TAG_KEYS           = "jude.profile.idl.tags";
    public static final String TAG_PROFILE_IDL_STEREOTYPE_KEYS            = "jude.profile.idl.stereotypes";

    //
    // Additional Value Object
    //
    public static final String TAG_C_SHARP_ATTRIBUTES = "jude.c_sharp.attributes";
    public static final String TAG_C_SHARP_CONST = "jude.c_sharp.const";
    public static final String TAG_C_SHARP_EVENT_ADD = "jude.c_sharp.event_add";
    public static final String TAG_C_SHARP_EVENT_REMOVE = "jude.c_sharp.event_remove";
    public static final String TAG_C_SHARP_EXTERN = "jude.c_sharp.extern";
    public static final String TAG_C_SHARP_OVERRIDE = "jude.c_sharp.override";
    public static final String TAG_C_SHARP_SEALED = "jude.c_sharp.sealed";
    public static final String TAG_C_SHARP_UNSAFE = "jude.c_sharp.unsafe";
    public static final String TAG_C_SHARP_STATIC = "jude.c_sharp.static";
    public static final String TAG_C_SHARP_VIRTUAL = "jude.c_sharp.virtual";
    public static final String TAG_C_SHARP_VOLATILE = "jude.c_sharp.volatile";
    public static final String TAG_C_SHARP_INTERNAL = "jude.c_sharp.internal";
    public static final String TAG_C_SHARP_PROPERTY_GET = "jude.c_sharp.property_get";
    public static final String TAG_C_SHARP_PROPERTY_SET = "jude.c_sharp.property_set";
    public static final String TAG_C_SHARP_INDEXER_GET = "jude.c_sharp.indexer_get";
    public static final String TAG_C_SHARP_INDEXER_SET = "jude.c_sharp.indexer_set";
    public static final String TAG_C_SHARP_EXTENSION_METHOD = "jude.c_sharp.extension_method";
    /**
     * Used as a name prefix, not as a full key: isTaggedValueForTypeModifier accepts any tag whose
     * name starts with this string.
     */
    public static final String TAG_TYPE_MODIFIER = "jude.type_modifier";
    public static final String TAG_C_PLUS_FRIEND = "jude.c_plus.friend";
    public static final String TAG_C_PLUS_STATIC = "jude.c_plus.static";
    public static final String TAG_C_PLUS_CONST = "jude.c_plus.const";
    public static final String TAG_C_PLUS_CONST_RETURN = "jude.c_plus.const_return";
    public static final String TAG_C_PLUS_MUTABLE = "jude.c_plus.mutable";
    public static final String TAG_C_PLUS_VOLATILE = "jude.c_plus.volatile";
    public static final String TAG_C_PLUS_EXPLICIT = "jude.c_plus.explicit";
    public static final String TAG_C_PLUS_EXTERN = "jude.c_plus.extern";
    public static final String TAG_C_PLUS_INLINE = "jude.c_plus.inline";
    public static final String TAG_C_PLUS_VIRTUAL = "jude.c_plus.virtual";


    //
    // Traceability Map
    //
    public static final String TAG_TRACEABILITY_MAP = "jude.traceability_map";

    /**
     * Pin flags on object flow states, read by isOutputPin and isInputPin through the
     * three-argument isValidateTaggedValue.
     */
    public static final String TAG_OUTPUT_PIN = "jude.uml.outputpin";
    public static final String TAG_INPUT_PIN = "jude.uml.inputpin";

    /**
     * Flag on dependencies read by isOwnedElement; only a body of BOOLEAN_TRUE counts.
     */
    public static final String TAG_OWNED_ELEMENT = "jude.uml.owned_element";

    public static final String TAG_STEREOTYPE_EDITABLE = "jude.stereotype.editable";

    public static final String TAG_STEREOTYPE_ORDERCHANGEABLE = "jude.stereotype.orderchangeable";

    /**
     * Get tagged value with arbitary given key.
     * @param element target element.
     * @param tagName tagged value's key.
     * @return target element's tagged value.
     */
    public static UTaggedValue getTaggedValue(UModelElement element, String tagName) {

        // A null element gives null rather than an exception, so the predicates built on this
        // method can accept null and simply answer false.
        if (element == null) {
            return null;
        }
        // A raw list, whose entries are cast to UTaggedValue one by one; a missing list counts the
        // same as no match.
        List targets = element.getTaggedValue();
        if (targets == null) {
            return null;
        }

        // 各タグ付き値を調べていく
        Iterator taggedValues = targets.iterator();
        // Linear scan in list order with an exact, case-sensitive match on the tag name, so if the
        // same name appears twice the first entry wins. A null tagName never matches, because
        // equals(null) is false.
        while (taggedValues.hasNext()) {
            UTaggedValue taggedValue = (UTaggedValue)taggedValues.next();
            if (taggedValue.getTag().getName().equals(tagName)) {
                return taggedValue;
            }
        }
        // Reached when no entry matches, including when the list is empty.
        return null;

    }

    /**
     * Returns true if this element is derived.
     *
     * @param element UModelElement
     * @return If derived element returns true, otherwise returns false.
     */
    public static boolean isDerivedElement(UModelElement element) {

        // The body must equal BOOLEAN_TRUE exactly, so a body of "TRUE" or "false" and a missing
        // tag all give false.
        UTaggedValue taggedValue = ERModelUtils.getTaggedValue(element, TAG_DERIVE);
        return taggedValue != null && taggedValue.getValue().getBody().equals(BOOLEAN_TRUE);
    }

    /**
     * dependency を隠すかどうか
     * @param dne dependency
     * @return 隠す場合、true を返す
     */
    public static boolean isHideDependency(UDependency dne){
        // Only the presence of the tag matters: its body is never read, so even a body of
        // BOOLEAN_FALSE hides the dependency.
        return ERModelUtils.getTaggedValue(dne, TAG_HIDDEN_DEPENDENCY) != null;
    }

    public static boolean isTypeUndefined(UProperty attribute) {

        // Uses the property's own keyed lookup instead of the scanning helper, so the attribute
        // must not be null.
        UTaggedValue taggedValue = attribute.getTaggedValue(TAG_IS_TYPE_UNKNOW);
        return taggedValue != null && taggedValue.getValue().getBody().equals(BOOLEAN_TRUE);
    }

    // ここから、アクティビティの Edge のタグ付き値
    /**
     * Edge の Weight のタグ付き値を取得します．
     * @param elem Weight を持つ Edge
     * @return Weight のタグ付き値．無い場合は null
     */
    public static UTaggedValue getActivityEdgeWeight(UTransition elem){
        // Returns the tagged value itself, not its body; callers get null when the edge has no
        // weight tag.
        return getTaggedValue(elem, TAG_UML_ACTIVITYEDGE_WEIGHT);
    }
    // Weight に関してここまで

    // ここから ObjectNode のタグ付き値
    /**
     * タグ付き値 ordering の状態を取得します．
     *
     * @param elem ordering を持つオブジェクト
     * @return taggedValue
     */
    public static UTaggedValue getObjectNodeOrdering(UObjectFlowState elem){
        // Like the other object-node getters, this returns null when the tag is absent or elem is
        // null, because getTaggedValue handles both cases.
        return getTaggedValue(elem, TAG_UML_OBJECTNODE_ORDERING);
    }
    /**
     * タグ付き値 upperbound の状態を取得します．
     *
     * @param elem upperbound を持つオブジェクト
     * @return taggedValue
     */
    public static UTaggedValue getObjectNodeUpperBound(UObjectFlowState elem){
        // Upper-bound tag lookup; its body is returned as the stored string and is not parsed
        // here.
        return getTaggedValue(elem, TAG_UML_OBJECTNODE_UPPERBOUND);
    }

    /**
     * タグ付き値 control の状態を取得します．
     *
     * @param elem control を持つオブジェクト
     * @return taggedValue
     */
    public static UTaggedValue getObjectNodeControl(UObjectFlowState elem){
        return getTaggedValue(elem, TAG_UML_OBJECTNODE_CONTROL);
    }
    /**
     * タグ付き値 effect の状態を取得します．
     *
     * @param elem effect を持つオブジェクト
     * @return taggedValue
     */
    public static UTaggedValue getObjectNodeEffect(UObjectFlowState elem){
        return getTaggedValue(elem, TAG_UML_OBJECTNODE_EFFECT);
    }

    /**
     * タグ付き値 exception 状態を取得します．
     *
     * @param elem exception を持つオブジェクト
     * @return taggedValue
     */
    public static UTaggedValue getObjectNodeException(UObjectFlowState elem){
        return getTaggedValue(elem, TAG_UML_OBJECTNODE_EXCEPTION);
    }

    /**
     * タグ付き値 stream を取得します．
     *
     * @param elem stream を持つオブジェクト
     * @return taggedValue
     */
    public static UTaggedValue getObjectNodeStream(UObjectFlowState elem){
        return getTaggedValue(elem, TAG_UML_OBJECTNODE_STREAM);
    }


    /**
     * Returns the type of this entity
     *
     * @param entity
     * @return type, or null if not set.
     */
    public static String getType(EREntity entity) {

        // Stays null when the tag is absent, so callers can tell an unset kind apart from an empty
        // body.
        String type = null;
        UTaggedValue taggedValue = entity.getTaggedValue(TAG_ER_ENTITY_TYPE);
        if (taggedValue != null) {
            type = taggedValue.getValue().getBody();
        }
        return type;
    }

    /*
     * ERModel属性に関するメソッド.
     */
    public static boolean isERModel(UModel model) {

        // Missing tag means not an ER model; otherwise the body must equal BOOLEAN_TRUE exactly.
        UTaggedValue taggedValue = model.getTaggedValue(TAG_ER_MODEL);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    /**
     * タグ付き値の値を確認します.
     * @param tag TaggedValue 確認したいタグ付き値
     * @param value String 値
     * @return 等しい場合true 等しくない場合はfalse
     */
    public static boolean isValidateTaggedValue(UTaggedValue tag, String value) {

        // Calls equals on value, so a null body gives false instead of an exception; value itself
        // must not be null.
        String body = tag.getValue().getBody();
        return value.equals(body);
    }

    /**
     * ERModelからERDataTypeモデルを取得します.
     * @param model The model 対象となるモデル
     * @return ERDataTypeモデル
     */
    public static UModel getERDatatype(UModel model) {

        // Non-ER models return null before any scan, so a datatype sub-model under a plain model
        // is never found.
        if (!isERModel(model)) return null;

        // Returns the first UModel in list order that carries the datatype flag; further flagged
        // models are ignored.
        List all = model.getAllOwnedElements();
        Iterator itr = all.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            // The instanceof test comes before the cast, so packages and other owned elements are
            // skipped without a ClassCastException.
            if (obj instanceof UModel && isERDataTypeModel((UModel)obj)) {
                return (UModel)obj;
            }
        }
        return null;
    }

    public static boolean isERDataTypeModel(UModel model) {

        // Same flag pattern as isERModel: the tag must be present and its body must be
        // BOOLEAN_TRUE.
        UTaggedValue taggedValue = model.getTaggedValue(TAG_ER_DATATYPE_MODEL);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    /**
     * ERModelからERDomainモデルを取得します.
     *
     * @param model
     * @return ERDomainモデル
     */
    public static UModel getERDomain(UModel model) {

        // Same gate as getERDatatype: a model that is not flagged as ER yields null.
        if (!isERModel(model)) return null;

        List all = model.getAllOwnedElements();
        Iterator itr = all.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            // The first UModel in owned-element order that carries the domain flag is returned.
            if (obj instanceof UModel && isERDomainModel((UModel)obj)) {
                return (UModel)obj;
            }
        }
        return null;
    }

    public static boolean isERDomainModel(UModel model) {

        // Tag present with body BOOLEAN_TRUE marks a domain model; a missing tag gives false.
        UTaggedValue taggedValue = model.getTaggedValue(TAG_ER_DOMAIN_MODEL);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    /**
     * ERModelからERSchemaを取得します.
     *
     * @param model
     * @return ERSchema
     */
    public static UPackage getERSchema(UModel model) {

        // The schema is looked up only inside ER models.
        if (!isERModel(model)) return null;

        // Widens the model to UNamespace to reach its owned elements; the scan returns the first
        // UPackage carrying the schema flag.
        UNamespace owner = (UNamespace)model;
        List all = owner.getAllOwnedElements();
        Iterator itr = all.iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof UPackage) {
                UPackage per = (UPackage)obj;
                if (isSchema(per)) {
                    return (UPackage)obj;
                }
            }
        }
        return null;
    }

    public static boolean isSchema(UPackage up) {

        // A package counts as a schema only when this tag is present with body BOOLEAN_TRUE.
        UTaggedValue taggedValue = up.getTaggedValue(ERModelUtils.TAG_ER_SCHEMA);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    public static boolean isDefaultSchema(UPackage up) {

        // Both flags must hold. For example, a package with the default-schema tag set to "true"
        // but no schema tag gives false, because isSchema fails.
        UTaggedValue taggedValue = up.getTaggedValue(ERModelUtils.TAG_ER_DEFAULT_SCHEMA);
        if (taggedValue == null) return false;
        return isSchema(up) && isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    public static boolean isERSubPackage(UPackage up) {

        if (up == null) return false;
        UModel m = null;
        // Only the direct parent is checked: a package nested two levels under an ER model, or one
        // with no namespace (instanceof fails on null), gives false.
        UNamespace parent = up.getNamespace();
        if(parent instanceof UModel){
            m = (UModel) parent;
        }else{
            return false;
        }

        return isERModel(m);
    }

    /**
     * ドメインならtrue
     * @param classifier The classifier 対象となる分類子
     * @return boolean 対象がドメインであるかのフラグ
     */
    public static boolean isDomain(UClassifier classifier) {
        // True only when the TAG_TYPE body equals ER_DOMAIN exactly; getTaggedValue makes a null
        // classifier return false.
        UTaggedValue taggedValue = getTaggedValue(classifier, ERModelUtils.TAG_TYPE);
        return taggedValue != null && taggedValue.getValue().getBody().equals(ER_DOMAIN);
    }

    /**
     * ドメインの桁数、精度文字列を取得します.
     * @param classifier The classifier
     * @return String The 桁数、精度文字列
     */
    public static String getERDomainLengthAndPrecision(UClassifier classifier) {

        // getERTaggedValue runs twice, and each run repeats the datatype and domain checks. A
        // classifier that is neither gives null even if it carries the length tag.
        if (getERTaggedValue(classifier, ERModelUtils.TAG_DOMAIN_LENGTH_AND_PRECISION) != null) {
            return getERTaggedValue(classifier, ERModelUtils.TAG_DOMAIN_LENGTH_AND_PRECISION).getValue().getBody();
        }
        return null;
    }

    /**
     * ERと関係のあるタグ付き値を取得します.
     * @param classifier The classifier
     * @param tagName String ERと関係のあるタグ付き値
     * @return TaggedValue タグ付き値
     */
    private static UTaggedValue getERTaggedValue(UClassifier classifier, String tagName) {

        // Gate: the tag is read only from ER datatypes or domains; for any other classifier the
        // result is null, whatever tags it has.
        if (isERDataType(classifier) || isDomain(classifier)) {
            return getTaggedValue(classifier, tagName);
        }
        return null;
    }

    /**
     * ERdatatypeならtrue
     * @param classifier The classifier
     * @return boolean 対象がERdatatypeであるかのフラグ
     */
    public static boolean isERDataType(UClassifier classifier) {

        // Reads the same TAG_TYPE tag as isDomain, but expects the body ER_DATATYPE.
        UTaggedValue taggedValue = getTaggedValue(classifier, ERModelUtils.TAG_TYPE);
        return taggedValue != null && taggedValue.getValue().getBody().equals(ER_DATATYPE);
    }

    /**
     * 属性の桁数、精度文字列を取得します.
     *
     * @param element The attribute
     * @return String 桁数、精度文字列
     */
    public static String getLengthAndPrecision(UProperty element) {

        // Returns an empty string rather than null when the tag is absent, unlike
        // getERDomainLengthAndPrecision, which returns null.
        UTaggedValue taggedValue = getTaggedValue(element, TAG_ER_DATATYPE_LENGTH_PRECISION);
        if (taggedValue == null) return "";
        return taggedValue.getValue().getBody();
    }

    public static String getMatrixValue(UDependency element){
        // An absent tag gives an empty string, so callers can concatenate the result without a
        // null check.
        UTaggedValue tv = getTaggedValue(element, MATRIX_ACCESS_TYPE);
        if(tv == null) return "";
        return tv.getValue().getBody();
    }

    public static boolean isMatrixValue(UDependency element){
        // Only hidden dependencies can carry a matrix value. The matrix tag then needs to be
        // present, but its body is not checked, so an empty body still gives true.
        if(!ERModelUtils.isHideDependency(element)){
            return false;
        }
        return getTaggedValue(element, MATRIX_ACCESS_TYPE) != null;
    }

    // ここから DFD extension

    public static boolean isExternalEntity(UClassifier classifier){
        // Classifier form of the external-entity check; the object-flow-state form below reads the
        // same tag but also checks the element's class.
        if( classifier == null) return false;
        UTaggedValue tv = getTaggedValue(classifier, ERModelUtils.TAG_DFD_EXTERNAL_ENTITY);
        if(tv != null)
            return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        return false;
    }

    public static boolean isDataStore(UClassifier classifier){
        if( classifier == null) return false;
        // A missing tag, or any body other than exactly BOOLEAN_TRUE, gives false.
        UTaggedValue tv = getTaggedValue(classifier, ERModelUtils.TAG_DFD_DATASTORE);

        if(tv != null){
            return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        }
        return false;
    }

    public static boolean isExternalEntityObjectFlowState(UModelElement uElement){
        // The element must be a UObjectFlowState, so a classifier carrying the same tag gives
        // false here; instanceof also gives false for null.
        if(uElement == null || !(uElement instanceof UObjectFlowState)) return false;

        UTaggedValue tv = getTaggedValue(uElement, ERModelUtils.TAG_DFD_EXTERNAL_ENTITY);
        if(tv != null) return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        return false;
    }

    public static boolean isDataStoreObjectFlowState(UModelElement uElement){
        // Same pattern for data stores: the class check first, then the flag body compared with
        // BOOLEAN_TRUE.
        if(uElement == null || !(uElement instanceof UObjectFlowState)) return false;

        UTaggedValue tv = getTaggedValue(uElement, ERModelUtils.TAG_DFD_DATASTORE);

        if(tv != null){
            return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        }
        return false;
    }

    public static boolean isProcessBox(UModelElement uElement){
        // A process box has to be a USubactivityState carrying the process-box flag set to
        // BOOLEAN_TRUE.
        if(uElement == null || !(uElement instanceof USubactivityState)) return false;

        UTaggedValue tv = getTaggedValue(uElement, ERModelUtils.TAG_DFD_PROCESSBOX);
        if(tv != null) return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        return false;
    }

    public static boolean isAnchor(UModelElement uElement){
        // An anchor has to be a UFinalState whose anchor flag is BOOLEAN_TRUE.
        if(uElement == null || !(uElement instanceof UFinalState)) return false;
        UTaggedValue tv = getTaggedValue(uElement, ERModelUtils.TAG_DFD_ANCHOR);
        if(tv != null){
            return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        }
        return false;
    }

    public static boolean isDataFlow(UModelElement uElement){
        // A data flow has to be a UTransition whose data-flow flag is BOOLEAN_TRUE.
        if(uElement == null || !(uElement instanceof UTransition)) return false;
        UTaggedValue tv = getTaggedValue(uElement, ERModelUtils.TAG_DFD_DATAFLOW);
        if(tv != null){
            return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        }
        return false;
    }

    public static boolean isTaggedValueForDFD(UTaggedValue tv){
        // Prefix match on the tag name, so every TAG_DFD_* key matches, and so does any other name
        // that starts with the same characters. The tagged value and its tag must not be null.
        if( tv.getTag().getName().startsWith("jude.dfd") ) return true;
        return false;
    }

    // ここまで DFD extension

    public static boolean isTaggedValueForRequirement(UTaggedValue tv){
        // Prefix match covering every TAG_REQUIRE_* key; the argument and its tag must not be
        // null.
        if( tv.getTag().getName().startsWith("jude.require") ) return true;
        return false;
    }

    public static boolean isRequirement(UClassifier classifier){
        if( classifier == null) return false;
        UTaggedValue tv = getTaggedValue(classifier, TAG_REQUIRE_REQUIREMENT);
        if(tv != null)
            return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        return false;
    }

    public static boolean isTestCase(UClassifier classifier){
        if( classifier == null) return false;
        UTaggedValue tv = getTaggedValue(classifier, TAG_REQUIRE_TESTCASE);
        if(tv != null)
            return tv.getValue().getBody().equals(BOOLEAN_TRUE);
        return false;
    }

    public static boolean isTaggedValueForTypeModifier(UTaggedValue tv){
        // Any tag whose name starts with TAG_TYPE_MODIFIER matches, including longer names built
        // on that key.
        if (tv.getTag().getName().startsWith(TAG_TYPE_MODIFIER)) {
            return true;
        }
        return false;
    }

    public static boolean isTaggedValue(UElement element){
        // instanceof already gives false for null, so the result depends only on the element's
        // class.
        if(element != null && element instanceof UTaggedValue){
            return true;
        }
        return false;
    }

    public static boolean isDFDTaggedValueCreated(ModelElementUserObject parent){
        // Compares the wrapped object with the literal keys of TAG_DFD_ID and TAG_DFD_OPERATOR.
        // With the literal on the left, a null or non-String object gives false instead of
        // throwing.
        Object o = parent.getObject();

        if ("jude.dfd.id".equals(o)
            || "jude.dfd.operation".equals(o)) {
            return true;
        }else {
            return false;
        }
    }

    public static boolean isRequirementTaggedValueCreated(ModelElementUserObject parent){
        Object o = parent.getObject();

        // Same test for the requirement ID and text keys; a non-String object never matches.
        if ("jude.require.id".equals(o)
            || TAG_REQUIRE_TEXT.equals(o)) {
            return true;
        }else {
            return false;
        }
    }

    public static boolean isJavaProfileProject(){
        // Reads the project model that ModelQueries reports as current, not an element passed in,
        // so the answer follows whichever project is current.
        UTaggedValue taggedValue = ModelQueries.getCurrentProjectModel().getTaggedValue(TAG_PROFILE_JAVA);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    public static boolean isCSharpProfileProject(){
        // C# profile flag on the current project model; same rule as the Java check.
        UTaggedValue taggedValue = ModelQueries.getCurrentProjectModel().getTaggedValue(TAG_PROFILE_C_SHARP);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    public static boolean isIDLProfileProject(){
        // IDL profile flag on the current project model; same rule as the Java check.
        UTaggedValue taggedValue = ModelQueries.getCurrentProjectModel().getTaggedValue(TAG_PROFILE_IDL);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    public static boolean isCPlusProfileProject(){
        // C++ profile flag on the current project model; same rule as the Java check.
        UTaggedValue taggedValue = ModelQueries.getCurrentProjectModel().getTaggedValue(TAG_PROFILE_C_PLUS);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    public static boolean isValidateTaggedValue(UModelElement element, String tagName, String value){
        // Overload that combines lookup and comparison: an absent tag gives false. It uses the
        // element's own keyed lookup, so element must not be null.
        UTaggedValue tv = element.getTaggedValue(tagName);
        if(tv == null) return false;
        String body = tv.getValue().getBody();
        return value.equals(body);
    }

    public static String getAnnotatedValue(UModelElement element) {
        // Goes through the scanning helper, so a null element gives an empty string; the getters
        // below call element.getTaggedValue directly and need a non-null element.
        UTaggedValue tv = getTaggedValue(element, TAG_JAVA_ANNOTASIONS);
        String ret = "";
        if( tv != null ){
            // A tag that has no value also gives an empty string rather than an exception.
            if( tv.getValue() != null)
                ret = tv.getValue().getBody();
        }
        return ret;
    }

    public static String getRequirementText(UModelElement element) {
        // Requirement text, or an empty string when the tag or its value is missing.
        UTaggedValue tv = element.getTaggedValue(TAG_REQUIRE_TEXT);
        String ret = "";
        if( tv != null ){
            if( tv.getValue() != null)
                ret = tv.getValue().getBody();
        }
        return ret;
    }

    public static String getDFDID(UModelElement element) {
        // DFD ID, or an empty string when it is missing; same pattern as getRequirementText.
        UTaggedValue tv = element.getTaggedValue(TAG_DFD_ID);
        String ret = "";
        if( tv != null ){
            if( tv.getValue() != null)
                ret = tv.getValue().getBody();
        }
        return ret;
    }

    public static String getDFDOperator(UModelElement element) {
        // DFD operator, or an empty string when it is missing.
        UTaggedValue tv = element.getTaggedValue(TAG_DFD_OPERATOR);
        String ret = "";
        if (tv != null) {
            if (tv.getValue() != null)
                ret = tv.getValue().getBody();
        }
        return ret;
    }

    public static String getRequirementID(UModelElement element) {
        // Requirement ID, or an empty string when it is missing.
        UTaggedValue tv = element.getTaggedValue(TAG_REQUIRE_ID);
        String ret = "";
        if( tv != null ){
            if( tv.getValue() != null)
                ret = tv.getValue().getBody();
        }
        return ret;
    }

    public static void setAnnotatedValue(UModelElement element, String strAttr){
        // Writes through the SimpleUml wrapper of the element; the cast assumes SimpleUmlUtil
        // returns a SimpleModelElement for it.
        SimpleModelElement el = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(element);

        String tagName = TAG_JAVA_ANNOTASIONS;

        // Null and empty input both remove the tag instead of storing an empty body, so
        // getAnnotatedValue then returns an empty string either way.
        if(strAttr == null || strAttr.equals("")){
            el.removeTaggedValue(tagName);
        } else {
            el.setTaggedValue(tagName, strAttr);
        }
    }

    public static String getAttributeValue(UModelElement element) {
        // Reads the C# attribute text through the scanning helper, so a null element gives an
        // empty string.
        UTaggedValue tv = getTaggedValue(element, TAG_C_SHARP_ATTRIBUTES);
        String ret = "";
        if( tv != null ){
            if( tv.getValue() != null)
                ret = tv.getValue().getBody();
        }
        return ret;
    }

    public static void setAttributeValue(UModelElement element, String strAttr){
        SimpleModelElement el = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(element);

        String tagName = TAG_C_SHARP_ATTRIBUTES;

        // Same remove-on-empty rule as setAnnotatedValue, so this and getAttributeValue agree on
        // the empty string.
        if(strAttr == null || strAttr.equals("")){
            el.removeTaggedValue(tagName);
        } else {
            el.setTaggedValue(tagName, strAttr);
        }
    }

    /**
     * トレーサビリティーマップ図用のプロパティ値の存在確認
     */
    public static boolean isTraceabilityMap(UDiagram diagram) {

        // Only mind-map diagrams can be traceability maps; instanceof also turns away null before
        // the tag is read.
        if (!(diagram instanceof UMindMapDiagram)) {
            return false;
        }

        UTaggedValue taggedValue = diagram.getTaggedValue(TAG_TRACEABILITY_MAP);
        if (taggedValue == null) return false;
        return isValidateTaggedValue(taggedValue, BOOLEAN_TRUE);
    }

    public static boolean isClassifierInStateForDFD(UClassifierInState cis){
        // Takes the first entry of the inverse type list and casts it to UModelElement, so the
        // list must not be empty. The result is true when that entry is an object flow state
        // flagged as a data store or external entity.
        UModelElement eel = (UModelElement)cis.getTypeInv().get(0);
        return isDataStoreObjectFlowState(eel) || isExternalEntityObjectFlowState(eel);
    }

    public static boolean isClassifierForDFD(UClassifier classifier){
        // Guarded version: an empty list gives false. Only the first entry is checked, and it must
        // be a UClassifierInState. Example: classifier C, then typeInv[0] is state S, then
        // S.typeInv[0] is an object flow state whose data-store flag is "true", so the result is
        // true.
        List objects = classifier.getTypeInv();
        if(objects.size() > 0){
            Object o = objects.get(0);
            if (o instanceof UClassifierInState) {
                UClassifierInState state = (UClassifierInState) o;
                return isClassifierInStateForDFD(state);
            }
        }
        return false;
    }

    /**
     * The class that a data store or external entity stands for, which carries its name; null for
     * any other element.
     */
    public static UClassifier getClassifierForDFD(UElement element) {
        // Both predicates already require a UObjectFlowState, so the later casts cannot fail. The
        // instanceof test on getType turns away flow states typed directly by a plain classifier.
        // This is the reverse direction of isClassifierForDFD.
        if (element instanceof UModelElement && (isDataStoreObjectFlowState((UModelElement) element)
                || isExternalEntityObjectFlowState((UModelElement) element))
                && ((UObjectFlowState) element).getType() instanceof UClassifierInState) {
            return ((UClassifierInState) ((UObjectFlowState) element).getType()).getType();
        }
        return null;
    }

    public static boolean isOwnedElement(UDependency dependency) {
        // True only when the dependency carries TAG_OWNED_ELEMENT with body BOOLEAN_TRUE.
        return isValidateTaggedValue(dependency, TAG_OWNED_ELEMENT, BOOLEAN_TRUE);
    }

    public static boolean isInputPin(UObjectFlowState oFlowState) {
        // True only when the input-pin flag is present with body BOOLEAN_TRUE; oFlowState must not
        // be null.
        return isValidateTaggedValue(oFlowState, TAG_INPUT_PIN, BOOLEAN_TRUE);
    }

    public static boolean isOutputPin(UObjectFlowState oFlowState) {
        // True only when the output-pin flag is present with body BOOLEAN_TRUE; oFlowState must
        // not be null.
        return isValidateTaggedValue(oFlowState, TAG_OUTPUT_PIN, BOOLEAN_TRUE);
    }
}
