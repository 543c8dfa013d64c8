/*
 * Model type: a package that also holds a map of style settings.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

public interface UModel extends UPackage, StyleMapHolder {

}
