/*
 * Orders swimlane presentations by the level of their UPartition models, with higher levels first.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import java.util.Comparator;

/**
 * スイムレーンレベルによるコンパレータ
 */
final class SwimlaneLevelComparator implements Comparator {
    /** コンストラクタ */
    SwimlaneLevelComparator() {
        super();
    }

    /**
     * コンパレータ実装
     * 左側のレーンレベル < 右側 のレーンレベル の場合 
     * 1 を返します。
     */
    public int compare(Object o1, Object o2) {
        // Both arguments must be swimlane presentations whose models are partitions, or the casts
        // throw ClassCastException.
        ISwimlanePresentation arg0 = (ISwimlanePresentation)o1;
        ISwimlanePresentation arg1 = (ISwimlanePresentation)o2;
        UPartition swim0 = (UPartition)arg0.getModel();
        UPartition swim1 = (UPartition)arg1.getModel();
        double a = swim0.getLevel();
        double b = swim1.getLevel();
        
        // Levels 2 and 1 give -1, so a sort puts level 2 before level 1. Equal levels give 0 and
        // leave the order to the sort.
        if (a > b) {
            return -1;
        } else if (a < b) {
            return +1;
        } else {
            return 0;
        }
    }
}
