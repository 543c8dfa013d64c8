package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiParserHolder;

/**
 * Registers project-file reading rules on the current parser (XmiParserHolder); the element
 * handlers call these from their static addRules methods while a reader sets up.
 */
public class DigesterRules {

    private static RoseXmiParser parser() {
        return XmiParserHolder.getParser();
    }

    public static void setRuleNamespaceURI(String uri) {
        parser().setRuleNamespaceURI(uri);
    }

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

    public static void addCallMethodWithFlag(String pattern, String methodName, Class paramType, boolean paramAlwaysPresent) {
        parser().addCallMethodWithFlagRule(pattern, methodName, paramType, paramAlwaysPresent);
    }
}
