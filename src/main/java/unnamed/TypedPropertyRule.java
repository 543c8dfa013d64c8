package unnamed;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;

/**
 * Digester rule that sets one property of the object on top of the stack from the element's body
 * text, converted to the property's type. Subclasses build the value from other sources.
 */
public class TypedPropertyRule extends Rule {

    protected String methodName;

    protected String propertyName;

    protected Class propertyType;

    private String bodyText;

    public TypedPropertyRule(String methodName, String propertyName, Class propertyType) {
        this.methodName = methodName;
        this.propertyName = propertyName;
        this.propertyType = propertyType;
    }

    public void body(String namespace, String name, String text) throws Exception {
        // Trimmed before conversion; text of only white space becomes empty and end then skips it.
        bodyText = text == null ? null : text.trim();
    }

    public void end(String namespace, String name) throws Exception {
        // An empty body leaves the property unset.
        if (bodyText == null || bodyText.length() == 0) {
            return;
        }
        String setter = methodName;
        if (setter == null) {
            // Derived setter: propertyName "visible" gives "setVisible". propertyName must not be
            // empty here.
            setter = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
        }
        Object value = ConvertUtils.convert(bodyText, propertyType);
        // Calls the setter on the object on top of the digester stack.
        MethodUtils.invokeMethod(digester.peek(), setter, new Object[] { value },
                new Class[] { propertyType });
        // Cleared so the value cannot carry over to the next element this rule matches.
        bodyText = null;
    }
}
