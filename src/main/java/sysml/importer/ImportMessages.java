package sysml.importer;

/**
 * Message patterns of the model import diagnostics ({0} the element, {1} the value, {2} the
 * attribute or reference).
 */
final class ImportMessages {

    static final String Diagnostic_unsupported_attribute = "The {2} {1} of {0} is not imported.";
    /**
     * Same text as for attributes; {2} tells the feature apart.
     */
    static final String Diagnostic_unsupported_reference = "The {2} {1} of {0} is not imported.";

    private ImportMessages() {
    }
}
