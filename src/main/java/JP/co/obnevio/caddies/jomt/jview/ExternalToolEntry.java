package JP.co.obnevio.caddies.jomt.jview;

/**
 * One external tool as edited in ExternalToolDialog: its settings key and the values stored under
 * key.label, key.program, key.arguments and key.description. The tree shows the label.
 */
class ExternalToolEntry {

    /**
     * The owning dialog is fixed. The other fields are edited in place.
     */
    final ExternalToolDialog dialog;
    String key;
    String label;
    String program;
    String arguments;
    String description;

    ExternalToolEntry(ExternalToolDialog dialog, String key, String label, String program,
            String arguments, String description) {
        this.dialog = dialog;
        this.key = key;
        this.label = label;
        this.program = program;
        this.arguments = arguments;
        this.description = description;
    }

    @Override
    public String toString() {
        // The tree shows this text, so toString must keep returning the label.
        return label;
    }
}
