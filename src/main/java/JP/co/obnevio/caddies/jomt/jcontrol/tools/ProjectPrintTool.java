package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDesktopPane;

import unnamed.ButtonBase;
import unnamed.Viewport;

/**
 * プロジェクトの複数の図をまとめて印刷する（図ごとに一ページ）。エディタで開いている図はその
 * エディタで、開いていない図は画面に出さないエディタで描く。図の種類ごとの道具は accepts だけを置き換える。
 */
public class ProjectPrintTool extends PrintTool {

    private List diagrams = new ArrayList();

    /** ページ書式を作っている図 */
    private UDiagram settingsDiagram;

    /** 開いていない図のために作ったエディタ。release で外す */
    private final List offscreenViews = new ArrayList();

    public void setDiagrams(List diagrams) {
        // Copies the list. A null list gives none, and entries that are not diagrams or that
        // accepts rejects are dropped. Duplicates stay and print twice.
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
        // Returns the list itself, not a copy.
        return diagrams;
    }

    /** 図ごとのページ書式。その図に保存した印刷設定を、プロジェクトの設定より先に見る */
    @Override
    protected PageFormat getPageFormat(int index) {
        // Makes getSetting read this diagram first. The finally block clears it, so later lookups
        // fall back to the first diagram.
        settingsDiagram = (UDiagram) diagrams.get(index);
        try {
            // A format chosen in the page dialog still overrides each diagram's own settings.
            return getPageFormat();
        } finally {
            settingsDiagram = null;
        }
    }

    /** 図（ページ書式を作っている図、ほかは最初の図）に保存した印刷設定を、プロジェクトの設定より先に見る */
    @Override
    protected String getSetting(String key) {
        // Lookup order is this diagram, then the project model, then the application default. An
        // empty list skips the diagram step.
        UDiagram diagram = settingsDiagram != null ? settingsDiagram
                : diagrams.isEmpty() ? null : (UDiagram) diagrams.get(0);
        String value = diagram == null ? null : diagram.getStyleMapFromKey(key);
        return value != null ? value : super.getSetting(key);
    }

    @Override
    protected List getPrintables() {
        List printables = new ArrayList();
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            Iterator editors = AppState.uiState == null ? null : AppState.uiState.getEditorsFor(diagram);
            DiagramView view;
            // An open editor is reused as is, and only the first one found is used.
            if (editors != null && editors.hasNext()) {
                view = (DiagramView) editors.next();
            } else {
                JDesktopPane desktop = new JDesktopPane();
                desktop.setSize(800, 600);
                view = new DiagramView(new DiagramViewInfo(diagram, new Viewport()), new ButtonBase(desktop), false);
                // Kept until release. Each call builds new views, so call release after each
                // printing.
                offscreenViews.add(view);
            }
            printables.add(view.createPrintable());
        }
        return printables;
    }

    /** 画面に出さないエディタを外す */
    public void release() {
        for (Iterator it = offscreenViews.iterator(); it.hasNext();) {
            ((DiagramView) it.next()).remove();
        }
        // Also forgets the views, so a second release does nothing.
        offscreenViews.clear();
    }
}
