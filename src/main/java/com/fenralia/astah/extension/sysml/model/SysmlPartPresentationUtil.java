/*
 * Filters the stereotypes shown on a part. It takes the inherited visible list and removes each
 * stereotype whose name is one of ten SysML keywords, then returns that same list object.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.VisibleStereotypeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

public class SysmlPartPresentationUtil extends VisibleStereotypeUtil {

    public static List getVisibleStereotypes(UModelElement part, List stereotypes) {
        List list = VisibleStereotypeUtil.getVisibleStereotypes(part, stereotypes);
        // The loop walks an array snapshot, so removing entries from the list cannot disturb it.
        // Each copy is visited, so repeated entries are all removed.
        Object[] stereo = list.toArray();
        for (int i = 0; i < stereo.length; i++) {
            // Every element is cast to UStereotype, so the list must hold only stereotypes.
            UStereotype st = (UStereotype) stereo[i];
            if ("block".equals(st.getNameString())
                 || "interfaceBlock".equals(st.getNameString())
                    || "constraint".equals(st.getNameString())
                    || "valueType".equals(st.getNameString())
                    || "unit".equals(st.getNameString())
                    || "quantityKind".equals(st.getNameString())
                    || "itemflow".equals(st.getNameString())
                    || "flowProperty".equals(st.getNameString())
                    || "valueProperty".equals(st.getNameString())
                    || "constraintParameter".equals(st.getNameString())) {
                list.remove(st);
            }
        }
        return list;
    }
}
