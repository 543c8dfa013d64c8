/*
 * Shows a matrix diagram as a read-only Swing table. The cell at row r and column c is the
 * diagram's value cell for the r-th shown row header and the c-th shown column header, and the
 * column names are the column headers' names. refresh takes a snapshot of the shown header lists
 * and the two header colours and then rebuilds all data. entityChanged compares later model edits
 * with that snapshot: if the colours or shown header lists differ it rebuilds everything,
 * otherwise it updates only the changed column header names and value cells of this diagram.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.undo.StateEditable;

/**
 * このクラスは、Matrix図のView使用されるTableModelです。
 */
@SuppressWarnings("serial")
public class MatrixDiagramTableModel extends DefaultTableModel {
    
    /** モデル要素 */
    private UMatrixDiagram diagram;
    
    /** モデル要素ヘッダーの色 */
    private String modelHeaderColor;
    
    /** 合計欄ヘッダーの色 */
    private String totalHeaderColor;
    
    /** 表示されている行要素のリスト */
    private List rowHeaders = new ArrayList();
    
    /** 表示されている列要素のリスト */
    private List columnHeaders = new ArrayList();
    
    /**
     * コンストラクタ.
     * 
     * @param diagram モデル要素
     */
    public MatrixDiagramTableModel(UMatrixDiagram diagram) {
        this.diagram = diagram;
        refresh();
    }
    
    /**
     * テーブルを更新します.
     */
    public void refresh() {
        rowHeaders.clear();
        rowHeaders.addAll(diagram.getShowRowHeaders());
        columnHeaders.clear();
        columnHeaders.addAll(diagram.getShowColumnHeaders());
        modelHeaderColor = diagram.getStyleMapFromKey("matrix.model_header.color");
        totalHeaderColor = diagram.getStyleMapFromKey("matrix.model_total_header.color");

        // Must run after the snapshot above, because createDataRows and createColumnNames read the
        // copied lists.
        setDataVector(createDataRows(), createColumnNames());
    }
    
    /**
     * データを作成します.
     * 
     * @return DefaultTableModel用の行データ
     */
    private Vector createDataRows() {
        // Builds one Vector per row header with one entry per column header; for example, 2 row
        // headers and 3 column headers give a 2 by 3 grid of getValueCell results.
        Vector data = new Vector(rowHeaders.size());
        for (int row = 0; row < rowHeaders.size(); row++) {
            IUPresentation rowHeader = getPresentationAt(rowHeaders, row);
            Vector rowData = new Vector(columnHeaders.size());
            for (int column = 0; column < columnHeaders.size(); column++) {
                IUPresentation columnHeader = getPresentationAt(columnHeaders, column);
                rowData.add(diagram.getValueCell(rowHeader, columnHeader));
            }
            data.add(rowData);
        }
        return data;
    }

    /**
     * 指定した位置のPresentationを返します.
     * @param presentationList Presentationのリスト
     * @param i 取得するPresentationの位置.
     * @return Presentation
     */
    private IUPresentation getPresentationAt(
            List presentationList, int i) {
        return (IUPresentation)presentationList.get(i);
    }

    /**
     * 列見出しを作成します.
     * @return 列見出しの表示名の配列.
     */
    private Vector createColumnNames() {
        Vector vec = new Vector(columnHeaders.size());
        for (int i = 0; i < columnHeaders.size(); i++) {
            vec.add(getPresentationAt(columnHeaders, i).getName());
        }
        return vec;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell is editable by the user; isCellEditable does not block setValueAt, which
        // updateValueCell uses.
        return false;
    }

    /**
     * このテーブルに表示されているPresentationまたはModelに変更があった場合、テーブルを更新します.
     * @param evt モデルに加えられた変更を表すEntityStoreEvent
     */
    public void entityChanged(EntityStoreEvent evt) {
        // Both paths handle the whole batch of edit units carried by one event.
        EntityEditUnit[] units = evt.getEntityEditUnit();
        if (needsFullRefresh(units)) {
            refresh();
        } else {
            Collection presentations = collectChangedPresentations(units);
            for (Iterator it = presentations.iterator(); it.hasNext();) {
                updatePresentation((IUPresentation) it.next());
            }
        }
    }
    
    /**
     * Matrix図自体に変更があった場合、テーブルを最初から作り直す必要があります.<br>
     * Matrix図のModelUnitが編集され、かつヘッダーの色、または表示中のモデル要素一覧が変化している場合は、
     * テーブルを最初から作り直します。
     * @param units テーブルに加えられた変更を表すEntityEditUnit
     * @return テーブル内容の作り直しを要求された場合はtrue, それ以外の場合はfalse
     */
    private boolean needsFullRefresh(EntityEditUnit[] units) {
        // The colour and list checks read only the diagram and the snapshot, not the unit, so one
        // qualifying unit that finds a change is enough to return true.
        for (int i = 0; i < units.length; i++) {
            EntityEditUnit unit = units[i];
            // Only edit units with operation code 1 on this diagram or on a header (whose
            // visibility decides the shown lists) are considered.
            if ((unit.getEntity() == diagram || unit.getEntity() instanceof IHeaderCellPresentation) && unit.getOperation() == 1) {
                if (headerColorChanged() || headerListChanged()) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * ヘッダーの色に変化があった場合は、trueを返します.
     * @return ヘッダーの色に変化があった場合はtrue, 変化がない場合はfalse
     */
    private boolean headerColorChanged() {
        String nowModelColor = diagram.getStyleMapFromKey("matrix.model_header.color");
        String nowTotalColor = diagram.getStyleMapFromKey("matrix.model_total_header.color");
        
        // Reports a change when either colour differs from the snapshot.
        return !(isSameStyle(modelHeaderColor, nowModelColor)
                && isSameStyle(totalHeaderColor, nowTotalColor));
        
    }
    
    /**
     * 2つのstyle情報が同じかどうか判定します.
     * @param style1 style情報1
     * @param style2 style情報2
     * @return <br>2つのstyle情報が同じかどうか
     */
    private boolean isSameStyle(String style1, String style2) {
        // Equality that accepts null: two nulls match, but null and "red" do not.
        if (style1 == null && style2 == null) {
            return true;
        } else if(style1 != null && style1.equals(style2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * モデル要素一覧に変化があった場合は、trueを返します.
     * @return モデル要素一覧に変化があった場合はtrue, 変化がない場合はfalse
     */
    private boolean headerListChanged() {
        // List.equals compares elements one by one in order, so reordering the shown headers also
        // counts as a change.
        return !rowHeaders.equals(diagram.getShowRowHeaders())
            || !columnHeaders.equals(diagram.getShowColumnHeaders());
    }

    /**
     * テーブル内に表示されているPresentationの内、変化があったものを集計します.
     * 
     * @param units テーブルに加えられた変更を表すEntityEditUnit
     * @return 変化のあったPresentationの集合.
     */
    private Collection collectChangedPresentations(
            EntityEditUnit[] units) {
        // A set is used, so a presentation edited several times in one event is updated once.
        Collection modifiedPresentations = new HashSet();
        for (int i = 0; i < units.length; i++) {
            StateEditable presentation = units[i].getEntity();
            // Presentations belonging to another diagram are skipped; entities that are not
            // presentations pass this check, but only header and value cells are collected.
            if ((presentation instanceof IUPresentation)
                    && ((IUPresentation)presentation).getDiagram() != diagram) {
                continue;
            }
            if (presentation instanceof IHeaderCellPresentation) {
                // Column headers count only for operation code 1, while value cells count for any
                // operation; row headers are never collected here.
                if (((IHeaderCellPresentation)presentation).isColumnHeader()
                        && units[i].getOperation() == 1) {
                    modifiedPresentations.add(presentation);
                }
            } else if (presentation instanceof IValueCellPresentation) {
                modifiedPresentations.add(presentation);
            }
        }
        return modifiedPresentations;
    }

    /**
     * 指定されたpresentationに対応したセルを更新します.
     * @param pre 更新する項目
     */
    private void updatePresentation(IUPresentation pre) {
        if (pre instanceof IHeaderCellPresentation) {
            updateColumnHeader((IHeaderCellPresentation)pre);
        } else if (pre instanceof IValueCellPresentation) {
            updateValueCell((IValueCellPresentation)pre);
        }
    }

    /**
     * 引数で指定されたpresentationに対応した列見出しを更新します.
     * @param pre 更新する列見出し
     */
    private void updateColumnHeader(IHeaderCellPresentation pre) {
        // indexOf uses the snapshot, so a header not shown at the last refresh is ignored. When
        // the name differs from the current identifier, all column names are rebuilt and set
        // again.
        int columnIndex = columnHeaders.indexOf(pre);
        if (columnIndex != -1
                && !columnIdentifiers.get(columnIndex).equals(pre.getName())) {
            setColumnIdentifiers(createColumnNames());
        }
    }

    /**
     * 引数で指定されたpresentationに対応したセルを更新します.
     * @param pre 更新するセル
     */
    private void updateValueCell(IValueCellPresentation pre) {
        SimpleMatrixDiagram diagram = (SimpleMatrixDiagram) SimpleUmlUtil.getSimpleUml(this.diagram);
        // headers[0] is taken as the row header and headers[1] as the column header; anything
        // other than two non-null entries leaves the table unchanged.
        IHeaderCellPresentation[] headers = diagram.getHeaders(pre);
        if (headers == null || headers.length != 2 || headers[0] == null || headers[1] == null) {
            return;
        }
        int rowIndex = rowHeaders.indexOf(headers[0]);
        int columnIndex = columnHeaders.indexOf(headers[1]);
        // Both headers must be in the snapshot lists, and the cell then stores the presentation
        // itself.
        if (rowIndex != -1 && columnIndex != -1) {
            // このpresentationはこのテーブルに表示されている.
            setValueAt(pre, rowIndex, columnIndex);
        }
    }
}
