package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IERDomain;

/**
 * API adapter of <code>UClassifier</code>: a classifier that stands for an ER domain.
 */
public class ERDomainAdapter extends ElementAdapter implements IERDomain {

    /**
     * Accepts any classifier; nothing here checks that it is an ER domain.
     */
    public ERDomainAdapter(UClassifier e) {
        super(e);
    }
}
