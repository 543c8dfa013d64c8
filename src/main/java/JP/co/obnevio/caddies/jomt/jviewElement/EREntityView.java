/*
 * Builds and keeps up to date the figures that draw one ER entity on a diagram: an outer shape, a
 * name label, a separator line, one text view per visible attribute with four extra labels each, a
 * hyperlink icon and border for each row, and the buttons that appear on selection. refresh and
 * update drive the work: initialize creates the figures or reconciles them with the presentation's
 * visible attributes, layoutAll positions them from the presentation's location, width, height and
 * label height, layoutIcons places the entity's hyperlink icon, and showHandles adds or disposes
 * the buttons according to selection. The lists attributeViews, diagramIcons and diagramIconsAux
 * are read index for index, and labelGroups maps each row view to its four labels, so rows are
 * added and removed in all of them together. The relation button's icon is switched by position
 * between the four-entry arrays standardIcons and ieIcons to match the diagram's notation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityRowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.AliasResolver;
import unnamed.BaseFigure;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.DiagramElement;
import unnamed.FrameFigure;
import unnamed.IconData;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.BodyRect;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * Entity(ER)の情報表示クラス<BR>
 *
 * Entity情報のうち集約と画面出力を行う。<BR>
 */
public class EREntityView extends NodeFigure {

    /**
     * 表示属性のセルリスト<BR>
     */
    private List attributeViews;

    /**
     * 表示属性の付加ラベルグループ<BR>
     */
    private Map labelGroups;

    /**
     * セパレータ（名前と表示属性の区切り線）<BR>
     */
    private Polyline separatorLine;

    /**
     * Entity形状オブジェクト<BR>
     */
    private BaseFigure entityShape;

    /**
     * 属性表示行の変更有無<BR>
     */
    private boolean attributeCountChanged = false;

    /**
     * 属性が空<BR>
     */
    private boolean attributesEmpty = true;

    /**
     * 付加対象のアイコンリスト<BR>
     */
    private List diagramIcons;

    /**
     * 付加対象のアイコンの補助矩形リスト<BR>
     */
    private List diagramIconsAux;

    //    ※プライマリキーの追加ボタン
    private ButtonHandle createPkButton;

    //    ※非キー属性の追加ボタン
    private ButtonHandle createAttributeButton;

    /**
     * リレーション作成ボタン(コンボ)<BR>
     */
    private ComboToolButton createRelationButton;

    /**
     * ツールアイコン情報のキャッシュ。
     */
    private static Object[] iconCache;

    /**
     * 標準表記用のアイコン画像群。
     */
    private static final ImageIcon[] standardIcons = {
        (ImageIcon) IconFactory.getIdentifyingRelationIcon(), (ImageIcon) IconFactory.getNonIdentifyingRelationIcon(),
        (ImageIcon) IconFactory.getManyToManyRelationIcon(), (ImageIcon) IconFactory.getSubtypeRelationIcon()};

    /**
     * IE 表記用のアイコン画像群。standardIcons に対して同じ順番にする。
     */
    private static final ImageIcon[] ieIcons = {
        (ImageIcon) IconFactory.getIdentifyingRelationIconIE(), (ImageIcon) IconFactory.getNonIdentifyingRelationIconIE(),
        (ImageIcon) IconFactory.getManyToManyRelationIconIE(), (ImageIcon) IconFactory.getSubtypeRelationIconIE()};

    /**
     * コンストラクタ<BR>
     *
     * @param presentation 関連するプレゼンテーション
     */
    public EREntityView(IEREntityPresentation presentation) {
        // This constructor creates no child figures itself; the shape, labels, separator and rows
        // are built by initialize when refresh runs.
        super(presentation);
    }

    /**
     * 選択状態の更新<BR>
     *
     * @param selected 選択フラグ
     */
    @Override
    public void setSelected(boolean selected) {

        // bodyFigure and extraFigure come from the superclass and are null after any refresh,
        // because setCoordinatesAll(true) detaches and clears them; the null checks cover that
        // case.
        if(bodyFigure != null){
            bodyFigure.setSelected(selected);
        }
        if(extraFigure != null){
            extraFigure.setSelected(selected);
        }

        // Entity形状の選択状態を合わせる
        if(entityShape != null){
            entityShape.setSelected(selected);
        }
        // 再描画
        refresh();
    }

    /**
     * 画面表示の更新<BR>
     */
    @Override
    public void refresh() {

        // Order matters here: initialize must run first so that entityShape, nameElement and
        // separatorLine exist before layoutAll dereferences them, and layoutAll fixes the
        // separator points that computeAttributeButtonPos later reads when the buttons are
        // positioned.
        setDepth(presentation.getDepth());
        initialize();

        // The separator is switched on here, but later steps inside layoutAll can switch it off
        // again, so its final visibility for the current display level is decided there.
        setSeparatorVisible(true);
        layoutAll();
        layoutIcons();
        // The buttons were already created and positioned by setupHandles inside layoutAll; this
        // call only refreshes them for a selected view or disposes them for an unselected one.
        showHandles(isSelected());
    }

    /** The buttons show while the entity is selected. */
    @Override
    public void onSelectionChanged(SelectionEvent event) {
        // The superclass handling runs first, then the buttons follow event.isActive(), so
        // deactivating the entity removes them and activating it brings them back.
        super.onSelectionChanged(event);
        showHandles(event.isActive());
    }

    /**
     * Delegates to the inherited refreshHandles when shown is true and to disposeHandles
     * otherwise; refresh and onSelectionChanged both route through here.
     */
    private void showHandles(boolean shown) {
        if (shown) {
            refreshHandles();
        } else {
            disposeHandles();
        }
    }

    /**
     * セパレータ形状の表示・非表示設定<BR>
     * @param visible 表示有無
     */
    private void setSeparatorVisible(boolean visible) {
        // separatorLine stays null until initSeparator runs, so a call made before the first
        // initialize is ignored rather than failing.
        if (separatorLine != null) {
            separatorLine.setVisible(visible);
        }
    }

    /**
     * ビュー状態の更新<BR>
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for a presentation that reports itself invalid are dropped without
        // refreshing or touching any figure.
        if (!presentation.isValid()) {
            return;
        }

        // 再描画
        boolean highlighted = false;
        // The highlight state is sampled before refresh because refresh detaches bodyFigure and
        // may replace entityShape, losing the selection flag that updateIconState restores
        // afterwards.
        if(bodyFigure != null && bodyFigure.isSelected()){
            highlighted = true;
        } else if(bodyFigure == null && entityShape.isSelected()){
            highlighted = true;
        }
        refresh();

        if (highlighted) {
            updateIconState();
        }
    }

    /**
     * アイコンの状態(選択)をビューの状態(選択）と合わせる
     */
    private void updateIconState() {
        // 編集モードで選択されていない
        if (!nameElement.isSelected() && !hasSelectedAttribute()) {
            // After refresh bodyFigure is normally null, so this branch re-selects the entity
            // shape; the other branch moves the highlight from the shape to bodyFigure instead.
            if (bodyFigure == null) {
                if(entityShape != null){
                    entityShape.setSelected(true);
                }
            } else {
                bodyFigure.setSelected(true);
                if(entityShape != null){
                    entityShape.setSelected(false);
                }
            }
        }
    }

    /**
     * 属性欄に選択されている属性があるかどうかを判断する
     *
     * @return boolean 属性欄に選択されている属性があればtrue
     */
    private boolean hasSelectedAttribute() {
        // Linear scan over the row views; returns true as soon as any row is selected and false
        // for an empty list.
        for (int i = 0; i < attributeViews.size(); i++) {
            if (((AbstractLabelView) attributeViews.get(i)).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 自分の状態に合わせてフィギアを初期化する。<BR>
     */
    protected void initialize() {

        // The four collections are created once and reused on later refreshes, so existing row
        // views, icons, borders and label groups survive and are reconciled instead of rebuilt.
        if (attributeViews == null) {
            attributeViews = new ArrayList(0);
        }
        if (diagramIconsAux == null) {
            diagramIconsAux = new ArrayList();
        }
        if (diagramIcons == null) {
            diagramIcons = new ArrayList();
        }
        if (labelGroups == null) {
            labelGroups = new HashMap();
        }

        // Both flags are computed before updateAttributeViews changes the list:
        // attributeCountChanged compares the current row views with the visible attributes, and
        // attributesEmpty records whether there were no rows before this pass; syncAttributeViews
        // reads both.
        attributeCountChanged = isAttributeCountChanged();
        attributesEmpty = attributeViews.isEmpty();

        // 初期化
        initEntityShape();
        // The shape is initialised before the name label so that initNameLabel, when it first
        // creates the label, can register it as a selection listener on an existing shape.
        initNameLabel();
        initSeparator();

        // Rows are synced before styles, draw order and depths because those steps index
        // attributeViews, diagramIcons, diagramIconsAux and labelGroups by the same position.
        updateAttributeViews();

        updateObservableIcons();
        updateStyles();
        applyDrawOrder();
        // Depths derive from getZOrder and are assigned last, once every child figure for this
        // pass exists.
        updateDepths();
    }

    /**
     * 表示対象属性に合わせて属性ビューを同期し、内容を設定する。
     */
    private void updateAttributeViews() {
        // Sync first fixes the number and order of row views against the visible attributes, then
        // bind walks the views by index and attaches the attribute at the same index of
        // visibleItems to each one.
        List visibleItems = ((IEREntityPresentation) presentation).getVisibleERAttributes();
        syncAttributeViews(attributeViews, visibleItems, diagramIcons,
            diagramIconsAux);
        bindAttributeViews(
            attributeViews,
            visibleItems,
            diagramIcons,
            diagramIconsAux);
    }

    /**
     * ユーザデータのプレゼンテーションから表示対象属性を取得する。
     * @return 表示対象属性のリスト
     */
    private List getVisibleERAttributes() {
        // Reads the list through the user object's presentation rather than the presentation
        // field; isAttributeCountChanged uses it to compare against the current number of row
        // views.
        return ((IEREntityPresentation) ((ModelElementUserObject) getUserData())
            .getPresentation()).getVisibleERAttributes();
    }

    /**
     * Reconciles the row views with visibleItems: a selected view is moved to its attribute's
     * current position, then trailing rows are removed or new rows appended until the counts
     * match, with icons and iconBorders changed in step. Example: with 3 views and 5 visible
     * attributes, two new text views, icons and borders are created for the attributes at indices
     * 3 and 4.
     */
    private void syncAttributeViews(List views, List visibleItems, List icons, List iconBorders) {
        int aviewsize = visibleItems.size();
        int viewsize = views.size();

        // 選択中のビューを元のモデル順の位置へ移す
        int selected = findSelectedIndex(views);
        // Only the first selected view is considered; -1 means no row is selected and nothing is
        // moved.
        if (selected > -1) {
            AbstractLabelView aview = (AbstractLabelView) views.get(selected);
            int newselect =
                visibleItems.indexOf(
                    ((ModelElementUserObject) aview.getUserData()).getElement());
            // Nothing moves when the view is already in place or its attribute is no longer
            // visible (indexOf gives -1). When the target lies past the shortened list, the view
            // is appended; example: size 3, selected 0, newselect 3 leaves size 2 after removal,
            // so the view goes to index 2.
            if (selected != newselect && newselect > -1) {
                views.remove(selected);
                if (views.size() < newselect) {
                    views.add(aview);
                } else {
                    views.add(newselect, aview);
                }
            }
        }

        // Rows are removed from the end: with 5 views and 3 visible attributes, index 4 and then
        // index 3 are dropped, and for each the four extra labels, the view, its icon and its icon
        // border are detached before leaving their lists.
        if (aviewsize < viewsize) {
            // 表示する属性が少なくなった
            for (int i = 0; i < viewsize - aviewsize; i++) {
                DiagramElement v = (DiagramElement) views.get(viewsize - 1 - i);
                hideGroupLabels(v);
                detachChild(v);
                views.remove(viewsize - 1 - i);
                detachChild((DiagramElement) icons.get(viewsize - 1 - i));
                icons.remove(viewsize - 1 - i);
                detachChild(
                    (DiagramElement) iconBorders.get(viewsize - 1 - i));
                iconBorders.remove(viewsize - 1 - i);
            }
        } else if (aviewsize > viewsize) {
            // This is the same group mask bit that createLabelView and initNameLabel set on their
            // labels, applied to every new row view.
            int iconMask = 0;
            iconMask |= 0x40;

            for (int i = 0; i < aviewsize - viewsize; i++) {

                // Each new row gets a text view, a hyperlink icon figure and an icon border; the
                // icon and border become children at once, and bindAttributeViews decides later
                // whether they are shown.
                AbstractLabelView view =
                    AppState.widgetFactory
                        .createTextFigure();
                IconHolder icon =
                    new IconHolder(
                        (ImageIcon) IconFactory.getHyperlinkIcon());
                IconFigure iconF = new IconFigure(icon);
                addChildPending(iconF);

                BodyRect iconBody = new BodyRect();
                addChildPending(iconBody);

                // The attribute taken is the one just past the old row count, and findInsertIndex
                // decides where its new view goes among the existing ones.
                ERAttribute atr = (ERAttribute) visibleItems.get(viewsize + i);
                int idx = findInsertIndex(atr, views, visibleItems);
                // A negative index means every visible attribute already has a view; the new view
                // is then still added as a child but kept out of the lists, so no label group is
                // registered for it.
                if (idx >= 0) {
                    views.add(idx, view);
                    icons.add(iconF);
                    iconBorders.add(iconBody);
                    registerLabelGroup(view);
                }
                addChildPending(view);

                view.setLineWidth(0.0f);
                view.setZOrder(1);
                view.setLayer(2);
                view.setShadow(2);
                view.setGroupMask(iconMask);

                // When a row was selected before this pass, its selection is cleared and so is the
                // next view's; with selected 1, indices 1 and 2 are cleared, and index 3 only when
                // the list holds at least four views.
                if (selected >= 0) {
                    ((DiagramElement) views.get(selected)).setSelected(false);
                    ((DiagramElement) views.get(selected + 1)).setSelected(
                        false);
                    if (views.size() - selected >= 3) {
                        ((DiagramElement) views.get(selected + 2)).setSelected(
                            false);
                    }
                }

                // A new view starts unselected when the entity is not editable, or when nothing in
                // the entity (shape, name or a row) is selected and either there were no rows
                // before this pass or the attribute is a foreign key.
                if (isEditable() == false
                    || (entityShape.isSelected() == false
                        && nameElement.isSelected() == false
                        && selected < 0
                        && (attributesEmpty || atr.isForeignKey()))) {
                    view.setSelected(false);
                    view.setFlag(false);
                }
                // Checked after the rule above, so this one wins when both hold: in an editable
                // entity with any selected node or a previously selected row, the new view starts
                // selected and flagged.
                if (isEditable() == true
                    && (getSelectedNodes().size() > 0 || selected > -1)) {
                    view.setSelected(true);
                    view.setFlag(true);
                }
            }
        } else {
            // In the equal-count case a selected row is deselected only when
            // attributeCountChanged, computed in initialize from getVisibleERAttributes, reported
            // a difference.
            if (selected >= 0 && attributeCountChanged) {
                ((DiagramElement) views.get(selected)).setSelected(false);
            }
        }
    }

    /**
     * Compares row views with the user object's presentation list; initialize stores the result
     * before the rows are synced, so it describes the state at the start of the pass.
     */
    private boolean isAttributeCountChanged() {
        return (attributeViews.size() != getVisibleERAttributes().size());
    }

    /**
     * Returns the attribute's own index when no existing view holds it, otherwise the index of the
     * first attribute that has no view yet, or -1 when all have one. Example: attributes [a, b,
     * c], views bound to a and c, atr c: c already has a view, so the first unbound attribute b
     * gives 1.
     */
    private int findInsertIndex(ERAttribute atr, List views, List attributes) {
        // 既存ビューに割り当て済みの属性を集める
        List existingElements = new ArrayList(0);
        for (Iterator it = views.iterator(); it.hasNext();) {
            DiagramElement element = (DiagramElement) it.next();
            ModelElementUserObject uo =
                (ModelElementUserObject) element.getUserData();
            // Views without user data, such as ones created earlier in this pass and not yet
            // bound, are skipped, and attributes that are no longer visible are not collected.
            if (uo == null)
                continue;
            UElement elem = uo.getElement();
            if (attributes.contains(elem))
                existingElements.add(elem);
        }
        if (existingElements.contains(atr) == false) {
            return attributes.indexOf(atr);
        }
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            UFeature a = (UFeature) it.next();
            if (existingElements.contains(a)) {
                continue;
            }
            return attributes.indexOf(a);
        }
        return -1;
    }

    /**
     * Returns the index of the first selected view, or -1 when none is selected or the list is
     * empty.
     */
    private int findSelectedIndex(List views) {
        for (int i = 0; i < views.size(); i++) {
            if (((DiagramElement) views.get(i)).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds each row's user object on every pass, tagging it "PK" or "NON-PK" from
     * isPrimaryKey; layoutAttributeRows reads this tag through getObject to decide which rows to
     * hide. The view and its four labels share that object, while the icon and border each get
     * their own one without a presentation.
     */
    private void bindAttributeViews(List views, List visibleItems, List icons, List iconBorders) {

        // The hyperlink icon setting is read once per pass and applies to every row.
        boolean showIcon =
            AppState.settings.getBooleanOrDefault(
                "hyperlink.diagram_icon_visibility");
        for (int i = 0; i < views.size(); i++) {
            AbstractLabelView aview = (AbstractLabelView) views.get(i);
            UModelElement atrModel = (UModelElement) visibleItems.get(i);
            ModelElementUserObject od =
                new ModelElementUserObject(
                    atrModel,
                    presentation,
                    (((ERAttribute) atrModel).isPrimaryKey() ? "PK" : "NON-PK"));
            aview.setUserData(od);

            // Every view in the list needs a four-label list here; registerLabelGroup creates it
            // at the moment the view is inserted into the list.
            List lbls = (List) labelGroups.get(aview);

            // 属性ビューのラベルビューにuserdataをセットする
            ((AbstractLabelView) lbls.get(0)).setUserData(od);
            ((AbstractLabelView) lbls.get(1)).setUserData(od);
            ((AbstractLabelView) lbls.get(2)).setUserData(od);
            ((AbstractLabelView) lbls.get(3)).setUserData(od);

            List hyperlinks = HyperlinkHelper.collectHyperlinks(atrModel);
            IconFigure hlgIcon = (IconFigure) icons.get(i);
            hlgIcon.setUserData(new ModelElementUserObject(atrModel, null));
            BodyRect hlgIconBorder = (BodyRect) iconBorders.get(i);
            hlgIconBorder.setUserData(
                new ModelElementUserObject(atrModel, null));
            // A row's icon and border are shown only when its attribute has at least one hyperlink
            // and the setting is on; layoutAttributeRows checks the same condition before
            // positioning them.
            if (hyperlinks.size() > 0 && showIcon == true) {
                hlgIcon.setVisible(true);
                hlgIconBorder.setVisible(true);
            } else {
                hlgIcon.setVisible(false);
                hlgIconBorder.setVisible(false);
            }
        }
    }

    /**
     * セパレータ形状の初期化<BR>
     */
    private void initSeparator() {
        // Created once with two placeholder points; layoutSeparators moves those points on every
        // pass through getPoints and setPoints.
        if (separatorLine == null) {
            separatorLine = new Polyline();
            Pnt2d[] separatorPoints =
                new Pnt2d[] { new Pnt2d(), new Pnt2d()};
            separatorLine.setPoints(separatorPoints);
            addChildPending(separatorLine);
        }
    }

    /**
     * Entity名表示用ビューの初期化<BR>
     */
    private void initNameLabel() {
        // Created only once; the label shares the view's user data and is drawn with render mode 1
        // and no border line.
        if (nameElement == null) {
            nameElement =
                AppState.widgetFactory
                    .createTextFigure();
            nameElement.setRenderMode(1);
            nameElement.setUserData(getUserData());
            nameElement.setLineWidth(0.0f);

            // The name label carries the row labels' bit plus one more, giving a combined mask of
            // 0xC0.
            int mask = 0;
            mask |= 0x40;
            mask |= 0x80;

            nameElement.setGroupMask(mask);
            // Registration happens only here, so a shape created later by initEntityShape gets the
            // view and itself as listeners but not the name label.
            if (entityShape != null) {
                entityShape.addSelectionListener(
                    (SelectionListener) nameElement);
            }
            addChildPending(nameElement);
        }
    }

    /**
     * Entity形状の初期化<BR>
     * Dependency・サブタイプの場合は角丸の形状とする。<BR>
     */
    private void initEntityShape() {
        ModelElementUserObject userObject =
            (ModelElementUserObject) getUserData();

        // The shape is rebuilt only when its kind no longer matches the entity. A dependent or
        // subtype entity needs a FrameFigure and any other entity needs a BodyRect; an
        // unchanged shape is kept as it is.
        boolean isRepl = needsShapeReplacement();
        if (!isRepl) {
            return;
        }
        // The old shape is deselected and detached before the new one is built, and kept in old so
        // transferState can copy its selection when both have the same class.
        BaseFigure old = entityShape;
        if (entityShape != null) {
            entityShape.setSelected(false);
            detachChild(entityShape);
        }

        // The shape's group mask combines two bits into the value 0x5.
        int mask = 0;
        mask |= 0x4;
        mask |= 0x1;

        if (((IEREntityPresentation) presentation).isDependency()
            || isSubtypeEntity(
                (IEREntityPresentation) presentation)) {
            entityShape = new FrameFigure();
        } else {
            entityShape = new BodyRect();
        }
        transferState(old, entityShape);

        entityShape.setGroupMask(mask);
        entityShape.setFilled(true);

        entityShape.setUserData(userObject);
        entityShape.setLineStyle(2);

        // このViewが選択されたら、選択状態をEntityの名前ビュー、属性ビューに伝播させる。
        entityShape.addSelectionListener((SelectionListener) entityShape);
        // The view registers itself as well, which is how its onSelectionChanged receives the
        // shape's selection events and shows or hides the buttons.
        entityShape.addSelectionListener((SelectionListener) this);

        addChildPending(entityShape);
    }

    /**
     * Copies the selection flag only when both shapes exist and have exactly the same class; any
     * other swap leaves the new shape in its initial state, since the old one was deselected just
     * before.
     */
    private void transferState(BaseFigure old, BaseFigure now) {
        if (old != null
            && now != null
            && old.getClass().equals(now.getClass())) {
            now.setSelected(old.isSelected());
        }
    }

    /**
     * 描画形状を入れ替える必要があるかを判定します。
     * entity シェイプが無ければ置き換え。<br>
     * 描画形状と違ったら置き換え。<br>
     *
     * @return true entity シェイプが無い／表示すべきのシェイプと違う場合
     */
    private boolean needsShapeReplacement() {
        // Returns true when there is no shape yet, or when a plain BodyRect (not its subclass
        // FrameFigure) is shown for a dependent or subtype entity, or a FrameFigure for an entity
        // that is neither.
        if (entityShape == null) {
            return true;
        }
        // isDependency is asked first; isSubtypeEntity walks all generalizations of the entity and
        // only runs when that answer is false.
        IEREntityPresentation entity = (IEREntityPresentation) presentation;
        if (!(entityShape instanceof FrameFigure)) {
            if (entity.isDependency()) {
                return true;
            } else if (isSubtypeEntity(entity)) {
                return true;
            }
        } else if (entityShape instanceof FrameFigure) {
            if ((entity.isDependency() == false
                && isSubtypeEntity(entity) == false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * スタイルの更新<BR>
     */
    @Override
    public void updateStyles() {
        // Requires initialize to have run: entityShape, nameElement, separatorLine and a
        // four-label group for each row view must exist. The rounding value comes from the
        // presentation's style map.
        entityShape.setLayer(2);
        ((BodyRect) entityShape).setRounded(
            PresentationShapeChecks.getRoundingValue(
                (StyleMapHolder) presentation));
        entityShape.setShadow(2);
        entityShape.setDrawStyle(7);
        nameElement.setLayer(2);

        // A null colour leaves the current colour as it is; the same rule applies to each row and
        // its labels below.
        IColorValue nameColor =
            PresentationShapeChecks.getFontColorWithAuto(
                presentation);
        if (nameColor != null) {
            nameElement.setNameColor(nameColor);
        }
        nameElement.setShadow(2);

        for (int i = 0; i < attributeViews.size(); i++) {
            AbstractLabelView v = (AbstractLabelView) attributeViews.get(i);
            v.setLayer(2);

            ModelElementUserObject od =
                (ModelElementUserObject) v.getUserData();
            UElement elem = od.getElement();
            // The colour is looked up per attribute element, so rows can differ, and the four
            // labels of a row take that row's colour.
            IColorValue color =
                PresentationShapeChecks.getSubItemFontColor(presentation, elem);
            if (color != null) {
                v.setNameColor(color);
            }

            v.setShadow(2);

            List lbls = (List) labelGroups.get(v);
            if (color != null) {
                ((AbstractLabelView) lbls.get(0)).setNameColor(color);
                ((AbstractLabelView) lbls.get(1)).setNameColor(color);
                ((AbstractLabelView) lbls.get(2)).setNameColor(color);
                ((AbstractLabelView) lbls.get(3)).setNameColor(color);
            }
            ((AbstractLabelView) lbls.get(0)).setDrawStyle(7);
            ((AbstractLabelView) lbls.get(1)).setDrawStyle(7);
            ((AbstractLabelView) lbls.get(2)).setDrawStyle(7);
            ((AbstractLabelView) lbls.get(3)).setDrawStyle(7);

        }
        // The separator is put on the same layer as the shape, the name and the rows.
        separatorLine.setLayer(2);

        // ★★スタイルプロパティが追加されたときはここへ
    }

    /**
     * 描画順の更新<BR>
     */
    public void applyDrawOrder() {

        // Z orders: the outer shape gets 3, the name label and the rows 1, and bodyFigure and
        // extraFigure 1 when they still exist.
        if (bodyFigure != null) {
            bodyFigure.setZOrder(1);
        }
        if (extraFigure != null) {
            extraFigure.setZOrder(1);
        }

        entityShape.setZOrder(3);
        // highlighted and with knobs when selected
        entityShape.setStyleFlags(3);

        nameElement.setZOrder(1);
        for (int i = 0; i < attributeViews.size(); i++) {
            ((AbstractLabelView) attributeViews.get(i)).setZOrder(1);
        }
    }

    /**
     * インスタンスの深さを設定。<br>
     * 基準の深さから、各ビューの深さを決める。<br>
     */
    public void updateDepths() {
        // Depths count down from the view's z order: with getZOrder 10 the shape gets 9 and the
        // name label, separator, rows, their icons, borders and labels all get 8, while
        // setIconLayer and setMiniIconLayer receive 10.
        int depth = getZOrder();
        entityShape.setDepth(depth - 1);
        nameElement.setDepth(depth - 2);
        updateSeparatorDepth(depth - 2);
        updateAttributeDepths(depth - 2);
        setIconLayer(depth);
        setMiniIconLayer(depth);
    }

    /**
     * 表示用フィギアの深さの設定<BR>
     */
    private void updateAttributeDepths(int depth) {
        // Reads diagramIcons, diagramIconsAux and labelGroups at the same index as each row view,
        // so those lists must hold an entry for every row.
        for (int i = 0; i < attributeViews.size(); i++) {
            AbstractLabelView v = (AbstractLabelView) attributeViews.get(i);
            v.setDepth(depth);
            ((IconFigure) diagramIcons.get(i)).setDepth(depth);
            ((BodyRect) diagramIconsAux.get(i)).setDepth(depth);

            List lbls = (List) labelGroups.get(v);
            ((AbstractLabelView) lbls.get(0)).setDepth(depth);
            ((AbstractLabelView) lbls.get(1)).setDepth(depth);
            ((AbstractLabelView) lbls.get(2)).setDepth(depth);
            ((AbstractLabelView) lbls.get(3)).setDepth(depth);
        }
    }

    private void updateSeparatorDepth(int depth) {
        separatorLine.setDepth(depth);
    }

    /**
     * 画面表示のレイアウト。<br>
     * 各フィギアの座標位置を合わせる。非モデル変更。<br>
     * */
    private void layoutAll() {
        // setCoordinatesAll(true) first makes the shape, separator and rows visible, selectable
        // and editable and drops bodyFigure and extraFigure; the later steps then hide what the
        // current display level does not need.
        setCoordinatesAll(true);
        layoutShape();
        layoutNameLabel();
        // The separator is placed before setupHandles because computeAttributeButtonPos reads the
        // separator's first point.
        layoutSeparators();
        setupHandles();
    }

    private void layoutShape() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        IEREntityPresentation entity =
            (IEREntityPresentation) presentation;

        // Below entity level the shape starts under the name label: it moves down and shrinks by
        // getLabelOffset. Example: location y 100, height 80 and label height 12 give y 116 and
        // height 64.
        double yPos = location.y;
        double theHeight = height;
        if (entity.isEntityLevel() == false) {
            yPos += getLabelOffset();
            theHeight -= getLabelOffset();
        }

        // A FrameFigure is given two further values of 16 for its rounded corners; any other shape
        // gets plain rectangular bounds.
        if (entityShape instanceof FrameFigure) {
            ((FrameFigure) entityShape).setRoundedBounds(
                location.x,
                yPos,
                width,
                theHeight,
                16.0d,
                16.0d);
        } else {
            ((BodyRect) entityShape).setBounds(
                location.x,
                yPos,
                width,
                theHeight);
        }
    }

    /**
     * Lays out the primary-key rows, then the separator under them, then the non-key rows, each
     * step continuing from the y the previous one returned.
     */
    private void layoutSeparators() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();

        // 属性名とEntity名の区切り線
        double sepLineY =
            presentation.getLocation().y + 4.0d + 4.0d + getLabelOffset();
        // The first placement lies 8 below the label offset: location y 100 and label height 12
        // give 100 + 4 + 4 + 16 = 124; the primary-key branch below may move it.
        Pnt2d[] separatorPoints = separatorLine.getPoints();
        separatorPoints[0].set(location.x, sepLineY);
        separatorPoints[1].set(location.x + width, sepLineY);
        separatorLine.setPoints(separatorPoints);
        separatorLine.setVisible(true);

        // Key rows start 4 below the label offset, 100 + 4 + 16 = 120 in the same example, and the
        // first row's name label is placed at exactly this y.
        double adjustLocalCoords =
            presentation.getLocation().y + 4.0d + getLabelOffset();

        // This local shadows the field with the ER-specific type for the rest of the method.
        IEREntityPresentation presentation =
            (IEREntityPresentation) this.presentation;
        boolean forAttr = !presentation.isEntityLevel();
        double y =
            layoutAttributeRows(forAttr, true, adjustLocalCoords);
        // With primary keys present and rows shown, the separator moves 4 below the last key row
        // but never above location y plus 19. Example: key rows ending at 150 with location y 100
        // give max(154, 119) = 154, and the non-key rows then start at 158.
        if (!((EREntity) presentation.getModel()).getPrimaryKeys()
            .isEmpty()
            && !presentation.isEntityLevel()) {
            // PKが存在する場合は主キー属性の下に区切りを表示
            double org = y;
            y =
                Math.max(
                    org + 4.0d,
                    presentation.getLocation().y + 4.0d + 15.0d);

            separatorPoints = separatorLine.getPoints();
            separatorPoints[0].set(location.x, y);
            separatorPoints[1].set(location.x + width, y);
            separatorLine.setPoints(separatorPoints);
            separatorLine.setVisible(true);
            y += 4.0d;
        }
        if (((EREntity) presentation.getModel())
            .getPrimaryKeys()
            .isEmpty()
            && presentation.isAttributeLevel()) {
            // PKが無いときは属性表示の先頭あけ量を大きめに
            y += 8.0d;
        }
        // Non-key rows are laid out only at attribute level; at other levels this call takes the
        // hidden branch, which hides the non-key rows and the separator.
        layoutAttributeRows(presentation.isAttributeLevel(), false, y);

        // At entity level the separator ends hidden even though earlier steps positioned it.
        if (presentation.isEntityLevel()) {
            separatorLine.setVisible(false);
        }

    }

    /**
     * Each row owns four of these labels; they are added as children immediately and then
     * positioned or hidden by layoutAttributeRows.
     */
    private AbstractLabelView createLabelView() {
        AbstractLabelView af =
            AppState.widgetFactory.createTextFigure();
        af.setRenderMode(0);
        af.setLineWidth(0.0f);

        int mask = 0;
        mask |= 0x40;
        af.setGroupMask(mask);

        addChildPending(af);
        return af;
    }

    /**
     * Stores four new labels under the row view as key, in fixed positions filled by
     * layoutAttributeRows: 0 type and length, 1 null option, 2 foreign key, 3 alternate key or
     * inversion entry.
     */
    private void registerLabelGroup(AbstractLabelView views) {
        List lbls = new ArrayList();
        lbls.add(createLabelView());
        lbls.add(createLabelView());
        lbls.add(createLabelView());
        lbls.add(createLabelView());
        labelGroups.put(views, lbls);
    }

    /**
     * 属性行（名前、型・長さ、NULLオプション、外部キー、代替キー等）のレイアウトを行う。<BR>
     *
     * @param visible 属性を表示するかどうか<BR>
     * @param primary 主キー属性の行を扱うかどうか<BR>
     * @param y 先頭行の位置<BR>
     * @return double 最後の行の下端位置<BR>
     */
    private double layoutAttributeRows(boolean visible, boolean primary, double y) {
        EREntityPresentation presentation =
            (EREntityPresentation) this.presentation;
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth(); // 属性の位置，幅の基準
        double labelHeight = presentation.getLabelHeight();

        if (visible) {
            UERDiagram diagram =
                (UERDiagram) presentation.getDiagram();

            // Rows are indented 10 from the shape's left edge.
            double x = location.x;
            x = x + 10;

            // At attribute level the name column is as wide as the wider of the key and non-key
            // groups, so both groups share one column edge.
            double nameLabelW = EREntityRowUtil.getNameWidth(presentation, primary);
            if (presentation.isAttributeLevel()) {
                nameLabelW = Math.max(nameLabelW,
                        EREntityRowUtil.getNameWidth(presentation, !primary));
            }

            // These column widths stay 0 unless the diagram aligns start positions; then each is
            // the widest value in the group, or in both groups at attribute level, and a
            // switched-off column keeps 0 so the later columns move left.
            double logicalW = 0;
            double physicalT = 0;
            double physicalN = 0;
            if (diagram.isAlignStartPos() == true) {
                logicalW = EREntityRowUtil.getNameWidth(presentation, primary);
                if (presentation.isAttributeLevel()) {
                    logicalW = Math.max(
                        logicalW,
                        EREntityRowUtil.getNameWidth(presentation, !primary));
                }
                if (presentation.getTypeAndLengthVisibility() == true) {
                    physicalT = EREntityRowUtil.getTypeWidth(presentation, primary);
                    if (presentation.isAttributeLevel()) {
                        physicalT = Math.max(physicalT, EREntityRowUtil.getTypeWidth(presentation, !primary));
                    }
                }
                if (presentation.getNullOptionVisibility()) {
                    physicalN = EREntityRowUtil.getNullOptionWidth(presentation, primary);
                    if (presentation.isAttributeLevel()) {
                        physicalN = Math.max(physicalN, EREntityRowUtil.getNullOptionWidth(presentation, !primary));
                    }
                }
            }
            // This list holds attribute models, not figures; it is used only to tell whether a
            // row's attribute is still visible.
            List views = presentation.getVisibleERAttributes();
            // aligned columns read the entity's rows (0 name, 2 type, 3 length, 5 NOT NULL, 6 FK...)
            List indBef = diagram.isAlignStartPos() ? EREntityRowUtil.getVisibleRows(presentation)
                : presentation.getAttributeInfos();

            // Rows are matched to attributeViews by index, so the info list must not be longer
            // than the list of row views.
            for (int i = 0; i < indBef.size(); i++) {
                String[] ind = (String[]) indBef.get(i);
                AbstractLabelView av = (AbstractLabelView) attributeViews.get(i);
                ModelElementUserObject am =
                    (ModelElementUserObject) av.getUserData();
                ERAttribute atr = (ERAttribute) am.getElement();
                // isAttributeShown is true for the other group, so the body runs only for rows in
                // the requested group: key rows when primary is true, non-key rows when it is
                // false.
                if (!isAttributeShown(atr, primary)) {
                    String label;
                    // With aligned columns the name label holds only entry 0 plus a trailing
                    // space; otherwise getDummyDrawingAttrStr supplies the text from the whole
                    // entry.
                    if (diagram.isAlignStartPos() == true) {
                        StringBuilder sb =
                            new StringBuilder();
                        appendPart(sb, ind, 0);
                        label = sb.toString();
                    } else {
                        label =
                            presentation.getDummyDrawingAttrStr(
                                ind);
                    }
                    av.setText(label);
                    av.setName(getAttributeText(atr));
                    av.setFont(this.presentation.getFont());
                    av.setVisible(true);
                    av.setSelectable(true);
                    av.setEditable(true);
                    // Each row takes exactly one label height; afterwards y is the bottom of this
                    // row, which is why the icon and the extra labels below subtract 15 or
                    // labelHeight from it.
                    av.setBounds(x, y, nameLabelW, labelHeight);
                    y += labelHeight;

                    // Rows whose attribute is no longer in the visible list stay drawn but cannot
                    // be edited and lose their selection.
                    if (views.contains(atr) == false) {
                        av.setEditable(false);
                        av.setSelected(false);
                    }

                    // ハイパーリンクアイコンを表示するかどうか
                    boolean showIcon =
                        AppState.settings.getBooleanOrDefault(
                            "hyperlink.diagram_icon_visibility");
                    // The icon sits inside the right edge: x is location x plus width minus 19 and
                    // its top is 15 above the row bottom. Example: x 100, width 200 and row bottom
                    // 140 give origin (281, 125); the border uses the same box.
                    if (HyperlinkHelper.collectHyperlinks(
                        ((ModelElementUserObject) av.getUserData()).getElement()).size() > 0
                        && showIcon == true) {
                        IconFigure hlIcon =
                            (IconFigure) diagramIcons.get(i);
                        hlIcon.setOrigin(
                            location.x
                                + width
                                - 15.0
                                - 4.0,
                            y - 15.0);
                        hlIcon.setWidth(15.0);
                        hlIcon.setHeight(15.0);
                        hlIcon.setGroupMask(512);

                        BodyRect iconBorder =
                            (BodyRect) diagramIconsAux.get(i);
                        iconBorder.setPosition(
                            location.x
                                + width
                                - 15.0
                                - 4.0,
                            y - 15.0);
                        iconBorder.setWidth(15.0);
                        iconBorder.setHeight(15.0);
                        iconBorder.setLineWidth(0.0f);
                        iconBorder.setGroupMask(512);
                        iconBorder.setSelectable(true);
                        iconBorder.setEditable(true);
                    }

                    // labels
                    List lbls;
                    lbls = (List) labelGroups.get(av);

                    // The extra labels follow the name column from left to right: type and length
                    // at x + logicalW, then null option after physicalT, foreign key after
                    // physicalN and alternate key after physicalF. Example: x 110, logicalW 60,
                    // physicalT 40, physicalN 30 put the null option at 210 and the foreign key at
                    // 240.
                    if (diagram.isAlignStartPos() == true) {
                        // 型・長さ
                        if (presentation.getTypeAndLengthVisibility() == true) {
                            StringBuilder sb =
                                new StringBuilder();
                            appendPart(sb, ind, 2); //  型
                            appendPart(sb, ind, 3); //  長さ

                            // An empty build hides the label, so a row without type or length
                            // shows nothing there while the column width still reserves the space.
                            if (sb.length() > 0) {
                                AbstractLabelView af1 = (AbstractLabelView) lbls.get(0);
                                af1.setText(sb.toString());
                                styleVisibleLabel(af1);

                                af1.setBounds(
                                    x + logicalW,
                                    y - labelHeight,
                                    physicalT,
                                    labelHeight);
                            } else {
                                hideLabel((AbstractLabelView) lbls.get(0));
                            }
                        } else {
                            hideLabel((AbstractLabelView) lbls.get(0));
                        }

                        // NULLオプション
                        if (presentation.getNullOptionVisibility() == true) {
                            StringBuilder sb =
                                new StringBuilder();
                            appendPart(sb, ind, 5);

                            if (sb.length() > 0) {
                                AbstractLabelView af1 = (AbstractLabelView) lbls.get(1);
                                af1.setText(sb.toString());
                                styleVisibleLabel(af1);

                                af1.setBounds(
                                    x + logicalW + physicalT,
                                    y - labelHeight,
                                    physicalN,
                                    labelHeight);
                            } else {
                                hideLabel((AbstractLabelView) lbls.get(1));
                            }
                        } else {
                            hideLabel((AbstractLabelView) lbls.get(1));
                        }

                        // 外部キー
                        double physicalF = 0;
                        // Unlike the type and null columns, the foreign key width is computed here
                        // for each row, and the label itself is sized to its measured text rather
                        // than to the column.
                        if (presentation.getForeignKeySignVisibility() == true) {
                            physicalF = EREntityRowUtil.getForeignKeyWidth(presentation, primary);
                            if (presentation.isAttributeLevel()) {
                                physicalF = Math.max(physicalF,
                                    EREntityRowUtil.getForeignKeyWidth(presentation, !primary));
                            }
                            StringBuilder sb =
                                new StringBuilder();

                            appendPart(sb, ind, 6);

                            if (sb.length() > 0) {
                                AbstractLabelView af1 = (AbstractLabelView) lbls.get(2);
                                double wdt =
                                    TextMetrics.getStringWidth(
                                        presentation.getFont(),
                                        sb.toString());
                                af1.setText(sb.toString());
                                styleVisibleLabel(af1);

                                af1.setBounds(
                                    x + logicalW + physicalT + physicalN,
                                    y - labelHeight,
                                    wdt,
                                    labelHeight);
                            } else {
                                hideLabel((AbstractLabelView) lbls.get(2));
                            }
                        } else {
                            hideLabel((AbstractLabelView) lbls.get(2));
                        }

                        // 代替キー・インバージョンエントリ
                        if (presentation.getAlternateKeyVisibility() == true
                            || presentation.getInversionEntryVisibility() == true) {
                            StringBuilder sb =
                                new StringBuilder();
                            // Entry 7 is used when both signs are switched on, entry 11 for
                            // alternate key only and entry 12 for inversion entry only.
                            if (presentation.getAlternateKeyVisibility() == true && presentation.getInversionEntryVisibility() == true) {
                                appendPart(sb, ind, 7);
                            } else if (
                                presentation
                                    .getAlternateKeyVisibility()
                                    == true) {
                                appendPart(sb, ind, 11);
                            } else if (
                                presentation
                                    .getInversionEntryVisibility()
                                    == true) {
                                appendPart(sb, ind, 12);
                            }

                            if (sb.length() > 0) {
                                AbstractLabelView af1 = (AbstractLabelView) lbls.get(3);
                                double wdt =
                                    TextMetrics.getStringWidth(
                                        presentation.getFont(),
                                        sb.toString());
                                af1.setText(sb.toString());
                                styleVisibleLabel(af1);

                                af1.setBounds(
                                    x + logicalW + physicalT + physicalN + physicalF,
                                    y - labelHeight,
                                    wdt,
                                    labelHeight);
                            } else {
                                hideLabel((AbstractLabelView) lbls.get(3));
                            }
                        } else {
                            hideLabel(
                                (AbstractLabelView) lbls.get(3));
                        }
                    } else {
                        // Without aligned columns all four extra labels of the row are hidden and
                        // the name label carries the text.
                        hideLabel((AbstractLabelView) lbls.get(0));
                        hideLabel((AbstractLabelView) lbls.get(1));
                        hideLabel((AbstractLabelView) lbls.get(2));
                        hideLabel((AbstractLabelView) lbls.get(3));
                    }
                }
            }
        } else {
            // 見えなくするもの
            separatorLine.setVisible(false);
            // With primary false only rows not tagged "PK" are hidden, so key rows laid out
            // earlier stay visible; with primary true every row is hidden along with its icon,
            // border and labels.
            for (int i = 0; i < attributeViews.size(); i++) {
                DiagramElement av =
                    (DiagramElement) attributeViews.get(
                        i);
                ModelElementUserObject am =
                    (
                        ModelElementUserObject) ((AbstractLabelView) av).getUserData();
                String keyCategory = (String) am.getObject();
                if (primary || !"PK".equals(keyCategory)) {
                    av.setVisible(false);
                    av.setSelectable(false);
                    av.setEditable(false);
                    av.setSelected(false);

                    DiagramElement bg =
                        (DiagramElement) diagramIconsAux.get(i);
                    bg.setVisible(false);
                    bg.setSelectable(false);
                    bg.setEditable(false);
                    bg.setSelected(false);

                    DiagramElement icon = (DiagramElement) diagramIcons.get(i);
                    icon.setVisible(false);
                    icon.setSelectable(false);
                    icon.setEditable(false);
                    icon.setSelected(false);

                    List lbls = (List) labelGroups.get(av);
                    hideLabel((AbstractLabelView) lbls.get(0));
                    hideLabel((AbstractLabelView) lbls.get(1));
                    hideLabel((AbstractLabelView) lbls.get(2));
                    hideLabel((AbstractLabelView) lbls.get(3));
                }
            }
        }
        // In the hidden branch y comes back unchanged, so the caller's next position does not
        // move.
        return y;
    }

    /**
     * Extra labels can be selected but never edited, and are drawn unfilled in the entity's font.
     */
    private void styleVisibleLabel(AbstractLabelView af) {
        af.setFont(presentation.getFont());
        af.setVisible(true);
        af.setSelectable(true);
        af.setEditable(false);
        af.setFilled(false);
    }

    /**
     * Appends the entry plus one trailing space only when it is neither null nor empty, so parts a
     * and b give "a b " and a row of empty entries leaves the builder empty, which the callers
     * take as the signal to hide the label.
     */
    private void appendPart(StringBuilder sb, String[] ind, int index) {
        if (ind[index] != null && !"".equals(ind[index])) {
            sb.append(ind[index]);
            sb.append(" ");
        }
    }

    /**
     * Also clears the selection so that a hidden label does not stay selected.
     */
    private void hideLabel(AbstractLabelView lbl) {
        lbl.setVisible(false);
        lbl.setSelectable(false);
        lbl.setEditable(false);
        lbl.setSelected(false);
    }

    /**
     * Detaches the row's four labels from the figure; the entry itself stays in labelGroups.
     */
    private void hideGroupLabels(DiagramElement v) {
        List lbls = (List) labelGroups.get(v);
        detachChild((AbstractLabelView) lbls.get(0));
        detachChild((AbstractLabelView) lbls.get(1));
        detachChild((AbstractLabelView) lbls.get(2));
        detachChild((AbstractLabelView) lbls.get(3));
    }

    /**
     * Returns true for an attribute outside the group named by primary, a non-key attribute when
     * primary is true and a key attribute when it is false; layoutAttributeRows lays out a row
     * only when this returns false.
     */
    private boolean isAttributeShown(ERAttribute atr, boolean primary) {
        if (primary) {
            return atr.isPrimaryKey() == false;
        } else {
            return atr.isPrimaryKey();
        }
    }

    /**
     * Entity名前表示エリアのレイアウト<BR>
     *
     */
    private void layoutNameLabel() {
        // Reads the presentation through the user object, as getVisibleERAttributes does, rather
        // than through the presentation field.
        EREntityPresentation presentation =
            (
                EREntityPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        Pnt2d location = presentation.getLocation();
        double height = presentation.getHeight();
        double width = presentation.getWidth();

        nameElement.setVisible(true);
        // a physical model diagram shows the physical name, "(name)" when there is none
        String name = AliasResolver.getEntityDisplayText(presentation.getModel(), (UERDiagram) presentation.getDiagram());
        // The label gets presentation.getLabel() as its text and the resolved display name as its
        // name; that name also sets the label's width below entity level.
        nameElement.setText(presentation.getLabel());
        nameElement.setName(name);
        Font nfont = presentation.getNameFont();
        nameElement.setFont(nfont);

        // Entity名表示時はフィギアサイズに合わせてセンタリングして表示。
        if (presentation.isEntityLevel()) {
            // Centred vertically with a 10 margin on each side: location (100, 50), size 200 by 80
            // and label height 12 give bounds (110, 84, 180, 12).
            double x = location.x + 10;
            double y =
                location.y
                    + height / 2
                    - presentation.getLabelHeight() / 2;

            width = width - 10 - 10;
            double h = presentation.getLabelHeight();
            nameElement.setBounds(x, y, width, h);

            // Entity名＋属性表示時は名前のサイズのみでフィギアに名前を重ねて描画
        } else {
            // Otherwise the label sits at the top-left corner, one label height tall and as wide
            // as the name measured in the name font; layoutShape starts the shape below it.
            double x = location.x;
            double y = location.y;

            height = presentation.getLabelHeight();
            width =
                TextMetrics.getStringWidth(
                    presentation.
                    getNameFont(),
                    name);

            nameElement.setBounds(x, y, width, height);
        }
    }

    /**
     * Label height plus a 4 gap; layoutShape, layoutSeparators and computePkButtonPos all use it,
     * so the shape top, the separator and the key button agree. Example: label height 12 gives 16.
     */
    private double getLabelOffset() {
        return 4d + presentation.getLabelHeight();
    }

    /**
     * ビュー内のコンポーネントの表示状態設定<BR>
     * @param visible 設定対象コンポーネントの表示可否
     */
    private void setCoordinatesAll(boolean visible) {
        // bodyFigure and extraFigure are dropped only when making figures visible; a call with
        // false leaves them in place.
        if (visible && extraFigure != null) {
            detachChild(extraFigure);
            extraFigure = null;
        }

        if (visible && bodyFigure != null) {
            detachChild(bodyFigure);
            bodyFigure = null;
        }

        // Only the shape, the separator and the row views change here; the name label, icons and
        // extra labels keep their own state.
        entityShape.setVisible(visible);
        entityShape.setSelectable(visible);
        entityShape.setEditable(visible);
        separatorLine.setVisible(visible);

        DiagramElement elem;
        for (int i = 0; i < attributeViews.size(); i++) {
            elem = (DiagramElement) attributeViews.get(i);
            elem.setVisible(visible);
            elem.setSelectable(visible);
            elem.setEditable(visible);
        }
    }

    /**
     * コンポーネントを非表示にする<BR>
     */
    @Override
    protected void hideUnusedFigures() {
        setCoordinatesAll(false);
        removeSecondaryButton(false);
    }

    private void removeSecondaryButton(boolean hide) {
        if (hide && extraFigure != null) {
            detachChild(extraFigure);
            extraFigure = null;
        }
    }

    @Override
    public boolean overlaps(Rectangle2d rect) {
        // An empty rectangle returns true before visibility is checked, so it matches even a
        // hidden entity.
        if (rect.isEmpty())
            return true;

        // A visible entity overlaps when the rectangle meets the shape's bounds or the name
        // label's text box; a hidden shape never overlaps.
        if (entityShape.isVisible() == true) {
            if (entityShape instanceof BodyRect) {
                return intersectsRectShape(rect, (BodyRect) entityShape)
                    || rect.intersects(
                        nameElement.x,
                        nameElement.y,
                        nameElement.textWidth,
                        nameElement.textHeight);
            } else {
                return intersectsRoundShape(rect, (FrameFigure) entityShape)
                    || rect.intersects(
                        nameElement.x,
                        nameElement.y,
                        nameElement.textWidth,
                        nameElement.textHeight);
            }
        } else {
            return false;
        }
    }

    /**
     * Tests only the bounding box, so the area cut off by the rounded corners still counts as
     * inside.
     */
    private boolean intersectsRoundShape(Rectangle2d rect, FrameFigure roundFig) {
        return rect.intersects(
            roundFig.getX(),
            roundFig.getY(),
            roundFig.getWidth(),
            roundFig.getHeight());
    }

    /**
     * Axis-aligned test against the shape's x, y, width and height.
     */
    private boolean intersectsRectShape(Rectangle2d rect, BodyRect rectFig) {
        return rect.intersects(
            rectFig.getX(),
            rectFig.getY(),
            rectFig.getWidth(),
            rectFig.getHeight());

    }

    /**
     * テキスト取得
     * @param atr 属性モデル
     * @return String テキスト
     */
    private String getAttributeText(ERAttribute atr) {
        String text = "";
        UDiagram diagram = ((ModelElementUserObject) getUserData()).getPresentation().getDiagram();
        UERDiagram erd = null;
        // On a diagram that is not an ER diagram the plain attribute name is returned.
        if (diagram instanceof UERDiagram) {
            erd = (UERDiagram) diagram;
        }
        if (erd != null) {
            // The logical model shows the attribute name and the physical model its physical name,
            // "(name)" when it has none. Any other model type on an ER diagram gives an empty string.
            if ("Logical Model".equals(erd.getModelType())) {
                text = atr.getNameString();
            } else if ("Physical Model".equals(erd.getModelType())) {
                text = AliasResolver.getEntityDisplayText(atr, erd);
            }
            return text;
        } else {
            return atr.getNameString();
        }

    }

    /**
     * 付加アイコンのレイアウト処理<BR>
     */
    protected void layoutIcons() {
        // Skipped unless both inherited hyperlink figures exist.
        if (hyperlinkIcon == null || hyperlinkIconBackground == null)
            return;

        double entityWidth = presentation.getWidth();

        // Three placements at the entity's right edge: offset layout at (x + width - 4, y - 12),
        // entity level at (x + width, y - 16), any other level at (x + width, y + 4). Example with
        // location (100, 50) and width 200: (296, 38), (300, 34) and (300, 54).
        if (isOffsetLayout()) {
            hyperlinkIcon.setOrigin(
                presentation.getLocation().x + entityWidth - 4,
                presentation.getLocation().y - 16 + 4);
        } else if (((IEREntityPresentation) presentation).isEntityLevel()) {
            hyperlinkIcon.setOrigin(
                presentation.getLocation().x + entityWidth,
                presentation.getLocation().y - 16);
        } else {
            hyperlinkIcon.setOrigin(
                presentation.getLocation().x + entityWidth,
                presentation.getLocation().y + 4);
        }
        hyperlinkIcon.setWidth(16d);
        hyperlinkIcon.setHeight(16d);
        hyperlinkIcon.setGroupMask(512);

        // The background repeats the same three positions, so it lies exactly under the 16 by 16
        // icon.
        if (isOffsetLayout()) {
            hyperlinkIconBackground.setLocation(
                presentation.getLocation().x + entityWidth - 4,
                presentation.getLocation().y - 16 + 4);
        } else if (((IEREntityPresentation) presentation).isEntityLevel()) {
            hyperlinkIconBackground.setLocation(
                presentation.getLocation().x + entityWidth,
                presentation.getLocation().y - 16);
        } else {
            hyperlinkIconBackground.setLocation(
                presentation.getLocation().x + entityWidth,
                presentation.getLocation().y + 4);
        }
        hyperlinkIconBackground.setWidth(16d);
        hyperlinkIconBackground.setHeight(16d);

        hyperlinkIconBackground.setLineWidth(0f);

        hyperlinkIconBackground.setGroupMask(512);

        hyperlinkIconBackground.setSelectable(true);
        hyperlinkIconBackground.setEditable(true);
        // The background takes the entity's own user data, the same object the shape and the name
        // label carry.
        hyperlinkIconBackground.setUserData(getUserData());
    }

    /**
     * 属性ごとの追加フィギュアの情報を持つマップを返す<BR>
     *
     * @return マップ
     */
    public Map getLabelMap() {
        // Returns the live map, keyed by row view and holding the four-label lists, so changes
        // made by a caller affect this view.
        return labelGroups;
    }

    /**
     * True when any generalization of the entity is an ERSubtypeRelationship whose subtype is this
     * same entity object, compared by identity; false when there is none.
     */
    private boolean isSubtypeEntity(IEREntityPresentation presentation) {
        EREntity entity = (EREntity) presentation.getModel();
        for (Iterator iter = entity.getGeneralizations().iterator(); iter.hasNext();) {
            UGeneralization generalization = (UGeneralization) iter.next();
            if (generalization instanceof ERSubtypeRelationship) {
                ERSubtypeRelationship subtypeRelationship = (ERSubtypeRelationship) generalization;
                if (entity == subtypeRelationship.getSubtype()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Takes the buttons, the name label and the attribute rows off the figure. */
    protected void updateComponents() {
        // The separator, shape, icons and extra labels stay attached, and the list fields keep
        // their entries.
        disposeHandles();
        detachChild(nameElement);
        for (int i = 0; i < attributeViews.size(); i++) {
            detachChild((DiagramElement) attributeViews.get(i));
        }
    }

    /**
     * オブジェクトが選択されたときに表示・非表示を切り替える機能部品群の設定<BR>
     * <H4>ボタンの構成</H4>
     * EntityViewに対して表示されるボタンリストとその機能について以下に示す。<BR>
     * <BR>
     * <UL>
     * <LI>コンボメニュー : リレーション作成のメニューを表示<LI>
     * <LI>プライマリキーボタン : 主キー属性の追加<LI>
     * <LI>ノーマルボタン : 非キー属性の追加<LI>
     * </UL>
     * <BR>
     */
    @Override
    protected void setupHandles() {
        // Buttons are created and attached first, then kept, moved or removed according to the
        // display level, with the relation button positioned last.
        layoutButtonsAll();
        layoutRelationButtons();
        layoutButtonsRelation();
        layoutCreateRelationButton();

        // Handles lie three levels below the view's z order: with order 10 they get depth 7.
        int order = getZOrder();
        setHandlesDepth(order - 3);
    }

    /**
     * ボタンを初期化して登録する<BR>
     */
    private void layoutButtonsAll() {
        // Each init creates its button only once and attaches it on every call; the layout methods
        // that follow remove buttons the current level does not need.
        initPkButton();
        initAttributeButton();
        initRelationButton();
    }

    /**
     * 主キー属性ボタンの初期化<BR>
     */
    private void initPkButton() {
        if (createPkButton == null) {
            IconHolder icon =
                new IconHolder(
                    (ImageIcon) IconFactory.getCreatePrimaryKeyIcon());
            // The two attribute buttons differ only in their icon and in this string, which adds a
            // "%pk" suffix to the one initAttributeButton uses.
            createPkButton =
                new ButtonHandle(
                    icon,
                    "CreateERAttribute%pk",
                    1);
        }
        attachHandle(createPkButton);
    }

    /**
     * 非キー属性作成ボタンの初期化<BR>
     */
    private void initAttributeButton() {
        if (createAttributeButton == null) {
            IconHolder icon =
                new IconHolder(
                    (ImageIcon) IconFactory.getCreateAttributeIcon());
            createAttributeButton =
                new ButtonHandle(
                    icon,
                    "CreateERAttribute",
                    1);
        }
        attachHandle(createAttributeButton);
    }

    /**
     * リレーションボタンの初期化<BR>
     */
    private void initRelationButton() {
        if (createRelationButton == null) {
            IconHolder icon =
                new IconHolder(getRelationIcon());
            // Starts with the identifying-relation icon for the diagram's notation and index 0
            // selected; remapIcons changes the icon later when the notation differs.
            createRelationButton = new ComboToolButton(icon,
                                                       "SetMode%CreateIdentifyingERRelationshipMode",
                                                       1,
                                                       getRelationTooltipKey());
            createRelationButton.setFilled(true);
            createRelationButton.setSelectedIndex(0);
        }
        attachHandle(createRelationButton);
    }

    /**
     * 主キー属性ボタンの位置座標配置・設定<BR>
     *
     */
    private void layoutRelationButtons() {
        IEREntityPresentation cp = (IEREntityPresentation) presentation;

        if (createPkButton != null) {
            // The key button stays at primary-key and attribute levels; at any other level it is
            // removed and the field is nulled, so the next initPkButton builds a new one.
            if (cp.isPrimaryKeyLevel() || cp.isAttributeLevel()) {
                addHandle(createPkButton);
                Pnt2d primary = computePkButtonPos();
                createPkButton.setLocation(primary);
            } else {
                removeHandle(createPkButton);
                createPkButton = null;
            }
        }
    }

    /**
     * Right-aligned and vertically centred on the line one label offset below the top: location
     * (100, 50), width 200, a 16 by 16 button and label height 12 give (284, 58).
     */
    private Pnt2d computePkButtonPos() {
        Pnt2d location = presentation.getLocation();
        double w = presentation.getWidth();

        double bw = createPkButton.getButtonWidth();
        double bh = createPkButton.getButtonHeight();

        double x = location.x + w - bw;
        double y = location.y + getLabelOffset();

        return new Pnt2d(x, y - bh / 2.0d);
    }

    /**
     * 非キー属性ボタンの位置座標配置・設定<BR>
     */
    private void layoutButtonsRelation() {
        IEREntityPresentation cp = (IEREntityPresentation) presentation;
        if (createAttributeButton != null) {
            // The attribute button stays only at attribute level; at other levels it is removed,
            // and a later pass creates it again when needed.
            if (cp.isAttributeLevel()) {
                addHandle(createAttributeButton);
                Pnt2d secondary = computeAttributeButtonPos();
                createAttributeButton.setLocation(secondary);
            } else {
                removeHandle(createAttributeButton);
                createAttributeButton = null;
            }
        }
    }

    /**
     * Centred on the separator's y as last set by layoutSeparators, which at attribute level with
     * primary keys is the line below the key rows.
     */
    private Pnt2d computeAttributeButtonPos() {
        Pnt2d location = presentation.getLocation();
        double w = presentation.getWidth();

        double bw = createAttributeButton.getButtonWidth();
        double bh = createAttributeButton.getButtonHeight();

        double x = location.x + w - bw;
        double y = separatorLine.getPoints()[0].getY();

        return new Pnt2d(x, y - bh / 2.0d);
    }

    /**
     * リレーションボタンの位置座標配置・設定<BR>
     * 配置位置が無い場合はボタンを外す。
     */
    private void layoutCreateRelationButton() {

        // A null field means the button has already been removed.
        if (createRelationButton == null)
            return;

        Pnt2d secondary = computeRelationPos();
        // When PresentationPlacement gives no position, the relation button is removed for good, because
        // initRelationButton only recreates it if the field is null.
        if (secondary == null) {
            removeHandle(createRelationButton);
            createRelationButton = null;
            return;
        }
        addHandle(createRelationButton);

        createRelationButton.setLocation(secondary);
        // Tooltip and icon are refreshed on every layout, so a change of notation takes effect on
        // an existing button.
        createRelationButton.setTooltipKey(getRelationTooltipKey());
        remapIcons();
    }

    private Pnt2d computeRelationPos() {
        return PresentationPlacement.getEntityAnchor((IEREntityPresentation) presentation, createRelationButton);
    }

    @Override
    protected Object[] getHandleData() {
        // Every entity view reads the same static cache, set through setIconCache; remapIcons
        // rewrites its entry 1 in place.
        return iconCache;
    }

    public static void setIconCache(Object[] iconCache) {
        EREntityView.iconCache = iconCache;
    }

    private String getRelationTooltipKey() {
        final String notation =
            ((UERDiagram) presentation.getDiagram())
                .getNotation();
        // Any notation other than "IE", including null, selects the standard tooltip key.
        if ("IE".equals(notation)) {
            return "diagramview.button.er_entity.drop_down_relation_ie";
        } else {
            return "diagramview.button.er_entity.drop_down_relation";
        }
    }

    private ImageIcon getRelationIcon() {
        final String notation =
            ((UERDiagram) presentation.getDiagram())
                .getNotation();
        if ("IE".equals(notation)) {
            return (ImageIcon) IconFactory.getIdentifyingRelationIconIE();
        } else {
            return (ImageIcon) IconFactory.getIdentifyingRelationIcon();
        }
    }

    /**
     * 表記法に合わせてリレーションボタンのアイコンを差し替える。
     */
    private void remapIcons() {
        final UERDiagram diagram =
            (UERDiagram) presentation.getDiagram();
        // Only entry 1 of the shared cache is remapped, and only when mapIcon finds a match; the
        // cache is then stored back through setIconCache.
        Object[] iconCache = this.getHandleData();
        if (iconCache != null) {
            final IconData mapped = mapIcon(diagram, (IconData) iconCache[1]);
            if (mapped != null) {
                iconCache[1] = mapped;
                setIconCache(iconCache);
            }
        }
        final IconHolder relationIcon =
            mapIcon(diagram, createRelationButton.getIcon(0));
        if (relationIcon != null) {
            createRelationButton.setIcon(relationIcon);
        }
    }

    private IconHolder mapIcon(final UERDiagram diagram, IconData iconData) {
        // Maps by position between the two arrays: on an IE diagram a standard icon becomes the IE
        // icon at the same index, and other notations do the reverse. null means the icon is
        // already in the right set or is not one of the four, and the callers then keep it.
        if ("IE".equals(diagram.getNotation())) {
            int index = indexOfIcon(standardIcons, iconData.getIcon());
            if (0 <= index) {
                return new IconHolder(ieIcons[index]);
            }
        } else {
            int index = indexOfIcon(ieIcons, iconData.getIcon());
            if (0 <= index) {
                return new IconHolder(standardIcons[index]);
            }
        }
        return null;
    }

    /**
     * Returns the first matching position, or -1 when no entry matches.
     */
    private int indexOfIcon(ImageIcon[] icons, ImageIcon icon) {
        for (int idx = 0; idx < icons.length; idx++) {
            if (isSameIcon(icon, icons[idx])) {
                return idx;
            }
        }
        return -1;
    }

    // 説明・サイズ・画像がすべて一致すれば同じアイコンとみなす
    private boolean isSameIcon(ImageIcon lhs, ImageIcon rhs) {
        return lhs.getDescription().equals(rhs.getDescription())
            && lhs.getIconWidth() == rhs.getIconWidth()
            && lhs.getIconHeight() == rhs.getIconHeight()
            && lhs.getImage().equals(rhs.getImage());
    }

}
