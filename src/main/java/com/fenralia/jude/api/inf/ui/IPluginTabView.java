/*
 * Declares a tab view that is not tied to any model element. It supplies a title, a description
 * and an AWT component, reports its selected models, initialises its tree model and accepts
 * ISelectionListener registrations. The nested Stub gives empty defaults.
 */
package com.fenralia.jude.api.inf.ui;

import java.awt.Component;

/**
 * タブ名を持つ新しいTabViewを作成します。<br>
 * どのモデル要素でも関係なく共通で使える画面を持つときに使用します。<br>
 * 
 */
public interface IPluginTabView {

    /**
     * Kind key for tab views, the counterpart of IPluginModelTab.TYPE.
     */
    public static final String TYPE = "tabView";

    /**
     * タイトル
     * 
     * @return タイトル
     */
    String getTitle();

    /**
     * 説明文
     */
    String getDescription();

    /**
     * JPanel
     * @return コンポーネント
     */
    Component getComponent();

    /**
     * 選択状態のモデルを取得します。
     * @return モデルの配列
     */
    Object[] getSelectedModels();

    /**
     * ツリーモデルを初期化します。
     */
    void initTreeModel();

    /**
     * ツリービューに登録されたモデル要素を選択したときに呼び出されます。<br>
     * @param selectionListener リスナ
     */
    void addSelectionListener(ISelectionListener selectionListener);

    /**
     * addSelectionListener discards the listener, so this stub never calls any ISelectionListener;
     * getSelectedModels returns null, not an empty array.
     */
    public static class Stub implements IPluginTabView {

        public void addSelectionListener(ISelectionListener selectionListener) {
        }

        public String getDescription() {
            return null;
        }

        public Object[] getSelectedModels() {
            return null;
        }

        public String getTitle() {
            return null;
        }

        public Component getComponent() {
            return null;
        }

        public void initTreeModel() {
        }

    }
}
