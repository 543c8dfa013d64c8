/*
 * Static queries over UML classifiers: walking ancestors (bound templates, supertypes and realized
 * suppliers) and subtypes (specializations and, for interfaces, realizing clients), telling
 * anonymous bound templates from named ones, and matching classifiers against java.util type
 * names. collectAncestors and the mutual recursion of collectSubtypes and collectSubtype each use
 * the list the caller passes as both the result and the visited set. matchesUtilName combines
 * three checks: a path lookup in the current project model, reflection on the runtime java.util
 * class, and a recursive check over collectAncestors. The class has no fields, so nothing is kept
 * between calls.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnonymousBoundChecker {

    /**
     * ジェネラライゼーションと、自身がテンプレートならテンプレートの抽象度に関して、 再帰的にたどる。
     */
    public static List collectAncestors(UGeneralizableElement be, List list) {
        // A null element adds nothing, and the list comes back unchanged.
        if (be == null) {
            return list;
        }
        if (be instanceof UClassifier) {
            UClassifier classifier = (UClassifier) be;
            // Each template this classifier binds counts as an ancestor, and the template's own
            // ancestors follow; the contains check stops a template reached twice from being
            // walked again.
            for (Iterator i = classifier.getTemplateBinding().iterator(); i.hasNext();) {
                UTemplateBinding binding = (UTemplateBinding) i.next();
                UClassifier template = (UClassifier) binding.getSignature().getTemplate();
                if (!list.contains(template)) {
                    list.add(template);
                    // The element is added before the recursion, so a later visit on a cyclic path
                    // finds it in the list and stops.
                    list = collectAncestors(template, list);
                }
            }
        }
        for (Iterator i = be.getGeneralizations().iterator(); i.hasNext();) {
            UGeneralization gen = (UGeneralization) i.next();
            UGeneralizableElement superElement = gen.getSupertype();
            // A self-generalization or an already listed supertype is skipped, which keeps the
            // recursion finite on cyclic hierarchies.
            if (superElement == be || list.contains(superElement)) {
                continue;
            }
            list.add(superElement);
            list = collectAncestors(superElement, list);
        }
        for (Iterator i = be.getClientDependencys().iterator(); i.hasNext();) {
            UModelElement rel = (UModelElement) i.next();
            if (!(rel instanceof UUsage)) {
                continue;
            }
            if (!ClassifierUtil.isRealizeDependency(rel)) {
                continue;
            }
            // Only the first supplier is examined, so each such usage must have at least one
            // supplier.
            Object supplier = ((UUsage) rel).getSupplier().get(0);
            if (!(supplier instanceof UGeneralizableElement)) {
                continue;
            }
            if (supplier == be || list.contains(supplier)) {
                continue;
            }
            list.add(supplier);
            list = collectAncestors(
                       (UGeneralizableElement) supplier, list);
        }
        // This is the same list object that was passed in, grown by everything found.
        return list;
    }

    public static List getSupertypes(UClassifier c) {
        // Holds direct supertypes only, one entry per generalization in order; unlike
        // collectAncestors, nothing is deduplicated or walked further.
        List list = new ArrayList();
        for (Iterator i = c.getGeneralizations().iterator(); i.hasNext();) {
            UGeneralization gen = (UGeneralization) i.next();
            list.add(gen.getSupertype());
        }
        return list;
    }

    public static boolean hasFirstStereotype(UClassifier cls, String stereotype) {
        // Only the first stereotype counts, compared by exact, case-sensitive name; a classifier
        // with no stereotypes gives false.
        List st = cls.getStereotypes();
        if (st.size() == 0) {
            return false;
        }
        if (((UStereotype) st.get(0))
                .getNameString().equals(stereotype)) {
            return true;
        }
        return false;
    }

    public static boolean isInterfaceClassifier(UClassifier cls) {
        /*
         * 一つ目のステレオタイプがInterfaceであること
         */
        return hasFirstStereotype(cls, "interface");
    }

    public static boolean isActorClassifier(UClassifier cls) {
        return hasFirstStereotype(cls, "actor");
    }

    public static boolean isUnnamedTemplateBinding(UClassifier c) {
        // True only for a non-null classifier whose name is exactly empty and that binds at least
        // one template.
        return (c != null
                && c.getNameString().equals("")
                && c.getTemplateBinding() != null
                && !c.getTemplateBinding().isEmpty());
    }

    /**
     * An anonymous bound class has no box of its own, so it never moves with a port.
     */
    public static boolean isMovable(UClassifier c) {
        // A null classifier is not an unnamed binding, so it counts as movable.
        return !isUnnamedTemplateBinding(c);
    }

    /**
     * A template parameter bound by a plain classifier (not by a bound template) is an upper
     * bound, shown after ":".
     */
    public static boolean isUpperBound(UClassifier c) {
        // Null gives false; any classifier without template bindings, named or not, is an upper
        // bound.
        return c != null && !isBoundTemplate(c);
    }

    /**
     * テンプレートを束縛した (特殊化された) 型かどうか。名前の有無は問わない。
     */
    public static boolean isBoundTemplate(UClassifier c) {
        // A null binding collection is treated like an empty one.
        return c != null && c.getTemplateBinding() != null && !c.getTemplateBinding().isEmpty();
    }

    public static boolean isStringType(UClassifier c) {
        // A JUPrimitive also counts; any other argument must be non-null, because its full name is
        // read.
        if (c instanceof JUPrimitive
                || c.getFullNameWithoutRoot(".").equals("java.lang.String")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 被サブクラス（サブ・サブクラスも含む）リストを収集します。<br>
     * ただし、実装クラス判定時はインタフェースは除く
     * (インタフェースは、定義上被サブクラスを持った状態で実装クラスとなり得るため)
     */
    public static List collectSubtypes(UGeneralizableElement elem,
                                       List rv,
                                       boolean isForImpl) {
        // Each specialization's subtype goes through collectSubtype, which recurses back here;
        // null subtypes are skipped.
        Object[] elems = elem.getSpecializations()
                             .toArray();
        for (int i = 0; i < elems.length; i++) {
            UGeneralizableElement subtype =
                ((UGeneralization) elems[i])
                    .getSubtype();
            if (subtype == null) {
                continue;
            }
            rv = collectSubtype(elem, subtype, rv, isForImpl);
        }
        // For an interface (first stereotype interface), classes that realize it count as subtypes
        // too: the first client of each realize dependency it supplies, which must be a
        // classifier.
        if ((elem instanceof UClassifier)
                && isInterfaceClassifier((UClassifier) elem)) {
            for (Iterator it = ((UClassifier) elem)
                .getSupplierDependencys().iterator();
                 it.hasNext();) {
                UDependency rel = (UDependency) it.next();
                if (ClassifierUtil.isRealizeDependency(rel)) {
                    rv = collectSubtype(
                             elem,
                             (UClassifier) rel
                                 .getClient().get(0), rv, isForImpl);
                }
            }

        }
        return rv;
    }

    /**
     * リストへの被サブクラスの追加
     */
    public static List collectSubtype(
            UGeneralizableElement elem,
            UGeneralizableElement subtype,
            List rv,
            boolean isForImpl) {
        // The element itself and anything already in rv are skipped.
        if (subtype.equals(elem) || rv.contains(subtype)) {
            return rv;
        }
        // Interfaces are added only when isForImpl is true; subtypes that are not classifiers are
        // never added.
        if ((subtype instanceof UClassifier)
                && (!isInterfaceClassifier((UClassifier) subtype)
                    || isForImpl)) {

            rv.add(subtype);
        }
        // The recursion goes on even when the subtype was not added, so subtypes below a skipped
        // interface are still collected.
        rv = collectSubtypes(subtype, rv, isForImpl);
        return rv;
    }

    private static boolean isJavaUtilClass(Class clazz, String[] javaUtilNames) {
        // Walks the runtime class hierarchy; null, as returned above Object or for an interface's
        // superclass, ends a branch with false.
        if (clazz == null) {
            return false;
        }
        String clazzName = clazz.getName();
        for (int i = 0; i < javaUtilNames.length; i++) {
            String javaUtilName = javaUtilNames[i];
            // Each name is matched as java.util plus the simple name; e.g. for ArrayList and names
            // {"List"}, the class name itself does not match, but java.util.List is reached
            // through its supertypes.
            if (clazzName.equals("java.util." + javaUtilName)) {
                return true;
            }
        }
        if (isJavaUtilClass(clazz.getSuperclass(), javaUtilNames)) {
            return true;
        }
        Class[] ifClazzes = clazz.getInterfaces();
        for (int i = 0; i < ifClazzes.length; i++) {
            if (isJavaUtilClass(ifClazzes[i], javaUtilNames)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 型として認識している java.util 内のクラスを判定します。
     */
    public static boolean isJavaUtilType(UClassifier c, String[] javaUtilNames) {

        // Looks under the java, util package path of the current project model; see
        // matchesUtilName.
        if (matchesUtilName(
                c, new String[]{"java", "util"}, javaUtilNames)) {
            return true;
        }

        return false;
    }

    private static boolean matchesUtilName(UClassifier c,
                                           String[] prefixes,
                                           String[] javaUtilNames) {
        // Any null argument gives false.
        if (c == null || prefixes == null || javaUtilNames == null) {
            return false;
        }
        // The current project model is the root of every path built below and of the package check
        // that follows.
        UModel root = ModelQueries.getCurrentProjectModel();
        // パッケージ名フルパスが java.util のみのものを抽出
        for (int i = 0; i < javaUtilNames.length; i++) {
            String name = javaUtilNames[i];
            // Builds the root model's name followed by each prefix after "::"; with a root named
            // Model and prefixes java, util, each name is looked up under Model::java::util.
            StringBuilder sb = new StringBuilder(root.getNameString());
            for (int j = 0; j < prefixes.length; j++) {
                String prefix = prefixes[j];
                sb.append("::").append(prefix);
            }
            UClassifier libClassifier =
                ModelQueries.findClassifierByPath(sb.toString(), name);
            // The comparison is by identity: c must be the very classifier found at that path.
            if (libClassifier == c) {
                return true;
            }
        }
        // モデル直下の java.util パッケージにあるクラスはリフレクションで判定
        if (c.getNamespace() instanceof UPackage
            && c.getNamespace().getNameString().equals("util")
            && c.getNamespace().getNamespace() instanceof UPackage
            && c.getNamespace().getNamespace().getNameString().equals("java")
            && c.getNamespace().getNamespace().getNamespace() == root) {
            // This is reached only for a class in a package util that sits directly in a package
            // java directly under the root; its simple name is loaded as a runtime java.util class
            // and that class's supertypes are checked.
            try {
                Class libClass = Class.forName("java.util." + c.getNameString());
                if (isJavaUtilClass(libClass, javaUtilNames)) {
                    return true;
                }
            } catch (ClassNotFoundException ex) {
                // A name with no such runtime class ends the whole check with false and skips the
                // ancestor walk below.
                return false;
            }
        }
        // スーパータイプも再帰的に
        for (Iterator it =
                    collectAncestors(c, new ArrayList()).iterator(); it
                    .hasNext();) {
            // Each model ancestor is tested by the same three steps, so a model class that extends
            // a matching java.util class matches too.
            Object o = it.next();
            if (o instanceof UClassifier
                && matchesUtilName((UClassifier) o, prefixes, javaUtilNames)) {
                return true;
            }
        }
        return false;
    }
}
