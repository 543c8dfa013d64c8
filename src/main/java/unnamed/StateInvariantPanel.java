/*
 * Property tab that shows and edits the name of a state invariant through a single name field.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class StateInvariantPanel extends ModelTab {

	private FileNameField nameField = null;

	/**
	 * 現在の言語用の、タブの内容を生成します。 タブを表示される時に一度だけ呼び出されます。
	 * このメソッドでは、JPanelにタブの内容を割り当てることはしなくてもかまいません。 もし割り当てなかった場合は、
	 * 表示された時に自動的にこのパネルの中央に表示されます。
	 */
	@Override
	protected void initTab() {
		// タブの内容を割り当てる
		JPanel panel = new JPanel(new BorderLayout());
		JPanel content = new JPanel();
		FormLayout layout = new FormLayout();
		content.setLayout(layout);
		// 名前フィールド作成
		nameField = new FileNameField();
		nameField.setBackground(Color.white);
        addLabeledField(content, layout, "projectview.item.name.label", nameField);
		panel.add("North", content);
		add(panel);
	}

	/**
	 * 現在の状態に基づいた、モデルパラメータを返します。
	 * 現在のPGEが、その名前の変更またはそのメッセージリセットといったような、 モデルの状態を変更をするようなパラメータが
	 * ある場合、リスナーは使用可能なあらゆる列からパラメータを取得することができます。
	 * 
	 * @return モデルパラメータのリスト。
	 *         モデルの状態を変更しない場合は、空のリストを送ります。 null値は送らないで下さい。
	 */
	@Override
	public List getModelParameters() {
		List list = new ArrayList();
		// Every call returns one ModelParameters with the field text under n0, even when the name
		// is unchanged.
		ModelParameters mp = new ModelParameters(model,
				1,
				UStateInvariant.class);
		mp.put("n0", nameField.getText());
		list.add(mp); // 戻り値となるリストに追加する
		return list;
	}

	/**
	 * このタブの現在の言語に基づくタイトルを返します。
	 * 
	 * @return タブタイトル
	 */
	@Override
	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	/**
	 * 現在のModelElementが示すデータに基づいて、表示データを更新します。
	 * このメソッドは、新時のModelElementが割り当てられたときに呼び出されます。
	 * モデルの変化を反映するために呼ばれることもあります。通常は前回の呼び出し以後さらに一部のモデルを表示するように
	 * 変更するものにします。
	 */
	@Override
	protected void applyModel() {
		init();
		// Toolbars are disabled while the field is filled and enabled again afterwards.
		setToolbarsEnabled(false);
		// The cast requires the model to be a UStateInvariant; any other element throws
		// ClassCastException.
		UStateInvariant node = (UStateInvariant) model;
		// Name
		if (node.getNameString() != null) {
			nameField.setText(node.getNameString());
		} else {
			nameField.setText("");
		}
		setToolbarsEnabled(true);
	}
}
