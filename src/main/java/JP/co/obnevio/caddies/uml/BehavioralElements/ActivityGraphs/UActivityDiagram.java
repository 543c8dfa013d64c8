/*
 * Declares an activity diagram as a statechart diagram that exposes its activity graph, its
 * horizontal and vertical maximum levels, and a DFD notation string.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

/**
 * アクティビティ図を表すインターフェースです。
 */
public interface UActivityDiagram extends UStateChartDiagram {

    public UActivityGraph getActivityGraph();

    public void setActivityGraph(UActivityGraph activitygraph);

    public int getHorizontalMaxLevel();

    public void setHorizontalMaxLevel(int level);

    public int getVerticalMaxLevel();

    public void setVerticalMaxLevel(int level);

    public String getDFDNotation();

}
