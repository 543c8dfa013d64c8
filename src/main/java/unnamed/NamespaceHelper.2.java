package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser helper for Java Language Parsing..
 * extracts Model infomation from java source codes and construct
 * UML.
 */
public class NamespaceHelper
        implements JavaParserConstants {

    private static final Logger log = LoggerFactory.getLogger(NamespaceHelper.class);

    /**
     * All parser state below is static, so it is shared by every caller and carries over between
     * parses unless it is reset.
     */
    private static boolean constructed = false;
    private static DefinitionHolder definitionHolder;

    //receive parser's parameter/////////////////////////////////////////////
    static JomtEntityStore entityStore;
    static ValueBuffer attributeSpec = new ValueBuffer(); //for attribute spec
    /**
     * Must be set before parsing, since package and import names are added to it directly.
     */
    static StringArrayLists classContext = null; //for context information
    static List classifierQueue = new Vector(); //for queuing synchronize relation. the element type is 'ClassifierRelationSync'
    static List nodes = new Vector();

    //working variables///////////////////////////////////////////////////
    static String currentName = "";
    static NamespaceHelper instance;

    //plural variables////////////////////////////////////////////////////
    static UVisibilityKind visibility = null; //for visibility controler
    static boolean abstractFlag;
    static boolean leafFlag;
    static boolean strictfpFlag;

    //annotation informations
    static String annotationText = "";

    //java grammar simulation dummy variables///////////////
    static CharStream charStream;
    private static Token2 openGenericToken; //pushed as the opening '<' of generics
    private static Token2 closeGenericToken;

    //lookahead token kind, -1 when not yet fetched
    private static int lookahead;
    private static int tokenPosition;
    /**
     * Each choice point records tokenPosition at its own index when its default branch is taken.
     */
    private static final int[] jj_la1 = new int[198];

    private static Vector elementBuffer = new Vector();

    //annonymous class bounding classifiers
    private static Set createdAnonymousClasses = new HashSet();

    //for annotation value
    static boolean annotationInitialized;

    //---------------------------------
    //convenient method
    //--------------------------------------------
    static void clearOperations(UClassifier parent) {
        log.trace("removeAllMethods({}) - start", parent);
        // Subsystems and other classifiers have separate wrappers, so the right cast depends on
        // the type.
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
        log.trace("removeAllAttributes({}) - start", uClass);

        // Subsystems keep their attributes. Only operations are cleared for them, in
        // clearOperations.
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
    static void skipBlock2() {
        log.trace("skipBlock() - start");

        Token2 tToken;
        do {
            tToken = getNextToken2();
            // Recursing on each nested opener keeps an inner closing token from ending the outer
            // block. The caller must already have consumed the opening token.
            if (tToken.kind == 86) {
                skipBlock2();
            }
        } while (tToken.kind != 87);

        log.trace("skipBlock() - end");
    }

    /**
     *	skip parentheses.
     * 	
     * 	(|ここから,???,)　となる。
     */
    static void skipParen2() throws ParseException {
        log.trace("SkipParen() - start");
        // Does nothing unless the next token is kind 84, so it is safe to call when no parentheses
        // follow.
        if (getToken2(1).kind == 84) {//(
            consumeToken(84);
            skipParenContents();
        }
        log.trace("SkipParen() - end");
    }

    static void skipAnnotation2() throws ParseException {
        log.trace("SkipAnnotation() - start");
        skipEmpty();
        StringBuilder sb = new StringBuilder();
        sb.append(consumeToken(94)); //@
        Token2 chain = consumeToken(81); //accept first token.
        sb.append(chain);
        // A dotted annotation name is joined only while a separator is followed by an identifier.
        // A trailing separator is left unconsumed.
        while (getToken2(1).kind == 92 && getToken2(2).kind == 81) {
            sb.append(consumeToken(92));
            chain = consumeToken(81);
            sb.append(chain);
        }
        if (getToken2(1).kind == 84) {//(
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

    static String skipParenContents() {
        log.trace("skipParen() - start");

        //| ??? ... )
        StringBuilder sb = new StringBuilder();
        Token2 token;
        do {
            // The opening token must already be consumed. The returned text ends with the matching
            // closing token.
            token = getNextToken2();
            sb.append(token);
            if (token.kind == 84) {
                skipParenContents();
            }
        } while (token.kind != 85);
        String result = sb.toString();

        log.trace("skipParen() - end - return value={}", result);
        return result;
    }

    static int skipParenAt(int position) {
        log.trace("skipParen({}) - start", position);

        //| xxx ... ) .... }
        Token2 token;
        do {
            // position is the first token after an already-consumed opener. The return value is
            // the index just past its matching close, and nested pairs are skipped by recursion.
            token = getToken2(position++);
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
        log.trace("skipDot({}) - start", position);

        // Returns the index just past the last identifier of a dotted chain. For example, starting
        // at 1 with "a . b . c" at 1 to 5, it moves to 3, then to 5, and returns 6.
        while (getToken2(position + 1).kind == 92 && getToken2(position + 2).kind == 81) {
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
        log.trace("compilationUnit() - start");

        clearAttributeStatus2();
        annotationInitialized = false;
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 94:
                    // An annotation before the package declaration is collected only when an
                    // identifier follows the '@'. Any other '@' falls through so that a type
                    // declaration can handle it.
                    if (getToken2(2).kind == 81) {
                        skipAnnotation2();
                        // Restarts the outer loop so that several leading annotations are all
                        // collected before the package check.
                        continue;
                    }
                    break;
                default:
                    break;
            }
            String[] packageName = null;
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 52:
                    //PackageDeclaration()
                    packageName = parsePackageDeclaration();
                    //push the packageName.
                    if (packageName != null) {
                        // The package name goes into the first row, the same row that on-demand
                        // imports use, so its types resolve like a star import.
                        classContext.addFirstRow(packageName);
                    }
                    // Set only when a package declaration is present.
                    annotationInitialized = true;
                    break;
                default:
                    jj_la1[3] = tokenPosition;
                    break;
            }
            while (true) {
                switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                    case 44:
                        parseImportDeclaration();
                        continue;
                    default:
                        jj_la1[4] = tokenPosition;
                        while (true) {
                            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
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
                                    jj_la1[5] = tokenPosition;
                                    // Kind 0 is the end of input in the grammar above. Any other
                                    // token left after the type declarations makes this consume
                                    // fail.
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
        log.trace("packageName() - start");

        Token2 chain;

        List elements = new Vector();
        try {
            chain = consumeToken(81);
        } catch (ParseException ex) {
            log.error("packageName()", ex);
            //	a package name part may be the keyword "enum".
            chain = consumeToken(33);
        }
        String typeName = chain.image;
        elements.add(typeName);

        // Each further part needs a following kind 81 or 33, the same kinds accepted for the first
        // part.
        while (getToken2(1).kind == 92) {
            int secondKind = getToken2(2).kind;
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
        log.trace("importDeclaration() - start");

        Object simpleClassifier = null;
        Token2 node = null;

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
                jj_la1[7] = tokenPosition;
        }
        consumeToken(90);

        //set the import tags.
        if (node == null) {
            // Single-type imports go to the second row and on-demand imports to the first, so that
            // resolution can tell exact names from package prefixes.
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
        log.trace("typeDeclaration({}) - start", packageName);

        Object simpleClassifier = null;

        UPackage packageElement = getOrCreatePackage2(packageName);

        // The order matters: class and enum are tried first, and the annotation-interface check
        // must run before the modifier switch. Otherwise a leading '@' would be taken as an
        // interface modifier.
        if (isClassDeclaration2()) {
            parseClassDeclaration(packageElement);
        } else if (isEnumDeclaration2()) {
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
                    interfaceDeclaration2(packageElement);
                    break;
                // A stray kind-90 token between type declarations is consumed and ignored.
                case 90:
                    consumeToken(90);
                    break;
                default:
                    jj_la1[9] = tokenPosition;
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
        log.trace("annotationInterfaceDeclaration({}) - start", owner);

        skipEmpty();
        clearVisibility2();
        clearAttributeStatus2();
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
                    // A '@' followed by kind 47 starts the declaration itself. Any other '@' is an
                    // annotation on it and is collected.
                    if (getToken2(2).kind == 47) {
                        parseUnmodifiedAnnotatedInterface((UNamespace) owner);
                        log.trace("annotationInterfaceDeclaration() - end");
                        return;
                    } else {
                        skipAnnotation2();
                    }
                    break;
                default:
                    consumeToken(-1);
                    throw new ParseException();
            }
            // Runs after every consumed modifier or annotation, before the next token is examined.
            setVisibility2();
            setAttributeStatus2();
        }
    }

    /**
     *@interface (identifier|name) {....}

     */
    private static void parseUnmodifiedAnnotatedInterface(UNamespace namespace) throws ParseException {
        log.trace("unmodifiedAnnotatedInterface({}) - start", namespace);

        Object schemaDefinition = null;
        Object simpleClassifier = null;
        String[][] extendsClasses = ((String[][]) (null));
        ClassifierRelationSync syncPackage = null;

        consumeToken(94);
        consumeToken(47);
        consumeToken(81);
        // Index 0 is the identifier token just consumed above.
        String className = getToken2(0).image;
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
        setJavaStereotype2((UModelElement) classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);
        if (abstractFlag) {
            classifier.setAbstract(true);
        }
        // leafFlag is not applied here, unlike the class path.
        sc.setAnnotationInterface(true);
        sc.setStrictfp(strictfpFlag);

        //make relation
        //relationを維持しないで、全て再構築する
        removeAssociationEnds2(classifier);
        removeDependency2(classifier);

        //クリア属性
        clearAttributes(classifier);
        //クリアoperation
        clearOperations(classifier);

        //check the classTemplate Parameter
        parseFormalTemplateParameters(classifier);

        addAnonymousBoundClass(sc);


        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 34:
                //Extend
                consumeToken(34);
                extendsClasses = parseNameLists();
                // The context is copied before the extended names are added, so they stay local to
                // this interface.
                classContext = new StringArrayLists(classContext);
                syncPackage = new ClassifierRelationSync(classifier, classContext);
                for (int i = 0; i < extendsClasses.length; i++) {
                    classContext.addFourthRow(extendsClasses[i]);
                }
                break;
            default:
                jj_la1[37] = tokenPosition;
        }
        if (syncPackage != null) {
            classifierQueue.add(syncPackage);
        }

        //do until classBody()
        consumeToken(86);
        //{ ... }
        parseClassBody:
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
                case 94:
                case 97:
                    addInterfaceMember(classifier);
                    continue;
                default:
                    jj_la1[38] = tokenPosition;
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
        log.trace("isAnnotationInterfaceDeclaration() - start");

        int pos = 1;
        Token2 token = getToken2(pos);
        while (true) {
            switch (token.kind) {
                case 19:
                case 55:
                case 71:
                    pos++;
                    break;
                case 94:
                    // Pure lookahead: positions advance, but no token is consumed, so the real
                    // parse can start again from the same place.
                    if (getToken2(pos + 1).kind == 47) {
                        log.trace("isAnnotationInterfaceDeclaration() - end - return value={}", true);
                        return true;
                    } else {
                        // Moves pos past the whole annotation, arguments included, so the next
                        // token checked is the one after it.
                        pos = skipAnnotation3(pos);
                    }
                    break;
                default:
                    log.trace("isAnnotationInterfaceDeclaration() - end - return value={}", false);
                    return false;
            }
            token = getToken2(pos);
        }
    }

    //does nothing
    private static void skipEmpty() throws ParseException {
    }

    /**
     *Class-Declare()
     */
    private static final void parseClassDeclaration(UPackage packageElement) throws ParseException {
        log.trace("classDeclaration({}) - start", packageElement);

        clearVisibility2();
        clearAttributeStatus2();
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 94:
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
                    jj_la1[12] = tokenPosition;
                    parseUnmodifiedClass((UNamespace) packageElement);
                    log.trace("classDeclaration() - end");
                    return;
            }
            // The first switch only decides whether a modifier follows; this one consumes it. An
            // annotation is collected here, not in the first switch.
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
                    skipAnnotation2();
                    break;
                default:
                    jj_la1[13] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
            setVisibility2();
            setAttributeStatus2();
        }
    }

    /**
     *EnumDeclaration()

     */
    private static final void parseEnumDeclaration(UPackage packageElement) throws ParseException {
        log.trace("enumDeclaration({}) - start", packageElement);

        skipEmpty();
        clearVisibility2();
        clearAttributeStatus2();
        while (true) {
            switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                case 55:
                case 71:
                case 94:
                    // Repeats the outer lookahead so that only kinds 55, 71 and annotations are
                    // accepted as enum modifiers.
                    switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
                        case 55:
                            consumeToken(55);
                            break;
                        case 71:
                            consumeToken(71);
                            break;
                        case 94:
                            skipAnnotation2();
                            break;
                        default:
                            jj_la1[13] = tokenPosition;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    setVisibility2();
                    setAttributeStatus2();
                    break;
                default:
                    jj_la1[12] = tokenPosition;
                    unmodifiedEnumDeclaration2((UNamespace) packageElement);
                    log.trace("enumDeclaration() - end");
                    return;
            }
        }
    }

    /**
     *"class" Identifier() 	( 	"extends" Name() )? 	(  "implements" yylval_ParseNameList()  )? 	ClassBody()
     */
    private static final void parseUnmodifiedClassHeader() throws ParseException {
        log.trace("UnmodifiedClassDeclaration() - start");

        // Consumes the same header as parseUnmodifiedClass but records nothing in the model.
        consumeToken(26);
        consumeToken(81);
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 34:
                consumeToken(34);
                parseName();
                break;
            default:
                jj_la1[14] = tokenPosition;
        }
        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 43:
                consumeToken(43);
                parseNameList();
                break;
            default:
                jj_la1[15] = tokenPosition;
        }
        ClassBody2();
        log.trace("UnmodifiedClassDeclaration() - end");
    }

    /**
     *class name [FormalTemplateParameters()] 	( "extends", Name() )?   ( "implements", NameLists() )? 	ClassBody()
     */
    private static final void parseUnmodifiedClass(UNamespace owner)
            throws ParseException {
        log.trace("unmodifiedClassDeclaration({}) - start", owner);

        Token2 token = null;
        Object schemaDefinition = null;
        Object simpleClassifier = null;
        String className = null;
        String[][] extendsClasses = (String[][]) null;
        String[][] implementsClasses = (String[][]) null;

        consumeToken(26);
        token = consumeToken(81);
        className = token.image;
        // An existing classifier with the same name in this owner is reused, so a reparse updates
        // the model in place. Everything below then clears its relations and members and rebuilds
        // them.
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
        setJavaStereotype2((UModelElement) classifier);
        ERModelUtils.setAnnotatedValue(classifier, annotationText);
        if (abstractFlag) {
            classifier.setAbstract(true);
        }
        if (leafFlag) {
            classifier.setLeaf(true);
        }
        simpleClass.setStrictfp(strictfpFlag);

        //匿名クラス設定
        addAnonymousBoundClass(simpleClass);

        //make relation
        //relationを維持しないで、全て再構築する
        simpleClass.removeAllInterfaces();
        removeAssociationEnds2(classifier);
        removeDependency2(classifier);

        //クラス属性	クリア
        clearAttributes(classifier);
        //クリアoperation
        clearOperations(classifier);


        // The context is replaced before the sync entry is created and before the extends and
        // implements rows are added. Those rows therefore go into this class's own context and
        // never into the enclosing one.
        classContext = new StringArrayLists(classContext);
        // A class is always queued for relation sync, even without extends or implements. The
        // annotation-interface path queues one only when extends is present.
        classifierQueue.add(new ClassifierRelationSync(classifier, classContext));

        //check the classTemplate Parameter
        parseFormalTemplateParameters(classifier);

        switch ((lookahead == -1) ? nextTokenKind() : lookahead) {
            case 34:
                consumeToken(34);
                extendsClasses = parseNameLists();
                for (int i = 0; i < extendsClasses.length; i++) {
                    classContext.addFourthRow(extendsClasses[i]);
                }
                break;
            default:
                jj_la1[16] = tokenPosition;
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
                jj_la1[17] = tokenPosition;
        }

        classBody2(classifier);

        log.trace("unmodifiedClassDeclaration() - end");
    }

    /**
     *convert to the Generic class.
     */
    private static final void parseFormalTemplateParameters(UClassifier owner)
            throws ParseException {
        log.trace("formalTemplateParameters({}) - start", owner);

        int foundIndex = 0;
        if (getToken2(1).kind == 97) {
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
                                jj_la1[70] = tokenPosition;
                                break parserFormalTemplateParameters;
                        }
                    }
                default:
                    jj_la1[71] = tokenPosition;
                    break;
            }
            // The closing token is consumed only if present, so a missing close does not throw
            // here.
            if (getToken2(1).kind == 96) {
                consumeToken(96);
            }
        }
        //remove the template parameters that were not found.
        if (owner.getOwnedTemplateSignature() != null) {
            Object[] garbages = owner.getOwnedTemplateSignature().getOwnedParameters().toArray();
            // Template parameters at index foundIndex and above were not declared in the source,
            // so they are removed. Removing from the end keeps the lower indices valid. For
            // example, three stored parameters and source "<K, V>" give foundIndex 2, so only
            // index 2 is removed. With no '<' at all, foundIndex stays 0 and every parameter is
            // removed.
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
        log.trace("formalTemplateParameter({}, {}) - start", owner, index);

        Token2 token = consumeToken(81);
        String dataType = token.image;
        UClassifierTemplateParameter param = getOrCreateTemplateParameter(owner, index, dataType);
        if (getToken2(1).kind != 34) {
            log.trace("formalTemplateParameter() - end");
            return;
        }
        consumeToken(34);
        String[] extendType = parseNameParts();
        // The bound is queued against a copy of the current class context, so its name is resolved
        // later with the class's imports and package in scope.
        StringArrayLists sal = new StringArrayLists(classContext);
        sal.addFourthRow(extendType);
        classifierQueue.add(new ClassifierRelationSync((UClassifier) param.getOwnedParameteredElement(), sal));
        // Only the first bound is recorded. A further bound after kind 114 is parsed so that the
        // tokens are consumed, and its result is discarded.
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
        log.trace("getOrCreateClassifierTemplateParameter({}, {}, {}) - start", new Object[]{owner, index, dataType});

        if (owner.getOwnedTemplateSignature() != null) {
            List params = owner.getOwnedTemplateSignature().getOwnedParameters();
            // Parameters are reused by position, not by name. Renaming "<T>" to "<E>" keeps the
            // same model element and only changes its name.
            if (index < params.size()) {
                UClassifierTemplateParameter param = (UClassifierTemplateParameter) params.get(index);
                SimpleClassifierTemplateParameter scta = (SimpleClassifierTemplateParameter) SimpleUmlUtil.getSimpleUml(param);
                // A reused parameter has its type and default cleared, so nothing from an earlier
                // parse survives except the element itself.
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
        log.trace("SkipGenerics() - start");

        skipEmpty();
        Stack stack = new Stack();
        StringBuilder buffer = new StringBuilder();
        Token2 token = consumeToken(97);
        buffer.append(token.image);
        // The stack is used only as a depth counter. That is why the shared openGenericToken is
        // pushed here rather than the '<' token just consumed.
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
        log.trace("skipGenerics({}) - start", stack);

        Token2 token;
        StringBuilder buffer = new StringBuilder();
        String result;
        int kind;
        while (true) {
            token = getNextToken2();
            kind = token.kind;
            switch (kind) {
                // Dotted names are copied token by token without spaces, so the result reads as
                // one qualified name.
                case 81:
                    buffer.append(token.image);
                    while (getToken2(1).kind == 92 && getToken2(2).kind == 81) {
                        buffer.append(consumeToken(92).image);
                        token = consumeToken(81);
                        buffer.append(token.image);
                    }
                    break;
                // A nested opener pushes itself and recurses. The inner call returns after its own
                // close token, which may also have popped levels that belong to this call.
                case 97:
                    stack.push(token);
                    buffer.append(token.image);
                    buffer.append(skipGenericsBody(stack));
                    // An empty stack here means the inner close token also closed this level, so
                    // this call returns at once without reading more tokens.
                    if (stack.isEmpty()) {
                        result = buffer.toString();
                        log.trace("skipGenerics() - end - return value={}", result);
                        return result;
                    }
                    break;
                // Cases 120, 119 and 96 fall through into each other, so a kind-120 token pops two
                // extra levels and a kind-119 token pops one before the shared pop below. A
                // kind-120 token therefore closes three nesting levels at once and a kind-119
                // token closes two.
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
                        // The closing text is removed only when the buffer really ends in '>'.
                        // Otherwise the appended token is kept as it is.
                        if (buffer.lastIndexOf(">") == buffer.length() - 1) {
                            buffer.deleteCharAt(buffer.length() - 1);//delete last ">"
                        }
                    }
                    result = buffer.toString();
                    return result;
                // When the next token is kind 34 or 59, neither this token nor that one is
                // appended. Only the text of the bound that follows stays in the buffer.
                case 100:
                    if (getToken2(1).kind == 34) {
                        consumeToken(34);
                    } else if (getToken2(1).kind == 59) {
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

}
