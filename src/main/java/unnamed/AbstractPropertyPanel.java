package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Property tab whose panel, besides its model parameters, can hand on extra values as a list and
 * as a map; a panel with none returns null.
 */
public abstract class AbstractPropertyPanel extends ModelTab {

	/**
	 * Null when the panel hands on no extra list; callers check before use.
	 */
	public abstract List getExtraList();

	public abstract Map getExtraMap();
}
