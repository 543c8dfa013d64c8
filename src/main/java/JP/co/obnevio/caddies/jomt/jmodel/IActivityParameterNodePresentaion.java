/*
 * Presentation contract for an activity parameter node: an object-flow-state shape independent of
 * swimlanes, with default size 20 and checks for incoming or outgoing connections.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

public interface IActivityParameterNodePresentaion extends IObjectFlowStatePresentation, SwimlaneIndependent {

    public static final double DEFAULT_SIZE = 20;

    /**
     * サイズ変更に応じて座標を調整します。
     * 位置は左辺または上辺からオブジェクトの幅の半分だけの距離を保持します。
     */
    public void adjustLocation(Rectangle2d oldR, Rectangle2d newR);

    public boolean hasIncoming();
    public boolean hasOutgoing();
}
