package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Parses Java declarations, types, names and expressions and creates the matching model elements.
public class NamespaceHelper implements JavaParserConstants {
    /**
     * Parser state is static, so only one parse can run at a time and members see the flags left
     * by the last modifier scan.
     */
    static JomtEntityStore entityStore;
    /**
     * Shared buffer that parseTypeSpec and parseResultTypeSpec return. Each reset() clears it, so
     * a caller must finish with a returned buffer before the next type is parsed.
     */
    static ValueBuffer attributeSpec = new ValueBuffer();
    static StringArrayLists classContext = null;
    static List classifierQueue = new Vector<>();
    static List secondaryQueue = new Vector<>();
    static String currentText = "";
    static NamespaceHelper instance;
    static UVisibilityKind visibility = null;
    static boolean abstractFlag;
    static boolean leafFlag;
    static boolean finalFlag;
    static boolean annotationContext;
    static boolean strictfpFlag;
    static boolean fieldContext;
    static String annotationText = "";
    private static Set createdAnonymousClasses = new HashSet<>();
    static boolean optionFlag;

    private static final Logger log = LoggerFactory.getLogger(NamespaceHelper.class);
    static ParserSession session;
    private static int lookahead;
    private static int generation;
    private static final int[] nodes = new int[198];

    /**
     * Builds one operation from the declarator: the name token, then the return parameter, then
     * the formal parameters, then an optional annotation default and trailing bracket pairs.
     * Modifier state comes from the static flags and visibility, so callers must set them for this
     * member first.
     */
    private static final void methodDeclarator2(UClassifier owner, ValueBuffer typeInfo) throws ParseException {
        log.trace("methodDeclarator({}, {}) - start", owner, typeInfo);
        Token2 token;
        SimpleOperation operation;
        UOperation methodSpec;
        JSimpleParameter fieldSpec;
        JUParameter typeSpec;
        ParameterResolver returnTypeResolver;

        // The token is peeked before it is consumed so its image can name the operation. Kinds 42,
        // 33 and 81 are accepted as the name, and anything else fails in consumeToken(81).
        token = getToken2(1);
        if (token.kind == 42) {
            consumeToken(42);
        } else if (token.kind == 33) {
            consumeToken(33);
        } else {
            consumeToken(81);
        }
        operation = new SimpleOperation(entityStore);
        methodSpec = operation.createOperation(owner, token.image);
        methodSpec.setVisibility(visibility);
        setJavaStereotype2(methodSpec);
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
        // finalFlag makes the operation classifier-scoped, not leaf; leafFlag handles setLeaf.
        if (finalFlag) {
            methodSpec.setOwnerScope(UScopeKind.CLASSIFIER);
        }
        if (strictfpFlag) {
            operation.setStrictfp(true);
        }
        if (fieldContext) {
            operation.setSynchronized(true);
        }

        // The return parameter is created before addFormalParameters, so it is always the first
        // parameter added to the operation.
        fieldSpec = new JSimpleParameter(entityStore);
        typeSpec = (JUParameter) fieldSpec.createParameter(methodSpec, JUPrimitive.INT);
        fieldSpec.setDirection(UParameterDirectionKind.RETURN);
        // Type names go to a ParameterResolver on classifierQueue and are not resolved here. The
        // resolver receives the segments and dimension count that the caller parsed into typeInfo.
        returnTypeResolver = new ParameterResolver(typeSpec, classContext);
        returnTypeResolver.isNestedAt(typeInfo.values, typeInfo.count);
        classifierQueue.add(returnTypeResolver);
        // Registered before the parameters are parsed, so a ParseException in the parameter list
        // leaves an operation that is already registered.
        registerOperation(operation);
        addFormalParameters(methodSpec);

        // Only annotation interfaces accept token kind 29 here. For any other owner a 29 is left
        // unconsumed for the caller.
        if (isAnnotationInterface2(owner)) {
            // default value of an annotation member
            while (true) {
                // The cached lookahead is used when set (not -1); otherwise the next kind is
                // fetched. When no alternative matches, the default branches record the current
                // generation in a nodes slot.
                int ind4 = lookahead == -1 ? nextTokenKind() : lookahead;
                switch (ind4) {
                    case 29:
                        consumeToken(29);
                        Token2 t = getToken2(1);
                        // After 29 comes a block (86), a nested annotation (94, then a name token
                        // and a parenthesised part), or a general expression. The loop accepts any
                        // number of 29 clauses.
                        if (t.kind == 86) {
                            skipBlock3();
                        } else if (t.kind == 94) {
                            consumeToken(94);
                            consumeToken(81);
                            skipParen2();
                        } else {
                            expression2();
                        }
                        continue;

                    default:
                        nodes[66] = generation;
                }

                break;
            }
        }

        // Each 88 89 pair after the parameter list is consumed and dropped; it does not change the
        // return parameter's type.
        while (true) {
            int ind5 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind5) {
                case 88:
                    consumeToken(88);
                    consumeToken(89);
                    continue;

                default:
                    nodes[67] = generation;
            }

            break;
        }
        log.trace("methodDeclarator() - end");
    }

    /**
     * Subsystems return false before the cast; every other classifier is looked up through
     * SimpleUmlUtil and cast to SimpleClassifier.
     */
    private static boolean isAnnotationInterface2(UClassifier classifier) {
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

    /**
     * Syntax-only form of addFormalParameters: it consumes the list without creating model
     * elements. If the first kind is not in the start set, the list is empty and 85 must follow
     * directly.
     */
    private static final void parseFormalParameters() throws ParseException {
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
                            nodes[68] = generation;
                    }

                    break;
                }
                break;

            default:
                nodes[69] = generation;
        }

        consumeToken(85);
        log.trace("FormalParameters() - end");
    }

    /**
     * Creates one IN parameter on operSpec per formal parameter, in source order, separated by
     * token kind 91.
     */
    private static final void addFormalParameters(UOperation operSpec) throws ParseException {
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
                            nodes[70] = generation;
                    }

                    break;
                }
                break;

            default:
                nodes[71] = generation;
        }

        consumeToken(85);
        log.trace("formalParameters() - end");
    }

    /**
     * Any number of 36 tokens and annotations (94) may precede the type, in any order, and none of
     * them are recorded.
     */
    private static final void parseFormalParameter() throws ParseException {
        log.trace("FormalParameter() - start");
        while (true) {
            int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind1) {
                case 36:
                    consumeToken(36);
                    continue;

                case 94:
                    skipAnnotation2();
                    continue;

                default:
                    nodes[72] = generation;
            }

            break;
        }

        parseType();
        parseVariableDeclaratorId();
        log.trace("FormalParameter() - end");
    }

    private static final void addFormalParameter(UOperation enclosingOperation) throws ParseException {
        log.trace("formalParameter({}) - start", enclosingOperation);
        // parseTypeSpec resets the buffer again itself. This reset only matters for state read
        // before that call.
        attributeSpec.reset();
        while (true) {
            int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind1) {
                case 36:
                    consumeToken(36);
                    continue;

                case 94:
                    skipAnnotation2();
                    continue;

                default:
                    nodes[73] = generation;
            }

            break;
        }

        // The name comes from modelType.label, which parseDeclarator fills; the segments and
        // dimension count come from the type just parsed.
        ValueBuffer modelType = parseDeclarator(parseTypeSpec());
        JSimpleParameter param = new JSimpleParameter(entityStore);
        JUParameter typeSpec = (JUParameter) param.createParameter(enclosingOperation, JUPrimitive.INT);
        param.setName(modelType.label);
        param.setDirection(UParameterDirectionKind.IN);
        ParameterResolver resolver = new ParameterResolver(typeSpec, classContext);
        resolver.isNestedAt(modelType.values, modelType.count);
        classifierQueue.add(resolver);
        log.trace("formalParameter() - end");
    }

    /**
     * Syntax-only constructor: an optional single modifier (53, 54 or 55), the name, the
     * parameters, an optional throws list (64), and a skipped body. No model element is created.
     */
    private static final void parseConstructorDeclaration() throws ParseException {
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
                        nodes[74] = generation;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;

            default:
                nodes[75] = generation;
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
                nodes[76] = generation;
        }

        skipBlock3();
        log.trace("ConstructorDeclaration() - end");
    }

    /**
     * Builds a constructor operation named by the identifier token. Visibility and attribute state
     * are cleared first so that modifiers from an earlier member do not carry over.
     */
    private static final void declareConstructor(UClassifier classifier) throws ParseException {
        log.trace("constructorDeclaration({}) - start", classifier);
        attributeSpec.reset();
        clearVisibility2();
        clearAttributeStatus2();
        // Enum constructors default to PRIVATE. This is set before the modifier loop, so a
        // modifier handled by setVisibility2 comes after it.
        if (isEnumClass2(classifier)) {
            visibility = UVisibilityKind.PRIVATE;
        }
        // Modifiers, annotations and generic parameter lists (97) may appear in any order and any
        // number before the name.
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
                            nodes[78] = generation;
                            consumeToken(-1);
                            throw new ParseException();
                    }
                    setVisibility2();
                    continue;

                case 94:
                    skipEmpty();
                    skipAnnotation2();
                    continue;

                case 97:
                    parseOptionalGenerics();
                    continue;

                default:
                    nodes[79] = generation;
            }

            break;
        }

        consumeToken(81);
        SimpleOperation operation = new SimpleOperation(entityStore);
        // getToken2(0) is the identifier just consumed, so the operation takes the constructor's
        // own name.
        UOperation ope = operation.createOperation(classifier, getToken2(0).image);
        setJavaStereotype2(ope);
        ERModelUtils.setAnnotatedValue(ope, annotationText);
        registerOperation(operation);
        ope.setVisibility(visibility);
        addFormalParameters(ope);

        int ind3 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind3) {
            case 64:
                consumeToken(64);
                // Thrown exception names are consumed but not stored on the operation.
                parseNameList();
                break;

            default:
                nodes[80] = generation;
        }

        skipBlock3();
        log.trace("constructorDeclaration() - end");
    }

    private static boolean isEnumClass2(UClassifier classifier) {
        log.trace("isEnumClass({}) - start", classifier);
        // The literal is the receiver of equals, so a null stereotype string gives false rather
        // than an exception.
        boolean result = "enum".equals(classifier.getStereotypeString());
        log.trace("isEnumClass() - end - return value={}", result);
        return result;
    }

    /**
     * An optional 58 token, then a block that parseBlock consumes; nothing is added to the model.
     */
    private static final void parseInitializer2() throws ParseException {
        log.trace("Initializer() - start");
        int ind1 = lookahead == -1 ? nextTokenKind() : lookahead;
        switch (ind1) {
            case 58:
                consumeToken(58);
                break;

            default:
                nodes[83] = generation;
        }

        parseBlock();
        log.trace("Initializer() - end");
    }

    /**
     * Returns the type as text by concatenating token images, e.g. a name followed by 88 and 89
     * gives name plus both images. Each 88 also adds one to attributeSpec.count, and this method
     * does not reset that count.
     */
    private static final String parseType() throws ParseException {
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
                ret = name + parseOptionalGenerics();
                break;

            default:
                nodes[84] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
        while (true) {
            int ind2 = lookahead == -1 ? nextTokenKind() : lookahead;
            switch (ind2) {
                case 88:
                    consumeToken(88);
                    ret = ret + getToken2(0).image;
                    attributeSpec.count = attributeSpec.count + 1;
                    continue;

                case 89:
                    consumeToken(89);
                    ret = ret + getToken2(0).image;
                    continue;

                case 93:
                    skipEmpty();
                    consumeToken(93);
                    ret = ret + getToken2(0).image;
                    continue;

                default:
                    nodes[85] = generation;
            }

            break;
        }
        log.trace("Type() - end - return value={}", ret);
        return ret;
    }

    /**
     * Fills the shared attributeSpec. A primitive yields one-element values, and a reference type
     * yields the dotted segments from parseNameParts. count is the number of 88 tokens seen, e.g.
     * two 88 89 pairs give count 2.
     */
    private static final ValueBuffer parseTypeSpec() throws ParseException {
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
                nodes[86] = generation;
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
                    nodes[87] = generation;
            }

            break;
        }
        if (name != null && name != "") {
            attributeSpec.values = new String[]{name};
        }
        else {
            attributeSpec.values = temp;
        }
        return attributeSpec;
    }

    /**
     * Text form built from parsePrimitiveTypeName or parseNameString. Each 88 89 pair appends
     * "[]", e.g. a name and two pairs give name + "[][]". A 93 token is not accepted here, unlike
     * parseType.
     */
    private static final String parseTypeString() throws ParseException {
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
                nodes[88] = generation;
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
                    nodes[89] = generation;
            }

            break;
        }
        return ret;
    }

    private static final String parsePrimitiveType() throws ParseException {
        log.trace("PrimitiveType() - start");
        String name = "";
        String ret;
        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
            case 20:
                consumeToken(20);
                ret = name + getToken2(0).image;
                break;
            case 22:
                consumeToken(22);
                ret = name + getToken2(0).image;
                break;
            case 25:
                consumeToken(25);
                ret = name + getToken2(0).image;
                break;
            case 31:
                consumeToken(31);
                ret = name + getToken2(0).image;
                break;
            case 38:
                consumeToken(38);
                ret = name + getToken2(0).image;
                break;
            case 46:
                consumeToken(46);
                ret = name + getToken2(0).image;
                break;
            case 48:
                consumeToken(48);
                ret = name + getToken2(0).image;
                break;
            case 57:
                consumeToken(57);
                ret = name + getToken2(0).image;
                break;
            default:
                nodes[90] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
        log.trace("PrimitiveType() - end - return value={}", ret);
        return ret;
    }

    private static final String parsePrimitiveTypeName() throws ParseException {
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
                nodes[91] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
        String ret = getToken2(0).image;
        log.trace("primitiveType() - end - return value={}", ret);
        return ret;
    }

    /**
     * Same as parseType, but also accepts kind 68 and returns its image.
     */
    private static final String parseResultType() throws ParseException {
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
                ret = name + getToken2(0).image;
                break;

            default:
                nodes[92] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
        log.trace("ResultType() - end - return value={}", ret);
        return ret;
    }

    /**
     * Kind 68 returns the literal "void" rather than the token image.
     */
    private static final String parseResultTypeString() throws ParseException {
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
                nodes[93] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * For kind 68 the buffer is reset, values is set to {"void"} and count stays 0.
     */
    private static final ValueBuffer parseResultTypeSpec() throws ParseException {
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
                nodes[94] = generation;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * Joins the images of the separators (92) and segments (42 or 81) with nothing in between. The
     * loop continues only while a 92 is followed by one of those two kinds, so a 92 followed by
     * anything else is left for the caller.
     */
    private static final String parseName() throws ParseException {
        log.trace("Name() - start");
        String name = "";
        consumeToken(81);
        name = name + getToken2(0).image;
        while (getToken2(1).kind == 92 && getToken2(2).kind == 42
                || getToken2(1).kind == 92 && getToken2(2).kind == 81) {
            consumeToken(92);
            name = name + getToken2(0).image;
            if (getToken2(1).kind == 42) {
                consumeToken(42);
            } else {
                consumeToken(81);
            }
            name = name + getToken2(0).image;
        }
        log.trace("Name() - end - return value={}", name);
        return name;
    }

    /**
     * Splits a dotted name into segments. A generics result that is non-null and not "<>" is
     * appended to the segment before it, e.g. segments a and b followed by generics G give {"a",
     * "bG"}.
     */
    private static final String[] parseNameParts() throws ParseException {
        log.trace("name() - start");
        List res = new Vector<>();
        Token2 prefix = consumeToken(81);
        res.add(prefix.image);
        String g = null;
        while (true) {
            g = parseOptionalGenerics();
            if (g != null && g.equals("<>") == false) {
                res.set(res.size() - 1, prefix.image + g);
            }
            // Continues only while the next two tokens are 92 then 81. Any other pair ends the
            // name and leaves both tokens unconsumed.
            if (getToken2(1).kind != 92 || getToken2(2).kind != 81) {
                break;
            }

            consumeToken(92);
            prefix = consumeToken(81);
            res.add(prefix.image);
        }
        // A second trailing generics result is appended to the last element as well, after any
        // generics the loop already added.
        g = parseOptionalGenerics();
        if (g != null && g.equals("<>") == false) {
            res.set(res.size() - 1, res.get(res.size() - 1).toString() + g);
        }

        String[] ret = new String[res.size()];
        res.toArray(ret);
        log.trace("name() - end - return value={}", ret);
        return ret;
    }

    /**
     * Segments without separators. Each segment, including the first, may be kind 81 or kind 33,
     * so a 33 at the end is kept as its own segment.
     */
    private static final String[] parseImportName() throws ParseException {
        log.trace("getImportName() - start");
        List res = new Vector<>();
        Token2 prefix = null;
        if (getToken2(1).kind == 33) {
            prefix = consumeToken(33);
        } else {
            prefix = consumeToken(81);
        }
        res.add(prefix.image);
        while (true) {
            if (getToken2(1).kind == 92 && getToken2(2).kind == 81) {
                consumeToken(92);
                prefix = consumeToken(81);
                res.add(prefix.image);
            }
            else if (getToken2(1).kind == 92 && getToken2(2).kind == 33) {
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

    /**
     * Joins segments with ".". When a 92 is followed by 97, the generics text goes directly before
     * the next identifier inside that segment. Generics after the last segment are added only when
     * hasGenericsAtEnd is true.
     */
    private static final String parseNameString(boolean hasGenericsAtEnd) throws ParseException {
        log.trace("nameString({}) - start", hasGenericsAtEnd);
        String name = "";

        consumeToken(81);
        name = name + getToken2(0).image;
        while (true) {
            if (getToken2(1).kind == 92 && getToken2(2).kind == 81) {
                consumeToken(92);
                consumeToken(81);
                name = name + "." + getToken2(0).image;
                continue;
            }
            if (getToken2(1).kind != 92 || getToken2(2).kind != 97) {
                break;
            }
            consumeToken(92);
            String gen = parseOptionalGenerics();
            consumeToken(81);
            name = name + "." + gen + getToken2(0).image;
        }
        if (hasGenericsAtEnd) {
            name += parseOptionalGenerics();
        }
        log.trace("nameString({}) - end - return value={}", name);
        return name;
    }

    /**
     * Syntax-only comma list (91) of names; the names are discarded.
     */
    private static final void parseNameList() throws ParseException {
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
                    nodes[95] = generation;
            }

            break;
        }
        log.trace("NameList() - end");
    }

    /**
     * One String[] of segments per name in the 91-separated list, in source order; the list always
     * has at least one name.
     */
    private static final String[][] parseNameLists() throws ParseException {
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
                    nodes[96] = generation;
            }

            break;
        }
        ret = new String[res.size()][];
        res.toArray(ret);
        log.trace("nameList({}) - end - return value={}", ret);
        return ret;
    }

    /**
     * Right-recursive, so a chain of assignments is read as the first operand plus the rest, and
     * the images are joined without spaces. For example, operands x and 1 with the operator image
     * between them give x + operator + "1".
     */
    private static final String parseExpression() throws ParseException {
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
                assignmentOperatorToken();
                ret = ret + getToken2(0).image;
                ret = ret + parseExpression();
                break;

            default:
                nodes[97] = generation;
        }
        log.trace("Expression() - end - return value={}", ret);
        return ret;
    }
}
