/*
 * Orders swimlane presentations by the level of their UPartition models, lower levels first, with
 * equal levels treated as equal. Any other object, or any other model type, throws
 * ClassCastException.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import java.util.Comparator;

/**
 * パーティションプレゼンテーションに紐づくモデルのレベルの比較を行います｡
 */
final class PartitionLevelComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        UPartition first =
                (UPartition)((ISwimlanePresentation)obj1).getModel();
        UPartition second =
                (UPartition)((ISwimlanePresentation)obj2).getModel();
        // Levels are compared as doubles.
        double firstLevel = first.getLevel();
        double secondLevel = second.getLevel();
        if (firstLevel < secondLevel) {
            return -1;
        } else if (firstLevel > secondLevel) {
            return 1;
        } else {
            return 0;
        }
    }
}
