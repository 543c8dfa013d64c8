/*
 * Holds a name and value set once at construction and exposed read-only; only subclasses or
 * same-package code can construct one.
 */
package unnamed;

/**
 * name と value の組
 */
public class NameValuePair {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    protected NameValuePair(String n, String v) {
        name = n;
        value = v;
    }

}
