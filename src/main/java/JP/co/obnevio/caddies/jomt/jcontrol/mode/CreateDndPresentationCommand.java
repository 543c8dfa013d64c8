package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;

/**
 * プロジェクトツリーから図へドロップしたモデル要素のプレゼンテーションを、ドロップした位置に作る。
 * 図とドロップ位置は、図のビューとドロップのイベントから求める。
 */
public class CreateDndPresentationCommand extends CreateModelPresentationCommand {

    private DiagramView view;

    public void setView(DiagramView view) {
        this.view = view;
        setDiagram(view.getDiagram());
    }

    /** setView と同じ */
    public void setDiagramView(DiagramView view) {
        setView(view);
    }

    /**
     * ドロップした画面上の点を図の座標にして、作る位置にする。ビューを先に設定しておく。
     */
    public void setDropEvent(DropTargetDropEvent event) {
        if (view == null || event == null) {
            return;
        }
        Point p = event.getLocation();
        setLocation(new Pnt2d(view.getCamera().toModelX(p.x), view.getCamera().toModelY(p.y)));
    }

    /** ドロップ先のプレゼンテーション。作ったプレゼンテーションの入れ物になる */
    public void setTargetPresentation(IRectPresentation target) {
        setContainer(target);
    }
}
