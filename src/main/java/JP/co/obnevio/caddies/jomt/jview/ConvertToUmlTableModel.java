/*
 * Builds the initial rows of the UML-conversion table from a list of presentations and works out
 * the package shown for them. createTableData fills one row per presentation with a checked flag,
 * the model's full name, a display name, the first kind option and a package column, and it copies
 * the package into rowPackageNames. The display name comes from getPresentationName, and the
 * package comes from getDiagramPackageName, which looks up the package that owns the current
 * diagram.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

/**
 * UMLモデルへの変換に使うテーブルモデル
 * 
 */
public class ConvertToUmlTableModel extends TopicConvertPanel {

	public ConvertToUmlTableModel(List presentations) {
		super(presentations);
	}

	/**
	 * テーブルモデルのデータを配列で返します。 種別は最初の項目を初期値とします。
	 * 
	 * @param columnCount
	 *            データ列数
	 * @return このテーブルのデータ
	 */
	@Override
	protected Object[][] createTableData(int columnCount) {
		String packageString = getDiagramPackageName();

		Object[][] data = null;
		// A null list yields a zero-row array, so both branches allocate the same shape, and only
		// the non-null branch fills rows.
		int rows = (presentations == null) ? 0 : presentations.size();
		if (presentations == null) {
			data = new Object[rows][columnCount];
		} else {
			data = new Object[rows][columnCount];
			for (int i = 0; i < presentations.size(); i++) {
				IUPresentation p = (IUPresentation) presentations.get(i);
				int c = 0;
				data[i][c++] = true;
				data[i][c++] = getModelFullName(p);
				data[i][c++] = getPresentationName(p);
				String kind = (String) kindItems.get(0);
				data[i][c++] = kind;
				// Kinds that are UML elements get an empty package in both the cell and
				// rowPackageNames. Other kinds take the diagram's package string, e.g. "" when the
				// current diagram is not a DFD.
				if (isUmlElementKind(kind)) {
					data[i][c++] = "";
					rowPackageNames[i] = "";
				} else {
					data[i][c++] = packageString;
					rowPackageNames[i] = packageString;
				}
			}
		}

		return data;
	}

	/**
	 * 外部エンティティまたはデータストアのオブジェクトフロー状態の場合は、その型の名前を返します。
	 */
	private String getPresentationName(IUPresentation presentation) {
		if (presentation instanceof IObjectFlowStatePresentation) {
			UObjectFlowState state = (UObjectFlowState) presentation.getModel();
			if (ERModelUtils.isExternalEntityObjectFlowState(state)
					|| ERModelUtils.isDataStoreObjectFlowState(state)) {
				return ((UClassifierInState) state.getType()).getType()
						.getNameString();
			}
		}
		return presentation.getName();
	}

	/**
	 * 編集中の図の属するパッケージの名称を返します。 対象外の図の場合は空文字列を返します。
	 * 
	 * @return パッケージ文字列
	 */
	@Override
	protected String getDiagramPackageName() {
		UDiagram d = AppState.uiState.getCurrentDiagram();
		if (!DataFlowDiagramChecker.isDfdDiagram(d)) {
			return "";
		}

		UPackage packages = ModelQueries.findOwningPackage(
				AppState.projectContext.getCurrentProject().doc.getRootEntity(), d);
		SimplePackage uml = (SimplePackage) SimpleUmlUtil.getSimpleUml(packages);
		// For a default-schema package, the full name of its enclosing namespace is used instead
		// of the package's own full name.
		if (uml.isDefaultSchema()) {
			// デフォルトスキーマのとき
			return packages.getNamespace().getFullName();
		} else {
			return packages.getFullName();
		}
	}
}
