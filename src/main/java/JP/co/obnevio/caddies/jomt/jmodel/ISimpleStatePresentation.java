package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/**
 * Simple state.
 */
public interface ISimpleStatePresentation extends IStatePresentation {

    List getAllActionInfos();

    USimpleState getSimpleState();
    double getActionMaxWidth();
    int getNumOfAction();
    String getTaggedValueName(boolean br);
    /**
     * Shows or hides a single tagged value. getHideTaggedValues lists the hidden ones and
     * isHidenTaggedValue checks one.
     */
    void setTaggedValueVisibility(UTaggedValue tagValue, boolean show);
    List getHideTaggedValues();
    boolean isShowTaggedValues();
    void setShowTaggedValues(boolean isDisable);
    boolean isHidenTaggedValue(UTaggedValue tagValue);
    double getTaggedValuesHeight(boolean br);
    double getTaggedValuesWidth(boolean br);
}
