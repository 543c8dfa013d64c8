package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * マトリックス (CRUD) 図のためのユーティリティ。値セルの値は行要素 (client) から列要素 (supplier)
 * への非表示の依存関係のタグ付き値に持つ。
 */
public class MatrixUtilities {

	private static final Logger logger = LoggerFactory.getLogger(MatrixUtilities.class);

	/**
	 * The order of letters in a normalised cell value.
	 */
	private static final String CRUD = "CRUD";

	private MatrixUtilities() {
	}

	/**
	 * 見出しセルを作り、parent があればその子にする。図への登録は呼び出し側が行う。
	 */
	public static IUPresentation createSubHeaderCellPresentation(EntityStore store,
			IHeaderCellPresentation parent, UModelElement model) {
		HeaderCellPresentation header = new HeaderCellPresentation();
		// The header is added to the store before its model is set. If setModel throws, the header
		// still stays in the store, gets a parent and is returned, without a model.
		store.addEntity(header);
		try {
			header.setModel(model);
			// Here and below, each object is marked modified before it is changed.
			EntityStore.markModified(model);
			model.addPresentation(header);
		} catch (IllegalModelTypeException e) {
			logger.error("error has occurred.", e);
		}
		if (parent != null) {
			EntityStore.markModified(parent);
			parent.addSubElement(header);
			header.setParent(parent);
			// A sub-header takes its parent's type, so it stays on the same axis (row or column)
			// as the parent.
			header.setHeaderType(parent.getHeaderType());
		}
		return header;
	}

	/**
	 * 見出しセルを図から外し、その値セルとともにストアから除く。
	 */
	public static void removeHeaderCellPresentation(EntityStore store, IHeaderCellPresentation header) {
		UDiagram diagram = header.getDiagram();
		if (diagram instanceof UMatrixDiagram) {
			UMatrixDiagram md = (UMatrixDiagram) diagram;
			// A column header's cells lie across the row headers, and a row header's across the
			// columns. getValueCell takes (row, column), so the argument order swaps.
			List opposite = header.isColumnHeader() ? md.getRowHeaders() : md.getColumnHeaders();
			Object[] others = opposite.toArray();
			for (int i = 0; i < others.length; i++) {
				IUPresentation other = (IUPresentation) others[i];
				IUPresentation cell = header.isColumnHeader()
					? md.getValueCell(other, header) : md.getValueCell(header, other);
				if (cell != null) {
					EntityStore.markModified(md);
					md.removeValueCell(cell);
					md.removePresentation(cell);
					removePresentation(store, cell);
				}
			}
			EntityStore.markModified(md);
			md.removeHeader(header);
			// With a non-matrix diagram only the parent link, the model link and the store entry
			// are removed. Sub-headers are not removed here.
			md.removePresentation(header);
		}
		IHeaderCellPresentation parent = header.getParent();
		if (parent != null) {
			EntityStore.markModified(parent);
			parent.removeSubElement(header);
		}
		removePresentation(store, header);
	}

	private static void removePresentation(EntityStore store, IUPresentation p) {
		UModelElement model = p.getModel();
		if (model != null) {
			EntityStore.markModified(model);
			model.removePresentation(p);
		}
		// The check lets a presentation already gone from the store pass.
		if (store.containsEntity(p)) {
			store.removeEntity(p);
		}
	}

	/**
	 * 見出しにできるモデルか (エンティティ、分類子、アクション・プロセスボックス)。
	 */
	public static boolean isValidHeaderModel(UModelElement model) {
		// Diagrams are refused before the type checks below.
		if (model == null || model instanceof UDiagram) {
			return false;
		}
		return model instanceof EREntity || model instanceof UClassifier
			|| model instanceof UActionState || ERModelUtils.isProcessBox(model);
	}

	/**
	 * "CRUD" の文字だけをこの順に並べた値。"dc r" は "CRD"。
	 */
	public static String getAdjustedCRUDCellValue(String value) {
		if (value == null) {
			return "";
		}
		// Case is folded. Letters outside CRUD and repeats are dropped, e.g. "uucx" gives "CU".
		String upper = value.toUpperCase();
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < CRUD.length(); i++) {
			if (upper.indexOf(CRUD.charAt(i)) != -1) {
				ret.append(CRUD.charAt(i));
			}
		}
		return ret.toString();
	}

	/** client から supplier への、マトリックスの値を持つ依存関係。なければ null。 */
	public static UDependency getMatrixValueModel(UModelElement client, UModelElement supplier) {
		if (client == null || supplier == null) {
			return null;
		}
		for (Iterator it = client.getClientDependencys().iterator(); it.hasNext();) {
			UDependency d = (UDependency) it.next();
			// The first matching dependency in the client's list wins.
			if (ERModelUtils.isMatrixValue(d) && d.getSupplier().contains(supplier)) {
				return d;
			}
		}
		return null;
	}

	/** client と supplier の値が、表示されている値セルに出ているか。 */
	public static boolean hasVisibleCell(UModelElement client, UModelElement supplier) {
		UDependency d = getMatrixValueModel(client, supplier);
		if (d == null) {
			return false;
		}
		for (Iterator it = d.getPresentations().iterator(); it.hasNext();) {
			IUPresentation p = (IUPresentation) it.next();
			if (p instanceof IValueCellPresentation && p.getDiagram() instanceof UMatrixDiagram) {
				UMatrixDiagram md = (UMatrixDiagram) p.getDiagram();
				IHeaderCellPresentation[] headers = md.getHeaders((IValueCellPresentation) p);
				// headers[0] is the row and headers[1] the column. Both must be shown.
				if (headers != null && md.getShowRowHeaders().contains(headers[0])
						&& md.getShowColumnHeaders().contains(headers[1])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * ストアのマトリックス図で、行見出しが client、列見出しが supplier の値セルすべての
	 * モデルを d にする。
	 */
	public static void setForAllCells(EntityStore store, UModelElement client,
			UModelElement supplier, UDependency d) {
		// Scans every entity in the store, looking at each matrix diagram.
		for (Iterator it = store.getEntityIterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof UMatrixDiagram)) {
				continue;
			}
			UMatrixDiagram md = (UMatrixDiagram) o;
			for (Iterator r = md.getRowHeaders().iterator(); r.hasNext();) {
				IUPresentation row = (IUPresentation) r.next();
				if (row.getModel() != client) {
					continue;
				}
				for (Iterator c = md.getColumnHeaders().iterator(); c.hasNext();) {
					IUPresentation column = (IUPresentation) c.next();
					IUPresentation cell = md.getValueCell(row, column);
					// Cells already on d are skipped, so they are not marked modified again.
					if (column.getModel() == supplier && cell != null && cell.getModel() != d) {
						setCellModel(cell, d);
					}
				}
			}
		}
	}

	static void setCellModel(IUPresentation cell, UModelElement model) {
		EntityStore.markModified(cell);
		// The cell leaves its old model before the new one is set. If setModel throws, the cell is
		// left with no model link.
		if (cell.getModel() != null) {
			EntityStore.markModified(cell.getModel());
			cell.getModel().removePresentation(cell);
		}
		try {
			cell.setModel(model);
		} catch (IllegalModelTypeException e) {
			logger.error("error has occurred.", e);
			return;
		}
		if (model != null) {
			EntityStore.markModified(model);
			model.addPresentation(cell);
		}
	}

	/**
	 * 表示位置 (row, column) の値セルが自動計算のセル (見出しの一方が下位の見出しを持つか合計) か。
	 */
	public static boolean isAutoCell(UMatrixDiagram diagram, int row, int column) {
		// row and column index the shown headers, not all headers.
		return isAutoHeader(diagram.getShowRowHeader(row))
			|| isAutoHeader(diagram.getShowColumnHeader(column));
	}

	static boolean isAutoHeader(IUPresentation header) {
		if (header instanceof ITotalHeaderCellPresentation) {
			return true;
		}
		if (header instanceof IHeaderCellPresentation) {
			List subs = ((IHeaderCellPresentation) header).getAllSubElements();
			return subs != null && !subs.isEmpty();
		}
		return false;
	}

	/** 図のスタイル crud.row.dfd.processbox.id.visibility (CRUD 設定の Show process box IDs) が "true" ならプロセスボックスの ID を出す。 */
	public static boolean isShowDFDProcessBoxID(UMatrixDiagram diagram) {
		// Case does not matter. A missing style gives false.
		return "true".equalsIgnoreCase(diagram.getStyleMapFromKey("crud.row.dfd.processbox.id.visibility"));
	}

}
