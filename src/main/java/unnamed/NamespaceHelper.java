/*
 * Reads Java source files into UML elements of a JomtEntityStore, using a recursive-descent parser
 * whose state is all static. init sets the store and clears earlier results; parseFile opens a
 * file in the configured charset, builds or resets the parser, and walks the compilation unit.
 * Lookahead predicates peek with getToken, while consumeToken and getNextToken move the shared
 * cursor; choice points record positions for generateParseException. Declaration handlers reuse a
 * same-named classifier, clear its relations and features, and refill them, while twin rule
 * families only consume tokens or rebuild expression text. Named types are queued with
 * classContext in classifierQueue and resolved afterwards through resolveReference.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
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
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import java.util.ArrayList;
import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import java.io.Reader;

/**
 * All the work is done by static members; the one instance exists so the constructor can set up
 * the shared token stream, and a second construction is refused. JavaParserConstants supplies
 * tokenImage, which generateParseException passes to every ParseException it builds.
 */
public class NamespaceHelper implements JavaParserConstants {

    /**
     * Each classifier that parseUnmodifiedClass, addUnmodifiedEnumDeclaration,
     * addUnmodifiedInterfaceDeclaration or parseUnmodifiedAnnotatedInterface finds or creates is
     * added here through addAnonymousBoundClass. Being a HashSet, a classifier declared twice in
     * one run is held once; clear() empties it between runs.
     */
    private static Set createdAnonymousClasses = new HashSet();

    /**
     * Returns the field itself rather than a copy, so a caller sees later additions and the effect
     * of clear().
     */
    public static Set getCreatedAnonymousClasses() {
        return createdAnonymousClasses;
    }

    /**
     * Name context handed to each queued resolver. parseFile starts it empty; the package name and
     * on-demand imports go in the first row, single-type imports in the second. Classes and enums,
     * and interfaces or annotation types with an extends clause, replace it with a new
     * StringArrayLists constructed from the current one, then add implements names to the third
     * row and extends names to the fourth.
     */
    static StringArrayLists classContext = null;

    /**
     * Pending type resolutions in the order the parser met them: AttributeWriter,
     * ParameterResolver and ClassifierRelationSync entries, which resolveReference and getModel
     * read back by index as ResolverTable. It is filled during parsing and walked afterwards
     * through getResolveReferenceModelSize and resolveReference.
     */
    static List classifierQueue = new Vector();

    /**
     * Top-level packages known to this run. init seeds it with the store's existing top-level
     * packages, getOrCreatePackage appends each new root it creates, and resolveReference passes
     * the list to ResolverTable.initialize.
     */
    static List nodes = new Vector();

    /**
     * Built by the constructor around the shared char stream. Tokens themselves are pulled through
     * the static DefinitionHolder.getNextToken, and DefinitionHolder.current carries the text that
     * setCurrentDefinition attaches to elements.
     */
    private static DefinitionHolder definitionHolder;

    static JavaCharStream inputStream;

    /**
     * Store that receives every created element; set by init, which has to run before parseFile
     * because package lookup and element creation both use it.
     */
    static JomtEntityStore entityStore;

    static ValueBuffer currentValueBuffer = new ValueBuffer();

    /**
     * Name of the character set chosen in the settings, read again by each parseFile call; the
     * value <Default> selects the platform default.
     */
    static String currentName = "";

    /**
     * Created by the first parseFile call; later calls keep it and go through reInit, because the
     * constructor throws on a second construction.
     */
    static NamespaceHelper instance;



    public static void addAnonymousBoundClass(UClassifier binder) {
        log.trace("addCreatedAnonymousBoundClass({}) - start", (Object)binder);

        createdAnonymousClasses.add(binder);
        log.trace("addCreatedAnonymousBoundClass() - end");
    }

    // Logger for this class
    private static final Logger log = LoggerFactory
            .getLogger(NamespaceHelper.class);

    /**
     * Parses one file into the model. The steps run in this order: read the charset setting, open
     * a reader, construct or reinit the static parser on it, start a fresh classContext, then run
     * parseCompilationUnit. A missing file is logged and the method returns normally without
     * parsing; an unknown charset name becomes a ParseException, as does any syntax error, which
     * is logged and rethrown.
     */
    public static void parseFile(String fileName)
            throws ParseException {

        if (log.isDebugEnabled()) {
            // Only the platform's file.encoding property is logged here, and only at debug level;
            // the reader below uses the configured name instead.
            String str = System.getProperty("file.encoding");
            log.debug("file.encoding={}", str);
        }
        InputStreamReader isr = null;
        try {
            currentName = AppState.settings.getString(
                    "file.import_java_char_set.selected");
            // The setting is also copied into the static JavaCharStream.emptyString before the
            // reader is built.
            JavaCharStream.emptyString=currentName;
            FileInputStream fis = new FileInputStream(fileName);
            if (currentName != null) {
                // <Default> uses the platform default charset; any other name goes to
                // InputStreamReader, which throws UnsupportedEncodingException for a name it does
                // not know, and that is turned into a ParseException below.
                if (currentName.equals(
                        "<Default>")) {
                    isr = new InputStreamReader(fis);
                } else {
                    isr = new InputStreamReader(fis, currentName);
                }
            }
            log.trace("Java Parser Version 1.1:  File {} charSet {}", fileName, currentName);
            log.debug("parser: encoding = {}", isr.getEncoding());
            // The constructor refuses a second call, so only the first file builds the parser;
            // every later file reuses the static state through reInit, which resets the token
            // chain, the position count and the choice slots.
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
            // A fresh context per file, so the package and imports of an earlier file do not reach
            // the resolvers queued for this one.
            classContext = new StringArrayLists();
            parseCompilationUnit();
            log.trace("Java Parser Version 1.1:  Java program parsed successfully.");
        } catch (ParseException e) {
            // Syntax errors are logged and rethrown unchanged; entries queued for the part of the
            // file read before the error stay in classifierQueue.
            log.error("error has occurred.", e);
            throw e;
        }
        log.trace("parse() - end");
    }


    public static int getResolveReferenceModelSize() {
        log.trace("getResolveReferenceModelSize() - start");
        // Callers use this count to run resolveReference and getModel over indexes 0 to size - 1.
        int size = classifierQueue.size();
        log.trace("getResolveReferenceModelSize() - end - return value={}", size);
        return size;
    }


    public static void resolveReference(int i) {
        log.trace("resolveReference({}) - start", i);

        // The cast requires every queued entry to be a ResolverTable, and the index must be in
        // range or List.get throws.
        ResolverTable table = (ResolverTable) classifierQueue.get(i);
        // An entry is passed over when it has no element or its element is not contained in the
        // store; only the remaining entries are initialised.
        if (table.getModelElement() == null
                || !entityStore.contains(table.getModelElement())) {
            log.trace("resolveReference() - end");
            return;
        }
        // initialize receives the store and the current top-level package list, including roots
        // created during this run.
        table.initialize(entityStore, nodes);
        log.trace("resolveReference() - end");
    }

    public static UModelElement getModel(int i) {
        log.trace("getModel({}) - start", i);


        ResolverTable retValue = (ResolverTable) classifierQueue.get(i);
        // Returns the queued element whether or not it is still in the store; only
        // resolveReference checks membership.
        UModelElement result = retValue.getModelElement();
        log.trace("getModel() - end - return value={}", result);
        return result;
    }

    /**
     * Token 1 is the first token after the current one, which getToken(0) returns. Each of these
     * lookaheads skips its own set of modifier kinds. Here kind 58 is not skipped, while the
     * nested variants skip it.
     */
    static boolean isClassDeclaration() {
        log.trace("isClassDeclaration() - start");
        // Position 1 is the first unconsumed token; nothing is consumed, so the caller's parse
        // still starts from the same place whichever way this answers.
        int index = 1;
        Token token = getToken(index);

        // skip modifiers and annotations up to the class keyword
        while (true) {
        switch (token.kind) {
        // Kinds 19, 36, 53, 54, 55 and 71 are stepped over one at a time; for kinds 55, 19, 26 in
        // a row the scan steps twice and then returns true.
        case 19:
        case 36:
        case 53:
        case 54:
        case 55:
        case 71:
            ++index;
            token = getToken(index);
            break;

            case 94:
                // An annotation is skipped as a whole, dotted name and argument list included, so
                // a token inside its parentheses cannot end the scan.
                index = skipAnnotationAt(index);
                token = getToken(index);
                break;

            case 26:
                log.trace("isClassDeclaration() - end - return value={}", true);
                return true;

            // Any other kind, kind 58 included, ends the scan with false, and parseTypeDeclaration
            // goes on to try the next kind of declaration.
            default:
                log.trace("isClassDeclaration() - end - return value={}", false);
                return false;
        }
        }
    }


    /**
     * Top-level enum lookahead: only annotations and kinds 55 and 71 may come before kind 33, so a
     * kind-19 or kind-53 modifier in front gives false and parseTypeDeclaration then tries the
     * other forms.
     */
    static boolean isEnumDeclaration() {
        log.trace("isEnumDeclaration() - start");
        int index = 1;
        Token token = getToken(index);

        // skip modifiers and annotations up to the enum keyword
        while (true) {
        switch (token.kind) {
        case 94:
            index = skipAnnotationAt(index);
            token = getToken(index);
            continue;

        case 55:
        case 71:
            ++index;
            token = getToken(index);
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
     * Starts a run: clear() first, so queue, classifier set and package list from an earlier run
     * are gone, then the store is set here and in SimpleUmlUtil, and nodes is seeded with the
     * store's top-level packages so existing roots are reused rather than duplicated.
     */
    public static void init(JomtEntityStore entityStore) {
        log.trace("init({}) - start", entityStore);
        clear();
        NamespaceHelper.entityStore = entityStore;
        SimpleUmlUtil.setEntityStore(NamespaceHelper.entityStore);

        nodes.addAll(JP.co.obnevio.caddies.jomt.jmodel.ModelQueries.getTopLevelPackages(NamespaceHelper.entityStore));
        log.trace("init() - end");
    }

    /**
     * Empties the package list, the queue and the classifier set; the token chain, classContext,
     * visibility and flags are left as they are.
     */
    public static void clear() {
        log.trace("clear() - start");
        nodes.clear();
        classifierQueue.clear();
        createdAnonymousClasses.clear();
        log.trace("clear() - end");
    }

    /**
     * Visibility applied to the next class, member or operation. Handlers call clearVisibility
     * first, so it is PACKAGE unless a kind 53, 54 or 55 modifier is consumed; before any handler
     * has run it is null.
     */
    static UVisibilityKind visibility = null;

    /**
     * Reads getToken(0), the token consumed last, so it must be called right after a modifier is
     * consumed. Other kinds leave the value alone: after kinds 55 then 58 it stays PUBLIC.
     */
    static void setVisibility() {
        log.trace("setVisibility() - start");
        Token token = getToken(0);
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
        // PACKAGE is the value kept when no visibility modifier is written.
        visibility = UVisibilityKind.PACKAGE;
        log.trace("clearVisibility() - end");
    }

    /**
     * Flags set by setAttributeStatus from the kind of the last consumed token: 19 abstractFlag,
     * 36 leafFlag, 49 annotationContext, 58 finalFlag, 61 fieldContext, 65 isTransient, 69
     * constructorContext, 71 strictfpFlag. createAttribute turns finalFlag into CLASSIFIER owner
     * scope, leafFlag into FROZEN, isTransient into transient and constructorContext into
     * volatile; addMethodDeclarator turns annotationContext into native, fieldContext into
     * synchronized and finalFlag into CLASSIFIER scope.
     */
    static boolean abstractFlag;
    static boolean leafFlag;
    static boolean finalFlag;
    static boolean annotationContext;
    static boolean strictfpFlag;
    static boolean fieldContext;
    static boolean isTransient;
    static boolean constructorContext;
    /**
     * Comma-joined text of the annotations skipped since it was last cleared; the next class,
     * attribute or operation created gets it through ERModelUtils.setAnnotatedValue.
     */
    static String annotationText = "";

    /**
     * Resets every flag before a new declaration's modifiers are read. The annotation text
     * survives one call while annotationInitialized is false, which lets annotations read before
     * the first type of a file reach that type when no package declaration sits between them.
     */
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

        // parseCompilationUnit sets annotationInitialized to false, and a package declaration sets
        // it back to true. Without a package, annotations before the first type are kept by the
        // first clear here; with one, they are dropped. For a file that starts with @X and then a
        // class A and has no package, A gets the text of @X.
        if (annotationInitialized) {
            annotationText = "";
        } else {

            annotationInitialized = true;
        }
        log.trace("clearAttributeStatus() - end");
    }

    /**
     * False only from the start of a file until the package declaration or the first
     * clearAttributeStatus; see clearAttributeStatus for the effect.
     */
    static boolean annotationInitialized;

    /**
     * Like setVisibility it reads getToken(0), so it is called right after each consumed modifier.
     * Kinds not listed leave every flag as it was, and this method only ever turns flags on;
     * clearAttributeStatus turns them off.
     */
    static void setAttributeStatus() {
        log.trace("setAttributeStatus() - start");
        Token token = getToken(0);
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
     * True when the next token is kind 86, or kind 58 followed by 86; for 58, 86 the block is a
     * static-style initializer that parseInitializerBlock skips whole. Any other start gives
     * false.
     */
    static boolean isInitializer() {
        log.trace("isInitializer() - start");
        Token token = getToken(1);
        if (token.kind == 86) {
            return true;
        }
        if (token.kind == 58 && getToken(2).kind == 86) {
            return true;
        }
        log.trace("isInitializer() - end - return value={}", false);
        return false;
    }

    /**
     * Same scan as isClassDeclaration, but kind 58 is also stepped over, so a member such as kinds
     * 58, 26 counts as a nested class.
     */
    static boolean isNestedClassDeclaration() {
        log.trace("isNestedClassDeclaration() - start");
        int index = 1;
        Token token = getToken(index);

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
            token = getToken(index);
            break;

        case 94:
            index = skipAnnotationAt(index);
            token = getToken(index);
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
     * Kind 36 is not stepped over here, so a kind-36 modifier in front of kind 33 gives false and
     * the member is tried as something else.
     */
    static boolean isNestedEnumDeclaration() {
        log.trace("isNestedEnumDeclaration() - start");
        int index = 1;
        Token token = getToken(index);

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
            token = getToken(index);
            continue;

        case 94:
            index = skipAnnotationAt(index);
            token = getToken(index);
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

    /**
     * Accepts the same modifiers as isNestedClassDeclaration and looks for kind 47 instead of 26.
     * For 94, 47, 81 the annotation skip lands on the 81 and the result is false, leaving that
     * case to isNestedAnnotationInterfaceDeclaration.
     */
    static boolean isNestedInterfaceDeclaration() {
        log.trace("isNestedInterfaceDeclaration() - start");
        int index = 1;
        Token token = getToken(index);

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
            token = getToken(index);
            break;

        case 94:
            index = skipAnnotationAt(index);
            token = getToken(index);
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
     * skipped by skipGenericsAt, which shares the stack. The rest must be kind 81 followed by kind
     * 84, or a chain of 92 and 81 ending in 84. Example: 81 92 81 84 returns true.
     */
    static boolean isConstructorDeclaration() {
        log.trace("isConstructorDeclaration() - start");
        int i = 1;
        Token token = getToken(1);
        // One stack is shared by every skipGenericsAt call in this scan, so a nested
        // type-parameter list is matched across the recursive calls.
        Stack stack = new Stack();

        while (true) {
        switch (token.kind) {
        case 53:
        case 54:
        case 55:
            i++;
            break;

        case 94:
            i = skipAnnotationAt(i);
            break;

        // A type-parameter list before the name, as in 97, 81, 96, 81, 84, is skipped as a whole;
        // skipGenericsAt returns the position just after the closing token.
        case 97:
            i = skipGenericsAt(i, stack);
            break;

        default:
            // The first token that is not a modifier, annotation or type-parameter list must be
            // kind 81. A method with a kind-81 return type fails one step later: in 81, 81, 84 the
            // second token is neither 84 nor 92.
            if (getToken(i++).kind != 81) {
                log.trace("isConstructorDeclaration() - end - return value={}", false);
                return false;
            }

            // a possibly qualified name followed by an opening parenthesis
            do {
                Token next = getToken(i++);
                if (next.kind == 84) {
                    log.trace("isConstructorDeclaration() - end - return value={}", true);
                    return true;
                }
                if (next.kind != 92) {
                    log.trace("isConstructorDeclaration() - end - return value={}", false);
                    return false;
                }
            } while (getToken(i++).kind == 81);
            log.trace("isConstructorDeclaration() - end - return value={}", false);
            return false;
        }
        token = getToken(i);
        }
    }


    /**
     * index is the position of a kind-94 token. It jumps two places past the name, follows a
     * dotted name with skipDotAt and an argument list with skipParenAt, and returns the first
     * position after the annotation. For 94, A, 92, B, 84, x, 85 at positions 1 to 7 it checks 3,
     * calls skipDotAt(4), which returns 5, then skipParenAt(6), which returns 8.
     */
    private static int skipAnnotationAt(int index) {
        log.trace("skipAnnotation({}) - start", index);
        index += 2;
        Token token = getToken(index);
        if (token.kind == 92) {
            index = skipDotAt(index + 1);
            token = getToken(index);
        }
        if (token.kind == 84) {
            index = skipParenAt(index + 1);
        }
        log.trace("skipAnnotation() - end - return value={}", index);
        return index;
    }

    /**
     * Scans forward over any tokens until kind 84, which means a parameter list and gives true, or
     * kind 0, 90 or 95, which give false. In a type, a name, 95, a name, 84 the 95 comes first, so
     * a field initialised by a call is not taken for a method. It is also true for a constructor
     * header, which is why callers test isConstructorDeclaration first.
     */
    static boolean isMethodDeclaration() {
        log.trace("isMethodDeclaration() - start");
        int index = 1;
        Token token = getToken(index);

        while (true) {
        switch (token.kind) {
        case 0:
        case 90:
        case 95:
            log.trace("isMethodDeclaration() - end - return value={}", false);
            return false;

        case 94:
            index = skipAnnotationAt(index);
            token = getToken(index);
            continue;

        case 84:
            log.trace("isMethodDeclaration() - end - return value={}", true);
            return true;

        default:
            token = getToken(++index);
            continue;
        }
        }
    }

    /**
     * True when the next token is kind 84 and the one after it is one of the eight kinds
     * parsePrimitiveType accepts, as in 84, 38, 85. Only these two tokens are examined.
     */
    static boolean isPrimitiveTypeCast() {
        log.trace("isPrimitiveTypeCast() - start");
        Token token1 = getToken(1);
        if (token1.kind != 84) {
            return false;
        }
        Token token2 = getToken(2);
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

    /**
     * Decides whether kind 84 starts a cast rather than a parenthesised expression, consuming
     * nothing. A primitive cast is decided at once; otherwise it needs 84, a dotted kind-81 name,
     * an optional type-argument list, then either kind 85 followed by a token that can start an
     * operand, or kind 88 followed by 89.
     */
    static boolean isTypeCast() {
        log.trace("isTypeCast() - start");
        if (isPrimitiveTypeCast()) {
            log.trace("isTypeCast() - end - return value={}", true);
            return true;
        }
        Token token1 = getToken(1);
        if (token1.kind != 84) {
            log.trace("isTypeCast() - end - return value={}", false);
            return false;
        }
        // i counts positions from the first token after the 84.
        int i = 2;
        Token token2 = getToken(i++);
        if (token2.kind != 81)  {
            log.trace("isTypeCast() - end - return value={}", false);
            return false;
        }

        while (true) {
            token2 = getToken(i++);
            // A kind 92 after a name part goes to the check at the bottom of the loop, which
            // requires another kind-81 part.
            if (token2.kind != 92) {
                // Inside the argument list only the nesting of 97 against 96, 119 and 120 matters;
                // every other token is passed over. Counting the pop after the switch, 96 closes
                // one level, 119 two and 120 three.
                if (token2.kind == 97) {
                    // skip a type argument list, keeping track of nesting
                    Token previousToken = token2;
                    Stack stack = new Stack();
                    stack.push(previousToken);

                    while (true)  {
                        token2 = getToken(i++);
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
                        // When the outermost list is closed, token2 becomes the token after it, so
                        // the checks below look at what follows the type.
                        if (stack.isEmpty()) {
                            token2 = getToken(i++);
                            break;
                        }
                    }
                }

                // After kind 85 the next token decides; it must be one that can start an operand
                // without a sign, such as kind 81, 84 or a literal kind. In 84, 81, 85, 110, 81
                // the 110, written as + by additiveExpressionText, is not listed, so (a) + b is
                // read as a parenthesised expression, not a cast.
                if (token2.kind == 85) {
                    Token token3 = getToken(i);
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

                // Kind 88 gives true only when kind 89 follows at once, as in an array type; the
                // operand after it is not examined.
                if (token2.kind == 88)  {
                    token2 = getToken(i);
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

            token2 = getToken(i++);
            if (token2.kind != 81)  {
                log.trace("isTypeCast() - end - return value={}", false);
                return false;
            }
        }
    }

    /**
     * Looks ahead for a class literal: a name, optional 88-89 pairs, then 92 and 26. Any first
     * token other than kind 81 returns true at once, so a primitive or kind-68 start reaching
     * primaryPrefix's default branch is read by parseResultType as the type in front of 92, 26.
     */
    static boolean isClassSelector() {
        log.trace("isClassSelector() - start");
        int i = 1;
        Token token = getToken(i++);
        if (token.kind != 81)  {
            log.trace("isClassSelector() - end - return value={}", true);
            return true;
        }

        // Brackets right after the first name: each 88 must be followed by 89, otherwise false.
        for (token = getToken(i++); token.kind == 88; token = getToken(i++)) {
            token = getToken(i++);
            if (token.kind != 89) {
                log.trace("isClassSelector() - end - return value={}", false);
                return false;
            }

        }

        if (token.kind != 92)  {
            log.trace("isClassSelector() - end - return value={}", false);
            return false;
        }

        // Each pass reads one more name part; kind 26 after a dot means the chain ends in a class
        // literal. For 81, 92, 81, 92, 26 the second pass sees 26 and returns true, while 81, 92,
        // 81, 84 returns false at the 84 because a dot was expected.
        for (;;) {
            token = getToken(i++);
            if (token.kind == 26)  {
                log.trace("isClassSelector() - end - return value={}", true);
                return true;
            }

            if (token.kind != 81)  {
                log.trace("isClassSelector() - end - return value={}", false);
                return false;
            }

            do  {
                token = getToken(i++);
                if (token.kind != 88) {
                    break;
                }

                token = getToken(i++);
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
     * True for a following kind 84 or 88, or kind 92 followed by 50, 62 or 81; these are exactly
     * the openings primarySuffix handles. Kind 92 followed by anything else, kind 26 included,
     * ends the primary.
     */
    static boolean isPrimarySuffix() {
        log.trace("isPrimarySuffix() - start");
        Token token = getToken(1);
        if (token.kind == 84 || token.kind == 88) {
            return true;
        }
        if (token.kind != 92)  {
            log.trace("isPrimarySuffix() - end - return value={}", false);
            return false;
        }

        Token token2 = getToken(2);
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
     * Maps a package name to a UPackage, creating what is missing. A null name, meaning no package
     * declaration, gives the project model. Otherwise the root is matched by name in nodes,
     * created and appended if absent, and each further part is found or created beneath it: for
     * {a, b, c} it finds or makes a, then b inside it, then c, and returns c.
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
        // Only the first part is compared with the roots; a new root is stored in nodes so later
        // lookups in this run reuse it.
        if (rootNode == null) {
            SimplePackage pm = new SimplePackage(entityStore);
            rootNode = pm.createRootPackage();
            pm.setName(names[0]);
            nodes.add(rootNode);
        }

        for (int i = 1; i < names.length; ++i) {
            rootNode = getOrCreateSubPackage(entityStore, rootNode, names[i]);
        }

        log.trace("getOrCreatePackage() - end - return value={}", rootNode);
        return rootNode;
    }

    /**
     * Searches node.getAllOwnedElements() for a UPackage with exactly that name; the first match
     * wins, and an element of another type with the same name does not count. Otherwise a package
     * is created under node.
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
     * A trailing $ marks a class: for Outer$ the short name Outer is searched and, if absent, a
     * classifier is created; without the $ a package is created. The search accepts any namespace
     * of that short name, so an existing package also satisfies a request for a class of the same
     * name.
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
        // Creating a package casts node to UPackage, so a name without $ can only be requested
        // under a package.
        UPackage pkg = new SimplePackage(entityStore).createPackage(
                (UPackage) node, shortName);
        log.trace("getOrCreateNamespace() - end - return value={}", pkg);
        return pkg;
    }

    /**
     * Creates an attribute on binder with the pending visibility, stereotype, annotation text and
     * modifier flags, and queues an AttributeWriter carrying the type name parts and dimension
     * count from valueBuffer for resolution after parsing. The attribute is created with type
     * JUPrimitive.INT.
     */
    static SimpleAttribute createAttribute(UClassifier binder,
                                           String name, String initialValue, ValueBuffer valueBuffer) {
        log.trace("createAttribute({}, {}, {}, {}) - start", binder, name,
                initialValue, valueBuffer);
        SimpleAttribute simple = new SimpleAttribute(entityStore);
        UAttribute attribute = simple.createAttribute(binder,
                JUPrimitive.INT, name);
        attribute.setVisibility(visibility);
        setJavaStereotype(attribute);
        ERModelUtils.setAnnotatedValue(attribute, annotationText);

        // finalFlag, set by kind 58, gives CLASSIFIER owner scope; leafFlag, set by kind 36, makes
        // the attribute FROZEN.
        if (finalFlag)
        {
            attribute.setOwnerScope(UScopeKind.CLASSIFIER);
        }
        if (leafFlag)
        {
            attribute.setChangeable(UChangeableKind.FROZEN);
        }

        // isTransient (kind 65) and constructorContext (kind 69) become the transient and volatile
        // marks of the SimpleAttribute.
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
        // values and count are handed over now, while the buffer describes this declarator;
        // callers reset count before reading the next one.
        table.isNestedAt(valueBuffer.values, valueBuffer.count);

        // The definition text is taken before the initial value is set; setCurrentDefinition
        // clears the holder so only one element receives it.
        setCurrentDefinition(simple);
        simple.setInitialValue(initialValue);
        log.trace("createAttribute() - end - return value={}", simple);
        return simple;
    }

    /**
     * Moves the pending DefinitionHolder.current text onto the given element and clears it, so the
     * next element gets none unless new text arrives. Each carriage return becomes a space, so a,
     * CR, LF, b is stored as a, space, LF, b. With no pending text nothing changes.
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

    /**
     * Removes every client dependency of the classifier except UUsage ones, so the relations
     * queued for this declaration start from a clean set while usages stay. The dependencies are
     * copied with toArray before the loop removes any of them.
     */
    static void removeDependency(UClassifier classifier) {
        log.trace("removeDependency({}) - start", classifier);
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

    /**
     * Set by the first construction so that a second one fails.
     */
    private static boolean constructed = false;
    /**
     * Shared buffer of type name parts (values), array dimension count (count) and variable name
     * (label). parseTypeSpec, parseResultTypeSpec and the field, parameter and constructor
     * handlers reset and reuse this same object, so its contents hold only until the next such
     * call.
     */
    static ValueBuffer attributeSpec = new ValueBuffer();

    //java grammar simulation dummy variables///////////////
    static JavaCharStream charStream;
    /**
     * It is the cursor of the token chain: the last consumed token, whose next links hold tokens
     * already read ahead. getToken(0) returns it, and parseGenericsText pushes it as the bottom
     * marker of its stack.
     */
    private static Token openGenericToken; //pushed as the opening '<' of generics
    /**
     * Scratch slot used only by nextTokenKind to hold the token after the cursor.
     */
    private static Token closeGenericToken;

    //lookahead token kind, -1 when not yet fetched
    private static int lookahead;
    /**
     * Number of tokens consumed since the parser was set up or reinitialised; each choice point
     * stores it in choiceTokenIndex so generateParseException can tell which choices were made at
     * the failing token.
     */
    private static int tokenPosition;
    /**
     * One slot per choice point, -1 until used. A slot whose value equals tokenPosition when an
     * error is raised adds its expected kinds from the four mask tables. Several methods write the
     * same slot numbers, so a slot holds whichever wrote last.
     */
    private static final int[] choiceTokenIndex = new int[198];

    private static Vector elementBuffer = new Vector();

    //---------------------------------
    //convenient method
    //--------------------------------------------
    static void clearOperations(UClassifier parent) {
        // Removes all operations before the declaration's members are read again. A USubsystem
        // goes through SimpleSubsystem; any other classifier must map to a SimpleClassifier or the
        // cast fails.
        log.trace("removeAllMethods({}) - start", parent);
        if (parent instanceof USubsystem) {
            SimpleSubsystem subsystem = (SimpleSubsystem) SimpleUmlUtil.getSimpleUml(parent);
            subsystem.removeAllOperations();
        } else {
            SimpleClassifier classifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(parent);
            classifier.removeAllOperations();
        }

        log.trace("removeAllMethods() - end");
    }


    /**
     * remove all attributes.
     *
     * @param uClass the classifier.
     */
    static void clearAttributes(UClassifier uClass) {
        // A subsystem keeps its attributes; any other classifier loses all of them, and the field
        // and enum constant handlers recreate them from the source.
        log.trace("removeAllAttributes({}) - start", uClass);

        if (uClass instanceof USubsystem) {
            log.trace("removeAllAttributes() - end");
            return;
        }
        SimpleClassifier classifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(uClass);
        classifier.removeAllAttributes();

        log.trace("removeAllAttributes() - end");
    }

    /////////////////////////////////////////////////
    //skip tokens methods

    /**
     * skip all tokes ragion between block ({}).
     *
     */
    static void skipBlockContents() {
        // Called after the opening kind 86 has been consumed; reads tokens until the matching 87,
        // recursing on each inner 86 so nested blocks close in order. For the tokens of { a { b }
        // c } after the first brace, it returns after the last 87. Nothing is kept.
        log.trace("skipBlock() - start");

        Token tToken;
        do {
            tToken = getNextToken();
            if (tToken.kind == 86) {
                skipBlockContents();
            }
        } while (tToken.kind != 87);

        log.trace("skipBlock() - end");
    }

    /**
     *	skip parentheses.
     * 	
     * 	(|ここから,???,)　となる。
     */
    static void skipParen() throws ParseException {
        // Does nothing unless the next token is kind 84; then the whole balanced list is consumed
        // and its text discarded.
        log.trace("SkipParen() - start");
        if (getToken(1).kind == 84) {//(
            consumeToken(84);
            skipParenContents();
        }
        log.trace("SkipParen() - end");
    }

    static void skipAnnotation() throws ParseException {
        log.trace("SkipAnnotation() - start");
        skipEmpty();
        StringBuilder sb = new StringBuilder();
        sb.append(consumeToken(94)); //@
        Token chain = consumeToken(81); //accept first token.
        sb.append(chain);
        // A kind 92 joins the name only when a kind-81 part follows it, so a dot followed by
        // anything else ends the name.
        while (getToken(1).kind == 92 && getToken(2).kind == 81) {
            sb.append(consumeToken(92));
            chain = consumeToken(81);
            sb.append(chain);
        }
        if (getToken(1).kind == 84) {//(
            sb.append(consumeToken(84));
            sb.append(skipParenContents());
        }
        //annotation collector
        if (!annotationText.equals("")) {
            annotationText += ",";
        }
        annotationText += sb.toString();
        log.trace("SkipAnnotation() - end");
    }

    /**
     * Consumes tokens up to and including the kind 85 that matches an already consumed 84 and
     * returns their text. Inner 84 tokens recurse, so after the first ( of (a(b)) it gathers a, (,
     * b, ), ) in that order and stops after the outer 85.
     */
    static String skipParenContents() {
        log.trace("skipParen() - start");

        //| ??? ... )
        StringBuilder sb = new StringBuilder();
        Token token;
        do {
            token = getNextToken();
            sb.append(token);
            if (token.kind == 84) {
                sb.append(skipParenContents());
            }
        } while (token.kind != 85);
        String result = sb.toString();

        log.trace("skipParen() - end - return value={}", result);
        return result;
    }

    /**
     * Lookahead twin of skipParenContents: position is the first token after an 84, and the result
     * is the position just after its matching 85. Recursion handles nesting, and nothing is
     * consumed.
     */
    static int skipParenAt(int position) {
        log.trace("skipParen({}) - start", position);

        //| xxx ... ) .... }
        Token token;
        do {
            token = getToken(position++);
            if (token.kind == 84) {
                position = skipParenAt(position);
            }
        } while (token.kind != 85);

        log.trace("skipParen() - end - return value={}", position);
        return position;
    }

    /**
     *	pass through dot chain
     *
     *	.|XXX = dotStart, XXX=dotEnd
     */
    static int skipDotAt(int position) {
        // position is the token after a dot. While a 92 and a kind-81 token follow, it moves two
        // places; it then returns one past the last name part. For A, 92, B, 92, C, 84 with A at
        // 4, it moves to 6 and returns 7.
        log.trace("skipDot({}) - start", position);

        while (getToken(position + 1).kind == 92 && getToken(position + 2).kind == 81) {
            position += 2;
        }
        position += 1;

        log.trace("skipDot() - end - return value={}", position);
        return position;
    }

    /////////////////////////////////////////////////////////
    //implemented methods
    /////////////////////////////////////////////////////////

    /**
     *[ PackageDeclaration() ] ( ImportDeclaration() )* ( TypeDeclaration() )* <EOF>
     */
    public static final void parseCompilationUnit() throws ParseException {
        // Top-level loop: leading annotations, an optional package declaration, imports, then type
        // declarations until kind 0, which must end the input. The ternary on lookahead reuses a
        // cached next kind and fetches only when it is -1; every switch in the parser uses this
        // pattern.
        log.trace("compilationUnit() - start");

        // Resets the flags and then marks annotationInitialized false, so annotations read before
        // the first type survive one clear when no package declaration follows.
        clearAttributeStatus();
        annotationInitialized = false;
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 94:
                    // Only an annotation followed directly by kind 81 is skipped here; kind 94
                    // followed by 47 starts an annotation type and is left for
                    // parseTypeDeclaration.
                    if (getToken(2).kind == 81) {
                        skipAnnotation();
                        continue;
                    }
                    break;
                default:
                    break;
            }
            // The continue above restarts the loop after each leading annotation, so this point is
            // reached only once the annotations are done.
            String[] packageName = null;
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 52:
                    //PackageDeclaration()
                    packageName = parsePackageDeclaration();
                    //push the packageName.
                    if (packageName != null) {
                        // The package name goes in the first row, the same row as on-demand
                        // imports, so names in the file's own package are looked up the same way
                        // as those of a wildcard import.
                        classContext.addFirstRow(packageName);
                    }
                    // From now on the next clearAttributeStatus drops the annotations consumed
                    // before the package declaration.
                    annotationInitialized = true;
                    break;
                default:
                    choiceTokenIndex[3] = tokenPosition;
                    break;
            }
            // Imports are read only here, after the optional package; an import after a type
            // declaration is not in the type loop's list and fails at consumeToken(0).
            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                    case 44:
                        parseImportDeclaration();
                        continue;
                    default:
                        choiceTokenIndex[4] = tokenPosition;
                        while (true) {
                            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                                // Kinds that can start a type declaration: modifiers, the kinds
                                // 26, 33 and 47 that the lookaheads look for, a stray 90 and an
                                // annotation. packageName is passed each time, so every type of
                                // the file lands in the same package.
                                case 19:
                                case 26:
                                case 33:
                                case 36:
                                case 47:
                                case 53:
                                case 54:
                                case 55:
                                case 71:
                                case 90:
                                case 94:
                                    //TypeDeclaration()
                                    parseTypeDeclaration(packageName);
                                    continue;
                                default:
                                    choiceTokenIndex[5] = tokenPosition;
                                    // consumeToken(0) succeeds only on kind 0; anything else
                                    // raises a ParseException listing the kinds from the choice
                                    // slots recorded at this position.
                                    consumeToken(0);
                                    log.trace("compilationUnit() - end");
                                    return;
                            }
                        }
                }
            }
        }
    }

    /**
     *"package" PackageName() ";"
     */
    public static final String[] parsePackageDeclaration() throws ParseException {
        // Consumes kind 52, the dotted name and kind 90, returning the name parts; for a.b.c the
        // result is {a, b, c}.
        log.trace("packageDeclaration() - start");

        String[] result;

        consumeToken(52);
        result = parsePackageName();
        consumeToken(90);

        return result;
    }

    /**
     *Identifier ("." Identifier)*
     and make packageName
     */
    public static final String[] parsePackageName() throws ParseException {
        // Each part is a kind-81 token or kind 33; a dot is consumed only when one of those
        // follows it.
        log.trace("packageName() - start");

        Token chain;

        List elements = new Vector();
        try {
            chain = consumeToken(81);
        } catch (ParseException ex) {
            // A failed consumeToken puts the cursor back, so the same token can be retried as kind
            // 33 here; the first failure is still logged as an error.
            log.error("packageName()", ex);
            //	a package name part may be the keyword "enum".
            chain = consumeToken(33);
        }
        String typeName = chain.image;
        elements.add(typeName);

        while (getToken(1).kind == 92) {
            int secondKind = getToken(2).kind;
            if (secondKind == 81 || secondKind == 33) {
                consumeToken(92);
                chain = consumeToken(secondKind);
                elements.add(chain.image);
            }
        }
        String[] result = new String[elements.size()];

        elements.toArray(result);
        return result;
    }

    /**
     *"import" [ "static" ]  Name()  (  "." "*"  )? ";"
     make the import name list.
     */
    private static final void parseImportDeclaration() throws ParseException {
        // Reads one import. Kind 58 after kind 44 is consumed and not recorded, so static imports
        // are stored like type imports. A trailing 92 then 112 marks an on-demand import, whose
        // parts go in the first context row; otherwise the full name goes in the second. For a.b
        // followed by 92, 112, 90 the first row gets {a, b}; for a.b.C, the second row gets {a, b,
        // C}.
        log.trace("importDeclaration() - start");

        Object simpleClassifier = null;
        Token node = null;

        consumeToken(44);
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 58:
                //[static]の場合は消化して、無視する。
                skipEmpty();
                consumeToken(58);
                break;
            default:
        }
        String[] importName = parseImportName();
        //check the star.
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 92:
                consumeToken(92);
                node = consumeToken(112);
                break;
            default:
                choiceTokenIndex[7] = tokenPosition;
        }
        consumeToken(90);

        //set the import tags.
        if (node == null) {
            classContext.addSecondRow(importName);
        } else {
            classContext.addFirstRow(importName);
        }

        log.trace("importDeclaration() - end");
    }

    /**
     *     TypeDeclaration()
     */
    private static final void parseTypeDeclaration(String[] packageName) throws ParseException {
        // Looks up or creates the package first, then tries the lookaheads in order: class, enum,
        // annotation type; otherwise a modifier, annotation or kind 47 goes to the interface
        // handler and a lone 90 is consumed. The package is looked up even for a lone 90, so a
        // package named in the file exists after parsing.
        log.trace("typeDeclaration({}) - start", packageName);

        Object simpleClassifier = null;

        UPackage packageElement = getOrCreatePackage(packageName);

        if (isClassDeclaration()) {
            parseClassDeclaration(packageElement);
        } else if (isEnumDeclaration()) {
            parseEnumDeclaration(packageElement);
        } else if (isAnnotationInterfaceStart()) {
            parseAnnotationInterfaceDeclaration(packageElement);
        } else {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 36:
                case 47:
                case 53:
                case 54:
                case 55:
                case 71:
                case 94:
                    parseInterfaceDeclaration(packageElement);
                    break;
                case 90:
                    consumeToken(90);
                    break;
                default:
                    choiceTokenIndex[9] = tokenPosition;
                    // consumeToken(-1) is used to raise the ParseException; when it fails it sets
                    // failedKind to -1, so the report lists only the kinds recorded in the choice
                    // slots at this position.
                    consumeToken(-1);
                    throw new ParseException();
            }
        }

        log.trace("typeDeclaration() - end");
    }

    /**
     *AnnotationTypeDeclaration

     */
    private static void parseAnnotationInterfaceDeclaration(UPackage owner) throws ParseException {
        // Consumes kinds 19, 55 and 71 and plain annotations, updating visibility and flags after
        // each; once kind 94 is followed by 47 it hands over to parseUnmodifiedAnnotatedInterface.
        // Any other kind raises a ParseException, since isAnnotationInterfaceStart only lets these
        // kinds through before the 94, 47 pair.
        log.trace("annotationInterfaceDeclaration({}) - start", owner);

        skipEmpty();
        clearVisibility();
        clearAttributeStatus();
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                    consumeToken(19);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 71:
                    consumeToken(71);
                    break;
                case 94:
                    if (getToken(2).kind == 47) {
                        parseUnmodifiedAnnotatedInterface((UNamespace) owner);
                        log.trace("annotationInterfaceDeclaration() - end");
                        return;
                    } else {
                        skipAnnotation();
                    }
                    break;
                default:
                    consumeToken(-1);
                    throw new ParseException();
            }
            // After skipAnnotation the last token belongs to the annotation and matches no
            // modifier kind, so these two calls then leave visibility and flags unchanged.
            setVisibility();
            setAttributeStatus();
        }
    }

    /**
     *@interface (identifier|name) {....}

     */
    private static void parseUnmodifiedAnnotatedInterface(UNamespace namespace) throws ParseException {
        // Builds or refreshes an annotation type in namespace. An existing classifier of the same
        // name is reused rather than duplicated; its association classes, non-usage dependencies,
        // attributes and operations are removed and then rebuilt from the body. Members go through
        // addInterfaceMember, where methods have their default values skipped because the
        // classifier is marked as an annotation interface.
        log.trace("unmodifiedAnnotatedInterface({}) - start", namespace);

        Object schemaDefinition = null;
        Object simpleClassifier = null;
        String[][] extendsClasses = ((String[][]) (null));
        ClassifierRelationSync syncPackage = null;

        consumeToken(94);
        consumeToken(47);
        consumeToken(81);
        // getToken(0) is the kind-81 name just consumed.
        String className = getToken(0).image;
        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, className);
        SimpleClassifier sc;
        if (classifier != null) { //if we already open the classDeclaration.
            sc = new SimpleClassifier(entityStore, classifier);
        } else {
            //create new instance of namespace interface
            sc = new SimpleClassifier(entityStore);
            classifier = sc.createClassifier(namespace, className);
        }

        //set name visibility to classifier.
        classifier.getNamespaceOwnership().setVisibility(visibility);
        setJavaStereotype((UModelElement) classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);
        if (abstractFlag) {
            classifier.setAbstract(true);
        }
        // This mark is what addMethodDeclarator checks through isAnnotationInterface before it
        // skips a default value after a member.
        sc.setAnnotationInterface(true);
        sc.setStrictfp(strictfpFlag);

        //make relation
        //relationを維持しないで、全て再構築する
        removeAssociationEnds(classifier);
        removeDependency(classifier);

        //クリア属性
        clearAttributes(classifier);
        //クリアoperation
        clearOperations(classifier);

        //check the classTemplate Parameter
        parseFormalTemplateParameters(classifier);

        addAnonymousBoundClass(classifier);


        // Only an extends clause makes a new context and a ClassifierRelationSync; without one,
        // the body's resolvers use the enclosing context and no relation sync is queued for this
        // type.
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 34:
                //Extend
                consumeToken(34);
                extendsClasses = parseNameLists();
                classContext = new StringArrayLists(classContext);
                syncPackage = new ClassifierRelationSync(classifier, classContext);
                for (int i = 0; i < extendsClasses.length; i++) {
                    classContext.addFourthRow(extendsClasses[i]);
                }
                break;
            default:
                choiceTokenIndex[37] = tokenPosition;
        }
        if (syncPackage != null) {
            classifierQueue.add(syncPackage);
        }

        //do until classBody()
        consumeToken(86);
        //{ ... }
        parseClassBody:
        while (true) {
            // Kinds that may start a member; any other kind ends the body, and consumeToken(87)
            // below then requires the closing token.
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 20:
                case 22:
                case 25:
                case 26:
                case 31:
                case 33:
                case 36:
                case 38:
                case 46:
                case 47:
                case 48:
                case 49:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 61:
                case 65:
                case 68:
                case 69:
                case 81:
                case 94:
                case 97:
                    addInterfaceMember(classifier);
                    continue;
                default:
                    choiceTokenIndex[38] = tokenPosition;
                    break parseClassBody;
            }
        }
        consumeToken(87);

        log.trace("unmodifiedAnnotatedInterface() - end");
    }

    /**
     * figures out if the next tokens start an annotation interface declaration or not.
     */
    private static boolean isAnnotationInterfaceStart() {
        // Only kinds 19, 55 and 71 and ordinary annotations may come before the kind 94, 47 pair;
        // for 55, 94, 47 it returns true when it reaches position 2. A plain annotation is skipped
        // whole so its arguments are not inspected.
        log.trace("isAnnotationInterfaceDeclaration() - start");

        int pos = 1;
        Token token = getToken(pos);
        while (true) {
            switch (token.kind) {
                case 19:
                case 55:
                case 71:
                    pos++;
                    break;
                case 94:
                    if (getToken(pos + 1).kind == 47) {
                        log.trace("isAnnotationInterfaceDeclaration() - end - return value={}", true);
                        return true;
                    } else {
                        pos = skipAnnotationAt(pos);
                    }
                    break;
                default:
                    log.trace("isAnnotationInterfaceDeclaration() - end - return value={}", false);
                    return false;
            }
            token = getToken(pos);
        }
    }

    //does nothing
    private static void skipEmpty() throws ParseException {
    }

    /**
     *Class-Declare()
     */
    private static final void parseClassDeclaration(UPackage packageElement) throws ParseException {
        // Modifier loop shared in shape by the declaration handlers: the first switch decides
        // whether the next token is a modifier or the start of the declaration, the second
        // consumes it, and setVisibility and setAttributeStatus then read the consumed token. For
        // kinds 55, 19, 26 it consumes two modifiers, leaving visibility PUBLIC and abstractFlag
        // set, then parses the class.
        log.trace("classDeclaration({}) - start", packageElement);

        clearVisibility();
        clearAttributeStatus();
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 94:
                    // An annotation only passes the skipEmpty hook here; the second switch
                    // consumes it with skipAnnotation, adding to annotationText.
                    skipEmpty();
                    break;
                case 19:
                case 36:
                case 53:
                case 54:
                case 55:
                case 71:
                    break;
                default:
                    choiceTokenIndex[12] = tokenPosition;
                    parseUnmodifiedClass((UNamespace) packageElement);
                    log.trace("classDeclaration() - end");
                    return;
            }
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                    consumeToken(19);
                    break;
                case 36:
                    consumeToken(36);
                    break;
                case 53:
                    consumeToken(53);
                    break;
                case 54:
                    consumeToken(54);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 71:
                    consumeToken(71);
                    break;
                case 94:
                    skipAnnotation();
                    break;
                default:
                    choiceTokenIndex[13] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
            setVisibility();
            setAttributeStatus();
        }
    }

    /**
     *EnumDeclaration()

     */
    private static final void parseEnumDeclaration(UPackage packageElement) throws ParseException {
        // Same modifier handling as parseClassDeclaration folded into one switch; only kinds 55
        // and 71 and annotations are accepted before the enum is handed to
        // addUnmodifiedEnumDeclaration.
        log.trace("enumDeclaration({}) - start", packageElement);

        skipEmpty();
        clearVisibility();
        clearAttributeStatus();
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 55:
                case 71:
                case 94:
                    switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                        case 55:
                            consumeToken(55);
                            break;
                        case 71:
                            consumeToken(71);
                            break;
                        case 94:
                            skipAnnotation();
                            break;
                        default:
                            choiceTokenIndex[13] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    setVisibility();
                    setAttributeStatus();
                    break;
                default:
                    choiceTokenIndex[12] = tokenPosition;
                    addUnmodifiedEnumDeclaration((UNamespace) packageElement);
                    log.trace("enumDeclaration() - end");
                    return;
            }
        }
    }

    /**
     *"class" Identifier() 	( 	"extends" Name() )? 	(  "implements" yylval_ParseNameList()  )? 	ClassBody()
     */
    private static final void parseUnmodifiedClassHeader() throws ParseException {
        // Token-only class declaration used for nested classes inside bodies that build no model:
        // it consumes kind 26, the name, an optional extends name after 34, an optional implements
        // list after 43, and the body through parseClassBody.
        log.trace("UnmodifiedClassDeclaration() - start");

        consumeToken(26);
        consumeToken(81);
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 34:
                consumeToken(34);
                parseName();
                break;
            default:
                choiceTokenIndex[14] = tokenPosition;
        }
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 43:
                consumeToken(43);
                parseNameList();
                break;
            default:
                choiceTokenIndex[15] = tokenPosition;
        }
        parseClassBody();
        log.trace("UnmodifiedClassDeclaration() - end");
    }

    /**
     *class name [FormalTemplateParameters()] 	( "extends", Name() )?   ( "implements", NameLists() )? 	ClassBody()
     */
    private static final void parseUnmodifiedClass(UNamespace owner)
            throws ParseException {
        // Builds or refreshes one class: find or create it in owner, apply visibility, stereotype,
        // annotation text, abstract, leaf and strictfp, record it, drop its interfaces,
        // association classes, non-usage dependencies, attributes and operations, start a new
        // context with a queued ClassifierRelationSync, read type parameters, extends and
        // implements, and finally the body, which recreates the members. Visibility is set on the
        // namespace ownership link, not on the classifier.
        log.trace("unmodifiedClassDeclaration({}) - start", owner);

        Token token = null;
        Object schemaDefinition = null;
        Object simpleClassifier = null;
        String className = null;
        String[][] extendsClasses = (String[][]) null;
        String[][] implementsClasses = (String[][]) null;

        consumeToken(26);
        token = consumeToken(81);
        className = token.image;
        // Lookup by simple name within owner, so a class parsed again is refreshed in place rather
        // than duplicated.
        UClassifier classifier = ModelQueries.findClassifierInNamespace(owner, className);
        SimpleClassifier simpleClass;
        if (classifier != null) { //if we already open the classDeclaration.
            simpleClass = new SimpleClassifier(entityStore, classifier);
        } else {
            //create new instance of namespace interface
            simpleClass = new SimpleClassifier(entityStore);
            classifier = simpleClass.createClassifier(owner, className);
        }

        //set name visibility to classifier.
        classifier.getNamespaceOwnership().setVisibility(visibility);
        setJavaStereotype((UModelElement) classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);
        if (abstractFlag) {
            classifier.setAbstract(true);
        }
        if (leafFlag) {
            classifier.setLeaf(true);
        }
        simpleClass.setStrictfp(strictfpFlag);

        //匿名クラス設定
        addAnonymousBoundClass(classifier);

        //make relation
        //relationを維持しないで、全て再構築する
        simpleClass.removeAllInterfaces();
        // Relations and features are cleared before the body is read, so what the body declares
        // replaces the previous content instead of adding to it.
        removeAssociationEnds(classifier);
        removeDependency(classifier);

        //クラス属性	クリア
        clearAttributes(classifier);
        //クリアoperation
        clearOperations(classifier);


        // A new context for this class, constructed from the enclosing one; the relation sync is
        // queued at once, before the clauses below add their names to this context.
        classContext = new StringArrayLists(classContext);
        classifierQueue.add(new ClassifierRelationSync(classifier, classContext));

        //check the classTemplate Parameter
        parseFormalTemplateParameters(classifier);

        // Each extends name goes to the fourth row and each implements name to the third, one part
        // array per name, such as {a, B} for a.B.
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 34:
                consumeToken(34);
                extendsClasses = parseNameLists();
                for (int i = 0; i < extendsClasses.length; i++) {
                    classContext.addFourthRow(extendsClasses[i]);
                }
                break;
            default:
                choiceTokenIndex[16] = tokenPosition;
        }
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 43:
                consumeToken(43);
                implementsClasses = parseNameLists();
                for (int i = 0; i < implementsClasses.length; i++) {
                    classContext.addThirdRow(implementsClasses[i]);
                }
                break;
            default:
                choiceTokenIndex[17] = tokenPosition;
        }

        // The body is read last, after the context holds the supertypes, so resolvers queued for
        // members are created with this class's context.
        addClassBody(classifier);

        log.trace("unmodifiedClassDeclaration() - end");
    }

    /**
     *convert to the Generic class.
     */
    private static final void parseFormalTemplateParameters(UClassifier owner)
            throws ParseException {
        // Reads an optional type-parameter list and brings the owner's template signature in line
        // with it. Parameters are matched by position: existing ones are renamed and reset,
        // missing ones created, and any beyond the count read are removed. With three old
        // parameters and the list <K, V>, foundIndex ends at 2 and only the third is removed; with
        // no list at all, every parameter is removed.
        log.trace("formalTemplateParameters({}) - start", owner);

        int foundIndex = 0;
        if (getToken(1).kind == 97) {
            consumeToken(97);
            parserFormalTemplateParameters:
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 81:
                    parseFormalTemplateParameter(owner, foundIndex);
                    foundIndex++;
                    while (true) {
                        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                            case 91:
                                consumeToken(91);
                                parseFormalTemplateParameter(owner, foundIndex);
                                foundIndex++;
                                continue;
                            default:
                                choiceTokenIndex[70] = tokenPosition;
                                break parserFormalTemplateParameters;
                        }
                    }
                default:
                    choiceTokenIndex[71] = tokenPosition;
                    break;
            }
            // The closing 96 is consumed only when it is the next token.
            if (getToken(1).kind == 96) {
                consumeToken(96);
            }
        }
        //remove the template parameters that were not found.
        if (owner.getOwnedTemplateSignature() != null) {
            Object[] garbages = owner.getOwnedTemplateSignature().getOwnedParameters().toArray();
            for (int j = garbages.length - 1; j >= foundIndex; j--) {
                SimpleUmlUtil.getSimpleUml((UTemplateParameter) garbages[j]).remove();
            }
        }

        log.trace("formalTemplateParameters() - end");
    }

    /**
     *parses one formal template parameter with its optional bound.
     */
    private static final void parseFormalTemplateParameter(UClassifier owner, int index) throws ParseException {
        // Reads one parameter name and an optional bound. The parameter at this index is reused or
        // created; a bound after kind 34 is queued as a ClassifierRelationSync for the parameter's
        // element, with the bound's name parts in the fourth row of a context constructed from
        // classContext. A further bound after kind 114 is read and not recorded: for T, 34,
        // Number, 114, Comparable only Number is queued.
        log.trace("formalTemplateParameter({}, {}) - start", owner, index);

        Token token = consumeToken(81);
        String dataType = token.image;
        UClassifierTemplateParameter param = getOrCreateTemplateParameter(owner, index, dataType);
        if (getToken(1).kind != 34) {
            log.trace("formalTemplateParameter() - end");
            return;
        }
        consumeToken(34);
        String[] extendType = parseNameParts();
        StringArrayLists sal = new StringArrayLists(classContext);
        sal.addFourthRow(extendType);
        classifierQueue.add(new ClassifierRelationSync((UClassifier) param.getOwnedParameteredElement(), sal));
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 114:
                consumeToken(114);
                parseNameParts();
                break;
            default:
        }

        log.trace("formalTemplateParameter() - end");
    }

    /**
     *get the target type paramter
     */
    private static UClassifierTemplateParameter getOrCreateTemplateParameter(UClassifier owner, int index, String dataType) {
        // Reuses the parameter already at index when the signature has one: it is renamed and its
        // type and default are cleared, so the bound queued next starts from nothing. Otherwise a
        // new parameter is created on owner.
        log.trace("getOrCreateClassifierTemplateParameter({}, {}, {}) - start", new Object[]{owner, index, dataType});

        if (owner.getOwnedTemplateSignature() != null) {
            List params = owner.getOwnedTemplateSignature().getOwnedParameters();
            if (index < params.size()) {
                UClassifierTemplateParameter param = (UClassifierTemplateParameter) params.get(index);
                SimpleClassifierTemplateParameter scta = (SimpleClassifierTemplateParameter) SimpleUmlUtil.getSimpleUml(param);
                scta.setName(dataType);
                scta.setType(null);
                scta.setDefault(null);
                log.trace("getOrCreateClassifierTemplateParameter() - end - return value={}", param);
                return param;
            }
        }
        UClassifierTemplateParameter parameter = new SimpleClassifierTemplateParameter(entityStore).createTemplateParameter(owner, dataType);
        log.trace("getOrCreateClassifierTemplateParameter() - end - return value={}", parameter);
        return parameter;
    }

    /**
     *parses the generics text if the next token opens it, else returns null.
     */
    private static String parseOptionalGenerics() throws ParseException {
        // Returns the text of a type-argument list when the next token is kind 97, else null
        // without consuming anything.
        log.trace("parseGenerics() - start");

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 97:
                return parseGenericsText();
            default:
        }

        log.trace("parseGenerics() - end - return value=null");
        return null;
    }

    /**
     *List<String<List<Dimensions>>>
     */
    private static final String parseGenericsText() throws ParseException {
        // Consumes the opening 97, pushes the cursor token as the bottom marker, and lets
        // skipGenericsBody read to the matching close. For 97, String, 96 the returned text is
        // <String>; an empty pair gives <>, which parseNameParts does not attach.
        log.trace("SkipGenerics() - start");

        skipEmpty();
        Stack stack = new Stack();
        StringBuilder buffer = new StringBuilder();
        Token token = consumeToken(97);
        buffer.append(token.image);
        stack.push(openGenericToken);
        buffer.append(skipGenericsBody(stack));
        String big = buffer.toString();

        log.trace("SkipGenerics() - end - return value={}", big);
        return big;
    }

    /**
     *Loop and skip the all tokens within the nested '<>'.
     scan until the stack empty.
     */
    static String skipGenericsBody(Stack stack) throws ParseException {
        // Reads the rest of a type-argument list and returns its text, stopping when the level
        // that called it is closed. A dotted name is joined, an inner 97 pushes a level and
        // recurses, and other tokens are copied by image. For String, 91, List, 97, Integer, 119
        // after the opening 97, the full text becomes <String,List<Integer>>.
        log.trace("skipGenerics({}) - start", stack);

        Token token;
        StringBuilder buffer = new StringBuilder();
        String result;
        int kind;
        while (true) {
            token = getNextToken();
            kind = token.kind;
            switch (kind) {
                case 81:
                    buffer.append(token.image);
                    while (getToken(1).kind == 92 && getToken(2).kind == 81) {
                        buffer.append(consumeToken(92).image);
                        token = consumeToken(81);
                        buffer.append(token.image);
                    }
                    break;
                case 97:
                    stack.push(token);
                    buffer.append(token.image);
                    buffer.append(skipGenericsBody(stack));
                    if (stack.isEmpty()) {
                        result = buffer.toString();
                        log.trace("skipGenerics() - end - return value={}", result);
                        return result;
                    }
                    break;
                // 120 and 119 fall through: 120 pops twice and 119 once before the shared 96 code
                // pops the last level, so one token can close several levels.
                case 120:
                    stack.pop();
                case 119:
                    stack.pop();
                case 96:
                    //when the stack is already empty, the trailing '>' is removed.
                    boolean closeTokenPopped = stack.isEmpty();
                    if (!closeTokenPopped) {
                        stack.pop();
                    }
                    buffer.append(token.image);
                    if (closeTokenPopped) {
                        if (buffer.lastIndexOf(">") == buffer.length() - 1) {
                            buffer.deleteCharAt(buffer.length() - 1);//delete last ">"
                        }
                    }
                    result = buffer.toString();
                    return result;
                case 100:
                    // After kind 100, a following 34 or 59 is consumed and the 100 itself is not
                    // copied, keeping only the bound: 100, 34, Number, 96 gives Number>. Any other
                    // next token keeps the 100's image.
                    if (getToken(1).kind == 34) {
                        consumeToken(34);
                    } else if (getToken(1).kind == 59) {
                        consumeToken(59);
                    } else {
                        buffer.append(token.image);
                    }
                    break;
                default:
                    buffer.append(token.image);
            }
        }
    }

    /**
     * Rebuilt by each generateParseException call, holding one single-kind array per expected
     * kind.
     */
    private static Vector expectedSequences = new Vector();
    private static int[] currentSequence;
    /**
     * Kind that consumeToken last failed to match; generateParseException marks it expected and
     * resets it to -1.
     */
    private static int failedKind = -1;

    // Skips a type-argument list in lookahead and returns the position after it.
    static int skipGenericsAt(int position, Stack stack) {
    	// Lookahead twin of skipGenericsBody: on the first call position is the opening 97, and
    	// the result is the position just after the closing token. Kinds 96, 119 and 120 close
    	// one, two and three levels; nothing is consumed and no text is built. For 97, T, 96 at
    	// positions 1 to 3 it returns 4.
    	log.trace("skipGenerics({}, {}) - start", Integer.valueOf(position), stack);

        while (true) {
            Token token = getToken(position++);
            switch (token.kind) {
            case 81:
                while (getToken(1).kind == 92 && getToken(2).kind == 81){
                	position += 2;
                }
                continue;
            case 96:
                break;
            case 97:
                stack.push(token);
                position = skipGenericsAt(position, stack);
                if (stack.isEmpty()) {
                	log.trace("skipGenerics() - end - return value={}", Integer.valueOf(position));
                    return position;
                }
                continue;
            case 120:
                stack.pop();
                //fall through
            case 119:
                stack.pop();
                break;
            default:
                continue;
            }
            if (!stack.isEmpty()) {
                stack.pop();
            }
            return position;
        }
    }

    /**
     * Builds or refreshes an enum: the classifier is reused or created, marked as enum, given
     * visibility, stereotype, annotation text and strictfp, recorded, and stripped of interfaces,
     * association classes, non-usage dependencies, attributes and operations. A new context with a
     * queued ClassifierRelationSync always follows, then implements names in the third row, then
     * the body.
     */
    private static final void addUnmodifiedEnumDeclaration(UNamespace namespace) throws ParseException {
    	log.trace("unmodifiedEnumDeclaration({}) - start", namespace);

        SimpleClassifier simpleClassifier = null;
        String className = null;
        String[][] nameLists = null;

        consumeToken(33);
        className = consumeToken(81).image;

        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, className);
        if (classifier != null) {
            simpleClassifier = new SimpleClassifier(entityStore, classifier);
        } else {
            simpleClassifier = new SimpleClassifier(entityStore);
            classifier = simpleClassifier.createClassifier(namespace, className);
        }

        // With no visibility modifier this is PACKAGE, set by the caller's clearVisibility.
        classifier.getNamespaceOwnership().setVisibility(visibility);
        simpleClassifier.setEnum(true);

        setJavaStereotype((UModelElement)classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);
        simpleClassifier.setStrictfp(strictfpFlag);
        addAnonymousBoundClass(classifier);
        simpleClassifier.removeAllInterfaces();

        removeAssociationEnds(classifier);
        removeDependency(classifier);
        clearAttributes(classifier);
        clearOperations(classifier);

        classContext = new StringArrayLists(classContext);
        classifierQueue.add(new ClassifierRelationSync(classifier, classContext));

        switch ((lookahead == -1) ?  nextTokenKind() : lookahead){
        case 43:
            consumeToken(43);
            nameLists = parseNameLists();
            for (int i = 0; i < nameLists.length; i++){
                classContext.addThirdRow(nameLists[i]);
            }
            break;
        default:
            choiceTokenIndex[17] = tokenPosition;
        }
        addEnumBody(classifier);
        log.trace("unmodifiedEnumDeclaration() - end");
    }

    /**
     * Constants come first, then the other members until a kind that cannot start one, which must
     * be the closing 87. A kind 90 after the constants is treated as an empty member by
     * addClassBodyDeclaration.
     */
    private static final void addEnumBody(UClassifier classifier) throws ParseException {
    	log.trace("enumBody({}) - start", classifier);

            consumeToken(86);
            addEnumConstants(classifier);
            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 20:
                case 22:
                case 25:
                case 26:
                case 31:
                case 33:
                case 36:
                case 38:
                case 46:
                case 47:
                case 48:
                case 49:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 61:
                case 65:
                case 68:
                case 69:
                case 81:
                case 86:
                case 90:
                case 94:
                    addClassBodyDeclaration(classifier);
                    break;
                default:
                    choiceTokenIndex[19] = tokenPosition;
                    consumeToken(87);
                    log.trace("enumBody() - end");
                    return;
                }
            }
    }

    /**
     * This walks a class body without a model element. Unlike addClassBody, it does not accept kinds
     * 33, 71, 90, 94 or 97 as the start of a member.
     */
    private static final void parseClassBody() throws ParseException {
    	// Used for anonymous class bodies in parseAllocationExpression and for the nested classes
    	// read by parseUnmodifiedClassHeader; members go to parseClassBodyDeclaration.
    	log.trace("ClassBody() - start");

        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 81:
            case 86:
                parseClassBodyDeclaration();
                break;

            default:
                choiceTokenIndex[18] = tokenPosition;
                consumeToken(87);
                log.trace("ClassBody() - end");
                return;
            }
        }
    }

    /**
     * Reads a class body into classifier. The switch only checks that the next kind can start a
     * member; addClassBodyDeclaration then decides which member it is. Any other kind ends the
     * body at the closing 87.
     */
    private static final void addClassBody(UClassifier classifier) throws ParseException {
    	log.trace("classBody({}) - start", classifier);

        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 33:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 71:
            case 81:
            case 86:
            case 90:
                break;
            case 94:
            case 97:
            	// Kinds 94 and 97 begin a declaration; they pass the skipEmpty hook, as '@' does in
            	// the modifier loops, before it is parsed.
            	skipEmpty();
            	break;
            default:
                choiceTokenIndex[19] = tokenPosition;
                consumeToken(87);
                log.trace("classBody() - end");
                return;
            }
            addClassBodyDeclaration(classifier);
        }
    }

    /**
     * Consumes the modifiers of a nested class without recording visibility or flags, then the
     * header and body through parseUnmodifiedClassHeader. Annotations are not among the accepted
     * modifiers here.
     */
    private static final void parseNestedClassDeclaration() throws ParseException {
    	log.trace("NestedClassDeclaration() - start");

            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 36:
                case 53:
                case 54:
                case 55:
                case 58:
                case 71:
                    switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                    case 19:
                        consumeToken(19);
                        break;
                    case 36:
                        consumeToken(36);
                        break;
                    case 53:
                        consumeToken(53);
                        break;
                    case 54:
                        consumeToken(54);
                        break;
                    case 55:
                        consumeToken(55);
                        break;
                    case 58:
                        consumeToken(58);
                        break;
                    case 71:
                        consumeToken(71);
                        break;
                    default:
                        choiceTokenIndex[21] = tokenPosition;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                    break;
                default:
                    choiceTokenIndex[20] = tokenPosition;
                    parseUnmodifiedClassHeader();
                    log.trace("NestedClassDeclaration() - end");
                    return;
                }
            }
    }

    /**
     * Token-only member dispatch. An initializer block is tested first, then nested types, then
     * constructors before methods, since isMethodDeclaration is also true for a constructor
     * header; what remains must start a field. There is no enum branch here.
     */
    private static final void parseClassBodyDeclaration() throws ParseException {
    	log.trace("ClassBodyDeclaration() - start");

        if (isInitializer()) {
            parseInitializerBlock();
        } else if (isNestedClassDeclaration()) {
            parseNestedClassDeclaration();
        } else if (isNestedInterfaceDeclaration()) {
            parseNestedInterfaceDeclaration();
        } else if (isNestedAnnotationInterfaceDeclaration()) {
        	parseNestedAnnotationInterfaceDeclaration();
        } else if (isConstructorDeclaration()) {
            parseConstructorDeclaration();
        } else if (isMethodDeclaration()) {
            parseMethodDeclaration();
        } else {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 36:
            case 38:
            case 46:
            case 48:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 65:
            case 69:
            case 81:
                parseFieldDeclaration();
                break;
            default:
                choiceTokenIndex[22] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        }
        log.trace("ClassBodyDeclaration() - end");
    }

    /**
     * Model-building member dispatch. A lone 90 is consumed. Otherwise the lookaheads run in
     * order: initializer, nested class, enum, interface, annotation type, constructor, method,
     * field. The constructor test comes before the method test because 81, 84 also satisfies
     * isMethodDeclaration. Initializer blocks are skipped without touching the model.
     */
    private static final void addClassBodyDeclaration(UClassifier classifier) throws ParseException {
    	log.trace("classBodyDeclaration({}) - start", classifier);

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
        case 90:
            consumeToken(90);
            break;
        default:
            choiceTokenIndex[23] = tokenPosition;

            if (isInitializer()) {
                parseInitializerBlock();
            } else if (isNestedClassDeclaration()) {
                addNestedClassDeclaration(classifier);
            } else if (isNestedEnumDeclaration()) {
            	addNestedEnumDeclaration(classifier);
            } else if (isNestedInterfaceDeclaration()) {
                addNestedInterfaceDeclaration((UNamespace)classifier);
            } else if (isNestedAnnotationInterfaceDeclaration()) {
            	addNestedAnnotationInterfaceDeclaration(classifier);
            } else if (isConstructorDeclaration()) {
                declareConstructor(classifier);
            } else if (isMethodDeclaration()) {
                addMethodDeclaration(classifier);
            } else {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 20:
                case 22:
                case 25:
                case 31:
                case 36:
                case 38:
                case 46:
                case 48:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 65:
                case 69:
                case 81:
                // Unlike parseClassBodyDeclaration, a start of kind 94 is also taken as a field here.
                case 94:
                	addFieldDeclaration(classifier);
                    break;
                default:
                    choiceTokenIndex[24] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
                }
            }
        }
        log.trace("classBodyDeclaration() - end");
    }

    private static boolean isNestedAnnotationInterfaceDeclaration() {
    	log.trace("isNestedAnnotationInterfaceDeclaration() - start");

        // This only looks ahead. Position 1 is the next token. Modifier kinds are stepped over,
        // and kind 94 starts are passed over with skipAnnotationAt. The result is true only when a
        // kind 94 is immediately followed by kind 47.
        int lastPosition = 1;
        // Unlike isNestedClassDeclaration, kind 36 is not stepped over in this scan.
        for (Token token = getToken(lastPosition); true; token = getToken(lastPosition)){
             switch (token.kind){
             case 19:
             case 53:
             case 54:
             case 55:
             case 58:
             case 71:
                 lastPosition++;
                 break;

             case 94:
            	 if (getToken(lastPosition + 1).kind == 47) {
            		 log.trace("isNestedAnnotationInterfaceDeclaration() - end - return value={}", Boolean.valueOf(true));
            		 return true;
            	 }
            	 lastPosition = skipAnnotationAt(lastPosition);
                 break;

             default:
            	 log.trace("isNestedAnnotationInterfaceDeclaration() - end - return value={}", Boolean.valueOf(false));
            	 return false;
            }
        }
    }
    /**
     * Token-only annotation type member: consumes modifiers and plain annotations, then the kind
     * 94, 47 pair, the name and the whole body with skipBlock; nothing reaches the model and
     * modifiers are not recorded.
     */
    private static void parseNestedAnnotationInterfaceDeclaration() throws ParseException {
    	log.trace("NestedAnnotationInterfaceDeclaration() - start");

        skipEmpty();

        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
                consumeToken(19);
                break;
            case 53:
                consumeToken(53);
                break;
            case 54:
                consumeToken(54);
                break;
            case 55:
                consumeToken(55);
                break;
            case 58:
                consumeToken(58);
                break;
            case 71:
                consumeToken(71);
                break;

            case 94:
            	if (getToken(2).kind == 47){
            		consumeToken(94);
            		consumeToken(47);
            		consumeToken(81);
            		skipBlock();
            		return;
            	}
            	skipAnnotation();
                break;

            default:
                consumeToken(-1);
                throw new ParseException();
            }
        }
    }
    /**
     * Model form for an annotation type inside a classifier, which becomes its namespace.
     * Modifiers update visibility and flags; kind 94 followed by 47 hands over to
     * parseUnmodifiedAnnotatedInterface, and a plain annotation is skipped into annotationText.
     */
    private static void addNestedAnnotationInterfaceDeclaration(UClassifier classifier) throws ParseException {
    	log.trace("nestedAnnotationInterfaceDeclaration({}) - start", classifier);

        skipEmpty();
        clearVisibility();
        clearAttributeStatus();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            // Kind 94 falls through into the modifier group so the inner switch can tell an
            // annotation type from a plain annotation.
            case 94:
                skipEmpty();
                //fall through
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
                switch ((lookahead == -1) ? nextTokenKind() : lookahead)
                {
                case 19:
                    consumeToken(19);
                    break;
                case 36:
                    consumeToken(36);
                    break;
                case 53:
                    consumeToken(53);
                    break;
                case 54:
                    consumeToken(54);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 58:
                    consumeToken(58);
                    break;
                case 71:
                    consumeToken(71);
                    break;

                case 94:
                	if (getToken(2).kind == 47){
                		parseUnmodifiedAnnotatedInterface((UNamespace)classifier);
                        log.trace("nestedAnnotationInterfaceDeclaration() - end");
                        return;
                	}
                	skipAnnotation();
                	break;

                default:
                    choiceTokenIndex[32] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
                }
                setVisibility();
                setAttributeStatus();
                break;

            default:
                choiceTokenIndex[31] = tokenPosition;
                parseUnmodifiedAnnotatedInterface((UNamespace)classifier);
                log.trace("nestedAnnotationInterfaceDeclaration() - end");
                return;
            }
        }
    }

    /**
     * Top-level interface entry: the same two-switch modifier loop as parseClassDeclaration,
     * ending at the first non-modifier, which addUnmodifiedInterfaceDeclaration expects to be kind
     * 47.
     */
    private static final void parseInterfaceDeclaration(UPackage elem) throws ParseException {
    	log.trace("interfaceDeclaration({}) - start", elem);

        clearVisibility();
        clearAttributeStatus();

        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 71:
                break;

            case 94:
                // Kind 94 marks the declaration start here; the second switch then skips it with
                // skipAnnotation.
                skipEmpty();
                break;

            default:
                choiceTokenIndex[27] = tokenPosition;
                addUnmodifiedInterfaceDeclaration(elem);
                log.trace("interfaceDeclaration() - end");
                return;
            }
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
                consumeToken(19);
                break;

            case 36:
                consumeToken(36);
                break;

            case 53:
                consumeToken(53);
                break;

            case 54:
                consumeToken(54);
                break;

            case 55:
                consumeToken(55);
                break;

            case 71:
                consumeToken(71);
                break;

            case 94:
            	skipAnnotation();
                break;

            default:
                choiceTokenIndex[28] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            setVisibility();
            setAttributeStatus();
        }
    }

    /**
     * Token-only nested interface: modifiers update visibility and flags but nothing is created.
     * Kind 94 is not among the modifiers, so the declaration must start with a modifier or kind
     * 47.
     */
    private static final void parseNestedInterfaceDeclaration() throws ParseException {
    	log.trace("NestedInterfaceDeclaration() - start");

            clearVisibility();
            clearAttributeStatus();

            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 19:
                case 36:
                case 53:
                case 54:
                case 55:
                case 58:
                case 71:
                    switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                    case 19:
                        consumeToken(19);
                        break;
                    case 36:
                        consumeToken(36);
                        break;
                    case 53:
                        consumeToken(53);
                        break;
                    case 54:
                        consumeToken(54);
                        break;
                    case 55:
                        consumeToken(55);
                        break;
                    case 58:
                        consumeToken(58);
                        break;
                    case 71:
                        consumeToken(71);
                        break;
                    default:
                        choiceTokenIndex[30] = tokenPosition;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                    setVisibility();
                    setAttributeStatus();
                    break;

                default:
                    choiceTokenIndex[29] = tokenPosition;
                    parseUnmodifiedInterfaceDeclaration();
                    log.trace("NestedInterfaceDeclaration() - end");
                    return;
                }
            }
    }

    /**
     * Model form: the enclosing namespace receives the new interface. Same modifier loop as the
     * top-level handler, with kind 58 also accepted.
     */
    private static final void addNestedInterfaceDeclaration(UNamespace namespace) throws ParseException {
    	log.trace("nestedInterfaceDeclaration({}) - start", namespace);

        clearVisibility();
        clearAttributeStatus();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
                break;

            case 94:
                skipEmpty();
                break;

            default:
                choiceTokenIndex[31] = tokenPosition;
                addUnmodifiedInterfaceDeclaration(namespace);
                log.trace("nestedInterfaceDeclaration() - end");
                return;
            }
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
                consumeToken(19);
                break;
            case 36:
                consumeToken(36);
                break;
            case 53:
                consumeToken(53);
                break;
            case 54:
                consumeToken(54);
                break;
            case 55:
                consumeToken(55);
                break;
            case 58:
                consumeToken(58);
                break;
            case 71:
                consumeToken(71);
                break;
            case 94:
            	skipAnnotation();
                break;

            default:
                choiceTokenIndex[32] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            setVisibility();
            setAttributeStatus();
        }
    }

    /**
     * Nested classes are created inside the enclosing classifier, cast to UNamespace, through
     * parseUnmodifiedClass; the modifier loop is that of parseClassDeclaration with kind 58 also
     * accepted.
     */
    private static final void addNestedClassDeclaration(UClassifier classifier) throws ParseException {
    	log.trace("nestedClassDeclaration({}) - start", classifier);

        clearVisibility();
        clearAttributeStatus();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
            case 36:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
                break;

            case 94:
                skipEmpty();
                break;

            default:
                choiceTokenIndex[33] = tokenPosition;
                parseUnmodifiedClass((UNamespace)classifier);
                log.trace("nestedClassDeclaration() - end");
                return;
            }
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
                consumeToken(19);
                break;
            case 36:
                consumeToken(36);
                break;
            case 53:
                consumeToken(53);
                break;
            case 54:
                consumeToken(54);
                break;
            case 55:
                consumeToken(55);
                break;
            case 58:
                consumeToken(58);
                break;
            case 71:
                consumeToken(71);
                break;
            case 94:
            	skipAnnotation();
                break;
            default:
                choiceTokenIndex[34] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            setVisibility();
            setAttributeStatus();
        }
    }

    private static final void addNestedEnumDeclaration(UClassifier classifier) throws ParseException {
    	// Model form of a nested enum created inside the enclosing classifier. Kind 36 is not
    	// accepted among its modifiers, matching isNestedEnumDeclaration.
    	log.trace("nestedEnumDeclaration({}) - start", classifier);

        skipEmpty();
        clearVisibility();
        clearAttributeStatus();

        while (true)
        {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead)
            {
            case 19:
            case 53:
            case 54:
            case 55:
            case 58:
            case 71:
            case 94:
                switch ((lookahead == -1) ? nextTokenKind() : lookahead)
                {
                case 19:
                    consumeToken(19);
                    break;
                case 53:
                    consumeToken(53);
                    break;
                case 54:
                    consumeToken(54);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 58:
                    consumeToken(58);
                    break;
                case 71:
                    consumeToken(71);
                    break;
                case 94:
                	skipAnnotation();
                	break;

                default:
                    choiceTokenIndex[34] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
                }
                setVisibility();
                setAttributeStatus();
                break;

            default:
                // Slots 33 and 34 are also written by addNestedClassDeclaration, so whichever runs
                // later holds the value.
                choiceTokenIndex[33] = tokenPosition;
                addUnmodifiedEnumDeclaration((UNamespace)classifier);
                log.trace("nestedEnumDeclaration() - end");
                return;
            }
        }
    }

    /**
     * Token-only interface: kind 47, the name, an optional extends list, then members until a kind
     * that cannot start one, which must be the closing 87. A lone 90 between members is consumed.
     */
    private static final void parseUnmodifiedInterfaceDeclaration() throws ParseException {
    	log.trace("UnmodifiedInterfaceDeclaration() - start");

        consumeToken(47);
        consumeToken(81);

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
        case 34:
            consumeToken(34);
            parseNameList();
            break;
        default:
            choiceTokenIndex[35] = tokenPosition;
            break;
        }
        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 81:
                parseInterfaceMember();
                break;
            case 90:
                consumeToken(90);
                break;
            default:
                choiceTokenIndex[36] = tokenPosition;
                consumeToken(87);
                log.trace("UnmodifiedInterfaceDeclaration() - end");
                return;
            }
        }
    }

    /**
     * Builds or refreshes an interface through SimpleInterface. Unlike classes and enums, it gets
     * a new context and a queued ClassifierRelationSync only when it has an extends list, whose
     * names go in the fourth row. Type parameters are read before the extends list.
     */
    private static final void addUnmodifiedInterfaceDeclaration(UNamespace namespace) throws ParseException {
    	log.trace("unmodifiedInterfaceDeclaration({}) - start", namespace);

        SimpleInterface simpleInterface = null;
        String interfaceName = null;
        String[][] nameLists = null;
        ClassifierRelationSync relationLink = null;

        consumeToken(47);
        consumeToken(81);
        // getToken(0) is the token consumed last, here the name of kind 81.
        Token name = getToken(0);
        interfaceName = name.image;

        UClassifier classifier = ModelQueries.findClassifierInNamespace(namespace, interfaceName);
        if (classifier != null) {
            simpleInterface = new SimpleInterface(entityStore, classifier);
        } else {
            simpleInterface = new SimpleInterface(entityStore);
            classifier = simpleInterface.createInterface(namespace, interfaceName);
        }

        classifier.getNamespaceOwnership().setVisibility(visibility);

        setJavaStereotype((UModelElement)classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);

        // abstractFlag and leafFlag from the modifier loop are applied as for classes.
        if (abstractFlag) {
            classifier.setAbstract(true);
        }
        if (leafFlag) {
        	classifier.setLeaf(true);
        }
        simpleInterface.setStrictfp(strictfpFlag);
        removeAssociationEnds(classifier);
        removeDependency(classifier);
        clearAttributes(classifier);
        clearOperations(classifier);

        parseFormalTemplateParameters(classifier);
        addAnonymousBoundClass(classifier);

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
        case 34:
            consumeToken(34);
            nameLists = parseNameLists();
            classContext = new StringArrayLists(classContext);
            relationLink = new ClassifierRelationSync(classifier, classContext);

            for (int i = 0; i < nameLists.length; i++){
                classContext.addFourthRow(nameLists[i]);
            }
            break;
        default:
            choiceTokenIndex[37] = tokenPosition;
        }

        if (relationLink != null) {
            classifierQueue.add(relationLink);
        }

        // The body is read inline here; every member goes to addInterfaceMember and a lone 90 is
        // consumed.
        consumeToken(86);
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 19:
            case 20:
            case 22:
            case 25:
            case 26:
            case 31:
            case 33:
            case 36:
            case 38:
            case 46:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 57:
            case 58:
            case 61:
            case 65:
            case 68:
            case 69:
            case 81:
            // Kinds 94 and 97 also start members here, and kind 33 is accepted, unlike in
            // parseUnmodifiedInterfaceDeclaration.
            case 94:
            case 97:
                addInterfaceMember(classifier);
                break;
            case 90:
                consumeToken(90);
                break;
            default:
                choiceTokenIndex[38] = tokenPosition;
                consumeToken(87);
                log.trace("unmodifiedInterfaceDeclaration() - end");
                return;
            }
        }
    }

    /**
     * Token-only interface member dispatch: nested class, interface or annotation type, then
     * method, then field. Initializer, constructor and nested enum are not tested here.
     */
    private static final void parseInterfaceMember() throws ParseException {
        log.trace("InterfaceMemberDeclaration() - start");
        if (isNestedClassDeclaration()) {
            parseNestedClassDeclaration();
        } else if (isNestedInterfaceDeclaration()) {
            parseNestedInterfaceDeclaration();
        } else if (isNestedAnnotationInterfaceDeclaration()) {
            parseNestedAnnotationInterfaceDeclaration();
        } else if (isMethodDeclaration()) {
            parseMethodDeclaration();
        } else {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 20:
                case 22:
                case 25:
                case 31:
                case 36:
                case 38:
                case 46:
                case 48:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 65:
                case 69:
                case 81:
                case 94:
                    parseFieldDeclaration();
                    break;
                default:
                    choiceTokenIndex[39] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }
        log.trace("InterfaceMemberDeclaration() - end");
    }

    /**
     * Reads one member of the given classifier and adds it to the model.
     */
    private static final void addInterfaceMember(UClassifier parent)
            throws ParseException {
        // Nested types may be followed by a stray 90, which is consumed here. There is no
        // initializer or constructor branch, so a member shaped like 81, 84 is read as a method.
        log.trace("interfaceMemberDeclaration({}) - start", parent);
        if (isNestedClassDeclaration()) {
            addNestedClassDeclaration(parent);
            if (getToken(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isNestedEnumDeclaration()) {
            addNestedEnumDeclaration(parent);
            if (getToken(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isNestedInterfaceDeclaration()) {
            addNestedInterfaceDeclaration((UNamespace) parent);
            if (getToken(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isNestedAnnotationInterfaceDeclaration()) {
            addNestedAnnotationInterfaceDeclaration(parent);
            if (getToken(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isMethodDeclaration()) {
            addMethodDeclaration(parent);
        } else {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 20:
                case 22:
                case 25:
                case 31:
                case 36:
                case 38:
                case 46:
                case 48:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 65:
                case 69:
                case 81:
                case 94:
                    addFieldDeclaration(parent);
                    break;
                default:
                    choiceTokenIndex[40] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }
        log.trace("interfaceMemberDeclaration() - end");
    }

    private static final void parseFieldDeclaration()
            throws ParseException {
        // Token-only field: modifiers and annotations, a type, then one or more comma-separated
        // declarators with optional initializers, ending at kind 90.
        log.trace("FieldDeclaration() - start");
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 36:
                case 53:
                case 54:
                case 55:
                case 58:
                case 65:
                case 69:
                case 94:
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 36:
                            consumeToken(36);
                            break;
                        case 53:
                            consumeToken(53);
                            break;
                        case 54:
                            consumeToken(54);
                            break;
                        case 55:
                            consumeToken(55);
                            break;
                        case 58:
                            consumeToken(58);
                            break;
                        case 65:
                            consumeToken(65);
                            break;
                        case 69:
                            consumeToken(69);
                            break;
                        case 94:
                            skipAnnotation();
                            break;
                        default:
                            choiceTokenIndex[42] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    break;
                default:
                    choiceTokenIndex[41] = tokenPosition;
                    parseType();
                    parseVariableDeclarator();
                    while (true) {
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 91:
                                consumeToken(91);
                                parseVariableDeclarator();
                                break;
                            default:
                                choiceTokenIndex[43] = tokenPosition;
                                consumeToken(90);
                                log.trace("FieldDeclaration() - end");
                                return;
                        }
                    }
            }
        }
    }

    /**
     * Adds the constants of an enum as public attributes of the classifier.
     */
    private static final void addEnumConstants(UClassifier classifier)
            throws ParseException {
        // Constants are public, and leafFlag and finalFlag are forced on, so createAttribute gives
        // each CLASSIFIER scope and FROZEN. marker keeps the dimension count so it can be restored
        // before each constant.
        log.trace("enumConstantDeclaration({}) - start", classifier);
        int i = 0;
        int marker;
        attributeSpec.reset();
        clearVisibility();
        clearAttributeStatus();
        visibility = UVisibilityKind.PUBLIC;
        abstractFlag = true;
        leafFlag = true;
        finalFlag = true;
        // Each constant's writer receives the enum's own name as its type parts.
        attributeSpec.values = new String[]{classifier.getNameString()};
        marker = attributeSpec.count;
        addEnumConstant(classifier, attributeSpec);
        // Constants are separated by 91; any other kind ends the list, leaving a 90 or 87 for
        // addEnumBody.
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 91:
                    consumeToken(91);
                    attributeSpec.count = marker;
                    addEnumConstant(classifier, attributeSpec);
                    break;
                default:
                    choiceTokenIndex[47] = tokenPosition;
                    log.trace("enumConstantDeclaration() - end");
                    return;
            }
        }
    }

    /**
     * Reads one field declaration into classifier. Modifiers update visibility and flags; the type
     * is read into attributeSpec and each comma-separated declarator becomes an attribute. marker
     * keeps the dimensions of the type, and count is restored to it before each further
     * declarator, which adds its own: for a type with one 88-89 pair and declarators a and b, 88,
     * 89, a gets count 1 and b gets 2.
     */
    private static final void addFieldDeclaration(UClassifier classifier)
            throws ParseException {
        log.trace("fieldDeclaration({}) - start", classifier);
        int i = 0;
        int marker;
        attributeSpec.reset();
        clearVisibility();
        clearAttributeStatus();
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 36:
                case 53:
                case 54:
                case 55:
                case 58:
                case 65:
                case 69:
                    break;
                case 94:
                    skipEmpty();
                    break;
                default:
                    choiceTokenIndex[44] = tokenPosition;
                    attributeSpec = parseTypeSpec();
                    marker = attributeSpec.count;
                    declareVariable(classifier, attributeSpec);
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        // A kind 86 right after the first declarator is skipped as a block.
                        case 86:
                            skipBlock();
                            break;
                        default:
                            choiceTokenIndex[46] = tokenPosition;
                    }
                    while (true) {
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 91:
                                consumeToken(91);
                                attributeSpec.count = marker;
                                declareVariable(classifier, attributeSpec);
                                break;
                            default:
                                choiceTokenIndex[47] = tokenPosition;
                                // The list ends at the first kind other than 91, which must be the
                                // terminating 90.
                                consumeToken(90);
                                log.trace("fieldDeclaration() - end");
                                return;
                        }
                    }
            }
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 36:
                    consumeToken(36);
                    break;
                case 53:
                    consumeToken(53);
                    break;
                case 54:
                    consumeToken(54);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 58:
                    consumeToken(58);
                    break;
                case 65:
                    consumeToken(65);
                    break;
                case 69:
                    consumeToken(69);
                    break;
                case 94:
                    skipAnnotation();
                    break;
                default:
                    choiceTokenIndex[45] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
            setVisibility();
            setAttributeStatus();
        }
    }

    private static final void parseVariableDeclarator()
            throws ParseException {
        // Token-only declarator: a name, array brackets, and an initializer after kind 95 when
        // present; the initializer text is discarded.
        log.trace("VariableDeclarator() - start");
        parseVariableDeclaratorId();
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 95:
                consumeToken(95);
                parseVariableInitializer();
                break;
            default:
                choiceTokenIndex[48] = tokenPosition;
                break;
        }
        log.trace("VariableDeclarator() - end");
    }

    /**
     * Reads one enum constant, keeps its argument list as the initial value
     * and replaces an existing attribute of the same name.
     */
    private static final void addEnumConstant(UClassifier classifier,
                                              ValueBuffer spec)
            throws ParseException {
        // Annotations before the constant are skipped into annotationText; any kind other than 81
        // or 94 returns without creating anything, which is what happens when the body has no
        // constants.
        log.trace("enumVariableDeclarator({}, {}) - start", classifier, spec);
        Object o1;
        o1 = null;
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 81:
                    int parenCount;
                    ValueBuffer declarator;
                    String s1;
                    String name;
                    UAttribute attr;
                    List features;
                    int i;
                    declarator = parseDeclaratorIdSpec(spec);
                    s1 = spec.values[0];
                    // s1 starts as the enum's own name, and the argument text is appended to it.
                    // In enum Color, the constant RED(1, 2) yields "Color(1,2)" when expressionText
                    // returns "1" and "2".
                    parenCount = 0;
                    while (true) {
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 84:
                                // Only the outermost token of kind 84 is counted and appended. One
                                // seen at a depth above 0 is left for expressionText to read as part
                                // of an argument.
                                if (parenCount == 0) {
                                    parenCount += 1;
                                    s1 += "(";
                                    consumeToken(84);
                                } else {
                                    s1 += expressionText();
                                }
                                continue;
                            case 85:
                                parenCount -= 1;
                                s1 += ")";
                                consumeToken(85);
                                continue;
                            // A constant body in braces is skipped; a 87, 90, or a 91 outside the
                            // arguments ends the constant.
                            case 86:
                                skipBlock();
                                break;
                            case 87:
                            case 90:
                                break;
                            case 91:
                                if (parenCount == 0) {
                                    break;
                                } else {
                                    s1 += ",";
                                    consumeToken(91);
                                }
                                continue;
                            default:
                                s1 += expressionText();
                                continue;
                        }
                        break;
                    }
                    // Without arguments, or with an empty list, the initial value becomes null
                    // rather than the bare enum name.
                    if (s1.equals(spec.values[0])
                            || s1.equals(spec.values[0] + "()")) {
                        s1 = null;
                    }
                    name = declarator.label;
                    // An attribute of the same name is removed first, so parsing again replaces
                    // rather than duplicates the constant; every structural feature must be a
                    // UAttribute for the cast.
                    features = classifier.getStructuralFeatures();
                    attr = null;
                    for (i = 0; i < features.size(); i++) {
                        UAttribute candidate = (UAttribute) features.get(i);
                        if (candidate.toString().equals(name)) {
                            attr = candidate;
                            break;
                        }
                    }
                    if (attr != null) {
                        SimpleUmlUtil.getSimpleUml(attr).remove();
                    }

                    SimpleAttribute attr2 = createAttribute(classifier, declarator.label, s1, declarator);
                    attr2.setEnumConstant(true);
                    log.trace("enumVariableDeclarator() - end");
                    return;
                case 94:
                    skipAnnotation();
                    continue;
                default:
                    return;
            }
        }
    }

    /**
     * Reads one variable and replaces an existing attribute of the same name.
     * In a chained assignment the earlier names get the same initial value.
     */
    private static final void declareVariable(UClassifier classifier,
                                              ValueBuffer buf)
            throws ParseException {
        // Reads one declarator and creates its attribute. In a chained assignment each name
        // followed by 95 is collected, and an existing attribute of that name gets the same
        // initial value. For a, 95, b, 95, 5 the name b is collected, the value is 5, b's existing
        // attribute gets 5 and a is recreated with 5.
        log.trace("variableDeclarator({}, {}) - start", classifier, buf);
        Object o1;
        o1 = null;
        ValueBuffer declarator = parseDeclaratorIdSpec(buf);
        List list = new ArrayList();
        String value;
        String name;
        value = null;
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 95:
                consumeToken(95);
                while (true) {
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 81:
                            // A kind-81 token followed by 95 is another assigned name, not the
                            // start of the value; otherwise the rest is read as the initializer
                            // text.
                            if (getToken(2).kind == 95) {
                                list.add(consumeToken(81).image);
                                consumeToken(95);
                            } else {
                                value = parseInitializer();
                                break;
                            }
                            continue;
                        default:
                            value = parseInitializer();
                    }
                    break;
                }
                break;
            default:
                choiceTokenIndex[49] = tokenPosition;
                break;
        }
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            name = (String) i.next();
            UAttribute attr = findAttribute(classifier, name);
            if (attr != null) {
                SimpleAttribute simple = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(attr);
                if (value != null) {
                    simple.setInitialValue(value);
                }
            }
        }

        // The attribute with the declarator's name is removed before the new one is created, so a
        // repeated declaration or a second parse leaves one.
        UAttribute attr = findAttribute(classifier, declarator.label);
        if (attr != null) {
            SimpleUmlUtil.getSimpleUml(attr).remove();
        }
        createAttribute(classifier, declarator.label, value, declarator);
        log.trace("variableDeclarator() - end");
    }

    /**
     * Linear search comparing toString() with name; the first structural feature that matches is
     * returned, and each feature is cast to UAttribute on the way.
     */
    private static UAttribute findAttribute(UClassifier classifier, String name) {
        log.trace("getAttributeByName({}, {}) - start", classifier, name);

        List list = classifier.getStructuralFeatures();

        UAttribute attribute;

        for (int i = 0; i < list.size(); i++) {
            attribute = (UAttribute) list.get(i);
            if (attribute.toString().equals(name)) {
                log.trace("getAttributeByName() - end - return value={}", attribute);
                return attribute;
            }
        }
        log.trace("getAttributeByName() - end - return value=null");
        return null;
    }

    private static final void parseVariableDeclaratorId()
            throws ParseException {
        // Token-only name: kind 81 or, after a logged failed attempt, kind 33; trailing 88-89
        // pairs are consumed.
        log.trace("VariableDeclaratorId() - start");
        try {
            consumeToken(81);
        } catch (ParseException e) {
            log.error("VariableDeclaratorId()", e);
            consumeToken(33);
        }
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 88:
                    consumeToken(88);
                    consumeToken(89);
                    break;
                default:
                    choiceTokenIndex[50] = tokenPosition;
                    log.trace("VariableDeclaratorId() - end");
                    return;
            }
        }
    }

    /**
     * Reads a variable name into the buffer, counting its array dimensions.
     */
    private static final ValueBuffer parseDeclaratorIdSpec(ValueBuffer spec)
            throws ParseException {
        // Reads the variable name into spec.label and adds one to spec.count per 88-89 pair after
        // it; for x, 88, 89 with count 1 from the type, count becomes 2. The same buffer is
        // returned.
        log.trace("variableDeclaratorId({}) - start", spec);
        Token t;
        try {
            t = consumeToken(81);
        } catch (ParseException e) {
            log.error("variableDeclaratorId(ClassType)", e);
            // The failed attempt restored the cursor, so kind 33 is tried on the same token; if
            // that fails too, the ParseException propagates.
            t = consumeToken(33);
        }
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 88:
                    consumeToken(88);
                    consumeToken(89);
                    spec.count += 1;
                    break;
                default:
                    choiceTokenIndex[51] = tokenPosition;
                    spec.label = t.image;
                    return spec;
            }
        }
    }

    private static final String parseVariableInitializer()
            throws ParseException {
        // Returns the initializer text: an expression through parseExpression for any kind that
        // can start one, or a braced list through parseArrayInitializer for kind 86; other kinds
        // raise a ParseException.
        log.trace("VariableInitializer() - start");
        String t = "";
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 35:
            case 38:
            case 46:
            case 48:
            case 50:
            case 51:
            case 57:
            case 59:
            case 62:
            case 66:
            case 68:
            case 72:
            case 76:
            case 77:
            case 79:
            case 80:
            case 81:
            case 84:
            case 98:
            case 99:
            case 108:
            case 109:
            case 110:
            case 111:
                t = parseExpression();
                break;
            case 86:
                t = parseArrayInitializer();
                break;
            default:
                choiceTokenIndex[52] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
        log.trace("VariableInitializer() - end - return value={}", t);
        return t;
    }

    private static final String parseInitializer()
            throws ParseException {
        // Used for field values stored in the model, so this text is what setInitialValue
        // receives.
        log.trace("variableInitializer() - start");
        String s1 = "";
        // Same token sets as parseVariableInitializer, but the text is built by expressionText and
        // parseArrayInitializerText.
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 35:
            case 38:
            case 46:
            case 48:
            case 50:
            case 51:
            case 57:
            case 59:
            case 62:
            case 66:
            case 68:
            case 72:
            case 76:
            case 77:
            case 79:
            case 80:
            case 81:
            case 84:
            case 98:
            case 99:
            case 108:
            case 109:
            case 110:
            case 111:
                return expressionText();
            case 86:
                return parseArrayInitializerText();
            default:
                choiceTokenIndex[53] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    private static final String parseArrayInitializer()
            throws ParseException {
        // A trailing comma is allowed: the loop stops when 91 is followed by 87, and the optional
        // 91 below takes it. For 86, 1, 91, 2, 91, 87 the result joins the images of all six
        // tokens in order.
        log.trace("ArrayInitializer() - start");
        StringBuilder buffer = new StringBuilder();
        consumeToken(86);
        // Each consumed token's image is appended via getToken(0) right after consuming it, so
        // braces and separators keep their source images.
        buffer.append(getToken(0).image);
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 35:
            case 38:
            case 46:
            case 48:
            case 50:
            case 51:
            case 57:
            case 59:
            case 62:
            case 66:
            case 68:
            case 72:
            case 76:
            case 77:
            case 79:
            case 80:
            case 81:
            case 84:
            case 86:
            case 98:
            case 99:
            case 108:
            case 109:
            case 110:
            case 111:
                buffer.append(parseVariableInitializer());
                while (getToken(1).kind == 91) {
                    if (getToken(2).kind != 87) {
                        consumeToken(91);
                        buffer.append(getToken(0).image);
                        buffer.append(parseVariableInitializer());
                    } else {
                        break;
                    }
                }
                break;
            default:
                choiceTokenIndex[54] = tokenPosition;
                break;
        }
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 91:
                consumeToken(91);
                buffer.append(getToken(0).image);
                break;
            default:
                choiceTokenIndex[55] = tokenPosition;
                break;
        }
        consumeToken(87);
        buffer.append(getToken(0).image);
        String s = buffer.toString();
        log.trace("ArrayInitializer() - end - return value={}", s);
        return s;
    }

    private static final String parseArrayInitializerText()
            throws ParseException {
        // Same shape as parseArrayInitializer, but the trailing comma and the closing brace are
        // written as fixed , and } while elements come from parseVariableInitializer.
        log.trace("arrayInitializer() - start");
        String s1 = "";
        consumeToken(86);
        s1 += getToken(0).image;
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 35:
            case 38:
            case 46:
            case 48:
            case 50:
            case 51:
            case 57:
            case 59:
            case 62:
            case 66:
            case 68:
            case 72:
            case 76:
            case 77:
            case 79:
            case 80:
            case 81:
            case 84:
            case 86:
            case 98:
            case 99:
            case 108:
            case 109:
            case 110:
            case 111:
                s1 += parseVariableInitializer();
                while (getToken(1).kind == 91) {
                    if (getToken(2).kind != 87) {
                        consumeToken(91);
                        s1 += getToken(0).image;
                        s1 += parseVariableInitializer();
                    } else {
                        break;
                    }
                }
                break;
            default:
                choiceTokenIndex[56] = tokenPosition;
                break;
        }
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 91:
                consumeToken(91);
                s1 += ",";
                break;
            default:
                choiceTokenIndex[57] = tokenPosition;
                break;
        }
        consumeToken(87);
        return s1 + "}";
    }

    private static final void parseMethodDeclaration()
            throws ParseException {
        // Token-only method: modifiers, annotations and a type-parameter list in any order, a
        // result type, name and parameters, an optional throws list after kind 64, then either a
        // body, skipped whole, or kind 90.
        log.trace("MethodDeclaration() - start");
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 19:
                case 36:
                case 49:
                case 53:
                case 54:
                case 55:
                case 58:
                case 61:
                case 94:
                case 97:
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 19:
                            consumeToken(19);
                            break;
                        case 36:
                            consumeToken(36);
                            break;
                        case 49:
                            consumeToken(49);
                            break;
                        case 53:
                            consumeToken(53);
                            break;
                        case 54:
                            consumeToken(54);
                            break;
                        case 55:
                            consumeToken(55);
                            break;
                        case 58:
                            consumeToken(58);
                            break;
                        case 61:
                            consumeToken(61);
                            break;
                        case 94:
                            skipAnnotation();
                            break;
                        case 97:
                            parseOptionalGenerics();
                            break;
                        default:
                            choiceTokenIndex[59] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    break;
                default:
                    choiceTokenIndex[58] = tokenPosition;
                    parseResultType();
                    parseMethodDeclarator();
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 64:
                            consumeToken(64);
                            parseNameList();
                            break;
                        default:
                            choiceTokenIndex[60] = tokenPosition;
                            break;
                    }
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 86:
                            parseBlock();
                            break;
                        case 90:
                            consumeToken(90);
                            break;
                        default:
                            choiceTokenIndex[61] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    log.trace("MethodDeclaration() - end");
                    return;
            }
        }
    }

    /**
     * Reads a method declaration with its modifiers and adds it to the classifier.
     */
    private static final void addMethodDeclaration(UClassifier classifier)
            throws ParseException {
        // Model form. Modifiers update visibility and flags, kind 71 included; annotations and
        // type-parameter lists may appear among them. The throws list is consumed and not
        // recorded, and the body is skipped.
        log.trace("methodDeclaration({}) - start", classifier);
        Object o1;
        o1 = null;
        clearVisibility();
        clearAttributeStatus();
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 19:
                case 36:
                case 49:
                case 53:
                case 54:
                case 55:
                case 58:
                case 61:
                case 71:
                    break;
                case 94:
                case 97:
                    skipEmpty();
                    break;
                default:
                    choiceTokenIndex[62] = tokenPosition;
                    // parseResultTypeSpec runs first as the argument, so the buffer describes the
                    // result type when addMethodDeclarator queues its resolver.
                    addMethodDeclarator(classifier, parseResultTypeSpec());
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 64:
                            consumeToken(64);
                            parseNameList();
                            break;
                        default:
                            choiceTokenIndex[64] = tokenPosition;
                            break;
                    }
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 86:
                            parseBlock();
                            break;
                        case 90:
                            consumeToken(90);
                            break;
                        default:
                            choiceTokenIndex[65] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    log.trace("methodDeclaration() - end");
                    return;
            }
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 19:
                    consumeToken(19);
                    break;
                case 36:
                    consumeToken(36);
                    break;
                case 49:
                    consumeToken(49);
                    break;
                case 53:
                    consumeToken(53);
                    break;
                case 54:
                    consumeToken(54);
                    break;
                case 55:
                    consumeToken(55);
                    break;
                case 58:
                    consumeToken(58);
                    break;
                case 61:
                    consumeToken(61);
                    break;
                case 71:
                    consumeToken(71);
                    break;
                case 94:
                    skipAnnotation();
                    break;
                case 97:
                    parseOptionalGenerics();
                    break;
                default:
                    choiceTokenIndex[63] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
            setVisibility();
            setAttributeStatus();
        }
    }

    private static final void parseMethodDeclarator()
            throws ParseException {
        // Token-only name and parameters; trailing 88-89 pairs are consumed.
        log.trace("MethodDeclarator() - start");
        consumeToken(81);
        parseFormalParameters();
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 88:
                    consumeToken(88);
                    consumeToken(89);
                    break;
                default:
                    choiceTokenIndex[66] = tokenPosition;
                    log.trace("MethodDeclarator() - end");
                    return;
            }
        }
    }
    static List secondaryQueue = new Vector<>();
    static String currentText = "";
    static boolean optionFlag;
    static ParserSession session;

    private static final void addMethodDeclarator(UClassifier owner, ValueBuffer typeInfo) throws ParseException {
        // Creates the operation named by the token at position 1, which may be kind 42, 33 or 81,
        // applies visibility, annotation text and modifier flags, adds a RETURN parameter whose
        // type is queued through a ParameterResolver from typeInfo, takes the pending definition
        // text, then reads the parameters. In an annotation type a default value after kind 29 is
        // consumed; trailing 88-89 pairs are consumed without being recorded.
        log.trace("methodDeclarator({}, {}) - start", owner, typeInfo);
        Token token;
        SimpleOperation operation;
        UOperation methodSpec;
        JSimpleParameter fieldSpec;
        JUParameter typeSpec;
        ParameterResolver returnTypeResolver;

        token = getToken(1);
        if (token.kind == 42) {
            consumeToken(42);
        } else if (token.kind == 33) {
            consumeToken(33);
        } else {
            consumeToken(81);
        }
        // The operation is always created new: clearOperations emptied the classifier before its
        // body was read.
        operation = new SimpleOperation(entityStore);
        methodSpec = operation.createOperation(owner, token.image);
        methodSpec.setVisibility(visibility);
        setJavaStereotype(methodSpec);
        ERModelUtils.setAnnotatedValue(methodSpec, annotationText);
        if (abstractFlag) {
            methodSpec.setAbstract(true);
        }
        if (leafFlag) {
            methodSpec.setLeaf(true);
        }
        if (annotationContext) {
            operation.setNative(true);
        }
        if (finalFlag) {
            methodSpec.setOwnerScope(UScopeKind.CLASSIFIER);
        }
        if (strictfpFlag) {
            operation.setStrictfp(true);
        }
        if (fieldContext) {
            operation.setSynchronized(true);
        }

        fieldSpec = new JSimpleParameter(entityStore);
        // The return value is a parameter of direction RETURN created with type JUPrimitive.INT;
        // its resolver gets the result type's name parts and dimension count.
        typeSpec = (JUParameter) fieldSpec.createParameter(methodSpec, JUPrimitive.INT);
        fieldSpec.setDirection(UParameterDirectionKind.RETURN);
        returnTypeResolver = new ParameterResolver(typeSpec, classContext);
        returnTypeResolver.isNestedAt(typeInfo.values, typeInfo.count);
        classifierQueue.add(returnTypeResolver);
        // The definition text is attached before the parameters are read, so it goes to the
        // operation and not to anything created later.
        setCurrentDefinition(operation);
        addFormalParameters(methodSpec);

        if (isAnnotationInterface(owner)) {
            // default value of an annotation member
            while (true) {
                // The cached lookahead is used when set (not -1); otherwise the next kind is
                // fetched. When no alternative matches, the default branches record the current
                // tokenPosition in a nodes slot.
                int ind4 = lookahead == -1 ? nextTokenKind() : lookahead;
                switch (ind4) {
                    case 29:
                        consumeToken(29);
                        // The value after kind 29 may be a braced list, skipped whole, an
                        // annotation with arguments, or an expression whose text is discarded.
                        Token t = getToken(1);
                        if (t.kind == 86) {
                            skipBlock();
                        } else if (t.kind == 94) {
                            consumeToken(94);
                            consumeToken(81);
                            skipParen();
                        } else {
                            expressionText();
                        }
                        continue;

                    default:
                        choiceTokenIndex[66] = tokenPosition;
                }

                break;
            }
        }

        while (true) {
            int ind5 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind5) {
                case 88:
                    consumeToken(88);
                    consumeToken(89);
                    continue;

                default:
                    choiceTokenIndex[67] = tokenPosition;
            }

            break;
        }
        log.trace("methodDeclarator() - end");
    }

    private static boolean isAnnotationInterface(UClassifier classifier) {
        // Subsystems give false; any other classifier must map to a SimpleClassifier, whose flag
        // was set by parseUnmodifiedAnnotatedInterface.
        log.trace("isAnnotationInterface({}) - start", classifier);
        if (classifier instanceof USubsystem) {
            log.trace("isAnnotationInterface() - end - return value={}", false);
            return false;
        }
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        boolean result = simpleClassifier.isAnnotationInterface();
        log.trace("isAnnotationInterface() - end - return value={}", result);
        return result;
    }

    private static final void parseFormalParameters() throws ParseException {
        // Token-only parameter list: kind 84, zero or more parameters separated by 91, kind 85.
        log.trace("FormalParameters() - start");
        consumeToken(84);
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 36:
            case 38:
            case 46:
            case 48:
            case 57:
            case 81:
            case 94:
                parseFormalParameter();
                while (true) {
                    int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
                    switch (ind2) {
                        case 91:
                            consumeToken(91);
                            parseFormalParameter();
                            continue;

                        default:
                            choiceTokenIndex[68] = tokenPosition;
                    }

                    break;
                }
                break;

            default:
                choiceTokenIndex[69] = tokenPosition;
        }

        consumeToken(85);
        log.trace("FormalParameters() - end");
    }

    private static final void addFormalParameters(UOperation operSpec) throws ParseException {
        // Creates one IN parameter per entry between 84 and 85. The kinds in the switch are those
        // a parameter can start with; anything else means an empty list. Slots 70 and 71 are also
        // written by parseFormalTemplateParameters.
        log.trace("formalParameters({}) - start", operSpec);
        consumeToken(84);
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 36:
            case 38:
            case 46:
            case 48:
            case 57:
            case 81:
            case 94:
                addFormalParameter(operSpec);
                while (true) {
                    int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
                    switch (ind2) {
                        case 91:
                            consumeToken(91);
                            addFormalParameter(operSpec);
                            continue;

                        default:
                            choiceTokenIndex[70] = tokenPosition;
                    }

                    break;
                }
                break;

            default:
                choiceTokenIndex[71] = tokenPosition;
        }

        consumeToken(85);
        log.trace("formalParameters() - end");
    }

    private static final void parseFormalParameter() throws ParseException {
        // Token-only parameter: kind-36 modifiers and annotations, then the type and the name.
        log.trace("FormalParameter() - start");
        while (true) {
            int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind1) {
                case 36:
                    consumeToken(36);
                    continue;

                case 94:
                    skipAnnotation();
                    continue;

                default:
                    choiceTokenIndex[72] = tokenPosition;
            }

            break;
        }

        parseType();
        parseVariableDeclaratorId();
        log.trace("FormalParameter() - end");
    }

    private static final void addFormalParameter(UOperation enclosingOperation) throws ParseException {
        // Reads one parameter: kind-36 modifiers and annotations are consumed, then the type and
        // name into the shared buffer. The parameter is created with type JUPrimitive.INT and
        // direction IN, and a ParameterResolver is queued with the type parts and dimensions; for
        // one 88-89 pair on the type and name x, 88, 89, the resolver gets count 2.
        log.trace("formalParameter({}) - start", enclosingOperation);
        attributeSpec.reset();
        while (true) {
            int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind1) {
                case 36:
                    consumeToken(36);
                    continue;

                case 94:
                    skipAnnotation();
                    continue;

                default:
                    choiceTokenIndex[73] = tokenPosition;
            }

            break;
        }

        // parseTypeSpec resets and fills attributeSpec; parseDeclaratorIdSpec then adds the name
        // and any brackets after it to the same buffer.
        ValueBuffer modelType = parseDeclaratorIdSpec(parseTypeSpec());
        JSimpleParameter param = new JSimpleParameter(entityStore);
        JUParameter typeSpec = (JUParameter) param.createParameter(enclosingOperation, JUPrimitive.INT);
        param.setName(modelType.label);
        param.setDirection(UParameterDirectionKind.IN);
        ParameterResolver resolver = new ParameterResolver(typeSpec, classContext);
        resolver.isNestedAt(modelType.values, modelType.count);
        classifierQueue.add(resolver);
        log.trace("formalParameter() - end");
    }

    private static final void parseConstructorDeclaration() throws ParseException {
        // Token-only constructor: one optional visibility modifier, the name, parameters, an
        // optional throws list, then the body skipped whole.
        log.trace("ConstructorDeclaration() - start");
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 53:
            case 54:
            case 55:
                switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                    case 53:
                        consumeToken(53);
                        break;
                    case 54:
                        consumeToken(54);
                        break;
                    case 55:
                        consumeToken(55);
                        break;
                    default:
                        choiceTokenIndex[74] = tokenPosition;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;

            default:
                choiceTokenIndex[75] = tokenPosition;
        }

        consumeToken(81);
        parseFormalParameters();
        int ind3 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind3) {
            case 64:
                consumeToken(64);
                parseNameList();
                break;

            default:
                choiceTokenIndex[76] = tokenPosition;
        }

        skipBlock();
        log.trace("ConstructorDeclaration() - end");
    }

    private static final void declareConstructor(UClassifier classifier) throws ParseException {
        // Creates an operation named after the constructor. Inside an enum the default visibility
        // is PRIVATE, and an explicit 53, 54 or 55 overrides it. Unlike addMethodDeclarator no
        // return parameter is created and the modifier flags are not applied; the throws list is
        // consumed and the body skipped.
        log.trace("constructorDeclaration({}) - start", classifier);
        attributeSpec.reset();
        clearVisibility();
        clearAttributeStatus();
        if (isEnumClass(classifier)) {
            visibility = UVisibilityKind.PRIVATE;
        }
        while (true) {
            int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind1) {
                case 53:
                case 54:
                case 55:
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 53:
                            consumeToken(53);
                            break;
                        case 54:
                            consumeToken(54);
                            break;
                        case 55:
                            consumeToken(55);
                            break;
                        default:
                            choiceTokenIndex[78] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    setVisibility();
                    continue;

                case 94:
                    skipEmpty();
                    skipAnnotation();
                    continue;

                case 97:
                    parseOptionalGenerics();
                    continue;

                default:
                    choiceTokenIndex[79] = tokenPosition;
            }

            break;
        }

        consumeToken(81);
        SimpleOperation operation = new SimpleOperation(entityStore);
        // getToken(0) is the identifier just consumed, so the operation takes the constructor's
        // own name.
        UOperation ope = operation.createOperation(classifier, getToken(0).image);
        setJavaStereotype(ope);
        ERModelUtils.setAnnotatedValue(ope, annotationText);
        setCurrentDefinition(operation);
        ope.setVisibility(visibility);
        addFormalParameters(ope);

        int ind3 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind3) {
            case 64:
                consumeToken(64);
                parseNameList();
                break;

            default:
                choiceTokenIndex[80] = tokenPosition;
        }

        skipBlock();
        log.trace("constructorDeclaration() - end");
    }

    private static boolean isEnumClass(UClassifier classifier) {
        // An enum is recognised by its stereotype string being exactly enum; a null stereotype
        // gives false.
        log.trace("isEnumClass({}) - start", classifier);
        boolean result = "enum".equals(classifier.getStereotypeString());
        log.trace("isEnumClass() - end - return value={}", result);
        return result;
    }

    private static final void parseInitializerBlock() throws ParseException {
        // An optional kind 58, then a block skipped whole; nothing is kept.
        log.trace("Initializer() - start");
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 58:
                consumeToken(58);
                break;

            default:
                choiceTokenIndex[83] = tokenPosition;
        }

        parseBlock();
        log.trace("Initializer() - end");
    }

    private static final String parseType() throws ParseException {
        // Returns a type's text: a primitive image or a dotted name with any type-argument text,
        // then every 88, 89 and 93 image that follows. Each 88 also adds one to
        // attributeSpec.count, even though this form builds no model.
        log.trace("Type() - start");
        String name = "";
        String ret;
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 38:
            case 46:
            case 48:
            case 57:
                ret = name + parsePrimitiveType();
                break;

            case 81:
                name = name + parseName();
                //ここで、ジェネリクス型の可能性をチェック。
                String generics = parseOptionalGenerics();
                // For a name followed by 97, String, 96 the text is the name followed by <String>.
                ret = (generics == null) ? name : name + generics;
                break;

            default:
                choiceTokenIndex[84] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
        while (true) {
            int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind2) {
                case 88:
                    consumeToken(88);
                    ret = ret + getToken(0).image;
                    attributeSpec.count = attributeSpec.count + 1;
                    continue;

                case 89:
                    consumeToken(89);
                    ret = ret + getToken(0).image;
                    continue;

                case 93:
                    skipEmpty();
                    consumeToken(93);
                    ret = ret + getToken(0).image;
                    continue;

                default:
                    choiceTokenIndex[85] = tokenPosition;
            }

            break;
        }
        log.trace("Type() - end - return value={}", ret);
        return ret;
    }

    private static final ValueBuffer parseTypeSpec() throws ParseException {
        // Resets attributeSpec and fills it from a type: values is the primitive name or the parts
        // from parseNameParts, and count is the number of 88 tokens. For java.util.List<String>
        // followed by one pair, values is {java, util, List<String>} and count is 1. The shared
        // buffer is returned.
        log.trace("type() - start");
        String name = "";
        String[] temp = null;
        attributeSpec.reset();
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 38:
            case 46:
            case 48:
            case 57:
                name = parsePrimitiveTypeName();
                break;

            case 81:
                temp = parseNameParts();
                break;

            default:
                choiceTokenIndex[86] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
        while (true) {
            int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind2) {
                case 88:
                    consumeToken(88);
                    attributeSpec.count = attributeSpec.count + 1;
                    continue;

                case 89:
                    consumeToken(89);
                    continue;

                case 93:
                    skipEmpty();
                    consumeToken(93);
                    continue;

                default:
                    choiceTokenIndex[87] = tokenPosition;
            }

            break;
        }
        // A primitive name is used when one was read; for a name start, name stays empty and the
        // parts array is used.
        if (name != null && name != "") {
            attributeSpec.values = new String[]{name};
        }
        else {
            attributeSpec.values = temp;
        }
        return attributeSpec;
    }

    private static final String parseTypeString() throws ParseException {
        // Text of a type for the fixed-string family: a primitive image or a dotted name with
        // trailing type arguments, plus [] per 88-89 pair.
        log.trace("typeString() - start");
        String ret;
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 38:
            case 46:
            case 48:
            case 57:
                ret = parsePrimitiveTypeName();
                break;

            case 81:
                ret = parseNameString(true);
                break;

            default:
                choiceTokenIndex[88] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
        while (true) {
            int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind2) {
                case 88:
                    consumeToken(88);
                    consumeToken(89);
                    ret = ret + "[]";
                    continue;

                default:
                    choiceTokenIndex[89] = tokenPosition;
            }

            break;
        }
        return ret;
    }

    private static final String parsePrimitiveType() throws ParseException {
        // Consumes one of the eight primitive kinds and returns its image, read inside each case.
        log.trace("PrimitiveType() - start");
        String name = "";
        String ret;
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
                consumeToken(20);
                ret = name + getToken(0).image;
                break;
            case 22:
                consumeToken(22);
                ret = name + getToken(0).image;
                break;
            case 25:
                consumeToken(25);
                ret = name + getToken(0).image;
                break;
            case 31:
                consumeToken(31);
                ret = name + getToken(0).image;
                break;
            case 38:
                consumeToken(38);
                ret = name + getToken(0).image;
                break;
            case 46:
                consumeToken(46);
                ret = name + getToken(0).image;
                break;
            case 48:
                consumeToken(48);
                ret = name + getToken(0).image;
                break;
            case 57:
                consumeToken(57);
                ret = name + getToken(0).image;
                break;
            default:
                choiceTokenIndex[90] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
        log.trace("PrimitiveType() - end - return value={}", ret);
        return ret;
    }

    private static final String parsePrimitiveTypeName() throws ParseException {
        // Returns the image of the token just consumed, read once after the switch.
        log.trace("primitiveType() - start");
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
                consumeToken(20);
                break;
            case 22:
                consumeToken(22);
                break;
            case 25:
                consumeToken(25);
                break;
            case 31:
                consumeToken(31);
                break;
            case 38:
                consumeToken(38);
                break;
            case 46:
                consumeToken(46);
                break;
            case 48:
                consumeToken(48);
                break;
            case 57:
                consumeToken(57);
                break;
            default:
                choiceTokenIndex[91] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
        String ret = getToken(0).image;
        log.trace("primitiveType() - end - return value={}", ret);
        return ret;
    }

    private static final String parseResultType() throws ParseException {
        // Text of a result type: a type through parseType, or the image of kind 68.
        log.trace("ResultType() - start");
        String name = "";
        String ret;
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 38:
            case 46:
            case 48:
            case 57:
            case 81:
                ret = name + parseType();
                break;

            case 68:
                consumeToken(68);
                ret = name + getToken(0).image;
                break;

            default:
                choiceTokenIndex[92] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
        log.trace("ResultType() - end - return value={}", ret);
        return ret;
    }

    private static final String parseResultTypeString() throws ParseException {
        // Fixed-string form: kind 68 gives void, and anything else that can start a type gives
        // parseTypeString's text.
        log.trace("resultTypeString() - start");
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 38:
            case 46:
            case 48:
            case 57:
            case 81:
                String t = parseTypeString();
                log.trace("resultTypeString() - end - return value={}", t);
                return t;

            case 68:
                consumeToken(68);
                log.trace("resultTypeString() - end - return value=void");
                return "void";

            default:
                choiceTokenIndex[93] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    private static final ValueBuffer parseResultTypeSpec() throws ParseException {
        // For kind 68 the buffer is reset and holds just {void} with count 0; otherwise
        // parseTypeSpec resets and fills it.
        log.trace("resultType() - start");
        attributeSpec.reset();
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 38:
            case 46:
            case 48:
            case 57:
            case 81:
                ValueBuffer ret = parseTypeSpec();
                log.trace("resultType() - end - return value={}", ret);
                return ret;

            case 68:
                consumeToken(68);
                attributeSpec.values = new String[]{"void"};
                log.trace("resultType() - end - return value={}", attributeSpec);
                return attributeSpec;

            default:
                choiceTokenIndex[94] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    private static final String parseName() throws ParseException {
        // Joins a dotted name from token images: kind 81, then each 92 followed by 81 or 42. For
        // a, 92, b the text is the images of a, the dot and b.
        log.trace("Name() - start");
        String name = "";
        consumeToken(81);
        name = name + getToken(0).image;
        while (getToken(1).kind == 92 && getToken(2).kind == 42
                || getToken(1).kind == 92 && getToken(2).kind == 81) {
            consumeToken(92);
            name = name + getToken(0).image;
            if (getToken(1).kind == 42) {
                consumeToken(42);
            } else {
                consumeToken(81);
            }
            name = name + getToken(0).image;
        }
        log.trace("Name() - end - return value={}", name);
        return name;
    }

    private static final String[] parseNameParts() throws ParseException {
        // Returns one string per dotted part, attaching type-argument text to the part it follows.
        // For a, 92, B, 97, C, 96 the result is {a, B<C>}. An empty <> is read but not attached,
        // and a dot followed by anything but kind 81 ends the name.
        log.trace("name() - start");
        List res = new Vector<>();
        Token prefix = consumeToken(81);
        res.add(prefix.image);
        String g = null;
        while (true) {
            g = parseOptionalGenerics();
            if (g != null && g.equals("<>") == false) {
                res.set(res.size() - 1, prefix.image + g);
            }
            if (getToken(1).kind != 92 || getToken(2).kind != 81) {
                break;
            }

            consumeToken(92);
            prefix = consumeToken(81);
            res.add(prefix.image);
        }
        g = parseOptionalGenerics();
        if (g != null && g.equals("<>") == false) {
            res.set(res.size() - 1, res.get(res.size() - 1).toString() + g);
        }

        String[] ret = new String[res.size()];
        res.toArray(ret);
        log.trace("name() - end - return value={}", ret);
        return ret;
    }

    private static final String[] parseImportName() throws ParseException {
        // Import name parts: each part may be kind 81 or 33, and a dot is consumed only when one
        // of those follows, so a trailing 92, 112 is left for the caller. For a, 92, b, 92, 112
        // the result is {a, b}.
        log.trace("getImportName() - start");
        List res = new Vector<>();
        Token prefix = null;
        if (getToken(1).kind == 33) {
            prefix = consumeToken(33);
        } else {
            prefix = consumeToken(81);
        }
        res.add(prefix.image);
        while (true) {
            if (getToken(1).kind == 92 && getToken(2).kind == 81) {
                consumeToken(92);
                prefix = consumeToken(81);
                res.add(prefix.image);
            }
            else if (getToken(1).kind == 92 && getToken(2).kind == 33) {
                consumeToken(92);
                prefix = consumeToken(33);
                res.add(prefix.image);
            }
            else {
                break;
            }
        }
        String[] ret = new String[res.size()];
        res.toArray(ret);
        log.trace("getImportName() - end - return value={}", ret);
        return ret;
    }

    private static final String parseNameString(boolean hasGenericsAtEnd) throws ParseException {
        // Fixed-string dotted name with parts joined by a literal dot. A dot followed by 97
        // carries a type-argument list before the next part, so a, 92, 97, T, 96, b gives a.<T>b.
        // With hasGenericsAtEnd a trailing list is appended as well.
        log.trace("nameString({}) - start", hasGenericsAtEnd);
        String name = "";

        consumeToken(81);
        name = name + getToken(0).image;
        while (true) {
            if (getToken(1).kind == 92 && getToken(2).kind == 81) {
                consumeToken(92);
                consumeToken(81);
                name = name + "." + getToken(0).image;
                continue;
            }
            if (getToken(1).kind != 92 || getToken(2).kind != 97) {
                break;
            }
            consumeToken(92);
            String gen = parseOptionalGenerics();
            consumeToken(81);
            name = name + "." + gen + getToken(0).image;
        }
        if (hasGenericsAtEnd) {
            String generics = parseOptionalGenerics();
            if (generics != null) {
                name += generics;
            }
        }
        log.trace("nameString({}) - end - return value={}", name);
        return name;
    }

    private static final void parseNameList() throws ParseException {
        // Token-only comma-separated list of names; the text is discarded.
        log.trace("NameList() - start");
        parseName();
        while (true) {
            int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind2) {
                case 91:
                    consumeToken(91);
                    parseName();
                    continue;

                default:
                    choiceTokenIndex[95] = tokenPosition;
            }

            break;
        }
        log.trace("NameList() - end");
    }

    private static final String[][] parseNameLists() throws ParseException {
        // One part array per comma-separated name: for A, 91, b, 92, C the result is {{A}, {b,
        // C}}.
        log.trace("nameList() - start");
        String[][] ret = null;
        String[] temp = null;

        temp = parseNameParts();
        List res = new Vector<>();
        res.add(temp);
        while (true) {
            int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind2) {
                case 91:
                    consumeToken(91);
                    temp = parseNameParts();
                    res.add(temp);
                    continue;

                default:
                    choiceTokenIndex[96] = tokenPosition;
            }

            break;
        }
        ret = new String[res.size()][];
        res.toArray(ret);
        log.trace("nameList({}) - end - return value={}", ret);
        return ret;
    }

    private static final String parseExpression() throws ParseException {
        // Image-copying expression: a conditional expression and, when an assignment operator
        // follows, its image and a recursive expression on the right. a = b = c is read as a and =
        // and then b = c, so assignments group to the right.
        log.trace("Expression() - start");
        String ret = "";
        ret = ret + ternaryExpression();
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 95:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
                assignmentOperator();
                // getToken(0) after assignmentOperator is the operator just consumed.
                ret = ret + getToken(0).image;
                ret = ret + parseExpression();
                break;

            default:
                choiceTokenIndex[97] = tokenPosition;
        }
        log.trace("Expression() - end - return value={}", ret);
        return ret;
    }

	private static final String expressionText() throws ParseException {
		// Fixed-string counterpart of parseExpression; the field values and enum constant
		// arguments stored in the model are built by this family.
		log.trace("expression() - start");

		String _return = "";
		String expr2, assignmentOperator;

		expr2 = conditionalExpressionText();
		_return += expr2;
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		// This list must stay the same set of twelve kinds that assignmentOperatorText accepts. A
		// kind listed here but not there would reach that method's default branch and throw.
		case 95:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
		case 128:
		case 129:
		case 130:
		case 131: {
			assignmentOperator = assignmentOperatorText();
			_return += assignmentOperator;
			expr2 = expressionText();
			_return += expr2;
			break;
		}
		default: {
			choiceTokenIndex[98] = tokenPosition;
			break;
		}
		}

		log.trace("expression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Consumes one assignment operator and keeps no text. It accepts the same twelve kinds as
	 * assignmentOperatorText, and any other kind records slot 99 and throws ParseException.
	 */
	private static final void assignmentOperator() throws ParseException {
		log.trace("AssignmentOperator() - start");

		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 95: {
			consumeToken(95);
			break;
		}
		case 121: {
			consumeToken(121);
			break;
		}
		case 122: {
			consumeToken(122);
			break;
		}
		case 123: {
			consumeToken(123);
			break;
		}
		case 124: {
			consumeToken(124);
			break;
		}
		case 125: {
			consumeToken(125);
			break;
		}
		case 126: {
			consumeToken(126);
			break;
		}
		case 127: {
			consumeToken(127);
			break;
		}
		case 128: {
			consumeToken(128);
			break;
		}
		case 129: {
			consumeToken(129);
			break;
		}
		case 130: {
			consumeToken(130);
			break;
		}
		case 131: {
			consumeToken(131);
			break;
		}
		default: {
			choiceTokenIndex[99] = tokenPosition;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		log.trace("AssignmentOperator() - end");
	}

	/**
	 * Same choices as assignmentOperator, but returns the image of the operator it consumed.
	 * The caller's text therefore keeps the operator exactly as written.
	 */
	private static final String assignmentOperatorText() throws ParseException {
		log.trace("assignmentOperator() - start");

		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 95: {
			consumeToken(95);
			break;
		}
		case 121: {
			consumeToken(121);
			break;
		}
		case 122: {
			consumeToken(122);
			break;
		}
		case 123: {
			consumeToken(123);
			break;
		}
		case 124: {
			consumeToken(124);
			break;
		}
		case 125: {
			consumeToken(125);
			break;
		}
		case 126: {
			consumeToken(126);
			break;
		}
		case 127: {
			consumeToken(127);
			break;
		}
		case 128: {
			consumeToken(128);
			break;
		}
		case 129: {
			consumeToken(129);
			break;
		}
		case 130: {
			consumeToken(130);
			break;
		}
		case 131: {
			consumeToken(131);
			break;
		}
		default: {
			choiceTokenIndex[100] = tokenPosition;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		// getToken(0) is the operator token consumed in the switch.
		Token token = getToken(0);

		String _return = token.image;
		log.trace("assignmentOperator() - end - return value={}", _return);
		return _return;
	}

	private static final String ternaryExpression() throws ParseException {
		// Image-copying conditional: an or-expression and, when kind 100 follows, its image, a
		// full expression, the image of kind 101 and another conditional. The last part recurses
		// into this method, so a ? b : c ? d : e nests to the right.
		log.trace("ConditionalExpression() - start");

		StringBuilder sb = new StringBuilder();
		String _return;

		String expr = logicalOrExpression();
		sb.append(expr);
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 100: {
			Token token;
			consumeToken(100);
			token = getToken(0);
			sb.append(token.image);
			expr = parseExpression();
			sb.append(expr);
			consumeToken(101);
			token = getToken(0);
			sb.append(token.image);
			expr = ternaryExpression();
			sb.append(expr);

			break;
		}
		default: {
			choiceTokenIndex[101] = tokenPosition;
			break;
		}
		}
		_return = sb.toString();
		log.trace("ConditionalExpression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Lower-case counterpart of ternaryExpression with the same shape. It builds on
	 * logicalOrExpressionText and expressionText, and writes "?" and ":" as fixed strings instead
	 * of token images.
	 */
	private static final String conditionalExpressionText() throws ParseException {
		log.trace("conditionalExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = logicalOrExpressionText();
		_return += expr2;
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 100: {
			consumeToken(100);
			_return += "?";
			expr = expressionText();
			_return += expr;
			consumeToken(101);
			_return += ":";
			expr = conditionalExpressionText();
			_return += expr;

			break;
		}
		default: {
			choiceTokenIndex[102] = tokenPosition;
			break;
		}
		}
		log.trace("conditionalExpression() - end - return value={}", _return);
		return _return;
	}

	private static final String logicalOrExpression() throws ParseException {
		// Joins and-expressions separated by kind 106 with each operator's image, left to right;
		// the default branch returns the text gathered so far.
		log.trace("ConditionalOrExpression() - start");

		String expr = logicalAndExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 106: {
				consumeToken(106);
				Token token = getToken(0);
				_return += token.image;
				expr = logicalAndExpression();
				_return += expr;
				continue;
			}
			default: {
				choiceTokenIndex[103] = tokenPosition;
				break;
			}
			}
			log.trace("ConditionalOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Same grammar as logicalOrExpression, but the operator is written as a fixed "||" and operands
	 * come from logicalAndExpressionText. Each family calls only its own rules down to its unary
	 * rule: this one ends in unaryExpressionText, the capitalised one in unaryExpression.
	 */
	private static final String logicalOrExpressionText() throws ParseException {
		log.trace("conditionalOrExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = logicalAndExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 106: {
				consumeToken(106);
				_return += "||";
				expr = logicalAndExpressionText();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[104] = tokenPosition;
				break;
			}
			}
			log.trace("conditionalOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	private static final String logicalAndExpression() throws ParseException {
		// Joins inclusive-or operands separated by kind 107, keeping each operator image, in a
		// StringBuilder.
		log.trace("ConditionalAndExpression() - start");

		StringBuilder sb = new StringBuilder();
		String expr = inclusiveOrExpression();
		sb.append(expr);

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 107: {
				consumeToken(107);
				Token token = getToken(0);
				sb.append(token.image);
				expr = inclusiveOrExpression();
				sb.append(expr);

				continue;
			}
			default: {
				choiceTokenIndex[105] = tokenPosition;
				break;
			}
			}
			String _return = sb.toString();
			log.trace("ConditionalAndExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Lower-case and-chain that writes a fixed "&&" between operands from
	 * inclusiveOrExpressionText.
	 */
	private static final String logicalAndExpressionText() throws ParseException {
		log.trace("conditionalAndExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = inclusiveOrExpressionText();
		_return += expr2;

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 107: {
				consumeToken(107);
				_return += "&&";
				expr = inclusiveOrExpressionText();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[106] = tokenPosition;
				break;
			}
			}
			log.trace("conditionalAndExpression() - end - return value={}", _return);
			return _return;
		}
	}


	/**
	 * Loops over kind 115 ("|" in inclusiveOrExpressionText), so "a | b | c" gives "a|b|c", grouped
	 * to the left.
	 */
	private static final String inclusiveOrExpression() throws ParseException {
		log.trace("InclusiveOrExpression() - start");

		StringBuilder sb = new StringBuilder();
		String expr = exclusiveOrExpression();
		sb.append(expr);

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 115: {
				consumeToken(115);
				Token token = getToken(0);
				sb.append(token.image);
				expr = exclusiveOrExpression();
				sb.append(expr);

				continue;
			}
			default: {
				choiceTokenIndex[107] = tokenPosition;
				break;
			}
			}
			String _return = sb.toString();
			log.trace("InclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	private static final String inclusiveOrExpressionText() throws ParseException {
		// Writes a fixed | between exclusive-or operands of the fixed-string family.
		log.trace("inclusiveOrExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = exclusiveOrExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 115: {
				consumeToken(115);
				_return += "|";
				expr = exclusiveOrExpressionText();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[108] = tokenPosition;
				break;
			}
			}
			log.trace("inclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Loops over kind 116 ("^" in exclusiveOrExpressionText). Operands come from andExpression,
	 * which binds tighter.
	 */
	private static final String exclusiveOrExpression() throws ParseException {
		log.trace("ExclusiveOrExpression() - start");

		String expr = andExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 116: {
				consumeToken(116);
				Token token = getToken(0);
				_return += token.image;
				expr = andExpression();
				_return += expr;
				continue;
			}
			default: {
				choiceTokenIndex[109] = tokenPosition;
				break;
			}
			}
			log.trace("ExclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	private static final String exclusiveOrExpressionText() throws ParseException {
		// Writes a fixed ^ between and-operands of the fixed-string family.
		log.trace("exclusiveOrExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = andExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 116: {
				consumeToken(116);
				_return += "^";
				expr = andExpressionText();
				_return += expr;
				continue;
			}
			default: {
				choiceTokenIndex[110] = tokenPosition;
				break;
			}
			}
			log.trace("exclusiveOrExpression() - end - return value={}", _return);
			return _return;
		}
	}

	/**
	 * Loops over kind 114 ("&" in andExpressionText). Operands come from equalityExpression, which
	 * binds tighter.
	 */
	private static final String andExpression() throws ParseException {
		log.trace("AndExpression() - start");

		StringBuilder sb = new StringBuilder();
		String expr = equalityExpression();
		sb.append(expr);

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 114: {
				consumeToken(114);
				Token token = getToken(0);
				sb.append(token.image);
				expr = equalityExpression();
				sb.append(expr);

				continue;
			}
			default: {
				choiceTokenIndex[111] = tokenPosition;
				break;
			}
			}
			String _return = sb.toString();
			log.trace("AndExpression() - end - return value={}", _return);
			return _return;
		}
	}

	private static final String andExpressionText() throws ParseException {
		// Writes a fixed & between equality operands; kind 114 is also the token that separates
		// extra type-parameter bounds in parseFormalTemplateParameter.
		log.trace("andExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = equalityExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 114: {
				consumeToken(114);
				_return += "&";
				expr = equalityExpressionText();
				_return += expr;

				continue;
			}
			default: {
				choiceTokenIndex[112] = tokenPosition;
				break;
			}
			}
			log.trace("andExpression() - end - return value={}", _return);
			return _return;
		}
	}


	/**
	 * Loops over kinds 102 and 105 ("==" and "!=" in equalityExpressionText) and returns from
	 * inside the loop when neither follows. "a == b != c" gives "a==b!=c", grouped to the left.
	 */
	private static final String equalityExpression() throws ParseException {
		log.trace("EqualityExpression() - start");

		String expr = instanceOfExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 102:
			case 105: {
				switch (switchCase) {
				case 102: {
					consumeToken(102);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 105: {
					consumeToken(105);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[114] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = instanceOfExpression();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[113] = tokenPosition;
				log.trace("EqualityExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String equalityExpressionText() throws ParseException {
		// Writes == for kind 102 and != for 105, grouped to the left: a == b != c gives a==b!=c.
		log.trace("equalityExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = instanceOfExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 102:
			case 105: {
				switch (switchCase) {
				case 102: {
					consumeToken(102);
					_return += "==";
					break;
				}
				case 105: {
					consumeToken(105);
					_return += "!=";
					break;
				}
				default: {
					choiceTokenIndex[116] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = instanceOfExpressionText();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[115] = tokenPosition;
				log.trace("equalityExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String instanceOfExpression() throws ParseException {
		// A relational expression optionally followed by kind 45, whose image is kept, and a type
		// read by parseType. Only one test is read here.
		log.trace("InstanceOfExpression() - start");

		String _return = "";
		String expr = relationalExpression();
		_return = expr;
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 45: {
			consumeToken(45);
			Token token = getToken(0);
			_return += token.image;
			String type = parseType();
			_return += type;
			break;
		}
		default: {
			choiceTokenIndex[117] = tokenPosition;
		}
		}
		log.trace("InstanceOfExpression() - end - return value={}", _return);
		return _return;
	}

	private static final String instanceOfExpressionText() throws ParseException {
		// Fixed-string form: appends the word instanceof, then the type text from parseTypeString.
		log.trace("instanceOfExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = relationalExpressionText();
		_return += expr2;
		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 45: {
			consumeToken(45);
			_return += "instanceof";
			expr = parseTypeString();
			_return += expr;

			break;
		}
		default: {
			choiceTokenIndex[118] = tokenPosition;
			break;
		}
		}
		log.trace("instanceOfExpression() - end - return value={}", _return);
		return _return;
	}

	/**
	 * Loops over kinds 96, 97, 103 and 104 (">", "<", "<=", ">=" in relationalExpressionText).
	 * Repeated comparisons are accepted: "a < b <= c" gives "a<b<=c".
	 */
	private static final String relationalExpression() throws ParseException {
		log.trace("RelationalExpression() - start");

		String expr = shiftExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 96:
			case 97:
			case 103:
			case 104: {
				switch (switchCase) {
				case 96: {
					consumeToken(96);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 97: {
					consumeToken(97);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 103: {
					consumeToken(103);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 104: {
					consumeToken(104);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[120] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = shiftExpression();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[119] = tokenPosition;
				log.trace("RelationalExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String relationalExpressionText() throws ParseException {
		// Writes >, <, <= and >= for kinds 96, 97, 103 and 104 between shift operands. In type
		// positions the same 96 and 97 kinds are read as type-argument brackets through
		// parseOptionalGenerics instead.
		log.trace("relationalExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = shiftExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 96:
			case 97:
			case 103:
			case 104: {
				switch (switchCase) {
				case 96: {
					consumeToken(96);
					_return += ">";
					break;
				}
				case 97: {
					consumeToken(97);
					_return += "<";
					break;
				}
				case 103: {
					consumeToken(103);
					_return += "<=";
					break;
				}
				case 104: {
					consumeToken(104);
					_return += ">=";
					break;
				}
				default: {
					choiceTokenIndex[122] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = shiftExpressionText();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[121] = tokenPosition;
				log.trace("relationalExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * Loops over kinds 118, 119 and 120 ("<<", ">>", ">>>" in shiftExpressionText). Each operator
	 * is a single kind here, so the loop takes one operator token per pass.
	 */
	private static final String shiftExpression() throws ParseException {
		log.trace("ShiftExpression() - start");

		String expr = additiveExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 118:
			case 119:
			case 120: {
				switch (switchCase) {
				case 118: {
					consumeToken(118);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 119: {
					consumeToken(119);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 120: {
					consumeToken(120);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[124] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = additiveExpression();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[123] = tokenPosition;
				log.trace("ShiftExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String shiftExpressionText() throws ParseException {
		// Writes <<, >> and >>> for kinds 118, 119 and 120 between additive operands.
		log.trace("shiftExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = additiveExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 118:
			case 119:
			case 120: {
				switch (switchCase) {
				case 118: {
					consumeToken(118);
					_return += "<<";
					break;
				}
				case 119: {
					consumeToken(119);
					_return += ">>";
					break;
				}
				case 120: {
					consumeToken(120);
					_return += ">>>";
					break;
				}
				default: {
					choiceTokenIndex[126] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = additiveExpressionText();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[125] = tokenPosition;
				log.trace("shiftExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * Loops over kinds 110 and 111 ("+" and "-" in additiveExpressionText), left to right. "a - b +
	 * c" gives "a-b+c".
	 */
	private static final String additiveExpression() throws ParseException {
		log.trace("AdditiveExpression() - start");

		String expr = multiplicativeExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 110:
			case 111: {
				switch (switchCase) {
				case 110: {
					consumeToken(110);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 111: {
					consumeToken(111);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[128] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = multiplicativeExpression();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[127] = tokenPosition;
				log.trace("AdditiveExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String additiveExpressionText() throws ParseException {
		// Writes + and - for kinds 110 and 111 between multiplicative operands, left to right.
		log.trace("additiveExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = multiplicativeExpressionText();
		_return += expr2;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 110:
			case 111: {
				switch (switchCase) {
				case 110: {
					consumeToken(110);
					_return += "+";
					break;
				}
				case 111: {
					consumeToken(111);
					_return += "-";
					break;
				}
				default: {
					choiceTokenIndex[130] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = multiplicativeExpressionText();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[129] = tokenPosition;
				log.trace("additiveExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * Loops over kinds 112, 113 and 117 ("*", "/", "%" in multiplicativeExpressionText). Operands
	 * come from unaryExpression, so in "-a * b" the sign is parsed with "a" alone before "*" is
	 * seen.
	 */
	private static final String multiplicativeExpression() throws ParseException {
		log.trace("MultiplicativeExpression() - start");

		String expr = unaryExpression();
		String _return = expr;
		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 112:
			case 113:
			case 117: {
				switch (switchCase) {
				case 112: {
					consumeToken(112);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 113: {
					consumeToken(113);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				case 117: {
					consumeToken(117);
					Token token = getToken(0);
					_return += token.image;
					break;
				}
				default: {
					choiceTokenIndex[132] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = unaryExpression();
				_return += expr;
				break;
			}
			default: {
				choiceTokenIndex[131] = tokenPosition;
				log.trace("MultiplicativeExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	private static final String multiplicativeExpressionText() throws ParseException {
		// Writes *, / and % for kinds 112, 113 and 117 between operands from unaryExpressionText.
		log.trace("multiplicativeExpression() - start");

		String _return = "";
		String expr, expr2;

		expr2 = unaryExpressionText();
		_return += expr2;

		while (true) {
			int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
			switch (switchCase) {
			case 112:
			case 113:
			case 117: {
				switch (switchCase) {
				case 112: {
					consumeToken(112);
					_return += "*";
					break;
				}
				case 113: {
					consumeToken(113);
					_return += "/";
					break;
				}
				case 117: {
					consumeToken(117);
					_return += "%";
					break;
				}
				default: {
					choiceTokenIndex[134] = tokenPosition;
					consumeToken(-1);
					throw new ParseException();
				}
				}
				expr = unaryExpressionText();
				_return += expr;

				break;
			}
			default: {
				choiceTokenIndex[133] = tokenPosition;
				log.trace("multiplicativeExpression() - end - return value={}", _return);
				return _return;
			}
			}
			continue;
		}
	}

	/**
	 * A leading kind 110 or 111 recurses into this rule, so signs stack: "+ - x" gives "+" then
	 * "-x", i.e. "+-x". Kinds 108 and 109 each go to their own rule, and the listed start kinds go
	 * to unaryExpressionNotPlusMinus. Anything else records slot 136 and throws.
	 */
	private static final String unaryExpression() throws ParseException {
		log.trace("UnaryExpression() - start");

		String _return = "";

		int switchCase = lookahead == -1 ? nextTokenKind() : lookahead;
		switch (switchCase) {
		case 110:
		case 111: {
			switch (switchCase) {
			case 110: {
				consumeToken(110);
				Token token = getToken(0);
				_return += token.image;
				break;
			}
			case 111: {
				consumeToken(111);
				Token token = getToken(0);
				_return += token.image;
				break;
			}
			default: {
				choiceTokenIndex[135] = tokenPosition;
				consumeToken(-1);
				throw new ParseException();
			}
			}
			String expr = unaryExpression();
			_return += expr;
			break;
		}
		case 20:
		case 22:
		case 25:
		case 31:
		case 35:
		case 38:
		case 46:
		case 48:
		case 50:
		case 51:
		case 57:
		case 59:
		case 62:
		case 66:
		case 68:
		case 72:
		case 76:
		case 77:
		case 79:
		case 80:
		case 81:
		case 84:
		case 98:
		case 99: {
			String expr = unaryExpressionNotPlusMinus();
			_return += expr;
			break;
		}
		case 108: {
			String expr = preIncrementPrimary();
			_return += expr;
			break;
		}
		case 109: {
			String expr = preDecrementPrimary();
			_return += expr;
			break;
		}
		default: {
			choiceTokenIndex[136] = tokenPosition;
			consumeToken(-1);
			throw new ParseException();
		}
		}
		log.trace("UnaryExpression() - end - return value={}", _return);
		return _return;
	}
    static List entries = new Vector<>();
    static String text = "";
    static boolean initialized;
    static boolean scanning;

    private static final String unaryExpressionText() throws ParseException {
        // Fixed-string unary: 108 and 109 go to the pre-increment and pre-decrement rules, a
        // leading 110 or 111 adds + or - and recurses, so signs stack, and the other start kinds
        // go to unaryExpressionNotPlusMinusText.
        log.trace("unaryExpression() - start");
        String originalValue = "";
        String object = "";
        String returnValue;
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 108:
            object = preIncrementExpressionText();
            returnValue = originalValue + object;
            log.trace("UnaryExpression() - end - return value={}", returnValue);
            return returnValue;
        case 109:
            object = preDecrementExpressionText();
            returnValue = originalValue + object;
            log.trace("UnaryExpression() - end - return value={}", returnValue);
            return returnValue;
        case 110:
        case 111:
        {
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 110:
                consumeToken(110);
                originalValue += "+";
                break;
            case 111:
                consumeToken(111);
                originalValue += "-";
                break;
            default:
                choiceTokenIndex[137] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            object = unaryExpressionText();
            returnValue = originalValue + object;
            log.trace("UnaryExpression() - end - return value={}", returnValue);
            return returnValue;
        }
        // This list must equal 98 and 99 plus the start kinds switched on inside
        // unaryExpressionNotPlusMinusText. A kind added there but not here is rejected before that
        // method is reached.
        case 20:
        case 22:
        case 25:
        case 31:
        case 35:
        case 38:
        case 46:
        case 48:
        case 50:
        case 51:
        case 57:
        case 59:
        case 62:
        case 66:
        case 68:
        case 72:
        case 76:
        case 77:
        case 79:
        case 80:
        case 81:
        case 84:
        case 98:
        case 99:
            object = unaryExpressionNotPlusMinusText();
            originalValue += object;
            log.trace("UnaryExpression() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[138] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    // 前置++
    private static final String preIncrementPrimary() throws ParseException {
        log.trace("PreIncrementExpression() - start");
        // The operand is a primary expression read by primaryExpression with all its suffixes.
        String originalValue = "";
        consumeToken(108);
        // getToken(0) is read right after consumeToken, so it gives the image of the token just
        // matched. Moving the read after primaryExpression() would pick up a later token.
        originalValue += getToken(0).image;
        originalValue += primaryExpression();
        log.trace("PreIncrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String preIncrementExpressionText() throws ParseException {
        // Writes a fixed ++ in front of the operand's text from primaryExpressionText; the token
        // is consumed before the operand is read.
        log.trace("preIncrementExpression() - start");
        String originalValue = "";
        String object = "";
        consumeToken(108);	// ++
        object = primaryExpressionText();
        originalValue += "++";
        originalValue += object;
        log.trace("preIncrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    // 前置--
    private static final String preDecrementPrimary() throws ParseException {
        log.trace("PreDecrementExpression() - start");
        // Same as preIncrementPrimary for kind 109: its image, then the primary.
        String originalValue = "";
        consumeToken(109);
        originalValue += getToken(0).image;
        originalValue += primaryExpression();
        log.trace("PreDecrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String preDecrementExpressionText() throws ParseException {
        // Writes a fixed -- in front of the operand from primaryExpressionText.
        log.trace("preDecrementExpression() - start");
        String originalValue = "";
        String object = "";
        consumeToken(109);
        object = primaryExpressionText();
        originalValue += "--";
        originalValue += object;
        log.trace("preDecrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    
    private static final String unaryExpressionNotPlusMinus() throws ParseException {
        // Image-copying: kinds 98 and 99 keep their image and recurse into unaryExpression;
        // otherwise a cast is tried first, then a primary with an optional postfix operator.
        log.trace("UnaryExpressionNotPlusMinus() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 98:
        case 99:
        {
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 98:
                consumeToken(98);
                originalValue += getToken(0).image;
                break;
            case 99:
                consumeToken(99);
                originalValue += getToken(0).image;
                break;
            default:
                choiceTokenIndex[139] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            originalValue += unaryExpression();
            log.trace("UnaryExpressionNotPlusMinus() - end - return value={}", originalValue);
            return originalValue;
        }
        default:
            choiceTokenIndex[140] = tokenPosition;
            // isTypeCast() must run before the switch. Kind 84 opens both a cast and a
            // parenthesised primary, and the switch alone would always send 84 down the primary
            // path.
            if (isTypeCast()) {
                originalValue += typedCastExpression();
                log.trace("UnaryExpressionNotPlusMinus() - end - return value={}", originalValue);
                return originalValue;
            }
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 35:
            case 38:
            case 46:
            case 48:
            case 50:
            case 51:
            case 57:
            case 59:
            case 62:
            case 66:
            case 68:
            case 72:
            case 76:
            case 77:
            case 79:
            case 80:
            case 81:
            case 84:
                originalValue += postfixOperatorOnPrimary();
                log.trace("UnaryExpressionNotPlusMinus() - end - return value={}", originalValue);
                return originalValue;
            default:
                choiceTokenIndex[141] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        }
    }

    private static final String unaryExpressionNotPlusMinusText() throws ParseException {
        // Writes a fixed ! or ~ for kinds 98 and 99, then the operand; otherwise the cast test and
        // then the postfix form, in the same order as the image-copying version.
        log.trace("unaryExpressionNotPlusMinus() - start");
        String originalValue = "";
        String object = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 98:
        case 99:
        {
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 98:
                consumeToken(98);
                originalValue += "!";
                break;
            case 99:
                consumeToken(99);
                originalValue += "~";
                break;
            default:
                choiceTokenIndex[142] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            object = unaryExpressionText();
            originalValue += object;
            log.trace("unaryExpressionNotPlusMinus() - end - return value={}", originalValue);
            return originalValue;
        }
        default:
            choiceTokenIndex[143] = tokenPosition;
            if (isTypeCast()) {	// キャスト文
                object = castExpressionText();
                originalValue = object;
                log.trace("unaryExpressionNotPlusMinus() - end - return value={}", originalValue);
                return originalValue;
            }
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 20:
            case 22:
            case 25:
            case 31:
            case 35:
            case 38:
            case 46:
            case 48:
            case 50:
            case 51:
            case 57:
            case 59:
            case 62:
            case 66:
            case 68:
            case 72:
            case 76:
            case 77:
            case 79:
            case 80:
            case 81:
            case 84:
                object = postfixExpressionText();
                originalValue = object;
                log.trace("unaryExpressionNotPlusMinus() - end - return value={}", originalValue);
                return originalValue;
            default:
                choiceTokenIndex[144] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        }
    }

    // 後置
    private static final String postfixOperatorOnPrimary() throws ParseException {
        // A primary expression followed by at most one 108 or 109, whose image is appended; x
        // followed by 108 gives the images of x and ++ in that order.
        log.trace("PostfixExpression() - start");
        String originalValue = primaryExpression();
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 108:
        case 109:
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 108:
                consumeToken(108);
                originalValue += getToken(0).image;
                log.trace("PostfixExpression() - end - return value={}", originalValue);
                return originalValue;
            case 109:
                consumeToken(109);
                originalValue += getToken(0).image;
                log.trace("PostfixExpression() - end - return value={}", originalValue);
                return originalValue;
            default:
                choiceTokenIndex[145] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        default:
            choiceTokenIndex[146] = tokenPosition;
            break;
        }
        log.trace("PostfixExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String postfixExpressionText() throws ParseException {
        // Appends a fixed ++ or -- after the primary's text.
        log.trace("postfixExpression() - start");
        String object = "";
        object = primaryExpressionText();
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 108:
        case 109:
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 108:
                consumeToken(108);
                object += "++";
                log.trace("postfixExpression() - end - return value={}", object);
                return object;
            case 109:
                consumeToken(109);
                object += "--";
                log.trace("postfixExpression() - end - return value={}", object);
                return object;
            default:
                choiceTokenIndex[147] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        default:
            choiceTokenIndex[148] = tokenPosition;
            break;
        }
        log.trace("postfixExpression() - end - return value={}", object);
        return object;
    }

    //CASTデータ型解析
    private static final String typedCastExpression() throws ParseException {
        // Image-copying cast. After a primitive type the operand is a full unaryExpression, so a
        // sign may follow, as in (int) -x. After any other type the operand comes from
        // unaryExpressionNotPlusMinus, matching isTypeCast, which already rejects a sign right
        // after the 85.
        log.trace("CastExpression() - start");
        String originalValue = "";
        if (isPrimitiveTypeCast()) {
            consumeToken(84);
            originalValue += getToken(0).image;
            originalValue += parseType();
            consumeToken(85);
            originalValue += getToken(0).image;
            originalValue += unaryExpression();
            log.trace("CastExpression() - end - return value={}", originalValue);
            return originalValue;
        }
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 84:
            consumeToken(84);
            originalValue += getToken(0).image;
            originalValue += parseType();
            consumeToken(85);
            originalValue += getToken(0).image;
            originalValue += unaryExpressionNotPlusMinus();
            log.trace("CastExpression() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[149] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    //CASTデータ型解析
    private static final String castExpressionText() throws ParseException {
        // Writes fixed ( and ) around parseTypeString's text, with the same operand rules as
        // typedCastExpression.
        log.trace("castExpression() - start");
        String originalValue = "";
        String object = "";
        if (isPrimitiveTypeCast()) {
            consumeToken(84);
            originalValue += "(";
            object = parseTypeString();
            originalValue += object;
            consumeToken(85);
            originalValue += ")";
            object = unaryExpressionText();
            originalValue += object;
            log.trace("castExpression() - end - return value={}", originalValue);
            return originalValue;
        }
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 84:
            consumeToken(84);
            originalValue += "(";
            object = parseTypeString();
            originalValue += object;
            consumeToken(85);
            originalValue += ")";
            object = unaryExpressionNotPlusMinusText();
            originalValue += object;
            log.trace("castExpression() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[150] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    /**
     * The prefix comes first, then suffixes are added for as long as isPrimarySuffix() holds.
     * For "this.f(x)[i]" the parts are "this", ".f", "(x)" and "[i]", concatenated in order.
     */
    private static final String primaryExpression() throws ParseException {
        log.trace("PrimaryExpression() - start");
        // 「primary」を解析
        String originalValue = primaryPrefix();
        while (isPrimarySuffix()) {
            originalValue += primarySuffix();
        }
        log.trace("PrimaryExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String primaryExpressionText() throws ParseException {
        // Fixed-string primary: the prefix text from primaryPrefixText, then each suffix from
        // primarySuffixText.
        log.trace("primaryExpression() - start");
        String originalValue = "";
        String object = "";
        object = primaryPrefixText();
        originalValue += object;
        // Same loop test as primaryExpression, so both forms stop at the same point in the token
        // stream.
        while (isPrimarySuffix()) {
            object = primarySuffixText();
            originalValue += object;
        }
        log.trace("primaryExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    // primary
    private static final String primaryPrefix() throws ParseException {
        // Image-copying prefix: a parenthesised expression, a literal, an allocation, kind 59 with
        // a dotted member, kind 62, a class literal, or a dotted name. Kind 59 must be followed by
        // 92 and 81 here.
        log.trace("PrimaryPrefix() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        // Kind 84 here is a parenthesised expression. Casts never reach this point because
        // isTypeCast() is checked by the callers first.
        case 84:
            consumeToken(84);
            originalValue += getToken(0).image;
            originalValue += parseExpression();
            consumeToken(85);
            originalValue += getToken(0).image;
            break;
        case 35:
        case 51:
        case 66:
        case 72:
        case 76:
        case 77:
        case 79:
        case 80:
            originalValue += literal();
            break;
        case 50:
            originalValue += parseAllocationExpression();
            break;
        case 59:
            consumeToken(59);
            originalValue += getToken(0).image;
            consumeToken(92);
            originalValue += getToken(0).image;
            consumeToken(81);
            originalValue += getToken(0).image;
            break;
        case 62:
            consumeToken(62);
            originalValue += getToken(0).image;
            break;
        default:
            choiceTokenIndex[151] = tokenPosition;
            // The class-literal test runs before the name case because both can start with kind
            // 81: a, 92, 26 is read as a type followed by .class, not as a name.
            if (isClassSelector()) {
                originalValue += parseResultType();
                consumeToken(92);
                originalValue += getToken(0).image;
                consumeToken(26);
                originalValue += getToken(0).image;
            }
            else {
                switch((lookahead==-1)?nextTokenKind():lookahead) {
                case 81:
                    originalValue += parseName();
                    break;
                default:
                    choiceTokenIndex[152] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
                }
            }
        }
        log.trace("PrimaryPrefix() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String primaryPrefixText() throws ParseException {
        // Fixed-string prefix with the same choices as primaryPrefix: parentheses are rewritten
        // around expressionText, 62 becomes this, 59 becomes super. plus the member name, and a
        // class literal becomes the type text plus .class.
        log.trace("primaryPrefix() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 84:
            consumeToken(84);
            originalValue = expressionText();
            consumeToken(85);
            originalValue = "(" + originalValue + ")";
            log.trace("primaryPrefix() - end - return value={}", originalValue);
            return originalValue;
        case 35:
        case 51:
        case 66:
        case 72:
        case 76:
        case 77:
        case 79:
        case 80:
            originalValue = literalText();
            log.trace("primaryPrefix() - end - return value={}", originalValue);
            return originalValue;
        case 50:
            originalValue = parseAllocationExpressionText();
            log.trace("primaryPrefix() - end - return value={}", originalValue);
            return originalValue;
        case 59:
            consumeToken(59);
            consumeToken(92);
            consumeToken(81);
            // After the three consumes, getToken(0) is the kind-81 token, so the result is
            // "super." plus that token's image.
            originalValue = "super." + getToken(0).image;
            log.trace("primaryPrefix() - end - return value={}", originalValue);
            return originalValue;
        case 62:
            consumeToken(62);
            originalValue = "this";
            log.trace("primaryPrefix() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[153] = tokenPosition;
            if (isClassSelector()) {
                originalValue = parseResultTypeString();
                consumeToken(92);
                consumeToken(26);
                originalValue += ".class";
                log.trace("primaryPrefix() - end - return value={}", originalValue);
                return originalValue;
            }
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 81:
                originalValue = parseNameString(false);
                log.trace("primaryPrefix() - end - return value={}", originalValue);
                return originalValue;
            default:
                choiceTokenIndex[154] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        }
    }

    private static final String primarySuffix() throws ParseException {
        // Image-copying suffix. A 92 followed by 62 or 50 is tested before the switch because the
        // plain 92 case accepts only kind 81 after the dot. An index is read by parseExpression
        // between the 88 and 89 images; a call's arguments come from arguments().
        log.trace("PrimarySuffix() - start");
        String originalValue = "";
        if (getToken(1).kind == 92 && getToken(2).kind == 62) {
            consumeToken(92);
            originalValue += getToken(0).image;
            consumeToken(62);
            originalValue += getToken(0).image;
        } else if (getToken(1).kind == 92 && getToken(2).kind == 50) {
            consumeToken(92);
            originalValue += getToken(0).image;
            originalValue += parseAllocationExpression();
        }
        else switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 88:
            consumeToken(88);
            originalValue += getToken(0).image;
            originalValue += parseExpression();
            consumeToken(89);
            originalValue += getToken(0).image;
            break;
        case 92:
            consumeToken(92);
            originalValue += getToken(0).image;
            consumeToken(81);
            originalValue += getToken(0).image;
            break;
        case 84:
            originalValue += arguments();
            break;
        default:
            choiceTokenIndex[155] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
        log.trace("PrimarySuffix() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String primarySuffixText() throws ParseException {
        // Fixed-string suffix: .this, a dot plus an allocation, a dot plus a name, argument text,
        // or an index in brackets from expressionText.
        log.trace("primarySuffix() - start");
        String originalValue = "";
        // Same ordering as in primarySuffix: the ".this" and allocation forms are tried
        // before the plain "." case, which insists on kind 81.
        if (getToken(1).kind == 92 && getToken(2).kind == 62) {
            consumeToken(92);
            consumeToken(62);
            originalValue = ".this";
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        }
        if (getToken(1).kind == 92 && getToken(2).kind == 50) {
            consumeToken(92);
            originalValue = parseAllocationExpressionText();
            originalValue = "." + originalValue;
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        }
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 92:
            consumeToken(92);
            consumeToken(81);
            // After consuming 92 and 81, getToken(0) is the kind-81 token, so the suffix is "."
            // plus its image.
            originalValue = "." + getToken(0).image;
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        case 84:
            originalValue = argumentsText();
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        case 88:
            consumeToken(88);
            originalValue = expressionText();
            consumeToken(89);
            originalValue = "[" + originalValue + "]";
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[156] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    // リテラル(＝定数?)
    private static final String literal() throws ParseException {
        // Image-copying literal: kinds 35 and 66 go to booleanLiteral, 51 to nullLiteral, and 72,
        // 76, 77, 79 and 80 keep the consumed token's image.
        log.trace("Literal() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 35:
        case 66:
            originalValue += booleanLiteral();
            break;
        case 51:
            originalValue += nullLiteral();
            break;
        case 72:
            consumeToken(72);
            originalValue += getToken(0).image;
            break;
        case 76:
            consumeToken(76);
            originalValue += getToken(0).image;
            break;
        case 77:
            consumeToken(77);
            originalValue += getToken(0).image;
            break;
        case 79:
            consumeToken(79);
            originalValue += getToken(0).image;
            break;
        case 80:
            consumeToken(80);
            originalValue += getToken(0).image;
            break;
        default:
            choiceTokenIndex[157] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
        log.trace("Literal() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String literalText() throws ParseException {
        log.trace("literal() - start");
        String originalValue = "";
        // Same kind split as literal, returning early from each case instead of breaking.
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 35:
        case 66:
            originalValue = booleanLiteralText();
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 51:
            originalValue = nullLiteralText();
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 72:
            consumeToken(72);
            originalValue = getToken(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 76:
            consumeToken(76);
            originalValue = getToken(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 77:
            consumeToken(77);
            originalValue = getToken(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 79:
            consumeToken(79);
            originalValue = getToken(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 80:
            consumeToken(80);
            originalValue = getToken(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[158] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    /**
     * Unlike booleanLiteralText, this form copies the matched token's image.
     */
    private static final String booleanLiteral() throws ParseException {
        log.trace("BooleanLiteral() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 66:
            consumeToken(66);
            originalValue += getToken(0).image;
            break;
        case 35:
            consumeToken(35);
            originalValue += getToken(0).image;
            break;
        default:
            choiceTokenIndex[159] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
        log.trace("BooleanLiteral() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String booleanLiteralText() throws ParseException {
        // Returns the fixed text true for kind 66 and false for kind 35.
        log.trace("booleanLiteral() - start");
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 66:
            consumeToken(66);
            log.trace("booleanLiteral() - end - return value=true");
            return "true";
        case 35:
            consumeToken(35);
            log.trace("booleanLiteral() - end - return value=false");
            return "false";
        default:
            choiceTokenIndex[160] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    // null認識
    private static final String nullLiteral() throws ParseException {
        // Consumes kind 51 and returns its image.
        log.trace("NullLiteral() - start");
        String originalValue = "";
        consumeToken(51);
        originalValue += getToken(0).image;
        log.trace("NullLiteral() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String nullLiteralText() throws ParseException {
        // Consumes kind 51 and returns the fixed text null.
        log.trace("nullLiteral() - start");
        consumeToken(51);
        log.trace("nullLiteral() - end - return value=null");
        return "null";
    }

    // 引数リスト解析
    private static final String arguments() throws ParseException {
        // Unlike argumentsText, the parentheses are copied from the matched tokens' images.
        log.trace("Arguments() - start");
        String originalValue = "";
        consumeToken(84);
        originalValue += getToken(0).image;
        // An argument can start with any kind that begins a unary expression, plus 108 to 111 for
        // prefix ++, --, + and -. Keep this list in step with the lists in unaryExpressionText and
        // argumentsText.
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 20:
        case 22:
        case 25:
        case 31:
        case 35:
        case 38:
        case 46:
        case 48:
        case 50:
        case 51:
        case 57:
        case 59:
        case 62:
        case 66:
        case 68:
        case 72:
        case 76:
        case 77:
        case 79:
        case 80:
        case 81:
        case 84:
        case 98:
        case 99:
        case 108:
        case 109:
        case 110:
        case 111:
            originalValue += parseArgumentList();
            break;
        // An empty list takes this branch, leaving only the images of the 84 and 85 tokens.
        default:
            choiceTokenIndex[161] = tokenPosition;
            break;
        }
        consumeToken(85);
        originalValue += getToken(0).image;
        log.trace("Arguments() - end - return value={}", originalValue);
        return originalValue;
    }

    /**
     * The opening and closing tokens are replaced by fixed "(" and ")". Only the argument text in
     * between comes from parseArgumentListText().
     */
    private static final String argumentsText() throws ParseException {
        log.trace("arguments() - start");
        String originalValue = "";
        String object = "";
        consumeToken(84);
        originalValue += "(";
        // The argument text comes from parseArgumentListText, which reads each argument through
        // the image-copying parseExpression.
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 20:
        case 22:
        case 25:
        case 31:
        case 35:
        case 38:
        case 46:
        case 48:
        case 50:
        case 51:
        case 57:
        case 59:
        case 62:
        case 66:
        case 68:
        case 72:
        case 76:
        case 77:
        case 79:
        case 80:
        case 81:
        case 84:
        case 98:
        case 99:
        case 108:
        case 109:
        case 110:
        case 111:
            object = parseArgumentListText();
            originalValue += object;
            break;
        default:
            choiceTokenIndex[162] = tokenPosition;
            break;
        }
        consumeToken(85);
        originalValue += ")";
        log.trace("arguments() - end - return value={}", originalValue);
        return originalValue;
    }

    /*/
     *  ArgumentList ::= expression ( <COMMA> expression )*
    /*/

    private static final String parseArgumentList() throws ParseException {
        log.trace("ArgumentList() - start");

        // The first argument is required; callers invoke this only when the next kind can start an
        // expression.
        String out = parseExpression();

        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 91: // ','
                    consumeToken(91);
                    // getToken(0) is the comma just consumed, so its image goes into out.
                    // parseArgumentListText joins with a literal "," instead.
                    out = out + getToken(0).image;
                    out = out + parseExpression();
                    break;
                default:
                    choiceTokenIndex[163] = tokenPosition;
                    log.trace("ArgumentList() - end - return value={}", out);
                    return out;
            }
        }
    }

    /*/
     *  argumentList ::= expression ( "," expression )*
    /*/

    private static final String parseArgumentListText() throws ParseException {
        log.trace("argumentList() - start");

        // Same as parseArgumentList but joins the arguments with a literal comma; the arguments
        // themselves still come from parseExpression.
        String out = parseExpression();
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 91: // ','
                    consumeToken(91);
                    out += "," + parseExpression();
                    break;
                default:
                    choiceTokenIndex[164] = tokenPosition;
                    log.trace("argumentList() - end - return value={}", out);
                    return out;
            }
        }
    }


    /*/
     *  AllocationExpression ::= <NEW> PrimitiveTypeName() ArrayDimsAndInits()
     *                         | <NEW> Name() OptionalGenerics()
     *                           ( Arguments() ( ClassBody() )? | ArrayDimsAndInits() )
    /*/

    private static final String parseAllocationExpression() throws ParseException {
        // Position 2 decides the form: anything other than kind 81 after kind 50 means a primitive
        // array, read as the primitive's image and its dimensions. Otherwise the class name,
        // optional type arguments, then either arguments, where an anonymous body is consumed by
        // parseClassBody and left out of the text, or array dimensions.
        log.trace("AllocationExpression() - start");

        String out = "";
        if (getToken(2).kind != 81) {
            consumeToken(50);
            out += getToken(0).image;
            out += parsePrimitiveTypeName();
            out += parseArrayDimsAndInits();
        } else {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 50: // 'new'
                    consumeToken(50);
                    out += getToken(0).image;
                    out += parseName();
                    String generics = parseOptionalGenerics();
                    if (generics != null) {
                        out += generics;
                    }

                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 84: // '('
                            out += arguments();
                            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                                case 86: // LBRACE
                                    parseClassBody();
                                    break;
                                default:
                                    choiceTokenIndex[165] = tokenPosition;
                                    break;
                            }
                            break;
                        case 88: // LBRACKET
                            out += parseArrayDimsAndInits();
                            break;
                        default:
                            choiceTokenIndex[166] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    break;
                default:
                    choiceTokenIndex[167] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }
        log.trace("AllocationExpression() - end - return value={}", out);
        return out;
    }

    private static final String parseAllocationExpressionText() throws ParseException {
        // Fixed-string allocation: writes new and a space, then the name with any trailing type
        // arguments. The arguments come from the image-copying arguments(); an anonymous body is
        // kept as text through parseBlockAsString after a fixed {.
        log.trace("allocationExpression() - start");

        String out = "";
        String out2 = "";
        if (getToken(2).kind != 81) {
            consumeToken(50);
            out += "new ";
            out += parsePrimitiveTypeName();
            out += parseArrayDimsAndInitsText();
            log.trace("allocationExpression() - end - return value={}", out);
            return out;
        }
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 50: // 'new'
                consumeToken(50);
                out2 = parseNameString(true);
                out += "new " + out2;
                switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                    case 84: // '('
                        String tmp = arguments();
                        out += tmp;
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 86: // LBRACE
                                out += "{";
                                consumeToken(86);
                                out += parseBlockAsString();
                                break;
                            default:
                                choiceTokenIndex[168] = tokenPosition;
                                break;
                        }
                        break;
                    case 88: // LBRACKET
                        tmp = parseArrayDimsAndInitsText();
                        out += tmp;
                        break;
                    default:
                        choiceTokenIndex[169] = tokenPosition;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;
            default:
                choiceTokenIndex[170] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
        }

        return out;
    }
    
    private static final String parseBlockAsString() throws ParseException {
        log.trace("blockAsString() - start");
        
        StringBuilder out = new StringBuilder("");

        while(true) {
            Token to = getNextToken();
            
            if(to.kind == 87) { // RBRACE
                out.append(" }");
                break;
            }
            else if(to.kind == 86){ // LBRACE
                out.append("{");
                out.append(parseBlockAsString());
            }
            else {
                out.append(" ");
                out.append(to.image);
            }
        }
        
        log.debug("out = {}", out.toString());
        return out.toString();
    }

    /*/
     *  ArrayDimsAndInits ::= ( "[" Expression() "]" )+ ( "[" "]" )*
     *                      | ( "[" "]" )+ ArrayInitializer()
    /*/

    private static final String parseArrayDimsAndInits() throws ParseException {
        log.trace("ArrayDimsAndInits() - start");

        String out = "";
        if (getToken(2).kind != 89) {
            do {
                consumeToken(88);
                out += getToken(0).image;
                out += parseExpression();
                consumeToken(89);
                out += getToken(0).image;
            } while (getToken(1).kind == 88 && getToken(2).kind != 89);
            while (getToken(1).kind == 88 && getToken(2).kind == 89) {
                consumeToken(88);
                out += getToken(0).image;
                consumeToken(89);
                out += getToken(0).image;
            }
        } else {
            dims: switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 88: // LBRACKET
                    while (true) {
                        consumeToken(88);
                        out += getToken(0).image;
                        consumeToken(89);
                        out += getToken(0).image;
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 88:
                                break;
                            default:
                                choiceTokenIndex[171] = tokenPosition;
                                out += parseArrayInitializer();
                                break dims;
                        }
                    }
                default:
                    choiceTokenIndex[172] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }
        log.trace("ArrayDimsAndInits() - end - return value={}", out);
        return out;
    }

    private static final String parseArrayDimsAndInitsText() throws ParseException {
        log.trace("arrayDimsAndInits() - start");

        String out = "";
        String out2 = "";
        if (getToken(2).kind != 89) {
            do {
                consumeToken(88);
                out2 = parseExpression();
                consumeToken(89);
                out += "[" + out2 + "]";
            } while (getToken(1).kind == 88 && getToken(2).kind != 89);

            while (getToken(1).kind == 88 && getToken(2).kind == 89) {
                consumeToken(88);
                consumeToken(89);
                out += "[]";
            }
        } else {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 88: // LBRACKET
                    String tmp;
                    while (true) {
                        consumeToken(88);
                        consumeToken(89);
                        out += "[]";
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 88:
                                break;
                            default:
                                choiceTokenIndex[173] = tokenPosition;
                                tmp = parseArrayInitializerText();
                                out += tmp;
                                return out;
                        }
                    }
                default:
                    choiceTokenIndex[174] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
        }
        return out;
    }

    /*/
     * Consumes "{" and skips the rest of the block.
    /*/
    private static final void skipBlock() throws ParseException {
        log.trace("SkipBlock() - start");
        consumeToken(86);

        skipBlockContents();

        log.trace("SkipBlock() - end");
    }

    private static final void parseBlock() throws ParseException {
        log.trace("Block() - start");

        skipBlock();

        log.trace("Block() - end");
    }

    public NamespaceHelper(Reader stream) {
        if (constructed) {
            log.warn("ERROR: Second call to constructor of static parser.  You must\n       either use ReInit() or set the JavaCC option STATIC to false\n"
                    + "       during parser generation.");
            throw new Error();
        }
        constructed = true;
        charStream = new JavaCharStream(stream, 1, 1);
        definitionHolder = new DefinitionHolder(charStream);
        openGenericToken = new Token();
        lookahead = -1;
        tokenPosition = 0;
        for (int i = 0; i < 198; i++) {
            choiceTokenIndex[i] = -1;
        }
    }

    private static void reInit(Reader stream) {
        log.trace("ReInit({}) - start", stream);

        charStream.reInit(stream, 1, 1);
        DefinitionHolder.reInit(charStream);
        openGenericToken = new Token();
        lookahead = -1;
        tokenPosition = 0;
        for (int i = 0; i < 198; i++) {
            choiceTokenIndex[i] = -1;
        }

        log.trace("ReInit() - end");
    }

    private static final Token consumeToken(int ttype) throws ParseException {
        log.trace("jj_consume_token({}) - start", ttype);
        Token oldToken;

        if ((oldToken = openGenericToken).next != null) {
            openGenericToken = openGenericToken.next;
        } else {
            openGenericToken = openGenericToken.next = DefinitionHolder.getNextToken();
        }
        lookahead = -1;
        if (openGenericToken.kind == ttype) {
            tokenPosition++;

            log.trace("jj_consume_token() - end - return value={}", openGenericToken);
            return openGenericToken;
        }
        openGenericToken = oldToken;
        failedKind = ttype;
        throw generateParseException();
    }

    public static final Token getNextToken() {
        log.trace("getNextToken() - start");

        if (openGenericToken.next != null) {
            openGenericToken = openGenericToken.next;
        } else {
            openGenericToken = openGenericToken.next = DefinitionHolder.getNextToken();
        }
        lookahead = -1;
        tokenPosition++;

        log.trace("getNextToken() - end - return value={}", openGenericToken);
        return openGenericToken;
    }

    public static final Token getToken(int index) {
        log.trace("getToken({}) - start", index);

        Token t = openGenericToken;
        for (int i = 0; i < index; i++) {
            if (t.next != null) {
                t = t.next;
            } else {
                t = t.next = DefinitionHolder.getNextToken();
            }
        }

        log.trace("getToken() - end - return value=" + t);
        return t;
    }

    private static final int nextTokenKind() {
        log.trace("jj_ntk() - start");

        if ((closeGenericToken = openGenericToken.next) == null) {
            return lookahead = (openGenericToken.next = DefinitionHolder.getNextToken()).kind;
        } else {
            return lookahead = closeGenericToken.kind;
        }
    }

    private static final ParseException generateParseException() {
        log.trace("generateParseException() - start");

        expectedSequences.removeAllElements();
        boolean[] tokenValues = new boolean[127];
        for (int i = 0; i < 127; i++) {
            tokenValues[i] = false;
        }
        if (failedKind >= 0) {
            tokenValues[failedKind] = true;
            failedKind = -1;
        }
        for (int i = 0; i < 198; i++) {
            if (choiceTokenIndex[i] == tokenPosition) {
                for (int j = 0; j < 32; j++) {
                    if ((expectedMask0[i] & (1 << j)) != 0) {
                        tokenValues[j] = true;
                    }
                    if ((expectedMask1[i] & (1 << j)) != 0) {
                        tokenValues[32 + j] = true;
                    }
                    if ((expectedMask2[i] & (1 << j)) != 0) {
                        tokenValues[64 + j] = true;
                    }
                    if ((expectedMask3[i] & (1 << j)) != 0) {
                        tokenValues[96 + j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 127; i++) {
            if (tokenValues[i]) {
                currentSequence = new int[1];
                currentSequence[0] = i;
                expectedSequences.addElement(currentSequence);
            }
        }
        int[][] es = new int[expectedSequences.size()][];
        for (int i = 0; i < expectedSequences.size(); i++) {
            es[i] = (int[]) expectedSequences.elementAt(i);
        }
        ParseException exceptionToThrow = new ParseException(openGenericToken, es, tokenImage);

        log.trace("generateParseException() - end - return value={}", exceptionToThrow);
        return exceptionToThrow;
    }

    private static final int[] expectedMask0 = {
        0,
        0,
        33816576,
        0,
        0,
        33816576,
        0,
        0,
        262144,
        262144,
        262144,
        262144,
        262144,
        262144,
        0,
        0,
        0,
        0,
        1126957056,
        1126957056,
        262144,
        262144,
        1093140480,
        0,
        1093140480,
        262144,
        262144,
        262144,
        262144,
        262144,
        262144,
        262144,
        262144,
        262144,
        262144,
        0,
        1126957056,
        0,
        1126957056,
        1093140480,
        1093140480,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1093140480,
        1093140480,
        1093140480,
        0,
        1093140480,
        0,
        262144,
        262144,
        0,
        0,
        262144,
        262144,
        0,
        0,
        0,
        0,
        0,
        1093140480,
        0,
        1093140480,
        0,
        0,
        0,
        0,
        0,
        1798832128,
        0,
        0,
        0,
        1798832128,
        1093140480,
        0,
        1093140480,
        0,
        1093140480,
        0,
        1093140480,
        0,
        1093140480,
        1093140480,
        1093140480,
        1093140480,
        1093140480,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1093140480,
        0,
        1093140480,
        0,
        0,
        1093140480,
        0,
        0,
        1093140480,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1093140480,
        1093140480,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1765277696,
        1798832128,
        1798832128,
        0,
        0,
        0,
        0,
        1093140480,
        272629760,
        1798832128,
        272629760,
        Integer.MIN_VALUE,
        0,
        1093140480,
        1093140480,
        1093140480,
        1093140480,
        0,
        0,
        0,
        1093140480,
        8388608,
        0
    };
    private static final int[] expectedMask1 = {
        262144,
        1024,
        3678212,
        262144,
        1024,
        3678212,
        0,
        0,
        3678208,
        3678212,
        2097156,
        2097156,
        3670020,
        3670020,
        1,
        512,
        1,
        512,
        -1984368620,
        -1984368620,
        20447236,
        20447236,
        -2118627308,
        0,
        -2118627308,
        3670016,
        3670016,
        3670020,
        3670020,
        20447236,
        20447236,
        20447236,
        20447236,
        20447236,
        20447236,
        1,
        -1984368620,
        1,
        -1984368620,
        -2118627308,
        -2118627308,
        -2127036412,
        -2127036412,
        0,
        -2127036412,
        -2127036412,
        0,
        0,
        0,
        0,
        0,
        0,
        310595602,
        310595602,
        310595602,
        0,
        310595602,
        0,
        154697732,
        154697732,
        1073741824,
        0,
        154697732,
        154697732,
        1073741824,
        0,
        0,
        0,
        0,
        8409108,
        0,
        8409108,
        4,
        4,
        3670016,
        3670016,
        1073741824,
        1052987830,
        3670016,
        3670016,
        1073741824,
        1052987830,
        310595602,
        16777216,
        8409104,
        0,
        8409104,
        0,
        8409104,
        0,
        8409104,
        8409104,
        8409104,
        8409104,
        8409104,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        2048,
        2048,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        310595602,
        0,
        310595602,
        0,
        0,
        310595602,
        0,
        0,
        310595602,
        0,
        0,
        0,
        0,
        0,
        0,
        302186498,
        0,
        302186498,
        0,
        0,
        0,
        131074,
        131074,
        2,
        2,
        310595602,
        310595602,
        0,
        0,
        0,
        0,
        65536,
        0,
        0,
        65536,
        0,
        0,
        0,
        0,
        1052987826,
        1052987830,
        1052996018,
        4,
        0,
        0,
        0,
        310595602,
        0,
        1052987830,
        0,
        0,
        0,
        310595606,
        310595602,
        310595602,
        310595602,
        0,
        0,
        0,
        310595602,
        0,
        8
    };
    private static final int[] expectedMask2 = {
        0,
        0,
        8388608,
        0,
        0,
        8388608,
        33554432,
        33554432,
        8388608,
        8388608,
        32,
        32,
        32,
        32,
        0,
        0,
        0,
        0,
        540684,
        8929292,
        32,
        32,
        16392,
        8388608,
        16392,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        16396,
        0,
        16396,
        16392,
        16392,
        8,
        8,
        16777216,
        8,
        8,
        524288,
        16777216,
        67108864,
        67108864,
        2097152,
        2097152,
        1611297861,
        1611297861,
        1611297861,
        16777216,
        1611297861,
        16777216,
        0,
        0,
        0,
        8912896,
        0,
        0,
        0,
        8912896,
        2097152,
        2097152,
        16777216,
        16384,
        16777216,
        16384,
        0,
        0,
        0,
        0,
        0,
        9073751,
        0,
        0,
        0,
        9073751,
        160837,
        0,
        16384,
        2097152,
        16384,
        2097152,
        16384,
        2097152,
        0,
        0,
        16388,
        16388,
        16388,
        16777216,
        16777216,
        67108864,
        67108864,
        67108864,
        67108864,
        Integer.MIN_VALUE,
        Integer.MIN_VALUE,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        402653184,
        402653184,
        402653184,
        402653184,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1610773573,
        0,
        1610773573,
        1610612736,
        1610612736,
        160837,
        1610612736,
        1610612736,
        160837,
        0,
        0,
        0,
        0,
        131072,
        131072,
        144449,
        16384,
        144449,
        16384,
        35782656,
        35782656,
        13377,
        13377,
        1,
        1,
        1610773573,
        1610773573,
        16777216,
        16777216,
        524288,
        2228224,
        0,
        524288,
        2228224,
        0,
        2097152,
        2097152,
        2097152,
        2097152,
        9073751,
        9073751,
        9073751,
        0,
        16777216,
        67108864,
        67108864,
        160837,
        0,
        9073751,
        0,
        0,
        0,
        160837,
        1610773573,
        160837,
        160837,
        16777216,
        16384,
        16384,
        1610773573,
        0,
        0
    };
    private static final int[] expectedMask3 = {
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1920,
        1920,
        1920,
        0,
        1920,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        384,
        0,
        0,
        0,
        384,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        2146435072,
        2146435072,
        2146435072,
        2146435072,
        0,
        0,
        32,
        32,
        64,
        64,
        16384,
        16384,
        32768,
        32768,
        8192,
        8192,
        18,
        18,
        18,
        18,
        0,
        0,
        12,
        12,
        12,
        12,
        917504,
        917504,
        917504,
        917504,
        1536,
        1536,
        1536,
        1536,
        71680,
        71680,
        71680,
        71680,
        1536,
        1920,
        1536,
        1920,
        0,
        0,
        0,
        0,
        0,
        0,
        384,
        384,
        384,
        384,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1920,
        1920,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        384,
        384,
        384,
        0,
        0,
        2146435456,
        2146435456,
        384,
        0,
        384,
        0,
        0,
        1,
        384,
        1920,
        384,
        384,
        0,
        0,
        0,
        1920,
        0,
        0
    };

    /**
     * 関連端を通じて分類子に結び付いた関連クラスを削除する.
     * 
     * @param elem 対象の分類子
     */
    static void removeAssociationEnds(UClassifier elem) {
        log.trace("removeAssociationEnds({}) - start", elem);

        Object[] ends = elem.getAssociationEnds().toArray();
        for (int i = 0; i < ends.length; i++) {
            UAssociationEnd end = (UAssociationEnd) ends[i];
            if (end != null && end.getAssociation() instanceof UAssociationClass) {
                SimpleUml ac = SimpleUmlUtil.getSimpleUml(end.getAssociation());
                if (ac != null) {
                    ac.remove();
                }
            }
        }

        log.trace("removeAssociationEnds() - end");
    }

    /**
     * Javaスタンプを付ける.
     * 
     * @param me UModelElement(UClassifier, UAttribute, UOperation)
     */
    private static void setJavaStereotype(UModelElement me) {
        log.trace("setJavaStereotype({}) - start", me);

        // When the target name is "J", no flag is set at all.
        if (JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getTargetName().equals("J")) {
            log.trace("setJavaStereotype() - end");
            return;
        }

        if (me instanceof UClassifier && !(me instanceof USubsystem)) {
            ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(me)).setJavaClass(true);
        } else if (me instanceof UAttribute) {
            ((SimpleAttribute) SimpleUmlUtil.getSimpleUml(me)).setJavaAttribute(true);
        } else if (me instanceof UOperation) {
            ((SimpleOperation) SimpleUmlUtil.getSimpleUml(me)).setJavaOperation(true);
        }

        log.trace("setJavaStereotype() - end");
    }
}
