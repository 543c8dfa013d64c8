/*
 * Builds the dialog that converts a set of topics or model elements, around a
 * MindmapTopicConvertPanel table. Below the table sit two link-direction checkboxes and a copy
 * checkbox, and OK and Cancel buttons sit along the bottom. The constructor stores its inputs,
 * creates the table, then lays everything out, and all three checkboxes start from
 * AppState.settings. On OK, the direction choices are copied into fields and the result code is
 * set. All three checkbox states are then written back to the settings and saved. Callers then
 * read getResult, the is... getters, getSelectedItems and getTargetPackages, and the last two are
 * answered by the table.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * マインドマップをUMLの要素に変換するダイアログのクラスです。
 * 複数の要素を変換する場合はこのクラスを使用します。
 */
public class MindmapTopicConvertDialog extends BaseDialog
	implements ActionListener {
	
	/** 変換前データテーブルのインスタンス */
	protected MindmapTopicConvertPanel convertTable;
	
	/**
	 * Only copyLinkCheckBox has a listener. The two link boxes are read once, when OK is pressed.
	 */
	private JCheckBox copyLinkCheckBox;
	private JCheckBox sourceToTargetCheckBox;
	private JCheckBox targetToSourceCheckBox;
	
	/**
	 * copyToModel tracks every toggle of the copy box. The two link flags change only in
	 * saveSelections, so they stay false unless OK was pressed.
	 */
	private boolean copyToModel;
	private boolean linkSourceToTarget;
	private boolean linkTargetToSource;
	
	/** 現在の図のインスタンス */
	protected UDiagram diagram;
	/** ダイアログの処理結果
	 *
	 * -1    選択状態無し
	 *  1    OK
	 *  2    キャンセル
	 */
	private int result;
	/** 追加対象となるトピック種類 */
	protected String topicKind;
	/** 追加対象の要素へのインスタンス */
	protected Set elements;
	/** 変換先パッケージとなる要素 */
	private UModelElement element;

	/**
	 * MindmapTopicConvertDialogオブジェクトを構築します。
	 * 
	 * @param frame 親フレーム
	 * @param modelElement UMLモデル要素
	 * @param elements UMLモデル要素群
	 * @param dgm 現在の図のインスタンス
	 * @param topicKind 変換対象となるトピック種別
	 */
	public MindmapTopicConvertDialog(JFrame frame, UModelElement modelElement, Set elements,
			UDiagram dgm, String topicKind) {
		super(frame,true);
		
		element = modelElement;
		this.diagram = dgm;
		this.topicKind  = topicKind;
		this.elements = elements;

		// createTable must run before initLayout, which sizes and places convertTable. The four
		// fields above must already be set, because createTable passes them to the panel.
		createTable();
		
		initLayout();
	}

	/**
	 * MindmapTopicConvertDialogオブジェクトを構築します。
	 * 
	 * @param frame 親フレーム
	 * @param elements ドロップ対象リスト
	 * @param d ドロップされた図
	 * @param topicKind ドロップ対象のトピック種別
	 */
	public MindmapTopicConvertDialog(JFrame frame, Set elements,
			UDiagram d, String topicKind) {
		// A null owner element makes the panel fall back to the current diagram's package. It also
		// lets the user pick each row's package by double-clicking.
		this(frame, null, elements, d, topicKind);
	}
	
	/**
	 * ダイアログのレイアウトを初期化します。
	 */
	private void initLayout() {

		// The table asks for 500 by 150 pixels, and pack below sizes the dialog around that.
		convertTable.setPreferredSize(new Dimension(500, 150));
		
		JPanel linkPanel = createLinkPanel();
		
		JPanel center = new JPanel(new BorderLayout());
		center.add(convertTable, BorderLayout.CENTER);
		center.add(linkPanel, BorderLayout.SOUTH);
		
		JPanel buttonPanel = createButtonPanel();
		
        JPanel content = new JPanel(new BorderLayout());
        content.add(BorderLayout.CENTER, center);
        content.add(BorderLayout.SOUTH, buttonPanel);
        getContentPane().add(content);
		
        // pack runs after all panels are added, so the dialog fits the final content.
        pack();
        setTitle(getDialogTitle());
	}
	
    private JPanel createLinkPanel() {
        
		// The checkboxes must exist before the add helpers below put them into the panel.
		initSourceToTargetCheckBox();
		initTargetToSourceCheckBox();
        
        // GridLayout(2, 0) means two rows and as many columns as needed, so the two boxes stack
        // with source-to-target on top.
        JPanel buttonPanel = new JPanel(createGridLayout());
        addSourceToTargetCheckBox(buttonPanel);
        addTargetToSourceCheckBox(buttonPanel);
        
        JPanel linkPanel = new JPanel(new BorderLayout());
        linkPanel.add(buttonPanel, BorderLayout.CENTER);
        // The inner border is null, so the titled border wraps only the gray line.
        Border gray = new LineBorder(Color.GRAY);
        Border border = new CompoundBorder(gray, null);
        String groupedHyperLink = localize("ui.mindmap_topic_uml_convert_dialog.group.hyperlink.label");
        linkPanel.setBorder(BorderFactory.createTitledBorder(border, groupedHyperLink));
        
        return linkPanel;
    }

	private JPanel createButtonPanel() {
		
		copyLinkCheckBox = new JCheckBox(getCopyLabel());
		copyLinkCheckBox.setActionCommand("CopyToModel");
		copyLinkCheckBox.addActionListener(this);
		// The copy flag starts from the saved setting, and copyToModel follows it until a
		// "CopyToModel" action changes it.
		copyLinkCheckBox.setSelected(AppState.settings.getBoolean("convert_model.copy_link_source_to_target_model"));
		copyToModel = copyLinkCheckBox.isSelected();
		
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(localize("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Both buttons are always shown, and only their left-to-right order swaps on this flag.
		if (MessageBundles.isUtilFlagOne()) {
			rightPanel.add(cancelButton);
			rightPanel.add(okButton);	
		} else {
			rightPanel.add(okButton);
			rightPanel.add(cancelButton);
		}
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(copyLinkCheckBox, BorderLayout.WEST);
		buttonPanel.add(rightPanel, BorderLayout.EAST);
		
        return buttonPanel;
	}
	
	/**
	 * 各ボタンが押下した場合の処理を実装します。
	 * 
	 * ActionEventイベントのアクションコマンドを精査して、'OK' が渡された場合、
	 * 選択状態を確認する共に、結果格納の設定をし、ダイアログを破棄します。
	 * actionCommandが'Cancel'の場合は、処理結果に2を格納し、ダイアログを破棄します。
	 * actionCommand が 'OK', 'Cancel'以外の時は、処理結果に-1を格納し、ダイアログを破棄します。
	 * 
	 * @param ae アクションイベント
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// saveSelections runs first, so the link getters reflect the boxes once OK is chosen. The
		// settings are saved even when the table is not selectable and the dialog stays open.
		if (ae.getActionCommand().equals("OK")) {
			saveSelections();
			result = 1;
			if( convertTable.isSelectable() ) {
				dispose();
			}

			// Storing these keys makes the next dialog open with the same checkbox states.
			AppState.settings.setBoolean("convert_model.link_source_to_target_model", sourceToTargetCheckBox.isSelected());
			AppState.settings.setBoolean("convert_model.link_target_to_source_model", targetToSourceCheckBox.isSelected());
			AppState.settings.setBoolean("convert_model.copy_link_source_to_target_model",copyLinkCheckBox.isSelected());
			AppState.settings.save();
		} else if (ae.getActionCommand().equals("CANCEL")) {
			result = 2;
			dispose();
		} else if (ae.getActionCommand().equals("CopyToModel")) {
			copyToModel = copyLinkCheckBox.isSelected();
		} else {
			// Any other command marks the result as no selection and closes the dialog.
			result = -1;
			dispose();
		}
	}
	
	/**
	 * モデルへのコピーが選択されているか返します。
	 * @return モデルへコピーする場合はtrue
	 */
	public boolean isCopyToModel() {
		// Follows the copy checkbox from dialog construction onward, not only after OK.
		return copyToModel;
	}
	
	/**
	 * TopicのTargetがModel要素のSourceとなるように変換されているかを返します。
	 * 
	 * @return Target, Sourceの方向性を反映する場合true
	 */
	public boolean isLinkTargetToSource() {
		// False unless OK was pressed with the target-to-source box checked.
		return linkTargetToSource;
	}
	
	/**
	 * TopicのSourceがModel要素のTargetとなるように変換されているかを返します。
	 * 
	 * @return Source,Targetの間の方向性を反映する場合true
	 */
	public boolean isLinkSourceToTarget() {
		// False unless OK was pressed with the source-to-target box checked.
		return linkSourceToTarget;
	}
	
	/**
	 * リソースから文字列を取得します。
	 * 
	 * @param s リソースから取得する文字列のキー
	 * @return ローカライズした文字列
	 */
	protected static String localize(String s) {
		// A missing resource returns the key itself, so a label shows as its key rather than as
		// null.
		String answer = MessageBundles.getProjectViewProps().getString(s);
		if (answer == null) {
			return s;
		}
		return answer;
	}
	
	/**
	 * ダイアログのタイトルを返します。
	 * @return ダイアログタイトル
	 */
	protected String getDialogTitle() {
		// The checks run in order and the first match wins. A diagram that passes the data flow
		// check gets the data flow title even if a later check would also match.
		if( DataFlowDiagramChecker.isDfdDiagram(diagram) ) {
			return localize("ui.convert_to_dfd_model_dialog.title");
		} else if( FlowChartChecker.isFlowChart(diagram) ) {
			return localize("ui.convert_to_flow_model_dialog.title");
		} else if( diagram instanceof UERDiagram ) {
			return localize("ui.convert_to_er_model_dialog.title");
		}

		return localize("ui.mindmap_topic_uml_convert_dialog.title");
	}
	
	/**
	 * 元方向の接続ボタンのラベルを返します。
	 * @return 元方向の接続ボタンのラベル
	 */
	protected String getSourceButtonLabel() {
		
		// An empty element set counts as all topics, so it gets the topic wording.
		if( isAllTopics() ) {
			return localize("ui.uml_dnd_convert_dialog.button.element_to_topic.label");
		}
		return localize("ui.uml_dnd_convert_dialog.button.diagram_element_to_model.label");
	}
	
	/**
	 * 先方向の接続ボタンのラベル
	 * @return 先方向の接続ボタンのラベル
	 */
	protected String getTargetButtonLabel() {
		
		if( isAllTopics() ) {
			return localize("ui.uml_dnd_convert_dialog.button.topic_to_element.label");
		}
		return localize("ui.uml_dnd_convert_dialog.button.model_to_diagram_element.label");
	}
	
	/**
	 * 表を作成します。
	 */
	protected void createTable() {
		// Protected so a subclass can supply another table. It runs inside the constructor, after
		// the four fields are assigned.
		convertTable = new MindmapTopicConvertPanel(element, elements, diagram,topicKind);
	}
	
	private void addTargetToSourceCheckBox(JPanel panel) {
		panel.add(targetToSourceCheckBox);
	}
	
	private void initTargetToSourceCheckBox() {
		// The target-to-source box carries the source button label, and the source-to-target box
		// carries the target label.
		targetToSourceCheckBox = new JCheckBox(getSourceButtonLabel());
		targetToSourceCheckBox.setSelected(AppState.settings.getBoolean("convert_model.link_target_to_source_model"));
	}

	private GridLayout createGridLayout() {
		return new GridLayout(2, 0);
	}

	private void addSourceToTargetCheckBox(JPanel panel) {
		panel.add(sourceToTargetCheckBox);
	}

	private void initSourceToTargetCheckBox() {
		sourceToTargetCheckBox = new JCheckBox(getTargetButtonLabel());
		sourceToTargetCheckBox.setSelected(AppState.settings.getBoolean("convert_model.link_source_to_target_model"));
	}

	/**
	 * モデルへのコピー選択ボタンのラベルを返します。
	 * @return コピー選択ボタンのラベル
	 */
	protected String getCopyLabel() {
		return localize("ui.uml_dnd_convert_dialog.button.copy_hyperlink_to_model.label");
	}

	/**
	 * 方向に関するステータスプロパティを更新します。
	 */
	private void saveSelections() {
		// Called only from the OK branch, which freezes the two link directions at that moment.
		linkSourceToTarget = sourceToTargetCheckBox.isSelected();
		linkTargetToSource = targetToSourceCheckBox.isSelected();
	}

	/**
	 * このダイアログの戻りコードを返します。
	 * 戻りコードは以下の値をとります。<br>
	 * <pre>
	 *  -1  : 選択状態なし<br>
	 *  1   : OK<br>
	 *  2   : キャンセル
	 * </pre>
	 * @return リターンコード
	 */
	public int getResult() {
		// Stays 0 until actionPerformed handles a command, because only that method assigns it.
		return result;
	}
	
	/**
	 * @return convertTable の SelectedItems.
	 */
	public List getSelectedItems() {
		// The list holds the name-column objects of checked rows, either model elements or topic
		// presentations, not strings.
		return convertTable.getCheckedNames();
	}
	
	public Map getTargetPackages(){
		// Keys are the name-column objects, and values are the package names shown, including any
		// the user picked.
		return convertTable.getElementToPackageMap();
	}
	
	/**
	 * 指定された要素がすべてトピックかを判断します。
	 * 
	 * @return すべてトピックの場合true
	 */
	protected boolean isAllTopics() {
		// Expects a non-null set and stops at the first element that is not a topic presentation.
		Iterator elementsIt = elements.iterator();
		while( elementsIt.hasNext() ) {
			Object obj = elementsIt.next();
			if( ! (obj instanceof IMMTopicPresentation)) {
				return false;
			}
		}
		return true;
	}

}
