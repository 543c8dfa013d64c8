/*
 * Compares two diagrams side by side, a base and a compared one, and marks what changed between
 * them with coloured overlay shapes: green for presentations only in the compared diagram, red for
 * those only in the base, yellow for pairs that share an id but differ in look or model content.
 * setDiagrams first builds the three overlay collections in computeDifferences, then sizes and
 * builds one off-screen DiagramView per side. refreshViews wraps each view in a
 * DiagramComparePanel inside a scroll pane. The tool bar's check boxes, zoom, previous/next and
 * export buttons all come back through actionPerformed. Moving to another diagram walks a
 * depth-first list of tree nodes that carry diagrams and reruns the same setDiagrams, refreshViews
 * and label steps.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ExportDifferentDiagramImageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.FilledTransparentRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorValue;
import unnamed.ComponentWrapper;
import unnamed.GraphicsFactory;
import unnamed.ScaledTextArea;
import unnamed.ButtonBase;
import unnamed.Viewport;

public class DiagramCompareDialog extends BaseDialog implements ActionListener {

    /**
     * Index 0 is the base diagram and index 1 the compared one; either slot may be null when that
     * side of the pair does not exist.
     */
    private UDiagram[] diagrams;
    /**
     * One view per side, in the same order as diagrams; each is replaced, and the old one removed,
     * whenever the pair changes.
     */
    private DiagramView[] diagramViews= new DiagramView[2];

    private JomtTreeNode currentNode;
    private DiagramTreeModel treeView;
    /**
     * Diagram-bearing tree nodes in depth-first order; previous and next move by index in this
     * list, so it stays empty when no tree model is given.
     */
    private List diagramNodes= new ArrayList();
    private JPanel viewPanel;
    private JTextArea baseInfoArea;
    private JTextArea refInfoArea;

    JScrollPane leftScrollPane = null;
    JScrollPane rightScrollPane = null;
    private JButton previousButton;
    private JButton nextButton;
    private JCheckBox deletedCheckBox = new IconCheckBox(
        "      " +
        localize("ui.dialog.diagram_differ.button.show_red_rect.label"),
        IconFactory.loadIcon("projectview.icon.deleted"), true);
        private JCheckBox modifiedCheckBox = new IconCheckBox(
                "      " +
                localize("ui.dialog.diagram_differ.button.show_yellow_rect.label"),
                IconFactory.loadIcon("projectview.icon.modified"), true);
        private JCheckBox addedCheckBox = new IconCheckBox(
                "      " +
                localize("ui.dialog.diagram_differ.button.show_green_rect.label"),
                IconFactory.loadIcon("projectview.icon.added"), true);
        private JCheckBox syncScrollCheckBox = new JCheckBox(
                localize("ui.dialog.diagram_differ.button.synchronize_scrollbar.label"),
                true);
        /**
         * Union of the overlay collections whose check boxes are on; computeViewSize adds it to
         * each diagram's bounds so no visible highlight is clipped.
         */
        Collection visiblePresentations;
        private Collection addedPresentations;
        private Collection modifiedPresentations;
        private Collection deletedPresentations;

        /**
         * Per-side size covering the diagram plus visible highlights; fit_window uses only the
         * left entry.
         */
        private Dimension[] viewSizes= new Dimension[2];
        /**
         * Current zoom factor, kept by setZoom within 0.05 to 4.
         */
        double zoomScale= 1;
        /**
         * Zoom in multiplies and zoom out divides by this factor, so one step from 1 gives 1.1 or
         * about 0.909.
         */
        private final double ZOOM_STEP= 1.1;

    private static final Color RED_COLOR = Color.red;
    private static final Color GREEN_COLOR = Color.green;
    private static final Color YELLOW_COLOR = Color.yellow;

    /**
     * Only picks which localized label names the right-hand diagram.
     */
    private boolean referenceMode;

    static final Logger logger = LoggerFactory.getLogger(DiagramCompareDialog.class);

    /**
     * コンストラクタ
     * @param owner
     * @param diagrams
     * @param currentNode
     * @param treeView
     * @param referenceMode
     */
    public DiagramCompareDialog(Frame owner, UDiagram[] diagrams, JomtTreeNode currentNode,
            DiagramTreeModel treeView, boolean referenceMode){
        // The second argument makes the dialog modal.
        super(owner, true);

        this.currentNode= currentNode;
        this.treeView= treeView;
        this.referenceMode= referenceMode;

        // Without a tree model diagramNodes stays an empty list, and previous and next only report
        // that the first or last diagram has been reached.
        if (treeView != null) {
            JomtTreeNode modelNode = (JomtTreeNode) treeView.getModel().getRoot();
            diagramNodes= collectDiagramNodes(modelNode);
        }

        // Must run before createCenterPanel, because refreshViews there wraps the views that this
        // call creates.
        setDiagrams(diagrams);

        Container c = getContentPane();
        c.add(createToolPanel(), BorderLayout.NORTH);
        c.add(createCenterPanel(), BorderLayout.CENTER);
        c.add(createSouthPanel(), BorderLayout.SOUTH);

        setTitle(localize("ui.dialog.diagram_differ.title"));
        // pack lays out the children first; the fixed size set next then replaces the packed size.
        pack();
        setSize(1000, 600);
        setLocationRelativeTo(owner);
        addWindowListener(new DiagramCompareWindowCloseListener(this));
    }


    /**
     * 比較対象の図を設定する
     *
     * @param diagrams
     */
    private void setDiagrams (UDiagram[] diagrams) {
        // computeDifferences reads this field, so it is set before the call.
        this.diagrams= diagrams;

        // Runs before the view sizes are computed, because computeViewSize folds in
        // visiblePresentations, which this call rebuilds.
        computeDifferences();

        for (int i= 0; i < diagrams.length; i++) {

            UDiagram diagram= diagrams[i];
            //図のペアの片方が存在しない場合
            //存在しないことを表す空の図を作成する
            if (diagram == null) {
                diagram= new UDiagramImp();
                //nullではないほうの図の種類を使う
                diagram.setDiagramType(diagrams[1-i].getDiagramType());
                // Gives the blank diagram the current project as its namespace, as other diagrams
                // have.
                attachOwnership(diagram);
            }
            // Each side is sized against the same visiblePresentations, which hold the highlights
            // of both sides.
            viewSizes[i]= computeViewSize(diagram);
            // The previous view for this slot is removed before being replaced, so switching pairs
            // leaves no stale view behind.
            if (diagramViews[i] != null) {
                diagramViews[i].remove();
            }
            diagramViews[i]= createView((Object)diagram);
        }
    }

    /**
     * diagramの所有者を現在のプロジェクトに設定する
     * @param diagram
     */
    private void attachOwnership(UDiagram diagram) {
        // Builds the ownership link in both directions: the ownership points at the project and
        // the diagram, and the diagram points back at the ownership.
        UElementOwnership o= new UElementOwnershipImp();
        o.setNamespace(ModelQueries.getCurrentProjectModel());
        o.setOwnedElement(diagram);
        diagram.setNamespaceOwnership(o);
    }

    /**
     * 下部パネル作成
     * @return
     */
    private Component createSouthPanel() {
        JPanel panel= new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(createCloseButton());
        return panel;
    }

    /**
     * 片方のスクロールバーを他方に同期させるように関連づけ、
     * 同期が解除された場合に関連づけを解除する。
     */
    final void syncScrollBars() {
        // Only the left pane's bars ever swap models; the right pane keeps its own.
        JScrollBar vbar= leftScrollPane.getVerticalScrollBar();
        JScrollBar hbar= leftScrollPane.getHorizontalScrollBar();
        // When syncing, the left bars share the right bars' range models, so scrolling either pane
        // moves both.
        if (syncScrollCheckBox.isSelected()) {

            hbar.setModel(rightScrollPane.getHorizontalScrollBar().getModel());
            vbar.setModel(rightScrollPane.getVerticalScrollBar().getModel());
        } else {
            // When unsyncing, the left bars get fresh models copied from the shared ones, so the
            // left pane keeps its current position but then scrolls on its own.
            BoundedRangeModel hbarModel= hbar.getModel();
            BoundedRangeModel vbarModel= vbar.getModel();
            hbar.setModel(new DefaultBoundedRangeModel(hbarModel.getValue(),
                    hbarModel.getExtent(), hbarModel.getMinimum(), hbarModel.getMaximum()));
            vbar.setModel(new DefaultBoundedRangeModel(vbarModel.getValue(),
                    vbarModel.getExtent(), vbarModel.getMinimum(), vbarModel.getMaximum()));
        }
    }

    /**
     * 図のPresentationと表示中の差分の強調表示が全て収まるサイズを取得する
     * @param diagram
     * @return
     */
    private Dimension computeViewSize(UDiagram diagram) {
        // A null diagram adds nothing here, so the size then comes from the highlights alone.
        List items= new ArrayList();
        if (diagram != null) {
            items.addAll(diagram.getPresentations());
        }
        items.addAll(visiblePresentations);
        Rectangle2d bounds= PresentationUtil.getBoundsRect(items, true);
        // Adds 4 pixels to each side length; bounds 300.6 by 200.2 give a 304 by 204 view.
        return new Dimension((int)(bounds.getWidth()+4), (int)(bounds.getHeight()+4));
    }


    /**
     * 各図を説明する文字列と
     * 2つの図を並べたパネルを作成
     * @return
     */
    private Component createCenterPanel() {
        // One row and two columns with a 10-pixel gap hold the left and right scroll panes.
        viewPanel= new JPanel(new GridLayout(1,2,10,10));
        // Needs viewPanel to exist, so it is created on the line above.
        refreshViews();
        JPanel titlePanel= new JPanel(new GridLayout(1,2,10,10));
        baseInfoArea= new ScaledTextArea();
        baseInfoArea.setEditable(false);
        baseInfoArea.setLineWrap(true);
        baseInfoArea.setBackground(getBackground());
        refInfoArea= new ScaledTextArea();
        refInfoArea.setEditable(false);
        refInfoArea.setLineWrap(true);
        refInfoArea.setBackground(getBackground());
        titlePanel.add(baseInfoArea);
        titlePanel.add(refInfoArea);
        // Needs both text areas built before it sets their text.
        updateInfoLabels();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(titlePanel, BorderLayout.NORTH);
        panel.add(viewPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * ScrollPaneの設定
     * ScrollPaneにそれぞれの図をセッティング
     */
    private void refreshViews() {
        // Panels and scroll panes are rebuilt from scratch on every refresh, such as after a zoom,
        // a toggle or a new pair.
        viewPanel.removeAll();
        for (int i= 0; i < diagramViews.length; i++) {
            DiagramComparePanel diagramPanel=
                new DiagramComparePanel(this, diagramViews[i]);
            // The scroll pane fields are reassigned here, so any code that uses leftScrollPane or
            // rightScrollPane sees the newest panes only after a refresh.
            JScrollPane sp= new JScrollPane(diagramPanel);
            viewPanel.add(sp);
            if (i == 0) {
                leftScrollPane= sp;
            } else {
                rightScrollPane= sp;
            }
            // The same handler listens for both clicks and drags on the panel so that dragging can
            // scroll its pane.
            ScrollDragHandler dragHandler= new ScrollDragHandler(sp);
            diagramPanel.addMouseMotionListener(dragHandler);
            diagramPanel.addMouseListener(dragHandler);
        }
        // New scroll panes start with their own bar models, so syncing must be applied again after
        // each rebuild.
        syncScrollBars();
        validate();

    }

    /**
     * 図を表示するビューを作成して返す
     * @param diagram
     * @return
     */
    private DiagramView createView(Object diagram) {
        DiagramViewInfo info= new DiagramViewInfo(
                (UDiagram)diagram, new Viewport());
        // The preview view lives on a desktop of its own, off screen, and shows no tool bar.
        JDesktopPane desktop = new JDesktopPane();
        desktop.setSize(800, 600);
        // Made past any transaction (its view element is held in the store with no edit): comparing
        // leaves the project unmodified, with no step to undo.
        DiagramView diagramView = new DiagramView(info, new ButtonBase(desktop));
        // The tool bar is hidden when the view has one, since the view only previews.
        if (diagramView.getToolBar() != null) {
            diagramView.getToolBar().setVisible(false);
        }
        return diagramView;
    }

    /**
     * 各図の説明文を設定
     */
    private void updateInfoLabels() {
        // A missing base diagram leaves just the label followed by a space.
        String baseInfoStr= localize("ui.dialog.diagram_differ.item.base.label")
        + " " + (diagrams[0] == null ? "" :
            diagrams[0].getNameString() + " / " +
            ObjectTypeNameFactory.getTypeOfElement(diagrams[0], false));
            baseInfoArea.setText(baseInfoStr);

            String refLabel;
            // referenceMode chooses between two localized wordings of the right-hand label.
            if (referenceMode) {
                refLabel= localize("ui.dialog.diagram_differ.item.ref2.label");
            } else {
                refLabel= localize("ui.dialog.diagram_differ.item.ref.label");
            }
            String refInfoStr= refLabel
            + " " + (diagrams[1] == null ? "" :
                diagrams[1].getNameString() + " / " +
                ObjectTypeNameFactory.getTypeOfElement(diagrams[1], false));
            refInfoArea.setText(refInfoStr);
            validate();
    }


    /**
     * 2つの図の差分を求め、強調表示用のPresentationを作成する
     */
    private void computeDifferences(){
        // Rebuilds all three overlay collections from scratch, so old highlights never carry over
        // to a new pair.
        UDiagram base= diagrams[0];
        UDiagram compared= diagrams[1];
        addedPresentations= new ArrayList<IRectPresentation>();
        modifiedPresentations= new ArrayList<IRectPresentation>();
        deletedPresentations= new ArrayList<IRectPresentation>();

        // When base is absent, one green box around everything in the compared diagram marks it
        // all as added; compared must then be non-null.
        if(base == null) {
            IRectPresentation rectPresentation;
            //comparedの要素はすべて追加されたもの
            Rectangle2d bounds= PresentationUtil.getBoundsRect(compared.getPresentations(), true);
            rectPresentation = createRectPresentation(bounds, GREEN_COLOR, false, 0.5f);
            addedPresentations.add(rectPresentation);
        } else if (compared == null) {
            IRectPresentation rectPresentation;
            //baseの要素はすべて削除されたもの
            Rectangle2d bounds= PresentationUtil.getBoundsRect(base.getPresentations(), true);
            rectPresentation = createRectPresentation(bounds, RED_COLOR, false, 0.5f);
            deletedPresentations.add(rectPresentation);
        } else {
            // Presentations in base with no id match in compared are marked red as deleted; lines,
            // paths and time constraints are traced along their own path, and everything else gets
            // a box.
            IRectPresentation presentation;
            Path2D path;
            //baseにあってcomparedにない要素を見つける
            List added= presentationsMissingIn(base, compared);
            // A line whose path cannot be built gets no highlight, because the null check skips
            // it.
            ListIterator it = added.listIterator();
            while (it.hasNext()) {
                IUPresentation p = (IUPresentation)(it.next());
                if (p instanceof ILinePresentation||p instanceof IPathPresentation
                        ||p instanceof ITimeConstraintPresentation) {
                    path = PresentationUtil.getPath2d(p);
                    if (path != null) {deletedPresentations.add(createPolyLinePresentation(path, RED_COLOR, 0.4f));}
                } else { //四角形で評価
                    Rectangle2D bounds = PresentationUtil.getBoundsRect(new IUPresentation[]{p}, true);
                    presentation = createRectPresentation(bounds, RED_COLOR, false, 0.6f);
                    deletedPresentations.add(presentation);
                }
            }
            //comparedにあってbaseにない要素を見つける
            List deleted= presentationsMissingIn(compared, base);
            // Presentations in compared with no id match in base are marked green as added, using
            // the same line-versus-box rule.
            it = deleted.listIterator();
            while (it.hasNext()) {
                IUPresentation p = (IUPresentation)(it.next());
                if (p instanceof ILinePresentation||p instanceof IPathPresentation
                        ||p instanceof ITimeConstraintPresentation) {
                    path = PresentationUtil.getPath2d(p);
                    if (path != null) {addedPresentations.add(createPolyLinePresentation(path, GREEN_COLOR, 0.4f));}
                } else { //四角形で評価
                    Rectangle2D bounds = PresentationUtil.getBoundsRect(new IUPresentation[]{p}, true);
                    presentation = createRectPresentation(bounds, GREEN_COLOR, false, 0.6f);
                    addedPresentations.add(presentation);
                }
            }

            //2つのdiagramで同じIDを持ち、変化のあったPresentationの組を求める
            Map matchingPairs= matchPresentations(base, compared);
            // Each changed pair gets two yellow overlays, alpha 0.8 for the base shape and 0.7 for
            // the compared one, so both the old and new positions show.
            Iterator i= matchingPairs.keySet().iterator();
            while (i.hasNext()) {
                IUPresentation o1= (IUPresentation)i.next();//baseのpresentation
                IUPresentation o2= (IUPresentation)matchingPairs.get(o1);//comparedのpresentation
                // Only the base presentation's type chooses between path and box; the compared
                // partner shares its id and is drawn the same way.
                if (o1 instanceof ILinePresentation || o1 instanceof IPathPresentation ||
                        o1 instanceof ITimeConstraintPresentation) {
                    //線の場合
                    Path2D p1 = PresentationUtil.getPath2d(o1);
                    if(p1 != null){
                        modifiedPresentations.add(
                                createPolyLinePresentation(p1, YELLOW_COLOR, 0.8f));
                    }
                    Path2D p2 = PresentationUtil.getPath2d(o2);
                    if(p2 != null){
                        modifiedPresentations.add(
                                createPolyLinePresentation(p2, YELLOW_COLOR, 0.7f));
                    }
                } else {
                    // Boxes are taken from each presentation's own bounds, so a moved or resized
                    // element shows both its outlines.
                    Rectangle2D o1Rect = PresentationUtil
                    .getBoundsRect( new IUPresentation[]{o1} , true);
                    Rectangle2D o2Rect = PresentationUtil
                    .getBoundsRect( new IUPresentation[]{o2} , true);
                    presentation = createRectPresentation(o1Rect, YELLOW_COLOR, false, 0.8f);
                    modifiedPresentations.add(presentation);
                    presentation = createRectPresentation(o2Rect, YELLOW_COLOR, false, 0.7f);
                    modifiedPresentations.add(presentation);
                }
                // Changed composite states also get their regions compared one by one, which may
                // add further green, red or yellow overlays.
                if (o1 instanceof ICompositeStatePresentation
                        && o2 instanceof ICompositeStatePresentation) {
                    compareRegions((ICompositeStatePresentation)o1, (ICompositeStatePresentation)o2);
                }
            }


        }

        // Built from the check boxes' current state, so a pair loaded while a category is off
        // starts with that category hidden.
        visiblePresentations= new ArrayList();
        if (deletedCheckBox.isSelected()) {
            visiblePresentations.addAll(deletedPresentations);
        }
        if (addedCheckBox.isSelected()) {
            visiblePresentations.addAll(addedPresentations);
        }
        if (modifiedCheckBox.isSelected()) {
            visiblePresentations.addAll(modifiedPresentations);
        }
    }

    /**
     * コンポジット状態で存在する領域をそれぞれ比較して差分を描画
     * @param cs1
     * @param cs2
     */
    private void compareRegions(ICompositeStatePresentation cs1,
            ICompositeStatePresentation cs2) {

        // The region count of each state is the larger of its horizontal and vertical counts.
        UCompositeState uCS1 = cs1.getCompositeState();
        UCompositeState uCS2 = cs2.getCompositeState();

        int rowRegion1 = cs1.getHorizontalRegionSize();
        int colRegion1 = cs1.getVerticalRegionSize();

        int rowRegion2 = cs2.getHorizontalRegionSize();
        int colRegion2 = cs2.getVerticalRegionSize();

        int rg1 = Math.max(rowRegion1, colRegion1);
        int rg2 = Math.max(rowRegion2, colRegion2);

        // When both states are orthogonal, the regions are compared by index up to the smaller
        // count, and the surplus on either side counts as added or deleted.
        if(uCS1.isOrthogonal() && uCS2.isOrthogonal() ){
            // A region whose bounds differ at the same index gets a yellow box on each side.
            for(int i = 0; i < Math.min(rg1, rg2); i++){
                Rectangle2D r1 = cs1.getRegionBoundsRect(i);
                Rectangle2d r2 = cs2.getRegionBoundsRect(i);
                if(!(r1.equals(r2))){
                    modifiedPresentations.add(createRectPresentation(
                            r1, YELLOW_COLOR, false, 0.8f));
                    modifiedPresentations.add(createRectPresentation(
                            r2, YELLOW_COLOR, false, 0.7f));
                }
            }
            // Regions beyond the base count are added; with rg1 2 and rg2 4, regions 2 and 3 of
            // the compared state turn green.
            for(int i = rg1; i < rg2; i++){
                addedPresentations.add(createRectPresentation(
                        cs2.getRegionBoundsRect(i), GREEN_COLOR, false, 0.6f));
            }
            // Regions beyond the compared count are deleted, walking down from the last; with rg1
            // 4 and rg2 2, regions 3 and 2 of the base state turn red.
            for(int i = rg1-1; i > rg2-1; i--){
                deletedPresentations.add(createRectPresentation(
                        cs1.getRegionBoundsRect(i), RED_COLOR, false, 0.6f));
            }
        } else if(uCS1.isOrthogonal() && !(uCS2.isOrthogonal())){
            // Only the base is orthogonal: region 0 is kept as the counterpart of the single plain
            // state, and regions 1 and up are marked deleted.
            for(int i = 1; i < rg1; i++){
                deletedPresentations.add(createRectPresentation(
                        cs1.getRegionBoundsRect(i), RED_COLOR, false, 0.6f));
            }
        } else if(!(uCS1.isOrthogonal()) && uCS2.isOrthogonal()){
            // Only the compared state is orthogonal: regions 1 and up are marked added.
            for(int i = 1; i < rg2; i++){
                addedPresentations.add(createRectPresentation(
                        cs2.getRegionBoundsRect(i), GREEN_COLOR, false, 0.6f));
            }
        }
    }

    /**
     * 差分を示す色付きの四角形を作る
     * @param bounds
     * @param color
     * @param isFill
     * @param alpha
     * @return
     */
    private IRectPresentation createRectPresentation(
            Rectangle2D bounds, Color color, boolean isFill, float alpha) {
        // The overlay is a separate presentation that belongs to neither diagram's model.
        IFilledTransparentRectPresentation p= new FilledTransparentRectPresentation();
        // The box is grown by 2 on every side so it frames the element rather than covering its
        // edge; bounds at 10,20 sized 100 by 50 become 8,18 sized 104 by 54.
        p.setLocation(new Pnt2d(bounds.getMinX() - 2.0,bounds.getMinY() - 2.0));
        p.setWidth(bounds.getWidth() + 4.0);
        p.setHeight(bounds.getHeight() + 4.0);
        // Gets the lowest possible depth value, below any real presentation's depth.
        p.setDepth(Integer.MIN_VALUE);
        p.setFilled(isFill);
        p.setAlpha(alpha);
        ColorValue cValue = new ColorValue(color);
        p.setBodyColor(cValue);
        p.setRimWidth(5);//線の幅
        // 線の色
        PresentationShapeChecks.setLineColor(
                p, GraphicsFactory.getInstance().createPaint(color));
        //put styles
        PresentationShapeChecks.putStyle(p, "isfilled.color", String.valueOf(isFill));
        return p;
    }

    /**
     * 線に対する色付きの強調
     * @param path
     * @param color
     * @param alpha
     * @return 経路がSEG_MOVETOで始まらない場合はnull
     */
    private IPolyLinePresentation createPolyLinePresentation(
            Path2D path, Color color, float alpha) {
        // Collects the flattened path's points in order; the first point must come from a move-to
        // segment.
        List<Pnt2d> points= new ArrayList();
        // A flatness of 1.0 turns curves into straight segments no more than one unit off the
        // curve, so two coordinates per segment suffice.
        PathIterator pi = path.getPathIterator(null,1.0);
        double[] coordinates= new double[2];
        // Leaves the iterator on the second segment after reading the first point.
        if(pi.currentSegment(coordinates) != PathIterator.SEG_MOVETO){
            return null;
        } else {
            pi.next();
        }
        // The start point is added before the loop, which then adds one point for each remaining
        // segment.
        points.add(new Pnt2d(coordinates[0], coordinates[1]));
        // A fresh array is used for each segment so every Pnt2d gets its own coordinates.
        while(!pi.isDone()){
            coordinates = new double[2];
            pi.currentSegment(coordinates);
            points.add(new Pnt2d(coordinates[0], coordinates[1]));
            pi.next();
        }

        // The points are copied into an array in order, the form setPoints takes.
        PolyLinePresentation p= new PolyLinePresentation();
        Pnt2d[] pntArray = new Pnt2d[points.size()];
        for(int i = 0; i < points.size(); i++){
            pntArray[i] = points.get(i);
        }
        p.setPoints(pntArray);
        ColorValue cValue = new ColorValue(color);
        p.setBodyColor(cValue);
        p.addStyleMap("alpha", String.valueOf(alpha));
        PresentationShapeChecks.setLineWidth(p, 5);//線の幅
        // 線の色 (塗りも同じ色)
        PresentationShapeChecks.setLineColor(
                p, GraphicsFactory.getInstance().createPaint(color));
        PresentationShapeChecks.setFillColor(p, GraphicsFactory.getInstance().createPaint(color));
        //put styles
        PresentationShapeChecks.putStyle(p, "isfilled.color", String.valueOf(true));
        return p;
    }

    /**
     * d1には含まれているがd2には含まれないPresentationの集合を求める（visibility==falseな枠は除く）
     * @param d1
     * @param d2
     * @return
     */
    private List presentationsMissingIn(UDiagram d1, UDiagram d2) {
        // Ids are the only key used, so a presentation that has changed in place is not listed
        // here; matchPresentations handles those.
        List result= new ArrayList();
        // The index is built once over d2, so each lookup for a d1 presentation is a map query and
        // not a scan.
        Map indexById= ModelQueries.indexById(d2.getPresentations());
        Iterator i= d1.getPresentations().iterator();
        while (i.hasNext()) {
            IUPresentation p= (IUPresentation)i.next();
            // Hidden frames are skipped, so a frame that exists only while hidden never shows as
            // added or deleted.
            if (p instanceof IFramePresentation && !((IFramePresentation)p).getVisibility()) {
                continue;
            }
            // Only presence of the id counts here; what the matching presentation holds is left to
            // matchPresentations.
            if (!indexById.containsKey(p.getId())) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * 2つの図に存在するPresentationのうち同じIDを持ち、変化のあったPresentationの組み合わせを探す
     * @param d1
     * @param d2
     * @return
     */
    private Map matchPresentations(UDiagram d1, UDiagram d2) {
        // Maps each d1 presentation to its same-id partner in d2, keeping only pairs that differ.
        Map result= new HashMap();
        Map base= ModelQueries.indexById(d2.getPresentations());
        Iterator i= d1.getPresentations().iterator();
        while (i.hasNext()) {
            UPresentation p= (UPresentation)i.next();
            // A d1 presentation without a partner is left to presentationsMissingIn.
            if (base.containsKey(p.getId())) {
                UPresentation pp= (UPresentation)base.get(p.getId());
                if (pp != null) {
                    // A pair is skipped only when both frames are hidden; if either is visible the
                    // pair is compared.
                    if (p instanceof IFramePresentation &&
                            !((IFramePresentation)p).getVisibility() &&
                            pp instanceof IFramePresentation &&
                            !((IFramePresentation)pp).getVisibility()) {
                        continue;
                    }
                    // Unchanged pairs are dropped, so the map holds only pairs that need a yellow
                    // highlight.
                    if (isPresentationChanged(p, pp)) {
                        result.put(p, pp);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 外観が変わった、またはModelElementの内容が変化した場合にtrueを返す
     * @param p1
     * @param p2
     * @return
     */

    private boolean isPresentationChanged(UPresentation p1, UPresentation p2) {
        // Checks run from cheapest to deepest, and the first difference found returns true.
        if(!(p1.attributesEqual(p2))){
            return true;
        }
        // Either model may be null; isElementChanged treats two nulls as unchanged and one null as
        // changed.
        UModelElement me1= p1.getModel();
        UModelElement me2= p2.getModel();
        if(isElementChanged(me1, me2)){
            return true;
        }

        // For classifiers, features are compared as ordered lists, and ER entities and use cases
        // then add their own lists.
        if (me1 instanceof UClassifier && me2 instanceof UClassifier) {
            UClassifier c1= (UClassifier) me1;//classifier
            UClassifier c2= (UClassifier) me2;
            if (isListChanged(c1.getStructuralFeatures(), c2.getStructuralFeatures()) ||
                    isListChanged(c1.getBehavioralFeatures(), c2.getBehavioralFeatures())) {
                return true;
            }
            if (me1 instanceof EREntity && me2 instanceof EREntity) {
                EREntity er1= (EREntity) me1;
                EREntity er2= (EREntity) me2;
                if (isListChanged(er1.getERIndexes(), er2.getERIndexes())) {
                    return true;
                }
            } else if (me1 instanceof UUseCase && me2 instanceof UUseCase) {
                UUseCase uc1= (UUseCase) me1;
                UUseCase uc2= (UUseCase) me2;
                if (isListChanged(uc1.getExtensionPoints(), uc2.getExtensionPoints())) {
                    return true;
                }
            }
        } else if (me1 instanceof UObjectFlowState && me2 instanceof UObjectFlowState) {
            // Only data-store or external-entity flow states compare the classifier they stand
            // for, taken from their classifier-in-state type.
            if (ERModelUtils.isDataStoreObjectFlowState(me1) ||
                    ERModelUtils.isExternalEntityObjectFlowState(me1)) {
                if (isElementChanged(getFlowStateClassifier((UObjectFlowState) me1),
                        getFlowStateClassifier((UObjectFlowState) me2))) {
                            return true;
                        }
            }
        } else if (me1 instanceof UAssociation && me2 instanceof UAssociation) {
            UAssociation a1= (UAssociation) me1;
            UAssociation a2= (UAssociation) me2;
            // Association ends are compared by index; a base end with no partner at the same index
            // counts as a change.
            for (int i= 0; i < a1.getConnections().size(); i++) {
                if (i >= a2.getConnections().size() || isElementChanged(
                        a1.getConnection(i),
                        a2.getConnection(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ModelElementの名前または属性に変化があったかどうかを評価する。
     * @param me1
     * @param me2
     * @return
     */
    private boolean isElementChanged(UModelElement me1, UModelElement me2){
        // Two missing elements count as unchanged.
        if (me1 == null && me2 == null){
            return false;
        }
        // Exactly one missing element counts as a change.
        if ((me1 == null && me2 != null)||
                (me1 != null && me2 == null)){
            return true;
        }
        // Both name and attributes must match for the elements to count as unchanged.
        if(me1.getNameString().equals(me2.getNameString()) &&
                me1.attributesEqual(me2)){
            return false;
        }
        return true;
    }

    private UClassifier getFlowStateClassifier(UObjectFlowState state) {
        // The state's type is cast to a classifier-in-state; with no type set, null is returned
        // and isElementChanged then handles the null.
        UClassifierInState cis= (UClassifierInState) state.getType();
        if (cis != null) {
            return cis.getType();
        } else {
            return null;
        }
    }

    /**
     * 2つのリスト間で、修正または順序が変わったリスト項目があれば true, なければ false
     * @param list1
     * @param list2
     * @return
     */
    private boolean isListChanged(List list1, List list2) {
        // A size difference is a change before any item is looked at.
        if (list1.size() != list2.size()) {
            return true;
        }
        // Items are compared position by position, so [a, b] against [b, a] counts as changed even
        // though the same items are present.
        for (int i= 0; i < list1.size(); i++) {
            UModelElement me1= (UModelElement) list1.get(i);
            UModelElement me2= (UModelElement) list2.get(i);
            if (me1.getNameString().equals(me2.getNameString()) &&
                    me1.attributesEqual(me2)) {
                        continue;
                    }
            return true;
        }
        return false;
    }


    /**
     * toolbar作成
     *
     * @return
     */
    private JPanel createToolPanel() {
        // Each check box sends its own action command, which actionPerformed maps to one of the
        // three overlay collections.
        JPanel toggles= new JPanel();
        addedCheckBox.setActionCommand("ShowGreen");
        addedCheckBox.addActionListener(this);
        toggles.add(addedCheckBox);
        deletedCheckBox.setActionCommand("ShowRed");
        deletedCheckBox.addActionListener(this);
        toggles.add(deletedCheckBox);
        modifiedCheckBox.setActionCommand("ShowYellow");
        modifiedCheckBox.addActionListener(this);
        toggles.add(modifiedCheckBox);
        // The sync box uses a change listener rather than an action command.
        syncScrollCheckBox.addChangeListener(new DiagramCompareSyncListener(this));
        toggles.add(new JLabel("      "));
        toggles.add(syncScrollCheckBox);
        JPanel export= new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        export.add(createExportButton());
        JPanel panel1= new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        previousButton= createToolButton("previous");
        panel1.add(previousButton);
        nextButton= createToolButton("next");
        panel1.add(nextButton);
        // Needs both buttons assigned just above, and diagramNodes and currentNode set earlier in
        // the constructor.
        updateNavButtons();

        JPanel zoomPanel= new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        zoomPanel.add(createToolButton("zoom"));
        zoomPanel.add(createToolButton("zoom_in"));
        zoomPanel.add(createToolButton("zoom_out"));
        zoomPanel.add(createToolButton("fit_window"));
        // パネルの作成
        JPanel toolbar= new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
        toolbar.add(toggles);
        toolbar.add(export);
        toolbar.add(panel1);
        toolbar.add(zoomPanel);
        return toolbar;
    }

    /**
     * The key serves as the action command and also picks the icon and the tooltip resource.
     */
    private JButton createToolButton(String key) {
        JButton button= new JButton();
        button.setIcon(IconFactory.loadIcon("projectview.icon." + key));
        button.setActionCommand(key);
        button.setToolTipText(localize("projectview.icon." + key + ".tooltip"));
        // Fixes the width at 25 and keeps the button's default height.
        button.setPreferredSize(new Dimension(25, button.getPreferredSize().height));
        button.addActionListener(this);
        return button;
    }

    /**
     * close buttonを作成
     * @return
     */
    private JButton createCloseButton() {
        JButton closeButton =
            new JButton(localize("projectview.button.close.label"));
        closeButton.setActionCommand("CLOSE");
        closeButton.addActionListener(this);
        return closeButton;
    }

    private JButton createExportButton() {
        JButton button= new JButton(
                localize("ui.dialog.diagram_differ.button.export_image.label"));
        button.setActionCommand("ExportDifferentDiagramImage");
        button.addActionListener(this);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        // Each command string must match one set by a button or check box built in this dialog.
        String cmd = e.getActionCommand();
        if ("ExportDifferentDiagramImage".equals(cmd)) {
            exportImage();

        } else if ("CONFIG".equals(cmd)) {
            // Opens a print-compare dialog owned by the main application frame.
            Frame owner= (Frame)((ComponentWrapper)AppState.uiState.getMainView().getComponent()).getFrame();
            PrintCompareDialog.setDiagramMode(true);
            PrintCompareDialog.createCompareDialog(owner).setVisible(true);

        } else if ("CLOSE".equals(cmd)) {
            closeDialog();

        } else if ("previous".equals(cmd)) {
            showPrevious();

        } else if ("next".equals(cmd)) {
            showNext();

        } else if ("zoom".equals(cmd)) {
            setZoom(1);

        } else if ("zoom_in".equals(cmd)) {
            setZoom(zoomScale * ZOOM_STEP);

        } else if ("zoom_out".equals(cmd)) {
            setZoom(zoomScale / ZOOM_STEP);

        } else if ("fit_window".equals(cmd)) {
            // Fits using only the left pane and left view size; a pane of 804 by 404 and a view of
            // 1600 by 400 give min(0.5, 1.0) = 0.5.
            JScrollPane sp= (JScrollPane)viewPanel.getComponent(0);
            // The 4 pixels taken from each pane side match the margin computeViewSize adds.
            double ratio= Math.min((sp.getWidth() - 4) / viewSizes[0].getWidth(),
                    (sp.getHeight() - 4) / viewSizes[0].getHeight());
            setZoom(ratio);

        } else if ("ShowRed".equals(cmd)) {
            toggleVisibility(e.getSource(), deletedPresentations);

        } else if ("ShowYellow".equals(cmd)) {
            toggleVisibility(e.getSource(), modifiedPresentations);

        } else if ("ShowGreen".equals(cmd)) {
            toggleVisibility(e.getSource(), addedPresentations);
        }
    }

    /**
     * ダイアログを閉じる(押下キーがESCだったときも)
     */
    final void closeDialog() {
        for (int i= 0; i < diagramViews.length; i++) {
            if (diagramViews[i] != null) {
                diagramViews[i].remove();
            }
        }
        dispose();
    }

    /**
     * チェックボックスのon/offに基づき与えられたコレクションに含まれるPresentationsの表示を制御する
     * @param source
     * @param targets
     */
    private void toggleVisibility(Object source, Collection targets) {
        // The source is always one of the three overlay check boxes, so the cast holds.
        JCheckBox chkbox= (JCheckBox)source;
        if (chkbox.isSelected()) {
            visiblePresentations.addAll(targets);
        } else {
            visiblePresentations.removeAll(targets);
        }
        // Caches of the current panels are cleared before refreshViews replaces them with new
        // panels.
        for (int i= 0; i < viewPanel.getComponentCount(); i++) {
            JScrollPane sp= (JScrollPane)viewPanel.getComponent(i);
            JViewport vp= sp.getViewport();
            DiagramComparePanel panel= (DiagramComparePanel)vp.getComponent(0);
            panel.clearCache();
        }
        // Rebuilding the panels makes them pick up the changed visiblePresentations.
        refreshViews();
    }

    /**
     * 差分を表示した2つの図を画像としてエクスポートする
     */
    private void exportImage() {
        // The command gets both panels' contexts and the two header texts as its titles.
        ExportDifferentDiagramImageCommand cmd = new ExportDifferentDiagramImageCommand(this);
        DiagramComparePanel previousPanel= (DiagramComparePanel)leftScrollPane.getViewport().getView();
        DiagramComparePanel previousPanel2= (DiagramComparePanel)rightScrollPane.getViewport().getView();
        // Temporary presentations are added to both panels' contexts before the command starts.
        previousPanel.addTemporaryPresentations();
        previousPanel2.addTemporaryPresentations();
        cmd.setBaseContext(previousPanel.context);
        cmd.setReferenceContext(previousPanel2.context);
        cmd.setBaseTitle(baseInfoArea.getText());
        cmd.setReferenceTitle(refInfoArea.getText());
        cmd.start();
        // They are removed again once start returns, leaving the panels as they were.
        previousPanel.removeTemporaryPresentations();
        previousPanel2.removeTemporaryPresentations();
    }


    /**
     * 切り替えボタンのために、図を持つノードを集める
     * @param n
     */
    private List collectDiagramNodes(JomtTreeNode n) {
        // Preorder: a node comes before its children, so previous and next follow the tree's
        // top-to-bottom order.
        List results= new ArrayList();
        if (n != null) {
            // A node is listed when it has a diagram, whether or not its children do.
            if (hasDiagram(n)) {
                results.add(n);
            }
            // Recurses into every child, so the whole tree is walked once.
            for (int i= 0; i < n.getChildCount(); i++) {
                results.addAll(collectDiagramNodes((JomtTreeNode)n.getChildAt(i)));
            }
        }
        return results;
    }

    /**
     * Assumes every tree node's user object is a ModelElementUserObject.
     */
    private boolean hasDiagram(JomtTreeNode node) {
        ModelElementUserObject userObject= (ModelElementUserObject)node.getUserObject();
        // A node counts when its own element is a diagram, or when it holds a diff item with a
        // diagram on either side.
        if (isDiagram(userObject.getElement())) {
            return true;
        } else if (userObject.getObject() instanceof DiffItem) {
            DiffItem diffItem= (DiffItem)userObject.getObject();
            if (isDiagram(diffItem.getFirstObject()) ||
                    isDiagram(diffItem.getSecondObject())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matrix diagrams and model-element tables are UDiagram types, but they are not counted as
     * diagrams here.
     */
    private boolean isDiagram(Object object) {
        if (object instanceof UDiagram) {
            // Excluding these keeps them out of the previous/next list.
            if (!(object instanceof UMatrixDiagram) &&
                    !(object instanceof UModelElementTable) ) {
                return true;
            }
        }
        return false;
    }


    private void showPrevious() {
        // When the current node is not in the list, indexOf gives -1, so cur - 1 is -2 and the
        // first-diagram message appears.
        int cur= diagramNodes.indexOf(currentNode);
        // At index 0 there is no earlier node, so a message is shown and nothing changes.
        if (cur - 1 < 0) {
            MessageView.showErrorDialog("app", "tell_first_diagram.message");
            return;
        }
        showNode((JomtTreeNode)diagramNodes.get(cur - 1));
    }


    private void showNext() {
        // When the current node is not in the list, cur is -1 and next moves to index 0 if the
        // list has any nodes.
        int cur= diagramNodes.indexOf(currentNode);
        // At the last index a message is shown instead of moving.
        if (cur + 1 >= diagramNodes.size()) {
            MessageView.showErrorDialog("app", "tell_last_diagram.message");
            return;
        }
        showNode((JomtTreeNode)diagramNodes.get(cur + 1));
    }


    /**
     * currentNode is set first because updateNavButtons reads its position.
     */
    private void showNode(JomtTreeNode node) {
        currentNode= node;
        // The tree model supplies the base and compared diagrams for the node; either may be null.
        UDiagram[] pair= treeView.getDiagramPair(node);
        setDiagrams(pair);
        refreshViews();
        updateInfoLabels();
        updateNavButtons();
    }


    private void updateNavButtons() {
        // With an empty list and a node not found, indexOf gives -1, so previous stays enabled
        // while next is disabled, since size - 1 is also -1.
        previousButton.setEnabled(diagramNodes.indexOf(currentNode) != 0);
        nextButton.setEnabled(
                diagramNodes.indexOf(currentNode) != diagramNodes.size()-1);
    }

    private void setZoom(double scale) {
        // Scales outside 0.05 to 4 are ignored, so zooming in from 3.9 by 1.1 to 4.29 does
        // nothing.
        if (!(scale <= 4 && scale >= 0.05)) {
            return;
        }
        // Changes smaller than about 0.005 are ignored, so a fit or reset to nearly the current
        // scale does not rebuild the views.
        if (!(Math.abs(scale - zoomScale) >= 0.0050000000000000044)) {
            return;
        }

        // The field is set before the panels are rebuilt, so the new panels are created after the
        // scale changes.
        zoomScale= scale;
        // Caches of the current panels are cleared, and refreshViews then replaces them with new
        // panels.
        for (int i= 0; i < viewPanel.getComponentCount(); i++) {
            JScrollPane sp= (JScrollPane)viewPanel.getComponent(i);
            JViewport vp= sp.getViewport();
            DiagramComparePanel panel= (DiagramComparePanel)vp.getComponent(0);
            panel.clearCache();
        }
        refreshViews();
    }

    /**
     * 画面の文言を取得(リソースから)
     *
     * @param key
     *            key
     * @return String メッセージ（見つからなければkey）
     */
    protected String localize(String key) {
        // A missing resource gives the key itself, so the interface shows raw keys rather than
        // nulls.
        String result = MessageBundles.getProjectViewProps()
        .getJudePropClass(key);
        return (result == null ? key : result);
    }

    /**
     * キーイベント
     *
     * @param e
     *            キーイベント
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog the same way the close button does, removing both views first.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            closeDialog();
        }
        return;
    }


}
