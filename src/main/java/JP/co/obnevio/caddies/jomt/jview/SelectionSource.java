package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;
import java.util.Map;

/**
 * A property panel whose rows (attributes, parameters, ends) can be read as a list and as a map.
 */
public interface SelectionSource {

    List getItems();

    Map getItemMap();
}
