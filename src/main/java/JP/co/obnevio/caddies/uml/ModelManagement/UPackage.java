/*
 * Package type that joins namespace and generalizable-element behaviour, with a shared schema-name
 * constant.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public interface UPackage extends UNamespace, UGeneralizableElement {
    public static final String DEFAULT_SCHEMA = "Default Schema";
}
