package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;

/**
 * Object or lifeline head on a sequence/communication diagram.
 */
public interface IObjectPresentation extends ILabelPresentation {

    boolean getActive();
    boolean getBaseVisibility();
    UClassifierRole getClassifierRole();
    double getNameHeight();
    boolean getNameVisibility();
    /**
     * Whether the object is drawn as an icon. Only base and name visibility have setters here.
     */
    boolean isIconNotation();
    void setBaseVisibility(boolean visibility);
    void setNameVisibility(boolean visibility);
    int getLineCount(String str);
}
