package unnamed;

/**
 * Token kinds of the Java source grammar that NamespaceHelper parses and its token manager
 * produces. The parser mostly tests kinds by number; the kinds it names are listed here.
 */
public interface JavaParserConstants {

    /** End of input. */
    int EOF = 0;

    /**
     * These numbers index tokenImage: entry 86 is "{", 87 is "}" and 88 is "[". A kind added
     * earlier in that array shifts them, so they must change with it.
     */
    int LBRACE = 86;

    /**
     * Kind of the closing brace, one after LBRACE.
     */
    int RBRACE = 87;

    /**
     * Kind of the opening bracket; the closing bracket follows at 89.
     */
    int LBRACKET = 88;

    /** The lexical state the token manager starts in. */
    int DEFAULT = 0;

    /**
     * How each token kind reads in parse error messages, indexed by kind: end of input, white
     * space, the comment and other special tokens (6 to 18, never expected by the parser), the
     * keywords from 19 (strictfp last, at 71), the literals, identifiers, separators from 84 and
     * operators from 95.
     */
    String[] tokenImage = {
        "<EOF>",
        "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\f\"",
        "<SPECIAL>", "<SPECIAL>", "<SPECIAL>", "<SPECIAL>", "<SPECIAL>", "<SPECIAL>", "<SPECIAL>",
        "<SPECIAL>", "<SPECIAL>", "<SPECIAL>", "<SPECIAL>", "<SPECIAL>", "<SPECIAL>",
        "\"abstract\"", "\"boolean\"", "\"break\"", "\"byte\"", "\"case\"", "\"catch\"", "\"char\"",
        "\"class\"", "\"const\"", "\"continue\"", "\"default\"", "\"do\"", "\"double\"", "\"else\"",
        "\"enum\"", "\"extends\"", "\"false\"", "\"final\"", "\"finally\"", "\"float\"", "\"for\"",
        "\"goto\"", "\"if\"", "\"assert\"", "\"implements\"", "\"import\"", "\"instanceof\"", "\"int\"",
        "\"interface\"", "\"long\"", "\"native\"", "\"new\"", "\"null\"", "\"package\"", "\"private\"",
        "\"protected\"", "\"public\"", "\"return\"", "\"short\"", "\"static\"", "\"super\"", "\"switch\"",
        "\"synchronized\"", "\"this\"", "\"throw\"", "\"throws\"", "\"transient\"", "\"true\"",
        "\"try\"", "\"void\"", "\"volatile\"", "\"while\"", "\"strictfp\"",
        "<INTEGER_LITERAL>", "<DECIMAL_LITERAL>", "<HEX_LITERAL>", "<OCTAL_LITERAL>",
        "<FLOATING_POINT_LITERAL>", "<LITERAL>", "<EXPONENT>", "<CHARACTER_LITERAL>",
        "<STRING_LITERAL>", "<IDENTIFIER>", "<LETTER>", "<DIGIT>",
        "\"(\"", "\")\"", "\"{\"", "\"}\"", "\"[\"", "\"]\"", "\";\"", "\",\"", "\".\"", "\"...\"",
        "\"@\"",
        "\"=\"", "\">\"", "\"<\"", "\"!\"", "\"~\"", "\"?\"", "\":\"", "\"==\"", "\"<=\"", "\">=\"",
        "\"!=\"", "\"||\"", "\"&&\"", "\"++\"", "\"--\"", "\"+\"", "\"-\"", "\"*\"", "\"/\"", "\"&\"",
        "\"|\"", "\"^\"", "\"%\"", "\"<<\"", "\">>\"", "\">>>\"",
        "\"+=\"", "\"-=\"", "\"*=\"", "\"/=\"", "\"&=\"", "\"|=\"", "\"^=\"", "\"%=\"", "\"<<=\"",
        "\">>=\"", "\">>>=\"",
    };
}
