package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;

import javax.swing.JScrollBar;
import javax.swing.JToolBar;

import unnamed.Base;
import unnamed.ElementContainer;
import unnamed.IconData;
import unnamed.PopupMenuHandle;
import unnamed.ToolBarHandle;
import unnamed.Viewport;

/**
 * 図編集のピア。
 *
 */
public interface DiagramEditorPeer extends ViewPeer {

    /**
     * 図の復元を行います。
     */
    void restoreViewInfo(DiagramViewInfo viewInfo, Base diagram, boolean flag);

    /**
     * 描画領域を取得します。
     * @return 描画領域
     */
    DiagramViewPanel getCanvas();

    /**
     * 図編集のViewInfoを取得します。
     */
    DiagramViewInfo getViewInfo();

    /**
     * メッセージを表示します。
     */
    void showMessage(String s1, String s2);

    /**
     * 描画コンポーネントの再描画を要求します。
     */
    void repaintAll();

    /**
     * ツールハンドラを返します。
     * @return ツールハンドラ
     */
    Viewport getToolHandler();

    /**
     * レイアウトマネージャを返します。
     * @return レイアウトマネージャ
     */
    ElementContainer getLayoutManager();

    /**
     * 表示範囲を返します。
     * @return 表示範囲
     */
    Rectangle getVisibleBounds();

    /**
     * プレゼンテーションを検索します。
     * @param key キー
     */
    ToolBarHandle findPresentation(String key);

    /**
     * オプションを返します。
     */
    @Override
    IconData getOptions();

    /**
     * スクロールします。
     */
    void scrollBy(Vec2d pnt);

    /**
     * ズーム率を設定します。
     */
    void setZoom(double scale, boolean force);

    /**
     * レイヤーの表示状態を返します。
     * @param layer int
     * @return レイヤーの表示状態
     */
    boolean isLayerVisible(int layer);

    /**
     * 描画領域を再描画します。
     * @param bound Rectangle
     * @param layer int
     * @param clearBg boolean
     */
    void paintRegion(Rectangle bound, int layer, boolean clearBg);

    /**
     * 選択を解除します。
     */
    void clearSelection();

    /**
     * 要素ビューを検索します。
     */
    PopupMenuHandle findElementView(String name);

    /**
     * レイアウトの更新要求を行います。
     */
    void updateLayout();

    /**
     * ビューを検証します。
     */
    void validateView();

    /**
     * ルートプレゼンテーションを返します。
     * @return ルートプレゼンテーション
     */
    ToolBarHandle getRootPresentation();

    /**
     * 要素作成のペインを返します。
     * @return 要素作成のペイン
     */
    AbstractLabelView getElementPane();

    /**
     * 選択中の呈示物の一覧を返します。
     * @return 選択中の呈示物の一覧
     */
    java.util.List getSelectedElements();

    /**
     * すべての選択を解除します。
     */
    void deselectAll();

    /**
     * 印刷ページを返します。
     * @param pf pageformat
     * @return ページリスト
     */
    java.util.List paginate(PageFormat pf);

    /**
     * クラス呈示物を表示します。
     */
    void showClassifier(UClassifier type, PopupMenuHandle source);

    /**
     * 複合状態を表示します。
     * @param compositeState UCompositeState
     * @param source この変更を依頼したハンドル
     */
    void showCompositeState(UCompositeState compositeState, PopupMenuHandle source);

    /**
     * トピックを表示します。
     * @param subject トピック
     * @param source この変更を依頼したハンドル
     */
    void showTopic(IMMTopicPresentation subject, PopupMenuHandle source);

    /**
     * Presentationを表示します。
     * @param pre Presentation
     * @param source この変更を依頼したハンドル
     */
    void showPresentation(IJomtPresentation pre, PopupMenuHandle source);

    /**
     * 関連端を表示します。
     * @param associationEnd UAssociationEnd
     * @param source この変更を依頼したハンドル
     */
    void showAssociationEnd(UAssociationEnd associationEnd, PopupMenuHandle source);

    /**
     * クラス呈示物を非表示にします。
     */
    void hideClassifier(UClassifier type, PopupMenuHandle source);

    /**
     * 関連端を非表示にします。
     * @param associationEnd UAssociationEnd
     * @param source この変更を依頼したハンドル
     */
    void hideAssociationEnd(UAssociationEnd associationEnd, PopupMenuHandle source);

    /**
     * 呈示物を検索します。
     */
    PopupMenuHandle findPresentationAt(MouseEvent e, IUPresentation presentation, UElement element);

    /**
     * ターゲット呈示物を検索します。
     */
    PopupMenuHandle findTargetAt(MouseEvent evt, IUPresentation presentation, UElement element);

    /**
     * プロパティを判定します。
     */
    boolean hasProperty(String name);

    /**
     * プロパティを設定します。
     */
    void setProperty(String name, boolean flag);

    /**
     * プロパティを削除します。
     */
    void removeProperty(String name);

    /**
     * フラグを設定します。
     */
    void setFlag(PopupMenuHandle handle, String name, boolean flag);

    /**
     * 親要素のフラグを設定します。
     */
    void setFlagOnParent(PopupMenuHandle handle, String name, boolean flag);

    /**
     * マウスイベントを処理します。
     */
    void handleMouse(PopupMenuHandle handle, MouseEvent e);

    /**
     * ステータスを表示します。
     */
    void showStatus(String s);

    /**
     * ダイアグラムのタイトルを取得します。
     */
    String getTitle();

    /**
     * 編集可/不可設定を変更します。
     */
    void setEditable(boolean b);

    /**
     * 編集可/不可設定を取得します。
     */
    boolean isEditable();

    /**
     * 描画領域にグリッドを表示します。
     */
    void setGridVisible(boolean b);

    /**
     * 描画領域にグリッドが表示されるか否かを調べます。
     */
    boolean isGridVisible();

    /**
     * スナップ設定を取得します。
     */
    boolean isSnapEnabled();

    /**
     * 変更を監視する対象を登録します。
     */
    void attachObservable(IExObservable target, PopupMenuHandle state);

    /**
     * Presentationを選択状態にします。
     */
    void selectPresentation(PopupMenuHandle pre);

    /**
     * リストに含まれるすべてのPresentationを選択状態にします。
     */
    void selectAll(java.util.List selector, PopupMenuHandle presentation);

    /**
     * リストに含まれるすべてのPresentationを選択から外します。
     */
    void unselectList(java.util.List list, PopupMenuHandle diagram);

    /**
     * 状態呈示物を表示します。
     */
    void showSimpleState(USimpleState state, PopupMenuHandle source);

    /**
     * レイヤを設定します。
     */
    void setLayer(int layerNo);

    /**
     * ツールバーを返します。
     */
    JToolBar getToolBar();

    /**
     * 背景色を設定します。
     */
    void setBackground(Color c);

    /**
     * グリッドサイズを設定します。
     */
    void setGridSize(int gridSize);

    /**
     * ハンドルサイズを設定します。
     */
    void setHandleSize(int handleSize);

    /**
     * Shows the given ER entity on the diagram; source is the handle that requested the change.
     */
    void showEntity(EREntity entity, PopupMenuHandle source);

    /**
     * Shows the given ER subtype relationship; source is the handle that requested the change.
     */
    void showSubtype(ERSubtypeRelationship subType, PopupMenuHandle source);

    /**
     * Returns true when the editor holds unsaved changes.
     */
    boolean isDirty();

    /**
     * Shows the given diagram; source is the handle that requested the change.
     */
    void showDiagram(UDiagram diagram, PopupMenuHandle source);

    /**
     * Hides the given presentation; source is the handle that requested the change.
     */
    void hidePresentation(IJomtPresentation jPresentation, PopupMenuHandle source);

    /**
     * モデル要素を表示/選択します。
     *
     * @param basicElement モデル要素
     * @param source この変更を依頼したハンドル
     */
    public void showModelElement(UModelElement basicElement, PopupMenuHandle source);

    /**
     * クラスを削除します。
     *
     * @param type クラス
     * @param source この変更を依頼したハンドル
     */
    void removeClassifier(UClassifier type, PopupMenuHandle source);

    /**
     * 表示領域の左上位置を取得します。
     * @return 表示領域の左上位置
     */
    Pnt2d getOrigin();

    /**
     * キャンバスサイズを返します。
     * @return キャンバスサイズ
     */
    Dimension getCanvasSize();

    /**
     * 表示領域を移動します。
     * @param pnt2d 移動量
     */
    void translateBy(Vec2d pnt2d);

    /**
     * Returns the presentation that currently has focus.
     */
    ToolBarHandle getFocusPresentation();

    /**
     * アンチエイリアスの設定をします。
     * @param antialias アンチエイリアスの設定
     */
    void setAntialias(boolean antialias);

    /**
     * ダイアグラムの名前を設定します。
     * @param name 名前
     */
    void setDiagramName(String name);

    /**
     * 水平スクロールバーを取得します。
     * @return 水平スクロールバー
     */
    JScrollBar getHorizontalScrollBar();

    /**
     * 垂直スクロールバーを取得します。
     * @return 垂直スクロールバー
     */
    JScrollBar getVerticalScrollBar();

}
