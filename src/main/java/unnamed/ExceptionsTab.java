/*
 * Shows a behavioral feature's raised exceptions in a one-column table whose cells are edited
 * through a combo box of exception classes. applyModel rebuilds the combo, then copies
 * getRaisedSignal into the table rows; every Observer notification calls it again. The combo
 * choices come from the project model: java.lang.Throwable, java.lang.Exception and their
 * specializations found under the project's java and lang packages, followed by any raised
 * exception not among them. The add and delete buttons and each closing of the combo popup send
 * named commands, and getSelectedException and getSelectedRow report the current combo choice and
 * table row.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;

/**
 * プロパティビューの例外情報を表示します。
 *
 */
public class ExceptionsTab extends ModelTab implements Observer, PopupMenuListener {

    /**
     * 例外テーブルのモデル
     */
    protected DefaultTableModel tableModel = null;

    /**
     * 例外テーブル
     */
    protected JTable table = null;

    /**
     * 発生例外選択用のコンボボックス
     */
    private JComboBox exceptionCombo;

    /**
     * 追加・削除ボタン
     */
    private JButton addButton, deleteButton;

    /**
     * 未使用
     */
    protected List exceptionList = new ArrayList();

    /**
     * コンストラクタ。
     *
     */
    public ExceptionsTab() {
    }

    /**
     * 例外タブ初期化。
     *
     */
    @Override
    protected void initTab() {

        // The model starts with no rows; applyModel sets the row count each time it runs.
        tableModel = new DefaultTableModel();

        tableModel.addColumn( localize( "projectview.table.header.exceptions.label") ); //$NON-NLS-1$

        table = new RowHeightTable( tableModel );
        // 列名の順番を入れ替えを禁止
        table.getTableHeader().setReorderingAllowed(false);
        // 単一選択モード
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Must run after the table and its column exist, since it finds the column by header label
        // to install the combo editor.
        initExceptionCombo();

        JScrollPane scroll = new JScrollPane( table );

        addButton = new JButton( localize( "projectview.button.add.label") ); //$NON-NLS-1$
        deleteButton = new JButton( localize( "projectview.button.delete.label") ); //$NON-NLS-1$
        // Each button only sends a fixed command name through CommandAction; the tab itself
        // changes nothing in the model here.
        addButton.addActionListener( new CommandAction( "AddExceptionFromPropView" ) ); //$NON-NLS-1$
        deleteButton.addActionListener( new CommandAction( "DeleteExceptionFromPropView" ) ); //$NON-NLS-1$

        JPanel bt = new JPanel( new GridLayout( 1, 0 ) );
        bt.add( addButton );
        bt.add( deleteButton );

        add( BorderLayout.CENTER, scroll );
        add( BorderLayout.SOUTH, bt );
    }

    /**
     * この例外タブが Observerです。<br>
     * データを更新します。
     *
     */
    @Override
    public void update(Observable observer, Object arg) {
        // Any notification re-reads the whole model; the observable and the argument are ignored.
        applyModel();
    }

    /**
     * 例外タブのデータを適用します。
     *
     */
    @Override
    public void applyModel() {

        // The combo is rebuilt first, so raised exceptions absent from the project hierarchy are
        // already among its items before the rows show them.
        refreshComboBox();

        // The model must be a UBehavioralFeature; any other type fails with a ClassCastException.
        UBehavioralFeature feature = (UBehavioralFeature) model;

        // 発生可能例外を取得します。
        List excs = feature.getRaisedSignal();
        // A null raised-signal list counts as empty, which clears every row.
        if ( excs == null ) {
            excs = new ArrayList(0);
        }

        // テーブル行数へ設定
        tableModel.setNumRows( excs.size() );

        // 例外テーブル情報を作成します。
        int columnExein = JomtUtilities.getColumnIndex( table,
                            localize( "projectview.table.header.exceptions.label") ); //$NON-NLS-1$

        // テーブル行数分設定します。
        for ( int i = 0; i < excs.size(); i++ ) {
            // Each cell holds the classifier object itself, not its name, so DefaultCellEditor
            // selects that same object in the combo when editing starts.
            UClassifier exc = (UClassifier) excs.get(i);
            table.setValueAt( exc, i, columnExein );
        }

        // テーブルを再描画します。
        table.repaint();
    }

    /**
     * 例外コンボボックスから選択された例外を返します。<br>
     *
     * @return 例外<br>戻り値がnullの場合、例外なし
     */
    public UClassifier getSelectedException() {

        // With nothing selected the index is -1.
        int index = exceptionCombo.getSelectedIndex();

        return (UClassifier)exceptionCombo.getItemAt(index);
    }

    /**
     * プロパティビューのテーブルから選択されている行を返します。<br>
     *
     * @return 行
     */
    public int getSelectedRow() {

        // Returns -1 when no row is selected, as JTable does.
        return table.getSelectedRow();
    }

    /**
     * 例外のクラスを検索します。<br>
     *
     * @param entityStore 対象のプロジェクト
     * @return 検索した例外のクラス
     */
    private UClassifier findExceptionClass(EntityStore entityStore) {

        // Walks from the project model to java and then lang by package name, returning null as
        // soon as a level is missing.
        UNamespace projectModel = ModelQueries.getProjectModel(entityStore);

        UPackage javaPkg = findPackage(projectModel, "java"); //$NON-NLS-1$
        if (javaPkg == null) {
            return null;
        }

        UPackage langPkg = findPackage(javaPkg, "lang"); //$NON-NLS-1$
        if (langPkg == null) {
            return null;
        }

        // Exception is returned only when Throwable also exists in java.lang, so a null here means
        // a null from findThrowableClass too; collectExceptionTypes relies on this when it inserts
        // at index 1.
        UClassifier throwableCls = findClassifier(langPkg, "Throwable"); //$NON-NLS-1$
        if (throwableCls == null) {
            return null;
        }
        return findClassifier(langPkg, "Exception"); //$NON-NLS-1$
    }

    /**
     * パッケージを検索します。<br>
     *
     * @param namespace 検索対象の名前空間
     * @param name 検索するパッケージ名
     * @return 検索したパッケージ
     */
    private UPackage findPackage(UNamespace namespace, String name) {

        // Only direct owned elements are searched, not nested ones; the first UPackage whose name
        // matches exactly wins, and null means none was found.
        Iterator i = namespace.getOwnedElementOwnerships().iterator();
        while (i.hasNext()) {
            UElementOwnership ownership = (UElementOwnership) i.next();
            UModelElement e = ownership.getOwnedElement();

            if ((e instanceof UPackage) && (e.getNameString().equals(name))) {
                return (UPackage) e;
            }
        }
        return null;
    }

    /**
     * パッケージ内のクラスを検索します。<br>
     *
     * @param pkg 検索対象のパッケージ
     * @param name 検索するクラス名
     * @return 検索したクラス
     */
    private UClassifier findClassifier(UPackage pkg, String name) {

        // The same linear search as findPackage, but it matches any UClassifier; the first exact
        // name match wins.
        Iterator i = pkg.getOwnedElementOwnerships().iterator();
        while (i.hasNext()) {
            UElementOwnership ownership = (UElementOwnership) i.next();
            UModelElement e = ownership.getOwnedElement();

            if ((e instanceof UClassifier) && (e.getNameString().equals(name))) {
                return (UClassifier) e;
            }
        }
        return null;
    }

    /**
     * パラメータリストを返します。
     *
     * @return パラメータリスト
     */
    @Override
    public List getModelParameters() {
        // A new empty list on each call: this tab contributes no model parameters.
        return new ArrayList();
    }

    /**
     * タイトル文字列を返します。
     *
     */
    @Override
    public String getTabName() {
        return localize( "projectview.tab.exceptions.label" ); //$NON-NLS-1$
    }

    /**
     * 例外テーブルの設定・初期化です。
     * <br>例外列のセルエディタにコンボボックスを割り当てます。
     *
     */
    private void initExceptionCombo() {

        // コンボボックスを生成します。
        CharSetComboBox combo = new CharSetComboBox();
        // 編集できないように設定
        combo.setEditable(false);

        // The CharSetComboBox is kept as a JComboBox field; the editor, the listeners and the item
        // list all use this one instance.
        exceptionCombo = combo;

        // テーブルに対してセル編集リスナを割り当てます。
        int c = JomtUtilities.getColumnIndex(table,
                        localize("projectview.table.header.exceptions.label")); //$NON-NLS-1$

        // One combo instance edits every row of the exceptions column, so all rows share its item
        // list.
        table.getColumnModel().getColumn(c).setCellEditor(new DefaultCellEditor(exceptionCombo));
        exceptionCombo.getEditor().getEditorComponent().addKeyListener(new AutoCompleteKeyListener(exceptionCombo));
        // Registering the tab as popup listener makes each closing of the drop-down send the
        // change command.
        exceptionCombo.addPopupMenuListener(this);
    }

    /**
     * 例外コンボボックスを更新します。
     *
     */
    private void refreshComboBox() {

        addProfileTypes(exceptionCombo);
    }

    /**
     * プロファイルの型リスト（例外）を追加します。
     *
     */
    protected void addProfileTypes(JComboBox combo) {

        // Clearing first keeps items from piling up over repeated applyModel calls.
        combo.removeAllItems();

        fillComboItems(combo);

        combo.doLayout();  // 内容をリフレッシュします。
    }

    /**
     * プロファイルの型リストを追加します。
     * <br>プロジェクトに定義されている例外クラスを追加します。
     * <br>ただし、その中に含まれていない発生例外のクラスも末尾に追加します。
     *
     * @param combo 対象のコンボボックス
     */
    private void fillComboItems(JComboBox combo) {

        // プロジェクトに定義されている例外型のリストを生成します。
        List exceptionTypes = collectExceptionTypes();

        // Raised exceptions outside the collected Throwable and Exception trees are appended after
        // them, so every current cell value remains a choice in the combo.
        UBehavioralFeature behavior = (UBehavioralFeature) model;
        List raisedSignal_s = behavior.getRaisedSignal();

        if (raisedSignal_s != null) {

            // Each element is cast to UClassifier; contains compares by the model objects' equals.
            for (UClassifier clazz : (List<UClassifier>) raisedSignal_s) {

                if (exceptionTypes.contains(clazz) == false) {

                    // 例外型のリストに追加します。
                    exceptionTypes.add(clazz);
                }
            }
        }

        // コンボボックスにアイテムを追加します。
        for (Object item : exceptionTypes) {

            combo.addItem(item);
        }
    }

    /**
     * Throwableクラスを検索します。<br>
     *
     * @param doc 対象のプロジェクト
     * @return 検索したThrowableクラスの情報
     */
    private UClassifier findThrowableClass(JomtEntityStore doc) {

        // プロジェクト直下のjava以下のlangパッケージからThrowableクラスを見つける。
        UPackage pkg;

        // Follows the same java and lang path as findExceptionClass; the two lookups run
        // separately on every refresh.
        UNamespace project = ModelQueries.getProjectModel(doc);

        pkg = findPackage(project, "java"); //$NON-NLS-1$
        if (pkg == null) {
            return null;
        }

        pkg = findPackage(pkg, "lang"); //$NON-NLS-1$
        if (pkg == null) {
            return null;
        }

        return findClassifier(pkg, "Throwable"); //$NON-NLS-1$
    }

    /**
     * プロジェクトに定義されている例外型のリストを作成します。
     * <br>
     * 例外リストは java.lang.Throwable 及び java.lang.Exception で始まります。<br>
     *
     * @return 作成した例外型のリスト
     */
    private List collectExceptionTypes() {
        // The current project is read on every call, so the list reflects model changes made since
        // the last refresh.
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        List exceptionTypes = new ArrayList();

        // java.lang.Throwable とそのサブタイプを加えます。
        UClassifier _throwable = findThrowableClass(doc);
        if (_throwable != null) {
            // Throwable goes first, followed by its whole specialization tree in depth-first
            // order.
            exceptionTypes.add(_throwable);
            collectSubtypes(_throwable, exceptionTypes);
        }

        // java.lang.Exception がまだなければ2番目に加えます。
        UClassifier _exception = findExceptionClass((EntityStore)doc);
        // If Exception is modeled as a specialization of Throwable, it is already in the list and
        // this block is skipped; otherwise [Throwable, Error] becomes [Throwable, Exception,
        // Error], with Exception's subtypes appended at the end.
        if (_exception != null && exceptionTypes.contains(_exception) == false) {
            exceptionTypes.add(1, _exception);
            collectSubtypes(_exception, exceptionTypes);
        }
        return exceptionTypes;
    }

    /**
     * サブタイプの例外のリストを作成します。<br>
     *
     * @param clazz 対象のクラス
     * @param classList 対象のクラスリスト
     */
    private void collectSubtypes(UClassifier clazz, List classList) {

        // Depth-first over the specializations; the contains check avoids duplicates and stops the
        // recursion at a class already seen, so cyclic generalizations end. Subtypes that are not
        // classifiers are skipped.
        Iterator itr = clazz.getSpecializations().iterator();
        while (itr.hasNext()) {
            UGeneralization gen = (UGeneralization) itr.next();
            UGeneralizableElement subtype = gen.getSubtype();
            if ((subtype instanceof UClassifier) && (classList.contains(subtype) == false)) {
                classList.add(subtype);
                collectSubtypes((UClassifier) subtype, classList);
            }
        }
    }

    /**
     * ポップアップメニューキャンセルです。<br>
     *
     * @param e ポップアップメニューキャンセルイベント
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * ポップアップメニューが消えた時に発生します。<br>
     *
     * @param e ポップアップメニューイベント
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

        // 例外変更コマンドを発行します。
        String command = "ChangeExceptionOnPropView"; //$NON-NLS-1$
        // A new CommandAction is built for each close and called directly with this tab as the
        // event source, whether or not the selection changed.
        CommandAction fna = new CommandAction( command );
        fna.actionPerformed(new ActionEvent(ExceptionsTab.this, 0, command));
    }

    /**
     * ポップアップメニューが見えるようになった時に発生します。<br>
     *
     * @param e ポップアップメニューイベント
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }
}
