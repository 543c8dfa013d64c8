package JP.co.obnevio.caddies.jomt.jview;

import java.util.Iterator;

/**
 * Supplies the classifiers that the user selected, as PackageCollector does for packages.
 */
public interface ClassifierCollector {
    /**
     * Iterates over the classifiers currently selected by the user.
     */
    Iterator getSelectedClassifiers();
}
