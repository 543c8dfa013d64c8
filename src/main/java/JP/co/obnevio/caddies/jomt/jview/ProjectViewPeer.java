package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Component;
import java.util.Map;

import unnamed.EventHandler;
import unnamed.PopupMenuHandle;

/**
 * <JA>ProjectViewPeer クラス</JA>
 * <EN></EN>
 */
public interface ProjectViewPeer extends SwingViewContext {
    /**
     * <JA>ビューの表示内容を更新します。</JA>
     * <EN>refresh</EN>
     */
    public void refreshView();

    /**
     * <JA>ビューの表示内容を更新します。</JA>
     * <EN>refresh</EN>
     */
    public void updateView();


    /**
     * <JA>ビューの設定情報を読み取ります。</JA>
     * <EN></EN>
     * @param config <JA>コンフィグレーションリーダ</JA>
     *               <EN></EN>
     * @param propsTable <JA></JA>
     *                   <EN></EN>
     */
    public void readConfig(ConfigReader config, Map propsTable);

    /**
     * <JA>ビューの内容をクリアします。</JA>
     * <EN></EN>
     */
    public void clearView();

    /**
     * <JA>イベントハンドラを設定します。</JA>
     * <EN></EN>
     * @param g <JA></JA>
     *          <EN></EN>
     */
    public void setEventHandler(EventHandler g);

    /**
     * <JA>イベントハンドラを設定します。</JA>
     * <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void setSubEventHandler(EventHandler h);

    /* メニュー編集メソッド群 */
    /**
     * <JA>パッケージノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param p <JA>選択されたモデル</JA>
     *          <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editPackageMenu(UPackage p, PopupMenuHandle h);

    /**
     * <JA>モデル要素ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param e <JA>選択されたモデル</JA>
     *          <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editClassifierMenu(UClassifier e, PopupMenuHandle h);

    /**
     * <JA>モデル要素ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param t <JA>モデル要素の表現</JA>
     *          <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editTopicMenu(IMMTopicPresentation t, PopupMenuHandle h);

    /**
     * <JA>エンド要素ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param e <JA>選択されたモデル</JA>
     *          <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editAssociationEndMenu(UAssociationEnd e, PopupMenuHandle h);

    /**
     * <JA>操作ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param ao <JA>選択されたモデル</JA>
     *           <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editOperationMenu(UOperation ao, PopupMenuHandle h);

    /**
     * <JA>状態ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param as <JA>選択されたモデル</JA>
     *           <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editStateVertexMenu(UStateVertex as, PopupMenuHandle h);

    /**
     * <JA>トピックノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param that <JA>選択されたモデル</JA>
     *             <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editObservableMenu(IExObservable that, PopupMenuHandle h);

    /**
     * <JA>プロジェクトノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editProjectMenu(PopupMenuHandle h);

    /**
     * <JA>図ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param d <JA>選択された図</JA>
     *          <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editDiagramMenu(UDiagram d, PopupMenuHandle h);

    /**
     * <JA>仕様要素ノード(パッケージ以外)のメニューを編集します。</JA>
     * <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editSpecificationMenu(PopupMenuHandle h);

    /**
     * <JA>モデル要素ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param me <JA>選択されたモデル</JA>
     *           <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editModelElementMenu(UModelElement me, PopupMenuHandle h);

    /**
     * <JA>UIFactoryを取得します。</JA>
     * <EN></EN>
     * @return <JA></JA>
     *         <EN></EN>
     */
    public UIFactory getUIFactory();

    /**
     * <JA>イベントハンドラを設定します。</JA>
     * <EN></EN>
     * @param g <JA></JA>
     *          <EN></EN>
     */
    public void setExtraEventHandler(EventHandler g);

    /**
     * <JA>コンポーネントを取得します。</JA>
     * <EN></EN>
     * @return <JA>画面上に表示されているコンポーネント</JA>
     *         <EN></EN>
     */
    public Component getViewComponent();

    /**
     * <JA>ブランチノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param observable <JA>選択された分岐</JA>
     *                   <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editBranchMenu(IExObservable observable, PopupMenuHandle h);

    /**
     * <JA>ファクトリノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param obj <JA></JA>
     *          <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editFactoryMenu(UModelElement obj, PopupMenuHandle h);

    /**
     * <JA>カテゴライズノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param async <JA></JA>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editCategorizeMenu(boolean async, PopupMenuHandle h);

    /**
     * <JA>マインドマップ図ノードのメニューを編集します。</JA>
     * <EN></EN>
     * @param d <JA>選択された図</JA>
     *          <EN></EN>
     * @param h <JA></JA>
     *          <EN></EN>
     */
    public void editMindMapDiagramMenu(UDiagram d, PopupMenuHandle h);
}
