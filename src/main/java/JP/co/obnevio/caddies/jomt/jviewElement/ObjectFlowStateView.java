/*
 * Draws an object flow state in one of two forms, chosen by
 * DataFlowDiagramChecker.isDeMarcoDiagram for the owning diagram. In that case it uses one filled,
 * opaque rectangle. Otherwise it uses a transparent body with a divider and a separator rectangle
 * drawn 3 units apart. updateLayout runs the whole pipeline each time: depth first, then building
 * and styling the figures, bounds, the name label, the arrow marks, the data-flow button and the
 * icons. Each step reads the presentation again and relies on the figures made by the earlier
 * steps. Small arrow polylines are added when an earlier object flow state on the same diagram has
 * the same classifier. An observer update keeps the selection across the relayout.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.SelectionListener;

public class ObjectFlowStateView extends NodeFigure {
    /**
     * Receives selection events and passes them on to the name label and, when present, to the
     * divider and separator. It is removed only by setSubfiguresVisible(false) and recreated by
     * updateFigures.
     */
    protected BodyRect bodyFigure;
    protected BodyRect dividerFigure;
    protected BodyRect separatorFigure;
    private BodyRect labelFigure;
    private Polyline arrowFigure;
    private Polyline leftArrowFigure;
    /**
     * All three arrow polylines exist only in the data-flow form, while arrowFigure alone exists
     * in the other form. updateArrows relies on exactly one of these two combinations.
     */
    private Polyline rightArrowFigure;

    private ComboToolButton transitionButton;
    /**
     * Handle data shared by every instance of this class. It is returned by getHandleData and
     * stays null until setParamCache runs.
     */
    private static Object[] paramCache;

    public ObjectFlowStateView(IObjectFlowStatePresentation presentation) {
        super(presentation);
    }

    @Override
    public void setSelected(boolean select) {
        if (bodyNode != null) {
            bodyNode.setSelected(select);
        }
        if (bodyFigure != null) {
            bodyFigure.setSelected(select);
        }
        if (dividerFigure != null) {
            dividerFigure.setSelected(select);
        }
        if (separatorFigure != null) {
            separatorFigure.setSelected(select);
        }

        // Changing the selection triggers a full relayout, so the figures' state is rebuilt right
        // after the flags are set.
        updateLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateLayout() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                .getPresentation();
        int depth = ifsp.getDepth();
        // The view's depth has to be set first, because updateDepths inside initLayout reads it
        // through getZOrder.
        this.setZOrder(depth);

        // initLayout has to run before refreshFigures and updateLabel, because it creates
        // bodyFigure, nameElement and, outside the data-flow form, the divider and separator that
        // those steps use.
        initLayout();
        refreshFigures();
        updateLabel();
        updateArrows();
        setupHandles();
        refreshIcons();
    }

    @Override
    protected void hideUnusedFigures() {
        // Passing false only detaches bodyFigure. setBodyVisible(false) then changes nothing,
        // because that method acts only on true.
        setSubfiguresVisible(false);
        setBodyVisible(false);
    }

    private void setBodyVisible(boolean visible) {
        if (visible) {
            removeBodyFigure();
        }
    }

    private void setSubfiguresVisible(boolean visible) {
        // With true, the stereotype icon, body node and label figure are dropped so that
        // bodyFigure alone stands for the element. It is made visible, selectable and editable
        // again.
        if (visible) {
            removeStereotypeIcon();
            removeBodyNode();
            removeLabelFigure();

            if (bodyFigure != null) {
                bodyFigure.setVisible(visible);
                bodyFigure.setSelectable(visible);
                bodyFigure.setEditable(visible);
            }
        } else {
            removeBodyFigure();
        }
    }

    /**
     * bodyFigureを子要素から削除する。
     */
    private void removeBodyFigure() {
        if (bodyFigure != null) {
            detachChild(bodyFigure);
            // The field is cleared so that the next updateFigures builds a new rectangle and
            // registers its listeners again.
            bodyFigure = null;
        }
    }

    /**
     * labelFigureを子要素から削除する。
     */
    private void removeLabelFigure() {
        if (labelFigure != null) {
            detachChild(labelFigure);
            labelFigure = null;
        }
    }

    /**
     * 各フィギュアに対して、Presentationのなかの位置・大きさを設定する。
     * 
     */
    private void updateFigureBounds() {
        if (bodyFigure != null) {

            // 位置・大きさを取得
            ModelElementUserObject obj = getPresentationModel();
            IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                    .getPresentation();
            Pnt2d point = ifsp.getLocation();
            double width = ifsp.getWidth();
            double height = ifsp.getHeight();
            double nameHeight = ifsp.getNameHeight();

            // 高さはプロパティの高さとラベルの高さの大きいほうを採用
            height = Math.max(height, nameHeight + 4.0);

            // bodyFigureの位置・大きさを設定
            bodyFigure.setVisible(true);
            bodyFigure.setSelectable(true);
            bodyFigure.setEditable(true);
            bodyFigure.setBoundsAll(point.x, point.y, width, height);

            // Outside the data-flow form, the divider is moved 3 units right and down and the
            // separator keeps the origin, and both are 3 units smaller. For example, x=100, y=50,
            // w=80, h=40 gives a divider at (103,53,77,37) and a separator at (100,50,77,37).
            if (!DataFlowDiagramChecker.isDeMarcoDiagram(ifsp.getDiagram())) {
                // dividerFigureの位置・大きさを設定
                dividerFigure.setBoundsAll(point.x + 3.0, point.y + 3.0,
                        width - 3.0, height - 3.0);
                // separatorFigureの位置・大きさを設定
                separatorFigure.setBoundsAll(point.x, point.y, width - 3.0,
                        height - 3.0);

            } else {
                // In the data-flow form, any leftover divider or separator is detached and
                // cleared, so the later code can test them for null.
                if (dividerFigure != null) {
                    detachChild(dividerFigure);
                    dividerFigure = null;
                }
                if (separatorFigure != null) {
                    detachChild(separatorFigure);
                    separatorFigure = null;
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object obj) {
        ModelElementUserObject userObject = getPresentationModel();
        IObjectFlowStatePresentation presentation = (IObjectFlowStatePresentation) userObject
                .getPresentation();
        if (!presentation.isValid()) {
            return;
        }
        // The selection is read before updateLayout, because the relayout can rebuild figures. It
        // is then restored through showFigures. When bodyNode is absent, bodyFigure is read
        // instead.
        int isSelected = 0;
        if (bodyNode != null) {
            if (bodyNode.isSelected()) {
                isSelected = 1;
            }
        } else {
            if (bodyFigure.isSelected()) {
                isSelected = 1;
            }
        }
        updateLayout();
        if (isSelected == 1) {
            showFigures();
        }
    }

    private void showFigures() {
        // The body is reselected only when the name label does not hold the selection itself.
        if (!nameElement.isSelected()) {
            if (bodyNode == null) {
                bodyFigure.setSelected(true);
            } else {
                bodyNode.setSelected(true);
            }
        }
    }

    /**
     * 初期化処理を行う。<br>各種設定・リスナの追加処理を行う。
     */
    @Override
    protected void initLayout() {

        // The order matters. updateFigures creates bodyFigure, and createLabelFigure then
        // registers the label on it. updateStyles and onUpdate style what exists by then, and
        // updateDepths runs last so it overrides the fixed z-orders set while building.
        updateFigures();
        createLabelFigure();
        isMiniIconVisible();
        // The classifier comes from the object flow state's type and can be null when no type is
        // set.
        updateHyperlinkIcon((IExObservable) getClassifierType());
        updateStyles();
        onUpdate();
        updateDepths();

    }

    /**
     * nameElementを作成し、適切な値を設定する。 作成した場合はリスナの追加処理を行う。
     */
    private void createLabelFigure() {
        // The label is built only once. Its name, font and bounds are refreshed later on every
        // updateLabel.
        if (nameElement == null) {

            nameElement = AppState.widgetFactory.createActionText();
            nameElement.setAlignmentValue(1);
            nameElement.setDepthOffset(-2);
            nameElement.setLineWidth(0.0f);
            nameElement.setFilledState(false);
            nameElement.setNameVisible(false);
            nameElement.setTextFlags(0 | 0x40 | 0x80);
            // Adding the label as a listener of bodyFigure means that selecting the body also
            // notifies the label. bodyFigure has to exist already.
            bodyFigure.addSelectionListener((SelectionListener) nameElement);

            this.addChildPending(nameElement);

            // modelに合わせて、属性を設定する。
            nameElement.applyValue(this.getPresentationModel());
        }
    }

    /**
     * Creates or removes the arrow figures, depending on the diagram kind and
     * on the other object flow states of the same type.
     */
    protected void isMiniIconVisible() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                .getPresentation();

        // isFirstOfType returns true when an earlier presentation on the diagram shares this
        // state's classifier. Only then are the arrow figures kept. Otherwise all three are
        // detached below.
        if (isFirstOfType(obj)) {

            if (DataFlowDiagramChecker.isDeMarcoDiagram(ifsp.getDiagram())) {
                // Existing figures are kept and only have their border width reset. The two
                // diagonal polylines are created only when they are missing.
                if (arrowFigure == null) {
                    arrowFigure = new Polyline();
                    arrowFigure.setZOrder(-2);
                    arrowFigure.setBorderWidth(1);
                    addChildPending(arrowFigure);
                } else {
                    arrowFigure.setBorderWidth(1);
                }

                if (leftArrowFigure == null) {
                    leftArrowFigure = new Polyline();
                    leftArrowFigure.setZOrder(-2);
                    leftArrowFigure.setBorderWidth(1);
                    addChildPending(leftArrowFigure);
                }

                if (rightArrowFigure == null) {
                    rightArrowFigure = new Polyline();
                    rightArrowFigure.setZOrder(-2);
                    rightArrowFigure.setBorderWidth(1);
                    addChildPending(rightArrowFigure);
                }
            } else {
                if (arrowFigure == null) {
                    arrowFigure = new Polyline();
                    arrowFigure.setZOrder(-2);
                    arrowFigure.setBorderWidth(2);
                    addChildPending(arrowFigure);
                } else {
                    arrowFigure.setBorderWidth(2);
                }
                // Outside the data-flow form only the single arrow is used, so the diagonal pair
                // is detached. This matches the two cases in updateArrows.
                if (leftArrowFigure != null) {
                    detachChild(leftArrowFigure);
                    leftArrowFigure = null;
                }
                if (rightArrowFigure != null) {
                    detachChild(rightArrowFigure);
                    rightArrowFigure = null;
                }
            }

        } else {
            if (arrowFigure != null) {
                detachChild(arrowFigure);
                arrowFigure = null;
            }
            if (leftArrowFigure != null) {
                detachChild(leftArrowFigure);
                leftArrowFigure = null;
            }
            if (rightArrowFigure != null) {
                detachChild(rightArrowFigure);
                rightArrowFigure = null;
            }
        }
    }

    private void updateFigures() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                .getPresentation();
        // for DeMarco
        if (DataFlowDiagramChecker.isDeMarcoDiagram(ifsp.getDiagram())) {
            boolean isNewFigure = false;

            // isNewFigure makes sure the listeners and the child are added only once, while the
            // style setters below run on every call.
            if (bodyFigure == null) {
                bodyFigure = new BodyRect();
                isNewFigure = true;
            }
            bodyFigure.setGroupMask(0 | 4 | 1);
            bodyFigure.setFilled(true);
            bodyFigure.setUserData(obj);
            bodyFigure.setZOrder(-1);
            bodyFigure.setOpacity(1.0f);
            bodyFigure.setBorderWidth(2);
            // an external entity's box draws its outline in the border colour, as the Gane-Sarson figures do
            applyBorderColor(bodyFigure, properties);

            if (isNewFigure) {
                bodyFigure.addSelectionListener((SelectionListener) bodyFigure);
                bodyFigure.addSelectionListener((SelectionListener) this);
                addChildPending(bodyFigure);
            }

            // The data-flow form has no divider or separator. They are unregistered from the
            // body's listeners before being detached, so the body stops notifying them.
            if (separatorFigure != null) {
                bodyFigure.removeSelectionListener(separatorFigure);
                detachChild(separatorFigure);
                separatorFigure = null;
            }
            if (dividerFigure != null) {
                bodyFigure.removeSelectionListener(dividerFigure);
                detachChild(dividerFigure);
                dividerFigure = null;
            }

            bodyFigure.setLineDashIndex(PresentationShapeChecks
                    .getLineDashIndexWithAuto(ifsp));

        } else {
            boolean isNewFigure = false;
            if (bodyFigure == null) {
                bodyFigure = new BodyRect();
                isNewFigure = true;
            }
            bodyFigure.setGroupMask(0 | 4 | 1);
            // Outside the data-flow form the body is unfilled, fully transparent and has no
            // border. The divider and separator drawn below it form the visible shape.
            bodyFigure.setFilled(false);
            bodyFigure.setUserData(obj);
            bodyFigure.setZOrder(-2);
            bodyFigure.setOpacity(0.0f);
            bodyFigure.setBorderWidth(0);

            if (isNewFigure) {
                bodyFigure.addSelectionListener((SelectionListener) bodyFigure);
                bodyFigure.addSelectionListener((SelectionListener) this);
                addChildPending(bodyFigure);
            }

            // Both are created only when missing. They have to exist before the dash index calls
            // that follow and before updateStyles and onUpdate, which use them without a null
            // check.
            createDividerFigure(obj);
            createSeparatorFigure(obj);

            bodyFigure.setLineDashIndex(PresentationShapeChecks
                    .getLineDashIndexWithAuto(ifsp));
            dividerFigure.setLineDashIndex(PresentationShapeChecks
                    .getLineDashIndexWithAuto(ifsp));
            separatorFigure.setLineDashIndex(PresentationShapeChecks
                    .getLineDashIndexWithAuto(ifsp));
        }
    }

    /**
     * separatorFigureを作成する。未作成の場合は適切な値を設定し、リスナの追加処理を行う。
     * 
     * @param userObject
     */
    private void createSeparatorFigure(ModelElementUserObject userObject) {
        if (separatorFigure == null) {
            separatorFigure = new BodyRect();
            // The separator is registered as a listener of bodyFigure, so bodyFigure has to
            // already exist, as updateFigures ensures.
            separatorFigure.setFilled(true);
            separatorFigure.setUserData(userObject);
            separatorFigure.setZOrder(-1);
            separatorFigure.setBorderWidth(2);
            // its outline draws in the border colour (black by default), not in its layer's palette entry
            applyBorderColor(separatorFigure, properties);
            bodyFigure.addSelectionListener((SelectionListener) separatorFigure);
            addChildPending(separatorFigure);
        }
    }

    /**
     * dividerFigureを作成する。未作成の場合は適切な値を設定し、リスナの追加処理を行う。
     * 
     * @param userObject
     */
    private void createDividerFigure(ModelElementUserObject userObject) {
        if (dividerFigure == null) {
            dividerFigure = new BodyRect();
            // The divider is registered as a listener of bodyFigure, so bodyFigure has to already
            // exist, as updateFigures ensures.
            dividerFigure.setFilled(true);
            dividerFigure.setUserData(userObject);
            dividerFigure.setZOrder(-1);
            dividerFigure.setBorderWidth(2);
            // its outline draws in the border colour (black by default), not in its layer's palette entry
            applyBorderColor(dividerFigure, properties);
            bodyFigure.addSelectionListener((SelectionListener) dividerFigure);
            addChildPending(dividerFigure);
        }
    }

    /**
     * 表示するスタイルを適用する。
     */
    @Override
    public void updateStyles() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                .getPresentation();

        // for DeMarco
        if (DataFlowDiagramChecker.isDeMarcoDiagram(ifsp.getDiagram())) {
            // In the data-flow form only the body carries the fill colour. Otherwise the divider
            // and the separator each get it, and the body keeps only its line width.
            bodyFigure.setFillStyle(2);
            bodyFigure.setFillColorValue(PresentationShapeChecks
                    .getFillColorWithAuto((StyleMapHolder) ifsp));
            bodyFigure.setLineWidth(2);
            bodyFigure.setStrokeStyle(7);
        } else {
            bodyFigure.setLineWidth(2);
            // dividerFigureのスタイルを設定
            dividerFigure.setFillStyle(2);
            dividerFigure.setFillColorValue(PresentationShapeChecks
                    .getFillColorWithAuto((StyleMapHolder) ifsp));
            dividerFigure.setStrokeStyle(7);

            // separatorFigureのスタイルを設定
            separatorFigure.setFillStyle(2);
            separatorFigure.setFillColorValue(PresentationShapeChecks
                    .getFillColorWithAuto((StyleMapHolder) ifsp));
            separatorFigure.setStrokeStyle(7);
        }

        nameElement.setLabelWidth(2);
        nameElement.setLabelHeight(2);

        IColorValue fontColor = PresentationShapeChecks
                .getFontColorWithAuto(ifsp);
        // The label colour changes only when a font colour is found. With null, the label keeps
        // its earlier colour.
        if (fontColor != null) {
            nameElement.setNameColor(fontColor);
        }

        // The arrow figures are optional, so each one is styled only when isMiniIconVisible kept
        // it.
        if (arrowFigure != null) {
            arrowFigure.setFillStyle(2);
        }
        if (leftArrowFigure != null) {
            leftArrowFigure.setFillStyle(2);
        }
        if (rightArrowFigure != null) {
            rightArrowFigure.setFillStyle(2);
        }
    }

    @Override
    public void onUpdate() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                .getPresentation();

        // The style flags follow the same two forms. The divider and separator exist only outside
        // the data-flow form.
        if (DataFlowDiagramChecker.isDeMarcoDiagram(ifsp.getDiagram())) {
            bodyFigure.setStyleFlags(3);
        } else {
            bodyFigure.setStyleFlags(1);
            dividerFigure.setStyleFlags(2);
            separatorFigure.setStyleFlags(2);
        }
        nameElement.setLabelX(1);
    }

    public void updateDepths() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                .getPresentation();

        int depth = getZOrder();

        // For example, at view depth 5 the body, divider and separator go to 4, while the label
        // offset and arrows go to 3. This overrides the fixed -1 and -2 set while the figures were
        // built.
        bodyFigure.setZOrder(depth - 1);
        if (!(DataFlowDiagramChecker.isDeMarcoDiagram(ifsp.getDiagram()))) {
            dividerFigure.setZOrder(depth - 1);
            separatorFigure.setZOrder(depth - 1);
        }
        nameElement.setDepthOffset(depth - 2);
        setIconLayer(depth);
        setMiniIconLayer(depth);

        setArrowZOrder(depth - 2);
    }

    private void setArrowZOrder(int depth) {
        if (arrowFigure != null) {
            arrowFigure.setZOrder(depth);
        }
        if (leftArrowFigure != null) {
            leftArrowFigure.setZOrder(depth);
        }
        if (rightArrowFigure != null) {
            rightArrowFigure.setZOrder(depth);
        }
    }

    public void refreshFigures() {
        // The subfigures have to be shown before the bounds are set, because updateFigureBounds
        // works only on an existing bodyFigure.
        setSubfiguresVisible(true);
        updateFigureBounds();
    }

    private Rectangle2d getLabelBounds() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation presentation = (IObjectFlowStatePresentation) obj
                .getPresentation();

        double nameHeight = presentation.getNameHeight();

        Pnt2d point = presentation.getLocation();
        // The label is indented by 10 on each side and 4 from the top. For example, x=100, y=50,
        // width 80 and name height 20 give (110,54,60,20).
        double px = point.x + 10.0;
        double py = point.y + 4.0;
        double width = presentation.getWidth() - 20.0;
        return new Rectangle2d(px, py, width, nameHeight);
    }

    /**
     * 名前のラベルに各種設定値を適用して表示を更新する。<br>
     */
    private void updateLabel() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation presentation = (IObjectFlowStatePresentation) obj
                .getPresentation();

        nameElement.setName(presentation.getLabel());
        // ラベルが2行以上になる場合は、水平方向に左を基準に揃える。
        if (presentation.getLineCount(presentation.getLabel(), 10.0) > 1) {
            // Alignment 0 is used for a label that wraps onto more than one line, and 1 otherwise.
            nameElement.setAlignmentValue(0);
        } else {
            nameElement.setAlignmentValue(1);
        }
        if (presentation.getAutoResize()) {
            // ラベルの表示を非表示にする。
            nameElement.setNameVisible(false);
        } else {
            // ラベルの表示状態を表示に戻す。
            nameElement.setNameVisible(true);
        }

        // The stereotype slot shows the classifier's name, or an empty string when there is no
        // type.
        nameElement.setStereotype(getTypeName());

        nameElement.setFontValue(presentation.getFont());

        // Each pass takes the bounds again from getLabelBounds, so a move or resize of the
        // presentation carries over to the label.
        nameElement.setBoundsRect(getLabelBounds());
    }

    public void updateArrows() {
        ModelElementUserObject obj = getPresentationModel();
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) obj
                .getPresentation();
        Pnt2d point = ifsp.getLocation();
        // Three figures mean the data-flow form. It draws a vertical stroke 5 high at rightX minus
        // 1.5, plus two crossing diagonals. For example, x=100, y=50, w=80, h=40 gives rightX 178
        // and bottomY 88. That puts the stroke at (176.5,88)-(176.5,83), with diagonals
        // (174,84)-(179,87) and (179,84)-(174,87).
        if (arrowFigure != null && leftArrowFigure != null
                && rightArrowFigure != null) {
            double rightX = point.x + ifsp.getWidth();
            double bottomY = point.y + ifsp.getHeight();
            double left = 2.0;
            double top = 2.0;

            double height = 7.0 - top;
            double width = 7.0 - left - 2.0;

            rightX = rightX - left;
            bottomY = bottomY - top;

            // arrowFigure
            Pnt2d[] points = new Pnt2d[2];
            Pnt2d p = new Pnt2d(rightX - width / 2.0, bottomY);
            points[0] = p;
            points[1] = new Pnt2d(rightX - width / 2.0, bottomY - height);
            arrowFigure.setPoints(points);

            // leftArrowFigure
            Pnt2d[] points2 = new Pnt2d[2];
            points2[0] = new Pnt2d(rightX - width - 1.0, bottomY - height + 1.0);
            points2[1] = new Pnt2d(rightX + 1.0, bottomY - 1.0);
            leftArrowFigure.setPoints(points2);

            // rightArrowFigure
            Pnt2d[] points3 = new Pnt2d[2];
            points3[0] = new Pnt2d(rightX + 1.0, bottomY - height + 1.0);
            points3[1] = new Pnt2d(rightX - width - 1.0, bottomY - 1.0);
            rightArrowFigure.setPoints(points3);

        } else if (arrowFigure != null && leftArrowFigure == null
                && rightArrowFigure == null) {

            // The single-arrow form uses the same height rule as the body, so the mark follows the
            // enlarged box. For example, x=100, y=50, w=80, h=40 with name height 20 gives a 6x6
            // diagonal from (178.5,82.5) to (172.5,88.5).
            double height = Math.max(ifsp.getHeight(), ifsp.getNameHeight()
                    + 4.0);
            Pnt2d[] points = new Pnt2d[2];
            double pwidth = 6.0;
            double pheight = 6.0;

            points[0] = new Pnt2d(point.x + ifsp.getWidth() - 1.5, point.y
                    + height - 1.5 - pheight);
            points[1] = new Pnt2d(point.x + ifsp.getWidth() - 1.5 - pwidth,
                    point.y + height - 1.5);
            arrowFigure.setPoints(points);
        }
    }

    private String getTypeName() {
        UModelElement actionState = super.presentation.getModel();
        // Any model that is not an UObjectFlowState, or one with no type or classifier, gives an
        // empty name instead of null.
        if (actionState instanceof UObjectFlowState) {

            UObjectFlowState state = (UObjectFlowState) actionState;
            String typeName = ""; //$NON-NLS-1$
            UClassifierInState crs = (UClassifierInState) state.getType();
            if (crs != null) {
                UClassifier ref = crs.getType();
                if (ref != null) {
                    typeName += ref.getNameString();
                }
            }
            return typeName;
        } else {
            return "";
        }
    }

    private UClassifier getClassifierType() {
        UClassifierInState crs = (UClassifierInState) ((IObjectFlowStatePresentation) presentation)
                .getObjectFlowState().getType();
        // Returns null when the state has no type, and updateHyperlinkIcon receives that null.
        if (crs != null) {
            return crs.getType();
        }
        return null;
    }

    /**
     * Returns false when this object flow state is the first one of its
     * type on the diagram, or when it has no type.
     * 
     * @param userObject
     * @return boolean
     */
    private boolean isFirstOfType(ModelElementUserObject userObject) {

        UObjectFlowState myOFS = (UObjectFlowState) (userObject.getElement());
        UClassifierInState myType = (UClassifierInState) myOFS.getType();
        // A state with no type or classifier never gets arrow figures.
        if (myType == null || myType.getType() == null) {
            return false;
        }
        UClassifier ref = myType.getType();

        // check the siblings(uml class object)
        IObjectFlowStatePresentation ifsp = (IObjectFlowStatePresentation) userObject
                .getPresentation();
        List presentations = ifsp.getDiagram().getPresentations();
        boolean isMyObjectFound = false;
        // The scan goes through the diagram's presentations in list order and looks only at object
        // flow states with the same classifier. Reaching this state with no earlier match gives
        // false. Reaching it after a match gives true. If this state is not found at all, the
        // result is true.
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentations.get(i);
            if (presentation instanceof IObjectFlowStatePresentation) {
                UObjectFlowState ofs = (UObjectFlowState) presentation
                        .getModel();
                UClassifierInState ofsType = (UClassifierInState) ofs.getType();
                if (ofsType != null && ref.equals(ofsType.getType())) {
                    if (ofs.equals(myOFS)) {
                        if (isMyObjectFound) {
                            return true;
                        }
                        return false;
                    } else {
                        isMyObjectFound = true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * ハンドルを設定する。<br>
     * 各ハンドルの生成・位置設定・HandleModelとの対応などを行う。
     */
    @Override
    protected void setupHandles() {
        initButtons();
        updateTransitionButton();
        // Handles go two levels below the view, one level below the body figure.
        setHandlesDepth(getZOrder() - 2);
    }

    /**
     * 各ボタンの生成を行う。
     */
    private void initButtons() {
        createTransitionButton();
    }

    private void createTransitionButton() {
        if (transitionButton == null) {
            IconHolder icon = new IconHolder(
                    (ImageIcon) IconFactory.transitionIconUnscaled());
            // The button always starts the data-flow mode, whatever the diagram kind.
            transitionButton = new ComboToolButton(icon,
                    "SetMode%CreateDataFlowMode", 1, //$NON-NLS-1$
                    "diagramview.button.external_entity.drop_down_relation"); //$NON-NLS-1$
            transitionButton.setDropEnabled(true);
            transitionButton.setLevel(0);
        }
        attachHandle(transitionButton);
    }

    private void updateTransitionButton() {
        if (transitionButton != null) {
            Pnt2d point = getButtonLocation();
            // When no anchor can be found, the button is removed and cleared. The next
            // setupHandles then builds a new one and tries again.
            if (point == null) {
                removeHandle(transitionButton);
                transitionButton = null;
            } else {
                addHandle(transitionButton);
                transitionButton.moveTo(point);
            }
        }
    }

    private Pnt2d getButtonLocation() {
        return PresentationPlacement.getRectAnchor(presentation, transitionButton);
    }

    @Override
    protected Object[] getHandleData() {
        // Returns the static cache that setParamCache shares across all instances.
        return paramCache;
    }

    public static void setParamCache(Object[] paramCache) {
        ObjectFlowStateView.paramCache = paramCache;
    }

}
