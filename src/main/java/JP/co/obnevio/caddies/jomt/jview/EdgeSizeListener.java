/*
 * Forwards every change event from the edge template-size spinner to the panel's
 * updateEdgeTemplates, so items past the chosen count are enabled or disabled as the value
 * changes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edgeテンプレート数の変更に応じて項目の有効状態を更新するためのリスナー。
 */
class EdgeSizeListener implements ChangeListener {

    final MindmapStylePanel panel;

    EdgeSizeListener( MindmapStylePanel panel ){
        this.panel=panel;
    }

    /**
     * 状態変更を通知します。<br>
     * @param e event
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        panel.updateEdgeTemplates();
    }

}
