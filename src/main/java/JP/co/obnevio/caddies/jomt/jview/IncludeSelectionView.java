package JP.co.obnevio.caddies.jomt.jview;

import java.util.Iterator;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;

/**
 * A view listing a use case's includes, whose selection can be read and set.
 */
public interface IncludeSelectionView {
    Iterator getSelectedIterator();

    /**
     * Selects the given include among the listed ones.
     */
    void selectInclude(UInclude include);
}
