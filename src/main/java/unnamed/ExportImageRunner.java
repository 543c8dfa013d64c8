/*
 * Turns an image export command line into one image command: it reads the diagram kinds, output
 * directory, format, size, DPI and diagram IDs, checks the edition flags, picks a command class by
 * format, then collects the matching diagrams into a sorted, duplicate-free list. The command is
 * added to results only when at least one diagram was found. The -resized flag is set on the
 * command after it has been added, which still takes effect because the list holds the same
 * object. ExportAllRunner reuses this class with both ImageExportOptions and ThumbnailOptions.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportThumbnailCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToEmfCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToJpegCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSvgCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSwfCommand;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * 画像をエクスポートするコマンドを解析します。
 */
public class ExportImageRunner extends AbstractCommandBase {

    /**
     * オプションを解析します。
     * @param options オプション ({@link ImageExportOptions}がわたされます)
     * @param args コマンドライン引数
     * @return 実行待ち処理のリスト
     * @throws ParseException オプションの解析に失敗した場合
     * @throws NumberFormatException dpiが数値でない場合
     * @throws InvalidUsingException APIが利用できない場合
     */
    @Override
    public List parseArguments(Options options, String[] args)
            throws ParseException, NumberFormatException,
            InvalidUsingException {
        super.parseArguments(options, args);
        String[] images = commandLine.getOptionValues("image"); //$NON-NLS-1$
        String dir = commandLine.getOptionValue("o"); //$NON-NLS-1$
        String type = commandLine.getOptionValue("t"); // null for png //$NON-NLS-1$
        // Holds the -w value despite its name; it feeds only the thumbnail size, and a missing -w
        // becomes an empty string that fails to parse there.
        String height = commandLine.getOptionValue("w");
        if (height == null) {
            height = "";
        }
        // Holds the -dpi value; it stays null when -dpi is absent, and exportImage then leaves the
        // DPI unset.
        String width = commandLine.getOptionValue("dpi");
        boolean isExportById = commandLine.hasOption("id");
        String[] ids = commandLine.getOptionValues("id");
        Map id_map = null;
        // Each ID maps to itself, so the map acts as a lookup set for the two-argument
        // collectDiagrams; it stays null when -id has no values.
        if (ids != null && ids.length > 0) {
            id_map = new HashMap();
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                id_map.put(id, id);
            }
        }
        
        boolean isResized = commandLine.hasOption("resized");
        // Normalizes separators and guarantees a trailing separator, so for example "out" becomes
        // "out/" on a system whose separator is "/".
        dir = JomtUtilities.convertForAllOsString(dir);
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        
        // Vector formats (emf, swf, svg) are refused when getFrameLabel() is true; raster formats
        // and thumbnails still pass this check.
        if (getFrameLabel() && isVectorFormat(type)) {
            throw new InvalidUsingException("illegalUseError",
                    "The API is not available in astah* community.");
        }
            
        // When getPresentation() is false, a non-empty -image list that names none of bbd, ibd or
        // par is refused; a missing or empty list passes.
        if (!getPresentation() && isNotSysMlDiagramList(images)) {
            throw new InvalidUsingException("illegalUseError",
                    "The API is not available in astah* community.");
        }
        
        JudeToImageCommand imgCmd = null;
        // Any other or missing -t value falls through to PNG.
        if ("emf".equals(type)) { //$NON-NLS-1$
            imgCmd = new JudeToEmfCommand();
        } else if ("jpg".equals(type)) { //$NON-NLS-1$
            imgCmd = new JudeToJpegCommand();
        } else if ("swf".equals(type)) { //$NON-NLS-1$
            imgCmd = new JudeToSwfCommand();
        } else if ("svg".equals(type)) { //$NON-NLS-1$
            imgCmd = new JudeToSvgCommand();
        } else if ("thumb".equals(type)) { //$NON-NLS-1$
            imgCmd = new ExportThumbnailCommand();
            ExportThumbnailCommand cmd = (ExportThumbnailCommand)imgCmd;
            // A non-numeric or empty -w is swallowed here, so the size is simply never set on the
            // thumbnail command.
            try {
                cmd.setSize(Double.parseDouble(height));
            } catch (Exception ignore) {}
        } else {
            imgCmd = new JudeToPngCommand();
        }

        List elems = new ArrayList();

        // images 指定なしの場合は全ダイアグラム
        if (images == null) {
            images = new String[] { "all" };
        }

        // "ignore-ref" is not a diagram kind and matches no branch in collectDiagrams; its
        // presence anywhere in the list makes addElements skip read-only diagrams for every kind.
        boolean ignoreRef = Arrays.asList(images).contains("ignore-ref");
        for (int i = 0; i < images.length; i++) {
            collectDiagrams(images[i], id_map, elems, ignoreRef);
        }
        
        // Sorting with the inherited comparator makes the target order follow that comparator
        // rather than the order in which kinds were listed.
        Collections.sort(elems, comparator);
        
        // With no matching diagrams nothing is added, so the caller gets results without an image
        // command.
        if (!elems.isEmpty()) {
            exportImage(imgCmd, dir, elems, isExportById, width);
        }
        if (isResized) {
            imgCmd.setResized(isResized);
        }
        return results;
    }

    /**
     * SysML用のダイアグラムリストにマッチしない場合はtrueを返します。<br>
     * 
     * @param diagramList 指定されたダイアグラムリスト
     * @return 空でないダイアグラムリストにSysML用のダイアグラムが含まれない場合にtrueを返します。
     */
    private boolean isNotSysMlDiagramList(String[] diagramList) {
        // For example {"cl", "bbd"} gives false because bbd matches, while {"cl"} gives true.
        if (diagramList == null || diagramList.length == 0) {
            return false;
        } else {
            for (int i = 0; i < diagramList.length; i++) {
                if ("bbd".equals(diagramList[i])
                        || "ibd".equals(diagramList[i])
                        || "par".equals(diagramList[i])) {
                    return false;
                }
            }
            return true;
        }
    }
    
    private boolean isVectorFormat(String format) {
        return "emf".equals(format) || "swf".equals(format) || "svg".equals(format);
    }

    /**
     * Configures the command for multiple targets in one directory. The width argument carries the
     * DPI string: "96" becomes 96.0, and a non-numeric value throws NumberFormatException out of
     * parseArguments.
     */
    private void exportImage(JudeToImageCommand imgCmd,
                             String dir,
                             List elems,
                             boolean isExportById,
                             String width)
            throws NumberFormatException {

        imgCmd.setTargets(elems);
        imgCmd.setArgumentString("multi"); //$NON-NLS-1$
        imgCmd.setOutputDirectory(dir);
        imgCmd.setExportById(isExportById);
        if (width != null) {
            imgCmd.setDpi(Double.valueOf(width));
        }
        results.add(imgCmd);
    }

    /**
     * Maps one -image keyword to the diagram type name handed to the two-argument collectDiagrams,
     * with null standing for all types; an unknown keyword adds nothing.
     */
    private void collectDiagrams(String type, Map id_map,
            List list, boolean ignore) {
        if ("all".equals(type)) { // すべて //$NON-NLS-1$
            addElements(collectDiagrams(null, id_map), list, ignore);
        } else if ("cl".equals(type)) { // クラス図 //$NON-NLS-1$
            addElements(collectDiagrams("Class Diagram", id_map), //$NON-NLS-1$
                    list, ignore);
        } else if ("uc".equals(type)) { // ユースケース図 //$NON-NLS-1$
            addElements(collectDiagrams("UseCase Diagram", id_map), //$NON-NLS-1$
                    list, ignore);
        } else if ("sc".equals(type)) { // ステートチャート図 //$NON-NLS-1$
            addElements(collectDiagrams("StateChart Diagram", id_map), //$NON-NLS-1$
                    list, ignore);
        } else if ("act".equals(type)) { // アクティビティ図 //$NON-NLS-1$
            addElements(collectDiagrams("Activity Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("seq".equals(type)) { // シーケンス図 //$NON-NLS-1$
            addElements(collectDiagrams("Sequence Diagram", id_map), //$NON-NLS-1$
                        list, ignore);

        } else if ("com".equals(type)) { // コミュニケーション図 //$NON-NLS-1$
            addElements(collectDiagrams("Collaboration Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("cmp".equals(type)) { // コンポーネント図 //$NON-NLS-1$
            addElements(collectDiagrams("Component Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("dep".equals(type)) { // 配置図 //$NON-NLS-1$
            addElements(collectDiagrams("Deployment Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("cs".equals(type)) { // コンポジット構造図 //$NON-NLS-1$
            addElements(collectDiagrams("CompositeStructure Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("fc".equals(type)) { // フローチャート図 //$NON-NLS-1$
            addElements(collectDiagrams("FlowChart Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("dfd".equals(type)) { // データフロー図 //$NON-NLS-1$
            addElements(collectDiagrams("DataFlow Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("er".equals(type)) { // ER図 //$NON-NLS-1$
            addElements(collectDiagrams("ER Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("mm".equals(type)) { // マインドマップ //$NON-NLS-1$
            addElements(collectDiagrams("MindMap", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("crud".equals(type)) { // CRUDマトリクス //$NON-NLS-1$
            addElements(collectDiagrams("Matrix", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("ucd".equals(type)) { // UseCase記述 //$NON-NLS-1$
            addElements(collectDiagrams("create_description", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("rqd".equals(type)) { // 要求図
            addElements(collectDiagrams("Requirement Diagram", id_map),
                        list, ignore);
        } else if ("rqt".equals(type)) { // 要求テーブル //$NON-NLS-1$
            addElements(collectDiagrams("Requirement Table", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("tm".equals(type)) { // トレーサビリティマップ //$NON-NLS-1$
            addElements(collectDiagrams("Traceability Map", id_map), //$NON-NLS-1$
                        list, ignore);

        } else if ("bbd".equals(type)) { // ブロック定義図 //$NON-NLS-1$
            addElements(collectDiagrams("BlockDefinition Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("ibd".equals(type)) { // 内部ブロック図 //$NON-NLS-1$
            addElements(collectDiagrams("InternalBlock Diagram", id_map), //$NON-NLS-1$
                        list, ignore);
        } else if ("par".equals(type)) { // パラメトリック制約図 //$NON-NLS-1$
            addElements(collectDiagrams("Parametric Diagram", id_map), //$NON-NLS-1$
                        list, ignore);

        }
    }

    /**
     * Appends only elements not already present, so a diagram matched by both "all" and "cl"
     * appears once; a null elems list adds nothing.
     */
    private void addElements(List elems, List list, boolean ignore) {
        if (elems == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList();
        }
        for (Iterator ite = elems.iterator(); ite.hasNext();) {
            UModelElement elem = (UModelElement)ite.next();
            if (list.contains(elem)) {
                continue;
            }
            if (elem instanceof UDiagram) {
                UDiagram dia = (UDiagram)elem;
                // 読み取り専用のダイアグラムは ignore 指定時に除外する
                if (ignore && dia.isReadOnly()) {
                    continue;
                } else {
                    list.add(dia);
                }
            } else {
                // Non-diagram elements are added regardless of the ignore flag.
                list.add(elem);
            }
        }
    }

}
