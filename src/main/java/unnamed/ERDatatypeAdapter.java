package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IERDatatype;

/**
 * API adapter of <code>UClassifier</code>: a classifier that stands for an ER data type.
 */
public class ERDatatypeAdapter extends ElementAdapter implements IERDatatype {

    /**
     * Accepts any classifier; nothing here checks that it is an ER data type.
     */
    public ERDatatypeAdapter(UClassifier e) {
        super(e);
    }
}
