package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;
import java.util.Map;

/**
 * マトリックス (CRUD) 図。行と列の見出しセルを表示順に持ち、行見出しと列見出しの組ごとに値セルを持つ。
 * "Show" の付くメソッドは表示されている見出しだけを数える。
 */
public interface UMatrixDiagram extends UDiagram {

	/** 列見出し (親の見出しの後に子の見出し、の表示順)。 */
	List getColumnHeaders();

	/**
	 * Row headers in display order, laid out like the columns.
	 */
	List getRowHeaders();

	void addColumnHeader(IUPresentation header);

	void addRowHeader(IUPresentation header);

	/** 見出しを index の位置に加える。 */
	void addColumnHeader(int index, IUPresentation header);

	void addRowHeader(int index, IUPresentation header);

	/**
	 * Removes the header from whichever list holds it. Its value cells are not touched.
	 */
	void removeHeader(IUPresentation header);

	/**
	 * Counts include hidden headers.
	 */
	int getColumnCount();

	int getRowCount();

	IUPresentation getColumnHeader(int index);

	IUPresentation getRowHeader(int index);

	List getShowColumnHeaders();

	List getShowRowHeaders();

	int getShowColumnCount();

	int getShowRowCount();

	IUPresentation getShowColumnHeader(int index);

	IUPresentation getShowRowHeader(int index);

	/** 行見出しと列見出しの値セル。なければ null。 */
	IUPresentation getValueCell(IUPresentation rowHeader, IUPresentation columnHeader);

	/**
	 * row and column are indexes among the shown headers.
	 */
	IUPresentation getShowValueCell(int row, int column);

	/**
	 * Replaces the cell at this pair. A null cell only clears it.
	 */
	void setValueCell(IUPresentation rowHeader, IUPresentation columnHeader, IUPresentation cell);

	void removeValueCell(IUPresentation cell);

	/** 値セルの行見出しと列見出し。見つからなければ null。 */
	IHeaderCellPresentation[] getHeaders(IValueCellPresentation cell);

	/** キー (行見出し ID と列見出し ID) から値セルへの表。 */
	Map getValueCellMap();

	/**
	 * Every value cell, including those whose table entries still hold an ID.
	 */
	List getAllValueCellPss();

	/** 読み込み時: 値セルの表の項目 (値は値セルの ID)。 */
	void addCellValueEntry(JEntry entry);

	/** 読み込み時: 値セル。 */
	void addValueCell(IUPresentation cell);
}
