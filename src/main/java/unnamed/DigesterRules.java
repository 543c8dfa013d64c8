package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiParserHolder;

/**
 * Registers project-file reading rules on the current parser (XmiParserHolder); the element
 * handlers call these from their static addRules methods while a reader sets up.
 */
public class DigesterRules {

    /**
     * The parser is looked up on each call, so a rule goes to whichever parser XmiParserHolder
     * holds at that moment.
     */
    private static RoseXmiParser parser() {
        return XmiParserHolder.getParser();
    }

    /**
     * The namespace applies to the rules registered after this call.
     */
    public static void setRuleNamespaceURI(String uri) {
        parser().setRuleNamespaceURI(uri);
    }

    /**
     * Takes the class itself; the overload below takes a class name.
     */
    public static void addObjectCreate(String pattern, Class clazz) {
        parser().addObjectCreate(pattern, clazz);
    }

    public static void addObjectCreate(String pattern, String className) {
        parser().addObjectCreate(pattern, className);
    }

    /** Hands the top object to the named method of the object below it. */
    public static void addSetNext(String pattern, String methodName, String paramType) {
        parser().addSetNext(pattern, methodName, paramType);
    }

    public static void addSetProperties(String pattern, String attributeName, String propertyName) {
        parser().addSetProperties(pattern, attributeName, propertyName);
    }

    public static void addBeanPropertySetter(String pattern, String propertyName) {
        parser().addBeanPropertySetter(pattern, propertyName);
    }

    /**
     * paramAlwaysPresent is handed on as the rule's flag.
     */
    public static void addCallMethodWithFlag(String pattern, String methodName, Class paramType, boolean paramAlwaysPresent) {
        parser().addCallMethodWithFlagRule(pattern, methodName, paramType, paramAlwaysPresent);
    }
    // Reverse set-next: the top object's method takes the object below it (SetNextInvRule).
    public static void addReverseSetNext(String pattern, String methodName, String paramType) {
        parser().addSetNextRule(pattern, methodName, paramType);
    }

    /**
     * This and the following five methods are aliases of addReverseSetNext and register the same
     * rule.
     */
    public static void addInverseSetNext(String pattern, String methodName, String paramType) {
        addReverseSetNext(pattern, methodName, paramType);
    }

    public static void addSetNextInverse(String pattern, String methodName, String paramType) {
        addReverseSetNext(pattern, methodName, paramType);
    }

    public static void addSetInverse(String pattern, String methodName, String paramType) {
        addReverseSetNext(pattern, methodName, paramType);
    }

    public static void addSetParent(String pattern, String methodName, String paramType) {
        addReverseSetNext(pattern, methodName, paramType);
    }

    public static void addSetParentRule(String pattern, String methodName, String paramType) {
        addReverseSetNext(pattern, methodName, paramType);
    }

    public static void addRule(String pattern, String methodName, String paramType) {
        addReverseSetNext(pattern, methodName, paramType);
    }

    /** The object at depth 1 takes the object at depth 2 (SetNextNextInvRule). */
    public static void addChildSetNext(String pattern, String methodName, String paramType) {
        parser().addCallParamRule(pattern, methodName, paramType);
    }

    /** The object at depth 2 takes the object at depth 1 (SetNextNextRule). */
    public static void addOwnerSetNext(String pattern, String methodName, String paramType) {
        parser().addSetTopRule(pattern, methodName, paramType);
    }

    // The named XML attribute, turned into an instance of type, goes to the property's setter.
    public static void addSetAttributeProperty(String pattern, String attributeName, String propertyName, Class type) {
        parser().addCallMethodRule(pattern, attributeName, propertyName, type);
    }

    /**
     * This and the following methods up to addAttributeValueRule are aliases of
     * addSetAttributeProperty.
     */
    public static void addSetTypedProperty(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addTypedProperty(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addTypedSetProperties(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addSetPropertiesAs(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addKindAttributeRule(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addSetKindProperty(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addConvertedAttributeRule(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addConvertedProperty(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    public static void addAttributeValueRule(String pattern, String attributeName, String propertyName, Class type) {
        addSetAttributeProperty(pattern, attributeName, propertyName, type);
    }

    /** An attribute of the same name as the property. */
    public static void addSetTypedAttribute(String pattern, String propertyName, Class type) {
        // Example: the property "width" reads the attribute "width", turned into an instance of
        // type, into the width setter.
        addSetAttributeProperty(pattern, propertyName, propertyName, type);
    }

    // The element's body text, turned into an instance of type, goes to the property's setter.
    public static void addTypedBeanPropertySetter(String pattern, String propertyName, Class type) {
        parser().addBeanSetterRule(pattern, propertyName, type);
    }

    /**
     * This and the following four methods are aliases of addTypedBeanPropertySetter.
     */
    public static void addKindPropertyRule(String pattern, String propertyName, Class type) {
        addTypedBeanPropertySetter(pattern, propertyName, type);
    }

    public static void addSetValueProperty(String pattern, String propertyName, Class type) {
        addTypedBeanPropertySetter(pattern, propertyName, type);
    }

    public static void addValueRule(String pattern, String propertyName, Class type) {
        addTypedBeanPropertySetter(pattern, propertyName, type);
    }

    public static void addSetKindFromBody(String pattern, String propertyName, Class type) {
        addTypedBeanPropertySetter(pattern, propertyName, type);
    }

    public static void addConvertedBodyRule(String pattern, String propertyName, Class type) {
        addTypedBeanPropertySetter(pattern, propertyName, type);
    }

    // Values gathered in ObjectRegistry (points, colours, lists) go to the property (CallMethodWithFlagRule).
    public static void addPointRule(String pattern, String propertyName, Class type, boolean pointArray) {
        // pointArray becomes the flag of addCallMethodWithFlag; the next four methods register the
        // same rule.
        addCallMethodWithFlag(pattern, propertyName, type, pointArray);
    }

    public static void addFieldRule(String pattern, String propertyName, Class type, boolean pointArray) {
        addCallMethodWithFlag(pattern, propertyName, type, pointArray);
    }

    public static void addFieldsRule(String pattern, String propertyName, Class type, boolean pointArray) {
        addCallMethodWithFlag(pattern, propertyName, type, pointArray);
    }

    public static void addField(String pattern, String propertyName, Class type, boolean pointArray) {
        addCallMethodWithFlag(pattern, propertyName, type, pointArray);
    }

    public static void addSetFieldProperty(String pattern, String propertyName, Class type, boolean pointArray) {
        addCallMethodWithFlag(pattern, propertyName, type, pointArray);
    }
}
