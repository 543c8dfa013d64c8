/*
 * Lets a caller iterate packages and hand each one to visitPackage.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Iterator;

public interface PackageCollector {
    Iterator packageIterator();
    void visitPackage(UPackage up);
}
