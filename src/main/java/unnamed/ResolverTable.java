/*
 * Turns type names taken from Java source, given as arrays of name parts with an array dimension,
 * into UML classifiers in the entity store, and creates classes, interfaces, root packages and
 * template bindings when they are not found. Subclasses override resolve to call addType, and
 * initialize runs resolve before handing the filled table to the element's SimpleUML wrapper. A
 * name goes through resolveType: template parameters and primitives first, then generic arguments
 * are stripped. resolveNames then maps the name to its enclosing path, resolveNamespace walks or
 * builds that path, and the classifier, or a bound copy of a generic template, is found or
 * created. Throughout, a trailing "$" on a name part marks an enclosing class rather than a
 * package.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateSignature;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Results are kept in the inherited Hashtable; addType stores the resolved type expression under
 * one fixed key, so a later addType replaces the earlier result.
 */
public class ResolverTable extends Hashtable {

    private static final Logger logger = LoggerFactory.getLogger(ResolverTable.class);
    /**
     * Probes whether a dotted name is a loadable class. It is the loader of this class, so only
     * classes visible to it count.
     */
    private ClassLoader classLoader;
    /**
     * The element whose type is resolved. Its namespace chain decides enclosing-class lookups,
     * template parameters in scope and the package that receives new bound classes.
     */
    private UModelElement modelElement;
    /**
     * First rows are treated as package paths, joined with dots in matchPackage. Second rows end
     * in a type name and are matched on that last part.
     */
    protected StringArrayLists packageIndex;

    public ResolverTable(UModelElement modelElement, StringArrayLists packageIndex) {
        this.modelElement = modelElement;
        this.packageIndex = packageIndex;
        this.classLoader = getClass().getClassLoader();
    }

    /**
     * resolve has to run first so the table is filled before it is passed to setParameters.
     */
    public void initialize(JomtEntityStore store, List outerTypeStack) {
        resolve(store, outerTypeStack);
        JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil.getSimpleUml(modelElement).setParameters(this);
    }

    public UModelElement getModelElement() {
        return modelElement;
    }

    /**
     * Does nothing here; subclasses override it to fill the table.
     */
    public void resolve(JomtEntityStore store, List outerTypeStack) {
    }

    /**
     * A one-part name that JUPrimitive knows is stored directly with its dimension, so {"int"}
     * with dimension 2 becomes a two-dimensional int expression. Any other name goes through full
     * classifier resolution.
     */
    protected void addType(JomtEntityStore store, List outerTypeStack, String[] qualifiedName, int arrayDimension) {
        if (qualifiedName.length == 1) {
            UPrimitive primitive = JUPrimitive.getPrimitive(qualifiedName[0]);
            if (primitive != null) {
                put("t2", new TypeExpression(primitive, arrayDimension));

                return;
            }
        }

        UClassifier resolvedType = resolveClassifier(store, outerTypeStack, qualifiedName);

        put("t2", new TypeExpression(resolvedType, arrayDimension));
    }

    /**
     * Joins the prefix parts and the type name with dots: {"java","util"} and "List" give
     * "java.util.List". A null prefix yields the bare type name.
     */
    private String qualify(String[] qualifiedName, String typeName) {
        StringBuilder qualifiedTypeName = new StringBuilder();

        if (qualifiedName != null) {
            for (int i = 0; i < qualifiedName.length; i++) {
                qualifiedTypeName.append(qualifiedName[i]);
                qualifiedTypeName.append(".");
            }
        }

        qualifiedTypeName.append(typeName);

        return qualifiedTypeName.toString();
    }

    /**
     * Looks in the given namespace first. If nothing is there, a class of the same name that
     * directly encloses the element is reused, so a class can refer to itself by name. Otherwise a
     * new class is created and registered in EntityRegistry so later lookups by name find it.
     */
    protected UClassifier findOrCreateClass(JomtEntityStore store, UNamespace parentNamespace, String className) {
        UClassifier classifier = ModelQueries.findClassifierInNamespace(parentNamespace, className);
        if (classifier != null) {
            return classifier;
        }

        UNamespace myNamespace = modelElement.getNamespace();
        if (myNamespace instanceof UClassifier && myNamespace.getNameString().equals(className)) {
            return (UClassifier) myNamespace;
        }

        SimpleClassifier creator = new SimpleClassifier(store);
        classifier = creator.createClassifier(parentNamespace, className);

        EntityRegistry.getInstance(store).addClassifier(classifier);

        return classifier;
    }

    /**
     * Same steps as findOrCreateClass, but a missing type is created as an interface.
     */
    protected UClassifier findOrCreateInterface(JomtEntityStore store, UNamespace namespace, String interfaceName) {
        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, interfaceName);
        if (classifier != null) {
            return classifier;
        }

        UNamespace myNamespace = this.modelElement.getNamespace();
        if (myNamespace instanceof UClassifier && myNamespace.getNameString().equals(interfaceName)) {
            return (UClassifier) myNamespace;
        }

        SimpleInterface creator = new SimpleInterface(store);
        classifier = creator.createInterface(namespace, interfaceName);

        EntityRegistry.getInstance(store).addClassifier(classifier);

        return classifier;
    }

    /**
     * Returns the path that encloses the named type, usually packages plus any enclosing classes
     * marked with "$", and not the type itself; null means no match. The caller's array is changed
     * in place: generic arguments are cut from each part.
     */
    public String[] resolveNames(JomtEntityStore store, String[] qualifiedName) {
        for (int i = 0; i < qualifiedName.length; i++) {
            // A part is cut only when "<" comes before ">": "List<String>" becomes "List".
            if (qualifiedName[i].indexOf("<") > -1
                    && qualifiedName[i].indexOf("<") < qualifiedName[i].indexOf(">")) {
                qualifiedName[i] = qualifiedName[i].substring(0, qualifiedName[i].indexOf("<"));
            }
        }

        String[] qualifiedTypeName = null;
        // A single simple name is tried in turn against the second rows, the package rows,
        // enclosing classes and then java.lang.
        if (qualifiedName.length == 1) {
            String[][] secondRows = packageIndex.getSecondRows();
            if (secondRows != null) {
                qualifiedTypeName = findByLastName(secondRows, qualifiedName[0]);
                if (qualifiedTypeName != null) {
                    // The row minus its type name is the package: row {"java","util","List"} for
                    // "List" gives {"java","util"}.
                    return removeNameAt(qualifiedTypeName, qualifiedTypeName.length - 1);
                }
            }

            String[][] firstRows = packageIndex.getFirstRows();
            if (firstRows != null) {
                qualifiedTypeName = matchPackage(store, firstRows, qualifiedName, false);
                if (qualifiedTypeName != null) {
                    return qualifiedTypeName;
                }
            }

            // クラス名を外側のクラスが持つ入れ子クラスとして解決する。
            EntityRegistry entityRegistry = EntityRegistry.getInstance(store);
            // Enclosing classes are searched only if some classifier with this simple name is
            // registered. The walk goes outward through the classifiers that enclose the element,
            // checking each one's owned classifiers.
            if (entityRegistry.getSimpleNameTable().get(qualifiedName[0]) != null) {
                UNamespace parent = modelElement.getNamespace();
                while (parent instanceof UClassifier) {
                    List<?> elements = parent.getAllOwnedElements();
                    for (Object element : elements) {
                        if (element instanceof UClassifier) {
                            UClassifier classifier = (UClassifier) element;
                            if (qualifiedName[0].equals(classifier.getNameString())) {
                                return getOuterPath(classifier);
                            }
                        }
                    }

                    parent = parent.getNamespace();
                }
            }

            // Last fallback: a name loadable under java.lang, such as "String", gets the path
            // {"java","lang"}.
            try {
                classLoader.loadClass("java.lang." + qualifiedName[0]);

                return new String[]{"java", "lang"};
            } catch (ClassNotFoundException e) {
            }

            // Both earlier assignments return when they are not null, so reaching this point means
            // nothing matched, and the value is null.
            return qualifiedTypeName;
        } else {
            // The parts are matched against class-path entries as nested directories ending in a
            // ".java" file. When one matches, the whole given name is returned as is.
            File file = findInFiles(getClassPathFiles(), qualifiedName);
            if (file != null) {
                qualifiedTypeName = qualifiedName;
            } else {
                // The parts are joined with dots and the result is probed with the class loader;
                // on success the package part is returned, so {"java","util","Map"} gives
                // {"java","util"}.
                String qualifiedClassName = qualifiedName[0];
                for (int i = 1; i < qualifiedName.length; i++) {
                    qualifiedClassName += "." + qualifiedName[i];
                }

                try {
                    Class<?> loadedClass = classLoader.loadClass(qualifiedClassName);

                    if (loadedClass != null) {
                        return removeNameAt(qualifiedName, qualifiedName.length - 1);
                    }
                } catch (ClassNotFoundException e) {
                }

                String[][] firstRows = packageIndex.getFirstRows();
                if (firstRows != null) {
                    // Package rows are tried first with the inner parts joined by "$", which finds
                    // nested classes, and then with dots.
                    qualifiedTypeName = matchPackage(store, firstRows, qualifiedName, true);
                    if (qualifiedTypeName != null) {
                        return qualifiedTypeName;
                    }
                }

                if (firstRows != null) {
                    qualifiedTypeName = matchPackage(store, firstRows, qualifiedName, false);
                    if (qualifiedTypeName != null) {
                        return qualifiedTypeName;
                    }
                }

                // If the first part is the type name of a second row, the remaining parts are
                // nested in that type: row {"java","util","Map"} with {"Map","Entry"} gives
                // {"java","util","Map$"}.
                String[][] secondRows = packageIndex.getSecondRows();
                if (secondRows != null) {
                    for (int i = 0; i < secondRows.length; i++) {
                        String[] strings = secondRows[i];
                        if (strings[strings.length - 1].equals(qualifiedName[0])) {
                            qualifiedTypeName = new String[strings.length];
                            qualifiedTypeName = Arrays.copyOf(strings, qualifiedTypeName.length);
                            qualifiedTypeName[qualifiedTypeName.length - 1] += "$";
                            break;
                        }
                    }

                    if (qualifiedTypeName != null) {
                        return qualifiedTypeName;
                    }
                }

                // Recursive fallback: the name minus its last part is resolved, and that part's
                // own last name is appended. For {"a","Outer","Inner"} with {"a","Outer"}
                // resolving to {"a"}, this builds {"a","Outer"}. An upper-case start, or a nested
                // part just before it, then marks it as a class: {"a","Outer$"}.
                String[] packageName = resolveNames(store, removeNameAt(qualifiedName, qualifiedName.length - 1));
                qualifiedTypeName = appendName(packageName, qualifiedName[qualifiedName.length - 2]);
                if (Character.isUpperCase(qualifiedTypeName[qualifiedTypeName.length - 1].charAt(0))
                        || isNestedAt(qualifiedTypeName, qualifiedTypeName.length - 2)) {
                    qualifiedTypeName[qualifiedTypeName.length - 1] += "$";
                }
            }

            return qualifiedTypeName;
        }
    }

    /**
     * Out-of-range indexes, such as -1 for a one-part name, and null arrays count as not nested.
     */
    private boolean isNestedAt(String[] qualifiedTypeName, int index) {
        if (qualifiedTypeName == null || index < 0 || index >= qualifiedTypeName.length) {
            return false;
        }

        return qualifiedTypeName[index].endsWith("$");
    }

    /**
     * Builds the outermost-first path of namespaces that enclose the classifier, stopping at null
     * or the current project model. Class names get "$": Inner inside Outer inside package p gives
     * {"p","Outer$"}.
     */
    private String[] getOuterPath(UClassifier classifier) {
        List<String> outerPath = new ArrayList<String>();
        UNamespace parent = classifier.getNamespace();
        while (parent != null && parent != ModelQueries.getCurrentProjectModel()) {
            String name = parent.toString();
            if (parent instanceof UClassifier) {
                name += "$";
            }

            // Adding at the current size appends, so the list is built innermost-first and
            // reversed below.
            outerPath.add(outerPath.size(), name);
            parent = parent.getNamespace();
        }

        String[] stringPath = new String[outerPath.size()];
        for (int i = 0; i < outerPath.size(); i++) {
            stringPath[i] = outerPath.get(outerPath.size() - 1 - i);
        }

        return stringPath;
    }

    /**
     * A null prefix counts as empty, so appendName(null, "X") gives {"X"}.
     */
    private static String[] appendName(String[] qualifiedName, String name) {
        int originalLength = qualifiedName == null ? 0 : qualifiedName.length;
        String[] resultName = new String[originalLength + 1];
        for (int j = 0; j < resultName.length; j++) {
            if (j < originalLength) {
                resultName[j] = qualifiedName[j];
            } else {
                resultName[j] = name;
            }
        }

        return resultName;
    }

    /**
     * Every caller here passes the last index, so the result is the name without its last part:
     * {"java","util","List"} becomes {"java","util"}.
     */
    private static String[] removeNameAt(String[] qualifiedName, int index) {
        int nextLength = qualifiedName.length - 1;
        String[] qualifiedTypeName = new String[nextLength];
        for (int i = 0; i < qualifiedTypeName.length; i++) {
            if (i < index) {
                qualifiedTypeName[i] = qualifiedName[i];
            } else if (i != index) {
                qualifiedTypeName[i - 1] = qualifiedName[i];
            }
        }

        return qualifiedTypeName;
    }

    /**
     * For each package row, three tests are tried in order. The first compares the name's leading
     * parts with successive prefixes of the row; row {"java","util","concurrent"} against
     * {"java","util","List"} returns {"java","util"}. The second looks the whole name up in
     * EntityRegistry under that package. The third loads it with the class loader. The first row
     * that passes wins, and null is returned when none does.
     */
    private String[] matchPackage(JomtEntityStore store, String[][] packages, String[] qualifiedName, boolean containsDollarInPackageName) {
        for (int i = 0; i < packages.length; i++) {
            String[] strings = packages[i];
            String packageName = strings[0];
            for (int j = 1; j < strings.length; j++) {
                packageName += "." + strings[j];
            }

            // In "$" mode the inner parts are joined as binary nested-class names, so
            // {"Outer","Inner"} becomes "Outer$Inner".
            String dot = ".";
            if (containsDollarInPackageName) {
                dot = "$";
            }

            String packageNameToResolve = qualifiedName[0];
            for (int j = 1; j < qualifiedName.length - 1; j++) {
                packageNameToResolve += dot + qualifiedName[j];
            }

            String libraryPackageName = strings[0];
            for (int j = 1; j < strings.length && j < qualifiedName.length; j++) {
                if (libraryPackageName.equals(packageNameToResolve)) {
                    return Arrays.copyOf(strings, qualifiedName.length - 1);
                }

                libraryPackageName += "." + strings[j];
            }

            String classNameToResolve = qualifiedName[0];
            for (int j = 1; j < qualifiedName.length; j++) {
                classNameToResolve += dot + qualifiedName[j];
            }

            // In "$" mode every part but the last is added to the row as an enclosing class: row
            // {"p"} with {"Outer","Inner"} gives {"p","Outer$"}.
            if (findClassifierByName(store, packageName, classNameToResolve) != null) {
                if (!containsDollarInPackageName) {
                    return strings;
                } else {
                    String[] copy = strings;
                    for (int j = 0; j < qualifiedName.length - 1; j++) {
                        copy = appendName(copy, qualifiedName[j] + "$");
                    }

                    return copy;
                }
            }

            try {
                // A class missing from the store but loadable under this package also counts. Load
                // failures only move on to the next row.
                classLoader.loadClass(packageName + "." + classNameToResolve);

                if (!containsDollarInPackageName) {
                    return strings;
                }

                String[] copy = strings;
                for (int j = 0; j < qualifiedName.length - 1; j++) {
                    copy = appendName(copy, qualifiedName[j] + "$");
                }

                return copy;
            } catch (ClassNotFoundException e) {
            } catch (NoClassDefFoundError e) {
            }
        }

        return null;
    }

    /**
     * All "$" separators become dots before the lookup. An empty or null package leaves the class
     * name unqualified.
     */
    private UClassifier findClassifierByName(JomtEntityStore store, String packageName, String className) {
        while (className.indexOf('$') != -1) {
            className = className.replace('$', '.');
        }

        String qualifiedName = className;
        if (packageName != null && !packageName.equals("")) {
            qualifiedName = packageName + "." + className;
        }

        EntityRegistry entityRegistry = EntityRegistry.getInstance(store);
        return (UClassifier) entityRegistry.getQualifiedNameTable().get(qualifiedName);
    }

    /**
     * Returns the first row whose last part equals the name, so row order settles ties.
     */
    private static String[] findByLastName(String[][] secondRows, String lastName) {
        for (int i = 0; i < secondRows.length; i++) {
            String[] strings = secondRows[i];
            if (strings[strings.length - 1].equals(lastName)) {
                return strings;
            }
        }

        return null;
    }

    public static File[] getClassPathFiles() {
        List<File> files = new ArrayList<File>();

        String classpath = System.getProperty("java.class.path");
        // Entries are split only at semicolons; a class path that uses another separator stays a
        // single entry.
        StringTokenizer tokenizer = new StringTokenizer(classpath, ";");
        while (tokenizer.hasMoreTokens()) {
            Object token = tokenizer.nextElement();
            files.add(new File((String) token));
        }

        return files.toArray(new File[files.size()]);
    }

    /**
     * Returns the match from the first class-path entry that has one, or null.
     */
    private static File findInFiles(File[] files, String[] qualifiedName) {
        File foundFile = null;
        for (int i = 0; i < files.length; i++) {
            foundFile = findInPath(files[i], qualifiedName);
            if (foundFile != null) {
                break;
            }
        }

        return foundFile;
    }

    /**
     * Descends one directory level per name part and returns the file matched by the last part. It
     * returns null as soon as any part has no match, and also for an empty name.
     */
    private static File findInPath(File path, String[] qualifiedName) {
        File foundFile = null;

        File file = path;
        for (int i = 0; i < qualifiedName.length; i++) {
            foundFile = findChild(file, qualifiedName[i]);
            if (foundFile == null) {
                break;
            }

            file = foundFile;
        }

        return foundFile;
    }

    /**
     * Only directories are searched, so archive entries on the class path never match.
     */
    private static File findChild(File file, String name) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File foundFile = files[i];
                if (matchesFileName(foundFile, name)) {
                    return foundFile;
                }
            }
        }

        return null;
    }

    /**
     * A file matches only as "<name>.java". A directory must match the name exactly.
     */
    private static boolean matchesFileName(File file, String name) {
        String fileName = file.getName();
        if (file.isFile()) {
            if (fileName.endsWith(".java")) {
                return fileName.equals(name + "." + "java");
            } else {
                return false;
            }
        } else {
            return fileName.equals(name);
        }
    }

    /**
     * A null path means the project model. Leading "$" parts are first walked as nested
     * classifiers from the project model, and a path found in full returns its innermost class.
     * Otherwise that walk is dropped, and the first part is looked up among the root packages in
     * outerTypeStack or created.
     */
    protected UNamespace resolveNamespace(JomtEntityStore store, List outerTypeStack, String[] qualifiedName) {
        UNamespace project = ModelQueries.getProjectModel(store);
        if (qualifiedName == null) {
            return project;
        }

        UNamespace parent = project;
        for (int i = 0; i < qualifiedName.length; i++) {
            if (qualifiedName[i].endsWith("$")) {
                String nestedName = qualifiedName[i].substring(0, qualifiedName[i].length() - 1);

                boolean foundClassifier = false;
                List<?> elements = parent.getAllOwnedElements();
                Iterator<?> iterator = elements.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (element instanceof UClassifier) {
                        UClassifier classifier = (UClassifier) element;
                        if (!classifier.getNameString().equals(nestedName)) {
                            continue;
                        }

                        foundClassifier = true;
                        parent = classifier;

                        if (i == qualifiedName.length - 1) {
                            return parent;
                        }

                        break;
                    }
                }

                if (!foundClassifier) {
                    break;
                }
            } else {
                break;
            }
        }

        UNamespace namespace = null;
        // outerTypeStack must hold only UPackage roots; it acts as a cache of root packages shared
        // across calls.
        for (int i = 0; i < outerTypeStack.size(); i++) {
            UPackage currentPackage = (UPackage) outerTypeStack.get(i);
            if (currentPackage.getNameString().equals(qualifiedName[0])) {
                namespace = currentPackage;

                break;
            }
        }

        if (namespace == null) {
            // A first part marked with "$" is a class in the element's enclosing package, found or
            // created without the marker.
            if (qualifiedName[0].endsWith("$")) {
                UPackage parentPackage = getEnclosingPackage();

                String nestedName = qualifiedName[0].substring(0, qualifiedName[0].length() - 1);
                namespace = findOrCreateClass(store, parentPackage, nestedName);
            } else {

                SimplePackage packageCreator = new SimplePackage(store);
                namespace = packageCreator.createRootPackage();
                packageCreator.setName(qualifiedName[0]);

                // The new root is pushed so later names with the same first part reuse it.
                outerTypeStack.add(namespace);
            }
        }

        // Walking stops at a classifier when the next part is not marked with "$", so parts after
        // that point are not walked.
        for (int i = 1; i < qualifiedName.length; i++) {
            namespace = findOrCreateNamespace(store, namespace, qualifiedName[i]);

            if (namespace instanceof UClassifier
                    && (i + 1 < qualifiedName.length && !qualifiedName[i + 1].endsWith("$"))) {
                break;
            }
        }

        return namespace;
    }

    /**
     * Climbs from the element's namespace to the first package; returns null if there is none.
     */
    private UPackage getEnclosingPackage() {
        UNamespace ns = modelElement.getNamespace();
        while (ns != null && !(ns instanceof UPackage)) {
            ns = ns.getNamespace();
        }

        return (UPackage) ns;
    }

    public UNamespace findOrCreateNamespace(JomtEntityStore store, UNamespace currentNamespace, String ownedNamespaceName) {
        return NamespaceHelper.getOrCreateNamespace(store, currentNamespace, ownedNamespaceName);
    }

    /**
     * Resolves the name as a class unless the class loader reports it as an interface.
     */
    protected UClassifier resolveClassifier(JomtEntityStore store, List outerTypeStack, String[] qualifiedName) {
        return resolveType(store, outerTypeStack, qualifiedName, false);
    }

    /**
     * Order matters: template parameters in scope win over everything, then primitives, then
     * generic names are split into a template and its arguments before path resolution.
     */
    protected UClassifier resolveType(JomtEntityStore store, List outerTypeStack, String[] qualifiedName, boolean isInterface) {
        UClassifier resolvedClassifier;

        String classifierName = qualifiedName[qualifiedName.length - 1];

        UClassifier templateParameter = findTemplateParameter(classifierName);
        if (templateParameter != null) {
            return templateParameter;
        }

        // Bracket pairs are removed before the check, so "int[]" resolves to int. The dimension is
        // not kept here.
        UPrimitive primitive = JUPrimitive.getPrimitive(classifierName.replaceAll("\\[]", ""));
        if (primitive != null) {
            return primitive;
        }

        String templateParameterExpression = null;
        // "Map<String,List<X>>" gives the argument text "String,List<X>" and the name "Map"; the
        // stripped name is written back into the caller's array.
        if (classifierName.indexOf("<") != -1) {
            templateParameterExpression = classifierName.substring(classifierName.indexOf("<") + 1, classifierName.length() - 1);
            classifierName = classifierName.substring(0, classifierName.indexOf("<"));
            qualifiedName[qualifiedName.length - 1] = classifierName;

            // A single dotted part such as "java.util.List<String>" is split into
            // {"java","util","List"}.
            if (qualifiedName.length == 1 && classifierName.indexOf(".") != -1) {
                qualifiedName = classifierName.split("\\.");
                classifierName = qualifiedName[qualifiedName.length - 1];
            }
        }

        qualifiedName = resolveNames(store, qualifiedName);
        UNamespace parentNamespace = resolveNamespace(store, outerTypeStack, qualifiedName);

        isInterface = isInterface || isInterfaceType(qualifiedName, classifierName);

        if (templateParameterExpression != null) {
            String[] actualParameterExpressions = splitTypeArgs(templateParameterExpression);
            UClassifier template = applyTypeArgs(store, parentNamespace, classifierName, isInterface, actualParameterExpressions);
            resolvedClassifier = bindTemplate(store, outerTypeStack, isInterface, template, actualParameterExpressions);
        } else {
            if (isInterface) {
                resolvedClassifier = findOrCreateInterface(store, parentNamespace, classifierName);
            } else {
                resolvedClassifier = findOrCreateClass(store, parentNamespace, classifierName);
            }
        }

        return resolvedClassifier;
    }

    /**
     * Splits only at commas outside nested angle brackets, so "String,List<A,B>" gives
     * {"String","List<A,B>"}. Spaces are kept, and an empty string gives an empty array.
     */
    private String[] splitTypeArgs(String expression) {
        List<String> params = new ArrayList<String>();
        int depth = 0;
        int startIndex = 0;
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            // The last character is always taken into the final piece, whatever it is.
            if (i == expression.length() - 1) {
                params.add(expression.substring(startIndex));
            } else {
                if (c == ',' && depth == 0) {
                    params.add(expression.substring(startIndex, i));
                    startIndex = i + 1;
                } else if (c == '<') {
                    depth++;
                } else if (c == '>') {
                    depth--;
                }
            }
        }

        String[] parameters = params.toArray(new String[0]);
        return parameters;
    }

    /**
     * For attributes and parameters the owner's template signature is searched; any other element
     * is searched itself. Returns null when there is no signature or no parameter of that name.
     */
    private UClassifier findTemplateParameter(String parameterName) {
        UModelElement withTemplateSignature = modelElement;
        if (modelElement instanceof UAttribute) {
            withTemplateSignature = ((UAttribute) modelElement).getNamespace();
        } else if (modelElement instanceof UParameter) {
            withTemplateSignature = ((UParameter) modelElement).getNamespace();
        }

        if (withTemplateSignature instanceof UTemplateableElement) {
            UTemplateableElement templateable = (UTemplateableElement) withTemplateSignature;
            UTemplateSignature templateSignature = templateable.getOwnedTemplateSignature();
            if (templateSignature != null) {
                List<UTemplateParameter> templateParameters = templateSignature.getOwnedParameters();
                for (UTemplateParameter templateParameter : templateParameters) {
                    String templateParameterName = templateParameter.getOwnedParameteredElement().getNameString();
                    if (templateParameterName.equals(parameterName)) {
                        return (UClassifier) templateParameter.getOwnedParameteredElement();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Any failure to load the joined name counts as not an interface.
     */
    private boolean isInterfaceType(String[] qualifiedName, String classifierName) {
        Class<?> resolvedClass;
        try {
            String qualifiedClassName = qualify(qualifiedName, classifierName);

            resolvedClass = classLoader.loadClass(qualifiedClassName);

            if (resolvedClass == null) {
                return false;
            }

            return resolvedClass.isInterface();
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * An existing template keeps its parameters only if their count equals the argument count.
     * Otherwise they are cleared and recreated, so a class seen with one parameter and then used
     * with two arguments gets K and V.
     */
    private UClassifier applyTypeArgs(JomtEntityStore store, UNamespace parentNamespace, String classifierName, boolean isInterface, String[] actualParameterExpressions) {
        UClassifier template;
        if (isInterface) {
            template = findOrCreateInterface(store, parentNamespace, classifierName);
        } else {
            template = findOrCreateClass(store, parentNamespace, classifierName);
        }

        UTemplateSignature templateSignature = template.getOwnedTemplateSignature();

        if (templateSignature != null && templateSignature.getOwnedParameters().size() != actualParameterExpressions.length) {
            ((SimpleTemplateSignature) JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil.getSimpleUml(templateSignature)).removeAllOwnedTemplateParameter();
        }

        if (templateSignature == null || templateSignature.getOwnedParameters().size() != actualParameterExpressions.length) {
            SimpleClassifierTemplateParameter creator = new SimpleClassifierTemplateParameter(store);
            for (int i = 0; i < actualParameterExpressions.length; i++) {
                creator.createTemplateParameter(template, templateParamName(i, actualParameterExpressions.length));
            }
        }

        return template;
    }

    /**
     * One parameter is "E", two are "K" and "V", and other counts give "E0", "E1", and so on.
     */
    private String templateParamName(int index, int size) {
        if (size == 1) {
            return "E";
        } else if (size == 2) {
            return index == 0 ? "K" : "V";
        }

        return "E" + index;
    }

    /**
     * Reuses a bound classifier whose arguments already match. Otherwise it creates an unnamed
     * class or interface in the enclosing package, binds it to the template and adds a
     * substitution for each argument except "?". Arguments are resolved as template parameters or
     * recursively through resolveClassifier, which handles nested generics. Argument i fills
     * template parameter i, so the counts set by applyTypeArgs must agree.
     */
    private UClassifier bindTemplate(JomtEntityStore store, List outerTypeStack, boolean isInterface, UClassifier template, String[] actualParameterExpressions) {
        UClassifier resolvedClassifier = findBinding(store, template, actualParameterExpressions);

        if (resolvedClassifier == null) {
            if (isInterface) {
                SimpleInterface interfaceCreator = new SimpleInterface(store);
                resolvedClassifier = interfaceCreator.createInterface(getEnclosingPackage());
            } else {
                SimpleClassifier classifierCreator = new SimpleClassifier(store);
                resolvedClassifier = classifierCreator.createClassifier(getEnclosingPackage());
            }

            SimpleTemplateBinding bindingCreator = new SimpleTemplateBinding(store);
            UTemplateBinding binding = bindingCreator.createTemplateBinding(resolvedClassifier, template);

            UTemplateSignature templateSignature = template.getOwnedTemplateSignature();
            for (int i = 0; i < actualParameterExpressions.length; i++) {
                if (!actualParameterExpressions[i].equals("?")) {
                    UTemplateParameter templateParameter = (UTemplateParameter) templateSignature.getOwnedParameters().get(i);

                    String parameterName = TypeExpression.getTypeName(actualParameterExpressions[i]);
                    int arrayDimension = TypeExpression.getArrayDimension(actualParameterExpressions[i]);

                    UClassifier actualType = findTemplateParameter(parameterName);
                    if (actualType == null) {
                        actualType = resolveClassifier(store, outerTypeStack, splitQualifiedName(parameterName));
                    }

                    SimpleTemplateParameterSubstition substCreator = new SimpleTemplateParameterSubstition(store);
                    substCreator.createTemplateParameterSubstition(binding, templateParameter, new TypeExpression(actualType, arrayDimension));
                }
            }

            EntityRegistry.getInstance(store).addClassifier(resolvedClassifier);

            NamespaceHelper.addAnonymousBoundClass(resolvedClassifier);

        }

        return resolvedClassifier;
    }

    /**
     * Generic expressions stay whole so resolveType can split them itself:
     * "java.util.List<String>" stays one part, while "java.util.List" gives three.
     */
    private String[] splitQualifiedName(String expression) {
        if (expression.contains("<") && expression.contains(">")) {
            return new String[]{expression};
        }

        return expression.split("\\.");
    }

    /**
     * Returns the first existing binding of this template whose actual arguments match, or null.
     */
    private UClassifier findBinding(JomtEntityStore store, UClassifier template, String[] parameters) {
        UTemplateSignature templateSignature = template.getOwnedTemplateSignature();

        List<UTemplateBinding> templateBindings = templateSignature.getTemplateBindings();

        for (UTemplateBinding binding : templateBindings) {
            if (matchesBinding(store, binding, parameters)) {
                return (UClassifier) binding.getBoundElement();
            }
        }

        return null;
    }

    /**
     * Compares arguments by position. A missing actual matches only "?". A type expression must
     * have the same array dimension as the argument and is then compared through its classifier.
     * Names match as a simple name, as an anonymous bound name, or as a qualified name built
     * outward: actual List in java.util against "java.util.List" tries "util.List" and then
     * matches "java.util.List". Finally the enclosing paths must agree, with null and an empty
     * path counted as equal.
     */
    private boolean matchesBinding(JomtEntityStore store, UTemplateBinding binding, String[] parameters) {
        SimpleTemplateBinding bindingUtil = (SimpleTemplateBinding) JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil.getSimpleUml(binding);

        List actualList = bindingUtil.getActualList();
        if (actualList.size() != parameters.length) {
            return false;
        }

        for (int i = 0; i < parameters.length; i++) {
            Object actual = actualList.get(i);
            if (actual == null) {
                if (!parameters[i].equals("?")) {
                    return false;
                } else {
                    continue;
                }
            }

            UClassifier classifier;
            String simpleName = parameters[i];

            if (actual instanceof TypeExpression) {
                TypeExpression parameterExpression = (TypeExpression) actual;

                int actualArrayDimension = TypeExpression.getArrayDimension(actual.toString());
                int parameterArrayDimension = TypeExpression.getArrayDimension(simpleName);
                if (actualArrayDimension != parameterArrayDimension) {
                    return false;
                }

                actual = parameterExpression.getClassifier();
                simpleName = TypeExpression.getTypeName(simpleName);
            }

            if (!((UModelElement) actual).getNameString().equals(simpleName)) {
                boolean matchesQualifiedName = false;
                if (actual instanceof UClassifier) {
                    classifier = (UClassifier) actual;
                    String qualifiedClassName = JomtUtilities.getAnonymousBoundClassName(classifier).toString();
                    if (!qualifiedClassName.equals(simpleName)) {
                        // For an unnamed bound classifier the qualified name is built from its
                        // template's namespaces.
                        if (AnonymousBoundChecker.isUnnamedTemplateBinding(classifier)) {
                            UTemplateBinding templateBinding = (UTemplateBinding) classifier.getTemplateBinding().get(0);
                            classifier = (UClassifier) templateBinding.getSignature().getTemplate();
                        }

                        UModel model = ModelQueries.getProjectModel(store);

                        UNamespace namespace = classifier.getNamespace();
                        while (namespace != null && namespace != model) {
                            qualifiedClassName = namespace.getNameString() + "." + qualifiedClassName;
                            if (qualifiedClassName.equals(simpleName)) {
                                matchesQualifiedName = true;
                                break;
                            }

                            namespace = namespace.getNamespace();
                        }
                    } else {
                        matchesQualifiedName = true;
                    }
                }

                if (!matchesQualifiedName) {
                    return false;
                }
            }

            // If the argument names a template parameter in scope, the actual must be that same
            // parameter.
            classifier = findTemplateParameter(simpleName);
            if (classifier != actual) {
                if (classifier != null) {
                    return false;
                }

                if (actual instanceof UClassifier) {
                    String[] actualOuterNames = resolveNames(store, splitQualifiedName(simpleName));
                    String[] templateOuterNames = getOuterPath((UClassifier) actual);
                    if ((actualOuterNames != null || templateOuterNames == null || templateOuterNames.length != 0)
                            && (templateOuterNames != null || actualOuterNames == null || actualOuterNames.length != 0)
                            && !Arrays.equals(actualOuterNames, templateOuterNames)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
