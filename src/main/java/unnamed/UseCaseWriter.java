/*
 * Writes a use case's section and extends the relation handling for extend and include. Sections
 * come in this order: header, details (namespace, stereotypes, extension points, documentation),
 * dependencies, extra sections, tagged values, then the use case description table. When their
 * export groups are selected, extend and include relations in each direction are added to the
 * dependency lists, and reset also exports the use cases at the other end of those relations.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionProperty;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jview.UseCaseTableModel;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.lowagie.text.Cell;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Table;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <ユースケースの詳細>です。
 * 
 */
public class UseCaseWriter extends ClassRtfExporter {

    private UUseCase useCase;

    /** ロガー */
    private static final Logger log = LoggerFactory.getLogger(UseCaseWriter.class);


    /**
     * ユースケースの詳細のライタを構築します
     * 
     * @param useCase ユースケース
     */
    public UseCaseWriter(UUseCase useCase) {
        super(useCase);
        this.useCase = useCase;
    }


    @Override
    protected String getGroupKey() {
        return "ui.export_rtf.group.model.usecase";
    }


    @Override
    protected void writeSections(int indentLevel) throws CancelException {
        writeHeader(indentLevel);
        writeDetailSections(indentLevel + 1);
        writeDependencySections(indentLevel + 1);
        writeExtraSections(indentLevel + 1);
        writeTaggedValues(indentLevel + 1);
        writeOperations(indentLevel + 1);
    }


    @Override
    protected void writeDetailSections(int indentLevel) {
        writeNamespaceSection(indentLevel);
        writeStereotypes(indentLevel);
        writeTemplateParameters(indentLevel);
        writeDocumentation(indentLevel);
    }


    private void writeTemplateParameters(int indentLevel) {
        // Lists the use case's extension points by name under RtfKeys.P; under hide-empty, a use
        // case with none writes nothing.
        if (isHideEmpty() && useCase.getExtensionPoints().isEmpty()) {
            return;
        }

        addElement(new RtfExportParagraph(RtfKeys.P, indentLevel));
        for (Iterator i = useCase.getExtensionPoints().iterator(); i.hasNext();) {
            UExtensionPoint extensionPoint = (UExtensionPoint) i.next();
            RtfExportParagraph paragraph = new RtfExportParagraph(indentLevel,
                                                        extensionPoint.getNameString());
            addElement(paragraph);
        }
    }


    @Override
    protected List getOutgoingDependencies() {
        // Extend and include relations leaving this use case are appended to the parent's list,
        // each only when its source-to-target group is selected.
        List relations = super.getOutgoingDependencies();

        if (isGroupSelected("ui.export_rtf.group.source_to_target_relation.extend")) {
            relations.addAll(useCase.getExtend());
        }

        if (isGroupSelected("ui.export_rtf.group.source_to_target_relation.include")) {
            relations.addAll(useCase.getInclude());
        }

        return relations;
    }


    @Override
    protected List getIncomingDependencies() {
        // Extends and includes aimed at this use case are added under their own group keys.
        List relations = super.getIncomingDependencies();

        if (isGroupSelected("ui.export_rtf.group.target_to_source_relation.extend")) {
            relations.addAll(useCase.getExtendBaseInv());
        }

        if (isGroupSelected("ui.export_rtf.group.target_to_source_relation.include")) {
            relations.addAll(useCase.getAdditionInvs());
        }

        return relations;
    }


    /**
     * 詳細なユースケース記述の出力を行います。
     * 
     * @param indentLevel
     *            インデントレベル
     */
    private void writeOperations(int indentLevel) {
        // The description table is skipped unless its group is selected, and the rows come from
        // the currently applied template applied to this use case.
        if (!isGroupSelected("ui.export_rtf.group.usecase.uc_description")) {
            return;
        }

        UseCaseTableModel model = UCDescriptionTemplate.getAppliedTemplate().createTableModel(useCase);

        if (isHideEmpty() && model.getRowCount() == 0) {
            return;
        }

        RtfExportParagraph title = new RtfExportParagraph(RtfKeys.Q, indentLevel);
        // The heading is added with its visible flag off, and when the model has no rows it is the
        // only element written.
        title.setVisible(false);
        addElement(title);

        if (model.getRowCount() == 0) {
            return;
        }

        try {
            // Two columns at 90 percent width with widths 1:2. The first row pairs RtfKeys.W with
            // the template name, and each model row then adds column 0 as a header cell and column
            // 1 as a description cell.
            Table table = new Table(2);
            table.setWidth(90f);
            table.setWidths(new float[] { 1, 2 });
            table.setAlignment(Table.ALIGN_LEFT);
            table.addCell(createHeaderCell(RtfKeys.W));
            table.addCell(createDescriptionCell(UCDescriptionTemplate.getAppliedTemplate().getName()));
            // Columns 0 and 1 are cast to String, so the table model must return strings there.
            for (int i = 0; i < model.getRowCount(); i++) {
                table.addCell(createHeaderCell((String) model.getValueAt(i, 0)));
                table.addCell(createDescriptionCell((String) model.getValueAt(i, 1)));
            }
            addElement(table);
        }
        catch (DocumentException ex) {
            // If building the table fails, the error is logged and no table is added, but the
            // heading added above stays in place.
            log.error("error has occurred.", ex);
        }
    }


    private Cell createDescriptionCell(String str) {
        Cell cell = new Cell();
        // For a use case level value, the cell gets that level's icon and the text is replaced by
        // the level's title; any other value is written unchanged.
        if (UCDescriptionTemplateItem.isUseCaseLevel(str)) {
            Image icon = loadImage(ImageRegistry.getUseCaseLevelIcon(str), true);
            // An icon that cannot be loaded is left out; the title is still written.
            if (icon != null) {
                cell.add(icon);
            }
            str = UCDescriptionProperty.getInstance().getUseCaseLevelTitle(str);
        }
        cell.add(createChunk(str));
        return cell;
    }


    @Override
    public void reset() {
        // After the parent reset, the use cases reached through the selected include and extend
        // groups are exported.
        super.reset();
        // extendsList handles include relations and implementsList handles extend relations.
        extendsList();
        implementsList();
    }


    /**
     * 拡張関係でつながるユースケースを追加します。
     */
    private void implementsList() {
        if (isGroupSelected("ui.export_rtf.group.source_to_target_relation.extend")) {
            List implemented = useCase.getExtend();

            for (int i = 0; i < implemented.size(); i++) {
                UExtend extend = (UExtend) implemented.get(i);
                // For an extend leaving this use case, the exported element is its base; for an
                // extend arriving at it, below, it is the extension.
                UElement implementedUseCase = (UElement) extend.getBase();

                exportElement(implementedUseCase);
            }
        }

        if (isGroupSelected("ui.export_rtf.group.target_to_source_relation.extend")) {
            List implemented = useCase.getExtendBaseInv();

            for (int i = 0; i < implemented.size(); i++) {
                UExtend extend = (UExtend) implemented.get(i);
                UElement implementedUseCase = (UElement) extend.getExtension();

                exportElement(implementedUseCase);
            }
        }
    }


    /**
     * 包含関係でつながるユースケースを追加します。
     */
    private void extendsList() {
        if (isGroupSelected("ui.export_rtf.group.source_to_target_relation.include")) {
            List implemented = useCase.getInclude();

            for (int i = 0; i < implemented.size(); i++) {
                UInclude include = (UInclude) implemented.get(i);
                // An outgoing include exports its addition, and an incoming include, below,
                // exports its base.
                UElement implementedUseCase = (UElement) include.getAddition();

                exportElement(implementedUseCase);
            }
        }

        if (isGroupSelected("ui.export_rtf.group.target_to_source_relation.include")) {
            List implemented = useCase.getAdditionInvs();

            for (int i = 0; i < implemented.size(); i++) {
                UInclude include = (UInclude) implemented.get(i);
                UElement implementedUseCase = (UElement) include.getBase();

                exportElement(implementedUseCase);
            }
        }
    }
}
