/*
 * Shows four requirement-diagram visibility options as checkboxes and sends them back as a single
 * style value. The checkboxes start from the application settings when the tab is built, and
 * applyModel then overwrites them from the diagram's style map. buildParameters packs the four
 * flags into a map joined under s27, and a separate apply button sends a fixed command name.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 要求図用プロパティビューのタブクラス
 * 要求図の初期表示のための設定を表示します。
 * 表示・非表示の切り替えが選択可能です。
 * 
 */

public class RequirementDiagramTab extends ModelTab {
	
	/**
	 * 現在選択されているダイアグラムに初期値を適用
	 */
	private JButton applyButton = null;

	/**
	 * Each box stands for one style key: the detail compartment, the text, the ID and the
	 * test-case compartment, in the same pairing in buildParameters and applyStyleMap.
	 */
	private LabeledCheckBox compartmentVisibility = null;
	private LabeledCheckBox textVisibility = null;
	private LabeledCheckBox idVisibility = null;
	private LabeledCheckBox testcaseCompartmentVisibility = null;
	
	
	/**
	 * Scroll content; the column of options sits at its north edge.
	 */
	private JPanel visibilityPanel=null;
	
	/**
	 * コンストラクタ。
	 *
	 */
	public RequirementDiagramTab() {
		super();
	}

	/**
	 * 初期化します。
	 * <br>
	 * 要求図タブを初期化します。
	 *
	 */
	@Override
	protected void initTab() {
		// The panel must exist before createVisibilityPanel, which adds the option column to it.
		visibilityPanel = new JPanel(new BorderLayout());
		createVisibilityPanel();
		JScrollPane scollPane = new JScrollPane(visibilityPanel);
		       
     add(BorderLayout.CENTER, scollPane);
	}
	
	/**
	 * モデルパラメータのリストを返します。
	 *
	 * @return リスト
	 */
	@Override
	public List getModelParameters() {
		List params = new ArrayList();
		// Exactly one parameter set, for the diagram, is returned each time.
		ModelParameters commandParam = buildParameters();
		params.add(commandParam);
		return params;
	}
	
	/**
	 * タブ名を返します。
	 *
	 */
	@Override
	public String getTabName() {
		return localize( "projectview.tab.requirement_diagram.initial_value.label" ); //$NON-NLS-1$

	}
	
	/**
	 * モデルを適用します。
	 * <br>
	 * ダイアグラムのスタイルを各チェックボックスに反映します。
	 *
	 */
	@Override
	protected void applyModel(){
		//モデルを初期化
		init();
		//ツールバーを無効に設定
		setToolbarsEnabled(false);
		
		UDiagram diagram = (UDiagram)model;
		Map map = diagram.getStyleMap();
		// Style values are strings; a key that is missing from the map reads as null.
		applyStyleMap(map);
		
		//ツールバーを有効に設定
		setToolbarsEnabled(true);
	}
	
	/**
	 * Creates a checkbox with a localized label and a minimum height, and appends it to panel
	 * below the earlier ones.
	 */
	private LabeledCheckBox createCheckBox(JPanel panel, String resourceKey){
		LabeledCheckBox checkBox = new LabeledCheckBox(
				localize(resourceKey)
				);
		setMinimumHeight(checkBox);
		panel.add(checkBox);
		return checkBox;
	}
	
	/**
	 * 表示オプションを作成します。
	 */
	private void createVisibilityPanel(){
		//コンパートメント
		JPanel panel = new JPanel();
		// Vertical column: a small rigid gap, the apply button, then the four checkboxes in order.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createRigidArea(new Dimension(1, 4)));
		
		//設定ボタンを作成
		applyButton = new JButton(localize("projectview.apply_initial_visibility.label"));
		applyButton.setToolTipText(localize("projectview.apply_initial_visibility.tooltip"));
		applyButton.addActionListener(new CommandAction("ApplyRequirementDiagramInitVisibilities"));
		setMinimumHeight(applyButton);
		panel.add(applyButton);
		
		//詳細コンパートメント
		compartmentVisibility = createCheckBox(panel, "projectview.requirement.detail.compartment.visibility.label");
		// These starting states from the settings show until applyModel reads the diagram's
		// styles.
		compartmentVisibility.setSelected(AppState.settings.getBoolean("sysml.requirement.detail_compartment_visibility"));
		//ID
		idVisibility = createCheckBox(panel,  "projectview.requirement.id.visibility.label");
		 idVisibility.setSelected(AppState.settings.getBoolean("sysml.requirement.id_visibility"));
		//属性値
		textVisibility = createCheckBox(panel,  "projectview.requirement.text.visibility.label");
		textVisibility.setSelected(AppState.settings.getBoolean("sysml.requirement.text_visibility"));
		testcaseCompartmentVisibility = createCheckBox(panel,  "projectview.testcase.detail.compartment.visibility.label");
		testcaseCompartmentVisibility.setSelected(AppState.settings.getBoolean("sysml.testcase.detail_compartment_visibility"));
		
		visibilityPanel.add(panel, BorderLayout.NORTH);
	}
	
	
	
	/**
	 * モデルパラメータを生成します。
	 *
	 */
	protected ModelParameters buildParameters(){
		ModelParameters params = new ModelParameters(
				model, 
				1, 
				UDiagram.class
				);
		
		// With only the compartment box checked, the four keys get the values true, false, false
		// and false before joining.
		Map map = new HashMap();
		// 詳細コンパートメント表示
		map.put("requirement.compartment.visibility", String.valueOf(compartmentVisibility.isSelected()));
		// 属性値の表示
		map.put("requirement.text.visibility", String.valueOf(textVisibility.isSelected()));
		// IDの表示
		map.put("requirement.id.visibility", String.valueOf(idVisibility.isSelected()));
		// テストケースのコンパートメント表示
		map.put("testcase.compartment.visibility", String.valueOf(testcaseCompartmentVisibility.isSelected()));
		
		
		// The whole map is joined by CollectionUtil.joinMap into one value for s27; HashMap
		// iteration order is not fixed.
		params.put("s27", CollectionUtil.joinMap(map));
		return params;
	}
	
	/**
	 * Only the text true, in any letter case, checks a box; any other value, including a missing
	 * key, clears it.
	 */
	private void applyStyleMap(Map styleMap){
		compartmentVisibility.setSelected(
				Boolean.valueOf((String)styleMap.get("requirement.compartment.visibility")));
		
		textVisibility.setSelected(
				Boolean.valueOf((String)styleMap.get("requirement.text.visibility")));
		
		idVisibility.setSelected(
				Boolean.valueOf((String)styleMap.get("requirement.id.visibility")));
		
		testcaseCompartmentVisibility.setSelected(
				Boolean.valueOf((String)styleMap.get("testcase.compartment.visibility")));
	}
	
	
}
