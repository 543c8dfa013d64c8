/*
 * Modal dialog that lets the user pick one or more tree elements to link by a dependency to a
 * fixed source element, with the dependency kind chosen in a combo box. The constructor stores the
 * tree parts and calls initLayout, whose overridden createTreePanel builds the header labels and
 * kind combo above the inherited tree. The combo's display text is cached in selectedKindText and
 * mapped back to an internal kind name by toKindName. Changing the combo rewrites the prompt
 * label; OK checks the selected elements against the rule for the chosen kind (or requirementMode)
 * and, if all pass, fills parallel id and element arrays that getSelectedIds returns.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ActivityTagChecker;

/**
 * RequirementTreeView Project Tree Dependency 設定のダイアログボックスです.
 */
@SuppressWarnings("serial")
public class DependencyDialog extends ProjectViewDialog {
	/** ダイアログの基準となる要素を保持します. */
	protected UModelElement sourceElement;

	/**
	 * 要求を選択するモードかどうかを保持します.
	 */
	protected boolean requirementMode = false;

	/** 依存関係の種類を保持します. （例：トレース）*/
	protected String dependKind = "deriveReqt";

	/**
	 * Static, so these hold the combo and header panels of the most recently built dependency
	 * dialog; createTreePanel replaces them, and updateSourceLabel and actionPerformed read them,
	 * so they are only usable once initLayout has run.
	 */
	protected static JComboBox dependKindCombo = null;
	protected static JPanel sourcePanel = null;
	protected static JPanel targetPanel = null;

	/**
	 * dialogオブジェクトを構築します.
	 *
	 * @param owner Dialogの親となるFrameです.
	 * @param sourceElement 依存関係元の要素です.
	 */
	public DependencyDialog(java.awt.Frame owner, CrudTree tree, StructureTreeModel treeModel, StructureTreeRenderer renderer,
			UModelElement sourceElement, boolean requirementMode, String dependKind, String label) {
		// The one-argument superclass constructor does no layout, so tree, treeModel and renderer
		// must be assigned before initLayout, whose createTreeScrollPane builds the tree from
		// them.
		super(owner);
		this.tree = tree;
		this.treeModel = treeModel;
		this.renderer = renderer;
		this.sourceElement = sourceElement;
		this.requirementMode = requirementMode;
		this.dependKind = dependKind;
		initLayout();
		// initLayout must come first because it creates dependKindCombo and sourcePanel; caching
		// the preselected kind text here lets updateSourceLabel write the prompt for that kind.
		selectedKindText = dependKindCombo.getSelectedItem().toString();
		updateSourceLabel();
		setTitle(label);
		pack();
		// The base size of 600 by 300 is multiplied by the icon scale and floored, e.g. a scale of
		// 1.5 gives 900 by 450.
		int width = (int)Math.floor(600 * JomtUtilities2.getIconDefaultScale());
		int height = (int)Math.floor(300 * JomtUtilities2.getIconDefaultScale());
        setDialogSize(width,height);
		setLocationRelativeTo(owner);
	}

	@Override
	protected int getSelectionMode() {
		// Contiguous selection lets the user pick a run of several nodes, which is why OK fills
		// arrays instead of the superclass's single id.
		return TreeSelectionModel.CONTIGUOUS_TREE_SELECTION;
	}

	/**
	 * ツリーパネルを生成します.
	 *
	 * @return ツリーを表示したパネルが返ります.
	 */
	@Override
	protected JPanel createTreePanel() {
		JScrollPane scroll = createTreeScrollPane();
		JPanel panel = new JPanel(new BorderLayout());
		// Three rows: the source line, the target line, then the kind label with its combo.
		JPanel upperPanel = new JPanel(new GridLayout(3, 3));
		sourcePanel = new JPanel(new GridLayout(1, 3));
		JLabel label = null;
		// In requirementMode the given element is shown as the source and the tree supplies
		// requirement targets; otherwise the roles swap, so the element is shown as the target and
		// the source line prompts for a requirement or a model. Outside requirementMode this
		// prompt is soon replaced by updateSourceLabel for the selected kind.
		if (requirementMode) {
			label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label")+ sourceElement.getNameString());
		} else if (sourceElement instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) sourceElement)) {
			label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label") + localize("ui.dependency_setting_dialog.please_choose.requirement.label"));
		} else {
			label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label") + localize("ui.dependency_setting_dialog.please_choose.model.label"));
		}
		sourcePanel.add(label);
		targetPanel = new JPanel(new GridLayout(1, 3));
		JLabel labelt = null;
		if (requirementMode) {
			labelt = new JLabel(localize("ui.dependency_setting_dialog.selected_target.label") + localize("ui.dependency_setting_dialog.please_choose.requirement.label"));
		} else {
			labelt = new JLabel(localize("ui.dependency_setting_dialog.selected_target.label")+ sourceElement.getNameString());
		}
		targetPanel.add(labelt);
		JPanel dependKindPanel = new JPanel(new GridLayout(1, 3));
		dependKindPanel.add(new JLabel(MessageBundles.getProjectViewProps().getProperty("ui.dependency_setting_dialog.depend_kind.label")));
		dependKindCombo = new JComboBox();
		dependKindCombo.addActionListener(this);
		//依存関係の元が要求クラスの場合
		if (sourceElement instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) sourceElement)) {
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.derive_reqt.label"));
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.copy.label"));
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.satisfy.label"));
			if (requirementMode == false) {
				dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.verify.label"));
			}
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.refine.label"));
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.trace.label"));
		//依存関係の元がテストケースクラスの場合
		} else if (sourceElement instanceof UClassifier && ERModelUtils.isTestCase((UClassifier) sourceElement)) {
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.verify.label"));
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.satisfy.label"));
			dependKindCombo.addItem(localize("ui.dependency_setting_dialog.depend_kind.refine.label"));
		}
		// Preselects the item whose text maps back to the requested kind, e.g. "satisfy" for a
		// requirement source is index 2; with no match the first item is chosen.
		dependKindCombo.setSelectedIndex(findKindIndex(dependKindCombo, dependKind));
		// The custom command is set only after filling and preselecting, so the events fired
		// meanwhile carry Swing's default "comboBoxChanged" command and are ignored by
		// actionPerformed; later user choices arrive as "dependKindComboChange".
		dependKindCombo.setActionCommand("dependKindComboChange");
		dependKindPanel.add(dependKindCombo);
		dependKindPanel.add(new JLabel());
		upperPanel.add(sourcePanel);
		upperPanel.add(targetPanel);
		upperPanel.add(dependKindPanel);
		panel.add(upperPanel, BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * 依存関係の種類に対応する選択肢の位置を探します.
	 *
	 * @param combo 依存関係の種類を表すコンボボックスです.
	 * @param kind 関係の種類を表す文字列です.
	 * @return コンボボックスの選択肢のうち、kindと一致しているものが返ります.
	 *         見つからなければ、0番目の選択肢が返ります.
	 */
	private int findKindIndex(JComboBox combo, String kind) {
		// Compares internal kind names rather than display text, so the match works whatever the
		// localized labels are, as long as toKindName sees the same labels that filled the combo.
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (kind.equals(toKindName((String) combo.getItemAt(i)))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Falls back to the key itself when the project-view properties lack it, so labels are not
	 * null and toKindName still matches labels built from missing keys.
	 */
	private String localize(String key) {
		String ret = MessageBundles.getProjectViewProps().getProperty(key);
		if (ret == null) {
			ret = key;
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		// Re-reads the combo before validating so the checks use the kind currently shown.
		if (e.getActionCommand().equals("OK")) {
			selectedKindText = dependKindCombo.getSelectedItem().toString();
			if (!validateSelections()) {
				return;
			}
			// validateSelections already rejects an empty selection, so the arrays below get one
			// entry per selected node, with resultIds[i] being the id of resultElements[i].
			TreePath[] paths = tree.getSelectionPaths();
			if (paths == null || paths.length == 0) {
				dispose();
				return;
			}
			resultIds = new String[paths.length];
			resultElements = new UElement[paths.length];
			for (int i = 0; i < paths.length; i++) {
				Object object = paths[i].getLastPathComponent();
				ModelElementUserObject userObject = (ModelElementUserObject)((JomtTreeNode) object).getUserObject();
				resultIds[i] = userObject.getElement().getId();
				resultElements[i] = userObject.getElement();
			}
		} else if (e.getActionCommand().equals("comboBoxChanged")) {
			return;
		} else if (e.getActionCommand().equals("dependKindComboChange")) {
			selectedKindText = dependKindCombo.getSelectedItem().toString();
			updateSourceLabel();
			return;
		} else if (e.getActionCommand().equals("CANCEL")) {
		}
		// OK reaches here after filling the results; CANCEL and unknown commands close without
		// setting resultIds, so getSelectedIds returns null for them.
		dispose();
	}

	/**
	 * Checks the selected nodes in order and stops at the first that breaks the rule, showing one
	 * error dialog and returning false so OK leaves the dialog open. A node without a user object
	 * gives a null element, which fails every type check below.
	 */
	private boolean validateSelections() {
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			MessageView.showErrorDialog("app", "empty_select.message");
			return false;
		}
		for (int i = 0; i < paths.length; i++) {
			Object object = paths[i].getLastPathComponent();
			ModelElementUserObject userObject = (ModelElementUserObject)((JomtTreeNode) object).getUserObject();
			UElement element = null;
			if (userObject != null) {
				element = userObject.getElement();
			}
			String kind = getDependKind();
			// requirementMode overrides the chosen kind: targets must be requirements whatever the
			// combo shows.
			if (requirementMode) {
				if (!(element instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier) element)) {
					MessageView.showErrorDialog("app", "select_requirement.message");
					return false;
				}
			} else if (kind.equals("deriveReqt")) {
				if (!(element instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier) element)) {
					MessageView.showErrorDialog("app", "select_requirement.message");
					return false;
				}
			} else if (kind.equals("copy")) {
				if (!(element instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier) element)) {
					MessageView.showErrorDialog("app", "select_requirement.message");
					return false;
				}
			} else if (kind.equals("satisfy")) {
				if (!isValidTarget(element)) {
					MessageView.showErrorDialog("app", "select_model.message");
					return false;
				}
			} else if (kind.equals("verify")) {
				if (!(element instanceof UClassifier) || !ERModelUtils.isTestCase((UClassifier) element)) {
					MessageView.showErrorDialog("app", "select_test_case.message");
					return false;
				}
			} else if (kind.equals("refine")) {
				if (!isValidTarget(element)) {
					MessageView.showErrorDialog("app", "select_model.message");
					return false;
				}
			} else if (kind.equals("trace")) {
				if (!(element instanceof UClassifier) || !ERModelUtils.isRequirement((UClassifier) element)) {
					MessageView.showErrorDialog("app", "select_requirement.message");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * satisfy・refineの対象として選択できる要素かどうかを判定します.
	 */
	private boolean isValidTarget(UElement element) {
		// Only model elements that are also namespaces qualify, and among them only packages and
		// classifiers; anything else returns the initial false.
		boolean result = false;
		if ((element instanceof UModelElement) && (element instanceof UNamespace)) {
			if (element instanceof UPackage) {
				// Models are rejected when they are ER, ER data type or ER domain models or have
				// no enclosing namespace; other models, subsystems and other packages are
				// accepted.
				if (element instanceof UModel) {
					if (SimpleModel.isERModel((UModel) element)) {
						return false;
					}
					if (SimpleModel.isERDataTypeModel((UModel) element)) {
						return false;
					}
					if (SimpleModel.isERDomainModel((UModel) element)) {
						return false;
					}
					if (((UModel) element).getNamespace() == null) {
						return false;
					}
					return true;
				} else if (element instanceof USubsystem) {
					return true;
				}
				return true;
			} else if (element instanceof UClassifier) {
				// The checks run in order and the first match decides, so the stereotype tests
				// beat the type tests below: a UDataType carrying the entity stereotype is
				// accepted although plain data types are rejected.
				if (hasInterfaceStereotype((UClassifier) element)) {
					return true;
				}
				if (hasActorStereotype((UClassifier) element)) {
					return true;
				}
				if (hasBoundaryStereotype((UClassifier) element)) {
					return true;
				}
				if (hasEntityStereotype((UClassifier) element)) {
					return true;
				}
				if (hasControlStereotype((UClassifier) element)) {
					return true;
				}
				if (((UClassifier) element) instanceof UUseCase) {
					return true;
				}
				if (((UClassifier) element) instanceof UClassifierRole) {
					return false;
				}
				if (((UClassifier) element) instanceof UArtifact) {
					return true;
				}
				if (((UClassifier) element) instanceof UClassifierInState) {
					return false;
				}
				if (((UClassifier) element) instanceof UComponent) {
					return true;
				}
				if (((UClassifier) element) instanceof UNode) {
					return true;
				}
				if (((UClassifier) element) instanceof UAssociationClass) {
					return true;
				}
				if (((UClassifier) element) instanceof UDataType) {
					return false;
				}
				if (((UClassifier) element) instanceof USignal) {
					return false;
				}
				// Activity classes, sub-processes, domains, ER data types, ER entities, external
				// entities and data stores are rejected; requirements, test cases and any other
				// classifier reaching this point are accepted.
				if (ActivityTagChecker.isActivityClass((UClassifier) element)) {
					return false;
				}
				if (ActivityTagChecker.isSubProcess((UClassifier) element)) {
					return false;
				}
				if (ERModelUtils.isDomain((UClassifier) element)) {
					return false;
				}
				if (ERModelUtils.isERDataType((UClassifier) element)) {
					return false;
				}
				if (((UClassifier) element) instanceof EREntity) {
					return false;
				}
				if (ERModelUtils.isExternalEntity((UClassifier) element)) {
					return false;
				}
				if (ERModelUtils.isDataStore((UClassifier) element)) {
					return false;
				}
				if (ERModelUtils.isRequirement((UClassifier) element)) {
					return true;
				}
				if (ERModelUtils.isTestCase((UClassifier) element)) {
					return true;
				}
				return true;
			}
		}
		return result;
	}

	/**
	 * Each helper asks whether the classifier carries the named stereotype; isValidTarget uses
	 * them as its first accepting tests.
	 */
	private boolean hasInterfaceStereotype(UClassifier element) {
		return SimpleModelElement.containsSpecifiedStereotype(
				element, "interface");
	}

	private boolean hasActorStereotype(UClassifier element) {
		return SimpleModelElement.containsSpecifiedStereotype(
				element, "actor");
	}

	private boolean hasBoundaryStereotype(UClassifier element) {
		return SimpleModelElement.containsSpecifiedStereotype(
				element, "boundary");
	}

	private boolean hasEntityStereotype(UClassifier element) {
		return SimpleModelElement.containsSpecifiedStereotype(
				element, "entity");
	}

	private boolean hasControlStereotype(UClassifier element) {
		return SimpleModelElement.containsSpecifiedStereotype(
				element, "control");
	}

	/**
	 * Outside requirementMode the source line tells the user what to pick in the tree for the
	 * current kind: a requirement for derive, copy and trace, a model for satisfy and refine, a
	 * test case for verify. In requirementMode the label built by createTreePanel stays.
	 */
	private void updateSourceLabel() {
		String kind = getDependKind();
		if (!requirementMode) {
			sourcePanel.removeAll();
			JLabel label = null;
			if (kind.equals("deriveReqt")) {
				label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label")+ localize("ui.dependency_setting_dialog.please_choose.requirement.label"));
			} else if (kind.equals("copy")) {
				label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label") + localize("ui.dependency_setting_dialog.please_choose.requirement.label"));
			} else if (kind.equals("satisfy")) {
				label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label") + localize("ui.dependency_setting_dialog.please_choose.model.label"));
			} else if (kind.equals("verify")) {
				label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label") + localize("ui.dependency_setting_dialog.please_choose.test_case.label"));
			} else if (kind.equals("refine")) {
				label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label") + localize("ui.dependency_setting_dialog.please_choose.model.label"));
			} else if (kind.equals("trace")) {
				label = new JLabel(localize("ui.dependency_setting_dialog.selected_source.label") + localize("ui.dependency_setting_dialog.please_choose.requirement.label"));
			}
			sourcePanel.add(label);
			// Called so the panel shows the swapped label after removeAll.
			sourcePanel.updateUI();
		}
	}

	/**
	 * コンボボックスの表示文字列を依存関係の種類名に変換します.
	 */
	private String toKindName(String key) {
		// Inverse of the combo labels: the display text is compared with each localized label and
		// the matching internal kind name returned; text matching none gives the empty string.
		if (key.equals(localize("ui.dependency_setting_dialog.depend_kind.derive_reqt.label"))) {
			return "deriveReqt";
		} else if (key.equals(localize("ui.dependency_setting_dialog.depend_kind.copy.label"))) {
			return "copy";
		} else if (key.equals(localize("ui.dependency_setting_dialog.depend_kind.satisfy.label"))) {
			return "satisfy";
		} else if (key.equals(localize("ui.dependency_setting_dialog.depend_kind.verify.label"))) {
			return "verify";
		} else if (key.equals(localize("ui.dependency_setting_dialog.depend_kind.refine.label"))) {
			return "refine";
		} else if (key.equals(localize("ui.dependency_setting_dialog.depend_kind.trace.label"))) {
			return "trace";
		}
		return "";
	}

	/**
	 * Display text of the chosen kind, refreshed at construction, on combo change and on OK;
	 * getDependKind converts it to the internal name.
	 */
	protected String selectedKindText = "";

	public String getDependKind() {
		return toKindName(selectedKindText);
	}

	/**
	 * Filled together with resultElements by a successful OK; null before that.
	 */
	protected String[] resultIds;

	protected UElement[] resultElements;

	/**
	 * 依存関係の結果を返します.
	 *
	 * @return 選択された要素のID配列が返ります.
	 *         確定されていない場合はnullが返ります.
	 */
	public String[] getSelectedIds() {
		return resultIds;
	}
}
