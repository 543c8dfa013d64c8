package unnamed;

/**
 * Token kinds of the Java source grammar that NamespaceHelper parses and its token manager
 * produces. The parser mostly tests kinds by number; the kinds it names are listed here.
 */
public interface JavaParserConstants {

    /** End of input. */
    int EOF = 0;

    int LBRACE = 86;

    int RBRACE = 87;

    int LBRACKET = 88;

    /** The lexical state the token manager starts in. */
    int DEFAULT = 0;
}
