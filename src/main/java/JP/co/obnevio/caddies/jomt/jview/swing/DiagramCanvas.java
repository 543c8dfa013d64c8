/*
 * Wraps a DiagramPanel in the ViewAdapterBase adapter and marks it as a view panel, so that
 * DiagramEditorView can register it with its view handler.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramPanel;
import JP.co.obnevio.caddies.jomt.jview.ViewPanelMarker;

import unnamed.ViewAdapterBase;

public class DiagramCanvas extends ViewAdapterBase
                    implements ViewPanelMarker {

    /**
     * コンストラクタです。
     *
     * @param view ダイアグラムパネルのインスタンス
     */
    public DiagramCanvas(DiagramPanel view) {
        super(view);
    }
}
