package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;

/**
 * Reads a "Subsystem" element of an XMI file as a subsystem; the program itself writes subsystems
 * as packages (see PresentationFactory#createPackagePresentation).
 */
public class SubsystemWriter extends PackageWriter {

    public SubsystemWriter(USubsystem subsystem) {
        super(subsystem);
        elementName = "Subsystem";
    }

    /**
     * Registers the Digester rules for reading and must run before the parse starts.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Subsystem", USubsystemImp.class);
        ElementHandler.registerType("Subsystem");
        AttributeRuleRegistry.addFlagRules("Subsystem");

        // generalization
        DigesterRules.addSetNext("!*/Subsystem/GeneralizableElement.generalization/?",
                "addGeneralization", UGeneralization.class.getName());
    }
}
