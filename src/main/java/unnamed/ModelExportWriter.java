/*
 * Writes the current project model as one whole document. It writes an optional introduction, then
 * a table of the selected packages, then the model's own content through the superclass, then each
 * remaining package through exportObject. Packages are filtered by selection, emptiness and
 * reference-model rules, then sorted with ORDER. Progress moves from 0 to 100 through setProgress,
 * which turns absolute percentages into increments for advanceProgress. The progress message is
 * updated before each step, and a CancelException from either call stops the export.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.lowagie.text.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * モデルをExport するクラス
 *
 *
 */
public class ModelExportWriter extends RtfModelGroup {

    private UModel model;

    /**
     * コンストラクタ[UModel]
     *
     * @param model モデル
     */
    public ModelExportWriter(UModel model) {
        super(model);
        this.model = model;
    }

    /**
     * true を返す。
     *
     * @return true
     */
    @Override
    public boolean isBlank() {
        return true;
    }

    /**
     * ドキュメントに要素を出力する
     *
     * @param level 章節の深さ
     * @throws CancelException キャンセル時に発生
     */
    @Override
    protected void writeSections(int level) throws CancelException {
        // Progress schedule: 0 at start, 5 after the package list, then 90 points shared among the
        // packages, then 100. With 4 packages the steps are 27, 27, 50, 72, 95 and 100, using
        // integer division.
        setProgress(0);
        writeLog("Write Overview.\n");
        writeIntroduction(1);
        writeLog("Write Package List.\n");
        List<UPackage> packages = filterPackages(RtfHelper.getAllElements());
        Collections.sort(packages, ORDER);
        writePackageList(packages, 1);
        setProgress(5);

        // モデル直下の要素を出力する
        writeLog("Write: " + getElementDisplayName(model) + " Package.\n");
        super.writeSections(level);
        // With no packages the divisor becomes 1, so progress jumps to 95 and the loop below is
        // skipped.
        setProgress(5 + 90 / (packages.isEmpty() ? 1 : packages.size()));

        for (int i = 0; i < packages.size(); i++) {
            UPackage pkg = packages.get(i);
            // The model was already written by super.writeSections, so it is skipped here. Its
            // share of progress is still counted through i.
            if (pkg == model) {
                continue;
            }
            writeLog("Write: " + getElementDisplayName(pkg) + " Package.\n");
            exportObject(pkg, level);
            // Multiplying before dividing makes the last package land exactly on 95 despite
            // integer division.
            setProgress(5 + 90 * (i + 1) / packages.size());
        }
        writeLog("Done.\n");
        setProgress(100);
    }

    /** Progress reported so far, in percent. */
    private int progressValue = 0;

    /** Moves the progress shown to value percent. */
    private void setProgress(int value) throws CancelException {
        // progressValue must stay in step with what advanceProgress has received. For example,
        // moving from 5 to 27 advances by 22.
        advanceProgress(value - progressValue);
        progressValue = value;
    }

    private void writeLog(String message) throws CancelException {
        setProgressMessage(message);
    }

    private void writeIntroduction(int level) {
        // When the option is on but omit-empty is off, the title is written even if the text is
        // null or empty.
        if (!isKeyEnabled("ui.export_rtf.group.basic.introduction")) {
            return;
        }

        String text = AppState.settings.getString("ui.export_rtf.group.basic.introduction.text");
        if (isOmitEmptyContent() && (text == null || text.equals(""))) {
            return;
        }
        addElement(new RtfExportParagraph(RtfKeys.INTRODUCTION_TITLE, level));
        addElement(new RtfExportParagraph(level, text));
    }

    private void writePackageList(List packages, int level) {
        if (!isKeyEnabled("ui.export_rtf.group.basic.package_list")) {
            return;
        }
        if (isOmitEmptyContent() && packages.isEmpty()) {
            return;
        }

        // Show package list
        RtfExportParagraph para = new RtfExportParagraph(RtfKeys.PACKAGE_LIST_TITLE, level);
        // The title paragraph is added but marked not visible. The table follows it with a name
        // column and a documentation column in a width ratio of 1 to 2.
        para.setVisible(false);
        addElement(para);

        String[] headers = new String[]{
            RtfKeys.NAME_HEADER,
            RtfKeys.DEFINITION_HEADER};
        float[] columnWidth = new float[]{1.0f, 2.0f};
        Table table = RtfHelper.createTable(headers, columnWidth);
        for (Iterator itr = packages.iterator(); itr.hasNext();) {
            UPackage pkg = (UPackage) itr.next();
            table.addCell(createNameCell(pkg));
            table.addCell(RtfHelper.createHeaderCell(getDocumentation((UModelElement) pkg)));
        }
        addElement(table);
    }

    private List filterPackages(List packages) {
        List<UPackage> filter = new ArrayList<UPackage>();
        for (Iterator itr = packages.iterator(); itr.hasNext();) {
            UPackage pkg = (UPackage) itr.next();

            //1) パッケージが出力対象でない場合
            if (!RtfHelper.containsSelected(pkg)) {
                continue;
            }
            //2) パッケージが空であり、空のパッケージをエクスポートしないか、プロジェクトのモデルである場合
            if (isEmptyPackage(pkg) && (!isKeyEnabled("ui.export_rtf.group.basic.export_empty_package")
                || pkg == ModelQueries.getCurrentProjectModel())) {
                continue;
            }
            //3) パッケージが参照モデルで読み取り専用であり、参照モデルを除外する場合
            if (shouldSkipReadOnly() && isReferencedPackage(pkg) && !hasEditableContent(pkg)) {
                continue;
            }
            filter.add(pkg);
        }
        return filter;
    }

    private boolean hasEditableContent(UPackage pkg) {
        // Returns true at the first owned element, at any depth given by getAllOwnedElements, that
        // is not read-only. Otherwise it checks whether any behavior, cast to UStateMachine, has a
        // diagram that is not read-only.
        for (Iterator itr = pkg.getAllOwnedElements().iterator(); itr.hasNext();) {
            UModelElement element = (UModelElement) itr.next();
            if (!element.isReadOnly()) {
                return true;
            }
        }
        for (Iterator itr = pkg.getBehavior().iterator(); itr.hasNext();) {
            UStateMachine behavior = (UStateMachine) itr.next();
            if (behavior.getDiagram() != null
                && !behavior.getDiagram().isReadOnly()) {
                return true;
            }
        }
        return false;
    }

    private boolean isReferencedPackage(UPackage pkg) {
        // Reads the tagged values "jude.ref_prj.models.0" up to count - 1 from the project model.
        // The package counts as referenced when any tag body contains its id as a substring.
        for (int i = 0; i < ReferModelUtil.getReferFileNumber(); i++) {
            UTaggedValue tag = SimpleModelElement.getTaggedValue(
                    ModelQueries.getCurrentProjectModel(),
                    "jude.ref_prj.models." + String.valueOf(i));
            if (tag != null) {
                String body = tag.getValue().getBody();
                if (body != null && body.indexOf(pkg.getId()) != -1) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isEmptyPackage(UPackage pkg) {
        // Only diagrams, tables and matrices owned directly, plus behaviors, are counted. A
        // package holding only classes or other elements still counts as empty.
        List diagrams = getDiagrams(pkg);
        List views = getViews((UNamespace) pkg);
        List behaviors = pkg.getBehavior();
        if (diagrams.isEmpty()
            && views.isEmpty()
            && behaviors.isEmpty()) {
            return true;
        }
        return false;
    }

    private List getDiagrams(UPackage pkg) {
        return getOwnedDiagrams(pkg, false);
    }

    /** The element tables and matrices owned by ns. */
    private List getViews(UNamespace ns) {
        return getOwnedDiagrams(ns, true);
    }

    /** The diagrams owned directly by ns: the tables and matrices when views, else the others. */
    private List getOwnedDiagrams(UNamespace ns, boolean views) {
        List result = new ArrayList();
        for (Object o : ns.getOwnedElementOwnerships()) {
            UModelElement e = ((UElementOwnership) o).getOwnedElement();
            // Elements that are not diagrams are left out in both modes, and each owned diagram
            // lands in exactly one of the two lists.
            if (e instanceof UDiagram
                    && (e instanceof UModelElementTable || e instanceof UMatrixDiagram) == views) {
                result.add(e);
            }
        }
        return result;
    }
}
