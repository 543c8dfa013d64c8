/*
 * Builds and keeps in sync the drawing of a combined fragment. It draws a filled outline
 * rectangle, a five-vertex name tag in its top-left corner, one horizontal divider for each
 * boundary between operands and one guard label for each operand. The constructor and property
 * notifications both go through updateLayout. That method reads the presentation's depth, then
 * calls buildElements, which creates any missing children and grows or trims the divider and guard
 * lists to the model's operand count. It then places the name label, the tag, the dividers and the
 * guard texts, and applies strokes, widths and the outline bounds. Every method reads the same
 * state: the presentation returned by getLabelPresentation and the UCombinedFragment behind it.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import unnamed.ArrowPolyline;
import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.Polyline;
import unnamed.SelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * CombinedFragment フィギュアのクラスです。
 */
public class CombinedFragmentElement extends BaseViewElement {

    /**
     * Body rectangle of the fragment. It carries the figure's own user data, and its selected
     * state is what setHighlighted changes.
     */
    private BodyRect outline;

    /**
     * Name tag with five vertices. The vertices start as placeholders and are recomputed from the
     * label size on every layout.
     */
    private ArrowPolyline pentagon;

    /**
     * Divider Polylines, one fewer than the model has operands. Entry i is placed using the
     * presentation's offset for operand i + 1.
     */
    private List operandLines;

    /**
     * Guard labels, one per operand, with the same index as the model's operand list.
     */
    private List guardLabels;

    /**
     * CombinedFragment フィギュアの構築。
     *
     * @param model
     *            フィギュアが表すモデル要素（プレゼンテーション含）
     */
    public CombinedFragmentElement(ICombinedFragmentPresentation model) {
        // The lists start empty so that the update methods can size them against the operand
        // count.
        operandLines = new ArrayList(0);
        guardLabels= new ArrayList(0);
        // The user object pairs the model element with its presentation. It must be set before
        // buildElements, because the children copy or wrap it.
        setUserData(new ModelElementUserObject(model.getModel(), model));
        setZOrder(model.getDepth());

        // Children are built before updateLayout because updateLayout calls updateDepths first,
        // and updateDepths dereferences nameElement, outline and pentagon.
        buildElements();
        updateLayout();
    }

    /**
     * 子供要素の作成。
     */
    public void buildElements() {
        // The outline is created first because createPentagon registers it as the pentagon's
        // selection listener. updateStyles and updateZOrder dereference every child, so they run
        // last. Repeated calls are cheap because each create step checks for null.
        createOutline();
        updateOperandLines();
        updateGuardLabels();
        createPentagon();
        createLabel();
        updateStyles();
        updateZOrder();
    }

    /**
     * 外枠。
     */
    private void createOutline() {
        // Creation happens once; later size changes come from updateOutlineBounds.
        if (outline == null) {
            ILabelPresentation pre = getLabelPresentation();
            outline = new BodyRect();
            outline.setLocation(pre.getLocation());
            outline.setWidth(pre.getWidth());
            outline.setHeight(pre.getHeight());
            outline.setBorderWidth(2);
            outline.setGroupMask(0 | 1 | 4);
            // The outline is drawn one step below the presentation's depth.
            outline.setZOrder(pre.getDepth() - 1);
            outline.setUserData(getUserData());

            outline.setFilled(true);
            outline.setLineStyle(0);
            outline.addSelectionListener((SelectionListener) outline);
            // The outline notifies itself and then this figure, so selecting the body also reaches
            // the fragment.
            outline.addSelectionListener((SelectionListener) this);
            addChild(outline, true);
        }
    }

    /**
     * 五角形。
     */
    private void createPentagon() {
        if (pentagon == null) {
            pentagon = new ArrowPolyline();
            pentagon.setGroupMask(0 | 1);

            // Five placeholder vertices; updatePentagonPoints replaces all five elements of this
            // array.
            Pnt2d[] pnts = new Pnt2d[] { new Pnt2d(), new Pnt2d(), new Pnt2d(),
                    new Pnt2d(), new Pnt2d() };
            pentagon.setVertices(pnts);
            pentagon.setUserData(getUserData());

            // Selecting the tag notifies the outline, so the body's selection follows the tag.
            pentagon.addSelectionListener((SelectionListener) outline);
            addChildPending(pentagon);
        }
    }

    /**
     * オペランドを表す分割線。
     */
    private void updateOperandLines() {
        ICombinedFragmentPresentation pre = (ICombinedFragmentPresentation) getLabelPresentation();
        UCombinedFragment uml = (UCombinedFragment)pre.getModel();
        // n operands need n - 1 dividers; for example, 3 operands give 2 lines. With no operands
        // the value is -1, so every line is removed and none is added.
        int numOperands = uml.getOperands().size() - 1;

        // 余分な分を削除
        for (int i = operandLines.size() - 1; i >= 0 && i >= numOperands; i--) {
            Polyline line = (Polyline)operandLines.get(i);
            detachChild(line);

            operandLines.remove(line);
            line = null;
        }

        // Only the missing indexes are appended, so existing dividers keep their state. Their
        // points stay placeholders until updateOperandBounds runs.
        for (int i = operandLines.size(); i < numOperands; i++) {
            Polyline polyline = new Polyline();
            polyline.setGroupMask(0 | 0x100);
            polyline.setEditable(true);
            ModelElementUserObject umlPre = (ModelElementUserObject)getUserData();
            ModelElementUserObject userObject = new ModelElementUserObject(umlPre);
            userObject.setObject(new Integer(i + 1));
            userObject.setObject((UInteractionOperand) uml.getOperands().get(i));
            polyline.setUserData(userObject);

            polyline.setLineStyle(1);
            polyline.setFillPattern(5);
            polyline.setPoints(new Pnt2d[] { new Pnt2d(), new Pnt2d() });
            addChildPending(polyline);
            operandLines.add(polyline);
        }
    }

    /**
     * オペランドのガード条件を表示するラベル。
     */
    private void updateGuardLabels() {
        ICombinedFragmentPresentation pre = (ICombinedFragmentPresentation) getLabelPresentation();
        UCombinedFragment uml = (UCombinedFragment)pre.getModel();
        // Unlike the dividers, there is one guard label per operand.
        int numOperands = uml.getOperands().size();

        // 余分な分を削除
        for (int i = guardLabels.size() - 1; i >= numOperands; i--) {
            AbstractLabelView neb = (AbstractLabelView)guardLabels.get(i);
            detachChild(neb);

            guardLabels.remove(neb);
            neb = null;
        }

        for (int i = guardLabels.size(); i < numOperands; i++) {
            AbstractLabelView neb = AppState.widgetFactory.createActionText();
            neb.setAlignmentValue(1);
            neb.setLineWidth(0.0f);

            applyGuardStyle(neb);
            addChildPending((DiagramElement) neb);

            guardLabels.add(neb);
        }

        // Every label gets fresh text, including ones kept from earlier passes, because guards can
        // change without the operand count changing.
        updateGuardText();
    }

    private void applyGuardStyle(AbstractLabelView neb) {
        neb.setGroupMask(0 | 0x40 | 4 | 0x80);
    }

    protected void updateGuardText() {
      // Returns early while the list does not exist yet.
      if (guardLabels == null) return;
      ModelElementUserObject userObject = (ModelElementUserObject) getUserData();
      ICombinedFragmentPresentation pre = (ICombinedFragmentPresentation)
                  userObject.getPresentation();
      UCombinedFragment uml = (UCombinedFragment)pre.getModel();

      // 各オペランドのガード条件ラベルに値を設定する。
      for (int i = 0; i < guardLabels.size(); ++i) {
         AbstractLabelView neb = (AbstractLabelView)guardLabels.get(i);
         // Label i pairs with operand i and guard presentation i. A null guard is passed into the
         // user object as it is.
         UInteractionConstraint g = ((UInteractionOperand)
               uml.getOperands().get(i)).getGuard();
         ILabelPresentation plb = pre.getGuardPresentation(i);
         Integer operandNo = new Integer(i + 1);
         // The operand number is 1-based, so the first operand is 1.
         ModelElementUserObject obj = new ModelElementUserObject(g, plb, operandNo);
         neb.applyValue(obj);
      }
   }

    /**
     * 名前を表示するラベル。
     */
    private void createLabel() {
        // nameElement is an inherited field and is created once.
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createActionText();
            nameElement.setAlignmentValue(1);
            nameElement.applyValue(getUserData());
            nameElement.setLineWidth(0.0f);
            nameElement.setGroupMask(0 | 0x40 | 0x80);
            addChildPending((DiagramElement) nameElement);
        }
    }

    /**
     * スタイル適用。
     */
    public void updateStyles() {
        outline.setHandleMask(2);
        // The fill and line colours come from the presentation through PresentationShapeChecks.
        // The dividers use the same line colour as the outline.
        outline.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)
                getLabelPresentation()));
        outline.setLineColor(PresentationShapeChecks.getLineColorWithAuto(getLabelPresentation()));
        outline.setAnchorMask(7);

        pentagon
                .setLineColor(PresentationShapeChecks.getLineColorWithAuto(getLabelPresentation()));

        for (int i = 0; i < operandLines.size(); i++) {
            Polyline operandLine = (Polyline)operandLines.get(i);
            operandLine
                    .setLineColor(PresentationShapeChecks.getLineColorWithAuto(getLabelPresentation()));
        }

        for (int i = 0; i < guardLabels.size(); i++) {
            AbstractLabelView guardLabel = (AbstractLabelView)guardLabels.get(i);
            guardLabel.setLabelWidth(2);
            guardLabel.setLabelHeight(2);
        }

        IColorValue color = PresentationShapeChecks.getFontColorWithAuto(getLabelPresentation());
        // A font colour is applied only when one is returned; otherwise the label keeps its
        // current colour.
        if (color != null) {
            nameElement.setNameColor(color);
        }
    }

    /**
     * レイヤー。
     */
    public void updateZOrder() {
        outline.setStyleFlags(3);
        pentagon.setStyleFlags(2);

        for (int i = 0; i < operandLines.size(); i++) {
            Polyline operandLine = (Polyline)operandLines.get(i);
            operandLine.setStyleFlags(2);
        }

        for (int i = 0; i < guardLabels.size(); i++) {
            AbstractLabelView guardLabel = (AbstractLabelView)guardLabels.get(i);
            guardLabel.setLabelX(1);
        }

        nameElement.setLabelX(1);
    }

    /**
     * 線種の適用。
     */
    public void updateStrokes() {
        // Sets the dash style of the outline and the tag from the presentation. The dividers keep
        // the line style set when they were created.
        outline.setFillPattern(5);
        outline
                .setLineStyle(PresentationShapeChecks.getLineDashIndex(getLabelPresentation()));

        pentagon.setFillPattern(5);
        pentagon.setLineStyle(PresentationShapeChecks.getLineDashIndex(getLabelPresentation()));
    }

    /**
     * 線幅の適用。
     */
    public void updateColors() {
        // Applies the presentation's line width to the outline and tag borders only.
        outline.setBorderWidth(PresentationShapeChecks.getLineWidth(getLabelPresentation()));
        pentagon.setBorderWidth(PresentationShapeChecks.getLineWidth(getLabelPresentation()));
    }

    /**
     * ハイライト。
     */
    @Override
    public void setHighlighted(boolean state) {
        // The null check lets this run before the outline exists.
        if (outline != null) {
            outline.setSelected(state);
        }
        updateLayout();
    }

    /**
     * プロパティの変化の通知。
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for an invalid presentation are ignored, leaving the figure as it was.
        if (!getLabelPresentation().isValid()) {
            return;
        }

        updateLayout();
    }

    /**
     * レイアウト。
     */
    @Override
    public void updateLayout() {
        // The depth is read first so that updateDepths uses the current value.
        setZOrder(getLabelPresentation().getDepth());
        updateDepths();
        buildElements();
        updateLabelPlacement();
        updatePentagonPoints();
        updateOperandBounds();
        updateOperandTexts();
        updateStrokes();
        updateColors();
        updateOutlineBounds();
    }

    /**
     * オペランドのガード条件ラベルを設定します。
     */
    private void updateOperandTexts() {
        // Relies on guardLabels having one entry per operand, which buildElements ensures earlier
        // in the same updateLayout.
        ICombinedFragmentPresentation pre = (ICombinedFragmentPresentation) getLabelPresentation();
        UCombinedFragment uml = (UCombinedFragment)pre.getModel();
        List operands = uml.getOperands();

        for (int i = 0; i < operands.size(); i++) {
            AbstractLabelView guardLabel = (AbstractLabelView)guardLabels.get(i);
            UInteractionOperand operand = (UInteractionOperand)operands.get(i);

            // A missing guard is treated as an empty string.
            String guard = "";
            if (operand.getGuard() != null) {
                guard = operand.getGuard().getNameString();
            }

            // A label is shown only when its guard is non-empty and the operator is not LOOP.
            guardLabel.setVisibleState(!guard.equals("")
                            && !UInteractionOperator.LOOP
                                    .equals(uml.getOperator()));

            // An empty guard clears the group mask and deselects the label; a non-empty guard
            // restores the mask from applyGuardStyle. For example, guard "x > 0" shows the name
            // "[x > 0]" with the stereotype "x > 0".
            if (guard.equals("")) {
                guardLabel.setGroupMask(0);
                guardLabel.setSelected(false);
            } else {
                applyGuardStyle(guardLabel);
            }

            guardLabel.setName(wrapInBrackets(guard));
            guardLabel.setStereotype(guard);

            guardLabel.setFontValue(getLabelPresentation().getFont());

            // Bounds come from the presentation, using the operand index and the guard text.
            guardLabel.setBoundsRect(pre.getGuardRect(i, guard));
        }
    }

    /**
     * For example, "a" becomes "[a]" and "" becomes "[]".
     */
    private String wrapInBrackets(String s) {
        return "[" + s + "]";
    }

    private void updateOperandBounds() {
        Pnt2d location = getLabelPresentation().getLocation();
        double width = getLabelPresentation().getWidth();
        ICombinedFragmentPresentation pre = (ICombinedFragmentPresentation) getLabelPresentation();

        for (int i = 0; i < operandLines.size(); i++) {
            Polyline operandLine = (Polyline)operandLines.get(i);
            // Each divider spans the full width at the top plus the offset. For example, location
            // (100, 50), width 200 and offset 40 give a line from (100, 90) to (300, 90).
            double offset = pre.getOperandOffset(i + 1);
            double yVal = location.y + offset;
            operandLine.setPoints(new Pnt2d[] { new Pnt2d(location.x, yVal),
                    new Pnt2d(location.x + width, yVal) });
        }
    }

    private void updateOutlineBounds() {
        outline.setLocation(getLabelPresentation().getLocation());
        outline.setHeight(getLabelPresentation().getHeight());
        outline.setWidth(getLabelPresentation().getWidth());
    }

    private void updatePentagonPoints() {
        Pnt2d location = getLabelPresentation().getLocation();

        Pnt2d[] pnts = pentagon.getVertices();

        // The tag is 20 wider than the label. For example, location (0, 0) with label width 60 and
        // height 15 gives w = 80 and the points (80,0), (80,15), (70,25), (0,25) and (0,0), so the
        // lower-right corner is cut off at a 10-unit slant.
        double w = ((CombinedFragmentPresentation) getLabelPresentation())
                .getLabelWidth()
                + 20.0;
        double h = ((CombinedFragmentPresentation) getLabelPresentation())
                .getLabelHeight();

        pnts[0] = new Pnt2d(location.x + w, location.y);
        pnts[1] = new Pnt2d(location.x + w, location.y + h);
        pnts[2] = new Pnt2d(location.x + w - 10.0, location.y + h + 10.0);
        pnts[3] = new Pnt2d(location.x, location.y + h + 10.0);
        pnts[4] = new Pnt2d(location);

        pentagon.setVertices(pnts);
    }

    private void updateLabelPlacement() {
        nameElement.setVisibleState(true);
        nameElement.setName(getLabelPresentation().getLabel());
        nameElement.setStereotype(getLabelPresentation().getName());
        nameElement.setFontValue(getLabelPresentation().getFont());

        Pnt2d location = getLabelPresentation().getLocation();
        // The name sits 10 right of and 4 below the fragment's top-left corner, with the
        // presentation's label width and height.
        double x = location.x + 10.0;
        double y = location.y + 4.0;
        double w = ((CombinedFragmentPresentation) getLabelPresentation())
                .getLabelWidth();
        double h = getLabelPresentation().getLabelHeight();
        nameElement.setBounds(x, y, w, h);
    }

    /**
     * 描画順序。
     */
    public void updateDepths() {
        int depth = getZOrder();

        // Name and dividers sit at depth - 2; outline, tag and guards sit at depth - 1. For
        // example, depth 10 gives 8 and 9.
        nameElement.setDepthOffset(depth - 2);

        outline.setZOrder(depth - 1);
        pentagon.setZOrder(depth - 1);

        for (int i = 0; i < operandLines.size(); i++) {
            Polyline operandLine = (Polyline)operandLines.get(i);
            operandLine.setZOrder(depth - 2);
        }

        for (int i = 0; i < guardLabels.size(); i++) {
            AbstractLabelView guardLabel = (AbstractLabelView)guardLabels.get(i);
            guardLabel.setDepthOffset(depth - 1);
        }
    }

    /**
     * 指定範囲とフィギュアが重なっているかを判定します。
     */
    @Override
    public boolean overlaps(Rectangle2d rect) {
        // An empty rectangle counts as an overlap; otherwise only the outline is tested.
        if (rect.isEmpty()) {
            return true;
        }

        // Without an outline nothing can overlap.
        if (outline == null) {
            return false;
        }

        if (outline.overlaps(rect)) {
            return true;
        }
        return false;
    }

}
