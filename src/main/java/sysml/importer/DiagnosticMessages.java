package sysml.importer;

/**
 * Message patterns of the presentation import diagnostics ({0} the presentation, {1} the diagram).
 */
final class DiagnosticMessages {

    /**
     * Both patterns take the presentation first and the diagram second.
     */
    static final String Diagnostic_ignore_containment = "{0} on {1} is not imported: its property has no owner.";
    static final String Diagnostic_duplicate_containments =
            "{0} on {1} is not imported: another presentation on it shows the same property.";

    private DiagnosticMessages() {
    }
}
