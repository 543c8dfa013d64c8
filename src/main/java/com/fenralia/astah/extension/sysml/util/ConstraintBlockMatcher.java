package com.fenralia.astah.extension.sysml.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.jomt.jutil.UModelElementPredicate;

/**
 * 型名から既存モデルを探すときに、候補を絞り込む条件です。
 */
public class ConstraintBlockMatcher implements UModelElementPredicate {
    /**
     * Only constraint blocks are accepted.
     */
    public boolean accepts(UModelElement element) {
        return SysMLUtil.isConstraintBlock(element);
    }
}
