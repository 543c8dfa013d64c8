package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * プロジェクトの複数の図をまとめて印刷する。図はエディタで開いているものを印刷する。
 * 図の種類ごとの道具は accepts だけを置き換える。
 */
public class ProjectPrintTool extends PrintTool {

    private List diagrams = new ArrayList();

    public void setDiagrams(List diagrams) {
        this.diagrams = new ArrayList();
        for (Iterator it = diagrams == null ? null : diagrams.iterator(); it != null && it.hasNext();) {
            Object o = it.next();
            if (o instanceof UDiagram && accepts((UDiagram) o)) {
                this.diagrams.add(o);
            }
        }
    }

    /** この道具で印刷する図か */
    protected boolean accepts(UDiagram diagram) {
        return true;
    }

    /** 印刷の設定（スタイル）を当てる図 */
    public List getStyleMaps() {
        return diagrams;
    }

    @Override
    protected List getPrintables() {
        List printables = new ArrayList();
        if (AppState.uiState == null) {
            return printables;
        }
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            Iterator editors = AppState.uiState.getEditorsFor((UDiagram) it.next());
            if (editors.hasNext()) {
                printables.add(((DiagramView) editors.next()).createPrintable());
            }
        }
        return printables;
    }
}
