package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import java.io.Reader;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JavaCCが生成したコードを変更しているので, 生成し直してはいけない.
 *
 */
public class NamespaceHelper implements JavaParserConstants {

    private static final Logger log = LoggerFactory.getLogger(NamespaceHelper.class);

    /*/
     *  ArgumentList ::= expression ( <COMMA> expression )*
    /*/

    private static final String parseArgumentList() throws ParseException {
        log.trace("ArgumentList() - start");

        String out = parseExpression();

        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 91: // ','
                    consumeToken(91);
                    // getToken(0) is the comma just consumed, so its image goes into out.
                    // parseArguments joins with a literal "," instead.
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

    private static final String parseArguments() throws ParseException {
        log.trace("argumentList() - start");

        String out = parseExpressionText();
        while (true) {
            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                case 91: // ','
                    consumeToken(91);
                    // Items are joined with "," and no spaces, so expressions x and y give "x,y".
                    out += "," + parseExpressionText();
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
        log.trace("AllocationExpression() - start");

        String out = "";
        // The second token ahead, the one after 'new', picks the branch. Anything other than kind
        // 81 is parsed as a primitive type followed by array dimensions.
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
                    out += parseOptionalGenerics();

                    switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                        case 84: // '('
                            out += argumentsWithTokens();
                            switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                                case 86: // LBRACE
                                    // The class body is parsed but adds nothing to out.
                                    classBody();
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
                            // The failure goes through consumeToken so that the exception carries
                            // the kinds expected at this position.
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
        log.trace("allocationExpression() - start");

        String out = "";
        String out2 = "";
        if (getToken(2).kind != 81) {
            consumeToken(50);
            // The Text variants write keywords and brackets as literals rather than token images.
            // "new " keeps a space before the type, as in "new int[3]".
            out += "new ";
            out += parsePrimitiveTypeNameText();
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
                        String tmp = argumentsText();
                        out += tmp;
                        switch (lookahead == -1 ? nextTokenKind() : lookahead) {
                            case 86: // LBRACE
                                // Only the opening brace is written here. parseBlockAsString
                                // appends the body and the closing " }".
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
    
    /**
     * Expects the opening "{" to be consumed already. Copies tokens up to the matching RBRACE and
     * recurses on nested braces. Each token gets a leading space, so the tokens a = 1 ; } give " a
     * = 1 ; }".
     */
    private static final String parseBlockAsString() throws ParseException {
        log.trace("blockAsString() - start");
        
        StringBuilder out = new StringBuilder("");

        while(true) {
            // Reads tokens without checking their kind. The loop ends only when a matching RBRACE
            // appears in the input.
            Token2 to = getNextToken();
            
            if(to.kind == 87) { // RBRACE
                out.append(" }");
                break;
            }
            else if(to.kind == 86){ // LBRACE
                out.append("{");
                // The nested call consumes through its own closing brace and returns it as " }".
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
        // If the token after "[" is not "]", at least one "[expr]" pair is read, then any trailing
        // "[]" pairs. For example, [3][4][] gives "[3][4][]".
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
            // Otherwise only empty "[]" pairs are allowed, and an array initializer must follow
            // them. The labelled break leaves the switch after the initializer.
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
                out2 = parseExpressionText();
                consumeToken(89);
                // Rebuilt from the expression text, so spacing follows parseExpressionText and not
                // the source.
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
                                // After the last "[]" an initializer is mandatory, and the method
                                // returns here with the pairs followed by the initializer text.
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
        // The "{" must be the next token, otherwise consumeToken throws.
        consumeToken(86);

        skipBlockContents();

        log.trace("SkipBlock() - end");
    }

    private static final void parseBlock() throws ParseException {
        log.trace("Block() - start");

        // The block contents are skipped, not parsed.
        skipBlock();

        log.trace("Block() - end");
    }




    static JomtEntityStore entityStore;
    static ValueBuffer attributeSpec = new ValueBuffer();
    static List classifierQueue = new Vector();
    static List nodes = new Vector();
    static NamespaceHelper instance = null;
    static boolean abstractFlag;

    private static boolean constructed = false;
    private static DefinitionHolder definitionHolder;
    static JavaCharStream charStream;

    public NamespaceHelper(Reader stream) {
        // All parser state is static and shared, so a second construction is refused with an
        // Error.
        if (constructed) {
            log.warn("ERROR: Second call to constructor of static parser.  You must\n       either use ReInit() or set the JavaCC option STATIC to false\n"
                    + "       during parser generation.");
            throw new Error();
        }
        constructed = true;
        charStream = new JavaCharStream(stream, 1, 1);
        definitionHolder = new DefinitionHolder(charStream);
        openGenericToken = new Token2();
        lookahead = -1;
        tokenPosition = 0;
        // Clears every choice point so that none matches tokenPosition 0 by accident.
        for (int i = 0; i < 198; i++) {
            choiceTokenIndex[i] = -1;
        }
    }

    private static void reInit(Reader stream) {
        log.trace("ReInit({}) - start", stream);

        // Reuses the existing char stream, so the constructor must have run first, otherwise
        // charStream is null.
        charStream.reInit(stream, 1, 1);
        DefinitionHolder.reInit(charStream);
        openGenericToken = new Token2();
        lookahead = -1;
        tokenPosition = 0;
        for (int i = 0; i < 198; i++) {
            choiceTokenIndex[i] = -1;
        }

        log.trace("ReInit() - end");
    }

    /**
     * The token last consumed. It starts as an empty Token2, and its next field links to the first
     * real token.
     */
    private static Token2 openGenericToken;
    private static Token2 closeGenericToken;
    /**
     * Cached kind of the next token, or -1 if it has not been peeked since the last consume.
     */
    private static int lookahead;
    /**
     * Count of consumed tokens. It starts at 0 and is compared with choiceTokenIndex when an error
     * is built.
     */
    private static int tokenPosition;
    /**
     * One slot per choice point, holding the tokenPosition at which that point last took its
     * default branch. The value -1 means never, and no position matches it.
     */
    private static final int[] choiceTokenIndex = new int[198];

    private static final Token2 consumeToken(int ttype) throws ParseException {
        log.trace("jj_consume_token({}) - start", ttype);
        Token2 oldToken;

        // Steps to the next token. It reads from DefinitionHolder only when the linked list has no
        // successor yet, so a token already peeked by getToken or nextTokenKind is reused and not
        // read twice.
        if ((oldToken = openGenericToken).next != null) {
            openGenericToken = openGenericToken.next;
        } else {
            openGenericToken = openGenericToken.next = DefinitionHolder.getNextToken();
        }
        // Any consumption invalidates the cached kind. The value -1 makes the next switch call
        // nextTokenKind again.
        lookahead = -1;
        if (openGenericToken.kind == ttype) {
            tokenPosition++;

            log.trace("jj_consume_token() - end - return value={}", openGenericToken);
            return openGenericToken;
        }
        // On a kind mismatch the current token is restored, so nothing is consumed. The token just
        // read stays linked as next and is seen again by the next peek.
        openGenericToken = oldToken;
        // Recorded so generateParseException lists this kind as expected. A value of -1 adds no
        // kind, which leaves only the choice points recorded at this position.
        failedKind = ttype;
        throw generateParseException();
    }

    /**
     * Consumes one token of any kind and does no kind check. parseBlockAsString relies on this to
     * copy tokens it does not parse.
     */
    public static final Token2 getNextToken() {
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

    /**
     * Index 0 is the token last consumed and 1 is the next one. Tokens past the end of the list
     * are read and linked in, but nothing is consumed, and neither lookahead nor tokenPosition
     * changes.
     */
    public static final Token2 getToken(int index) {
        log.trace("getToken({}) - start", index);

        Token2 t = openGenericToken;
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

    /**
     * Peeks the kind of the token after the current one without consuming it. The kind is cached
     * in lookahead until the next consume, and each switch tests lookahead == -1 first, so the
     * peek happens once per token.
     */
    private static final int nextTokenKind() {
        log.trace("jj_ntk() - start");

        if ((closeGenericToken = openGenericToken.next) == null) {
            return lookahead = (openGenericToken.next = DefinitionHolder.getNextToken()).kind;
        } else {
            return lookahead = closeGenericToken.kind;
        }
    }

    private static Vector expectedSequences = new Vector();
    private static int[] currentSequence;
    private static int failedKind = -1;

    private static final ParseException generateParseException() {
        log.trace("generateParseException() - start");

        // Cleared so that each exception reports only the current failure.
        expectedSequences.removeAllElements();
        // One flag per token kind, from 0 to 126.
        boolean[] tokenValues = new boolean[127];
        for (int i = 0; i < 127; i++) {
            tokenValues[i] = false;
        }
        if (failedKind >= 0) {
            tokenValues[failedKind] = true;
            failedKind = -1;
        }
        // A choice point adds its expected kinds only if it took its default branch at the current
        // token position. Defaults taken at earlier positions are ignored.
        for (int i = 0; i < 198; i++) {
            if (choiceTokenIndex[i] == tokenPosition) {
                // Bit j of expectedMaskN maps to token kind 32*N + j. For example, bit 2 of
                // expectedMask1 marks kind 34.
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
                // Each expected kind is reported as a sequence of one token.
                currentSequence = new int[1];
                currentSequence[0] = i;
                expectedSequences.addElement(currentSequence);
            }
        }
        int[][] es = new int[expectedSequences.size()][];
        for (int i = 0; i < expectedSequences.size(); i++) {
            es[i] = (int[]) (int[]) expectedSequences.elementAt(i);
        }
        // Carries the current token, the expected sequences and the token images used for the
        // message.
        ParseException exceptionToThrow = new ParseException(openGenericToken, es, tokenImage);

        log.trace("generateParseException() - end - return value={}", exceptionToThrow);
        return exceptionToThrow;
    }

    /**
     * Row i holds, as a bit set, the token kinds accepted at choice point i, using the same index
     * as choiceTokenIndex. This array covers kinds 0 to 31.
     */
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
    /**
     * Kinds 32 to 63 for each choice point.
     */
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
    /**
     * Kinds 64 to 95 for each choice point.
     */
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
    /**
     * Kinds 96 to 126 for each choice point.
     */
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

        // Works on an array copy taken before any removal, so the loop does not walk the live
        // collection while association classes are removed.
        Object[] ends = elem.getAssociationEnds().toArray();
        for (int i = 0; i < ends.length; i++) {
            UAssociationEnd end = (UAssociationEnd) ends[i];
            // Null ends and ends of plain associations are left alone. Association classes are
            // removed only when a SimpleUml wrapper exists for them.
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

        // When j.d() returns "J", no flag is set at all.
        if (JP.co.obnevio.caddies.jomt.jsystem.j.d().equals("J")) {
            log.trace("setJavaStereotype() - end");
            return;
        }

        // Subsystems are classifiers but are excluded. Each cast assumes SimpleUmlUtil returns the
        // Simple wrapper that matches the element's type.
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
