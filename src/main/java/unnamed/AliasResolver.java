/*
 * Turns model elements and their diagram presentations into display text. The text follows a
 * project-wide indicator string stored as a tagged value on the current project model, and this
 * class also reads and writes the alias values that text draws on. resolveDisplayText and
 * getTemplateParameterText parse the indicator into groups of fallback choices, while
 * getEntityDisplayText and getMatrixDisplayText add an alias3-based path for physical ER entities.
 * The alias setters keep a requirement diagram and its frame presentation in step, and
 * isAliasGroupEnabled decides per kind of element whether a user setting turns alias display on.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

/**
 * 表示名とaliasの切り替えを吸収するユーティリティ
 */
public class AliasResolver {
    /**
     * 多言語識別子に従って表示名を取得する
     */
    public static String getDisplayText(Object o) {
        return resolveDisplayText(o, true);
    }

    /**
     * Parses the indicator left to right in groups. Within a group, ALIAS1, ALIAS2 and NAME each
     * replace the current segment, and '>' after a non-empty segment blocks the group's later
     * tokens, so the first non-empty value wins. Any other character is appended as a literal and
     * closes the group. Example with alias1 empty, name "Order" and alias2 "B": "ALIAS1>NAME
     * (ALIAS2)" gives "Order (B)".
     */
    public static String resolveDisplayText(Object o, boolean presentationUseAsModel) {
        if (o == null) {
            return "";
        }

        // An empty indicator, or one not starting with ALIAS1 or ALIAS2, falls back to plain NAME,
        // so a project without the tagged value shows element names.
        String indicator = getMultiLanguageIndicator();
        if (indicator.equals("") || !isValidAliasFormat(indicator)) {
            indicator = "NAME";
        }

        String result = "";
        String segment = "";
        boolean needsSkip = false;

        // Each pass of the outer loop builds one group and appends it to the result; the inner
        // loop ends on a literal or at the end of the indicator.
        while (indicator.length() > 0) {
            while (indicator.length() > 0) {
                if (indicator.startsWith("ALIAS1")) {
                    indicator = indicator.substring("ALIAS1".length());
                    // Once the group holds a non-empty value before '>', later tokens are still
                    // consumed but their values are ignored.
                    if (!needsSkip) {
                        // For a presentation, the alias comes from its model element when it has
                        // one, and from the presentation's own extension property only when it has
                        // no model.
                        if (o instanceof IUPresentation) {
                            IUPresentation presentation = (IUPresentation) o;
                            if (presentation.getModel() != null) {
                                segment = getAlias1(presentation.getModel());
                            } else {
                                segment = getAlias1(presentation);
                            }
                        } else {
                            segment = getAlias1(o);
                        }
                    }
                } else if (indicator.startsWith("ALIAS2")) {
                    indicator = indicator.substring("ALIAS2".length());
                    if (!needsSkip) {
                        if (o instanceof IUPresentation) {
                            IUPresentation presentation = (IUPresentation) o;
                            if (presentation.getModel() != null) {
                                segment = getAlias2(presentation.getModel());
                            } else {
                                segment = getAlias2(presentation);
                            }
                        } else {
                            segment = getAlias2(o);
                        }
                    }
                } else if (indicator.startsWith("NAME")) {
                    indicator = indicator.substring("NAME".length());
                    if (!needsSkip) {
                        segment = getElementName(o);
                    }
                } else if (indicator.startsWith(">")) {
                    indicator = indicator.substring(">".length());
                    // An empty segment leaves needsSkip false, so an empty alias falls through to
                    // the next token in the group.
                    if (segment.length() > 0) {
                        needsSkip = true;
                    }
                } else {
                    // The literal follows the value already chosen for this group and ends the
                    // group, so the next token starts a fresh segment and cannot overwrite the
                    // literal.
                    segment += indicator.substring(0, 1);
                    indicator = indicator.substring(1);
                    break;
                }
            }
            // needsSkip is reset per group; carried over, it would suppress every token of the
            // next group.
            result += segment;
            segment = "";
            needsSkip = false;
        }
        return result;
    }

    /**
     * Uses the same indicator grammar as resolveDisplayText, but applies it to the element the
     * template parameter owns rather than to the parameter itself. A null parameter, or one
     * without an owned element, gives an empty string.
     */
    public static String getTemplateParameterText(UTemplateParameter tp) {
        if (tp == null) {
            return "";
        }
        UParameterableElement parameter = tp.getOwnedParameteredElement();
        if (parameter == null) {
            return "";
        }

        String indicator = getMultiLanguageIndicator();

        if (indicator.equals("") || !isValidAliasFormat(indicator)) {
            indicator = "NAME";
        }

        String result = "";
        String segment = "";
        boolean needsSkip = false;

        while (indicator.length() > 0) {
            while (indicator.length() > 0) {
                if (indicator.startsWith("ALIAS1")) {
                    indicator = indicator.substring("ALIAS1".length());
                    if (!needsSkip) {

                        segment = getAlias1(parameter);
                    }
                } else if (indicator.startsWith("ALIAS2")) {
                    indicator = indicator.substring("ALIAS2".length());
                    if (!needsSkip) {

                        segment = getAlias2(parameter);
                    }
                } else if (indicator.startsWith("NAME")) {
                    indicator = indicator.substring("NAME".length());
                    if (!needsSkip) {
                        segment = getElementName(parameter);
                    }
                } else if (indicator.startsWith(">")) {
                    indicator = indicator.substring(">".length());
                    if (segment.length() > 0) {
                        needsSkip = true;
                    }
                } else {
                    segment += indicator.substring(0, 1);
                    indicator = indicator.substring(1);
                    break;
                }
            }
            result += segment;
            segment = "";
            needsSkip = false;
        }
        return result;

    }

    /**
     * 物理モデルのエンティティ・属性なら、alias3（なければ"(名前)"）を使う
     * @param element 取得対象のエンティティ
     * @param dia 取得対象のエンティティが所属するER図
     */
    public static String getEntityDisplayText(UModelElement element, UERDiagram dia) {
        // Only ER entities and attributes on a diagram whose model type is "Physical Model" take
        // the physical path. Everything else, including a null diagram, uses the normal indicator
        // text.
        if (!(element instanceof EREntity) && !(element instanceof ERAttribute)) {
            return getDisplayText(element);
        } else if (dia == null) {
            return getDisplayText(element);
        } else if (!"Physical Model".equals(dia.getModelType())) {
            return getDisplayText(element);
        }

        // The physical default is alias3, or the name in parentheses when alias3 is empty; for
        // example, name CUSTOMER gives "(CUSTOMER)".
        String alias = getAlias3(element);
        if ("".equals(alias)) {
            alias = "(" + element.getNameString() + ")";
        }
        String result = alias;
        // Only the indicator's first token matters here: ALIAS1 or ALIAS2 replaces the default
        // when that alias is non-empty. Any other indicator keeps the alias3 default, and no
        // validation or fallback chain is applied.
        String indicator = getMultiLanguageIndicator();
        if (indicator.startsWith("ALIAS1")) {
            String temp = getAlias1(element);
            if (!temp.equals("")) {
                result = temp;
            }
        } else if (indicator.startsWith("ALIAS2")) {
            String temp = getAlias2(element);
            if (!temp.equals("")) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * @param element 取得対象のエンティティ
     * @param dia 取得対象のエンティティが所属するCRUDマトリックス
     */
    public static String getMatrixDisplayText(UModelElement element,
            UMatrixDiagram dia) {
        // Only entities get special treatment here; attributes and all other elements use the
        // normal text.
        if (!(element instanceof EREntity)) {
            return getDisplayText(element);
        }
        // The alias3 path applies whenever the header style is anything but "logical", including a
        // null style value; a null matrix uses the normal text.
        if (dia != null
                && !"logical".equals(dia.getStyleMapFromKey("crud.header.label.kind"))) {
            String alias = getAlias3(element);
            if ("".equals(alias)) {
                alias = "(" + element.getNameString() + ")";
            }
            String result = alias;
            String indicator = getMultiLanguageIndicator();
            if (indicator.startsWith("ALIAS1")) {
                String temp = getAlias1(element);
                if (!temp.equals("")) {
                    result = temp;
                }
            } else if (indicator.startsWith("ALIAS2")) {
                String temp = getAlias2(element);
                if (!temp.equals("")) {
                    result = temp;
                }
            }
            return result;
        }
        return getDisplayText(element);
    }

    /**
     * Accepts the empty string or an indicator starting with ALIAS1 or ALIAS2; for example,
     * "NAME>ALIAS1" is rejected, so callers replace it with NAME.
     */
    private static boolean isValidAliasFormat(String indicator) {
        //ALIAS1かALIAS2で始まらない場合には不正
        if (!indicator.startsWith("ALIAS1") && !indicator.startsWith("ALIAS2") && !indicator.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * 多言語識別子を取得
     * @return 例： "ALIAS1>ALIAS2>NAME"。取得できない場合は""を返す
     */
    public static String getMultiLanguageIndicator() {
        //多言語識別子を取得
        final UModel model = ModelQueries.getCurrentProjectModel();
        // With no project model there is no indicator, and an empty result means aliases are off
        // for both the resolver and AliasChangeGuard.
        if (model == null) {
            return "";
        }
        final UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(model, "jude.multi_language.indicatory");
        if (taggedValue == null) {
            return "";
        }

        return taggedValue.getValue().getBody();
    }

    /**
     * Picks the raw name by kind. Text presentations give their text, checked before the model
     * element case. A classifier presentation with no model, and any unlisted object, gives an
     * empty string.
     */
    private static String getElementName(Object o) {
        if (o instanceof ITextPresentation) {
            return ((ITextPresentation) o).getText();
        } else if (o instanceof UModelElement) {
            if (o instanceof UComment) {
                return ((UComment) o).getBody();
            } else if (o instanceof UTransition) {
                return SimpleUmlUtil.getSimpleUml((UModelElement) o).getName();
            } else if ((o instanceof UClassifier)
                    && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) o)) {
                return JomtUtilities.getAnonymousBoundClassInfo((UClassifier) o);
            } else {
                return ((UModelElement) o).getNameString();
            }
        } else if (o instanceof IClassifierPresentation) {
            IClassifierPresentation p = (IClassifierPresentation) o;
            UModelElement model = p.getModel();
            if (model != null) {
                // The cast assumes a classifier presentation's model is always a UClassifier.
                UClassifier classifier = (UClassifier) model;
                //bind classの時
                if (!classifier.getTemplateBinding().isEmpty()) {
                    if (p.isBoundClassTemplateParameterVisibility()) {
                        return getElementName(model);
                    }

                    String className = JomtUtilities.getAnonymousBoundClassInfo(classifier, p.isBoundClassTemplateParameterNameVisibility());
                    if (AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) p.getModel())) {
                        return className;
                    }
                    return getElementName(model) + ":" + className;
                }
                return getElementName(model);
            }

        }
        return "";
    }

    /**
     * A tagged value on a model element takes precedence over a presentation's extension property.
     * When both are missing the result is "" rather than null, so the indicator parser can test
     * the length without a null check.
     */
    private static String getTaggedValueOrProperty(Object o, String name) {
        if (o instanceof UModelElement) {
            UTaggedValue tv = SimpleModelElement.getTaggedValue((UModelElement) o, name);
            if (tv != null) {
                return tv.getValue().getBody();
            }
        }
        if (o instanceof IUPresentation) {
            String result = ((IUPresentation) o).getExtensionProperty(name);
            if (result != null) {
                return result;
            }
        }
        return "";
    }

    public static String getAlias1(Object o) {
        return getTaggedValueOrProperty(o, "jude.multi_language.alias1");
    }

    public static String getAlias2(Object o) {
        return getTaggedValueOrProperty(o, "jude.multi_language.alias2");
    }

    public static String getAlias3(Object o) {
        return getTaggedValueOrProperty(o, "alias3");
    }

    /**
     * Shared by the presentation and element setters, so every alias written as an extension
     * property is followed by update(null, null) on that presentation.
     */
    private static void putPresentationProperty(IUPresentation presentation, String key, String value) {
        presentation.putExtensionProperty(key, value);
        presentation.update(null, null);
    }

    /**
     * On a requirement diagram, the frame presentation and the diagram element carry the same
     * alias, and writing one copies it to the other. setElementAlias1 writes the frame through
     * putPresentationProperty, not through this method, so the two setters never call each other
     * in a loop.
     */
    public static void setPresentationAlias1(IUPresentation presentation, String value) {
        putPresentationProperty(presentation, "jude.multi_language.alias1", value);

        if (presentation instanceof IFramePresentation && presentation.getDiagram().getDiagramType().equals("Requirement Diagram")) {
            setElementAlias1(presentation.getDiagram(), value);
        }
    }

    /**
     * Same pairing as the alias1 setters, for alias2.
     */
    public static void setPresentationAlias2(IUPresentation presentation, String value) {
        putPresentationProperty(presentation, "jude.multi_language.alias2", value);

        if (presentation instanceof IFramePresentation && presentation.getDiagram().getDiagramType().equals("Requirement Diagram")) {
            setElementAlias2(presentation.getDiagram(), value);
        }
    }

    /**
     * The simple-UML wrapper is cast to SimpleModelElement to reach setAlias1. The frame of a
     * requirement diagram, if one exists, gets the same value as an extension property.
     */
    public static void setElementAlias1(UModelElement element, String value) {
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(element)).setAlias1(value);

        if (element instanceof UDiagram && ((UDiagram) element).getDiagramType().equals("Requirement Diagram")) {
            IFramePresentation presentation = SimpleDiagram.getFramePresentation((UDiagram) element);
            if (presentation != null) {
                putPresentationProperty(presentation, "jude.multi_language.alias1", value);
            }
        }
    }

    public static void setElementAlias2(UModelElement element, String value) {
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(element)).setAlias2(value);

        if (element instanceof UDiagram && ((UDiagram) element).getDiagramType().equals("Requirement Diagram")) {
            IFramePresentation presentation = SimpleDiagram.getFramePresentation((UDiagram) element);
            if (presentation != null) {
                putPresentationProperty(presentation, "jude.multi_language.alias2", value);
            }
        }
    }

    /**
     * Walks namespaces outward, prepending each one with "::", and stops at null or at the current
     * project model, which is left out. Namespaces use plain names while the element uses
     * indicator display text; for example, Order in package shop directly under the project gives
     * "shop::Order".
     */
    public static String getQualifiedName(UModelElement element) {
        UNamespace ns = element.getNamespace();
        StringBuilder sbResult = new StringBuilder();
        for (; ns != null && ns != ModelQueries.getCurrentProjectModel(); ns = ns.getNamespace()) {
            sbResult.insert(0, ns.getNameString() + "::");
        }
        sbResult.append(getDisplayText(element));
        return sbResult.toString();
    }

    /**
     * NamedElementの型式を返す。
     */
    public static String getTypeExpression(UClassifier type, String language,
            UMultiplicity multiplicity) {
        // Primitive types use TypeExpression's formatting. Other types use the display text,
        // followed by language as passed and the dimension suffix TypeExpression derives from the
        // multiplicity.
        if (type instanceof UPrimitive) {
            return TypeExpression.getExpression(type, language, multiplicity);
        } else {
            String t = resolveDisplayText(type, false) + language;
            t += TypeExpression.getDimention(multiplicity);
            return t;
        }
    }

    /**
     * Objects for which aliases are not applicable are disabled. Kinds with a group key follow
     * that setting or its default, and kinds without a key are enabled.
     */
    public static boolean isAliasGroupEnabled(Object o) {
        if (!isAliasApplicable(o)) {
            return false;
        }
        String key = getAliasGroupKey(o);
        if (key != null) {
            return AppState.settings.getBooleanOrDefault(key);
        }
        return true;
    }

    /**
     * Checks run top to bottom and the first match wins, so specific kinds must stay above the
     * general ones they overlap. Template parameters, ER entities and the domain, external entity,
     * data store, requirement and test case checks come before plain classifiers; realization and
     * use come before dependency. Unlisted kinds get null.
     */
    private static String getAliasGroupKey(Object o) {
        if (o instanceof IModelPresentation) {
            return "ui.alias.group.basic.model";
        }
        if (o instanceof ISubsystemPresentation) {
            return "ui.alias.group.basic.subsystem";
        }
        if (o instanceof IPackagePresentation) {
            return "ui.alias.group.basic.package";
        }
        if (o instanceof UParameterableElement && ((UParameterableElement) o).getOwningParameter() != null) {
            return "ui.alias.group.basic.template_parameter";
        }
        if (o instanceof UDiagram) {
            return "ui.alias.group.basic.diagram";
        }
        if (o instanceof UUseCase || o instanceof IUseCasePresentation) {
            return "ui.alias.group.basic.usecase";
        }
        if (o instanceof EREntity || o instanceof EREntityPresentation) {
            return "ui.alias.group.basic.entity";
        }
        if (o instanceof UClassifier && ERModelUtils.isDomain((UClassifier) o)) {
            return "ui.alias.group.basic.domain";
        }
        if (o instanceof UClassifier && ERModelUtils.isExternalEntity((UClassifier) o)) {
            return "ui.alias.group.basic.dfd.external_entity";
        }
        if (o instanceof UClassifier && ERModelUtils.isDataStore((UClassifier) o)) {
            return "ui.alias.group.basic.dfd.datastore";
        }
        if (o instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) o)) {
            return "ui.alias.group.basic.requirement";
        }
        if (o instanceof UClassifier && ERModelUtils.isTestCase((UClassifier) o)) {
            return "ui.alias.group.basic.test_case";
        }
        if (o instanceof UClassifier || o instanceof IClassifierPresentation) {
            return "ui.alias.group.basic.class";
        }
        // An owned ERAttribute splits by primary key; an attribute without an owner falls through
        // to the qualifier group further down.
        if (o instanceof ERAttribute && ((UAttribute) o).getOwner() != null) {
            if (((ERAttribute) o).isPrimaryKey()) {
                return "ui.alias.group.basic.primary_key";
            } else {
                return "ui.alias.group.basic.other_key";
            }
        }
        if (o instanceof UAttribute && ((UAttribute) o).getOwner() != null) {
            return "ui.alias.group.basic.attribute";
        }
        if (o instanceof UOperation) {
            return "ui.alias.group.basic.operation";
        }
        if (o instanceof UParameter) {
            return "ui.alias.group.basic.parameter";
        }
        if (o instanceof UAssociation || o instanceof IAssociationPresentation) {
            return "ui.alias.group.basic.association";
        }
        if (o instanceof UGeneralization || o instanceof IGeneralizationPresentation) {
            return "ui.alias.group.basic.generalization";
        }
        // For a usage presentation, the dependency kind is read from its model.
        if (o instanceof UUsage && ClassifierUtil.isRealizeDependency((UUsage) o)
                || o instanceof IUsagePresentation && ClassifierUtil.isRealizeDependency(((IUsagePresentation) o).getModel())) {
            return "ui.alias.group.basic.realization";
        }
        if (o instanceof UUsage && ClassifierUtil.isUseDependency((UUsage) o)
                || o instanceof IUsagePresentation && ClassifierUtil.isUseDependency(((IUsagePresentation) o).getModel())) {
            return "ui.alias.group.basic.usage";
        }
        if (o instanceof UDependency || o instanceof IDependencyPresentation) {
            return "ui.alias.group.basic.dependency";
        }
        if (o instanceof UAssociationEnd) {
            return "ui.alias.group.basic.roll";
        }
        if (o instanceof UAttribute && ((UAttribute) o).getOwner() == null) {
            return "ui.alias.group.basic.qualifier";
        }
        if (o instanceof UConstraint) {
            return "ui.alias.group.basic.constraint";
        }
        if (o instanceof UObject || o instanceof IObjectClassPresentation) {
            return "ui.alias.group.basic.object";
        }
        if (o instanceof ULink || o instanceof IObjectLinkPresentation) {
            return "ui.alias.group.basic.link";
        }
        if (o instanceof ULinkEnd) {
            return "ui.alias.group.basic.link_roll_name";
        }
        if (o instanceof UComment || o instanceof INotePresentation) {
            return "ui.alias.group.basic.note";
        }
        if (o instanceof IMMTopicPresentation) {
            return "ui.alias.group.basic.topic";
        }
        if (o instanceof UClass || o instanceof ITextPresentation) {
            return "ui.alias.group.basic.text";
        }
        if (o instanceof UExtend || o instanceof IExtendPresentation) {
            return "ui.alias.group.basic.extend";
        }
        if (o instanceof UInclude || o instanceof IIncludePresentation) {
            return "ui.alias.group.basic.include";
        }
        if (o instanceof UExtensionPoint) {
            return "ui.alias.group.basic.extension_point";
        }
        return null;
    }

    /**
     * Frames of interaction and state chart diagrams never take aliases; frames of other diagrams
     * do.
     */
    private static boolean isAliasApplicable(Object o) {
        if (o instanceof IFramePresentation) {
            UDiagram dia = ((IFramePresentation) o).getDiagram();
            if (dia instanceof UInteractionDiagram || dia instanceof UStateChartDiagram) {
                return false;
            }
        } else if ((o instanceof UDependency || o instanceof IDependencyPresentation) && isHiddenDependency(o)) {
            // "非表示な依存関係"に対してはaliasを適用しない
            return false;
        }
        return true;
    }

    /**
     * Presentations are unwrapped to their model, so a hidden dependency's line is excluded as
     * well; any model that is not a dependency yields false.
     */
    private static boolean isHiddenDependency(Object o) {
        Object modelElement = o;
        if (o instanceof IUPresentation) {
            modelElement = ((IUPresentation) o).getModel();
        }
        if (modelElement instanceof UDependency) {
            return ERModelUtils.isHideDependency((UDependency) modelElement);
        }
        return false;
    }
}
