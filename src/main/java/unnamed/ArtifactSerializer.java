/*
 * Writes a UArtifact as an "Artifact" XMI element through the inherited classifier writer, and
 * registers the read rules that rebuild one from that element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;

public class ArtifactSerializer extends ClassifierWriter{

    private UArtifact artifact;

    public ArtifactSerializer(UArtifact artifact) {
        super(artifact);
        this.artifact = artifact;
        // Assigned after super(artifact), so this name replaces any value the parent constructor
        // set.
        elementName = "Artifact";
    }

    public static void registerRules() {
        String pattern = "!*/Artifact";
        DigesterRules.addObjectCreate(pattern, UArtifactImp.class);
        ElementHandler.registerType("Artifact");
        AttributeRuleRegistry.addFlagRules("Artifact");
        ClassifierWriter.addPropertyRules("Artifact");
    }
}
