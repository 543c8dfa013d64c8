package sysml.importer;

import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StructuralFeature;

/**
 * The slot of an instance for a feature, made when missing.
 */
final class SlotUtil {

    private SlotUtil() {
    }

    static Slot getSlot(InstanceSpecification instance, StructuralFeature feature) {
        for (Slot slot : instance.getSlots()) {
            // Features are compared by identity, and the first matching slot wins.
            if (slot.getDefiningFeature() == feature) {
                return slot;
            }
        }
        // The instance owns the new slot, and a second call finds it instead of making another.
        Slot slot = instance.createSlot();
        slot.setDefiningFeature(feature);
        return slot;
    }
}
