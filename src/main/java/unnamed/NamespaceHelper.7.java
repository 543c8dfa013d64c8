package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field here is static, so only one parse can run at a time. A nested or concurrent parse
 * would share lookahead, tokenPosition and choiceTokenIndex with the outer one. Each grammar rule
 * comes in two forms. The methods that append getToken2(0).image rebuild text from the matched
 * tokens. The methods ending in 2 emit fixed spellings such as "++", "(", "this" or ".class".
 */
public class NamespaceHelper implements JavaParserConstants {

    static JomtEntityStore entityStore;
    static List entries = new Vector<>();
    static String text = "";
    static NamespaceHelper instance;
    static boolean initialized;
    static boolean scanning;

    private static final Logger log = LoggerFactory.getLogger(NamespaceHelper.class);
    // 現在のトークン種別 (-1 は未読)
    private static int lookahead;
    private static int tokenPosition;
    /**
     * Each choice point owns one slot. When a rule falls into its default branch, it stores
     * tokenPosition in its own index before failing or skipping. The indices used below run from
     * 137 to 162, each used once, so a new choice point needs an unused index below 198.
     */
    private static final int[] choiceTokenIndex = new int[198];

    private static final String unaryExpression2() throws ParseException {
        log.trace("unaryExpression() - start");
        String originalValue = "";
        String object = "";
        String returnValue;
        // A lookahead of -1 means the next kind has not been read yet, and only then is
        // nextTokenKind() called. The same test guards every switch below.
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 108:
            object = preIncrementExpression2();
            returnValue = originalValue + object;
            log.trace("UnaryExpression() - end - return value={}", returnValue);
            return returnValue;
        case 109:
            object = preDecrementExpression2();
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
            // Sign prefixes recurse. For "+-x", "+" is appended and then "-x" is parsed, giving
            // "+-x".
            object = unaryExpression2();
            returnValue = originalValue + object;
            log.trace("UnaryExpression() - end - return value={}", returnValue);
            return returnValue;
        }
        // This list must equal 98 and 99 plus the start kinds switched on inside
        // unaryExpressionNotPlusMinus2. A kind added there but not here is rejected before that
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
            object = unaryExpressionNotPlusMinus2();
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
        String originalValue = "";
        consumeToken(108);
        // getToken2(0) is read right after consumeToken, so it gives the image of the token just
        // matched. Moving the read after primaryChain() would pick up a later token.
        originalValue += getToken2(0).image;
        originalValue += primaryChain();
        log.trace("PreIncrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String preIncrementExpression2() throws ParseException {
        log.trace("preIncrementExpression() - start");
        String originalValue = "";
        String object = "";
        consumeToken(108);	// ++
        object = primaryExpression2();
        // "++" is appended after the primary has been parsed but placed before its text. For "++i"
        // the primary returns "i" and the result is "++i".
        originalValue += "++";
        originalValue += object;
        log.trace("preIncrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    // 前置--
    private static final String preDecrementPrimary() throws ParseException {
        log.trace("PreDecrementExpression() - start");
        String originalValue = "";
        consumeToken(109);
        originalValue += getToken2(0).image;
        originalValue += primaryChain();
        log.trace("PreDecrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String preDecrementExpression2() throws ParseException {
        log.trace("preDecrementExpression() - start");
        String originalValue = "";
        String object = "";
        consumeToken(109);
        object = primaryExpression2();
        // The operator text goes in front of the already parsed primary, e.g. "--" plus "n" gives
        // "--n".
        originalValue += "--";
        originalValue += object;
        log.trace("preDecrementExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    
    /**
     * Cases 98 and 99 are handled first. Only then is the cast test tried, followed by the primary
     * start kinds, which exclude 98 and 99.
     */
    private static final String unaryExpressionNotPlusMinusChoice() throws ParseException {
        log.trace("UnaryExpressionNotPlusMinus() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 98:
        case 99:
        {
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 98:
                consumeToken(98);
                originalValue += getToken2(0).image;
                break;
            case 99:
                consumeToken(99);
                originalValue += getToken2(0).image;
                break;
            default:
                choiceTokenIndex[139] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
            originalValue += unaryExpression3();
            log.trace("UnaryExpressionNotPlusMinus() - end - return value={}", originalValue);
            return originalValue;
        }
        default:
            choiceTokenIndex[140] = tokenPosition;
            // isTypeCast2() must run before the switch. Kind 84 opens both a cast and a
            // parenthesised primary, and the switch alone would always send 84 down the primary
            // path.
            if (isTypeCast2()) {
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

    /**
     * The inner start-kind list leaves out 98 and 99 because the first case already takes them.
     */
    private static final String unaryExpressionNotPlusMinus2() throws ParseException {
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
            originalValue += "!";
            object = unaryExpression2();
            originalValue += object;
            log.trace("unaryExpressionNotPlusMinus() - end - return value={}", originalValue);
            return originalValue;
        }
        default:
            choiceTokenIndex[143] = tokenPosition;
            // As in the other form, the cast test runs before the switch because kind 84 also
            // starts a parenthesised primary in the list below.
            if (isTypeCast2()) {	// キャスト文
                object = castExpression2();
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
                object = postfixExpression2();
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
        log.trace("PostfixExpression() - start");
        String originalValue = primaryChain();
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 108:
        case 109:
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 108:
                consumeToken(108);
                originalValue += getToken2(0).image;
                log.trace("PostfixExpression() - end - return value={}", originalValue);
                return originalValue;
            case 109:
                consumeToken(109);
                originalValue += getToken2(0).image;
                log.trace("PostfixExpression() - end - return value={}", originalValue);
                return originalValue;
            default:
                choiceTokenIndex[145] = tokenPosition;
                consumeToken(-1);
                throw new ParseException();
            }
        // The postfix ++ or -- is optional. So the default records the slot and returns the
        // primary without consuming anything or failing.
        default:
            choiceTokenIndex[146] = tokenPosition;
            break;
        }
        log.trace("PostfixExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    /**
     * Mirrors postfixOperatorOnPrimary but appends fixed "++" or "--" instead of the token image.
     */
    private static final String postfixExpression2() throws ParseException {
        log.trace("postfixExpression() - start");
        String object = "";
        object = primaryExpression2();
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
        // Optional postfix operator: with none present the primary text is returned unchanged.
        default:
            choiceTokenIndex[148] = tokenPosition;
            break;
        }
        log.trace("postfixExpression() - end - return value={}", object);
        return object;
    }

    //CASTデータ型解析
    private static final String typedCastExpression() throws ParseException {
        log.trace("CastExpression() - start");
        String originalValue = "";
        // After a primitive-type cast, any unary expression may follow, including a leading + or
        // -. After a reference-type cast, only the not-plus-minus form may follow. Otherwise "(a)
        // - b" would parse as a cast of "-b" instead of a subtraction.
        if (isPrimitiveTypeCast2()) {
            consumeToken(84);
            originalValue += getToken2(0).image;
            originalValue += parseType();
            consumeToken(85);
            originalValue += getToken2(0).image;
            originalValue += unaryExpression3();
            log.trace("CastExpression() - end - return value={}", originalValue);
            return originalValue;
        }
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 84:
            consumeToken(84);
            originalValue += getToken2(0).image;
            originalValue += parseType();
            consumeToken(85);
            originalValue += getToken2(0).image;
            originalValue += unaryExpressionNotPlusMinusChoice();
            log.trace("CastExpression() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[149] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    //CASTデータ型解析
    private static final String castExpression2() throws ParseException {
        log.trace("castExpression() - start");
        String originalValue = "";
        String object = "";
        // Same split as typedCastExpression: a leading sign after the cast is accepted only for
        // primitive types. Example: "(int) -x" gives "(int)-x".
        if (isPrimitiveTypeCast2()) {
            consumeToken(84);
            originalValue += "(";
            object = parseTypeString();
            originalValue += object;
            consumeToken(85);
            originalValue += ")";
            object = unaryExpression2();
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
            object = unaryExpressionNotPlusMinus2();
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
     * The prefix comes first, then suffixes are added for as long as hasPrimarySuffix2() holds.
     * For "this.f(x)[i]" the parts are "this", ".f", "(x)" and "[i]", concatenated in order.
     */
    private static final String primaryChain() throws ParseException {
        log.trace("PrimaryExpression() - start");
        // 「primary」を解析
        String originalValue = primaryPrefixChoice();
        while (hasPrimarySuffix2()) {
            originalValue += primarySuffixChoice();
        }
        log.trace("PrimaryExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String primaryExpression2() throws ParseException {
        log.trace("primaryExpression() - start");
        String originalValue = "";
        String object = "";
        object = primaryPrefix2();
        originalValue += object;
        // Same loop test as primaryChain, so both forms stop at the same point in the token
        // stream.
        while (hasPrimarySuffix2()) {
            object = primarySuffix2();
            originalValue += object;
        }
        log.trace("primaryExpression() - end - return value={}", originalValue);
        return originalValue;
    }

    // primary
    private static final String primaryPrefixChoice() throws ParseException {
        log.trace("PrimaryPrefix() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        // Kind 84 here is a parenthesised expression. Casts never reach this point because
        // isTypeCast2() is checked by the callers first.
        case 84:
            consumeToken(84);
            originalValue += getToken2(0).image;
            originalValue += parseExpression();
            consumeToken(85);
            originalValue += getToken2(0).image;
            break;
        case 35:
        case 51:
        case 66:
        case 72:
        case 76:
        case 77:
        case 79:
        case 80:
            originalValue += literalChoice();
            break;
        case 50:
            originalValue += parseAllocationExpression();
            break;
        // "super" must be followed by kind 92 and then kind 81. A bare "super" is rejected here.
        case 59:
            consumeToken(59);
            originalValue += getToken2(0).image;
            consumeToken(92);
            originalValue += getToken2(0).image;
            consumeToken(81);
            originalValue += getToken2(0).image;
            break;
        case 62:
            consumeToken(62);
            originalValue += getToken2(0).image;
            break;
        default:
            choiceTokenIndex[151] = tokenPosition;
            // The class-literal test runs first. Only when it fails is kind 81 parsed as a plain
            // name, and any other kind is an error.
            if (isClassSelector2()) {
                originalValue += parseResultType();
                consumeToken(92);
                originalValue += getToken2(0).image;
                consumeToken(26);
                originalValue += getToken2(0).image;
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

    private static final String primaryPrefix2() throws ParseException {
        log.trace("primaryPrefix() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 84:
            consumeToken(84);
            originalValue = expression2();
            consumeToken(85);
            // The parentheses are re-added around the inner expression text, because the consumed
            // 84 and 85 tokens contribute nothing here.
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
            originalValue = literal2();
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
            // After the three consumes, getToken2(0) is the kind-81 token, so the result is
            // "super." plus that token's image.
            originalValue = "super." + getToken2(0).image;
            log.trace("primaryPrefix() - end - return value={}", originalValue);
            return originalValue;
        case 62:
            consumeToken(62);
            originalValue = "this";
            log.trace("primaryPrefix() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[153] = tokenPosition;
            // Class literal: the result type text gets ".class" appended, since the consumed 92
            // and 26 tokens add no text of their own.
            if (isClassSelector2()) {
                originalValue = parseResultTypeString();
                consumeToken(92);
                consumeToken(26);
                originalValue += ".class";
                log.trace("primaryPrefix() - end - return value={}", originalValue);
                return originalValue;
            }
            switch((lookahead==-1)?nextTokenKind():lookahead) {
            case 81:
                // In this path, kind 81 is parsed as a name with the flag false.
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

    private static final String primarySuffixChoice() throws ParseException {
        log.trace("PrimarySuffix() - start");
        String originalValue = "";
        // The two-token checks for "." followed by 62 or 50 must come before the switch. Case 92
        // would otherwise consume the dot and then require kind 81, rejecting ".this" and a
        // qualified allocation.
        if (getToken2(1).kind == 92 && getToken2(2).kind == 62) {
            consumeToken(92);
            originalValue += getToken2(0).image;
            consumeToken(62);
            originalValue += getToken2(0).image;
        } else if (getToken2(1).kind == 92 && getToken2(2).kind == 50) {
            consumeToken(92);
            originalValue += getToken2(0).image;
            originalValue += parseAllocationExpression();
        }
        else switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 88:
            consumeToken(88);
            originalValue += getToken2(0).image;
            originalValue += parseExpression();
            consumeToken(89);
            originalValue += getToken2(0).image;
            break;
        case 92:
            consumeToken(92);
            originalValue += getToken2(0).image;
            consumeToken(81);
            originalValue += getToken2(0).image;
            break;
        case 84:
            originalValue += argumentsWithTokens();
            break;
        default:
            choiceTokenIndex[155] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
        log.trace("PrimarySuffix() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String primarySuffix2() throws ParseException {
        log.trace("primarySuffix() - start");
        String originalValue = "";
        // Same ordering as in primarySuffixChoice: the ".this" and allocation forms are tried
        // before the plain "." case, which insists on kind 81.
        if (getToken2(1).kind == 92 && getToken2(2).kind == 62) {
            consumeToken(92);
            consumeToken(62);
            originalValue = ".this";
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        }
        if (getToken2(1).kind == 92 && getToken2(2).kind == 50) {
            consumeToken(92);
            originalValue = parseAllocationExpressionText();
            // The consumed 92 adds no text, so "." is put back in front of the allocation text.
            originalValue = "." + originalValue;
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        }
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 92:
            consumeToken(92);
            consumeToken(81);
            // After consuming 92 and 81, getToken2(0) is the kind-81 token, so the suffix is "."
            // plus its image.
            originalValue = "." + getToken2(0).image;
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        case 84:
            originalValue = arguments2();
            log.trace("primarySuffix() - end - return value={}", originalValue);
            return originalValue;
        case 88:
            consumeToken(88);
            originalValue = expression2();
            consumeToken(89);
            // The brackets are rebuilt around the index expression text, e.g. "[" + "i" + "]".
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
    private static final String literalChoice() throws ParseException {
        log.trace("Literal() - start");
        String originalValue = "";
        // Kinds 35 and 66 go to the boolean rule and 51 to the null rule. The rest are
        // single-token literals copied as matched.
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 35:
        case 66:
            originalValue += booleanLiteralChoice();
            break;
        case 51:
            originalValue += nullLiteralToken();
            break;
        case 72:
            consumeToken(72);
            originalValue += getToken2(0).image;
            break;
        case 76:
            consumeToken(76);
            originalValue += getToken2(0).image;
            break;
        case 77:
            consumeToken(77);
            originalValue += getToken2(0).image;
            break;
        case 79:
            consumeToken(79);
            originalValue += getToken2(0).image;
            break;
        case 80:
            consumeToken(80);
            originalValue += getToken2(0).image;
            break;
        default:
            choiceTokenIndex[157] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
        log.trace("Literal() - end - return value={}", originalValue);
        return originalValue;
    }

    private static final String literal2() throws ParseException {
        log.trace("literal() - start");
        String originalValue = "";
        // Same kind split as literalChoice, returning early from each case instead of breaking.
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 35:
        case 66:
            originalValue = booleanLiteral2();
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 51:
            originalValue = nullLiteral2();
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 72:
            consumeToken(72);
            originalValue = getToken2(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 76:
            consumeToken(76);
            originalValue = getToken2(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 77:
            consumeToken(77);
            originalValue = getToken2(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 79:
            consumeToken(79);
            originalValue = getToken2(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        case 80:
            consumeToken(80);
            originalValue = getToken2(0).image;
            log.trace("literal() - end - return value={}", originalValue);
            return originalValue;
        default:
            choiceTokenIndex[158] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    /**
     * Unlike booleanLiteral2, this form copies the matched token's image.
     */
    private static final String booleanLiteralChoice() throws ParseException {
        log.trace("BooleanLiteral() - start");
        String originalValue = "";
        switch((lookahead==-1)?nextTokenKind():lookahead) {
        case 66:
            consumeToken(66);
            originalValue += getToken2(0).image;
            break;
        case 35:
            consumeToken(35);
            originalValue += getToken2(0).image;
            break;
        default:
            choiceTokenIndex[159] = tokenPosition;
            consumeToken(-1);
            throw new ParseException();
        }
        log.trace("BooleanLiteral() - end - return value={}", originalValue);
        return originalValue;
    }

    /**
     * Fixed spellings are returned, not the token image: kind 66 gives "true" and kind 35 gives
     * "false".
     */
    private static final String booleanLiteral2() throws ParseException {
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
    private static final String nullLiteralToken() throws ParseException {
        log.trace("NullLiteral() - start");
        String originalValue = "";
        consumeToken(51);
        originalValue += getToken2(0).image;
        log.trace("NullLiteral() - end - return value={}", originalValue);
        return originalValue;
    }

    /**
     * Always returns "null" after matching kind 51, whatever the token image is.
     */
    private static final String nullLiteral2() throws ParseException {
        log.trace("nullLiteral() - start");
        consumeToken(51);
        log.trace("nullLiteral() - end - return value=null");
        return "null";
    }

    // 引数リスト解析
    private static final String argumentsWithTokens() throws ParseException {
        // Unlike arguments2, the parentheses are copied from the matched tokens' images.
        log.trace("Arguments() - start");
        String originalValue = "";
        consumeToken(84);
        originalValue += getToken2(0).image;
        // An argument can start with any kind that begins a unary expression, plus 108 to 111 for
        // prefix ++, --, + and -. Keep this list in step with the lists in unaryExpression2 and
        // arguments2.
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
        // An empty argument list is allowed. The slot is recorded and parsing goes straight to the
        // closing kind 85, so "()" yields "()".
        default:
            choiceTokenIndex[161] = tokenPosition;
            break;
        }
        consumeToken(85);
        originalValue += getToken2(0).image;
        log.trace("Arguments() - end - return value={}", originalValue);
        return originalValue;
    }

    /**
     * The opening and closing tokens are replaced by fixed "(" and ")". Only the argument text in
     * between comes from parseArguments().
     */
    private static final String arguments2() throws ParseException {
        log.trace("arguments() - start");
        String originalValue = "";
        String object = "";
        consumeToken(84);
        originalValue += "(";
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
            object = parseArguments();
            originalValue += object;
            break;
        // Empty argument list: only the slot is recorded, and the result is "()".
        default:
            choiceTokenIndex[162] = tokenPosition;
            break;
        }
        consumeToken(85);
        originalValue += ")";
        log.trace("arguments() - end - return value={}", originalValue);
        return originalValue;
    }
    
    
}
