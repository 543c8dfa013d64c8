package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.IPackage;

/**
 * API view of a package; the ER model and plain packages are handed out through it.
 */
public class PackageImpl extends ElementAdapter implements IPackage {

    public PackageImpl(UPackage element) {
        super(element);
    }
}
