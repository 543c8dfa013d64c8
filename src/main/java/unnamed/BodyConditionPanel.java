/*
 * Property tab for an operation's body condition, kept as a constraint whose name carries the
 * fixed prefix BODYCONDITION:. Text sent to the model has the prefix added, and text shown or
 * recorded has it cut off by its length. Names seen so far are kept in a static list shared by all
 * instances and offered in the name combo.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * ボディ条件を設定するパネルクラスです。<br>
 * 
 */
public class BodyConditionPanel extends AbstractPropertyTab {

	/**
	 * ボディコンディション名を保存するリストです。<br>
	 */
	private static List bodyConditionNames = new ArrayList();

	@Override
	protected List collectConstraints() {
		// Holds at most one constraint, the operation's body condition; any other model, or an
		// operation without one, gives an empty list.
		List list = new ArrayList();
		if (model instanceof UOperation) {
			UConstraint body = ((UOperation) model).getBodyCondition();
			if (body != null) {
				list.add(body);
			}
		}
		return list;
	}

	@Override
	protected String valueToString(Object obj) {
		return "BODYCONDITION:" + obj.toString();
	}

	@Override
	protected String getEditorText() {
		return "BODYCONDITION:" + constraintEditor.getText().trim();
	}

	@Override
	protected void refreshConstraintEditor() {
		if (selectedConstraint == null) {
			constraintEditor.setText("");
		} else {
			constraintEditor.setEnabled(true);
			// Example: a constraint named "BODYCONDITION:x > 0" shows "x > 0"; the cut relies on
			// the prefix being present.
			constraintEditor.setText(selectedConstraint.getNameString().substring(
					"BODYCONDITION:".length()));
			constraintEditor.requestFocus();
		}
	}

	/**
	 * 制約作成アクションを取得します。<br>
	 * 
	 * @return コマンドアクション
	 */
	@Override
	protected CommandAction createAddAction() {
		return new CommandAction("CreateBodyconditionFromPropView");
	}

	/**
	 * 制約編集アクションを取得します。<br>
	 * 
	 * @return コマンドアクション
	 */
	@Override
	protected CommandAction createUpAction() {
		return null;
	}

	/**
	 * 制約削除アクションを取得します。<br>
	 * 
	 * @return コマンドアクション
	 */
	@Override
	protected CommandAction createDownAction() {
		return null;
	}

	@Override
	protected String getConstraintName(UConstraint constraint) {
		return constraint.getNameString().substring("BODYCONDITION:".length());
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.bodycondition.label");
	}

	@Override
	protected String getEditorTitle() {
		return localize("ui.dialog.edit_bodycondition.title");
	}

	/**
	 * エディットボックス更新時に新しい項目を追加する場合に定義します。<br>
	 */
	@Override
	protected void recordConstraintNames() {
		List cons = collectConstraints();
		for (int l = 0; l < cons.size(); l++) {
			// The name is trimmed first, and then the prefix length is cut from the front.
			String name = ((UConstraint) cons.get(l)).getNameString().trim()
					.substring("BODYCONDITION:".length());
			// Duplicates are skipped, and because the list is static, names gather across all
			// panels and models.
			if (!bodyConditionNames.contains(name)) {
				bodyConditionNames.add(name);
			}
		}
	}

	/**
	 * ボディコンディション名リストにある文字列を、<br>
	 * ボディコンディションエディットボックスに登録します。
	 */
	@Override
	protected void addConstraintNamesToCombo() {
		for (int l = 0; l < bodyConditionNames.size(); l++) {
			nameCombo.addItem(bodyConditionNames.get(l));
		}
	}
}
