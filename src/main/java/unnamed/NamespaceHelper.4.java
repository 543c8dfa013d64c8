package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java source parser that reflects the parsed declarations into UML classifiers.
 */
public class NamespaceHelper implements JavaParserConstants {

    /**
     * All parser state is static and shared by every call, so only one parse may run at a time.
     */
    static JomtEntityStore entityStore;

    /**
     * Shared buffer for the type and declarator of the field or enum constant being read. It is
     * reset or replaced at the start of each declaration.
     */
    static ValueBuffer attributeSpec = new ValueBuffer();

    static List classifierQueue = new Vector();
    static List nodes = new Vector();

    static String currentName = "";

    static NamespaceHelper instance;

    /**
     * Modifier state for the member being read. The clear calls reset it at the start of each
     * field, method and enum constant list.
     */
    static UVisibilityKind visibility = null;
    static boolean abstractFlag;
    static boolean leafFlag;
    static boolean finalFlag;
    static boolean annotationContext;
    static boolean strictfpFlag;
    static boolean fieldContext;
    static boolean isTransient;
    static boolean constructorContext;

    private static final Logger log = LoggerFactory.getLogger(NamespaceHelper.class);

    /**
     * The charStream.
     */
    static JavaCharStream charStream;

    /**
     * -1 means no token kind is held, so each switch asks nextTokenKind() instead.
     */
    static private int lookahead;

    static private int tokenPosition;

    /**
     * Each choice point stores tokenPosition at its own fixed index when it takes its default
     * branch.
     */
    static private final int[] choiceTokenIndex = new int[198];

    static private int[] currentSequence;

    private static final void parseInterfaceMember() throws ParseException {
        log.trace("InterfaceMemberDeclaration() - start");
        // Consumes a member without touching the model. Unlike addInterfaceMember, it has no enum
        // branch.
        if (isNestedClassDeclaration2()) {
            NestedClassDeclaration2();
        } else if (isNestedInterfaceDeclaration2()) {
            NestedInterfaceDeclaration2();
        } else if (isNestedAnnotationInterfaceDeclaration2()) {
            NestedAnnotationInterfaceDeclaration2();
        } else if (isMethodDeclaration2()) {
            parseMethodDeclaration();
        } else {
            // Kinds that may begin a field. Any other kind records the position and raises
            // ParseException.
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
        log.trace("interfaceMemberDeclaration({}) - start", parent);
        // Alternatives are tried in this order and the first match wins. Fields come last and are
        // chosen by the kind of the next token. A nested type may be followed by one token of kind
        // 90, which is consumed here; a method is not.
        if (isNestedClassDeclaration2()) {
            nestedClassDeclaration2(parent);
            if (getToken2(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isNestedEnumDeclaration2()) {
            nestedEnumDeclaration2(parent);
            if (getToken2(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isNestedInterfaceDeclaration2()) {
            nestedInterfaceDeclaration2((UNamespace) parent);
            if (getToken2(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isNestedAnnotationInterfaceDeclaration2()) {
            nestedAnnotationInterfaceDeclaration2(parent);
            if (getToken2(1).kind == 90) {
                consumeToken(90);
            }
        } else if (isMethodDeclaration2()) {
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
        log.trace("FieldDeclaration() - start");
        // Consumes one modifier per pass until a non-modifier appears. It then reads the type, one
        // or more declarators separated by kind 91, and a final kind 90. The only return is from
        // the inner loop.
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
                            skipAnnotation2();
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
        log.trace("enumConstantDeclaration({}) - start", classifier);
        int i = 0;
        int marker;
        attributeSpec.reset();
        clearVisibility2();
        clearAttributeStatus2();
        // Every constant is public with the three flags set. These assignments come after the
        // clear calls so those calls cannot wipe them.
        visibility = UVisibilityKind.PUBLIC;
        abstractFlag = true;
        leafFlag = true;
        finalFlag = true;
        // values[0] holds the enum's own name, which addEnumConstant uses as the start of each
        // constant's initial value text.
        attributeSpec.values = new String[]{classifier.getNameString()};
        marker = attributeSpec.count;
        addEnumConstant(classifier, attributeSpec);
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 91:
                    consumeToken(91);
                    // Restores the count saved before the first constant, because
                    // parseDeclaratorIdSpec adds one per bracket pair of each declarator.
                    attributeSpec.count = marker;
                    addEnumConstant(classifier, attributeSpec);
                    break;
                // Any other kind ends the constant list unconsumed.
                default:
                    choiceTokenIndex[47] = tokenPosition;
                    log.trace("enumConstantDeclaration() - end");
                    return;
            }
        }
    }

    private static final void addFieldDeclaration(UClassifier classifier)
            throws ParseException {
        log.trace("fieldDeclaration({}) - start", classifier);
        int i = 0;
        int marker;
        attributeSpec.reset();
        clearVisibility2();
        clearAttributeStatus2();
        while (true) {
            // Modifier kinds fall through to the consuming switch below, and kind 94 first passes
            // skipEmpty. Only a non-modifier token starts the type, and that branch is the only
            // way out of the loop.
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
                    // attributeSpec is replaced by the buffer parseTypeSpec returns, so the shared
                    // static field now holds that buffer.
                    attributeSpec = parseTypeSpec();
                    marker = attributeSpec.count;
                    declareVariable(classifier, attributeSpec);
                    // An optional block of kind 86 is skipped only after the first declarator, not
                    // after later ones.
                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 86:
                            skipBlock3();
                            break;
                        default:
                            choiceTokenIndex[46] = tokenPosition;
                    }
                    while (true) {
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 91:
                                consumeToken(91);
                                // Restores the count left by the type before each further
                                // declarator. If the type left count at 1, "a[], b" gives a a
                                // count of 2 and b a count of 1 again.
                                attributeSpec.count = marker;
                                declareVariable(classifier, attributeSpec);
                                break;
                            default:
                                choiceTokenIndex[47] = tokenPosition;
                                // Anything but kind 91 after a declarator must be kind 90, or
                                // consumeToken fails.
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
                    skipAnnotation2();
                    break;
                default:
                    choiceTokenIndex[45] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
            // Runs after every consumed modifier or annotation, before the next token is examined.
            setVisibility2();
            setAttributeStatus2();
        }
    }

    private static final void parseVariableDeclarator()
            throws ParseException {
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
                    // In enum Color, the constant RED(1, 2) yields "Color(1,2)" when expression2
                    // returns "1" and "2".
                    parenCount = 0;
                    while (true) {
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 84:
                                // Only the outermost token of kind 84 is counted and appended. One
                                // seen at a depth above 0 is left for expression2 to read as part
                                // of an argument.
                                if (parenCount == 0) {
                                    parenCount += 1;
                                    s1 += "(";
                                    consumeToken(84);
                                } else {
                                    s1 += expression2();
                                }
                                continue;
                            case 85:
                                parenCount -= 1;
                                s1 += ")";
                                consumeToken(85);
                                continue;
                            // A constant body block is skipped and ends the constant. Kinds 87 and
                            // 90 end it unconsumed, leaving them for the caller.
                            case 86:
                                skipBlock3();
                                break;
                            case 87:
                            case 90:
                                break;
                            case 91:
                                // A kind 91 at depth 0 ends this constant without being consumed,
                                // so addEnumConstants can see it and read the next constant.
                                // Inside the argument list it is written as ",".
                                if (parenCount == 0) {
                                    break;
                                } else {
                                    s1 += ",";
                                    consumeToken(91);
                                }
                                continue;
                            default:
                                s1 += expression2();
                                continue;
                        }
                        break;
                    }
                    // A constant with no arguments or an empty argument list gets no initial
                    // value: "Color" and "Color()" both become null.
                    if (s1.equals(spec.values[0])
                            || s1.equals(spec.values[0] + "()")) {
                        s1 = null;
                    }
                    name = declarator.label;
                    features = classifier.getStructuralFeatures();
                    attr = null;
                    // Same match as findAttribute: the first feature whose toString() equals the
                    // name. It is removed before the replacement is created.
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

                    UAttribute attr2 = createAttribute3(classifier, declarator.label, s1, declarator);
                    // Only constants read here are flagged as enum constants; declareVariable
                    // never sets this.
                    attr2.setEnumConstant(true);
                    log.trace("enumVariableDeclarator() - end");
                    return;
                case 94:
                    skipAnnotation2();
                    continue;
                // Any kind other than 81 or 94 returns without adding anything and leaves the
                // token for the caller.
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
                            // Chained assignment: a name of kind 81 followed by a token of kind 95
                            // is collected as an extra target, and both tokens are consumed. For
                            // "x = y = z = 5" declared as x, the list holds y and z, and value is
                            // the text read for "5".
                            if (getToken2(2).kind == 95) {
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
        // Earlier targets are only updated, never created. A name with no existing attribute is
        // skipped, and when there was no initializer, value is null and nothing is set.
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

        // The declared name replaces any attribute whose toString() equals it, so each name keeps
        // one attribute. value is null when there was no initializer.
        UAttribute attr = findAttribute(classifier, declarator.label);
        if (attr != null) {
            SimpleUmlUtil.getSimpleUml(attr).remove();
        }
        createAttribute3(classifier, declarator.label, value, declarator);
        log.trace("variableDeclarator() - end");
    }

    /**
     * Linear scan that returns the first structural feature whose toString() equals name, or null
     * when none does, including for an empty feature list.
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
        log.trace("VariableDeclaratorId() - start");
        // If kind 81 is not found, the failure is logged and kind 33 is tried instead. A second
        // failure propagates to the caller.
        try {
            consumeToken(81);
        } catch (ParseException e) {
            log.error("VariableDeclaratorId()", e);
            consumeToken(33);
        }
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                // Each trailing pair 88 89 is consumed; the dimensions are not recorded here.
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
        log.trace("variableDeclaratorId({}) - start", spec);
        Token2 t;
        // Same fallback as parseVariableDeclaratorId. The buffer passed in is updated and
        // returned: count grows by one per bracket pair, so "a[][]" adds 2. label is set only once
        // all pairs are read.
        try {
            t = consumeToken(81);
        } catch (ParseException e) {
            log.error("variableDeclaratorId(ClassType)", e);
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
        log.trace("VariableInitializer() - start");
        String t = "";
        // Kinds that may start an expression go to parseExpression, and kind 86 starts an array
        // initializer. Anything else raises ParseException.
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
        log.trace("variableInitializer() - start");
        String s1 = "";
        // Same token sets as parseVariableInitializer, but the text is built by expression2 and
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
                return expression2();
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
        log.trace("ArrayInitializer() - start");
        StringBuilder buffer = new StringBuilder();
        consumeToken(86);
        // Each consumed token's image is appended via getToken2(0) right after consuming it, so
        // braces and separators keep their source images.
        buffer.append(getToken2(0).image);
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
                // Elements go through parseVariableInitializer, so a kind 86 here nests another
                // array initializer.
                buffer.append(parseVariableInitializer());
                // A kind 91 followed by kind 87 is a trailing separator. The loop stops so the
                // optional switch below consumes it, which lets "{1, 2,}" parse.
                while (getToken2(1).kind == 91) {
                    if (getToken2(2).kind != 87) {
                        consumeToken(91);
                        buffer.append(getToken2(0).image);
                        buffer.append(parseVariableInitializer());
                    } else {
                        break;
                    }
                }
                break;
            // Empty braces take this branch and yield only the opening and closing images.
            default:
                choiceTokenIndex[54] = tokenPosition;
                break;
        }
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 91:
                consumeToken(91);
                buffer.append(getToken2(0).image);
                break;
            default:
                choiceTokenIndex[55] = tokenPosition;
                break;
        }
        consumeToken(87);
        buffer.append(getToken2(0).image);
        String s = buffer.toString();
        log.trace("ArrayInitializer() - end - return value={}", s);
        return s;
    }

    private static final String parseArrayInitializerText()
            throws ParseException {
        log.trace("arrayInitializer() - start");
        String s1 = "";
        consumeToken(86);
        s1 += getToken2(0).image;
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
                while (getToken2(1).kind == 91) {
                    if (getToken2(2).kind != 87) {
                        consumeToken(91);
                        s1 += getToken2(0).image;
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
                // Unlike parseArrayInitializer, the trailing separator and the closing brace are
                // written as literal "," and "}". Separators between elements still use the token
                // images.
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
        log.trace("MethodDeclaration() - start");
        while (true) {
            // Modifiers, annotations and kind 97 generics are consumed in any order and number
            // before the result type.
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
                            skipAnnotation2();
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
                    // The body is either a block or a single kind 90; anything else raises
                    // ParseException.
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
        log.trace("methodDeclaration({}) - start", classifier);
        Object o1;
        o1 = null;
        // Same shape as addFieldDeclaration: modifier state is cleared first and updated after
        // each modifier. Kind 71 is accepted here but not in parseMethodDeclaration.
        clearVisibility2();
        clearAttributeStatus2();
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
                // Kinds 94 and 97 pass skipEmpty before the consuming switch handles them.
                case 97:
                    skipEmpty();
                    break;
                default:
                    choiceTokenIndex[62] = tokenPosition;
                    // The result type spec is read before the declarator and handed to it. The
                    // throws list after kind 64 is parsed but not passed to the model here.
                    methodDeclarator2(classifier, parseResultTypeSpec());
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
                    skipAnnotation2();
                    break;
                case 97:
                    parseOptionalGenerics();
                    break;
                default:
                    choiceTokenIndex[63] = tokenPosition;
                    consumeToken(-1);
                    throw new ParseException();
            }
            setVisibility2();
            setAttributeStatus2();
        }
    }

    private static final void parseMethodDeclarator()
            throws ParseException {
        log.trace("MethodDeclarator() - start");
        // Name, then parameters, then any trailing bracket pairs, which are consumed and not
        // counted.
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

}
