package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * マトリックス (CRUD) 図。値セルは "行見出しID-列見出しID" をキーとする表に持つ。読み込み直後の表の値は
 * 値セルの ID 文字列で、値セルの一覧から引いて置き換える。
 */
public class UMatrixDiagramImp extends UDiagramImp implements UMatrixDiagram {

	private static final long serialVersionUID = 5150813722641047713L;

	private List columnHeaders = new ArrayList();
	private List rowHeaders = new ArrayList();
	/**
	 * Insertion-ordered. Values are cells, or ID strings after loading until they are resolved.
	 */
	private Map valueCellMap = new LinkedHashMap();
	/**
	 * The list IDs in the table are resolved against.
	 */
	private List valueCells = new ArrayList();

	public UMatrixDiagramImp() {
		setDiagramType("Matrix");
	}

	public List getColumnHeaders() {
		return columnHeaders;
	}

	public List getRowHeaders() {
		return rowHeaders;
	}

	public void addColumnHeader(IUPresentation header) {
		addHeader(columnHeaders, columnHeaders.size(), header);
	}

	public void addRowHeader(IUPresentation header) {
		addHeader(rowHeaders, rowHeaders.size(), header);
	}

	public void addColumnHeader(int index, IUPresentation header) {
		addHeader(columnHeaders, index, header);
	}

	public void addRowHeader(int index, IUPresentation header) {
		addHeader(rowHeaders, index, header);
	}

	private void addHeader(List headers, int index, IUPresentation header) {
		if (!headers.contains(header)) {
			// A too-large index is clamped, so the header goes to the end. A header already
			// present is not moved, but setChanged still runs.
			headers.add(Math.min(index, headers.size()), header);
		}
		setChanged();
	}

	public void removeHeader(IUPresentation header) {
		columnHeaders.remove(header);
		rowHeaders.remove(header);
		setChanged();
	}

	public int getColumnCount() {
		return columnHeaders.size();
	}

	public int getRowCount() {
		return rowHeaders.size();
	}

	public IUPresentation getColumnHeader(int index) {
		return (IUPresentation) columnHeaders.get(index);
	}

	public IUPresentation getRowHeader(int index) {
		return (IUPresentation) rowHeaders.get(index);
	}

	public List getShowColumnHeaders() {
		return getShown(columnHeaders);
	}

	public List getShowRowHeaders() {
		return getShown(rowHeaders);
	}

	/**
	 * 表示になっている見出し。図（グループ）の見出しが隠れていても、その要素の見出しは
	 * それぞれの表示に従う（CRUD の設定の「グループを表示」は図の見出しだけを切り替える）。
	 */
	private static List getShown(List headers) {
		List ret = new ArrayList();
		for (Iterator it = headers.iterator(); it.hasNext();) {
			Object o = it.next();
			// Objects that are not header cells always count as shown.
			if (!(o instanceof IHeaderCellPresentation) || ((IHeaderCellPresentation) o).isVisible()) {
				ret.add(o);
			}
		}
		return ret;
	}

	public int getShowColumnCount() {
		return getShowColumnHeaders().size();
	}

	public int getShowRowCount() {
		return getShowRowHeaders().size();
	}

	/** null past the shown columns: the editor's table asks for its old columns while it is rebuilt after a column is removed. */
	public IUPresentation getShowColumnHeader(int index) {
		List shown = getShowColumnHeaders();
		return index < shown.size() ? (IUPresentation) shown.get(index) : null;
	}

	public IUPresentation getShowRowHeader(int index) {
		// Unlike getShowColumnHeader, an index past the shown rows throws
		// IndexOutOfBoundsException.
		return (IUPresentation) getShowRowHeaders().get(index);
	}

	static String getKey(IUPresentation rowHeader, IUPresentation columnHeader) {
		// For example, IDs "a1" and "b2" give the key "a1-b2".
		return rowHeader.getId() + "-" + columnHeader.getId();
	}

	public IUPresentation getValueCell(IUPresentation rowHeader, IUPresentation columnHeader) {
		if (rowHeader == null || columnHeader == null) {
			return null;
		}
		String key = getKey(rowHeader, columnHeader);
		Object value = valueCellMap.get(key);
		if (value instanceof String) {
			// 読み込み直後は ID なので、値セルに置き換える
			value = findValueCell((String) value);
			if (value != null) {
				valueCellMap.put(key, value);
			}
		}
		return (IUPresentation) value;
	}

	private IUPresentation findValueCell(String id) {
		// Linear search through every value cell.
		for (Iterator it = valueCells.iterator(); it.hasNext();) {
			IUPresentation cell = (IUPresentation) it.next();
			if (id.equals(cell.getId())) {
				return cell;
			}
		}
		return null;
	}

	public IUPresentation getShowValueCell(int row, int column) {
		return getValueCell(getShowRowHeader(row), getShowColumnHeader(column));
	}

	public void setValueCell(IUPresentation rowHeader, IUPresentation columnHeader,
			IUPresentation cell) {
		String key = getKey(rowHeader, columnHeader);
		// The cell that was at this pair also leaves the cell list.
		Object old = valueCellMap.remove(key);
		if (old != null) {
			valueCells.remove(old);
		}
		if (cell != null) {
			valueCellMap.put(key, cell);
			if (!valueCells.contains(cell)) {
				valueCells.add(cell);
			}
		}
		setChanged();
	}

	public void removeValueCell(IUPresentation cell) {
		// Resolved first so an entry still holding this cell's ID matches by object.
		// values().remove drops only the first entry holding the cell.
		resolveAll();
		valueCellMap.values().remove(cell);
		valueCells.remove(cell);
		setChanged();
	}

	/** 表に残っている ID を値セルに置き換える。 */
	private void resolveAll() {
		for (Iterator it = valueCellMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() instanceof String) {
				IUPresentation cell = findValueCell((String) entry.getValue());
				if (cell != null) {
					entry.setValue(cell);
				}
			}
		}
	}

	/**
	 * Tries every row and column pair, resolving entries on the way. The first match is returned,
	 * cast to header cells.
	 */
	public IHeaderCellPresentation[] getHeaders(IValueCellPresentation cell) {
		for (Iterator r = rowHeaders.iterator(); r.hasNext();) {
			IUPresentation row = (IUPresentation) r.next();
			for (Iterator c = columnHeaders.iterator(); c.hasNext();) {
				IUPresentation column = (IUPresentation) c.next();
				if (getValueCell(row, column) == cell) {
					return new IHeaderCellPresentation[] {
						(IHeaderCellPresentation) row, (IHeaderCellPresentation) column};
				}
			}
		}
		return null;
	}

	public Map getValueCellMap() {
		// The live table is returned, with IDs resolved where a cell exists.
		resolveAll();
		return valueCellMap;
	}

	public List getAllValueCellPss() {
		return valueCells;
	}

	public void addCellValueEntry(JEntry entry) {
		// While loading, the value is the cell's ID. Because resolution is lazy, entries and cells
		// may be added in either order.
		valueCellMap.put(entry.getKey(), entry.getValue());
		setChanged();
	}

	public void addValueCell(IUPresentation cell) {
		if (!valueCells.contains(cell)) {
			valueCells.add(cell);
		}
		setChanged();
	}

	/** The lists are copied so that the clone does not share them. */
	public Object clone() {
		UMatrixDiagramImp copy = (UMatrixDiagramImp) super.clone();
		copy.columnHeaders = JomtUtilities.getReferenceCollection(columnHeaders);
		copy.rowHeaders = JomtUtilities.getReferenceCollection(rowHeaders);
		copy.valueCells = JomtUtilities.getReferenceCollection(valueCells);
		// The table is copied, but its cell values are the same objects as in the original.
		copy.valueCellMap = new LinkedHashMap(valueCellMap);
		return copy;
	}

	public void storeState(Hashtable h) {
		super.storeState(h);
		// IDs are resolved first so the saved table holds cells wherever one exists.
		resolveAll();
		// These keys must match the ones read in restoreState.
		h.put("c70", CollectionUtil.copyList(columnHeaders));
		h.put("r71", CollectionUtil.copyList(rowHeaders));
		h.put("v72", new LinkedHashMap(valueCellMap));
		h.put("v73", CollectionUtil.copyList(valueCells));
	}

	public void restoreState(Hashtable h) {
		// A missing key leaves the current field as it is. super.restoreState runs after these
		// fields are restored.
		List list = (List) h.get("c70");
		if (list != null) {
			columnHeaders = CollectionUtil.copyList(list);
		}
		list = (List) h.get("r71");
		if (list != null) {
			rowHeaders = CollectionUtil.copyList(list);
		}
		Map map = (Map) h.get("v72");
		if (map != null) {
			valueCellMap = new LinkedHashMap(map);
		}
		list = (List) h.get("v73");
		if (list != null) {
			valueCells = CollectionUtil.copyList(list);
		}
		super.restoreState(h);
	}
}
