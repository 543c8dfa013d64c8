package sysml.importer;

import net.astah.jmodel.UMLDiagram;

/**
 * Puts the diagram defaults ("sysml.diagram." settings, without that prefix) onto a new diagram.
 */
final class DiagramDefaults {

    private static final String PREFIX = "sysml.diagram.";

    private DiagramDefaults() {
    }

    static void apply(UMLDiagram diagram) {
        for (String key : DefaultSettings.instance.keys()) {
            if (key.startsWith(PREFIX)) {
                // Strips the prefix, so the setting "sysml.diagram.grid" becomes the diagram
                // property "grid". Keys without the prefix are skipped.
                diagram.setProperty(key.substring(PREFIX.length()), DefaultSettings.instance.getString(key));
            }
        }
    }
}
