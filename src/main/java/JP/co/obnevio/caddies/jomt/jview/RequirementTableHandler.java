package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Map;

import javax.swing.JMenuItem;

import unnamed.Base;
import unnamed.Grid;
import unnamed.PopupMenuHandle;

/**
 * ダイアグラム表用インタフェース
 * このインタフェースは自分のところと他のところから使うメソッドを定義しています。
 */
public interface RequirementTableHandler extends ViewPeer {

    /**
     * リソースドロワーの初期化を行います。
     *
     * @param table 初期化するテーブル
     * @param controller コントローラ
     */
    void setup(UModelElementTable table, Base controller);

    /**
     * モデルからのイベントを処理します。
     *
     * @param e イベント
     */
    void handleStoreEvent(EntityStoreEvent e);

    /**
     * テンプレートを再ロードします。
     *
     */
    void reload();

    /**
     * スタイルを変更します。
     *
     * @param key プロパティのキー
     * @param value プロパティの値
     */
    void setStyleValue(String key, String value);

    /**
     * グリッドメニューを取得します。
     *
     * @return グリッドメニュー
     */
    Grid getMenuBuilder();

    /**
     * ポップアップメニューを取得します。
     *
     * @param key プロパティのキー
     * @return ポップアップメニューのラッパークラス
     */
    PopupMenuHandle getPopupMenu(String key);

    /**
     * 印刷オブジェクトを取得します。
     *
     * @return Printableオブジェクト
     */
    Printable getPrintable();

    /**
     * ページ数を計算します。
     *
     * @param format ページフォーマット
     * @return ページ数
     */
    int getPageCount(PageFormat format);

    /**
     * プレビュー用の印刷オブジェクトを取得します。
     *
     * @return Printableオブジェクト
     */
    Printable getPrintableForPreview();

    /**
     * テーブルのスタイルを取得します。
     *
     * @return テーブルのスタイル
     */
    Map getStyleMap();

    /**
     * メニューの項目を初期化します。
     *
     * @param me モデル要素
     * @param menuItem メニューアイテム
     */
    void initMenuItem(UModelElement me, JMenuItem menuItem);

    /**
     * メニューの項目を更新します。
     *
     * @param me モデル要素
     * @param menuItem メニューアイテム
     */
    void updateMenuItem(UModelElement me, JMenuItem menuItem);

    /**
     * モデルグリッドに再表示します。
     *
     */
    void refreshRowHeights();

    /**
     * 監視対象を登録します。
     * @param observable 監視対象
     * @param menu メニュー
     */
    void registerObserver(IExObservable observable, PopupMenuHandle menu);
}
