/*
 * Declares a plugin tab bound to one model object. The model is supplied through setModel,
 * initPanel builds the AWT component, update reformats it, and the component and tab name are what
 * gets displayed. The nested Stub gives empty defaults for every method.
 */
package com.fenralia.jude.api.inf.ui;

import java.awt.Component;
import java.util.List;

/**
 * 指定したモデルに対する、JTabbedPaneを変更するクラスです。<br>
 * それぞれのメソッドについてのコメントを参照して下さい。<br>
 * アプリケーションの表示に必要な各種のコンポネントを保持しています。<br>
 */
public interface IPluginModelTab {

    /**
     * Kind key for model tabs; IPluginTabView declares "tabView" under the same name.
     */
    public static final String TYPE = "modelTab";

    /**
     * 特になにも実装を記述する必要はありません。
     * @param model モデル
     */
    void setModel(Object model);

    /**
     * 対象とするモデルを返します。
     * @return モデル
     */
    Object getModel();

    /**
     * 対象とするモデル要素に対するパラメータです。
     * このリストに設定した値の変更に対してイベントが発行されます。
     * @return パラメタの配列
     * @see #update()
     */
    List getModelParameters();

    /**
     * タブ名です。
     * @return タブ名の文字列
     */
    String getTabName();

    /**
     * タブに設定するコンポーネントの初期化を行います。
     */
    void initPanel();

    /**
     * タブの中の表示内容を整形するためのメソッドです。
     */
    void update();

    /**
     * タブの表示に必要なコンポーネントを返します
     * @return View
     */
    Component getComponent();

    /**
     * Every method either does nothing or returns null. setModel discards its argument, so
     * getModel still returns null afterwards, and getModelParameters returns null rather than an
     * empty list.
     */
    public static class Stub implements IPluginModelTab {

        public void setModel(Object modelProperty) {
        }

        public Object getModel() {
            return null;
        }

        public List getModelParameters() {
            return null;
        }

        public Component getComponent() {
            return null;
        }

        public String getTabName() {
            return null;
        }

        public void initPanel() {

        }

        public void update() {

        }

    }
}
