package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

/**
 * This class is tab panel to show the properties of vertical: dimension of activity graph.
 *
 */
public class VerticalDimensionTab extends PartitionTab {

    /**
     * Partitionを取得する
     * @return Partition
     */
    @Override
    protected UPartition getPartition() {
        // The false flag selects the vertical dimension; the cast assumes an activity diagram.
        return DiagramBoundsChecker.findFirstPartition((UActivityDiagram)model, false);
    }

    /**
     * タブのタイトルを取得する。
     * @return タイトル
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.verticaldimension.label");
    }
}
