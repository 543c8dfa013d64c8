package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;

import java.awt.Font;

/**
 * Action (action state) in an activity diagram.
 */
public interface IActionStatePresentation extends ISimpleStatePresentation {

    Font getNameFont();
    double getNameHeight();
    double getNameWidth();
    String getTaggedValueName(boolean br);
    double getTaggedValuesHeight(boolean br);
    boolean isShowTaggedValues();
    boolean isSignalReverse();
    void resizeSwimlane();

    /**
     * This is the action state model behind the presentation. setSignalReverse sets the flag that
     * isSignalReverse reads.
     */
    UActionState getActionState();
    void setSignalReverse(boolean signalReverse);
}
