/*
 * Draws an exit-point pseudostate as a set of child figures kept in step with its presentation: a
 * body rectangle, an ellipse outline filled with the presentation's color, two crossing diagonal
 * lines, a name label and a transition-mode button handle. The constructor builds the figures once
 * and then calls updateLayout, which re-reads depth, location, size and label from the
 * presentation. update() takes the same path whenever the observed presentation changes and still
 * reports itself valid. Every part reaches the presentation through the view's
 * ModelElementUserObject, and each part's depth is an offset from the view's own z-order.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.Ellipse;
import unnamed.IconHolder;
import unnamed.Polyline;

/**
 * Bodyとラベルいう構成で作成する．
 * Bodyは枠線のない円形の図形と，楕円・枠線のない図形で構成される．
 * ExitPoint用のView.
 *
 */
public class ExitPointView extends BaseViewElement {

    /** Shape of the element */
	private BodyRect shape;
    /** Shape of the element */
    private Ellipse bounds;
    /** Shape of the element */
    private Polyline slashLine;
    /** Shape of the element */
    private Polyline backslashLine;
    /** The icon of the mode. */
	private ButtonHandle modeIcon;

    /**
     * ExitPointViewのコンストラクタ
     * @param exc　エレメント
     */
    public ExitPointView(IUPresentation exc) {
        super();
        setUserData(new ModelElementUserObject(exc.getModel(), exc));
        // Figures must exist before updateLayout(), since adjustDepths() and updateGeometry()
        // dereference shape, bounds, both lines and nameElement.
        initFigures();
        updateLayout();
    }

    /**
     * View部品を初期化する．
     */
    private void initFigures() {
        // Order matters: createBoundsAndLines registers bounds as a selection listener on shape,
        // so shape must exist first, and updateState and updateZOrder dereference every figure
        // including nameElement, so all three creators must run before them.
        createShape();
        createBoundsAndLines();
        createNameLabel();

        updateState();
        updateZOrder();
    }

    /**
     * 本体のフィギュアを生成する
     */
    private void createShape() {
        ModelElementUserObject ovj = (ModelElementUserObject)getUserData();
        IExitPointPresentation excepPres = (IExitPointPresentation)ovj.getPresentation();
        int z = excepPres.getDepth();
        if (shape == null) {
            //　EndPoit内部を占める本体図形を定義する．
            shape = new BodyRect();
            shape.setGroupMask(0 | 1 | 4);
            shape.setUserData(ovj);
            // This depth is provisional; adjustDepths() overwrites it on every updateLayout().
            shape.setZOrder(z - 1);
            shape.setAngle(0.0F);
            // The body listens to its own selection events as well as forwarding them to this
            // view.
            shape.addSelectionListener(shape);
            shape.addSelectionListener(this);
            addChild(shape, true);
        }
    }

    /**
     * AbstractPseudoStatePresentationの図形を生成する
     */
    private void createBoundsAndLines() {
        ModelElementUserObject ovj = (ModelElementUserObject)getUserData();
        IExitPointPresentation excepPres = (IExitPointPresentation)ovj.getPresentation();
        Pnt2d epp = excepPres.getLocation();
        int z = excepPres.getDepth();
        if (bounds == null) {
            //　EndPoit外枠を定義する．
            bounds = new Ellipse(epp.x, epp.y, excepPres.getWidth(), excepPres.getHeight());
            bounds.setGroupMask(0 | 4 | 1);
            bounds.setShowHandles(false);
            bounds.setUserData(getUserData());
            bounds.setFillStyle(2);
            bounds.setZOrder(z - 2);
            bounds.setEditable(false);
            bounds.setVisible(true);
            bounds.setSelectable(false);
            // Points at 45° and 225° give one diagonal and 135° and 315° the other; scaling cos
            // and sin by half the width and height puts the ends on the ellipse, not on the box
            // corners. Example: location (0,0), width 20, height 10 gives center (10,5); 45°
            // yields (17.07, 8.54) and 225° yields (2.93, 1.46).
            double angle45  = Math.toRadians(45);
            double angle135 = Math.toRadians(135);
            double angle225 = Math.toRadians(225);
            double angle315 = Math.toRadians(315);
            Pnt2d center = new Pnt2d();
            center.setLocation(epp.x + excepPres.getWidth() / 2.0, epp.y + excepPres.getHeight() / 2.0);
//            　　　　   /｜＼
            Pnt2d[] lp = new Pnt2d[2];
            lp[0] = new Pnt2d();
            lp[0].setLocation(
                 center.x + excepPres.getWidth() / 2.0 * Math.cos(angle45),
                 center.y + excepPres.getHeight() / 2.0 * Math.sin(angle45)
            );
            lp[1] = new Pnt2d();
            lp[1].setLocation(
                 center.x + excepPres.getWidth() / 2.0 * Math.cos(angle225),
                 center.y + excepPres.getHeight() / 2.0 * Math.sin(angle225)
            );

            // updateDiagonals later reads these points back with getPoints and rewrites indices 0
            // and 1, so each line must keep exactly these two points.
            slashLine = new Polyline(lp);
            slashLine.setFillStyle(2);
            slashLine.setZOrder(z - 2);
            slashLine.setEditable(false);
            slashLine.setVisible(true);
            slashLine.setSelectable(false);
//            　　　　   ＼｜/
            Pnt2d[] rp = new Pnt2d[2];
            rp[0] = new Pnt2d();
            rp[0].setLocation(
                 center.x + excepPres.getWidth() / 2.0 * Math.cos(angle135),
                 center.y + excepPres.getHeight() / 2.0 * Math.sin(angle135)
            );
            rp[1] = new Pnt2d();
            rp[1].setLocation(
                 center.x + excepPres.getWidth() / 2.0 * Math.cos(angle315),
                 center.y + excepPres.getHeight() / 2.0 * Math.sin(angle315)
            );

            backslashLine = new Polyline(rp);
            backslashLine.setFillStyle(2);
            backslashLine.setZOrder(z - 2);
            backslashLine.setEditable(false);
            backslashLine.setVisible(true);
            backslashLine.setSelectable(false);
            addChild(bounds);
            addChild(slashLine);
            addChild(backslashLine);
            // bounds is not selectable itself, so it learns of selection only through the body
            // shape.
            shape.addSelectionListener(bounds);
        }
    }

    private void createNameLabel() {
        if (nameElement == null) {
            ModelElementUserObject ovj = (ModelElementUserObject)getUserData();
            IExitPointPresentation excepPres = (IExitPointPresentation)ovj.getPresentation();
            nameElement = AppState.widgetFactory.createTextElement();
            // The label's user object points at the name presentation rather than the exit point,
            // so actions on the label address the name.
            ovj = new ModelElementUserObject(excepPres.getModel(), excepPres.getNamePresentation());
            nameElement.setUserData(ovj);
            nameElement.setGroupMask(196);
            nameElement.setAngle(0.0F);
            addChild(nameElement);

        }
    }

    /**
     * オプション値を反映させる
     */
    public void updateState() {
        IPseudoStatePresentation excepPres = (IPseudoStatePresentation)((ModelElementUserObject)getUserData()).getPresentation();
        // Turns handles on for the ellipse, overriding the setShowHandles(false) applied when it
        // was created.
        bounds.setHandleIndex(7);
        bounds.setShowHandles(true);
        bounds.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)excepPres));

        slashLine.setFillIndex(2);
        backslashLine.setFillIndex(2);
        applyBorderColor(bounds, properties);
        shape.setLineStyle(2);

        nameElement.setFillIndex(2);
        nameElement.setLineStyle(2);
    }

    /**
     * ZOrder varidation
     */
    public void updateZOrder() {
        // Only style flags are set here; the actual depths come from adjustDepths during layout.
        bounds.setStyleFlags(2);
        shape.setStyleFlags(1);
        nameElement.setStyleFlags(1);
    }

    /**
     * ExitPointPresentationの属性の変化を感知するためのメッセージを受け取る．<br>
     * 名前ラベル，
     * 外枠の変更，本体のイメージの変更を行う．
     *
     * @param obs    変更のあったオブジェクト
     * @param arg    オブションの引数
     */
    @Override
	public void update(Observable obs, Object arg){
        ModelElementUserObject ovj = (ModelElementUserObject)getUserData();
        IExitPointPresentation excepPres = (IExitPointPresentation)ovj.getPresentation();
        // An invalid presentation leaves the figures exactly as last drawn.
        if(!excepPres.isValid()){
            return;
        }
        updateLayout();
    }

    /**
     * Update layout
     */
    @Override
	public void updateLayout() {
        ModelElementUserObject ovj = (ModelElementUserObject)getUserData();
        IExitPointPresentation excepPres = (IExitPointPresentation)ovj.getPresentation();
        int z = excepPres.getDepth();
        // The view's z-order must be set before adjustDepths, which reads it back with getZOrder
        // to place every part.
        setZOrder(z);

        adjustDepths();
        updateGeometry();
        updateNameLabel();
        // Handles are placed last, after geometry and label have been refreshed from the
        // presentation.
        setupHandles();
    }

    /**
     * Adjust depths of the parts
     */
    public void adjustDepths() {
        int depth = getZOrder();
        // Offsets from the view depth: bounds at depth-1, body and both diagonals at depth-2,
        // label at depth-3; with depth 10 that is 9, 8 and 7.
        shape.setZOrder(depth - 2);
        bounds.setZOrder(depth - 1);
        slashLine.setZOrder(depth - 2);
        backslashLine.setZOrder(depth - 2);
        nameElement.setZOrder(depth - 3);
    }

    public void updateGeometry() {
        IExitPointPresentation excepPres = (IExitPointPresentation) ((ModelElementUserObject)getUserData()).getPresentation();
        Pnt2d loc = excepPres.getLocation();
        double width = excepPres.getWidth();
        double height = excepPres.getHeight();
        // Body and ellipse take the same box, so they always coincide; the fill paint is reapplied
        // here so color changes show on every layout, not only in updateState.
        shape.setOrigin(loc.x, loc.y);
        shape.setWidth(width);
        shape.setHeight(height);

        bounds.setOrigin(loc.x, loc.y);
        bounds.setWidth(width);
        bounds.setHeight(height);
        bounds.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)excepPres));
        updateDiagonals(loc.x, loc.y, width, height);
    }

    protected void updateNameLabel() {
        ModelElementUserObject ovj = (ModelElementUserObject)getUserData();
        IExitPointPresentation excepPres = (IExitPointPresentation)ovj.getPresentation();
        // A fresh user object is built on each layout so the label always refers to the
        // presentation's current name presentation.
        ovj = new ModelElementUserObject(excepPres.getModel(), excepPres.getNamePresentation());
        nameElement.setUserData(ovj);
        String label = excepPres.getLabel();
        // The label is hidden and unselectable when its text is empty or the presentation is not
        // visible; getLabel must not return null, since equals is called on it.
        nameElement.setVisible(!label.equals("") && excepPres.getVisibility());
        nameElement.setSelectable(!label.equals("") && excepPres.getVisibility());
        nameElement.setText(label);
        nameElement.setName(excepPres.getName());
        nameElement.setFont(excepPres.getFont());
        // The label's bounds come from the name presentation's own rectangle, independent of the
        // exit point's location and size.
        nameElement.setBoundsRect(excepPres.getNamePresentation().getRect());
        nameElement.setFontColor(PresentationShapeChecks.getFontColorWithAuto(excepPres));
    }

    /**
     * Recomputes the diagonal endpoints with the same ellipse formula used at creation, mutating
     * the existing point objects in place and setting them back on each line.
     */
    private void updateDiagonals(double x, double y, double width, double height) {
        double angle45 = Math.toRadians(45);
        double angle135 = Math.toRadians(135);
        double angle225 = Math.toRadians(225);
        double angle315 = Math.toRadians(315);
        Pnt2d c = new Pnt2d();
        c.setLocation(x + width / 2, y + height / 2);
//       　　　　　　　/｜＼
        Pnt2d[] pnt = slashLine.getPoints();
        pnt[0].setLocation(
                c.x + width / 2 * Math.cos(angle45),
                c.y + height / 2 * Math.sin(angle45)
        );
        pnt[1].setLocation(
                c.x + width / 2 * Math.cos(angle225),
                c.y + height / 2 * Math.sin(angle225)
        );
        slashLine.setPoints(pnt);
        slashLine.setEditable(false);
        slashLine.setVisible(true);
        slashLine.setSelectable(false);

//       　　　　   ＼｜/
        pnt = backslashLine.getPoints();
        pnt[0].setLocation(
                c.x + width / 2 * Math.cos(angle135),
                c.y + height / 2 * Math.sin(angle135)
        );
        pnt[1].setLocation(
                c.x + width / 2 * Math.cos(angle315),
                c.y + height / 2 * Math.sin(angle315)
        );
        backslashLine.setPoints(pnt);
        backslashLine.setEditable(false);
        backslashLine.setVisible(true);
        backslashLine.setSelectable(false);
    }

    /**
     * @return true if r is empty or intersects the body shape.
     * @param r The rectangle to test.
     */
    @Override
	public boolean overlaps(Rectangle2d r){
        // Before the body figure exists, nothing counts as overlapping.
        if(shape == null){
            return false;
        }
        // An empty rectangle always counts as a hit; only the body shape is tested, not the
        // ellipse, diagonals or label.
        if(r.isEmpty() || shape.intersectsRectangle(r)){
            return true;
        }
        return false;
    }
// 外向きの接続 OutLinks をアイコンにより指示する
    @Override
    protected void setupHandles() {
        // The mode icon is created if missing and attached on every call, then positioned or
        // dropped by updateModeIcon; all handles sit two levels below the view.
        refreshModeIcon();
        updateModeIcon();
        setHandlesDepth(getZOrder() - 2);
    }

    private void refreshModeIcon() {
    	createModeIcon();
    }

    private void createModeIcon() {
        if (modeIcon == null) {
            // The icon is built once from the unscaled transition image and reused on later
            // layouts while the field stays non-null.
            ImageIcon image = (ImageIcon)IconFactory.transitionIconUnscaled();
            IconHolder content = new IconHolder(image);
            modeIcon = new ButtonHandle(
                content,
                "SetMode%CreateTransitionMode",
                1
            );
            modeIcon.setHovered(true);
            modeIcon.setLevel(0);
        }
        attachHandle(modeIcon);
    }

    private void updateModeIcon() {
        if (modeIcon == null) {
            return;
        }
        Pnt2d loc = computeModeIconLocation();
        // A null location removes the handle and clears the field, so the next setupHandles
        // creates a new icon through createModeIcon.
        if (loc == null) {
            // remove
            removeHandle(modeIcon);
            modeIcon = null;
        }
        else {
            // add and set location
            addHandle(modeIcon);
            modeIcon.setPosition(loc);
        }
    }

    private Pnt2d computeModeIconLocation() {
        IExitPointPresentation presentation =
            (IExitPointPresentation) ((ModelElementUserObject) getUserData())
            .getPresentation();
        // Only an explicitly hidden presentation suppresses the icon here; a null presentation is
        // still passed to getExitPointAnchor, whose null result also leads to removal.
        if (presentation != null && !presentation.getVisibility()) {
            return null;
        }
        return PresentationPlacement.getExitPointAnchor(presentation, modeIcon);
    }
}
