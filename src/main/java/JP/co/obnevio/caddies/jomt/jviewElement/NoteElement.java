/*
 * Draws a note as a five-vertex outline with its top-right corner cut off, plus a three-point fold
 * line inside that corner. The constructor creates both shapes once. setBounds, or updateBounds
 * reading from the NotePresentation in the user data, rewrites their points in place, while the
 * setters pass depth, stroke, style, fill and colour to the child shapes. Selection events are
 * passed on to the figure's registered listeners, the pentagon among them.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import unnamed.ArrowPolyline;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.Polyline;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * Note フィギュアのクラスです。
 */
public class NoteElement extends DiagramElement {

    private ArrowPolyline pentagon;

    private Polyline line;

    /**
     * Note の構築。
     */
    public NoteElement() {
        createShapes();
    }

    /**
     * レイヤーを設定します。
     */
    @Override
    public void setZOrder(int zOrder) {
        super.setZOrder(zOrder);
        // The fold line is drawn one step below the outline.
        pentagon.setZOrder(zOrder);
        line.setZOrder(zOrder - 1);
    }

    /**
     * 枠線の幅を設定します。
     */
    public void setStrokeWidth(int strokeWidth) {
        pentagon.setBorderWidth(strokeWidth);
        line.setBorderWidth(strokeWidth);
    }

    /**
     * スタイルフラグを設定します。
     */
    @Override
    public void setStyleFlags(int newStyleFlags) {
        super.setStyleFlags(newStyleFlags);
        // Only the outline receives the style flags; the fold line keeps its own.
        pentagon.setStyleFlags(newStyleFlags);
    }

    /**
     * 枠のアンカーマスクを設定します。
     */
    public void setPentagonStyle(int mask) {
        pentagon.setAnchorMask(mask);
    }

    /**
     * 子供のフィギュアを作成します。
     */
    public void createShapes() {
        if (pentagon == null) {
            Pnt2d[] pnts = new Pnt2d[] { new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d() };
            pentagon = new ArrowPolyline(pnts);
            // outline and fold in black (palette index 2), not in the background's white
            pentagon.setLineColorType(2);
            // The figure notifies the pentagon, and the pentagon notifies itself and then the
            // figure.
            addSelectionListener((SelectionListener) pentagon);
            pentagon.addSelectionListener((SelectionListener) pentagon);
            pentagon.addSelectionListener((SelectionListener) this);
            addChildPending(pentagon);
        }

        if (line == null) {
            Pnt2d[] pnts = new Pnt2d[] {
                    new Pnt2d(), new Pnt2d(), new Pnt2d()
            };
            line = new Polyline(pnts);
            line.setLineColorType(2);
            addChildPending(line);
        }
    }

    /**
     * Note の背景を塗りつぶします。
     */
    public void setPentagonAlpha(int alpha) {
        // The fill type is applied to both shapes.
        pentagon.setFillType(alpha);
        line.setFillType(alpha);
    }

    /**
     * バウンズを更新します。
     */
    public void updateBounds() {
        // Requires the user data to be a ModelElementUserObject whose presentation is a
        // NotePresentation.
        ModelElementUserObject mUserObject = (ModelElementUserObject)getUserData();
        NotePresentation pNote = (NotePresentation) mUserObject.getPresentation();

        Pnt2d location = pNote.getLocation();
        double width = pNote.getWidth();
        double height = pNote.getHeight();

        setBounds(location.x, location.y, width, height);
    }

    /**
     * 自分自身の場所と大きさを設定します。
     */
    public void setBounds(double x, double y, double width, double height) {
        Pnt2d[] pnts = pentagon.getVertices();

        // The points are mutated in place and written back. For example, x = 0, y = 0, width 100
        // and height 60 give (0,0), (0,60), (100,60), (100,10) and (90,0). The corner cut is
        // always 10, whatever the size.
        pnts[0].set(x, y);
        pnts[1].set(x, y + height);
        pnts[2].set(x + width, y + height);
        pnts[3].set(x + width, y + 10.0);
        pnts[4].set(x + width - 10.0, y);

        pentagon.setVertices(pnts);

        Pnt2d[] pnts2 = line.getPoints();

        // With the same numbers, the fold runs (100,10) → (90,10) → (90,0), closing the cut
        // corner.
        pnts2[0].set(x + width, y + 10.0);
        pnts2[1].set(x + width - 10.0, y + 10.0);
        pnts2[2].set(x + width - 10.0, y);

        line.setPoints(pnts2);
    }

    /**
     * @see unnamed.DiagramElement#onSelectionChanged(unnamed.SelectionEvent)
     */
    @Override
    public void onSelectionChanged(SelectionEvent e) {
        // The count is read once, and each listener is called in registration order.
        int count = selectionListeners.size();
        for (int i = 0; i < count; i++) {
            SelectionListener listener = (SelectionListener)selectionListeners.get(i);
            listener.onSelectionChanged(e);
        }
    }

    /**
     * 背景を塗りつぶすか、塗りつぶさないかを設定します。
     */
    public void setFillMode(int mode) {
        // Only the outline is affected; the fold line is left as it is.
        pentagon.setFillMode(mode);
    }

    /**
     * Note の背景色を指定します。
     */
    public void setPentagonColor(IColorValue c) {
        pentagon.setFillColorValue(c);
    }

    /**
     * Note の背景を塗りつぶすか、塗りつぶさないかを設定します。
     */
    public void setFilled(boolean value) {
        // Only the outline's fill is switched; the fold line is left as it is.
        pentagon.setFilled(value);
    }

}
