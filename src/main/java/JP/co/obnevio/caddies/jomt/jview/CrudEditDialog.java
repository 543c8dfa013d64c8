/*
 * Builds a modal Swing dialog for editing a CRUD matrix. It pairs a function-side tree (use case,
 * activity, data flow or flow chart diagrams) with a model-side tree (ER or class diagrams), each
 * with options, a type combo, edit buttons and header color buttons. The constructors lay out
 * every widget before loadSettings fills them from the per-diagram options map, or else from
 * AppState.settings. Tree edits go through PresentationTreeModel.handleAction, and deleted diagram
 * headers wait in removedSubElements until OK removes them from the entity store. Callers then
 * read getResult, getOptions, the color getters and the two presentation lists.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ButtonWidgetImpl;
import unnamed.ColorValue;
import unnamed.IColorValue;
import unnamed.GolfViewManager;

/**
 * CRUD図の編集ダイアログ
 * 
 */
public class CrudEditDialog extends BaseDialog implements ActionListener {

    /**
     * 機能側のグループ化.
     */
    private JCheckBox functionGroupBox = null;

    /**
     * 機能側の見出し折り返し.
     */
    private JCheckBox functionWrapBox = null;

    /**
     * 機能側のサマリーを表示.
     */
    private JCheckBox functionTotalRowBox = null;

    /**
     * 機能側の図の種類.
     */
    private JComboBox functionTypeCombo = null;

    /**
     * Check box for showing process box ids on the function side. It starts disabled and is
     * enabled only when the function type becomes the data flow label, either in actionPerformed
     * or in selectFunctionTypeFromDiagrams. getOptions writes its state under
     * "crud.row.dfd.processbox.id.visibility".
     */
    private JCheckBox processBoxIdBox = null;

    /**
     * 「追加」ボタン(機能側).
     */
    private JButton functionAddButton = null;

    /**
     * 「削除」ボタン(機能側).
     */
    private JButton functionDeleteButton = null;

    /**
     * 「上へ」ボタン(機能側).
     */
    private JButton functionUpButton = null;

    /**
     * 「下へ」ボタン(機能側).
     */
    private JButton functionDownButton = null;

    /**
     * 機能側行見出し色.
     */
    private JButton functionHeaderColorButton = null;

    /**
     * 機能側サマリーの行見出し色.
     */
    private JButton functionTotalHeaderColorButton = null;

    /**
     * 対象物側のグループ化.
     */
    private JCheckBox modelGroupBox = null;

    /**
     * 対象物側の見出し折り返し.
     */
    private JCheckBox modelWrapBox = null;

    /**
     * 対象物側のサマリーを表示.
     */
    private JCheckBox modelTotalColumnBox = null;

    /**
     * データモデルの見出しラベルの種類.
     */
    private JComboBox labelTypeCombo = null;

    /**
     * 対象物側の図の種類.
     */
    private JComboBox modelTypeCombo = null;

    /**
     * 「追加」ボタン(対象物側).
     */
    private JButton modelAddButton = null;

    /**
     * 「削除」ボタン(対象物側).
     */
    private JButton modelDeleteButton = null;

    /**
     * 「上へ」ボタン(対象物側).
     */
    private JButton modelUpButton = null;

    /**
     * 「下へ」ボタン(対象物側).
     */
    private JButton modelDownButton = null;

    /**
     * 対象物側の見出し色.
     */
    private JButton modelHeaderColorButton = null;

    /**
     * 対象物側のサマリーの列見出し色.
     */
    private JButton modelTotalHeaderColorButton = null;

    /**
     * 自動判定セルの色.
     */
    private JButton automaticColorButton = null;

    /**
     * Check box for automatic matrix value updates. loadSettings takes its value from the
     * "crud.value.update.auto" option when present, else from the
     * "crud_diagram.value_automatically" setting. isAutoSetValue and getOptions read it back.
     */
    private JCheckBox autoSetValueBox = null;

    /**
     * 機能側のツリー.
     */
    CrudTree functionTree = null;

    /**
     * 対象物側のツリー.
     */
    CrudTree modelTree = null;

    /**
     * 「OK」ボタン.
     */
    private JButton okButton = null;

    /**
     * 「キャンセル」ボタン.
     */
    private JButton cancelButton = null;

    /**
     * 対象物側のツリーの見出しモデル要素可視状態保持.
     */
    private Map modelPresentationMap = new HashMap();

    /**
     * 対象物側のが初期化対象とするモデル.
     */
    private IHeaderCellPresentation[] modelPresentations = null;

    /**
     * 機能側のツリーの可視状態保持.
     */
    private Map functionPresentationMap = new HashMap();

    /**
     * 機能側のが初期化対象とするモデル.
     */
    private IHeaderCellPresentation[] functionPresentations = null;

    /**
     * プロジェクト.
     */
    private Project project = null;

    /**
     * ストア.
     */
    private EntityStore entityStore = null;

    /**
     * ダイアログ終了時の処理を行うためのメンバ変数.
     * 
     * 1・・・「OK」
     * 
     * 2・・・「Cancel」
     * 
     */
    private int result;

    /**
     * 機能側の前回のコンボボックス選択文字列.
     * (複数箇所で使用するため確保)
     */
    private String selectedFunctionType = "";

    /**
     * 対象物側の前回のコンボボックス選択文字列.
     * (複数箇所で使用するため確保)
     */
    private String selectedModelType = "";

    /**
     * 選択された機能側ノード保持用
     * 削除ボタン押下やアップ/ダウンボタン押下で選択状態確保のために使用する
     */
    private JomtTreeNode selectedFunctionNode = null;

    /**
     * 選択された対象物側ノード保持用
     * 削除ボタン押下やアップ/ダウンボタン押下で選択状態確保のために使用する
     */
    private JomtTreeNode selectedModelNode = null;

    /**
     * CRUD図設定オプション取得用
     */
    private Map options = new HashMap();

    /**
     * ツリーから削除した図とその要素を保持する
     */
    private Map removedSubElements = new HashMap();

    /*******************************************************************
     * メソッド群
     *******************************************************************/
    /**
     * コンストラクタ.
     * 
     * @param parent 親画面
     */
    public CrudEditDialog(Frame parent) {
        // Modal dialog. With this constructor both header arrays stay null and options stays an
        // empty map. So the trees start with no header cells, and loadSettings takes every value
        // from AppState.settings.
        super(parent, true);

        // The project must already be open in AppState.projectContext. Its doc becomes
        // entityStore, the store in which addItems creates header presentations and applyRemovals
        // deletes them.
        project = AppState.projectContext.getProject();
        entityStore = project.doc;

        // 画面レイアウト.
        layoutDialog(parent);
        // 設定値読み込み.
        loadSettings();

    }

    /**
     * コンストラクタ.
     * 
     */
    public CrudEditDialog(Frame parent, IHeaderCellPresentation[] functionHeaders,
            IHeaderCellPresentation[] modelHeaders, Map cellValues) {

        // Header arrays and the options map are assigned before layoutDialog because of call
        // order. createFunctionTree and createModelTree hand the arrays to their tree models, and
        // loadSettings, which runs last, reads the options.
        super(parent, true);
        project = AppState.projectContext.getProject();
        entityStore = project.doc;

        functionPresentations = functionHeaders;
        modelPresentations = modelHeaders;

        // setOptions keeps the caller's map itself. getOptions later writes the dialog's choices
        // into that same map.
        setOptions(cellValues);

        // 画面レイアウト.
        layoutDialog(parent);

        // 設定値読み込み.
        loadSettings();

    }

    /**
     * 設定をロードします。
     * 
     */
    private void loadSettings() {

        // 値の動的更新を行うか.
        boolean isAutoUpdating = AppState.settings.getBoolean("crud_diagram.value_automatically");
        // Every flag below follows the same rule: a per-diagram option, stored as a string and
        // parsed by getBooleanOption, overrides the application setting, and a missing key keeps
        // the setting. Example: the setting is true and the options hold "crud.value.update.auto"
        // = "false", so the box ends up unchecked.
        if (getBooleanOption("crud.value.update.auto") != null) {
            isAutoUpdating = getBooleanOption("crud.value.update.auto").booleanValue();
        }
        autoSetValueBox.setSelected(isAutoUpdating);

        // 機能側をグルーピングするか.
        boolean isFunctionGroup = AppState.settings.getBoolean("crud_diagram.function_group");
        if (getBooleanOption("crud.row.group.visibility") != null) {
            isFunctionGroup = getBooleanOption("crud.row.group.visibility").booleanValue();
        }
        functionGroupBox.setSelected(isFunctionGroup);

        // 機能側の見出しを折り返すか.
        boolean isFunctionWrap = AppState.settings
                .getBoolean("crud_diagram.function_wrap_header_title");
        // Sets the function-side wrap box from the wrap option or setting. Nothing adds the box to
        // a panel, yet its state is still read by isRowHeaderWrapped and saved by getOptions.
        if (getBooleanOption("crud.header.row.label.wrapped") != null) {
            isFunctionWrap = getBooleanOption("crud.header.row.label.wrapped").booleanValue();
        }
        functionWrapBox.setSelected(isFunctionWrap);
        // 機能側でサマリーを表示するか.
        boolean isFunctionShowTotal = AppState.settings
                .getBoolean("crud_diagram.function_show_total_row");
        if (getBooleanOption("crud.row.summary.visibility") != null) {
            isFunctionShowTotal = getBooleanOption("crud.row.summary.visibility").booleanValue();
        }
        functionTotalRowBox.setSelected(isFunctionShowTotal);
        // 処理ボックスに連番を表示するか.
        boolean isProcessBoxIdVisible = AppState.settings
                .getBoolean("crud_diagram.function_show_processbox_id");
        // The per-diagram value is applied here even though processBoxIdBox stays disabled. Only
        // selectFunctionTypeFromDiagrams or a later type change to data flow enables it.
        if (getBooleanOption("crud.row.dfd.processbox.id.visibility") != null) {
            isProcessBoxIdVisible = getBooleanOption("crud.row.dfd.processbox.id.visibility")
                    .booleanValue();
        }
        processBoxIdBox.setSelected(isProcessBoxIdVisible);

        // 対象物側をグルーピングするか.
        boolean isModelGroup = AppState.settings.getBoolean("crud_diagram.model_group");
        if (getBooleanOption("crud.column.group.visibility") != null) {
            isModelGroup = getBooleanOption("crud.column.group.visibility").booleanValue();
        }
        modelGroupBox.setSelected(isModelGroup);
        // 対象物側の見出しを折り返すか.
        boolean isColumnWrap = AppState.settings
                .getBoolean("crud_diagram.model_wrap_header_title");
        if (getBooleanOption("crud.header.column.label.wrapped") != null) {
            isColumnWrap = getBooleanOption("crud.header.column.label.wrapped").booleanValue();
        }
        modelWrapBox.setSelected(isColumnWrap);
        // 対象物側でサマリーを表示するか.
        boolean isModelShowTotal = AppState.settings
                .getBoolean("crud_diagram.model_show_total_column");
        if (getBooleanOption("crud.column.summary.visibility") != null) {
            isModelShowTotal = getBooleanOption("crud.column.summary.visibility").booleanValue();
        }
        modelTotalColumnBox.setSelected(isModelShowTotal);

        // データモデルの見出しの表示名種類を指定するか.
        String modelLabelType = AppState.settings.getString("crud_diagram.model_label_type");
        // The label kind is a string, not a flag. getBooleanOption is used here only to test that
        // the key is present, and the raw string is what gets selected.
        if (getBooleanOption("crud.header.label.kind") != null) {
            modelLabelType = (String) options.get("crud.header.label.kind");
        }
        // labelTypeCombo has no items yet at this point. initLabelTypes fills it later and sets
        // the selection again from the same option or setting.
        labelTypeCombo.setSelectedItem(modelLabelType);

        // 機能側の見出しの背景色.
        if (options.get("matrix.function_header.color") != null) {
            String colorString = (String) options.get("matrix.function_header.color");
            functionHeaderColorButton.setBackground(PresentationShapeChecks.toColor(colorString));
        } else {
            IColorValue header = AppState.settings.getColor("crud_diagram.fuction_background_color");
            functionHeaderColorButton.setBackground(new Color(header.getRed(), header.getGreen(), header
                    .getBlue()));
        }
        // The "color" command sends clicks on this button to chooseColor. With the content area
        // unfilled and the button opaque, only the plain background is painted, so the button
        // shows the color as a swatch.
        functionHeaderColorButton.setActionCommand("color");
        // createSharedBorder hands out one static Border object, so all five color buttons share a
        // single border instance.
        functionHeaderColorButton.setBorder(createSharedBorder());
        functionHeaderColorButton.setContentAreaFilled(false);
        functionHeaderColorButton.setOpaque(true);

        // 機能側のサマリーの背景色.
        if (options.get("matrix.function_total_header.color") != null) {
            String colorString = (String) options.get("matrix.function_total_header.color");
            functionTotalHeaderColorButton.setBackground(PresentationShapeChecks
                    .toColor(colorString));
        } else {
            // The function summary header color falls back to its own setting key, separate from
            // the function header key above.
            IColorValue total = AppState.settings.getColor(
                    "crud_diagram.fuction_total_background_color");
            functionTotalHeaderColorButton.setBackground(new Color(total.getRed(), total.getGreen(),
                    total.getBlue()));
        }
        functionTotalHeaderColorButton.setActionCommand("color");
        functionTotalHeaderColorButton.setBorder(createSharedBorder());
        functionTotalHeaderColorButton.setContentAreaFilled(false);
        functionTotalHeaderColorButton.setOpaque(true);

        // 対象物側の見出しの背景色.
        if (options.get("matrix.model_header.color") != null) {
            String colorString = (String) options.get("matrix.model_header.color");
            modelHeaderColorButton.setBackground(PresentationShapeChecks.toColor(colorString));
        } else {
            IColorValue header = AppState.settings.getColor("crud_diagram.model_background_color");
            modelHeaderColorButton.setBackground(new Color(header.getRed(), header.getGreen(), header
                    .getBlue()));
        }
        modelHeaderColorButton.setActionCommand("color");
        modelHeaderColorButton.setBorder(createSharedBorder());
        modelHeaderColorButton.setContentAreaFilled(false);
        modelHeaderColorButton.setOpaque(true);

        // 対象物側のサマリーの背景色.
        if (options.get("matrix.model_total_header.color") != null) {
            String colorString = (String) options.get("matrix.model_total_header.color");
            modelTotalHeaderColorButton.setBackground(PresentationShapeChecks.toColor(colorString));
        } else {
            IColorValue total = AppState.settings.getColor(
                    "crud_diagram.model_total_background_color");
            modelTotalHeaderColorButton.setBackground(new Color(total.getRed(), total.getGreen(), total
                    .getBlue()));
        }
        modelTotalHeaderColorButton.setActionCommand("color");
        modelTotalHeaderColorButton.setBorder(createSharedBorder());
        modelTotalHeaderColorButton.setContentAreaFilled(false);
        modelTotalHeaderColorButton.setOpaque(true);

        // 自動セルの背景色.
        if (options.get("matrix.automatic_cell.color") != null) {
            String colorString = (String) options.get("matrix.automatic_cell.color");
            automaticColorButton.setBackground(PresentationShapeChecks.toColor(colorString));
        } else {
            IColorValue auto = AppState.settings.getColor("crud_diagram.auto_background_color");
            automaticColorButton.setBackground(new Color(auto.getRed(), auto.getGreen(), auto.getBlue()));
        }
        automaticColorButton.setActionCommand("color");
        automaticColorButton.setBorder(createSharedBorder());
        automaticColorButton.setContentAreaFilled(false);
        automaticColorButton.setOpaque(true);

        // Items are added in a fixed order that selectFunctionTypeFromDiagrams relies on: index 0
        // use case, 1 activity, 2 data flow, 3 flow chart. They are added before setActionCommand,
        // so the events fired by adding the first item carry the combo's default command. That
        // command matches no branch in actionPerformed.
        functionTypeCombo.addItem(localize("crud.diagram.type.usecase_diagram.label"));
        functionTypeCombo.addItem(localize("crud.diagram.type.activity_diagram.label"));
        functionTypeCombo.addItem(localize("crud.diagram.type.data_flow_diagram.label"));
        functionTypeCombo.addItem(localize("crud.diagram.type.flow_chart_diagram.label"));
        // From here on, setSelectedIndex fires "functionType" events.
        // selectFunctionTypeFromDiagrams sets selectedFunctionType before each setSelectedIndex.
        // actionPerformed then finds the new item equal to it and returns without prompting or
        // clearing the tree.
        functionTypeCombo.setActionCommand("functionType");
        selectFunctionTypeFromDiagrams();

        // Model combo order: index 0 ER diagram, 1 class diagram, matching the indices used in
        // selectModelTypeFromDiagrams.
        modelTypeCombo.addItem(localize("crud.diagram.type.er_diagram.label"));
        modelTypeCombo.addItem(localize("crud.diagram.type.class_diagram.label"));
        modelTypeCombo.setActionCommand("modelType");
        // selectedModelType starts as the first item, the ER label. If no model header is a
        // diagram, it keeps that value.
        selectedModelType = modelTypeCombo.getSelectedItem().toString();
        selectModelTypeFromDiagrams();

        // initLabelTypes must run before updateModelLabelEnabled, which only toggles the combo's
        // enabled state and relies on selectedModelType having been set just above.
        initLabelTypes();

        updateModelLabelEnabled();
    }

    /**
     * Takes the model type from the passed-in headers. Each header whose model is a UDiagram
     * selects a combo index, so with several diagrams the last one wins. Diagram types other than
     * "ER Diagram" and "Class Diagram" change nothing. With no headers it records the combo's
     * current item.
     */
    private void selectModelTypeFromDiagrams() {
        if (modelPresentations != null && modelPresentations.length > 0) {

            for (int i = 0; i < modelPresentations.length; i++) {
                UModelElement me = modelPresentations[i].getModel();

                // 図を選択した場合
                if (me instanceof UDiagram) {
                    String modelType = ((UDiagram) me).getDiagramType();

                    if ("ER Diagram".equals(modelType)) {
                        selectedModelType = localize("crud.diagram.type.er_diagram.label");
                        modelTypeCombo.setSelectedIndex(0);
                    } else if ("Class Diagram".equals(modelType)) {
                        selectedModelType = localize(
                                "crud.diagram.type.class_diagram.label");
                        modelTypeCombo.setSelectedIndex(1);
                    }
                }
            }

        } else {
            selectedModelType = modelTypeCombo.getSelectedItem().toString();
        }
    }

    /**
     * Takes the function type from the passed-in headers; the last diagram header wins. An
     * "Activity Diagram" is split three ways. FlowChartChecker is tested first, so a diagram both
     * checkers accept becomes a flow chart. Only a data flow result enables processBoxIdBox. If
     * headers exist but none is a UDiagram, selectedFunctionType keeps its empty initial value.
     */
    private void selectFunctionTypeFromDiagrams() {
        if (functionPresentations != null && functionPresentations.length > 0) {

            for (int i = 0; i < functionPresentations.length; i++) {
                UModelElement me = functionPresentations[i].getModel();

                // 図を選択した場合
                if (me instanceof UDiagram) {
                    String modelType = ((UDiagram) me).getDiagramType();
                    if ("UseCase Diagram".equals(modelType)) {
                        selectedFunctionType = localize(
                                "crud.diagram.type.usecase_diagram.label");
                        functionTypeCombo.setSelectedIndex(0);
                    } else if ("Activity Diagram".equals(modelType)) {
                        // フローチャート図
                        if (FlowChartChecker.isFlowChart((UDiagram) me)) {
                            selectedFunctionType = localize(
                                    "crud.diagram.type.flow_chart_diagram.label");
                            functionTypeCombo.setSelectedIndex(3);
                            // DFD
                        } else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) me)) {
                            selectedFunctionType = localize(
                                    "crud.diagram.type.data_flow_diagram.label");
                            functionTypeCombo.setSelectedIndex(2);
                            processBoxIdBox.setEnabled(true);
                        } else {
                            selectedFunctionType = localize(
                                    "crud.diagram.type.activity_diagram.label");
                            functionTypeCombo.setSelectedIndex(1);
                        }

                    }
                }
            }
        } else {
            selectedFunctionType = functionTypeCombo.getSelectedItem().toString();
        }
    }

    /**
     * ERモデルのラベルの指定をします。
     * 
     */
    private void initLabelTypes() {

        // The combo shows display texts, while the settings hold separate stored values under
        // "...logicmodel" and "...physicalmodel". getLabelType maps a selected display text back
        // to its stored value.
        String logicalText = AppState.settings
                .getString("crud_diagram.model_label_type.logicmodel.label");
        String physicalText = AppState.settings
                .getString("crud_diagram.model_label_type.physicalmodel.label");

        labelTypeCombo.addItem(logicalText);
        labelTypeCombo.addItem(physicalText);

        // 初期表示時のみ
        if (options.get("crud.header.label.kind") == null) {
            // ユーザ設定。ラベル のコンボボックス値反映.
            if (AppState.settings.getString("crud_diagram.model_label_type.logicmodel")
                    .equals(AppState.settings
                            .getString("crud_diagram.model_label_type.selected"))) {
                // The logical text is selected only when the stored logical value equals the
                // "selected" setting. Any other value, including a physical or unknown one,
                // selects the physical text.
                labelTypeCombo.setSelectedItem(logicalText);
            } else {
                labelTypeCombo.setSelectedItem(physicalText);
            }

        } else {

            // CRUD図毎の設定。ラベル の コンボボックス値反映
            if (((String) options.get("crud.header.label.kind"))
                    .equals(AppState.settings.getString("crud_diagram.model_label_type.logicmodel"))) {
                // A per-diagram kind equal to the stored logical value selects the logical text.
                // Any other string falls back to the physical text.
                labelTypeCombo.setSelectedItem(logicalText);
            } else {
                labelTypeCombo.setSelectedItem(physicalText);
            }
        }

    }

    /***************************************************************************
     * 画面レイアウトを行う.
     * 
     * @param parent 親画面
     */
    private void layoutDialog(Frame parent) {

        // Building the panels creates every widget field. loadSettings, called after layoutDialog,
        // calls methods on them and would fail if any were still null.
        JPanel content = createMainPanel();
        JPanel button = createButtonPanel();

        Container c = getContentPane();
        setTitle(MessageBundles.getProjectViewProps().getMessage(
                "ui.edit_crud.dialog.title.label"));
        c.setLayout(new BorderLayout());
        c.add(content, BorderLayout.CENTER);
        c.add(button, BorderLayout.SOUTH);

        // Fixed initial size, centered on the parent frame.
        setSize(800, 600);
        setLocationRelativeTo(parent);
    }

    /**
     * 全体メインのパネルを作成します。
     * 
     * @return パネル
     */
    private JPanel createMainPanel() {

        // The two-sided tree area fills the center, and the automatic-cell color row and
        // auto-update box sit below a separator in the south.
        JPanel panel = new JPanel(new BorderLayout());
        Component entityPanel = createSplitPanel();
        panel.add(entityPanel, BorderLayout.CENTER);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(new JSeparator(), BorderLayout.NORTH);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JLabel("  "), BorderLayout.WEST);
        bottomPanel.add(createAutoColorPanel(), BorderLayout.CENTER);
        bottomPanel.add(new JLabel("      "), BorderLayout.EAST);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        panel.add(mainPanel, BorderLayout.SOUTH);
        return panel;

    }

    /**
     * 左右等分のスプリットパネルを作成します.
     * 
     * @return パネル
     */
    private Component createSplitPanel() {

        // GridLayout(1, 2) gives the function side (added first, on the left) and the model side
        // (on the right) equal widths whenever the dialog is resized.
        JPanel panel = new JPanel(new GridLayout(1, 2));

        // 左のパネルを作成.
        JPanel left = new JPanel(new BorderLayout());
        left.add(new JLabel("  "), BorderLayout.WEST);
        JPanel functionPanel = createFunctionPanel();
        left.add(functionPanel, BorderLayout.CENTER);
        left.add(new JLabel("  "), BorderLayout.EAST);
        panel.add(left);

        // 右のパネルを作成.
        JPanel right = new JPanel(new BorderLayout());

        // A raised vertical separator on the west edge of the right half draws the divider between
        // the two sides.
        JSeparator separator = new JSeparator();
        separator.setOrientation(SwingConstants.VERTICAL);
        separator.setBorder(BorderFactory.createRaisedBevelBorder());

        JPanel separatorPanel = new JPanel(new BorderLayout());
        separatorPanel.add(separator, BorderLayout.CENTER);
        separatorPanel.add(new JLabel("  "), BorderLayout.EAST);
        right.add(separatorPanel, BorderLayout.WEST);

        JPanel modelPanel = createModelPanel();

        right.add(modelPanel, BorderLayout.CENTER);
        right.add(new JLabel("  "), BorderLayout.EAST);
        panel.add(right);

        return panel;
    }

    /**
     * 対象物側のパネルを作成します.
     * 
     * @return パネル
     */
    private JPanel createModelPanel() {
        // Builds the model side, which createSplitPanel places in the right half. Options go
        // north, the tree center, the edit buttons east and the color buttons south.
        JPanel leftPanel = new JPanel(new BorderLayout());

        // 対象物側のオプションを入れておくパネル.
        JPanel modelOptionsPanel = createModelOptionsPanel();
        leftPanel.add(modelOptionsPanel, BorderLayout.NORTH);

        // 対象物側のツリーを作成.
        JPanel centerPanel = new JPanel(new BorderLayout());
        JLabel modelTreeLabel = new JLabel(localize(
                "ui.edit_crud.dialog.model_tree.label"));
        centerPanel.add(modelTreeLabel, BorderLayout.NORTH);

        // createModelTree also assigns the modelTree field and registers its mouse listener.
        Component tree = createModelTree();
        centerPanel.add(tree, BorderLayout.CENTER);
        centerPanel.add(new JLabel("  "), BorderLayout.EAST);
        leftPanel.add(centerPanel, BorderLayout.CENTER);

        // 対象物側の右側に追加/削除などのボタンパネルを追加.
        leftPanel.add(createModelButtonPanel(), BorderLayout.EAST);

        // 対象物側の下側に色指定のパネルを追加.
        JPanel modelColorPanel = createModelColorPanel();
        leftPanel.add(modelColorPanel, BorderLayout.SOUTH);

        return leftPanel;
    }

    /**
     * 機能側のパネルを作成します.
     * 
     * @return パネル
     */
    private JPanel createFunctionPanel() {

        // Builds the function side with the same north, center, east and south arrangement as the
        // model side.
        JPanel rightPanel = new JPanel(new BorderLayout());
        // 機能側のオプションを入れておくパネル.
        JPanel functionOptionsPanel = createFunctionOptionsPanel();
        rightPanel.add(functionOptionsPanel, BorderLayout.NORTH);

        // 機能側のツリーを作成.
        JPanel centerPanel = new JPanel(new BorderLayout());
        JLabel functionTreeLabel = new JLabel(localize(
                "ui.edit_crud.dialog.function_tree.label"));
        centerPanel.add(functionTreeLabel, BorderLayout.NORTH);
        Component tree = createFunctionTree();
        centerPanel.add(tree, BorderLayout.CENTER);
        centerPanel.add(new JLabel("  "), BorderLayout.EAST);
        rightPanel.add(centerPanel, BorderLayout.CENTER);

        // 機能側の右側に追加/削除などのボタンパネルを追加.
        Component functionButtonPanel = createFunctionButtonPanel();
        rightPanel.add(functionButtonPanel, BorderLayout.EAST);

        // 機能側の下側に色指定のパネルを追加.
        JPanel functionColorPanel = createFunctionColorPanel();
        rightPanel.add(functionColorPanel, BorderLayout.SOUTH);

        return rightPanel;
    }

    /** 対象物(モデル)側色指定パネル作成.
     * 
     * @return パネル
     */
    private JPanel createModelColorPanel() {
        // Two rows of label and color button. Each button shares a 1x2 grid with an empty label,
        // so it fills only half of its cell.
        JPanel panel = new JPanel(new GridLayout(2, 2));

        JLabel headerLabel = new JLabel(localize(
                "ui.edit_crud.dialog.title_color.label"));
        panel.add(headerLabel, BorderLayout.WEST);
        modelHeaderColorButton = new JButton();
        modelHeaderColorButton.addActionListener(this);
        JPanel headerColorButtonPanel = new JPanel(new GridLayout(1, 2));
        headerColorButtonPanel.add(modelHeaderColorButton);
        headerColorButtonPanel.add(new JLabel());
        panel.add(headerColorButtonPanel);

        JLabel totalColumnLabel = new JLabel(localize(
                "ui.edit_crud.dialog.total_column_color.label"));
        panel.add(totalColumnLabel, BorderLayout.WEST);
        modelTotalHeaderColorButton = new JButton();
        modelTotalHeaderColorButton.addActionListener(this);
        JPanel modelTotalHeaderColorButtonPanel = new JPanel(new GridLayout(1, 2));
        modelTotalHeaderColorButtonPanel.add(modelTotalHeaderColorButton);
        modelTotalHeaderColorButtonPanel.add(new JLabel());
        panel.add(modelTotalHeaderColorButtonPanel);
        return panel;
    }

    /**
     * 機能側色指定パネル作成.
     * 
     * @return パネル
     */
    private JPanel createFunctionColorPanel() {
        // Both color buttons are created before anything is added to the grid. loadSettings later
        // sets their colors, the "color" command and the shared border.
        JPanel panel = new JPanel(new GridLayout(2, 2));

        functionHeaderColorButton = new JButton();
        functionHeaderColorButton.addActionListener(this);
        functionTotalHeaderColorButton = new JButton();
        functionTotalHeaderColorButton.addActionListener(this);

        JLabel headerLabel = new JLabel(localize(
                "ui.edit_crud.dialog.title_color.label"));
        panel.add(headerLabel);
        JPanel headerColorButtonPanel = new JPanel(new GridLayout(1, 2));
        headerColorButtonPanel.add(functionHeaderColorButton);
        headerColorButtonPanel.add(new JLabel());
        panel.add(headerColorButtonPanel);

        JLabel totalRowLabel = new JLabel(localize(
                "ui.edit_crud.dialog.total_row_color.label"));
        panel.add(totalRowLabel);

        JPanel functionTotalHeaderColorButtonPanel = new JPanel(new GridLayout(1, 2));
        functionTotalHeaderColorButtonPanel.add(functionTotalHeaderColorButton);
        functionTotalHeaderColorButtonPanel.add(new JLabel());
        panel.add(functionTotalHeaderColorButtonPanel);

        return panel;
    }

    /** 機能側オプション用パネル作成.
     * 
     * @return パネル
     */
    private JPanel createFunctionOptionsPanel() {
        // Four widgets go into the five rows; the empty functionTypes2Panel fills the fifth.
        JPanel panel = new JPanel(new GridLayout(5, 1));

        functionGroupBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.group_show.label"));
        functionGroupBox.setSelected(false);
        functionGroupBox.addActionListener(this);
        functionWrapBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.head_wrap.label"));
        functionWrapBox.setSelected(false);
        functionWrapBox.addActionListener(this);
        functionTotalRowBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.show_total_row.label"));
        functionTotalRowBox.setSelected(false);
        functionTotalRowBox.addActionListener(this);
        processBoxIdBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.function_show_processbox_id.label"));
        processBoxIdBox.setSelected(false);
        processBoxIdBox.addActionListener(this);
        // Disabled until the function type is data flow.
        processBoxIdBox.setEnabled(false);

        JPanel functionType = new JPanel(new GridLayout(1, 3));
        JLabel functionTypeLabel = new JLabel(localize(
                "ui.edit_crud.dialog.diagram_type.label"));
        functionType.add(functionTypeLabel);
        functionTypeCombo = new JComboBox();
        // Listener is added now, but the "functionType" command is set only in loadSettings after
        // the items exist.
        functionTypeCombo.addActionListener(this);
        functionType.add(functionTypeCombo);
        functionType.add(new JLabel());

        JPanel functionTypes2Panel = new JPanel(new GridLayout(1, 3));

        panel.add(functionGroupBox);
        panel.add(functionTotalRowBox);
        panel.add(functionType);
        panel.add(processBoxIdBox);
        panel.add(functionTypes2Panel);

        return panel;
    }

    /** 対象物側オプション用パネル作成.
     * 
     * @return パネル
     */
    private JPanel createModelOptionsPanel() {
        // The model options hold only four widgets in five rows, so the last grid row stays empty.
        JPanel panel = new JPanel(new GridLayout(5, 1));

        modelGroupBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.group_show.label"));
        modelGroupBox.addActionListener(this);
        modelGroupBox.setSelected(false);
        modelWrapBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.head_wrap.label"));
        modelWrapBox.addActionListener(this);
        modelWrapBox.setSelected(false);
        modelTotalColumnBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.show_total_colum.label"));
        modelTotalColumnBox.addActionListener(this);
        modelTotalColumnBox.setSelected(false);

        JPanel modelTypePanel = new JPanel(new GridLayout(1, 3));
        JLabel modelTypeLabel = new JLabel(localize(
                "ui.edit_crud.dialog.diagram_type.label"));
        modelTypePanel.add(modelTypeLabel);
        modelTypeCombo = new JComboBox();
        modelTypeCombo.addActionListener(this);
        modelTypePanel.add(modelTypeCombo);
        modelTypePanel.add(new JLabel());

        JPanel modelTypeTextPanel = new JPanel(new GridLayout(1, 3));
        JLabel modelTypeTextLabel = new JLabel(localize(
                "ui.edit_crud.dialog.model_label_type.label"));
        modelTypeTextPanel.add(modelTypeTextLabel);
        labelTypeCombo = new JComboBox();
        // The label combo has no action command of its own, so its events fall through
        // actionPerformed to the button-state updates only.
        labelTypeCombo.addActionListener(this);
        modelTypeTextPanel.add(labelTypeCombo);
        modelTypeTextPanel.add(new JLabel());

        panel.add(modelGroupBox);
        panel.add(modelTotalColumnBox);
        panel.add(modelTypePanel);
        panel.add(modelTypeTextPanel);

        return panel;
    }

    /**
     * 自動判定セル色設定パネルを作成します.
     * 
     * @return 自動判定セル色設定パネル
     */
    private JPanel createAutoColorPanel() {

        // Two rows: the automatic-cell color button with its label, and below it the auto-update
        // check box.
        JPanel panel = new JPanel(new GridLayout(2, 1));

        // 一番上のパネル(自動判定セル指定用)作成.
        JPanel autoPanel = new JPanel(new GridLayout(1, 2));
        JPanel colorPanel = new JPanel(new GridLayout(1, 2));

        // 「色」ボタン.
        automaticColorButton = new JButton();
        automaticColorButton.addActionListener(this);

        JLabel automaticLabel = new JLabel(localize(
                "ui.edit_crud.dialog.automatic_color.label"));
        colorPanel.add(automaticLabel);
        JPanel automaticColorPanel = new JPanel(new GridLayout(1, 2));
        automaticColorPanel.add(automaticColorButton);
        automaticColorPanel.add(new JLabel());
        colorPanel.add(automaticColorPanel);

        autoPanel.add(colorPanel);
        autoPanel.add(new JLabel());

        // 一番下のパネルに自動セル更新のオプションを追加.
        JPanel autoSetPanel = new JPanel(new GridLayout(1, 1));
        // Assigns the autoSetValueBox field that loadSettings sets and isAutoSetValue reads.
        autoSetValueBox = new JCheckBox(localize(
                "ui.edit_crud.dialog.auto_set_crud_value.label"));
        autoSetValueBox.addActionListener(this);
        autoSetPanel.add(autoSetValueBox);

        // 二つのパネルを追加.
        panel.add(autoPanel);
        panel.add(autoSetPanel);

        return panel;
    }

    /** 機能側用ボタン系パネル作成.
     * 
     * @return パネル
     */
    private Component createFunctionButtonPanel() {

        FormLayout f = new FormLayout();
        JPanel panel = new JPanel(f);

        functionAddButton = new JButton(localize("ui.edit_crud.dialog.add.label"));
        functionAddButton.setActionCommand("FunctionAdd");
        functionAddButton.addActionListener(this);
        functionDeleteButton = new JButton(localize(
                "ui.edit_crud.dialog.delete.label"));
        functionDeleteButton.setActionCommand("FunctionDelete");
        functionDeleteButton.addActionListener(this);
        // Delete starts disabled. updateFunctionButtons enables it only while a diagram node is
        // selected. Up and down stay enabled, and with nothing selected or remembered they do
        // nothing.
        functionDeleteButton.setEnabled(false);
        functionUpButton = new JButton(localize("ui.edit_crud.dialog.up.label"));
        functionUpButton.setActionCommand("FunctionUp");
        functionUpButton.addActionListener(this);
        functionDownButton = new JButton(localize(
                "ui.edit_crud.dialog.down.label"));
        functionDownButton.setActionCommand("FunctionDown");
        functionDownButton.addActionListener(this);

        f.setConstraints(functionAddButton, 3, 1.0, true);
        panel.add(functionAddButton);
        f.setConstraints(functionDeleteButton, 3, 1.0, true);
        panel.add(functionDeleteButton);
        f.setConstraints(functionUpButton, 3, 1.0, true);
        panel.add(functionUpButton);
        f.setConstraints(functionDownButton, 3, 1.0, true);
        panel.add(functionDownButton);

        return panel;
    }

    /** 対象物側用ボタン系パネル作成.
     * 
     * @return パネル
     */
    private Component createModelButtonPanel() {

        FormLayout f = new FormLayout();
        JPanel panel = new JPanel(f);

        modelAddButton = new JButton(localize("ui.edit_crud.dialog.add.label"));
        modelAddButton.setActionCommand("ModelAdd");
        modelAddButton.addActionListener(this);
        modelDeleteButton = new JButton(localize("ui.edit_crud.dialog.delete.label"));
        modelDeleteButton.setActionCommand("ModelDelete");
        modelDeleteButton.addActionListener(this);
        // Same rule for the model-side delete button, driven by updateModelButtons.
        modelDeleteButton.setEnabled(false);
        modelUpButton = new JButton(localize("ui.edit_crud.dialog.up.label"));
        modelUpButton.setActionCommand("ModelUp");
        modelUpButton.addActionListener(this);
        modelDownButton = new JButton(localize("ui.edit_crud.dialog.down.label"));
        modelDownButton.setActionCommand("ModelDown");
        modelDownButton.addActionListener(this);

        f.setConstraints(modelAddButton, 3, 2.0, true);
        panel.add(modelAddButton);
        f.setConstraints(modelDeleteButton, 3, 2.0, true);
        panel.add(modelDeleteButton);
        f.setConstraints(modelUpButton, 3, 2.0, true);
        panel.add(modelUpButton);
        f.setConstraints(modelDownButton, 3, 2.0, true);
        panel.add(modelDownButton);

        return panel;
    }

    /**
     * 対象物側ツリーを作成し、返します.
     * 
     * @return 対象物側ツリー
     */
    private Component createModelTree() {

        // CheckTreeを追加.
        modelTree = new CrudTree();

        // ModelからCheckTreeNodeのrootを作成.
        UModel umodel = ModelQueries.getCurrentProjectModel();
        // The root node wraps the current project model with type "package" and a
        // ModelElementUserObject. The same model is also passed to setModelRoot below.
        CheckTreeNode modelRootNode = new CheckTreeNode(umodel);
        modelRootNode.setModelType("package");
        modelRootNode.setUserObject(new ModelElementUserObject(ModelQueries
                .getCurrentProjectModel()));
        String modelName = AppState.projectContext.getProject().doc
                .getDocumentName();
        ProjectManager.updateProjectName(modelName);

        PresentationTreeModel modelTreeModel = new PresentationTreeModel(
                modelRootNode);
        // The CrudTree itself listens for change events on its model, such as those that follow
        // handleAction calls.
        modelTreeModel.addTreeModelListener(modelTree);

        // The visibility map is given to the model by reference. collectVisiblePresentations later
        // writes each node's checked state into this same map.
        modelTreeModel.setVisibilityMap(modelPresentationMap);
        // modelPresentations may be null when the short constructor was used.
        modelTreeModel.setHeaderCells(modelPresentations);
        modelTreeModel.setModelRoot(umodel);
        modelTree.setModel(modelTreeModel);

        modelTree.setAutoscrolls(true);
        modelTree.setTreeType(2);
        modelTree.setShowsRootHandles(true);

        // レンダラーの設定.
        CheckBoxTreeCellRenderer renderer = new CheckBoxTreeCellRenderer();
        // CheckTreeの背景色変更
        modelTree.setBackground((((ColorValue) BaseViewElement
                .getBackgroundColor()).getColor()));
        renderer.setBackgroundNonSelectionColor((((ColorValue) BaseViewElement
                .getBackgroundColor()).getColor()));
        modelTree.setCellRenderer(renderer);

        // TreeSelectionModelの設定.
        modelTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        // ツリーでクリック時の処理設定.
        addModelTreeListener();

        // スクロールペインに入れて返す.
        return new JScrollPane(modelTree);

    }

    /**
     * 機能側ツリーを作成し、返します.
     * 
     * @return 機能側ツリー
     */
    private Component createFunctionTree() {

        // CheckTreeを追加.
        functionTree = new CrudTree();

        // ModelからCheckTreeNodeのrootを作成.
        UModel umodel = ModelQueries.getCurrentProjectModel();
        CheckTreeNode functionRootNode = new CheckTreeNode(umodel);
        functionRootNode.setModelType("package");
        functionRootNode.setUserObject(new ModelElementUserObject(ModelQueries
                .getCurrentProjectModel()));
        // Reads the document name from entityStore, the same project doc that createModelTree
        // reaches through AppState.
        String modelName = entityStore.getDocumentName();
        ProjectManager.updateProjectName(modelName);

        PresentationTreeModel functionTreeModel = new PresentationTreeModel(
                functionRootNode);
        functionTreeModel.addTreeModelListener(functionTree);

        // Shares functionPresentationMap with the model, as the model side does with its own map.
        functionTreeModel.setVisibilityMap(functionPresentationMap);
        functionTreeModel.setHeaderCells(functionPresentations);
        functionTreeModel.setModelRoot(umodel);
        functionTree.setModel(functionTreeModel);

        functionTree.setAutoscrolls(true);
        functionTree.setTreeType(4);
        functionTree.setShowsRootHandles(true);

        // レンダラーの設定.
        CheckBoxTreeCellRenderer renderer = new CheckBoxTreeCellRenderer();
        // CheckTreeの背景色変更
        functionTree.setBackground((((ColorValue) BaseViewElement
                .getBackgroundColor()).getColor()));
        renderer.setBackgroundNonSelectionColor((((ColorValue) BaseViewElement
                .getBackgroundColor()).getColor()));
        functionTree.setCellRenderer(renderer);

        // TreeSelectionModelの設定.
        functionTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        // ツリーでクリック時の処理設定.
        addFunctionTreeListener();
        // Repaints once so the tree shows its initial nodes.
        functionTree.repaint();
        // スクロールペインに入れて返す.
        return new JScrollPane(functionTree);

    }

    /*******************************************
     * 画面上コントロールを操作した場合の処理.
     *******************************************/
    /**
     * ActionListener.actionPerformedのオーバーライド
     * 
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Dispatches on the action command. Every branch that does not return early falls through
        // to the two button-state updates at the end. The early returns (type unchanged, change
        // declined) skip those updates.
        if ("color".equals(e.getActionCommand())) {
            // ユーザが色を選択.
            chooseColor(e);
        } else if ("functionType".equals(e.getActionCommand())) {
            // selectedFunctionType holds the last accepted choice. Example: the tree has children
            // and the user switches from use case to activity. If the confirmation returns 1,
            // setSelectedItem restores the old item. That fires another "functionType" event,
            // which returns at once because the item now equals selectedFunctionType.
            String current = functionTypeCombo.getSelectedItem().toString();

            // 選択した文字列が同じなら何もしない.
            if (current.equals(selectedFunctionType)) {
                return;
            }

            // The confirmation is shown only when the root has children, so an empty tree switches
            // type silently.
            boolean isRootElementExist = hasChildNodes(functionTree);
            // 子要素ある場合、確認ダイアログで1が返されたら選択を戻す
            if (isRootElementExist && 1 == MessageView.showYesNoCancelDialog("app",
                    "tell_all_fouctions_on_tree_will_be_cleared.message")) {
                functionTypeCombo.setSelectedItem(selectedFunctionType);
                return;
            }

            // DFDの場合のみ、ProcessBox IDチェックボックスを使用可能に
            if (current.equals(localize("crud.diagram.type.data_flow_diagram.label"))) {
                processBoxIdBox.setEnabled(true);
            } else {
                processBoxIdBox.setEnabled(false);
            }

            // ツリーをクリア
            clearTreeItems(functionTree);
            selectedFunctionType = functionTypeCombo.getSelectedItem().toString();
        }

        // 機能側の「追加」
        else if ("FunctionAdd".equals(e.getActionCommand())) {
            // The combo's display string is passed on as the diagram type for the picker.
            addItems(functionTree, (String) functionTypeCombo.getSelectedItem());

        }
        // 機能側の「上へ」
        else if ("FunctionUp".equals(e.getActionCommand())) {
            // The moved node is kept. If the tree loses its selection, the next Up or Down press
            // still targets it. With neither a selection nor a remembered node, the result is
            // null.
            selectedFunctionNode = moveUpNode(functionTree, selectedFunctionNode);
        }
        // 機能側の「下へ」
        else if ("FunctionDown".equals(e.getActionCommand())) {
            selectedFunctionNode = moveDownNode(functionTree, selectedFunctionNode);
        }
        // 機能側の「削除」
        else if ("FunctionDelete".equals(e.getActionCommand())) {
            deleteSelectedNode(functionTree);
            // Forgets the remembered node, so a later Up or Down does not target a node that was
            // just deleted.
            selectedFunctionNode = null;
        }
        // 対象物側の「追加」
        else if ("ModelAdd".equals(e.getActionCommand())) {
            addItems(modelTree, (String) modelTypeCombo.getSelectedItem());

        }
        // 対象物側の「上へ」
        else if ("ModelUp".equals(e.getActionCommand())) {
            // Same remembered-node handling as the function side.
            selectedModelNode = moveUpNode(modelTree, selectedModelNode);
        }
        // 対象物側の「下へ」
        else if ("ModelDown".equals(e.getActionCommand())) {
            selectedModelNode = moveDownNode(modelTree, selectedModelNode);
        }
        // 対象物側の「削除」
        else if ("ModelDelete".equals(e.getActionCommand())) {
            deleteSelectedNode(modelTree);
            selectedModelNode = null;
        } else if ("modelType".equals(e.getActionCommand())) {
            // Same guard as the function side: selecting the current type again is ignored.
            if (modelTypeCombo.getSelectedItem().toString().equals(selectedModelType)) {
                return;
            }
            // 選択した図の種類が変更された場合

            boolean isRootElementExist = hasChildNodes(modelTree);

            // 子要素ある場合、確認ダイアログで1が返されたら選択を戻す
            if (isRootElementExist && 1 == MessageView.showYesNoCancelDialog("app",
                    "tell_all_models_on_tree_will_be_cleared.message")) {
                // Restoring the old item fires another "modelType" event, which returns at the
                // equality check above.
                modelTypeCombo.setSelectedItem(selectedModelType);
                return;
            }

            // ツリーをクリア.
            clearTreeItems(modelTree);
            selectedModelType = modelTypeCombo.getSelectedItem().toString();

            // Called after every accepted model type change so the label combo follows the new
            // type.
            updateModelLabelEnabled();
        }
        // OKボタン押下
        else if ("OK".equals(e.getActionCommand())) {
            // Pending removals are applied to the store before the dialog hides. A caller blocked
            // in setVisible(true) on this modal dialog resumes after setVisible(false) and can
            // then read result.
            result = 1;

            // ダイアログを閉じる.
            applyRemovals();
            setVisible(false);
        }
        // キャンセルボタン押下
        else if ("Cancel".equals(e.getActionCommand())) {
            result = 2;

            // ダイアログを閉じる.
            removedSubElements.clear();
            setVisible(false);
        }

        // Runs after every handled command, so the delete buttons follow the latest selection.
        updateFunctionButtons();
        updateModelButtons();
    }

    /**
     * ツリーのルートに子ノードがあるかを返します.
     * 
     * @param tree ツリー
     * @return 子ノードがある場合はtrue
     */
    private boolean hasChildNodes(CrudTree tree) {
        // Assumes the tree uses a PresentationTreeModel whose root is a JomtTreeNode. The answer
        // depends only on whether the root has children.
        return ((JomtTreeNode) ((PresentationTreeModel) tree.getModel()).getRoot()).getChildCount() > 0;
    }

    /**
     * 選択された色でボタンの背景色を更新します.
     * 
     * @param e ActionEvent
     */
    private void chooseColor(ActionEvent e) {

        // The picker opens with the clicked button's current background. If the source is not a
        // Component, it gets null.
        Color defaultColor = null;
        if (e.getSource() instanceof Component) {
            defaultColor = ((Component) e.getSource()).getBackground();
        }
        // 色選択ダイアログを表示.
        // 選択されている色を設定.
        GolfViewManager.setContext(AppState.uiState.getMainView().getComponent());
        GolfViewManager vManager = GolfViewManager.getInstance(defaultColor, MessageBundles
                .getProjectViewProps(), AppState.settings);
        vManager.show();

        // Any count other than 1 leaves the button with its old color.
        if (vManager.getCount() != 1) {
            return;
        }
        IColorValue color = vManager.getModel();

        // Wraps the clicked button so the chosen IColorValue becomes its background. The color
        // getters later read that background back.
        ButtonWidgetImpl colorButton = new ButtonWidgetImpl((JButton) e.getSource());
        colorButton.setButtonBackground(color);

    }

    /**
     * 設定された図の種類から、対象物をすべて消します
     * PresentationTreeModelのhandleActionに削除対象リストを渡します.
     */
    private void clearTreeItems(CrudTree tree) {

        // Collects every top-level node into one "delete" action. A node with no element is a
        // diagram header: its presentation is queued, and its sub-elements are saved under that
        // header in removedSubElements. Other nodes contribute their element. Children are only
        // read here, so the reverse loop only fixes the order of paramList.
        List paramList = new ArrayList();

        JomtTreeNode rootNode = (JomtTreeNode) ((PresentationTreeModel) tree.getModel())
                .getRoot();
        for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {

            JomtTreeNode childNode = (JomtTreeNode) rootNode.getChildAt(i);
            if (rootNode != null) {
                ModelElementUserObject childUserObject = (ModelElementUserObject) childNode
                        .getUserObject();
                if (childUserObject.getElement() == null) {
                    paramList.add(childUserObject.getPresentation());

                    // ツリーから削除する前に図の部品として配置されているものを保存しておく
                    List childElements = new ArrayList();
                    // The sub-elements are copied into a new list before the delete action runs,
                    // and that copy is what a later restore or applyRemovals uses.
                    for (Iterator it = ((IHeaderCellPresentation) childUserObject
                            .getPresentation()).getAllSubElements().iterator(); it.hasNext();) {
                        childElements.add(it.next());
                    }
                    removedSubElements.put(childUserObject.getPresentation(), childElements);

                } else {
                    paramList.add(childUserObject.getElement());
                }
            }
        }

        PresentationTreeModel model = (PresentationTreeModel) tree.getModel();
        model.handleAction(paramList, "delete");
    }

    /**
     * 追加されたノードをツリーに追加します.
     * 
     * @param tree ツリー
     * @param selectedType 選択されている図の種類
     */
    private void addItems(CrudTree tree, String selectedType) {

        // The picker's result is read after setVisible returns. Only result 1 adds anything.
        DiagramPickerDialog pickerDialog = new DiagramPickerDialog(this, tree, selectedType);
        pickerDialog.setVisible(true);

        if (pickerDialog.getResult() == 1) {
            List paramList = new ArrayList();

            for (Iterator itor = pickerDialog.getSelectedDiagrams().iterator(); itor.hasNext();) {
                // addedDiagrams is reset for each picked diagram. Duplicates are filtered within
                // one diagram only, so an element shown on two diagrams gets a sub-header under
                // each.
                List addedDiagrams = new ArrayList();
                UDiagram diagram = (UDiagram) itor.next();

                // 前回選択したことがある図か判断
                IHeaderCellPresentation headerPresentation = findHeaderPresentation(diagram);
                if (headerPresentation == null) {
                    // 選択したことないのでツリーに追加
                    headerPresentation = (IHeaderCellPresentation) MatrixUtilities
                            .createSubHeaderCellPresentation(entityStore, null, diagram);
                } else {
                    // 選択したことある図
                    paramList.add(headerPresentation);

                    // 保存しておいた要素を戻す
                    paramList.addAll((List) removedSubElements.get(headerPresentation));

                    removedSubElements.remove(headerPresentation);

                    continue;
                }

                // A new top-level header is created in entityStore with a null parent. The
                // sub-headers built below name it as their parent.
                paramList.add(headerPresentation);

                // 図に配置されている出現物=図の要素を見出しとして追加する.
                Iterator it = diagram.getPresentations().iterator();
                while (it.hasNext()) {
                    IUPresentation temp = (IUPresentation) it.next();

                    // 見出しとしての要件を満たさないものは列見出しに含めない
                    if (!MatrixUtilities.isValidHeaderModel(temp.getModel())) {
                        continue;
                    }

                    // 対応しない出現物と、出現物の重複は含めない
                    if (!PresentationTreeModel.isSupportedPresentation(temp)
                            || addedDiagrams.contains(temp.getModel())) {
                        continue;
                    }

                    // リストに格納
                    IHeaderCellPresentation cellPresentatin = (IHeaderCellPresentation) MatrixUtilities
                            .createSubHeaderCellPresentation(entityStore,
                                    headerPresentation, temp.getModel());

                    paramList.add(cellPresentatin);
                    addedDiagrams.add(temp.getModel());
                }

            }

            PresentationTreeModel model = (PresentationTreeModel) tree.getModel();
            // One "add" action carries both restored and new headers.
            model.handleAction(paramList, "add");
        }
    }

    /**
     * 前回と同じものを選択したか判断
     * 
     * @param diagram
     * @return 保存されている見出し。見つからない場合はnull
     */
    private IHeaderCellPresentation findHeaderPresentation(UDiagram diagram) {

        // Looks for a saved header whose model is this exact diagram object, using identity rather
        // than equals. The scan is linear over the pending removals.
        for (Iterator it = removedSubElements.keySet().iterator(); it.hasNext();) {
            IHeaderCellPresentation presentation = (IHeaderCellPresentation) it.next();
            if (presentation.getModel() == diagram) {
                return presentation;
            }

        }

        return null;
    }

    /**
     * 選択されたノードを下げます.
     * 
     * @param tree ノードを変更する対象となるツリー
     * @param previousNode 前回操作したノード.
     * @return 結果のJomtTreeNode
     */
    private JomtTreeNode moveDownNode(CrudTree tree, JomtTreeNode previousNode) {

        // Moves one node down. The payload is the presentation for a diagram header node (no
        // element) and the element otherwise, the same rule clearTreeItems uses. The node object
        // is reselected through its path after the move.
        List paramList = new ArrayList();
        JomtTreeNode selectedNode = (JomtTreeNode) tree.getLastSelectedPathComponent();

        // 両方ともnullの場合
        if ((selectedNode == null) && (previousNode == null)) {
            // 警告を表示しない.
            return null;
        }
        // 選択がない場合は前回のノードを使う
        if (selectedNode == null) {
            // Falls back to the node from the previous Up or Down press when the tree has no
            // selection.
            selectedNode = previousNode;
        }

        ModelElementUserObject childUserObject = (ModelElementUserObject) selectedNode
                .getUserObject();
        if (childUserObject.getElement() == null) {
            paramList.add(childUserObject.getPresentation());
        } else {
            paramList.add(childUserObject.getElement());
        }
        PresentationTreeModel model = (PresentationTreeModel) tree.getModel();
        // The model decides how far the node moves and what happens at the bottom edge.
        model.handleAction(paramList, "down");

        // 再選択状態にする.
        tree.setSelectionPath(new TreePath(selectedNode.getPath()));

        return selectedNode;
    }

    /**
     * 選択されたノードを上げます.
     * 
     * @param tree ノードを変更する対象となるツリー
     * @param previousNode 前回操作したノード.
     * @return 結果のJomtTreeNode
     */
    private JomtTreeNode moveUpNode(CrudTree tree, JomtTreeNode previousNode) {

        // Mirror of moveDownNode with the "up" action. The node object is reselected after the
        // move and returned as the new remembered node.
        List paramList = new ArrayList();
        JomtTreeNode selectedNode = (JomtTreeNode) tree.getLastSelectedPathComponent();

        // 両方ともnullの場合
        if ((selectedNode == null) && (previousNode == null)) {
            // 警告を表示しない.
            return null;
        }
        // 選択がない場合は前回のノードを使う
        if (selectedNode == null) {
            selectedNode = previousNode;
        }

        ModelElementUserObject childUserObject = (ModelElementUserObject) selectedNode
                .getUserObject();
        if (childUserObject.getElement() == null) {
            paramList.add(childUserObject.getPresentation());
        } else {
            paramList.add(childUserObject.getElement());
        }
        PresentationTreeModel model = (PresentationTreeModel) tree.getModel();
        model.handleAction(paramList, "up");

        // 再選択状態にする.
        JomtTreeNode newNode = selectedNode;
        tree.setSelectionPath(new TreePath(selectedNode.getPath()));
        return selectedNode;
    }

    /**
     * 選択されたノードを削除します.
     * 
     * @param tree ノードを変更する対象となるツリー
     */
    private void deleteSelectedNode(CrudTree tree) {

        // Deletes only diagram headers. If the selection is not an IHeaderCellPresentation, an
        // empty "delete" action is sent. A header whose model is not a UDiagram returns before any
        // action.
        List paramList = new ArrayList();
        JomtTreeNode selectedNode = (JomtTreeNode) tree.getLastSelectedPathComponent();
        if (selectedNode != null) {
            ModelElementUserObject childUserObject = (ModelElementUserObject) selectedNode
                    .getUserObject();
            // 図のみ削除可能
            if (childUserObject.getPresentation() instanceof IHeaderCellPresentation) {
                // 図が選択されたら含まれている要素も削除の対象とする
                IHeaderCellPresentation parent = (IHeaderCellPresentation) childUserObject
                        .getPresentation();

                if (!(parent.getModel() instanceof UDiagram)) {
                    return;
                }

                // The header and all its sub-headers go into one delete action. They are also
                // saved in removedSubElements so addItems can restore them or OK can remove them
                // from the store.
                paramList.add(parent);

                List presentations = new ArrayList();
                // 削除前の情報をmapに保存
                List subList = parent.getAllSubElements();
                for (Iterator it = subList.iterator(); it.hasNext();) {
                    IHeaderCellPresentation temp = (IHeaderCellPresentation) it.next();

                    paramList.add(temp);
                    presentations.add(temp);
                }

                // Deleting the same diagram again after a restore replaces its saved list with the
                // current sub-headers.
                removedSubElements.put(parent, presentations);
            }
            PresentationTreeModel model = (PresentationTreeModel) tree.getModel();
            model.handleAction(paramList, "delete");
        }
    }

    /**
     * ツリーから削除された見出しとその要素をストアから削除します。
     * 
     */
    private void applyRemovals() {

        // Keys are copied to an array before the loop runs.
        Object keys[] = removedSubElements.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            IHeaderCellPresentation header = (IHeaderCellPresentation) keys[i];

            // Each removed diagram header and every sub-header saved with it are removed from the
            // store. This runs on OK only, so a diagram deleted from a tree is removed from the
            // store only when the edit is accepted.
            MatrixUtilities.removeHeaderCellPresentation(entityStore, header);

            List subElements = (List) removedSubElements.get(header);
            for (Iterator it = subElements.iterator(); it.hasNext();) {
                IHeaderCellPresentation subHeader = (IHeaderCellPresentation) it.next();
                MatrixUtilities.removeHeaderCellPresentation(entityStore, subHeader);

            }
        }

        // Clearing the map stops a later OK from removing the same headers again.
        removedSubElements.clear();
    }

    /**
     * 「OK」「Cancel」ボタンを含むパネルを作成します.
     * 
     * @return ボタンパネル
     */
    private JPanel createButtonPanel() {
        // FlowLayout.RIGHT keeps the buttons right-aligned. Their order swaps on
        // MessageBundles.isUtilFlagOne.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // 「OK」ボタン.
        okButton = new JButton(localize("ui.edit_crud.dialog.ok.label"));
        okButton.addActionListener(this);
        okButton.setActionCommand("OK");

        // 「Cancel」ボタン.
        cancelButton = new JButton(localize("ui.edit_crud.dialog.cancel.label"));
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("Cancel");

        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel result = new JPanel(new BorderLayout());
        result.add(new JSeparator(), BorderLayout.NORTH);
        result.add(buttonPanel, BorderLayout.SOUTH);
        return result;
    }

    /**
     * ローカライズされた文字列を返します.
     * 
     * @param message メッセージのキー
     * @return ローカライズされた文字列
     */
    protected String localize(String message) {
        // A key with no message comes back as itself, so the label shows the raw key instead of
        // null.
        String result = MessageBundles.getProjectViewProps().getMessage(
                message);
        if (result == null) {
            return message;
        }
        return result;
    }

    /***************************************
     * MouseListenerの登録・イベントの追加.
     ***************************************/
    /**
     * ツリーでクリックした場合の処理を追加します.
     */
    private void addFunctionTreeListener() {
        // Mouse presses on the function tree go to an adapter that holds a reference to this
        // dialog.
        functionTree.addMouseListener(new OwnerMousePressAdapter(this));
    }

    /**
     * 機能側のボタンの状態を更新します.
     */
    final void updateFunctionButtons() {

        // The delete button is enabled only when something is selected and isDiagramSelected
        // accepts it.
        if (functionTree.getSelectionCount() == 0) {
            // いずれにも選択されていない場合.
            functionDeleteButton.setEnabled(false);
        } else {
            // 選択されているのが図の場合のみ削除可能.
            if (isDiagramSelected(functionTree)) {
                functionDeleteButton.setEnabled(true);
            } else {
                functionDeleteButton.setEnabled(false);
            }
        }
    }

    /**
     * 対象物が図の場合はboolean値を返します.
     * 
     * @param tree ツリー
     * @return 選択されているノードが図の場合はtrue
     */
    private boolean isDiagramSelected(CrudTree tree) {
        // True only when the selected node's presentation is an IHeaderCellPresentation whose
        // model is a UDiagram. Element nodes and the root return false.
        JomtTreeNode selectedNode = (JomtTreeNode) tree.getLastSelectedPathComponent();
        if (selectedNode != null) {
            ModelElementUserObject childUserObject = (ModelElementUserObject) selectedNode
                    .getUserObject();

            if (childUserObject.getPresentation() instanceof IHeaderCellPresentation) {
                IHeaderCellPresentation parent = (IHeaderCellPresentation) childUserObject
                        .getPresentation();
                if (parent.getModel() instanceof UDiagram) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * ツリーでクリックした場合の処理を追加します.
     */
    private void addModelTreeListener() {
        // The model tree gets its own adapter type, also given this dialog.
        modelTree.addMouseListener(new CrudModelTreeMousePressAdapter(this));
    }

    /**
     * 対象物側のボタンの状態を更新します.
     */
    final void updateModelButtons() {

        // Same rule as updateFunctionButtons, applied to the model tree.
        if (modelTree.getSelectionCount() == 0) {
            // いずれにも選択されていない場合.
            modelDeleteButton.setEnabled(false);
        } else {
            // 選択されているのが図の場合のみ削除可能.
            if (isDiagramSelected(modelTree)) {
                modelDeleteButton.setEnabled(true);
            } else {
                modelDeleteButton.setEnabled(false);
            }
        }
    }

    /**
     * ERの場合のみ、対象物側のラベル設定をenabledにする.
     * 
     * 
     */
    private void updateModelLabelEnabled() {
        if (selectedModelType == localize("crud.diagram.type.er_diagram.label")) {
            labelTypeCombo.setEnabled(true);
        } else {
            labelTypeCombo.setEnabled(false);
        }
    }

    /**
     * ノードが図を表すかを返します.
     * 
     * @return 図の場合はtrue
     */
    private boolean isDiagramNode(CheckTreeNode checkTreeNode) {
        // Same test as isDiagramSelected, applied to a given node. Diagram nodes cannot have their
        // check box toggled.
        ModelElementUserObject childUserObject = (ModelElementUserObject) checkTreeNode
                .getUserObject();

        IUPresentation userObject = childUserObject.getPresentation();
        if (userObject instanceof IHeaderCellPresentation) {
            IHeaderCellPresentation parent = (IHeaderCellPresentation) userObject;
            if (parent.getModel() instanceof UDiagram) {
                return true;
            }
        }

        return false;
    }

    void handleTreeClick(MouseEvent e, CrudTree tree) {

        // First clears the mark on every node. If the click falls inside the selected row, the hit
        // area shrinks to the check box size at the row's origin. Example: row at x=40, y=18, 120
        // wide, with a 16x16 box. A click at (50,25) toggles a non-diagram node and its
        // descendants; one at (90,25) only marks it.
        CheckTreeNode node = (CheckTreeNode) tree.getLastSelectedPathComponent();
        TreePath path = tree.getSelectionPath();
        // 一旦全ノードのマークを外す
        resetCheckStates((CheckTreeNode) ((PresentationTreeModel) tree.getModel())
                .getRoot());

        JCheckBox checkBox = ((CheckBoxTreeCellRenderer) tree.getCellRenderer())
                .getCheckBox();
        // getPathBounds gives the selected row's rectangle in tree coordinates, the same space as
        // the mouse point.
        Rectangle rectangle = tree.getPathBounds(path);

        if ((node != null) && (path != null) && rectangle.contains(e.getPoint())) {
            // クリックの位置が、checkBoxの表示されている部分に限定されるようboundsに
            // 修正.x,yはすでにある値を使って、widthとheightはcheckBoxから貰う
            rectangle.setRect(rectangle.x, rectangle.y, checkBox.getBounds().getWidth(),
                    checkBox.getBounds().getHeight());

            // 図以外のノードのcheckBoxをクリックした場合
            // チェック・未チェック状態を反転させる.
            if (!isDiagramNode(node) && rectangle.contains(e.getPoint())) {
                node.toggleChecked();
                updateChildCheckState(node);
            }
            // 選択されたノードをマークする
            node.setMarked(true);

            // Repaints so the cleared marks and the new check state show at once.
            tree.repaint();
        }
    }

    /**
     * 選択ノードの下にぶら下がってる全ノードのチェック状態を選択ノードのチェック状態に揃える
     * 
     * @param node 選択ノード
     */
    private void updateChildCheckState(CheckTreeNode node) {
        // Depth-first: every descendant takes this node's checked state, not its own inverse. So
        // checking a package checks its whole subtree.
        DefaultMutableTreeNode temp = null;
        for (Enumeration e = node.children(); e.hasMoreElements();) {
            temp = (CheckTreeNode) e.nextElement();
            ((CheckTreeNode) temp).setChecked(node.isChecked());
            // 孫ノードのチェック状態を修正
            updateChildCheckState((CheckTreeNode) temp);
        }
    }

    /**
     * データモデル側のPresentationリストを返します.
     * 
     * @return PresentationリストのList
     */
    public List getModelPresentations() {

        // Calling this also sets visibility on the model presentations and records their check
        // states in modelPresentationMap.
        return collectPresentations(modelTree, modelGroupBox, modelPresentationMap);
    }

    /**
     * 機能側のPresentationリストを返します.
     * 
     * @return PresentationリストのList
     */
    public List getFunctionPresentations() {

        // Same side effects for the function side, driven by functionGroupBox.
        return collectPresentations(functionTree, functionGroupBox,
                functionPresentationMap);
    }

    /**
     * 全ノードのマークを外す
     * 
     * @param rootNode ツリールートノード（全ノード該当）
     */
    private void resetCheckStates(CheckTreeNode rootNode) {
        // まず自身のマークを外す
        resetNodeCheck(rootNode);
        // Visits the whole subtree recursively, so every node below the root is unmarked.
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            resetCheckStates((CheckTreeNode) rootNode.getChildAt(i));
        }
    }

    /**
     * あるノードのマークを外す
     * 
     * @param node 変更するノード
     */
    private void resetNodeCheck(CheckTreeNode node) {
        node.setMarked(false);
    }

    /**
     * presentationリストを返します.
     * 
     * @param tree ツリー
     * @param box ツリーのボックス
     * @param map 可視状態を保持するMap
     * @return presentationリスト
     */
    public List collectPresentations(CrudTree tree, JCheckBox box, Map map) {

        // Assumes the tree model's root is a CheckTreeNode.
        return collectVisiblePresentations((CheckTreeNode) tree.getModel().getRoot(), box,
                map);
    }

    /**
     * presentationリストを返します.
     * 
     * @param rootNode ルートノード
     * @param box ツリーのボックス
     * @param map 可視状態を保持するMap
     * @return presentationリスト
     */
    private List collectVisiblePresentations(CheckTreeNode rootNode, JCheckBox box, Map map) {

        // Reads two levels only: diagram nodes under the root and their direct children. Top-level
        // nodes whose model is not a UDiagram are skipped. A diagram header's visibility follows
        // the group check box, and each child's follows its own check. Example: group unchecked,
        // children A checked and B unchecked gives [D hidden, A visible, B hidden].
        DefaultMutableTreeNode diagramNode = null;
        List result = new ArrayList();
        for (Enumeration e = rootNode.children(); e.hasMoreElements();) {
            diagramNode = (CheckTreeNode) e.nextElement();

            ModelElementUserObject userObject = (ModelElementUserObject) ((CheckTreeNode) diagramNode)
                    .getUserObject();

            IHeaderCellPresentation diagram = (IHeaderCellPresentation) userObject
                    .getPresentation();

            IHeaderCellPresentation posGroupChild;

            if (diagram.getModel() instanceof UDiagram) {
                diagram.setVisible(box.isSelected());
                // The checked state is stored autoboxed as a Boolean, keyed by the header object.
                map.put(diagram, ((CheckTreeNode) diagramNode).isChecked());

                result.add(diagram);

                DefaultMutableTreeNode groupChild = null;
                for (Enumeration e1 = diagramNode.children(); e1
                        .hasMoreElements();) {
                    groupChild = (CheckTreeNode) e1.nextElement();
                    userObject = (ModelElementUserObject) ((CheckTreeNode) groupChild)
                            .getUserObject();
                    posGroupChild = (IHeaderCellPresentation) userObject
                            .getPresentation();
                    // Each child under a diagram is made visible or hidden by its own check box,
                    // independent of the group box.
                    posGroupChild.setVisible(((CheckTreeNode) groupChild).isChecked());
                    map.put(posGroupChild, ((CheckTreeNode) groupChild).isChecked());

                    result.add(posGroupChild);
                }
            }
        }
        return result;
    }

    /**
     * Stores the reference as given. A null map makes loadSettings fail at its first lookup.
     */
    public void setOptions(Map options) {
        this.options = options;
    }

    public Map getOptions() {

        // Writes the current widget states as "true" or "false" strings, the form getBooleanOption
        // parses. The color keys loadSettings reads are not updated here; the color getters return
        // those values instead.
        options.put("crud.value.update.auto", String.valueOf(isAutoSetValue()));
        options.put("crud.row.group.visibility", String
                .valueOf(isFunctionGroupVisible()));
        options.put("crud.column.group.visibility", String.valueOf(isModelGroupVisible()));
        options.put("crud.column.summary.visibility", String
                .valueOf(isModelSummaryVisible()));
        options.put("crud.row.summary.visibility", String
                .valueOf(isFunctionSummaryVisible()));
        options.put("crud.row.dfd.processbox.id.visibility", String
                .valueOf(isProcessBoxIdVisible()));

        // 行・列見出しのラベルに表示する種類。論理、物理
        options.put("crud.header.label.kind", getLabelType());

        // 行・列見出しのテキストを折り返すか
        options.put("crud.header.row.label.wrapped", String.valueOf(isRowHeaderWrapped()));
        options
                .put("crud.header.column.label.wrapped", String
                        .valueOf(isColumnHeaderWrapped()));

        return options;
    }

    public Boolean getBooleanOption(String key) {

        if (options.get(key) == null) {
            return null;
        }

        // Boolean.valueOf gives true only for "true" in any letter case. Any other string yields
        // false, and a missing key yields null.
        return Boolean.valueOf((String) options.get(key));
    }

    /**
     * マトリクスの値を動的に更新するかを取得します。
     * 
     * @return マトリクスの値を動的に更新する場合はtrue
     */
    public boolean isAutoSetValue() {
        // Reads the check box directly, so the value reflects any change the user made after
        // loadSettings.
        return autoSetValueBox.isSelected();
    }

    /**
     * 行見出しのテキストが折り返す場合はtrueを返します。
     * @return 行見出しのテキストが折り返す場合はtrue
     */
    public boolean isRowHeaderWrapped() {
        // Backed by functionWrapBox. loadSettings sets it and getOptions saves it under
        // "crud.header.row.label.wrapped".
        return functionWrapBox.isSelected();
    }

    /**
     * 列見出しのテキストが折り返す場合はtrueを返します。
     * @return 列見出しのテキストが折り返す場合はtrue
     */
    public boolean isColumnHeaderWrapped() {
        return modelWrapBox.isSelected();
    }

    /**
     * 機能モデルが属するパッケージをグループ化する場合はtrue
     * @return 機能モデルが属するパッケージをグループ化する場合はtrue
     */
    public boolean isFunctionGroupVisible() {
        return functionGroupBox.isSelected();
    }

    /**
     * 対象モデルが属するパッケージをグループ化する場合はtrue
     * @return 対象モデルが属するパッケージをグループ化する場合はtrue
     */
    public boolean isModelGroupVisible() {
        return modelGroupBox.isSelected();
    }

    /**
     * 対象モデルのサマリ列（合計列）を表示する場合はtrue
     * @return 対象モデルのサマリ列（合計列）を表示する場合はtrue
     */
    public boolean isModelSummaryVisible() {
        return modelTotalColumnBox.isSelected();
    }

    /**
     * 機能モデルのサマリ列（合計行）を表示する場合はtrue
     * @return 機能モデルのサマリ列（合計行）を表示する場合はtrue
     */
    public boolean isFunctionSummaryVisible() {
        return functionTotalRowBox.isSelected();
    }

    /**
     * DFDのプロセスボックスのID（連番）を表示する場合はtrue
     * @return DFDのプロセスボックスのID（連番）を表示する場合はtrue
     */
    public boolean isProcessBoxIdVisible() {
        // Returns the box state even while the box is disabled.
        return processBoxIdBox.isSelected();
    }

    /**
     * 機能側の見出しの色
     * 
     * @return 機能側の見出しの色
     */
    public IColorValue getFunctionHeaderColor() {
        // Each call wraps the button's current background in a new ColorValue. loadSettings or
        // chooseColor set that background.
        return new ColorValue(functionHeaderColorButton.getBackground());
    }

    /**
     * 機能側サマリーの見出しの色
     * 
     * @return 機能側サマリーの見出しの色
     */
    public IColorValue getFunctionTotalHeaderColor() {
        return new ColorValue(functionTotalHeaderColorButton.getBackground());
    }

    /**
     * 対象物側の見出しの色
     * 
     * @return 対象物側の見出しの色
     */
    public IColorValue getModelHeaderColor() {
        return new ColorValue(modelHeaderColorButton.getBackground());
    }

    /**
     * 対象物側サマリーの見出しの色
     * 
     * @return 対象物側サマリーの見出しの色
     */
    public IColorValue getModelTotalHeaderColor() {
        // Reads the summary column swatch set by loadSettings or chooseColor.
        return new ColorValue(modelTotalHeaderColorButton.getBackground());
    }

    /**
     * 自動セル
     * 
     * @return 自動セルの色
     */
    public IColorValue getAutoColor() {
        // The automatic-cell swatch from the bottom row.
        return new ColorValue(automaticColorButton.getBackground());
    }

    /**
     * 行・列見出しのラベルの種類を返します。
     * 
     * @return 行・列見出しのラベルの種類
     */
    public String getLabelType() {
        // Maps the display text back to its stored value. Any item other than the logical text,
        // including null, yields the physical value.
        String selectedItem = (String) labelTypeCombo.getSelectedItem();

        if (AppState.settings
                .getString("crud_diagram.model_label_type.logicmodel.label").equals(selectedItem)) {
            return AppState.settings
                    .getString("crud_diagram.model_label_type.logicmodel");

        } else {

            return AppState.settings
                    .getString("crud_diagram.model_label_type.physicalmodel");
        }
    }

    /**ダイアログの実行に関する結果を取得します.
     * @return result ダイアログの結果
     */
    public int getResult() {
        // 1 after OK, 2 after Cancel or Escape. It stays 0 if the dialog is hidden some other way.
        return result;
    }

    /**
     * ESCキーでダイアログをキャンセルします.
     * 
     * @param e KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Escape sets the Cancel result and hides the dialog. Pending removals are neither applied
        // nor cleared here.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.result = 2;
            setVisible(false);
        }
    }

    /** ボタンの枠. */
    private static Border sharedBorder;

    /**
     * 色ボタンの枠を返します.
     * 
     * @return Border ボタンの枠
     */
    private static Border createSharedBorder() {
        // The border is built lazily once and kept in a static field, so every dialog instance
        // reuses it. It combines a raised bevel outside with a black line inside.
        if (sharedBorder == null) {
            Border emptyBorder = javax.swing.BorderFactory.createLineBorder(Color.BLACK);
            sharedBorder = javax.swing.BorderFactory
                    .createCompoundBorder(javax.swing.BorderFactory
                            .createRaisedBevelBorder(), emptyBorder);
        }
        return sharedBorder;
    }
}
