package JP.co.obnevio.caddies.jomt.jview;

import unnamed.AppContext;
import unnamed.SelectableUIView;

/**
 * UI view of a table editor (CRUD diagram): the table grid is its component and its base
 * component, as SearchView does with its panel.
 */
public class GridUIView extends SelectableUIView {

    public GridUIView(AppContext grid) {
        // One grid serves as both the selectable component and the base component.
        addComponent(grid);
        setBaseComponent(grid);
    }
}
