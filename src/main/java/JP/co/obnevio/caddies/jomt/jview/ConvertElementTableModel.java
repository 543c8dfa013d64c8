/*
 * Fills the conversion table with one row per presentation. Each row holds a create flag set to
 * true, the model's full name, the presentation name, the first kind label and a namespace. The
 * namespace is the package that owns the current diagram when that diagram is a flowchart, and is
 * otherwise an empty string. It is also left empty when isUmlElementKind accepts the row's kind.
 * The namespace chosen for each row is also recorded in rowPackageNames at the same index.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.List;

/**
 * <p>
 * テーブルモデルクラスです。
 * </p>
 *
 */
public class ConvertElementTableModel extends TopicConvertPanel {
	/**
	 * コンストラクター
	 * @param elems モデル要素リスト
	 */
	public ConvertElementTableModel(List elems) {
		super(elems);
	}

	@Override
	protected Object[][] createTableData(int columnCount) {
		// Computed once before the loop, so every row that gets a namespace shares the same value.
		String packageName = getDiagramPackageName();
		Object[][] tableData = null;

		if (presentations != null) {
			tableData = new Object[presentations.size()][columnCount];

			for (int i=0; i < presentations.size(); i++) {
				IUPresentation presentation = (IUPresentation)presentations.get(i);
				int index = 0;
				tableData[i][index++] = Boolean.TRUE; // Create
				tableData[i][index++] = getModelFullName(presentation);
				tableData[i][index++] = presentation.getName();
				// Every row starts with the first kind label, so kindItems must hold at least one
				// entry.
				String kindLabel = (String)kindItems.get(0);
				tableData[i][index++] = kindLabel;
				if (isUmlElementKind(kindLabel)) {
					tableData[i][index++] = ""; // Namespace
					rowPackageNames[i] = "";
				} else {
					tableData[i][index++] = packageName; // Namespace
					rowPackageNames[i] = packageName;
				}
			}
		} else {
			// With no presentations the table has zero rows but keeps its column count.
			tableData = new Object[0][columnCount];
		}
		return tableData;
	}
	
	@Override
	protected String getDiagramPackageName() {
		String packageName = ""; //$NON-NLS-1$
		UDiagram diagram = AppState.uiState.getCurrentDiagram();
		if (FlowChartChecker.isFlowChart(diagram)) {
			UPackage pkg = ModelQueries.findOwningPackage(
					AppState.projectContext.getCurrentProject().doc
							.getRootEntity(), diagram);
			SimplePackage simplePack = (SimplePackage) SimpleUmlUtil
					.getSimpleUml(pkg);
			// For a default-schema package, the full name of the package's own namespace is used
			// instead of the package's full name.
			if (simplePack.isDefaultSchema()) {
				packageName = pkg.getNamespace().getFullName();
			} else {
				packageName = pkg.getFullName();
			}
		}
		return packageName;
	}
}
