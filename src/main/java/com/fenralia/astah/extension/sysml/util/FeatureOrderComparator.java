package com.fenralia.astah.extension.sysml.util;

import java.util.Comparator;

/**
 * ブロックの構造的特徴を、SysMLUtil.getFeatureOrderIndex の順位で並べます。
 */
public class FeatureOrderComparator implements Comparator {
    /**
     * A feature with a lower order index comes first.
     */
    public int compare(Object o1, Object o2) {
        return SysMLUtil.getFeatureOrderIndex(o1) - SysMLUtil.getFeatureOrderIndex(o2);
    }
}
