package JP.co.obnevio.caddies.matrix.simpleMatrix;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.UMatrixDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * マトリックス (CRUD) 図の Simple 操作クラス。見出しを加えると、反対側の見出しそれぞれとの値セルを作る。
 * 自動セル (見出しの一方が下位の見出しを持つか合計) の値は、下位の値セルの CRUD の和。
 */
public class SimpleMatrixDiagram extends SimpleDiagram {

	public SimpleMatrixDiagram() {
	}

	public SimpleMatrixDiagram(EntityStore store) {
		super(store);
	}

	public SimpleMatrixDiagram(EntityStore store, UMatrixDiagram diagram) {
		super(store, diagram);
	}

	private UMatrixDiagram getMatrix() {
		return (UMatrixDiagram) diagram;
	}

	@Override
	public UDiagram createDiagram(UNamespace namespace) {
		UMatrixDiagramImp newDiagram = new UMatrixDiagramImp();
		entityStore.addEntity(newDiagram);
		setElement(newDiagram);
		setNamespace(namespace, newDiagram);
		return newDiagram;
	}

	/**
	 * parent (見出しセル) の下に model の見出しセルを作り、図に加える。見出しにできないモデルや、
	 * 既に同じモデルの子があるときは null。
	 */
	public IHeaderCellPresentation createHeaderCellPresentation(IUPresentation parent,
			UModelElement model) {
		// The parent must be a header cell. A model already anywhere under the parent gives null.
		if (!(parent instanceof IHeaderCellPresentation)
				|| !MatrixUtilities.isValidHeaderModel(model)) {
			return null;
		}
		IHeaderCellPresentation parentHeader = (IHeaderCellPresentation) parent;
		for (Iterator it = parentHeader.getAllSubElements().iterator(); it.hasNext();) {
			if (((IUPresentation) it.next()).getModel() == model) {
				return null;
			}
		}
		// The parent must already be on a matrix diagram.
		UMatrixDiagram md = (UMatrixDiagram) parent.getDiagram();
		IHeaderCellPresentation header = (IHeaderCellPresentation) MatrixUtilities
			.createSubHeaderCellPresentation(entityStore, parentHeader, model);
		EntityStore.markModified(md);
		// The header joins the diagram before updateCRUDCells places it in the header lists and
		// makes its cells.
		header.setDiagram(md);
		md.addPresentation(header);
		updateCRUDCells(md, header);
		return header;
	}

	/**
	 * 見出しセルは下位の見出しと、その行か列の値セルとともに表から外す (SimpleDiagram.removePresentation
	 * は図から要素の最後の表示が消えるとき、その図の見出しの下にある要素の見出しを外す)。
	 */
	@Override
	public void removePresentation(IUPresentation uiPresentation) {
		if (uiPresentation instanceof IHeaderCellPresentation) {
			EntityStore.markModified(uiPresentation);
			// Read before the header is removed, so sums can be recomputed on this diagram
			// afterwards.
			UDiagram md = uiPresentation.getDiagram();
			// Sub-headers are removed first, depth first, over a copy, since each removal edits
			// the parent's list.
			Object[] subs = ((IHeaderCellPresentation) uiPresentation).getAllSubElements().toArray();
			for (int i = 0; i < subs.length; i++) {
				removePresentation((IUPresentation) subs[i]);
			}
			MatrixUtilities.removeHeaderCellPresentation(entityStore, (IHeaderCellPresentation) uiPresentation);
			uiPresentation.remove();
			if (md instanceof UMatrixDiagram) {
				// Parents may have lost their last child and totals a term, so every sum is
				// recomputed.
				updateAutoCellValues((UMatrixDiagram) md);
			}
		} else {
			super.removePresentation(uiPresentation);
		}
	}

	/**
	 * 見出しを図の見出しの並び (親の最後の子孫の後) に入れ、反対側の見出しそれぞれとの値セルを作る。
	 */
	public void updateCRUDCells(UMatrixDiagram md, IHeaderCellPresentation header) {
		boolean column = header.isColumnHeader();
		List headers = column ? md.getColumnHeaders() : md.getRowHeaders();
		EntityStore.markModified(md);
		// A header already listed keeps its place; only its missing value cells are made.
		if (!headers.contains(header)) {
			int index = headers.size();
			IHeaderCellPresentation parent = header.getParent();
			if (parent != null && headers.contains(parent)) {
				// Goes after the parent's last descendant. With [A, A1, A2, B], a new child of A
				// goes at index 3, before B.
				index = headers.indexOf(parent) + 1;
				while (index < headers.size() && isUnder((IUPresentation) headers.get(index), parent)) {
					index++;
				}
			} else if (!(header instanceof ITotalHeaderCellPresentation)) {
				// the total stays after the other headers
				while (index > 0 && headers.get(index - 1) instanceof ITotalHeaderCellPresentation) {
					index--;
				}
			}
			if (column) {
				md.addColumnHeader(index, header);
			} else {
				md.addRowHeader(index, header);
			}
		}
		// A snapshot of the opposite axis. The roles of row and column swap with the axis.
		Object[] others = (column ? md.getRowHeaders() : md.getColumnHeaders()).toArray();
		for (int i = 0; i < others.length; i++) {
			IUPresentation row = column ? (IUPresentation) others[i] : header;
			IUPresentation col = column ? header : (IUPresentation) others[i];
			if (md.getValueCell(row, col) == null) {
				createValueCell(md, row, col);
			}
		}
		// The parent now has a child and totals have a new leaf, so all sums are recomputed.
		updateAutoCellValues(md);
	}

	/**
	 * 合計の行 (column が false) か列を、shown なら見出しの最後に作り、そうでなければその値セルとともに外す
	 * (CRUD の設定の「合計行を表示」「合計列を表示」)。
	 */
	public void setTotalHeader(boolean column, boolean shown, String label) {
		UMatrixDiagram md = getMatrix();
		IHeaderCellPresentation total = null;
		// If several totals exist, the last one is used.
		for (Iterator it = (column ? md.getColumnHeaders() : md.getRowHeaders()).iterator(); it.hasNext();) {
			Object header = it.next();
			if (header instanceof ITotalHeaderCellPresentation) {
				total = (IHeaderCellPresentation) header;
			}
		}
		if (total != null && !shown) {
			// Removing the total removes its value cells too.
			removePresentation(total);
		} else if (total == null && shown) {
			total = new TotalHeaderCellPresentation();
			entityStore.addEntity(total);
			total.setHeaderType(column ? IHeaderCellPresentation.HEADER_TYPE_COLUMN
					: IHeaderCellPresentation.HEADER_TYPE_ROW);
			total.setLabel(label);
			total.setDiagram(md);
			md.addPresentation(total);
			// No insert position is given here, so the total goes after every existing header.
			updateCRUDCells(md, total);
		}
	}

	private static boolean isUnder(IUPresentation p, IHeaderCellPresentation ancestor) {
		if (!(p instanceof IHeaderCellPresentation)) {
			return false;
		}
		for (IHeaderCellPresentation h = ((IHeaderCellPresentation) p).getParent(); h != null;
				h = h.getParent()) {
			if (h == ancestor) {
				return true;
			}
		}
		return false;
	}

	private IValueCellPresentation createValueCell(UMatrixDiagram md, IUPresentation row,
			IUPresentation col) {
		ValueCellPresentation cell = new ValueCellPresentation();
		entityStore.addEntity(cell);
		cell.setDiagram(md);
		md.addPresentation(cell);
		// The cell is registered at its pair before the model lookup.
		md.setValueCell(row, col, cell);
		// If a dependency already holds a value for these models, this cell and every other cell
		// for the pair in the store's matrix diagrams take it as model. Otherwise the new cell has
		// no model.
		UDependency d = MatrixUtilities.getMatrixValueModel(row.getModel(), col.getModel());
		if (d != null) {
			MatrixUtilities.setForAllCells(entityStore, row.getModel(), col.getModel(), d);
		}
		return cell;
	}

	/** 値セルの行見出しと列見出し。 */
	public IHeaderCellPresentation[] getHeaders(IValueCellPresentation cell) {
		return getMatrix().getHeaders(cell);
	}

	/**
	 * 見出しと値セル (行ごとに列の順、値のない位置は null) を図に並べる。
	 */
	public void setHeaderAndValuePresentation(IHeaderCellPresentation[] rowHeaders,
			IHeaderCellPresentation[] columnHeaders, IValueCellPresentation[] cells) {
		UMatrixDiagram md = getMatrix();
		EntityStore.markModified(md);
		for (int i = 0; i < rowHeaders.length; i++) {
			// addRowHeader and addColumnHeader skip headers already listed.
			addToDiagram(md, rowHeaders[i]);
			md.addRowHeader(rowHeaders[i]);
		}
		for (int i = 0; i < columnHeaders.length; i++) {
			addToDiagram(md, columnHeaders[i]);
			md.addColumnHeader(columnHeaders[i]);
		}
		for (int r = 0; r < rowHeaders.length; r++) {
			for (int c = 0; c < columnHeaders.length; c++) {
				// Cells are row-major. With 3 columns, row 1 column 2 is index 5. A short array
				// leaves the remaining positions empty.
				int index = r * columnHeaders.length + c;
				IValueCellPresentation cell = index < cells.length ? cells[index] : null;
				if (cell != null) {
					addToDiagram(md, cell);
					md.setValueCell(rowHeaders[r], columnHeaders[c], cell);
				}
			}
		}
	}

	private static void addToDiagram(UMatrixDiagram md, IUPresentation p) {
		p.setDiagram(md);
		if (!md.getPresentations().contains(p)) {
			md.addPresentation(p);
		}
	}

	/**
	 * 自動セルすべての値を、対象になる下位の値セルの CRUD の和にする。
	 */
	public void updateAllAutoCellValues() {
		updateAutoCellValues(getMatrix());
	}

	private static void updateAutoCellValues(UMatrixDiagram md) {
		// These lists include hidden headers, so hidden leaves still count in the sums.
		List rows = md.getRowHeaders();
		List cols = md.getColumnHeaders();
		for (Iterator r = rows.iterator(); r.hasNext();) {
			IUPresentation row = (IUPresentation) r.next();
			for (Iterator c = cols.iterator(); c.hasNext();) {
				IUPresentation col = (IUPresentation) c.next();
				IUPresentation cell = md.getValueCell(row, col);
				if (!(cell instanceof IValueCellPresentation)
						|| !(isAuto(row) || isAuto(col))) {
					continue;
				}
				StringBuilder value = new StringBuilder();
				List leafRows = getLeaves(rows, row);
				List leafCols = getLeaves(cols, col);
				for (Iterator lr = leafRows.iterator(); lr.hasNext();) {
					IUPresentation leafRow = (IUPresentation) lr.next();
					for (Iterator lc = leafCols.iterator(); lc.hasNext();) {
						// Leaf values are joined, then normalised: "CR" and "RU" give "CRU". A
						// total row and total column together cover every leaf pair.
						IUPresentation leaf = md.getValueCell(leafRow, (IUPresentation) lc.next());
						if (leaf instanceof IValueCellPresentation) {
							value.append(((IValueCellPresentation) leaf).getName());
						}
					}
				}
				String label = MatrixUtilities.getAdjustedCRUDCellValue(value.toString());
				IValueCellPresentation valueCell = (IValueCellPresentation) cell;
				// Set only on change, so unchanged cells are not marked modified.
				if (!label.equals(valueCell.getLabel())) {
					EntityStore.markModified(valueCell);
					valueCell.setLabel(label);
				}
			}
		}
	}

	private static boolean isAuto(IUPresentation header) {
		if (header instanceof ITotalHeaderCellPresentation) {
			return true;
		}
		// Any sub-element makes the header auto.
		return header instanceof IHeaderCellPresentation
			&& !((IHeaderCellPresentation) header).getAllSubElements().isEmpty();
	}

	/** header の値を作る見出し: 合計なら合計でない葉すべて、そうでなければ header の下の葉。 */
	private static List getLeaves(List headers, IUPresentation header) {
		List ret = new ArrayList();
		if (!isAuto(header)) {
			ret.add(header);
			return ret;
		}
		boolean total = header instanceof ITotalHeaderCellPresentation;
		for (Iterator it = headers.iterator(); it.hasNext();) {
			IUPresentation h = (IUPresentation) it.next();
			// Leaves are the non-auto headers. A total takes all of them, whatever their parent.
			if (!isAuto(h) && (total || isUnder(h, (IHeaderCellPresentation) header))) {
				ret.add(h);
			}
		}
		return ret;
	}
}
