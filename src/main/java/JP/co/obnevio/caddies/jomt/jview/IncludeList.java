/*
 * Contract for a collection of UInclude relations: addInclude adds one, and iterator walks the
 * stored entries as a raw Iterator.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;

import java.util.Iterator;

public interface IncludeList {
    
    Iterator iterator();
    void addInclude(UInclude anInclude);
}
