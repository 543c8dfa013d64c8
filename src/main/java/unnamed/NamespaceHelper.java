package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamespaceHelper implements JavaParserConstants {

    private static Set createdAnonymousClasses = new HashSet();

    /**
     * This returns the live set, not a copy. Its contents are emptied by clear and by init.
     */
    public static Set getCreatedAnonymousClasses() {
        return createdAnonymousClasses;
    }

    static StringArrayLists classContext = null;

    static List classifierQueue = new Vector();

    static List nodes = new Vector();

    private static DefinitionHolder definitionHolder;

    static JavaCharStream inputStream;

    static JomtEntityStore entityStore;

    static ValueBuffer currentValueBuffer = new ValueBuffer();

    static String currentName = "";

    static NamespaceHelper instance;



    public static void addAnonymousBoundClass(UClassifier binder) {
        log.trace("addCreatedAnonymousBoundClass({}) - start", (Object)binder);

        // A class added twice is kept once.
        createdAnonymousClasses.add(binder);
        log.trace("addCreatedAnonymousBoundClass() - end");
    }

    // Logger for this class
    private static final Logger log = LoggerFactory
            .getLogger(NamespaceHelper.class);

    public static void parseFile(String fileName)
            throws ParseException {

        if (log.isDebugEnabled()) {
            String str = System.getProperty("file.encoding");
            log.debug("file.encoding={}", str);
        }
        InputStreamReader isr = null;
        try {
            currentName = JP.co.obnevio.caddies.jomt.jsystem.config.SystemProperties.getString(
                    "file.import_java_char_set.selected");
            // The charset name goes into the static field on JavaCharStream before the stream is
            // built, so both the constructor and reInit below already see the value chosen for
            // this file.
            JavaCharStream.emptyString=currentName;
            FileInputStream fis = new FileInputStream(fileName);
            if (currentName != null) {
                if (currentName.equals(
                        "<Default>")) {
                    isr = new InputStreamReader(fis);
                } else {
                    isr = new InputStreamReader(fis, currentName);
                }
            }
            log.trace("Java Parser Version 1.1:  File {} charSet {}", fileName, currentName);
            log.debug("parser: encoding = {}", isr.getEncoding());
            // One parser object is built on the first call and then reused through reInit for
            // every later file. Everything else here lives in static fields and carries over
            // between files, so init or clear must reset it.
            if (instance == null) {
                instance = new NamespaceHelper(isr);
            } else {
                reInit(isr);
            }

        } catch (UnsupportedEncodingException e) {
            log.error("parse(String)", e);
            throw new ParseException();
        } catch (FileNotFoundException e) {
            log.error("parse(String)", e);
            log.trace("Java Parser Version 1.1:  File {} not found.", fileName);
            return;
        }

        try {
            // Each file gets a new context before parsing. Every AttributeWriter queued while
            // parsing it captures this instance.
            classContext = new StringArrayLists();
            parseCompilationUnit();
            log.trace("Java Parser Version 1.1:  Java program parsed successfully.");
        } catch (ParseException e) {
            log.error("error has occurred.", e);
            throw e;
        }
        log.trace("parse() - end");
    }


    public static int getResolveReferenceModelSize() {
        log.trace("getResolveReferenceModelSize() - start");
        int size = classifierQueue.size();
        log.trace("getResolveReferenceModelSize() - end - return value={}", size);
        return size;
    }


    /**
     * The index runs from 0 to getResolveReferenceModelSize() - 1. A table is skipped when its
     * element is null or is no longer in the entity store, for example after it was removed once
     * queued.
     */
    public static void resolveReference(int i) {
        log.trace("resolveReference({}) - start", i);

        ResolverTable table = (ResolverTable) classifierQueue.get(i);
        if (table.getModelElement() == null
                || !entityStore.contains(table.getModelElement())) {
            log.trace("resolveReference() - end");
            return;
        }
        table.initialize(entityStore, nodes);
        log.trace("resolveReference() - end");
    }

    public static UModelElement getModel(int i) {
        log.trace("getModel({}) - start", i);


        ResolverTable retValue = (ResolverTable) classifierQueue.get(i);
        UModelElement result = retValue.getModelElement();
        log.trace("getModel() - end - return value={}", result);
        return result;
    }

    /**
     * Token 1 is the first token after the current one, which getToken2(0) returns. Each of these
     * lookaheads skips its own set of modifier kinds. Here kind 58 is not skipped, while the
     * nested variants skip it.
     */
    static boolean isClassDeclaration() {
        log.trace("isClassDeclaration() - start");
        int index = 1;
        Token2 token = getToken2(index);

        // skip modifiers and annotations up to the class keyword
        while (true) {
        switch (token.kind) {
        case 19:
        case 36:
        case 53:
        case 54:
        case 55:
        case 71:
            ++index;
            token = getToken2(index);
            break;

            case 94:
                index = skipAnnotation3(index);
                token = getToken2(index);
                break;

            case 26:
                log.trace("isClassDeclaration() - end - return value={}", true);
                return true;

            default:
                log.trace("isClassDeclaration() - end - return value={}", false);
                return false;
        }
        }
    }


    /**
     * Only kinds 55 and 71 and annotations are skipped before the kind-33 token is required.
     */
    static boolean isEnumDeclaration() {
        log.trace("isEnumDeclaration() - start");
        int index = 1;
        Token2 token = getToken2(index);

        // skip modifiers and annotations up to the enum keyword
        while (true) {
        switch (token.kind) {
        case 94:
            index = skipAnnotation3(index);
            token = getToken2(index);
            continue;

        case 55:
        case 71:
            ++index;
            token = getToken2(index);
            continue;

        case 33:
            log.trace("isEnumDeclaration() - end - return value={}", true);
            return true;

        default:
            log.trace("isEnumDeclaration() -  end - return value={}", false);
            return false;
        }
        }
    }


    /**
     * Clearing runs first, so packages already in the store are the only starting nodes. The
     * entity store is also handed to SimpleUmlUtil, so elements created during parsing use the
     * same store.
     */
    public static void init(JomtEntityStore entityStore) {
        log.trace("init({}) - start", entityStore);
        clear();
        NamespaceHelper.entityStore = entityStore;
        SimpleUmlUtil.setEntityStore(NamespaceHelper.entityStore);

        nodes.addAll(JP.co.obnevio.caddies.jomt.jmodel.ModelQueries.getPackages(NamespaceHelper.entityStore));
        log.trace("init() - end");
    }

    /**
     * This leaves entityStore, the parser instance and the flag fields untouched. Those are reset
     * by init, parseFile and the clear methods for each member.
     */
    public static void clear() {
        log.trace("clear() - start");
        nodes.clear();
        classifierQueue.clear();
        createdAnonymousClasses.clear();
        log.trace("clear() - end");
    }

    static UVisibilityKind visibility = null;

    /**
     * Token kinds other than 53, 54 and 55 leave the previous visibility in place. The field stays
     * null until clearVisibility runs.
     */
    static void setVisibility() {
        log.trace("setVisibility() - start");
        Token2 token = getToken2(0);
        switch (token.kind) {
        case 53:
            visibility = UVisibilityKind.PRIVATE;
            break;

        case 54:
            visibility = UVisibilityKind.PROTECTED;
            break;

        case 55:
            visibility = UVisibilityKind.PUBLIC;
            break;
        }
        log.trace("setVisibility() - end");
    }

    static void clearVisibility() {
        log.trace("clearVisibility() - start");
        visibility = UVisibilityKind.PACKAGE;
        log.trace("clearVisibility() - end");
    }

    static boolean abstractFlag;
    static boolean leafFlag;
    static boolean finalFlag;
    static boolean annotationContext;
    static boolean strictfpFlag;
    static boolean fieldContext;
    static boolean isTransient;
    static boolean constructorContext;
    static String annotationText = "";

    static void clearAttributeStatus() {
        log.trace("clearAttributeStatus() - start");
        abstractFlag = false;
        leafFlag = false;
        finalFlag = false;
        annotationContext = false;
        strictfpFlag = false;
        fieldContext = false;
        isTransient = false;
        constructorContext = false;

        // The annotation text survives the first call only, and every later call resets it. Text
        // collected before the first clear is therefore kept for the first member.
        if (annotationInitialized) {
            annotationText = "";
        } else {

            annotationInitialized = true;
        }
        log.trace("clearAttributeStatus() - end");
    }

    static boolean annotationInitialized;

    static void setAttributeStatus() {
        log.trace("setAttributeStatus() - start");
        Token2 token = getToken2(0);
        switch (token.kind) {
        case 19:
            abstractFlag = true;
            break;

        case 36:
            leafFlag = true;
            break;

        case 49:
            annotationContext = true;
            break;

        case 58:
            finalFlag = true;
            break;

        case 61:
            fieldContext = true;
            break;

        case 65:
            isTransient = true;
            break;

        case 69:
            constructorContext = true;
            break;

        case 71:
            strictfpFlag = true;
            break;
        }
        log.trace("setAttributeStatus() - end");
    }

    /**
     * This is true when the next token is kind 86, or kind 58 followed by kind 86.
     */
    static boolean isInitializer() {
        log.trace("isInitializer() - start");
        Token2 token = getToken2(1);
        if (token.kind == 86) {
            return true;
        }
        if (token.kind == 58 && getToken2(2).kind == 86) {
            return true;
        }
        log.trace("isInitializer() - end - return value={}", false);
        return false;
    }

    static boolean isNestedClassDeclaration() {
        log.trace("isNestedClassDeclaration() - start");
        int index = 1;
        Token2 token = getToken2(index);

        // skip modifiers and annotations up to the class keyword
        while (true) {
        switch (token.kind) {
        case 19:
        case 36:
        case 53:
        case 54:
        case 55:
        case 58:
        case 71:
            ++index;
            token = getToken2(index);
            break;

        case 94:
            index = skipAnnotation3(index);
            token = getToken2(index);
            continue;

        case 26:
            log.trace("isNestedClassDeclaration() - end - return value={}", true);
            return true;

        default:
            log.trace("isNestedClassDeclaration() - end - return value={}", false);
            return false;
        }
        }
    }

    /**
     * This one skips kind 58 but not kind 36, unlike the nested class and interface checks.
     */
    static boolean isNestedEnumDeclaration() {
        log.trace("isNestedEnumDeclaration() - start");
        int index = 1;
        Token2 token = getToken2(index);

        // skip modifiers and annotations up to the enum keyword
        while (true) {
        switch (token.kind) {
        case 19:
        case 53:
        case 54:
        case 55:
        case 58:
        case 71:
            ++index;
            token = getToken2(index);
            continue;

        case 94:
            index = skipAnnotation3(index);
            token = getToken2(index);
            break;

        case 33:
            log.trace("isNestedEnumDeclaration() - end - return value={}", true);
            return true;

        default:
            log.trace("isNestedEnumDeclaration() - end - return value={}", false);
            return false;
        }
        }
    }

    static boolean isNestedInterfaceDeclaration() {
        log.trace("isNestedInterfaceDeclaration() - start");
        int index = 1;
        Token2 token = getToken2(index);

        // skip modifiers and annotations up to the interface keyword
        while (true) {
        switch (token.kind) {
        case 19:
        case 36:
        case 53:
        case 54:
        case 55:
        case 58:
        case 71:
            ++index;
            token = getToken2(index);
            break;

        case 94:
            index = skipAnnotation3(index);
            token = getToken2(index);
            break;

        case 47:
            log.trace("isNestedInterfaceDeclaration() - end - return value={}", true);
            return true;

        default:
            log.trace("isNestedInterfaceDeclaration() - end - return value={}", false);
            return false;
        }
        }
    }

    /**
     * This lookahead skips kinds 53 to 55, annotations, and a kind-97 list. The kind-97 list is
     * skipped by skipGenerics2, which shares the stack. The rest must be kind 81 followed by kind
     * 84, or a chain of 92 and 81 ending in 84. Example: 81 92 81 84 returns true.
     */
    static boolean isConstructorDeclaration() {
        log.trace("isConstructorDeclaration() - start");
        int i = 1;
        Token2 token = getToken2(1);
        Stack stack = new Stack();

        while (true) {
        switch (token.kind) {
        case 53:
        case 54:
        case 55:
            i++;
            break;

        case 94:
            i = skipAnnotation3(i);
            break;

        case 97:
            i = skipGenerics2(i, stack);
            break;

        default:
            if (getToken2(i++).kind != 81) {
                log.trace("isConstructorDeclaration() - end - return value={}", false);
                return false;
            }

            // a possibly qualified name followed by an opening parenthesis
            do {
                Token2 next = getToken2(i++);
                if (next.kind == 84) {
                    log.trace("isConstructorDeclaration() - end - return value={}", true);
                    return true;
                }
                if (next.kind != 92) {
                    log.trace("isConstructorDeclaration() - end - return value={}", false);
                    return false;
                }
            } while (getToken2(i++).kind == 81);
            log.trace("isConstructorDeclaration() - end - return value={}", false);
            return false;
        }
        token = getToken2(i);
        }
    }


    /**
     * On entry, index points at a kind-94 token. Adding 2 steps over it and the name after it.
     * Example: from index 1 the next token looked at is token 3. A kind-92 tail is skipped by
     * skipDotAt and a kind-84 argument list by skipParenAt. The result is the index of the first
     * token after the annotation.
     */
    private static int skipAnnotation3(int index) {
        log.trace("skipAnnotation({}) - start", index);
        index += 2;
        Token2 token = getToken2(index);
        if (token.kind == 92) {
            index = skipDotAt(index + 1);
            token = getToken2(index);
        }
        if (token.kind == 84) {
            index = skipParenAt(index + 1);
        }
        log.trace("skipAnnotation() - end - return value={}", index);
        return index;
    }

    /**
     * This scans forward until kind 84 (true) or kind 0, 90 or 95 (false). Annotations are skipped
     * whole, so a kind-84 argument list inside one is not mistaken for a parameter list.
     */
    static boolean isMethodDeclaration() {
        log.trace("isMethodDeclaration() - start");
        int index = 1;
        Token2 token = getToken2(index);

        while (true) {
        switch (token.kind) {
        case 0:
        case 90:
        case 95:
            log.trace("isMethodDeclaration() - end - return value={}", false);
            return false;

        case 94:
            index = skipAnnotation3(index);
            token = getToken2(index);
            continue;

        case 84:
            log.trace("isMethodDeclaration() - end - return value={}", true);
            return true;

        default:
            token = getToken2(++index);
            continue;
        }
        }
    }

    /**
     * This needs kind 84 next and one of eight kinds after it. It only inspects tokens 1 and 2.
     */
    static boolean isPrimitiveTypeCast() {
        log.trace("isPrimitiveTypeCast() - start");
        Token2 token1 = getToken2(1);
        if (token1.kind != 84) {
            return false;
        }
        Token2 token2 = getToken2(2);
        switch (token2.kind) {
        case 20:
        case 22:
        case 25:
        case 31:
        case 38:
        case 46:
        case 48:
        case 57:
            return true;
        }
        log.trace("isPrimitiveTypeCast() - end - return value={}", false);
        return false;
    }

    static boolean isTypeCast() {
        log.trace("isTypeCast() - start");
        if (isPrimitiveTypeCast()) {
            log.trace("isTypeCast() - end - return value={}", true);
            return true;
        }
        Token2 token1 = getToken2(1);
        if (token1.kind != 84) {
            log.trace("isTypeCast() - end - return value={}", false);
            return false;
        }
        int i = 2;
        Token2 token2 = getToken2(i++);
        if (token2.kind != 81)  {
            log.trace("isTypeCast() - end - return value={}", false);
            return false;
        }

        while (true) {
            token2 = getToken2(i++);
            if (token2.kind != 92) {
                if (token2.kind == 97) {
                    // skip a type argument list, keeping track of nesting
                    Token2 previousToken = token2;
                    Stack stack = new Stack();
                    stack.push(previousToken);

                    // Each kind-97 token pushes one level. Kind 96 pops one level, 119 pops two
                    // and 120 pops three, counting the pop after the switch. Example: a single 97
                    // followed by 96 empties the stack, and the token after the closing one
                    // becomes the token tested below.
                    while (true)  {
                        token2 = getToken2(i++);
                        switch (token2.kind) {
                        case 96:
                            break;

                        case 97:
                            stack.push(token2);
                            continue;

                        case 120:
                            stack.pop();
                            // falls through

                        case 119:
                            stack.pop();
                            break;

                        default:
                            continue;
                        }

                        stack.pop();
                        if (stack.isEmpty()) {
                            token2 = getToken2(i++);
                            break;
                        }
                    }
                }

                // After the type name, a kind-85 token counts as a cast only when the token after
                // it has one of the kinds listed. A kind-88 token counts only when it is directly
                // followed by kind 89.
                if (token2.kind == 85) {
                    Token2 token3 = getToken2(i);
                    switch (token3.kind) {
                    case 35:
                    case 50:
                    case 51:
                    case 59:
                    case 62:
                    case 66:
                    case 72:
                    case 76:
                    case 77:
                    case 79:
                    case 80:
                    case 81:
                    case 84:
                    case 98:
                    case 99:
                        log.trace("isTypeCast() - end - return value={}", true);
                        return true;
                    }

                    log.trace("isTypeCast() - end - return value={}", false);
                    return false;
                }

                if (token2.kind == 88)  {
                    token2 = getToken2(i);
                    if (token2.kind != 89)  {
                        log.trace("isTypeCast() - end - return value={}", false);
                        return false;
                    }
                    log.trace("isTypeCast() - end - return value={}", true);
                    return true;
                }

                log.trace("isTypeCast() - end - return value={}", false);
                return false;
            }

            token2 = getToken2(i++);
            if (token2.kind != 81)  {
                log.trace("isTypeCast() - end - return value={}", false);
                return false;
            }
        }
    }

    /**
     * This returns true at once when the first token is not kind 81. Otherwise it accepts pairs of
     * 88 and 89 after each name, and names joined by kind 92, until a kind-26 token is reached.
     */
    static boolean isClassSelector() {
        log.trace("isClassSelector() - start");
        int i = 1;
        Token2 token = getToken2(i++);
        if (token.kind != 81)  {
            log.trace("isClassSelector() - end - return value={}", true);
            return true;
        }

        for (token = getToken2(i++); token.kind == 88; token = getToken2(i++)) {
            token = getToken2(i++);
            if (token.kind != 89) {
                log.trace("isClassSelector() - end - return value={}", false);
                return false;
            }

        }

        if (token.kind != 92)  {
            log.trace("isClassSelector() - end - return value={}", false);
            return false;
        }

        for (;;) {
            token = getToken2(i++);
            if (token.kind == 26)  {
                log.trace("isClassSelector() - end - return value={}", true);
                return true;
            }

            if (token.kind != 81)  {
                log.trace("isClassSelector() - end - return value={}", false);
                return false;
            }

            do  {
                token = getToken2(i++);
                if (token.kind != 88) {
                    break;
                }

                token = getToken2(i++);
                if (token.kind != 89) {
                    log.trace("isClassSelector() - end - return value={}", false);
                    return false;
                }
            } while (true);

            if (token.kind != 92)  {
                log.trace("isClassSelector() - end - return value={}", false);
                return false;
            }
        }
    }

    /**
     * Kinds 84 and 88 qualify on their own. Kind 92 qualifies only when followed by kind 50, 62 or
     * 81.
     */
    static boolean isPrimarySuffix() {
        log.trace("isPrimarySuffix() - start");
        Token2 token = getToken2(1);
        if (token.kind == 84 || token.kind == 88) {
            return true;
        }
        if (token.kind != 92)  {
            log.trace("isPrimarySuffix() - end - return value={}", false);
            return false;
        }

        Token2 token2 = getToken2(2);
        switch (token2.kind) {
        case 50:
        case 62:
        case 81:
            log.trace("isPrimarySuffix() - end - return value={}", true);
            return true;
        }
        log.trace("isPrimarySuffix() - end - return value={}", false);
        return false;
    }

    /**
     * A null array means the project model itself. Otherwise the array must hold at least one
     * name. The first name is matched against the root packages in nodes, and the rest are matched
     * level by level below it.
     */
    static UPackage getOrCreatePackage( String[] names) {
        log.trace("getOrCreatePackage({}) - start", names);
        if (names == null) {
            UModel node = JP.co.obnevio.caddies.jomt.jmodel.ModelQueries.getProjectModel(entityStore);
            log.trace("getOrCreatePackage() - end - return value={}", node);
            return node;
        }

        UPackage rootNode = null;
        for (int i = 0; i < nodes.size(); i++) {
            UPackage alNode = (UPackage) nodes.get(i);
            if (alNode.getNameString().equals(names[0])) {
                rootNode = alNode;
                break;
            }
        }
        if (rootNode == null) {
            SimplePackage pm = new SimplePackage(entityStore);
            rootNode = pm.createRootPackage();
            pm.setName(names[0]);
            // The new root is recorded so that later calls in the same run find it and do not
            // create a duplicate.
            nodes.add(rootNode);
        }

        for (int i = 1; i < names.length; ++i) {
            rootNode = getOrCreateSubPackage(entityStore, rootNode, names[i]);
        }

        log.trace("getOrCreatePackage() - end - return value={}", rootNode);
        return rootNode;
    }

    /**
     * The first owned package with a matching name is returned. A new package is created only when
     * none matches.
     */
    static UPackage getOrCreateSubPackage(
            JomtEntityStore entityStore,
            UPackage node, String name) {
        log.trace("getOrCreatePackage({}, {}, {}) - start", entityStore,
                node, name);

        List allOwnedElements = node.getAllOwnedElements();

        for (int i = 0; i < allOwnedElements.size(); i++) {
            Object o = allOwnedElements.get(i);
            if (o instanceof UPackage) {
                UPackage n = (UPackage) o;
                if (n.getNameString().equals(name)) {
                    log.trace("getOrCreatePackage() - end - return value={}", n);
                    return n;
                }
            }
        }

        UPackage NewPackage = new SimplePackage(entityStore)
                .createPackage(node, name);
        log.trace("getOrCreatePackage() - end - return value={}", NewPackage);
        return NewPackage;
    }

    /**
     * A trailing "$" marks a class. For example, "Outer$" looks up "Outer" and creates a
     * classifier if nothing is found. An existing namespace with the short name is returned
     * whatever its kind.
     */
    static UNamespace getOrCreateNamespace(
            JomtEntityStore entityStore,
            UNamespace node, String name) {
        log.trace("getOrCreateNamespace({}, {}, {}) - start", entityStore,
                node, name);
        String shortName = name;
        boolean isClass = false;
        if (name.endsWith("$")) {
            shortName = name.substring(0, name.length() - 1);
            isClass = true;
        }

        List allOwnedElements = node.getAllOwnedElements();
        for (int i = 0; i < allOwnedElements.size(); ++i) {
            Object o = allOwnedElements.get(i);
            if (o instanceof UNamespace) {
                UNamespace n = (UNamespace) o;
                if (n.getNameString().equals(shortName)) {
                    log.trace("getOrCreateNamespace() - end - return value={}", n);
                    return n;
                }
            }
        }

        if (isClass) {
            UClassifier classifier = new SimpleClassifier(entityStore)
                    .createClassifier(node, shortName);
            log.trace("getOrCreateNamespace() - end - return value={}", classifier);
            return classifier;
        }
        UPackage pkg = new SimplePackage(entityStore).createPackage(
                (UPackage) node, shortName);
        log.trace("getOrCreateNamespace() - end - return value={}", pkg);
        return pkg;
    }

    /**
     * The attribute is created as INT. Its real type is worked out later from the AttributeWriter
     * queued below, by resolveReference.
     */
    static SimpleAttribute createAttribute(UClassifier binder,
                                           String name, String initialValue, ValueBuffer valueBuffer) {
        log.trace("createAttribute({}, {}, {}, {}) - start", binder, name,
                initialValue, valueBuffer);
        SimpleAttribute simple = new SimpleAttribute(entityStore);
        UAttribute attribute = simple.createAttribute(binder,
                JUPrimitive.INT, name);
        attribute.setVisibility(visibility);
        initAttribute(attribute);
        ERModelUtils.setAnnotatedValue(attribute, annotationText);

        // The flags map as the code sets them: finalFlag gives classifier owner scope, leafFlag
        // gives frozen changeability, and constructorContext gives volatile.
        if (finalFlag)
        {
            attribute.setOwnerScope(UScopeKind.CLASSIFIER);
        }
        if (leafFlag)
        {
            attribute.setChangeable(UChangeableKind.FROZEN);
        }

        if (isTransient)
        {
            simple.setTransient(true);
        }

        if (constructorContext)
        {
            simple.setJavaVolatile(true);
        }
        AttributeWriter table = new AttributeWriter(attribute,
                classContext);
        classifierQueue.add(table);
        table.isNestedAt(valueBuffer.values, valueBuffer.count);

        // This consumes the pending definition text, so it must run after the attribute exists and
        // before any other element can claim that text.
        setCurrentDefinition(simple);
        simple.setInitialValue(initialValue);
        log.trace("createAttribute() - end - return value={}", simple);
        return simple;
    }

    /**
     * The holder is cleared as soon as its text is read, so one definition is attached to at most
     * one element. Each carriage return becomes a space, so "\r\n" is stored as " \n".
     */
    static void setCurrentDefinition(SimpleUml simpleUml) {
        log.trace("setCurrentDefinition({}) - start", simpleUml);
        if (DefinitionHolder.current != null) {
            String current = DefinitionHolder.current.text;
            DefinitionHolder.current = null;
            simpleUml.setDefinition(current.replace('\r', ' '));
        }
        log.trace("setCurrentDefinition() - end");
    }

    static void removeDependency(UClassifier classifier) {
        log.trace("removeDependency({}) - start", classifier);
        // The dependencies are copied to an array first, because removing them changes the live
        // collection. Usage dependencies are always left in place.
        Object[] dependencys = classifier.getClientDependencys().toArray();
        for (int i = 0; i < dependencys.length; i++) {
            UDependency dep = (UDependency) dependencys[i];
            if (dep instanceof UUsage) {
                continue;
            }
            SimpleUml u = SimpleUmlUtil.getSimpleUml(dep);
            u.remove();
        }
        log.trace("removeDependency() - end");
    }
}
