/*
 * Reads DateValue elements into UDateValueImp and registers the type name. Attributes and children
 * are left entirely to InstanceElementXmlBase, with only the element name set to DateValue.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDateValue;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UDateValueImp;

public class DateValueXmlHandler extends InstanceElementXmlBase {
    private UDateValue dateValue;
    public DateValueXmlHandler(UDateValue element) {
        super(element);
        dateValue = element;
        elementName = "DateValue";
    }

    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/DateValue", UDateValueImp.class);
        ElementHandler.registerType("DateValue");
    }
}
