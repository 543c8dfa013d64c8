package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

/**
 * This class is tab panel to show the properties of horizontal: dimension of activity graph.
 *
 */
public class HorizontalDimensionTab extends PartitionTab {

    /**
     * タブのタイトルを取得する。
     * @return タイトル
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.horizontaldimension.label");
    }


    /**
     * Partitionを取得する
     * @return Partition
     */
    @Override
    protected UPartition getPartition() {
        // The true flag selects the horizontal dimension; the cast assumes the model is an
        // activity diagram.
        return DiagramBoundsChecker.findFirstPartition((UActivityDiagram)model, true);
    }

}
