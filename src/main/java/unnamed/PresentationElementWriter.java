/*
 * Event listener that is told, through a TypedActionEvent, when an element changes.
 */
package unnamed;

import java.util.EventListener;

public interface PresentationElementWriter extends EventListener {

    /**
     * 要素が変更されたことを通知します。
     *
     * @param e タイプ付きアクションイベント
     */
    public void elementChanged(TypedActionEvent e);
}
