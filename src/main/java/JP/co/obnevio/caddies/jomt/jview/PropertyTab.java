package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

/**
 * A tab of the property view that edits one kind of model element: it names itself, checks its
 * input and hands the edited values on as model parameters.
 */
public interface PropertyTab {

    String getTabName();

    boolean checkInputData();

    List getModelParameters();
}
