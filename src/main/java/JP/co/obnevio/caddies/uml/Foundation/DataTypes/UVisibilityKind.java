/*
 * Wraps a visibility keyword in a serializable, cloneable object whose text is its label, with
 * four shared constants (public, protected, private and package) built through the public
 * constructor.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

public final class UVisibilityKind implements Serializable, Cloneable {
	static final long serialVersionUID = 7214656188605742422L;
    public static final UVisibilityKind PUBLIC = new UVisibilityKind(
            "public");

    public static final UVisibilityKind PROTECTED = new UVisibilityKind(
            "protected");

    public static final UVisibilityKind PRIVATE = new UVisibilityKind(
            "private");

    public static final UVisibilityKind PACKAGE = new UVisibilityKind(
            "package");

    private String label;
    public UVisibilityKind(String aLabel) {
        this.label = aLabel;
    }

    public String toString() {
        return label;
    }

    /**
     * Compares the label with the other object's toString, so PUBLIC.equals("public") is true,
     * just as it is against any UVisibilityKind built from "public".
     */
    public boolean equals(Object anObject) {
        if (anObject == null)
            return false;
        return label.equals(anObject.toString());
    }

    public Object clone() {
        UVisibilityKind clone = null;
        try {
            clone = (UVisibilityKind) super.clone();
        } catch (CloneNotSupportedException ex) {
            // Unreachable in practice, since the class implements Cloneable and Object.clone only
            // throws for classes that do not.
            throw new InternalError();
        }
        clone.label = this.label;
        return clone;
    }
}
