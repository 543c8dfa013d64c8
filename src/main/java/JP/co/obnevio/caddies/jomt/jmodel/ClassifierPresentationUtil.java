/*
 * Builds the display text for class-diagram compartments: operation signatures, attribute
 * signatures and template parameters of a UML classifier, plus the vertical layout of the
 * attribute and operation rows in a drawn classifier box. Model elements are first turned into
 * positional info records (a List for operations, a String[] for properties, a String[3] for
 * template parameters). The getFullSignature and getParameterString methods then assemble display
 * strings from those records. When the multi-language license feature is off, the alias slots copy
 * the base values. Primary-key attributes come from a comma-separated "primarykey" tagged value,
 * matched by id against the classifier and its ancestors. The geometry methods stack one
 * label-height row per shown feature below margin-separated compartment lines.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFeatures;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;
import unnamed.TagItemCache;

/**
 * Static helper whose public record-building methods and string-assembling methods must agree on
 * the slot indices defined below; any change to a slot number has to be made in both the producer
 * and every consumer.
 */
public class ClassifierPresentationUtil extends PresentationUtil {

    /**
     * Slot indices into the List returned by getOperationInfo; they must stay consecutive from 0
     * because that list is filled with positional add calls in this order.
     */
    public static final int OPER_VISIBILITY = 0;
    public static final int OPER_STEREOTYPE = 1;
    public static final int OPER_RETURNTYPE = 2;
    public static final int OPER_NAME = 3;

    public static final int OPER_OWNER = 4;
    public static final int OPER_ISABSTRACT = 5;
    public static final int OPER_CONSTRAINT = 6;
    public static final int OPER_PARAMINFO = 7;
    public static final int OPER_ALIAS_RETURNTYPE = 8;
    public static final int OPER_ALIAS_NAME = 9;
    public static final int OPER_ALIAS_PARAMINFO = 10;
    public static final int OPER_RETURNTYPE_WITHOUT_TYPEMOIDFIER = 11;
    public static final int OPER_PARAMINFO_WITHOUT_TYPEMOIDFIER = 12;

    /**
     * Slot indices into the String[] property records; getPropertyInfo allocates 9 slots (up to
     * PROP_TYPE_WITHOUT_TYPEMOIDFIER), getExtensionAttributeInfo allocates PROP_ALIAS_PARENT + 1 =
     * 15.
     */
    public static final int PROP_VISIBILITY = 0;
    public static final int PROP_STEREOTYPE = 1;
    public static final int PROP_TYPE = 2;
    public static final int PROP_NAME = 3;
    public static final int PROP_OWNERSCOPE = 4;
    public static final int PROP_INITIAL = 5;
    public static final int PROP_ISDERIVED = 6;
    public static final int PROP_CONSTRAINT = 7;
    public static final int PROP_TYPE_WITHOUT_TYPEMOIDFIER = 8;
    public static final int PROP_PARENT = 9;
    public static final int PROP_PRIMARYKEY = 10;
    public static final int PROP_TAGGEDVALUE = 11;
    public static final int PROP_ALIAS_TYPE = 12;
    public static final int PROP_ALIAS_NAME = 13;
    public static final int PROP_ALIAS_PARENT = 14;

    /**
     * Slot indices for parameter records; the flat paramInfo lists built in this class use their
     * own order (type, name, kind) rather than these constants.
     */
    public static final int PARA_NAME = 0;
    public static final int PARA_TYPE = 1;
    public static final int PARA_DEFAULT_VALUE=2;
    private static final Logger logger = LoggerFactory.getLogger(ClassifierPresentationUtil.class);
    /**
     * Returns a 13-entry list indexed by the OPER_ constants; ownerScope becomes "Classifier" or
     * "Instance", isAbstract is stored as a Boolean, and both paramInfo slots hold flat lists of
     * (type, name, kind) triples.
     */
    public static List getOperationInfo(UOperation elem) {

    	String visibilityStr = PresentationUtil.getVisibilityKindString(
                elem.getVisibility());
        String stereotypeStr = PresentationUtil.getStereotypesString(
                getStereotypes(elem, "getOperationVisibleStereotypes"));
        String classifierStr = null;
        UScopeKind scopeKind = elem.getOwnerScope();
        if (scopeKind.equals(UScopeKind.CLASSIFIER))
            classifierStr = "Classifier";
        else
            classifierStr = "Instance";
        String constraintStr = PresentationUtil.getConstraintsString(
                elem.getConstraints());

        List args = new ArrayList();

        // ArrayList.add(index, value) throws IndexOutOfBoundsException if index exceeds the
        // current size, so these calls must stay in ascending constant order for each value to
        // land at its constant's position.
        args.add(OPER_VISIBILITY, visibilityStr); //private, package, public ...
        args.add(OPER_STEREOTYPE, stereotypeStr);
        args.add(OPER_RETURNTYPE, getReturnType(elem, true));
        args.add(OPER_NAME, elem.getNameString());
        args.add(OPER_OWNER, classifierStr);
        args.add(OPER_ISABSTRACT, Boolean.valueOf(elem.isAbstract()));
        args.add(OPER_CONSTRAINT, constraintStr);
        args.add(OPER_PARAMINFO, getParamInfos(elem, true));

        // With multi-language enabled the alias slots and the without-modifier slots are computed
        // through AliasResolver; otherwise the alias slots reuse the entries already stored, and
        // the without-modifier slots use plain TypeExpression output.
        if(LicenseFeatures.isMultiLanguageAvailable()){
            args.add(OPER_ALIAS_RETURNTYPE, getAliasReturnType(elem, true));
            args.add(OPER_ALIAS_NAME, AliasResolver.getDisplayText(elem));
            args.add(OPER_ALIAS_PARAMINFO, getAliasParamInfos(elem, true));

            args.add(OPER_RETURNTYPE_WITHOUT_TYPEMOIDFIER,getAliasReturnType(elem, false));
            args.add(OPER_PARAMINFO_WITHOUT_TYPEMOIDFIER,getAliasParamInfos(elem, false));
        }else{
            args.add(OPER_ALIAS_RETURNTYPE, args.get(OPER_RETURNTYPE));
            args.add(OPER_ALIAS_NAME, args.get(OPER_NAME));
            args.add(OPER_ALIAS_PARAMINFO, args.get(OPER_PARAMINFO));

            args.add(OPER_RETURNTYPE_WITHOUT_TYPEMOIDFIER,getReturnType(elem, false));
            args.add(OPER_PARAMINFO_WITHOUT_TYPEMOIDFIER,getParamInfos(elem, false));
        }

        return args;
    }

    public static String getReturnType(UOperation elem) {
        return getReturnType(elem, true);
    }

    public static String getAliasReturnType(UOperation elem) {
        return getAliasReturnType(elem, true);
    }

    /**
     * Scans the parameters for the first one of kind RETURN and formats its type and multiplicity;
     * the type modifier is taken from the operation, not the parameter, and is dropped when
     * isMifier is false. Returns "" if there is no return parameter, and every parameter must be a
     * JUParameter or the cast fails.
     */
    private static String getReturnType(UOperation elem, boolean isMifier) {
        String returnType = "";
        List params = elem.getParameters();
        for (int i = 0; i < params.size(); i++) {
            JUParameter param = (JUParameter) params.get(i);
            if (param.getKind().equals(UParameterDirectionKind.RETURN)) {

                returnType = TypeExpression.getExpression(
                    param.getType(),
                    (isMifier)?elem.getTypeModifier():"",
                    param.getMultiplicity());

                break;
            }
        }
        return returnType;
    }

    /**
     * Same scan as getReturnType, but the type text comes from AliasResolver so alias names are
     * shown instead of model names.
     */
    private static String getAliasReturnType(UOperation elem, boolean isMifier) {
        String returnType = "";
        List params = elem.getParameters();
        for (int i = 0; i < params.size(); i++) {
            JUParameter param = (JUParameter) params.get(i);
            if (param.getKind().equals(UParameterDirectionKind.RETURN)) {
                returnType = AliasResolver.getTypeExpression(param.getType(),
                                                             (isMifier) ? elem.getTypeModifier() : "",
                                                             param.getMultiplicity());
                break;
            }
        }
        return returnType;
    }

    /**
     * Produces a flat list with three entries per non-return parameter, in parameter order: type
     * expression (with the parameter's own modifier only when isMifier), name, and direction kind
     * string. Two ordinary parameters therefore yield six entries; an operation with only a return
     * parameter yields an empty list.
     */
    private static List getParamInfos(UOperation elem, boolean isMifier) {
        List infos = new ArrayList();
        List params = elem.getParameters();
        for (int i = 0; i < params.size(); i++) {
            JUParameter param = (JUParameter) params.get(i);
            if (!param.getKind().equals(UParameterDirectionKind.RETURN)) {
                String ttype = TypeExpression.getExpression(param.getType(),
                    (isMifier)?param.getTypeModifier():"",
                    param.getMultiplicity());
                infos.add(ttype);
                infos.add(param.getNameString());
                infos.add(param.getKind().toString());
            }
        }
        return infos;
    }

    /**
     * Same triple layout as getParamInfos, but both the type expression and the parameter name are
     * resolved through AliasResolver.
     */
    private static List getAliasParamInfos(UOperation elem, boolean isMifier) {
        List infos = new ArrayList();
        List params = elem.getParameters();

        for (int i = 0; i < params.size(); i++) {
            JUParameter param = (JUParameter) params.get(i);
            if (!param.getKind().equals(UParameterDirectionKind.RETURN)) {
                String ttype = AliasResolver.getTypeExpression(param.getType(),
                                                               ((isMifier) ? param.getTypeModifier() : ""),
                                                               param.getMultiplicity());
                infos.add(ttype);
                infos.add(AliasResolver.getDisplayText(param));
                infos.add(param.getKind().toString());
            }
        }
        return infos;
    }

    /**
     * Expects the list produced by getOperationInfo. It reads the visibility, stereotype, return
     * type (with or without its type modifier), name and constraint entries, and the paramInfo slot
     * chosen by isMifier.
     */
    public static String getFullSignatureMethodStr(List elems, boolean isMifier) {

        // Assembles "visibility [stereotype ]name(params)[ : return][ constraint]"; the space
        // after visibility is always written, even when visibility is empty.
        StringBuilder builder = new StringBuilder();

        builder.append(elems.get(OPER_VISIBILITY)).append(" ");
        // The stereotype and constraint slots must hold non-null Strings here, since they are cast
        // and trimmed without a null check.
        String stereotypeStr = ((String) elems.get(OPER_STEREOTYPE)).trim();
        if (stereotypeStr.length() > 0) {
            builder.append(stereotypeStr);
            builder.append(" ");
        }

        builder.append(elems.get(OPER_NAME));
        builder.append("(");

        //引数
        builder.append(getParameterString(elems, isMifier));

        builder.append(")");

        String returnType = null;
        if(isMifier){
            returnType = (String)elems.get(OPER_RETURNTYPE);
        }else{
            returnType = (String)elems.get(OPER_RETURNTYPE_WITHOUT_TYPEMOIDFIER);
        }

        if (!returnType.equals("")) {
            builder.append(" : ");
            builder.append(returnType); //戻り
        }

        String constraintStr = ((String) elems.get(OPER_CONSTRAINT)).trim();
        if (!constraintStr.equals("")) {
            builder.append(" " + constraintStr); //制約
        }

        return builder.toString();
    }

    public static String getParameterString(List args, boolean isMifier){
        return getParameterString(args, isMifier, true);
    }

    /**
     * isMifier only chooses the paramInfo slot (with or without type modifiers); displayTypeInfo
     * decides whether " : type" is appended after each name.
     */
    public static String getParameterString(List args, boolean isMifier, boolean displayTypeInfo){
        if(isMifier){
            return getParameterString(OPER_PARAMINFO, args, displayTypeInfo);
        }else{
            return getParameterString(OPER_PARAMINFO_WITHOUT_TYPEMOIDFIER, args, displayTypeInfo);
        }
    }

    /**
     * エイリアス用の引数文字列を取得します。
     * @param args List
     * @param isMifier boolean
     * @param displayKind boolean
     * @return String
     */
    public static String getAliasParameterString(List args, boolean isMifier, boolean displayKind){
        // Always reads the alias paramInfo slot; here isMifier controls whether types are printed
        // and displayKind whether each name is prefixed by its direction kind.
        return getParameterString(OPER_ALIAS_PARAMINFO, args, isMifier, displayKind);
    }

    /**
     * Walks the flat triple list three entries at a time: kind at i+2, name at i+1, type at i. For
     * [T1, a, k1, T2, b, k2] with both flags true the result is "k1 a : T1, k2 b : T2"; an empty
     * list yields "".
     */
    private static String getParameterString(int index, List args, boolean isMifier, boolean displayKind){
        StringBuilder builder = new StringBuilder("");
        List paras = (List) args.get(index);
        int i = 0;

        for (i = 0; i < paras.size(); i += 3) {
            if(displayKind){
                builder.append(paras.get(i+2));//kind
                builder.append(" ");
            }
            builder.append(paras.get(i + 1));//name
            if(isMifier){
                builder.append(" : ").append(paras.get(i));//type
            }

            // A comma is written only when another full triple follows, so no trailing separator
            // is left after the last parameter.
            if (i + 3 < paras.size()) {
                builder.append(", ");
            }
        }

       return builder.toString();
    }

    /**
     * Same triple walk without the kind prefix; [T1, a, k1, T2, b, k2] with isMifier true gives "a
     * : T1, b : T2", and with false gives "a, b".
     */
    private static String getParameterString(int index, List args, boolean isMifier){
        StringBuilder builder = new StringBuilder("");
        List paras = (List) args.get(index);
        int i = 0;

        for (i = 0; i < paras.size(); i += 3) {
            builder.append(paras.get(i + 1));//name
            if(isMifier){
                builder.append(" : ").append(paras.get(i));//type
            }

            if (i + 3 < paras.size()) {
                builder.append(", ");
            }
        }

       return builder.toString();
    }

    /**
     * Nine slots cover indices 0 to PROP_TYPE_WITHOUT_TYPEMOIDFIER; the parent, key, tagged-value
     * and alias slots exist only in getExtensionAttributeInfo's longer array.
     */
    public static String[] getPropertyInfo(UProperty elem) {
        String[] infos = new String[9];

        setCommonPropertyInfo(elem, infos);

        return infos;
    }

    /**
     * Fills the shared property slots 0 to 8 in the caller's array; the constraint slot is left
     * null when the element has no constraints, and getFullSignatureAttrString relies on that null
     * to skip it.
     */
    private static void setCommonPropertyInfo(UProperty elem, String[] infos){

        infos[PROP_STEREOTYPE] = PresentationUtil.getStereotypesString(
                getStereotypes(elem, "getAttributeVisibleStereotypes"));

        // Properties that are not UAttribute get empty visibility; when their type is undefined,
        // only PROP_TYPE is set and the without-modifier slot stays unset.
        if (!(elem instanceof UAttribute)) {
            infos[PROP_VISIBILITY] = "";
            if (ERModelUtils.isTypeUndefined(elem)) {
                String unknownMultipity = "";
                List ranges = elem.getMultiplicity().getMultiplicityRanges();
                // Each multiplicity range is wrapped in its own brackets, so two ranges r1 and r2
                // give "UnknownType[r1][r2]", and no ranges give plain "UnknownType".
                for (Iterator ite2 = ranges.iterator(); ite2.hasNext(); ) {
                    UMultiplicityRange range = (UMultiplicityRange) ite2.next();
                    unknownMultipity += "[" + UMultiplicityRange.toRangeString(range) + "]";
                }

                infos[PROP_TYPE] = "UnknownType" + unknownMultipity;
            }
            else {
                infos[PROP_TYPE] = TypeExpression.getExpression(
                    elem.getType(), elem.getTypeModifier(),
                    elem.getMultiplicity());

                infos[PROP_TYPE_WITHOUT_TYPEMOIDFIER] = TypeExpression.getExpression(
                    elem.getType(), "",
                    elem.getMultiplicity());
            }
        }
        else {
            //属性時
            infos[PROP_VISIBILITY] = PresentationUtil.getVisibilityKindString(
                elem.getVisibility());

            infos[PROP_TYPE] = TypeExpression.getExpression(
                elem.getType(),
                elem.getTypeModifier(),
                elem.getMultiplicity());

            infos[PROP_TYPE_WITHOUT_TYPEMOIDFIER] = TypeExpression.getExpression(
                elem.getType(),"",
                elem.getMultiplicity());
        }

        // Name, owner scope, initial value and derived marker are filled the same way for
        // attributes and other properties; the initial value is read through
        // getInitialValue().getBody().getBody(), so that chain must not contain nulls.
        infos[PROP_NAME] = elem.getName().getName();

        UScopeKind scope = elem.getOwnerScope();
        if (scope.equals(UScopeKind.CLASSIFIER))
            infos[PROP_OWNERSCOPE] = "Classifier";
        else
            infos[PROP_OWNERSCOPE] = "Instance";

        infos[PROP_INITIAL] = elem.getInitialValue().getBody().getBody();

        boolean isDerivedElement = ERModelUtils.isDerivedElement(elem);
        if (isDerivedElement) {
            // The derived marker includes its trailing space so it can be placed directly before
            // the name in getFullSignatureAttrString.
            infos[PROP_ISDERIVED] = "/ ";
        }
        else {
            infos[PROP_ISDERIVED] = "";
        }

        if (!elem.getConstraints().isEmpty()) {
            infos[PROP_CONSTRAINT] = PresentationUtil.getConstraintsString(
                elem.getConstraints());
        }
    }

    /**
     * Returns a 15-slot record for attribute rows: common slots plus parent, key marker and
     * tagged-value text, and alias type and name. isParenImposed marks rows shown for an attribute
     * owned by another classifier, in which case the owning namespace's name is stored as the
     * parent.
     */
    static String[] getExtensionAttributeInfo(UProperty elem, boolean isPrimaryKey, boolean isParenImposed) {
        String[] infos = new String[PROP_ALIAS_PARENT + 1];

        //基本情報取得
        setCommonPropertyInfo(elem, infos);

        //親要素
        if(isParenImposed){
            if (LicenseFeatures.isMultiLanguageAvailable()) {
                infos[PROP_PARENT] = elem.getNamespace().getNameString();
                infos[PROP_ALIAS_PARENT] = elem.getNamespace().getNameString();
            } else {
                infos[PROP_PARENT] = elem.getNamespace().getNameString();
                infos[PROP_ALIAS_PARENT] = infos[PROP_PARENT];
            }
        }

        //主鍵情報
        if(isPrimaryKey){
            // The key slot is either "PK" or left null; PROP_PARENT likewise stays null unless
            // isParenImposed is set.
            infos[PROP_PRIMARYKEY] = "PK";
        }

        //タグ付き値情報
        infos[PROP_TAGGEDVALUE] = "";

        //仕様属性を設定可能の場合はタグ付き値の表示可否をチェックします。
        if (LicenseFeatures.isSpecifiedTaggedValueAvailable()) {
            // The tagged-value text stays "" unless the license allows specified tagged values,
            // the element has at least one tagged value, and isValidAttribute accepts the list.
            List taggedValues = elem.getTaggedValue();
            if(taggedValues != null && !taggedValues.isEmpty()){
                if(isValidAttribute(taggedValues)){
                    infos[PROP_TAGGEDVALUE] = getTaggedValueString(taggedValues);
                }
            }
        }

        //エイリアス
        if (LicenseFeatures.isMultiLanguageAvailable()) {
            // The alias type keeps the type modifier, matching PROP_TYPE rather than the
            // without-modifier slot.
            infos[PROP_ALIAS_TYPE] = AliasResolver.getTypeExpression(elem.getType(),
                                                                     elem.getTypeModifier(), elem.getMultiplicity());
            infos[PROP_ALIAS_NAME] = AliasResolver.getDisplayText(elem);
        } else {
            infos[PROP_ALIAS_TYPE] = infos[PROP_TYPE];
            infos[PROP_ALIAS_NAME] = infos[PROP_NAME];
        }

        return infos;
    }

    public static String getFullSignatureAttrString(
        String[] infoStr, boolean isMifier){
        return getFullSignatureAttrString(infoStr, isMifier, false);
    }

    /**
     * Assembles "visibility [stereotype ][/ ]name : type[ = initial][ constraint]"; the derived
     * marker is added only when getDerived is true, and isMifier picks the type slot with or
     * without its modifier.
     */
    public static String getFullSignatureAttrString(
        String[] infoStr, boolean isMifier, boolean getDerived) {

        StringBuilder builder = new StringBuilder();

        builder.append(infoStr[PROP_VISIBILITY]).append(" ");

        String stereotypeStr = (infoStr[PROP_STEREOTYPE]).trim();
        if (stereotypeStr.length() > 0) {
            builder.append(stereotypeStr);
            builder.append(" ");
        }

        if (getDerived) {
            builder.append(infoStr[PROP_ISDERIVED]);//派生
        }

        builder.append(infoStr[PROP_NAME]);
        builder.append(" : ");
        if(isMifier){
            builder.append(infoStr[PROP_TYPE]); //型
        }else{
            builder.append(infoStr[PROP_TYPE_WITHOUT_TYPEMOIDFIER]); //型
        }

        String value = infoStr[PROP_INITIAL];
        // The initial value is skipped when null or empty; the constraint slot is only checked for
        // null, matching setCommonPropertyInfo which sets it only when constraints exist.
        if (value != null && !value.equals(""))
            builder.append(" = " + value); //初期値
        value = infoStr[PROP_CONSTRAINT];
        if (value != null)
            builder.append(" " + value); //制約

        return builder.toString();
    }

    /**
     * Returns one String[3] per owned template parameter, as built by
     * getAliasTemplateParameterInfo; a null classifier or one without a template signature gives
     * an empty list, and each owned parameter must be a UClassifierTemplateParameter.
     */
    public static List getAliasTemplateParameterInfos(UClassifier elem){
        List resultList = new ArrayList();
        UClassifier clazz = elem;
        if (clazz == null) {
            return new ArrayList();
        }

        UTemplateSignature sig = clazz.getOwnedTemplateSignature();
		if (sig == null) {
            return new ArrayList();
        }

		List parameters = sig.getOwnedParameters();

        for (Iterator ite = parameters.iterator(); ite.hasNext(); ) {
            UClassifierTemplateParameter elem2 = (UClassifierTemplateParameter) ite.next();

			String[] params = getAliasTemplateParameterInfo(elem2);
			resultList.add(params);
        }

        return resultList;
    }

    /**
     * Produces [name, bound, default] for a template parameter; any slot can remain null. Bound
     * text starts with ":" when AnonymousBoundChecker reports an upper bound and with ">"
     * otherwise, and the default starts with "=".
     */
    public static String[] getTemplateParameterInfo(UTemplateParameter elem) {
        String[] infos = new String[3];

        // The parametered element is cast to UClassifier, and elem is later cast to
        // UClassifierTemplateParameter, so only classifier template parameters fit this method.
        UClassifier clazz = (UClassifier)elem.getOwnedParameteredElement();

        if (clazz != null) {
            infos[0] = clazz.getNameString();

            TypeExpression texp = SimpleClassifierTemplateParameter.getTypeExpression((UClassifierTemplateParameter)elem);

            if (texp != null) {
                UClassifier bound = texp.getClassifier();

                if (AnonymousBoundChecker.isUpperBound(bound)) {
                    infos[1] = ":" + texp.toString();
                } else {
                    // For an unnamed template binding the bound is described by JomtUtilities, and
                    // the multiplicity's dimension text is appended because that description
                    // carries no multiplicity of its own.
                    if (AnonymousBoundChecker.isUnnamedTemplateBinding(bound)) {
                        String desc = JomtUtilities.getAnonymousBoundClassInfo(bound);
                        infos[1] = ">" + desc + TypeExpression.getDimention(texp.getMultiplicity());
                    } else {
                        infos[1] = ">" + texp.toString();
                    }
                }
            }
        }
		//デフォルト値を取得する
		SimpleTemplateParameter simpleUml = (SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(elem);
		// The default is read from the SimpleUml wrapper, which must be a SimpleTemplateParameter;
		// this part runs even when the parametered element was null.
		Object defaultExpre = simpleUml.getDefaultExpression();

		if (defaultExpre !=null) {
			// Three default forms are handled: an anonymous bound classifier (described, then
			// followed by the type modifier), a TypeExpression (formatted with the modifier and
			// its multiplicity), and any other object (its toString followed by the modifier).
			if (defaultExpre instanceof UClassifier && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)defaultExpre)) {

				infos[2] = "=" + JomtUtilities.getAnonymousBoundClassInfo((UClassifier)defaultExpre);

				infos[2] = infos[2] + elem.getTypeModifier();
			} else if (defaultExpre instanceof TypeExpression) {
			    TypeExpression exp = (TypeExpression)defaultExpre;
				infos[2] = "=" + TypeExpression.getExpression(exp.getClassifier(), elem.getTypeModifier(), exp.getMultiplicity());
			} else {
				infos[2] = "=" + defaultExpre.toString();

				infos[2] = infos[2] + elem.getTypeModifier();
			}

		}
        return infos;
    }

    /**
     * Returns extension attribute records for the visible UAttribute features of the presented
     * classifier, in model order, each marked "PK" if it appears among the key attributes.
     */
    public static List getAttributeInfos(IClassifierPresentation presentation) {

        List features = new ArrayList();

        // Only UAttribute entries produce rows; other structural features are skipped.
        List fs = ((UClassifier) presentation.getModel()).getStructuralFeatures();

        boolean isPKAvailable = LicenseFeatures.isPrimaryKeyAvailable();
        List pkAttrs = null;
        // Key attributes are looked up only when the primary-key license feature is present;
        // pkAttrs stays null otherwise, and every later use is guarded by isPKAvailable.
        if (isPKAvailable) {
            pkAttrs = getPrimaryKeyAttrs(presentation);
        }

        for (int i = 0; i < fs.size(); ++i) {

            if (!(fs.get(i) instanceof UAttribute))
                continue;

            UAttribute attr = (UAttribute) fs.get(i);

            //可視チェック
            if (!presentation.isFeatureVisible(attr)) {
                continue;
            }

            //主鍵の場合
            if (isPKAvailable && pkAttrs.contains(attr)) {
            	features.add(getExtensionAttributeInfo(attr,true, false));
            }
            else {
                //主鍵でない場合
                features.add(getExtensionAttributeInfo(attr,false, false));
            }
        }

		//主鍵の表示が設定されている場合、継承元の主鍵も表示する
        if (isPKAvailable && ((ClassifierPresentation)presentation).getPrimaryKeyVisibility() == true) {
            for (int i = 0; i < pkAttrs.size(); ++i) {
                UAttribute pk = (UAttribute) pkAttrs.get(i);
                if (!fs.contains(pk)) {
                    features.add(getExtensionAttributeInfo(pk, true, true));
                }
            }
        }

        return features;

    }

    //仕様属性を表示可能かチェックする
    private static boolean isValidAttribute(List tags){

        ConfigReader judeProps = MessageBundles.getJudeProps();

        for (int i = 0; i < tags.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) tags.get(i);
            String value = taggedValue.getValue().getBody();

            // Only tagged values whose body is exactly "true" are checked; a null body would fail
            // at equals.
            if (!value.equals("true")) {
                continue;
            }

        	String key  = taggedValue.getTag().getName();
        	int propertyIndex = key.indexOf(".property");
        	if(propertyIndex == -1){
        		continue;
        	}

        	//Thisタグ付き値の場合にコンフィグが表示可能かチェックする
        	String result = judeProps.getProperty(key);
          	if(result != null){
          		if(result.equals("true")){
          			return false;
          		}
          	}
        }

		return true;
    }

	/**
	 * Joins the tags that TagItemCache reports as specified into "{key=value,...}". For tags a=1
	 * and b=2, both specified, the result is "{a=1,b=2}"; when none is specified the result is "".
	 */
	private static String getTaggedValueString(List taggedValues) {

		String retStr = "";
		for (int i = 0; i < taggedValues.size(); i++) {

			UTaggedValue taggedValue = (UTaggedValue) taggedValues.get(i);

            if (TagItemCache.isSpecifiedTag(taggedValue)) {
                String key = taggedValue.getTag().getName();
                String value = taggedValue.getValue().getBody();

                retStr += key + "=" + value;
                // The closing brace is tied to the position in the full list, so it is written
                // only when the last tagged value itself is a specified tag.
                if (i == taggedValues.size() - 1) {
                    retStr += "}";
                } else {
                    retStr += ",";
                }
            }
        }

		// The opening brace is added only after the loop, once it is known at least one pair was
		// written.
		if (retStr.length() != 0) {
			retStr = "{" + retStr;
		}

		return retStr;
	}

    //主鍵属性の一覧を取得する
    private static List getPrimaryKeyAttrs(IClassifierPresentation presentation) {

        List pkAttrs = new ArrayList();

        UModelElement modelElem = presentation.getModel();
        UTaggedValue tag = ERModelUtils.getTaggedValue(modelElem, "primarykey");

        String[] ids = null;
        if(tag != null){
            String value = tag.getValue().getBody();
            ids = value != null ? CollectionUtil.split(value, ",") : null;
        } else {
            return pkAttrs;
        }

        if (ids == null) {
            return pkAttrs;
        }

        if (ids.length > 0) {

            List classifiers = new ArrayList();

            // The classifier itself is placed first so its own attributes are matched before any
            // inherited ones with the same id.
            classifiers.add((UClassifier) modelElem);

            //親クラスを取得する
			addAncestors((UClassifier) modelElem, classifiers);

			for (int i = 0; i < ids.length; ++i) {
                UAttribute attr = getPrimaryKeyAttr(ids[i], classifiers);
                if (attr != null) {
                    pkAttrs.add(attr);
                }
            }

        }

        return pkAttrs;
    }

    //先祖クラスのリストを取得する
	private static void addAncestors(UClassifier elem, List result) {

		List gens = elem.getGeneralizations();
		for (Iterator it = gens.iterator(); it.hasNext();) {
			UGeneralization elem2 = (UGeneralization) it.next();
			UGeneralizableElement parent = elem2.getSupertype();
			if (parent instanceof UClassifier) {
				if (!result.contains(parent)) {
					result.add(parent);
					addAncestors((UClassifier) parent, result);
				}
			}
		}
	}

    //主鍵ＩＤを持っている属性を取得する
    private static UAttribute getPrimaryKeyAttr(String id, List classifiers) {

        for (Iterator ite0 = classifiers.iterator(); ite0.hasNext(); ) {

            UClassifier classifier = (UClassifier) ite0.next();
            List fs = classifier.getStructuralFeatures();

            for (int i = 0; i < fs.size(); ++i) {
                if (!(fs.get(i) instanceof UAttribute))
                    continue;
                UAttribute feature = (UAttribute) fs.get(i);
                if (feature.getId().equals(id)) {
                    return feature;
                }
            }
        }

        return null;
    }

    /**
     * Plain attribute record: no key marker and no parent, with the same 15-slot layout as the
     * extension records.
     */
    public static String[] getAttributeInfo(UProperty elem) {
        return getExtensionAttributeInfo(elem, false, false);
    }

    /**
     * Looks up the stereotype provider class named by the configuration key
     * "jude.classifier_presentation_util", then reflectively calls its public method methodName
     * with the element's UProperty or UOperation type on a fresh instance made via its no-argument
     * constructor. Any failure (missing key, class or method, or a failed call) is logged and null
     * is returned.
     */
    protected static List getStereotypes(UModelElement elem, String methodName){
        List stereotypes = null;
        try{
            String className = MessageBundles.getJudeProps().getProperty("jude.classifier_presentation_util");
            Class clazz = Class.forName(className);
            Class targetClazz = getClass(elem);
            java.lang.reflect.Method method = clazz.getMethod(methodName, new Class[]{targetClazz});
            stereotypes =(List) method.invoke(clazz.newInstance(), new Object[]{elem});
        }catch(Exception ex){
            logger.error("error has occurred.",ex);
        }
        return stereotypes;
    }

    /**
     * Picks the parameter type used for the reflective lookup; UProperty is tested first, and
     * other element kinds give null.
     */
    private static Class getClass(UModelElement elem){
        if(elem instanceof UProperty){
            return UProperty.class;
        }else if(elem instanceof UOperation){
            return UOperation.class;
        }

        return null;
    }

    /**
     * 可視ステレオタイプのリストを取得します。
     * @param target UProperty
     * @return List
     */
    public static List getAttributeVisibleStereotypes(UProperty target){
        return getVisibleStereotypes(target, target.getStereotypes());
    }

     /**
     * 可視ステレオタイプのリストを取得します。
     * @param target UOperation
     * @return List
     */
    public static List getOperationVisibleStereotypes(UOperation target){

        return getVisibleStereotypes(target, target.getStereotypes());
    }

    /**
     * エイリアス表示用のテンプレート引数情報を取得します。
     * @param elem UTemplateParameter
     * @return String[]
     */
    public static String[] getAliasTemplateParameterInfo(UTemplateParameter elem) {
        // Same [name, bound, default] layout as getTemplateParameterInfo, but the parameter name,
        // named bounds and classifier defaults are shown through AliasResolver display text.
        String[] infos = new String[3];

        UClassifier clazz = (UClassifier)elem.getOwnedParameteredElement();

        if (clazz != null) {
            infos[0] = AliasResolver.getDisplayText(clazz);

            TypeExpression texp = SimpleClassifierTemplateParameter.getTypeExpression(elem);
            if (texp != null) {
                UClassifier bound = texp.getClassifier();

                if (AnonymousBoundChecker.isUpperBound(bound)) {
                    infos[1] = ":" + texp.toString();
                }
                else {

                    // The dimension is computed before the branch because both the anonymous and
                    // the named bound texts end with it.
                    String dimention = TypeExpression.getDimention(texp.getMultiplicity());
                    if (AnonymousBoundChecker.isUnnamedTemplateBinding(bound)) {
                        String desc = JomtUtilities.
                            getAnonymousBoundClassInfo(bound);
                        infos[1] = ">" +desc + dimention;
                    }
                    else {
                        infos[1] = ">" + AliasResolver.getDisplayText(bound) + dimention;
                    }
                }
            }
        }

		//デフォルト値を取得する
		SimpleTemplateParameter simpleUml = (SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(elem);
		Object defaultExpre = simpleUml.getDefaultExpression();

		if (defaultExpre !=null) {
			if (defaultExpre instanceof UClassifier && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier)defaultExpre)) {

				infos[2] = "=" + JomtUtilities.getAnonymousBoundClassInfo((UClassifier)defaultExpre);

				infos[2] = infos[2] + elem.getTypeModifier();
			} else if ( defaultExpre instanceof UClassifier ){

				infos[2] = "=" + AliasResolver.getDisplayText(defaultExpre);

				infos[2] = infos[2] + elem.getTypeModifier();
			} else if (defaultExpre instanceof TypeExpression) {
                TypeExpression exp = (TypeExpression)defaultExpre;
				infos[2] = "=" + TypeExpression.getExpression(exp.getClassifier(), elem.getTypeModifier(), exp.getMultiplicity());
			} else {
				infos[2] = "=" + defaultExpre.toString();

				infos[2] = infos[2] + elem.getTypeModifier();
            }
        }
        return infos;
    }

    /**
     * 可視ステレオタイプのリストを取得します。
     * @param target UModelElement
     * @param stereotypesList List
     * @return List
     */
    public static List getVisibleStereotypes(UModelElement target, List stereotypesList){
        return ProfileUtilities.getStereotypes(target, stereotypesList);
    }

    /**
     * 属性の表示対象リストを取得します。
     * @param presentation IClassifierPresentation
     * @return List
     */
    public static List getStructualFeatures(IClassifierPresentation presentation){


        //可視の属性を取得する
        List attrs = getTargetFeatures(presentation, ((UClassifier) presentation.getModel()).getStructuralFeatures());

        if (presentation.getPrimaryKeyVisibility()) {

            List pkAttrs = getPrimaryKeyAttrs(presentation);
            for (Iterator ite = pkAttrs.iterator(); ite.hasNext();){
                Object obj = ite.next();
                if (!attrs.contains(obj)){
                    attrs.add(obj);
                }
            }
        }

        return attrs;
    }

     /**
     * 属性と操作の表示対象リストを取得します。
     * @param presentation IClassifierPresentation
     * @param features List
     * @return List
     */
    public static List getTargetFeatures(IClassifierPresentation presentation, List features){

        List attrs = new ArrayList(features.size());
        for (Iterator ite = features.iterator(); ite.hasNext();) {
            UFeature feature = (UFeature) ite.next();

			if (presentation.isFeatureVisible(feature)) {
                attrs.add(feature);
            }
        }
        return attrs;
    }

    /**
     * Gives the y of the line under the name compartment: top + 4 + stereotype height + label
     * height + 4. For top 100, stereotype height 12 and label height 15, the line is at 135.
     */
    public static double getAttributeLineY(IClassifierPresentation presentation){

        return presentation.getLocation().y +
            4.0 + //上下マージン(二回分)
            presentation.getStereotypesHeight() + //ステレオタイプ高さ
            presentation.getLabelHeight() + //ラベル高さ
            4.0; //上下マージン(二回分)
    }

    /**
     * When attributes are shown, the operation line lies below the attribute line by 4, one label
     * height per attribute record, then 4 more. For an attribute line at 135, three records and
     * label height 15, that is 135 + 4 + 45 + 4 = 188. When attributes are hidden, it coincides
     * with the attribute line.
     */
    public static double getMethodLineY(IClassifierPresentation presentation){

        double locY = 0;
        if(presentation.getAllAttributeVisibility()){

            locY = getAttributeLineY(presentation)
                + 4.0;//上下マージン(二回分)
            double height = presentation.getLabelHeight();
            List attributeInfos = presentation.getAttributeInfos();
            for (int i = 0; i < attributeInfos.size(); i++) {
                locY += height;
            }
            locY += 4.0;//上下マージン(二回分)
        }else{
            locY = getAttributeLineY(presentation);
        }

        return locY;
    }

    /**
     * Finds the row rectangle of a feature by walking the same list drawn in its compartment. The
     * first row starts 4 below the compartment line, and each shown feature before the target
     * moves y down by one label height. If the feature is not found or not shown, an empty default
     * Rectangle2d is returned.
     */
    public static Rectangle2d getFeatureRect(IClassifierPresentation presentation, UFeature feature){

        double height = presentation.getLabelHeight();
        double y;
        List features;

        if(feature instanceof UStructuralFeature){
            y = getAttributeLineY(presentation) + 4.0;
            features = getStructualFeatures(presentation);
        }else{
            y = getMethodLineY(presentation) + 4.0;
            features = ((UClassifier)presentation.getModel()).getBehavioralFeatures();
        }

        for (Iterator ite = features.iterator(); ite.hasNext();) {
            UFeature targetFeature = (UFeature) ite.next();

            if(!isShown(presentation, targetFeature)) continue;

            // Matching is by identity, not equals, so the exact model object must be passed in.
            if(targetFeature == feature){
                // The rectangle starts 8 in from the left edge and is the box width minus 16. For
                // a box at x 50 and 120 wide, that gives x 58 and width 104.
                double x = presentation.getLocation().x + 10.0 - 2.0;
                double width = presentation.getWidth() - 20.0 + 4.0;
                Rectangle2d rect = new Rectangle2d(x, y, width, height);
                return rect;
            }

            y += height;
        }

        return new Rectangle2d();
    }

    /**
     * A feature is shown only if the box is not in icon notation, its compartment is enabled
     * (attributes for UAttribute, operations for UOperation), and the presentation reports it
     * visible. Features that are neither attributes nor operations always give false.
     */
    public static boolean isShown(IClassifierPresentation presentation, UFeature feature) {
        //表示設定チェック
        if((isIconNotation(presentation) ||
            !((feature instanceof UAttribute && presentation.getAllAttributeVisibility()) ||
            (feature instanceof UOperation && presentation.getAllOperationVisibility())))){
            return false;
        }

        return presentation.isFeatureVisible(feature);
    }

    /**
     * アイコン表示かどうかを返します。
     * @param presentation IClassifierPresentation
     * @return boolean true:アイコン表示 false:アイコン表示でない
     */
    private static boolean isIconNotation(IClassifierPresentation presentation) {
        // Icon notation requires both a non-zero notation type and a stereotype that
        // ClassifierUtil accepts as an icon stereotype.
        return (presentation.getNotationType() != 0) && ClassifierUtil.isClassifierIconStereotype(presentation.getStereotype());
    }

}
