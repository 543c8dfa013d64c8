package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.List;

/**
 * Model interface of UActionSequence; implemented by UActionSequenceImp.
 */
public interface UActionSequence extends UAction {

    List getActions();

    /**
     * Adds a single action; a sequence is itself a UAction, so sequences can nest.
     */
    void addActions(UAction obj);

    void removeAction(UAction obj);

    void removeAllActions();

    Object clone();
}
