/*
 * Provides static utilities and shared static state for the RTF export. The state covers which
 * packages and elements are selected, skipped, hidden or editable. The utilities decide per
 * diagram type, from the settings, whether a diagram is exported, build fonts, tables and cells,
 * name hyperlinks, number captions and escape text as RTF hex. Because all state is static, it
 * persists across exports until resetCounters, clearLists or clearPackages runs. RtfExporter's
 * constructor resets the counters and stores the page setting and image directory.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.judebiz.model.FlowChartChecker;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.document.RtfPageSetting;
import com.lowagie.text.rtf.style.RtfFont;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.undo.StateEditable;

import org.apache.xerces.impl.dv.util.HexBin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rtf出力用特殊処理の集合ユーティリティ。
 * 
 * 
 */
public class RtfHelper {
    /**
     * Maps each object to the hyperlink name it was first given, so repeated lookups for one
     * object return one name until resetCounters clears the map.
     */
    private static Map hyperlinkNames = new HashMap();

    /**
     * After setPackages this is the same list object as packages, so clearing either list empties
     * the other.
     */
    private static List selectedElements = new ArrayList();
    private static List hiddenElements = new ArrayList();
    /**
     * The skipped and hidden lists hold each element at most once through addSkipped and
     * addHidden; the editable list keeps whatever addEditable receives, duplicates included.
     */
    private static List skippedElements = new ArrayList();
    private static List editableElements = new ArrayList();

    /**
     * Null until setPackages runs and again after clearPackages; getPackages then returns null.
     */
    private static List packages;
    /**
     * The project model that was current when the packages were set; getPackages drops the
     * packages once the current project model is a different object.
     */
    private static UPackage cachedPackage;

    /**
     * The counters only grow between resetCounters calls: hyperlink names start at _hyperlink0,
     * captions at 1.
     */
    private static int hyperlinkCounter;
    private static int tableCounter;
    private static int figureCounter;

    /**
     * Set from the writer in RtfExporter's constructor; only stored and returned here.
     */
    private static RtfPageSetting pageSetting;
    /**
     * Holds whatever setDocumentFontName receives; RtfExporter passes the temporary image
     * directory.
     */
    private static String documentFontName;

    /**
     * A bold 10-point font reused for table cells, rebuilt by getCachedFont when the configured
     * family changes.
     */
    private static RtfFont cachedFont;

    private static final Logger logger = LoggerFactory
            .getLogger(RtfHelper.class);

    /**
     * Rtfファイル出力対象のパッケージを返す。
     * 
     * @return コレクション
     * 
     * @see UPackage
     */
    public static List getPackages() {
        // The comparison is by identity: a different project model object discards the stored
        // packages, so this returns null.
        if (cachedPackage != null
                && cachedPackage != ModelQueries.getCurrentProjectModel()) {
            clearPackages();
        }
        return packages;
    }

    /**
     * Rtfファイル出力対象のパッケージを持つかを調べる。
     * 
     * @param pkg 調べるパッケージ
     * @return パッケージを持つときtrue
     */
    public static boolean containsPackage(UPackage pkg) {
        if (packages != null && packages.contains(pkg)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 格納したパッケージを破棄。
     */
    public static void clearPackages() {
        // Clearing in place also empties the selection when setPackages made this list the
        // selected-elements list.
        if (packages != null) {
            packages.clear();
            packages = null;
        }
        cachedPackage = null;
    }

    /**
     * 空ダイアグラムかを判定
     * 
     * @param diagram ダイアグラム
     * @return 空ダイアグラムならtrue
     */
    private static boolean isEmptyDiagram(UDiagram diagram) {
        // A diagram counts as empty when it has no presentations or its only presentation is a
        // frame; two presentations, even two frames, make it non-empty.
        List list = diagram.getPresentations();
        if (list.isEmpty()) {
            return true;
        }
        if (list.size() == 1 && list.get(0) instanceof IFramePresentation) {
            return true;
        }
        return false;
    }

    /**
     * ダイアグラムが Rtf 出力対象かを判定。
     * 空ダイアグラムは設定に従って判定される。
     * 選択されたダイヤグラムタイプを書き出すようにするためのutil
     * 
     * @param diagram ダイアグラム
     * @return 対象ならtrue
     */
    public static boolean shouldExport(UDiagram diagram) {
        boolean result = false;
        // Emptiness is checked first, so unless the export-empty option is on, an empty diagram is
        // skipped whatever its type's option says.
        boolean exportsEmpty = isOptionEnabled("ui.export_rtf.group.diagram.export_empty_diagram");
        if (exportsEmpty == false && RtfHelper.isEmptyDiagram(diagram)) {
            return result;
        }

        // Each known type maps to one boolean setting; an unrecognised type string leaves result
        // false, so such a diagram is never exported.
        String diagramType = diagram.getDiagramType();
        if (diagramType.equals("Class Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.class_diagram");
        } else if (diagramType.equals("UseCase Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.usecase_diagram");
        } else if (diagramType.equals("StateChart Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.statechart_diagram");
        } else if (diagramType.equals("Activity Diagram")) {
            // Activity diagrams are tested as a flow chart first, then as data flow; a diagram
            // both checks accept uses the flow-chart option.
            if (FlowChartChecker.isFlowChart(diagram) == true) {
                result = isOptionEnabled("ui.export_rtf.group.diagram.flow_chart_diagram");
            } else if (DataFlowDiagramChecker.isDfdDiagram(diagram) == true) {
                result = isOptionEnabled("ui.export_rtf.group.diagram.data_flow_diagram");
            } else {
                result = isOptionEnabled("ui.export_rtf.group.diagram.activity_diagram");
            }
        } else if (diagramType.equals("Sequence Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.sequence_diagram");
        } else if (diagramType.equals("Collaboration Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.collaboration_diagram");
        } else if (diagramType.equals("Component Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.component_diagram");
        } else if (diagramType.equals("Deployment Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.deployment_diagram");
        } else if (diagramType.equals("CompositeStructure Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.composite_structure_diagram");
        } else if (diagramType.equals("ER Diagram")) {
            // ER図がサポート対象か
            result = isOptionEnabled("ui.export_rtf.group.diagram.er_diagram");
        } else if (diagramType.equals("Matrix")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.matrix_diagram");
        } else if (diagramType.equals("Requirement Table")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.requirement_table");
        } else if (diagramType.equals("Requirement Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.requirement_diagram");
        } else if (diagramType.equals("MindMap")) {
            // Traceability maps are mind maps with their own option; all other mind maps use the
            // plain mind-map option.
            if (ERModelUtils.isTraceabilityMap(diagram)) {
                result = isOptionEnabled("ui.export_rtf.group.diagram.traceability_map");
            } else {
                result = isOptionEnabled("ui.export_rtf.group.diagram.mindmap");
            }
        } else if (diagramType.equals("BlockDefinition Diagram")) {
            result = isOptionEnabled("ui.export_rtf.group.diagram.block_definition_diagram");
        }

        return result;
    }

    /**
     * オプションが有効かを判定
     * 
     * @param key オプションのキー
     * @return キーが有効ならtrue
     */
    private static boolean isOptionEnabled(String key) {
        return AppState.settings.getBooleanOrDefault(key);
    }

    /**
     * パッケージを設定。
     * 
     * @param list パッケージコレクション
     */
    public static void setPackages(List list) {
        clearPackages();

        // The incoming list is copied, so later changes to the caller's list do not affect
        // packages.
        packages = new ArrayList();
        packages.addAll(list);
        // The chosen packages are the elements the writers export (containsSelected).
        setSelectedElements(packages);

        // Recording the current project lets getPackages discard these packages once the project
        // changes.
        cachedPackage = ModelQueries.getCurrentProjectModel();
    }

    /**
     * リスト中の要素を取得する事が可能かを判定。
     * 
     * @param element 要素
     * @return 要素があるならtrue
     */
    public static boolean containsEditable(UElement element) {
        // editableElements holds the StateEditable objects from addEditable; a UElement matches
        // only when contains finds an equal object.
        if (editableElements.contains(element)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 要素の選択状態を調べる。
     * 
     * @param element 要素
     * @return 要素が選択されていればｔｒｕｅ
     */
    public static boolean containsSelected(UElement element) {
        if (selectedElements.contains(element)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 要素のスキップ状態を調べる。
     * 
     * @param element 要素
     * @return 要素がスキップされていればｔｒｕｅ
     */
    public static boolean containsSkipped(UElement element) {
        if (skippedElements.contains(element)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 要素にスキップか非表示の印が付いているかを判定。
     * 
     * @param element 要素
     * @return 要素にスキップか非表示の印が付いているときｔｒｕｅ
     */
    public static boolean containsSkippedOrHidden(UElement element) {
        // Hidden elements have no separate query, so this is the only method that reports them.
        return containsSkipped(element) || hiddenElements.contains(element);
    }

    public static void addSkipped(UElement element) {
        if (skippedElements.contains(element) == false) {
            skippedElements.add(element);
        }
    }

    public static void addHidden(UElement element) {
        if (hiddenElements.contains(element) == false) {
            hiddenElements.add(element);
        }
    }

    /**
     * テーブルを生成。
     * 
     * @param headers テーブル中のセルの内容
     * @param widths 幅
     * @return 作成されたテーブル。失敗したらnull
     */
    public static Table createTable(String[] headers, float[] widths) {
        Table table = null;
        try {
            // The column count equals the header count; if setWidths rejects the widths, the error
            // is logged and the table is returned without header cells.
            table = new Table(headers.length);
            // iText's Table width is a percentage, so the table takes 90 percent of the available
            // width.
            table.setWidth(90);
            table.setWidths(widths);
            table.setAlignment(Table.ALIGN_LEFT);
            for (int i = 0; i < headers.length; i++) {
                table.addCell(createCell(headers[i]));
            }
        } catch (BadElementException e) {
            logger.error("error has occurred.", e);
        }

        // The result is null only when the Table constructor itself throws; a later failure
        // returns the table as built so far.
        return table;
    }

    /**
     * セルを作成。
     * 
     * @param name 内容文字列
     * @return セルオブジェクト。失敗したらnull
     */
    public static Cell createCell(String name) {
        Cell cell = null;
        try {
            // These cells use the shared bold 10-point cached font and a light gray background.
            cell = new Cell(new Chunk(name, getCachedFont()));
            cell.setBackgroundColor(Color.LIGHT_GRAY);
        } catch (BadElementException e) {
            logger.error("error has occurred.", e);
        }
        return cell;
    }

    /**
     * 書類のフォントでセルを作成。
     * 
     * @param name 内容文字列
     * @return セルオブジェクト。失敗したらnull
     */
    public static Cell createHeaderCell(String name) {
        // A fresh font is made on each call, so setting its size and color does not alter any
        // other cell.
        Font font = RtfHelper.createDocumentFont();
        font.setSize(10);
        font.setColor(Color.BLACK);
        try {
            return new Cell(new Chunk(name, font));
        } catch (BadElementException e) {
            logger.error("error has occurred.", e);
        }
        return null;
    }

    /**
     * 背景に色を付けたセルを作成。
     * 
     * @param name 内容文字列
     * @return セルオブジェクト。失敗したらnull
     */
    public static Cell createShadedCell(String name) {
        // The cell is the same black 10-point cell as from createHeaderCell, shaded only when
        // creation succeeded.
        Cell result = createHeaderCell(name);
        if (result != null) {
            result.setBackgroundColor(Color.LIGHT_GRAY);
        }
        return result;
    }

    /**
     * 書類で指定したフォントで作成したフォントオブジェクトを返す。
     * 
     * @return フォントオブジェクト
     */
    public static Font createDocumentFont() {
        return new RtfFont(getDocumentFontFamily());
    }

    /**
     * Rtf出力用のフォントを取得。
     * 
     * @return フォント名
     */
    private static String getDocumentFontFamily() {
        String fontName = AppState.settings
                .getString("ui.export_rtf.group.font.document_font.selected");
        // The selected font name is resolved through AWT so the English family name is returned; a
        // name AWT does not know resolves to its default logical family.
        java.awt.Font font = new java.awt.Font(fontName,
                java.awt.Font.PLAIN, 12);
        return font.getFamily(Locale.ENGLISH);
    }

    /**
     * 現在のフォントを取得。
     * 
     * @return フォントオブジェクト
     */
    private static Font getCachedFont() {
        String family = getDocumentFontFamily();
        // The cache is keyed by family name: changing the font setting between calls rebuilds it,
        // otherwise every cell shares one font object.
        if (cachedFont == null || !cachedFont.getFontName().equals(family)) {
            cachedFont = new RtfFont(getDocumentFontFamily());
            cachedFont.setStyle(java.awt.Font.BOLD);
            cachedFont.setSize(10);
        }
        return cachedFont;
    }

    /**
     * リストを全消去。
     */
    public static void clearLists() {
        // When selectedElements is the packages list from setPackages, this empties packages too,
        // though the packages field stays non-null.
        selectedElements.clear();
        hiddenElements.clear();
        skippedElements.clear();
        editableElements.clear();
    }

    /**
     * 選択された要素をセット。
     * 
     * @param list 要素コレクション
     */
    public static void setSelectedElements(List list) {
        // The list itself is stored, not a copy, so the caller's later changes show through
        // containsSelected.
        selectedElements = list;
    }

    /**
     * 選択された要素を返す。
     * 
     * @return 要素コレクション
     */
    public static List getSelectedElements() {
        return selectedElements;
    }

    /**
     * 全要素をゲット。ただし選択状態にかかわらず全要素となる。
     * 
     * @return 要素コレクション
     */
    public static List getAllElements() {
        // Selected elements come first in their order, then any skipped ones not already present;
        // hidden and editable elements are not included.
        List result = new ArrayList();
        result.addAll(selectedElements);
        Iterator i = skippedElements.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (result.contains(obj) == false) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Unlike addSkipped and addHidden, no duplicate check is made.
     */
    public static void addEditable(StateEditable editable) {
        editableElements.add(editable);
    }

    /**
     * 新しいハイパーリンク名を生成して返す。
     * 
     * @return ハイパーリンク名
     */
    public static String nextHyperlinkName() {
        StringBuilder result = new StringBuilder();
        result.append("_hyperlink");
        // Post-increment, so the first name after resetCounters is _hyperlink0 and the next is
        // _hyperlink1.
        result.append(hyperlinkCounter++);
        return result.toString();
    }

    /**
     * ハイパーリンク名を取得。
     * 
     * @param object 要素
     * @return ハイパーリンク名
     */
    public static String getHyperlinkName(Object object) {
        // An object seen before keeps its name; a new object draws the next counter value.
        if (hyperlinkNames.containsKey(object) == false) {
            hyperlinkNames.put(object, nextHyperlinkName());
        }
        return (String) hyperlinkNames.get(object);
    }

    /**
     * 作成しておいたカウンタと名前を初期化。
     * 
     * @see #tableCounter
     * @see #figureCounter
     * @see #hyperlinkCounter
     */
    public static void resetCounters() {
        // Clearing the name map together with the counter keeps an old name from matching a newly
        // generated one.
        hyperlinkCounter = 0;
        hyperlinkNames.clear();
        figureCounter = 0;
        tableCounter = 0;
    }

    /**
     * Rtfコード形式にエンコードして返す。
     * 
     * @param string エンコードする文字列
     * @return Rtfコード形式にエンコードされた文字列
     */
    public static String encodeRtf(String string) {
        StringBuilder result = new StringBuilder();
        int length = string.length();

        // Each character becomes the bytes of the platform default charset written as RTF hex
        // escapes; only the separator character is kept literally, a backslash outside Unix-like
        // systems and File.separator on them.
        if (!CollectionUtil.isUnixLike()) {
            for (int i = 0; i < length; i++) {
                String ch = string.substring(i, i + 1);
                if (ch.equals("\\")) {
                    result.append(ch);
                } else {
                    // A character that produces two bytes gives two escapes: hex "3F41" is written
                    // as \'3F\'41.
                    String hex = HexBin.encode(ch.getBytes());
                    result.append(hexToRtfBytes(hex));
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                String ch = string.substring(i, i + 1);
                if (ch.equals(File.separator)) {
                    result.append(ch);
                } else {
                    String hex = HexBin.encode(ch.getBytes());
                    result.append(hexToRtfBytes(hex));
                }
            }
        }
        return result.toString();
    }

    /**
     * 16進文字列をRtf形式のコード文字列に変換。
     * 
     * @param hex 16進文字列
     * @return Rtf形式のコード文字列
     */
    private static String hexToRtfBytes(String hex) {
        StringBuilder result = new StringBuilder();

        int length = hex.length();

        // An odd-length input returns an empty string rather than a partial encoding; HexBin's two
        // digits per byte keep encodeRtf's inputs even.
        if ((length % 2) != 0) {
            return "";
        }

        int count = length / 2;

        // Each pair of digits becomes one \' escape: "3F41" has length 4 and count 2, giving
        // \'3F\'41.
        for (int i = 0; i < count; i++) {
            String code = hex.substring(i * 2, i * 2 + 2);
            result.append("\\'");
            result.append(code);
        }

        return result.toString();
    }

    /**
     * OSに適した階層区切り文字列を返す。
     * 
     * @return 階層区切り文字列
     */
    public static String getPathSeparator() {
        // Outside Unix-like systems the separator is repeated four times; on Unix-like systems it
        // is returned once. RtfExporter joins the temporary image path with this value.
        if (!CollectionUtil.isUnixLike()) {
            StringBuilder sb = new StringBuilder();
            sb.append(File.separator);
            sb.append(File.separator);
            sb.append(File.separator);
            sb.append(File.separator);
            return sb.toString();
        }

        return File.separator;
    }

    /**
     * 定義文を取得。
     * 
     * @param element 要素
     * @return 加工された定義文
     */
    public static String getDefinitionText(UModelElement element) {
        String text = element.getDefinitionString();

        // With this option on, only the first three lines are kept: "a\nb\nc\nd" becomes
        // "a\nb\nc"; an empty definition splits into one empty line.
        if (AppState.settings.getBooleanOrDefault("ui.export_rtf.group.basic.definition_line")) {
            StringBuilder busiText = new StringBuilder();
            String[] lines = text.split("\n");
            busiText.append(lines[0]);
            int i = 1;
            while (i < lines.length && i < 3) {
                busiText.append("\n");
                busiText.append(lines[i]);
                i++;
            }
            text = busiText.toString();
        }

        return text.trim(); // 余分なスペースを取り除く
    }

    /**
     * テーブルまたは図のキャプションの番号を返す。 図とテーブルの番号の値はRtfHelperで一括管理される。また呼び出し順に値が自動的に繰りあがる。
     * 
     * @param part テーブルまたは図を指す文字列。
     * @return キャプションの番号。
     */
    public static int nextCaptionNumber(String part) {
        // Pre-increment, so after resetCounters the first figure and the first table are both
        // numbered 1, counted separately; any other key returns 0 and leaves both counters
        // unchanged.
        if (part.equals("rtf.caption.figure.label")) {
            return ++figureCounter;
        } else if (part.equals("rtf.caption.table.label")) {
            return ++tableCounter;
        }

        return 0;
    }

    /**
     * ページセッティングを取得。
     * 
     * @return RtfPageSettingオブジェクト
     */
    public static RtfPageSetting getPageSetting() {
        return pageSetting;
    }

    /**
     * ページセッティングを設定。
     * 
     * @param pageSetting RtfPageSettingオブジェクト
     */
    public static void setPageSetting(RtfPageSetting pageSetting) {
        RtfHelper.pageSetting = pageSetting;
    }

    /**
     * イメージの出力場所を設定
     * 
     * @param location 出力場所
     */
    public static void setDocumentFontName(String location) {
        // RtfExporter passes the temporary image directory path here.
        documentFontName = location;
    }

    /**
     * イメージの出力場所を取得
     * 
     * @return 出力場所
     */
    public static String getDocumentFontName() {
        return documentFontName;
    }
}
