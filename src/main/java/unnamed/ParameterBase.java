package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Hashtable;
import java.util.List;

/**
 * A type reference read from source (such as "String[][]") that is resolved to a classifier once
 * all classifiers are known.
 */
public abstract class ParameterBase {

    /** The type as written, with any array brackets. */
    protected String typeName;
    /** The classifier that the reference stands in. */
    protected UClassifier owner;

    /** Resolves the type and sets it on the element that holds the reference. */
    public abstract void resolve(Hashtable table, UPackage packages);

    /** The type name without array brackets and type arguments. */
    protected String getBaseName() {
        String name = typeName.trim();
        // '<' is looked for before '[', so "List<String[]>" gives "List" and "String[][]" gives
        // "String".
        int cut = name.indexOf('<');
        if (cut < 0) {
            cut = name.indexOf('[');
        }
        return (cut < 0 ? name : name.substring(0, cut)).trim();
    }

    /** The number of array dimensions: one for each "[]". */
    protected int getDimensions() {
        int count = 0;
        // Counts every '[' in the name, so "int[][]" gives 2; a '[' inside type arguments, as in
        // "List<int[]>", also counts.
        for (int i = typeName.indexOf('['); i >= 0; i = typeName.indexOf('[', i + 1)) {
            count++;
        }
        return count;
    }

    /**
     * Looks the base name up in table (name to classifier), then among the classifiers that the
     * owner's namespace and the package hold; null when none is found.
     */
    protected UClassifier resolveType(Hashtable table, UPackage packages) {
        String name = getBaseName();
        // The table is tried first; a value there that is not a classifier is skipped, and the
        // namespace and package are searched next.
        Object found = table == null ? null : table.get(name);
        if (found instanceof UClassifier) {
            return (UClassifier) found;
        }
        if (owner != null && owner.getNamespace() != null) {
            UClassifier c = findIn(owner.getNamespace().getOwnedElements(new UName(name)));
            if (c != null) {
                return c;
            }
        }
        return packages == null ? null : findIn(packages.getOwnedElements(new UName(name)));
    }

    /**
     * Returns the first classifier in the list; other elements with the same name are passed over.
     * A null list gives null.
     */
    private static UClassifier findIn(List elements) {
        if (elements != null) {
            for (Object o : elements) {
                if (o instanceof UClassifier) {
                    return (UClassifier) o;
                }
            }
        }
        return null;
    }
}
