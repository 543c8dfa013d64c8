/*
 * Writes a UInstance with the base element writer, adding no sections of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

public class RtfElementGroup extends RtfElementWriter {

    private UInstance modelElement;
    
    public RtfElementGroup(UInstance instance) {
        super(instance);
        modelElement = instance;
    }

}
