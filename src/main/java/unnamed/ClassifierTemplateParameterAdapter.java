/*
 * Exposes a UML classifier template parameter through the IClassifierTemplateParameter API,
 * reading from the wrapped UClassifierTemplateParameter and writing through a
 * SimpleClassifierTemplateParameter. Getters turn the stored type or default (a UClassifier, a
 * UExpression or a TypeExpression) into API elements or name strings; a boolean flag picks
 * qualified or plain names. Every setter first calls checkValidState and checkEditable, then
 * validates its input. It then puts flag and value entries into a map and passes the map to
 * setParameters on a SimpleClassifierTemplateParameter bound to the current project's entity
 * store. A BadTransactionException from that write is rethrown as "badTransaction"; any other
 * exception is rethrown as "hasException" with its message.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassifierTemplateParameter;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ISubsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API 用  <code>UClassifierTemplateParameter</code> のアダプタクラスです。<br>
 *
 * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter
 */
public class ClassifierTemplateParameterAdapter
        extends ElementAdapter implements IClassifierTemplateParameter {

    /**
     * Holds the same object that was passed to super, kept with its concrete type so the
     * template-parameter calls need no cast.
     */
    UClassifierTemplateParameter templateParameter = null;

    /**
     * コンストラクタです。<br>
     *
     * @param param
     *            {@link UClassifierTemplateParameter} のインスタンス
     */
    public ClassifierTemplateParameterAdapter(UClassifierTemplateParameter param) {
        super(param);
        templateParameter = param;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#allowSubstitutable()
     */
    @Override
    public boolean allowSubstitutable() {
        return templateParameter.allowSubstitutable();
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#getType()
     */
    @Override
    public IClass getType() {
        UClassifier type = templateParameter.getParameterType();
        // No type, or a type that has an owning parameter, yields null, so only classifiers that
        // do not belong to a template parameter are wrapped as IClass.
        if (type == null || type.getOwningParameter() != null) {
            return null;
        }
        return (IClass) ElementPresentationMapper.getInstance().createModelElement(type);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#getDefaultValue()
     */
    @Override
    public Object getDefaultValue() {
        // Reads the default from the simple-UML view; a value of any other kind, including null,
        // falls through every branch and null is returned.
        Object defValue = ((SimpleClassifierTemplateParameter) SimpleUmlUtil
                .getSimpleUml(templateParameter)).getDefaultExpression();
        Object value = null;
        if (defValue instanceof UClassifier) {
            value = ElementPresentationMapper.getInstance().createModelElement((UClassifier) defValue);
        } else if (defValue instanceof UExpression) {
            value = ((UExpression) defValue).getBody().getBody();
        } else if (defValue instanceof TypeExpression) {
            TypeExpression type = (TypeExpression) defValue;
            // With no array dimension the classifier is returned as an API element. With a
            // dimension the result is a String: the unqualified name followed by the dimension
            // text.
            if (TypeExpression.getDimention(type.getMultiplicity()).equals("")) {
                value = ElementPresentationMapper.getInstance().createModelElement(type.getClassifier());
            } else {
                value = JomtUtilities
                        .getNameString(type.getClassifier(), false)
                        + TypeExpression
                                .getDimention(type.getMultiplicity());
            }
        }
        return value;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#getQualifiedDefaultValue()
     */
    @Override
    public Object getQualifiedDefaultValue() {
        // Unlike getDefaultValue, this always yields a String or null. A type expression gives the
        // qualified name plus the dimension text even when the dimension text is empty.
        Object defValue = ((SimpleClassifierTemplateParameter) SimpleUmlUtil
                .getSimpleUml(templateParameter)).getDefaultExpression();
        String value = null;
        if (defValue instanceof UClassifier) {
            // The qualified name is taken from the wrapped API element, not from the raw
            // classifier.
            value = JomtUtilities.getNameString(ElementPresentationMapper.getInstance()
                    .createModelElement((UClassifier) defValue),
                    true);
        } else if (defValue instanceof UExpression) {
            value = ((UExpression) defValue).getBody().getBody();
        } else if (defValue instanceof TypeExpression) {
            TypeExpression type = (TypeExpression) defValue;
            value = JomtUtilities.getNameString(type.getClassifier(), true)
                    + TypeExpression.getDimention(type.getMultiplicity());
        }
        return value;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#setType(com.fenralia.jude.api.inf.model.IClass)
     */
    @Override
    public void setType(IClass iClass) throws InvalidEditingException {
        checkValidState();
        checkEditable();
        // The subsystem test runs before checkModelType, so a subsystem gets the specific
        // "cannotSetSubsystem" error rather than "illegalModelType".
        if (iClass instanceof ISubsystem) {
            throw new InvalidEditingException(
                    "cannotSetSubsystem",
                    "Subsystem cannot be set to a template paramter.");
        }
        checkModelType(iClass);

        try {
            Map parameters = new HashMap();
            // A null argument only sets the flag to true, which clears the type. Otherwise the
            // flag is false and a TypeExpression with a null multiplicity (no array dimension) is
            // stored.
            if (iClass == null) {
                parameters.put("i56", true);
            } else {
                parameters.put("i56", false);
                // The argument must be a ClassElement for getUmlElement to be reached;
                // checkModelType has already rejected anything that is not a ClassifierImpl.
                parameters.put("t2",
                        new TypeExpression((UClassifier) ((ClassElement) iClass).getUmlElement(), null));
            }

            // Each write uses a new SimpleClassifierTemplateParameter over the current project's
            // store, so this needs an open project.
            JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
            (new SimpleClassifierTemplateParameter(doc, templateParameter))
                    .setParameters(parameters);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#setTypeExpression(java.lang.String)
     */
    @Override
    public void setTypeExpression(String typeExp)
            throws InvalidEditingException {
        applyTypeExpression(typeExp, false);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#setQualifiedTypeExpression(java.lang.String)
     */
    @Override
    public void setQualifiedTypeExpression(String typeName)
            throws InvalidEditingException {
        applyTypeExpression(typeName, true);
    }

    /**
     * Only the name part of the expression (getTypeName) is looked up, relative to this parameter.
     * The array dimension (getArrayDimension) comes from the full string and is stored with the
     * found classifier. A null expression skips the lookup and clears the type.
     */
    private void applyTypeExpression(String typeExp, boolean isQualified)
            throws InvalidEditingException {
        checkValidState();
        checkEditable();
        UClassifier classifier = null;
        if (typeExp != null) {
            if (isQualified) {
                classifier = (UClassifier) JomtUtilities
                        .getQualifiedExistedType(TypeExpression
                                .getTypeName(typeExp), templateParameter);
            } else {
                classifier = (UClassifier) JomtUtilities
                        .getExistedType(TypeExpression.getTypeName(typeExp),
                                templateParameter);
            }
            // A name that resolves to nothing aborts before any write, so the stored type is left
            // unchanged.
            if (classifier == null) {
                throw new InvalidEditingException("noTargetClassifier",
                        "Target classifier doesn't exist.");
            }
            if (classifier instanceof USubsystem) {
                throw new InvalidEditingException(
                        "cannotSetSubsystem",
                        "Subsystem cannot be set to a template paramter.");
            }
        }

        try {
            Map parameters = new HashMap();
            // The map has the same shape as in setType, but here the multiplicity carries the
            // dimension parsed from the expression.
            if (typeExp == null) {
                parameters.put("i56", true);
            } else {
                parameters.put("i56", false);
                parameters.put("t2",
                        new TypeExpression(classifier, TypeExpression
                                .getArrayDimension(typeExp)));
            }

            JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
            (new SimpleClassifierTemplateParameter(doc, templateParameter))
                    .setParameters(parameters);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#getTypeExpression()
     */
    @Override
    public String getTypeExpression() {
        return buildTypeExpression(false);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#getQualifiedTypeExpression()
     */
    @Override
    public String getQualifiedTypeExpression() {
        return buildTypeExpression(true);
    }

    /**
     * Returns the empty string, not null, when no type is set; otherwise the name plus the
     * dimension text of the stored multiplicity.
     */
    private String buildTypeExpression(boolean isQualified) {
        TypeExpression type = SimpleTemplateParameter
                .getTypeExpression(templateParameter);
        if (type == null) {
            return "";
        }
        String value = JomtUtilities.getNameString(type.getClassifier(),
                isQualified)
                + TypeExpression.getDimention(type.getMultiplicity());
        return value;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#setDefaultValue(java.lang.Object)
     */
    @Override
    public void setDefaultValue(Object value) throws InvalidEditingException {
        applyDefaultValue(value, false);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IClassifierTemplateParameter#setQualifiedDefaultValue(java.lang.Object)
     */
    @Override
    public void setQualifiedDefaultValue(Object value)
            throws InvalidEditingException {
        applyDefaultValue(value, true);
    }

    /**
     * The current type decides which defaults are accepted. With no type, any existing
     * non-subsystem classifier given as a String or IClass is accepted. A primitive type takes any
     * String. Any other type requires a classifier from its collected subtypes, and a String may
     * also name the type itself. A null value skips all checks and clears the default.
     */
    private void applyDefaultValue(Object value, boolean isQualified)
            throws InvalidEditingException {
        checkValidState();
        checkEditable();
        TypeExpression type = SimpleTemplateParameter
                .getTypeExpression(templateParameter);
        if (value != null) {
            if (type == null) {
                // A String is validated before it is resolved, so a name that does not exist fails
                // with "noTargetClassifier" instead of being stored as null.
                validateDefaultValue(value, isQualified);
                if (value instanceof String) {
                    value = resolveTypeExpression((String) value, isQualified);
                }
            } else {
                UClassifier t = type.getClassifier();
                // For a primitive parameter type the String is not looked up. It is stored
                // verbatim as an uninterpreted expression, so "10" is accepted as it stands.
                if (t instanceof JUPrimitive) {
                    if ( !(value instanceof String)) {
                        throw new InvalidEditingException(
                                "templateParamTypeError",
                                "This default value cannot be set to the template parameter.");
                    }
                    value = new UExpression(new UUninterpreted(
                            value.toString()));
                } else {
                    validateDefaultValue(value, isQualified);
                    if (value instanceof String) {
                        // Compares the dimension parsed from the type's string form with the
                        // dimension in the value string. A one-dimension type with a
                        // zero-dimension value is rejected before any lookup.
                        if (TypeExpression.getArrayDimension(type.toString()) != TypeExpression
                                .getArrayDimension((String) value)) {
                            throw new InvalidEditingException(
                                    "templateParamTypeError",
                                    "This default value cannot be set to the template parameter.");
                        }
                        value = resolveTypeExpression((String) value,
                                isQualified);
                        if (value instanceof TypeExpression) {
                            UClassifier template = (UClassifier) templateParameter
                                    .getSignatrue().getTemplate();
                            // The candidates are the subtypes collected from t; the third argument
                            // tells the collector whether t is an interface classifier. The
                            // parameters owned by the template of this parameter's signature are
                            // then removed, so a sibling parameter cannot serve as the default.
                            List subClasses = AnonymousBoundChecker
                                    .collectSubtypes(
                                    t,
                                            new ArrayList(),
                                            AnonymousBoundChecker.isInterfaceClassifier(t));
                            subClasses.removeAll(JomtUtilities
                                    .getOwnerTemplateParameters(template));
                            UClassifier valueT = ((TypeExpression) value)
                                    .getClassifier();
                            // The parameter type itself is accepted here even if it is not in the
                            // collected list.
                            if (t != valueT && !subClasses.contains(valueT)) {
                                throw new InvalidEditingException(
                                        "mustBeSubClass",
                                        "It must be a sub class of parameter type");
                            }
                        }
                    } else if (value instanceof IClass) {
                        // An IClass carries no array dimension, so it is accepted only when the
                        // parameter type has none either.
                        if ( !TypeExpression.getDimention(
                                type.getMultiplicity()).equals("")) {
                            throw new InvalidEditingException(
                                    "templateParamTypeError",
                                    "This default value cannot be set to the template parameter.");
                        }
                        UClassifier template = (UClassifier) templateParameter
                                .getSignatrue().getTemplate();
                        List subClasses = AnonymousBoundChecker
                                .collectSubtypes(
                                t, new ArrayList(),
                                        AnonymousBoundChecker.isInterfaceClassifier(t));
                        subClasses.removeAll(JomtUtilities
                                .getOwnerTemplateParameters(template));
                        // The value is unwrapped to its UClassifier before the membership test; in
                        // this branch t itself passes only if the collector placed it in the list.
                        value = ((ClassElement) value).getClassifier();
                        if ( !subClasses.contains(value)) {
                            throw new InvalidEditingException("mustBeSubClass",
                                    "It must be a sub class of parameter type");
                        }
                    }
                }
            }
        }

        try {
            Map parameters = new HashMap();
            // A null value only sets the flag, which clears the default. Otherwise the converted
            // value (UExpression, TypeExpression or the remaining object) is stored.
            if (value == null) {
                parameters.put("i55", true);
            } else {
                parameters.put("i55", false);
                parameters.put("d28", value);
            }
            JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
            (new SimpleClassifierTemplateParameter(doc, templateParameter))
                    .setParameters(parameters);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Returns null when the name does not resolve to a classifier. The lookup is scoped to this
     * parameter, as in validateDefaultValue.
     */
    private Object resolveTypeExpression(String valueExp, boolean isQualified) {
        Object obj = null;
        if (isQualified) {
            obj = JomtUtilities.getQualifiedExistedType(TypeExpression
                    .getTypeName(valueExp), templateParameter);
        } else {
            obj = JomtUtilities.getExistedType(TypeExpression
                    .getTypeName(valueExp), templateParameter);
        }
        // Any lookup result that is not a UClassifier becomes null. A classifier is paired with
        // the dimension parsed from the whole string, while the lookup used only the name part.
        if (obj instanceof UClassifier) {
            obj = new TypeExpression((UClassifier) obj, TypeExpression
                    .getArrayDimension(valueExp));
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * Checks only existence and kind: Strings must resolve to an existing non-subsystem element,
     * IClass values must not be ISubsystem, and every other kind fails with
     * "templateParamTypeError". No subtype relation is checked here.
     */
    private void validateDefaultValue(Object value, boolean isQualified)
            throws InvalidEditingException {
        if (value instanceof String) {
            Object elem = null;
            if (isQualified) {
                elem = JomtUtilities.getQualifiedExistedType(TypeExpression
                        .getTypeName((String) value), templateParameter);
            } else {
                elem = JomtUtilities.getExistedType(TypeExpression
                        .getTypeName((String) value), templateParameter);
            }
            if (elem == null) {
                throw new InvalidEditingException("noTargetClassifier",
                        "Target classifier doesn't exist.");
            }
            if (elem instanceof USubsystem) {
                throw new InvalidEditingException(
                        "cannotSetSubsystem",
                        "Subsystem cannot be set to a template paramter.");
            }
        } else if (value instanceof IClass) {
            if (value instanceof ISubsystem) {
                throw new InvalidEditingException(
                        "cannotSetSubsystem",
                        "Subsystem cannot be set to a template paramter.");
            }
        } else {
            throw new InvalidEditingException("templateParamTypeError",
                    "This default value cannot be set to the template parameter.");
        }
    }

    /**
     * Rejects any non-null element that is not a ClassifierImpl; null passes, which lets setType
     * clear the type.
     */
    private void checkModelType(IElement element)
            throws InvalidEditingException {
        if (element instanceof IElement) {
            if ( !(element instanceof ClassifierImpl)) {
                throw new InvalidEditingException("illegalModelType",
                        "Please check the model type.");
            }
        }
    }

    /**
     * A classifier template parameter always needs a name, so setName refuses the empty string.
     */
    protected boolean allowsEmptyName() {
        return false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.IElement#setName(java.lang.String)
     */
    @Override
    public void setName(String name) throws InvalidEditingException {
        // Only the exact empty string is refused; null is handed on to super.setName. A subclass
        // that returns true from allowsEmptyName lifts the check.
        if ( !allowsEmptyName() && "".equals(name)) {
            throw new InvalidEditingException("noNameError",
                    "Name of the element should be input.");
        }
        super.setName(name);
    }

}
