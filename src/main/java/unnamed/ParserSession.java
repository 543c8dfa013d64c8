package unnamed;

/**
 * State of one run of the Java source parser (NamespaceHelper keeps the current one).
 */
public class ParserSession {
}
