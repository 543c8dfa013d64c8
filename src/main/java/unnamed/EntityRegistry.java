package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-store name tables of the classifiers, used by ResolverTable to resolve type names. Built from
 * the store's classifiers on first use; classifiers created later are added with addClassifier.
 */
public class EntityRegistry {
    /**
     * Keyed weakly, so this map alone does not keep a store reachable.
     */
    private static final Map<JomtEntityStore, EntityRegistry> registries =
        new WeakHashMap<JomtEntityStore, EntityRegistry>();

    /** Simple name to the last classifier registered under it. */
    private final Map simpleNameTable = new HashMap();
    /** Dotted qualified name (package.Class) to classifier. */
    private final Map qualifiedNameTable = new HashMap();

    /**
     * Synchronized, so concurrent first lookups for one store build and keep a single table.
     */
    public static synchronized EntityRegistry getInstance(JomtEntityStore store) {
        EntityRegistry registry = registries.get(store);
        if (registry == null) {
            registry = new EntityRegistry();
            for (Iterator i = store.getClassifiers().iterator(); i.hasNext();) {
                registry.addClassifier((UClassifier) i.next());
            }
            registries.put(store, registry);
        }
        return registry;
    }

    public void addClassifier(UClassifier classifier) {
        String name = classifier.getNameString();
        // A later classifier with the same simple name replaces the earlier one here.
        simpleNameTable.put(name, classifier);
        // The root model is left out, so a class in a top-level package is "pkg.Name".
        for (UNamespace n = classifier.getNamespace(); n != null && n.getNamespace() != null;
                n = n.getNamespace()) {
            // Prefixes outward: class Order in package shop.sub gives sub.Order, then
            // shop.sub.Order.
            name = n.getNameString() + "." + name;
        }
        // A classifier placed directly in the root model is stored under its simple name alone.
        qualifiedNameTable.put(name, classifier);
    }

    /**
     * Gives the live tables, so callers see classifiers added later.
     */
    public Map getSimpleNameTable() {
        return simpleNameTable;
    }

    public Map getQualifiedNameTable() {
        return qualifiedNameTable;
    }
}
