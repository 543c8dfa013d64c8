/*
 * Moves selected presentations behind the rest of a diagram by lowering their depth values.
 * minDepth and maxDepth supply the bounds for that shift.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PresentationDepthUtil {

    public static void sendToBack(UDiagram diagram, IUPresentation[] presentations) {
        List selected = Arrays.asList(presentations);
        List rest = new ArrayList();
        rest.addAll(diagram.getPresentations());
        rest.removeAll(selected);

        // The shift is diff = max - min + 1. For example, others at depths 3 to 9 and selected at
        // 5 and 7 give diff 5, so the selected move to 0 and 2 and keep their relative order. A
        // diff of zero or less leaves them alone.
        int min = minDepth(rest);
        int max = maxDepth(selected);
        // shift the selected presentations below all the others
        int diff = max - min + 1;
        if (diff > 0) {
            for (int i = 0;i < presentations.length;i++) {
                // Every passed presentation must be an IJomtPresentation, and observers are
                // notified after each change.
                IJomtPresentation p = (IJomtPresentation)presentations[i];
                p.setSimpleDepth(p.getDepth()-  diff);
                p.notifyObservers();
            }
        }
    }

    /**
     * Skips entries that are not IJomtPresentation and those at Integer.MIN_VALUE. If none count,
     * the initial value is returned.
     */
    public static int minDepth(Collection selected) {
        int result = 2147483637;
        for (Iterator ite = selected.iterator();ite.hasNext();) {
            Object o = ite.next();
            if (!(o instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation)o;

            if (p.getDepth() == Integer.MIN_VALUE) {
                continue;
            }
            result = Math.min(result,p.getDepth());
        }
        return result;
    }

    /**
     * Returns Integer.MIN_VALUE when the list holds no IJomtPresentation.
     */
    public static int maxDepth(List selected) {
        int result = Integer.MIN_VALUE;
        for (int i = 0;i < selected.size();i++) {
            Object o = selected.get(i);
            if (o instanceof IJomtPresentation) {
                result = Math.max(result,((IJomtPresentation)o).getDepth());
            }
        }
        return result;
    }
    
}
