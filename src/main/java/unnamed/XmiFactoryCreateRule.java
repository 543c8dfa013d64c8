package unnamed;

import org.apache.commons.digester.Rule;

/**
 * Reads one XMI.field element: while the element is open, its text (trimmed) stands on the
 * digester stack, so the enclosing rules can collect the field values in order. The value is a
 * String, or, when a class name is given, an object of that class built from the text through
 * its String constructor. The text is also added to ObjectRegistry, where CallMethodWithFlagRule
 * collects the fields of a location, a size or a colour.
 */
public class XmiFactoryCreateRule extends Rule {
    private final String className;

    public XmiFactoryCreateRule(String className) {
        this.className = className;
    }

    @Override
    public void begin(String namespace, String name, org.xml.sax.Attributes attributes) throws Exception {
        // An empty placeholder holds the stack slot from begin, so the begin and end stack depths
        // match.
        digester.push("");
    }

    @Override
    public void body(String namespace, String name, String text) throws Exception {
        String value = text == null ? "" : text.trim();
        // Recorded before any class conversion, so ObjectRegistry gets the trimmed text even if
        // construction fails.
        ObjectRegistry.add(value);
        // Replaces the placeholder; the value stays on the stack until end pops it.
        digester.pop();
        if (className == null) {
            digester.push(value);
        } else {
            Class clazz = digester.getClassLoader().loadClass(className);
            // The class needs a public String constructor, or the parse fails; Integer with text
            // "12" gives 12.
            digester.push(clazz.getConstructor(String.class).newInstance(value));
        }
    }

    @Override
    public void end(String namespace, String name) throws Exception {
        digester.pop();
    }
}
