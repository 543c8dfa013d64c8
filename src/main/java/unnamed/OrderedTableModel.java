/*
 * Table model whose columns are some of id, name and text, always in that order, and the three
 * flags say which of them are present. Those flags decide which comparator each column gets, which
 * row field an edit is checked against, and which order string a column stands for. toggleAndSort
 * first records a new order through a SetTableOrderCommand, worked out from the column's current
 * sort key. It then sets that key's direction from the stored sortOrder and calls sortByColumn.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.SetTableOrderCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.util.Comparator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 並び替え可能なテーブル
 *
 */
public class OrderedTableModel extends SortableTableModel {
	/** ID順並び替えを行うテーブルであることを表す */
	private boolean sortById = false;

	/** 名前順並び替えを行うテーブルであることを表す */
	private boolean sortByName = false;

	/** テキスト順並び替えを行うテーブルであることを表す */
	private boolean sortByText = false;

	/**
	 * Holds a column name and a direction such as "id_asc"; applySortFlags gives a column an
	 * ascending key only when this string names that column with "asc".
	 */
	private String sortOrder = "id_asc"; //$NON-NLS-1$

	private static final Logger logger =
		LoggerFactory.getLogger(OrderedTableModel.class);

	/**
	 * コンストラクタ
	 */
    public OrderedTableModel (
    		final int column,
    		final boolean sortById,
    		final boolean sortByName,
    		final boolean sortByText,
    		final String sortOrder){
    	super(column, false);

		this.sortById = sortById;
		this.sortByName = sortByName;
		this.sortByText = sortByText;
		this.sortOrder = sortOrder;
    }
    
    /** The visibility flags say which columns are present, and so which comparator a column gets. */
    public void setIdVisible(boolean visible) {
        this.sortById = visible;
    }

    public void setNameVisible(boolean visible) {
        this.sortByName = visible;
    }

    public void setTextVisible(boolean visible) {
        this.sortByText = visible;
    }

    /** The stored order, such as "id_asc" or "name_desc". */
    public void setOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void setDataVector(Vector newData, Vector columnNames) {
		super.setDataVector(newData,columnNames);
		
    	int n = getColumnCount();
    	// The sort keys are rebuilt for the new column count, because applySortFlags and
    	// sendTableOrderCommand index them by column.
    	initSortKeys(n);
    }
    
	/**
	 * Static instances shared by every model; getComparator chooses among them by the column
	 * flags.
	 */
	public static final Comparator nameComparator = new NamespaceComparator();
	public static final Comparator idComparator = new ModelElementIdComparator();
	public static final Comparator typeComparator = new ModelIdComparator();
	public static final Comparator textComparator =
		new NamespaceHierarchyComparator();
	public static final Comparator ownerComparator = new ModelTextComparator();

	/**
	 * 指定したインデックスのカラムを比較するコンパレータを返す。<br>
	 */
	@Override
	protected Comparator getComparator(int column){
		// E.g. with only name and text shown, column 0 gets nameComparator and column 1 gets
		// textComparator. With id and text shown, column 0 gets idComparator and column 1 gets
		// textComparator. Column 2 always gets textComparator.
		if(column == 0){
			if(sortById){
				return idComparator;
			}else{
				if(sortByName){
					return nameComparator;
	            }else{
	            	return textComparator;
	            }
	        }
	    }else if(column == 1){
	        if(sortById){
	        	if (sortByName) {
	        		return nameComparator;
	        	}else{
	        		return textComparator;
	        	}
        	}else{
        		if (sortByName) {
	        		if(sortByText){
	        			return textComparator;
	        		}else{
						return SortableTableModel.STRING_ORDER;
	        		}
        		}else{
    				return SortableTableModel.STRING_ORDER;
                }
            }
        }else if(column == 2){
        		return textComparator;
        }
		return SortableTableModel.STRING_ORDER;
	}	
    /**
     *
     * <p>{@inheritDoc}</p>
     */
    @Override
    public boolean isCellEditable(int row, int column){
    	return true;

    }

	@Override
	public void setValueAt(Object value, int row, int col) {
    	// The sort rows are refreshed first, so the view row maps onto the current data rows.
    	refreshSortedRows();
		int rowindex = getRowIndex(row);

		Vector rowVector = dataVector.elementAt(rowindex);

		// Each cell holds a row presentation, and its field for this column is compared with the
		// new value; an equal value returns without writing or firing an event. E.g. with id
		// hidden and name shown, column 0 is compared with getName().
		ITableRowPresentation trp =
			(ITableRowPresentation)rowVector.get(col);

		int colIndex = 0;
		if (sortById) {
    		if (col == colIndex) {
    			if (trp.getModelId().equals(value)) return;
    		}
    		colIndex++;
		}
		if (sortByName) {
    		if (col == colIndex) {
    			if (trp.getName().equals(value)) return;
    		}
    		colIndex++;
		}
		if (sortByText) {
    		if (col == colIndex) {
    			if (trp.getText().equals(value)) return;
    		}
    		colIndex++;
		}

    	// A different value replaces the presentation object in the cell, and the update is
    	// reported for the view row.
    	rowVector.setElementAt(value, col);

		fireTableCellUpdated(row, col);

	}

	/**
	 * テーブルのカラムのソートの切り替えを行う。
	 */
	@Override
	public void toggleAndSort(int columnIndex)
	{
		logger.debug("{}",columnIndex); //$NON-NLS-1$

		sendTableOrderCommand(columnIndex);

		//カラムのソート状態を設定する。
		applySortFlags(columnIndex);

		sortByColumn(columnIndex);
	}

	/**
	 * Only the clicked column's key changes. E.g. with all three columns shown and sortOrder
	 * "name_desc", clicking column 1 sets -1, and so does clicking column 0, since "name_desc" is
	 * not "id_asc".
	 */
	private void applySortFlags(final int columnIndex) {
		int colIndex = 0;
		if (sortById) {
			if (columnIndex == colIndex) {
				if (sortOrder.equals("id_asc")) { //$NON-NLS-1$
					sortKeys[columnIndex].sortOrder = 1;
					
				} else {
					sortKeys[columnIndex].sortOrder = -1;
				}
			}
			colIndex++;
		}
		if (sortByName) {
			if (columnIndex == colIndex) {
				if (sortOrder.equals("name_asc")) { //$NON-NLS-1$
					sortKeys[columnIndex].sortOrder = 1;
					
				} else {
					sortKeys[columnIndex].sortOrder = -1;
				}
			}
			colIndex++;
		}
		if (sortByText) {
			if (columnIndex == colIndex) {
				if (sortOrder.equals("text_asc")) { //$NON-NLS-1$
					sortKeys[columnIndex].sortOrder = 1;
					
				} else {
					sortKeys[columnIndex].sortOrder = -1;
				}
			}
			colIndex++;
		}
    }

	/**
	 * テーブル（ユーザ定義）のソート順情報を保存する。
	 */
	private void sendTableOrderCommand(int columnIndex) {
        String order = ""; //$NON-NLS-1$
        int colIndex = 0;
        if (sortById) {
        	if (columnIndex == colIndex) {
				// The saved order is the reverse of the key's current state: a key at 1 saves the
				// column's "_desc" string, and anything else saves "_asc". A column beyond the
				// shown ones leaves the order empty.
				if (sortKeys[columnIndex].sortOrder != 1) {
			        order = "id_asc"; //$NON-NLS-1$
				} else {
			        order = "id_desc"; //$NON-NLS-1$
				}
        	}
		colIndex++;
	    }
        if (sortByName) {
        	if (columnIndex == colIndex) {
				if (sortKeys[columnIndex].sortOrder != 1) {
					order = "name_asc"; //$NON-NLS-1$
				} else {
			        order = "name_desc"; //$NON-NLS-1$
				}
        	}
    	colIndex++;
        }
        if (sortByText) {
        	if (columnIndex == colIndex) {
				if (sortKeys[columnIndex].sortOrder != 1) {
					order = "text_asc"; //$NON-NLS-1$
				} else {
			        order = "text_desc"; //$NON-NLS-1$
				}
        	}
        	colIndex++;
        }
		// Saving needs a row, because the target table comes from cell (0, 0). That cell must be a
		// UTableRowPresentation whose diagram is a UModelElementTable, and an empty table saves
		// nothing.
		if (super.getRowCount() > 0) {

			logger.debug("call SetTableOrderCommand {} {}",columnIndex,order); //$NON-NLS-1$
            // 先頭行から対象のdiagram(UModelElementTable)を取得
            UModelElementTable diagram =
				(UModelElementTable)((UTableRowPresentation)getRawValueAt(0, 0)).getDiagram();
			
            // コマンド実行
            SetTableOrderCommand command = new SetTableOrderCommand();
            command.setArgumentString(order);
            command.setTargets(new StyleMapHolder[] { diagram });
            CommandDispatcher.getInstance().execute(command);
		}
	}

	/** 行数が変わっていればソートキーを作り直します．  */
    @Override
	public void refreshSortedRows ()
	{

		//---------------------------------------------------------------------
		//ソートキーの用意

		if (sortedRows == null ||
			sortedRows.length != getRowCount())
		{
			// Keys are rebuilt only when the row count changes, and each new key refers to its row
			// by index.
			int n = getRowCount();
			sortedRows = new SortableRow[n];
			for (int i=0; i<n; i++) {
				sortedRows[i]=new TableRowSortKey(this,i);
			}
		}

	}

	/**
	 * Writes the same flag as setNameVisible; setSortByText and setSortById likewise match
	 * setTextVisible and setIdVisible.
	 */
	public void setSortByName(boolean sortByName)
	{
		this.sortByName = sortByName;
	}

	public void setSortByText(boolean sortByText)
	{
		this.sortByText = sortByText;
	}

	public void setSortById(boolean sortById)
	{
		this.sortById = sortById;
	}

	public void setSortOrder(String order)
	{
		this.sortOrder = order;

	}
}
