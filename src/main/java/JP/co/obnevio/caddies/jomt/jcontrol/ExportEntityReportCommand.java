package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntityDefinitionSheetWriter;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;
import unnamed.Command;

/**
 * エンティティの定義書を Excel に書き出す。雛形のエンティティ一覧のシートに一行ずつ（プロジェクト、番号、論理名、
 * 物理名、種類、定義）を書き、エンティティごとに定義のシートを写して、エンティティの行と属性の行（番号、論理名、
 * 物理名、PK、FK、AK、IE、NN、型、長さ・精度、既定値、定義）を書く。写し元の定義のシートは残さない。
 */
public class ExportEntityReportCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportEntityReportCommand.class);

    private Workbook template;
    private String templatePath;
    private List entities = new ArrayList();
    private UModel model;
    private String outputPath;

    public void setTemplate(Workbook template) {
        this.template = template;
    }

    public void setTemplate(String templatePath) {
        this.templatePath = templatePath;
    }

    public void setEntities(List entities) {
        this.entities = entities == null ? new ArrayList() : entities;
    }

    public void setModel(UModel model) {
        this.model = model;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    private static String physicalName(UModelElement e) {
        return AliasResolver.getAlias3(e);
    }

    private static String mark(boolean b) {
        return b ? "Y" : "";
    }

    /** 値を、雛形の見出し行 headers でラベル (ui.table.export.KEY.label) の見出しの列に書く。雛形にない見出しの値は書かない */
    private static void cell(Row headers, Row row, String key, String value) {
        String label = MessageBundles.getProjectViewProps().getString("ui.table.export." + key + ".label");
        // Every column whose header matches gets the value, so a label repeated in the header row
        // is written more than once. A null header row writes nothing.
        for (int c = 0; headers != null && c < headers.getLastCellNum(); c++) {
            if (headers.getCell(c) != null && headers.getCell(c).toString().equals(label)) {
                ExportRequirementTableCommand.cell(row, c, value);
            }
        }
    }

    /** ドメイン一覧のシートに ER モデルのドメインを一行ずつ書く（DomainListSheetWriter の見出しの順） */
    private static void writeDomains(Sheet sheet, String project) {
        UModel domains = ModelQueries.getCurrentERDomainModel();
        if (sheet == null || domains == null) {
            return;
        }
        List all = new ArrayList(domains.getAllOwnedElements());
        // Rows go below what the sheet already holds, and the number written is the row index.
        // With only the header row present, the first domain goes to row 1 with number "1".
        int r = sheet.getLastRowNum() + 1;
        for (int i = 0; i < all.size(); i++) {
            if (!(all.get(i) instanceof UClassifier) || !ERModelUtils.isDomain((UClassifier) all.get(i))) {
                continue;
            }
            UClassifier domain = (UClassifier) all.get(i);
            // Nested elements are appended to the list being walked, and size() is read on each
            // pass, so domains nested in domains are visited too, after the ones already listed.
            all.addAll(domain.getAllOwnedElements());
            SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(domain);
            Row row = sheet.createRow(r);
            String[] keys = {"project", "row", "logical", "physical", "alias1", "alias2", "type", "length_precision",
                    "notnull", "parent", "definition"};
            String[] values = {project, String.valueOf(r++), domain.getNameString(), physicalName(domain),
                    AliasResolver.getAlias1(domain), AliasResolver.getAlias2(domain), simple.getERDomainType(),
                    simple.getERDomainLengthAndPrecision(), mark(domain.getConstraint("Not Null") != null),
                    domain.getNamespace() instanceof UClassifier ? domain.getNamespace().getNameString() : "",
                    domain.getDefinitionString()};
            for (int c = 0; c < values.length; c++) {
                cell(sheet.getRow(0), row, "domain.header." + keys[c], values[c]);
            }
        }
    }

    @Override
    public void execute() {
        // Nothing is written without a template, an output path and at least one entity. A list
        // holding no EREntity still produces a file.
        if ((template == null && templatePath == null) || outputPath == null || entities.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        // try-with-resources closes the workbook at the end, including one handed in through
        // setTemplate.
        try (Workbook book = template != null ? template : ExportRequirementTableCommand.open(templatePath)) {
            Sheet list = book.getSheet(MessageBundles.getEntityReportSheetName());
            int definition = book.getSheetIndex(EntityDefinitionSheetWriter.LOGICAL_NAME_SHEET);
            // a template whose Sheet name is Physical name names each entity's sheet by its physical name
            boolean physical = definition < 0;
            if (physical) {
                definition = book.getSheetIndex(EntityDefinitionSheetWriter.PHYSICAL_NAME_SHEET);
            }
            String project = model == null ? "" : model.getNameString();
            // Entity rows follow the template's last row. The number counts only entities written,
            // starting at 1.
            int r = list == null ? 0 : list.getLastRowNum() + 1;
            int number = 1;
            for (Iterator it = entities.iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof EREntity)) {
                    continue;
                }
                EREntity entity = (EREntity) o;
                String type = ERModelUtils.getType(entity) == null ? "" : ERModelUtils.getType(entity);
                // entity list (EntityListSheetWriter): project, No., logical, physical, type, definition
                if (list != null) {
                    Row row = list.createRow(r++);
                    cell(list.getRow(0), row, "entity.header.project", project);
                    cell(list.getRow(0), row, "entity.header.row", String.valueOf(number++));
                    cell(list.getRow(0), row, "entity.header.logical", entity.getNameString());
                    cell(list.getRow(0), row, "entity.header.physical", physicalName(entity));
                    cell(list.getRow(0), row, "entity.header.type", type);
                    cell(list.getRow(0), row, "entity.header.definition", entity.getDefinitionString());
                }
                // With no definition sheet in the template, only the list rows are written.
                if (definition < 0) {
                    continue;
                }
                // definition sheet (EntityDefinitionSheetWriter): the entity under the row 0 headers,
                // its attributes under the row 2 headers
                Sheet sheet = book.cloneSheet(definition);
                String name = physical && physicalName(entity) != null && physicalName(entity).length() > 0
                        ? physicalName(entity) : entity.getNameString();
                // createSafeSheetName replaces characters a sheet name cannot hold and truncates
                // to 31. If that name is taken, the sheet count is appended, e.g. "Order 5".
                String sheetName = WorkbookUtil.createSafeSheetName(name);
                if (book.getSheet(sheetName) != null) {
                    sheetName = WorkbookUtil.createSafeSheetName(name + " " + book.getNumberOfSheets());
                }
                book.setSheetName(book.getSheetIndex(sheet), sheetName);
                Row header = sheet.createRow(1);
                cell(sheet.getRow(0), header, "entity.header.logical", entity.getNameString());
                cell(sheet.getRow(0), header, "entity.header.physical", physicalName(entity));
                cell(sheet.getRow(0), header, "entity.header.type", type);
                cell(sheet.getRow(0), header, "entity.header.definition", entity.getDefinitionString());
                // Attributes start below the template's rows and never above row 3, leaving rows 0
                // to 2 for the headers and the entity row.
                int a = Math.max(sheet.getLastRowNum() + 1, 3);
                // Primary keys come first, then the others. Numbering restarts at 1 on each sheet.
                List attributes = new ArrayList(entity.getPrimaryKeys());
                attributes.addAll(entity.getNonPrimaryKeys());
                for (int i = 0; i < attributes.size(); i++) {
                    ERAttribute attribute = (ERAttribute) attributes.get(i);
                    Row row = sheet.createRow(a++);
                    Row headers = sheet.getRow(2);
                    cell(headers, row, "attribute.header.row", String.valueOf(i + 1));
                    cell(headers, row, "attribute.header.logical", attribute.getNameString());
                    cell(headers, row, "attribute.header.physical", physicalName(attribute));
                    cell(headers, row, "attribute.header.pk", mark(attribute.isPrimaryKey()));
                    cell(headers, row, "attribute.header.fk", mark(attribute.isForeignKey()));
                    cell(headers, row, "attribute.header.ak", mark(attribute.isAK()));
                    cell(headers, row, "attribute.header.ie", mark(!attribute.getIEs().isEmpty()));
                    cell(headers, row, "attribute.header.nn", mark(attribute.isNotNull()));
                    cell(headers, row, "attribute.header.type", attribute.getType() == null ? "" : ExportSqlCommand.typeName(attribute));
                    cell(headers, row, "attribute.header.length_Precision", ERModelUtils.getLengthAndPrecision(attribute));
                    cell(headers, row, "attribute.header.initialvalue", ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attribute)).getDefault());
                    cell(headers, row, "attribute.header.definition", attribute.getDefinitionString());
                }
            }
            writeDomains(book.getSheet(MessageBundles.getDimainReportSheetName()), project);
            if (definition >= 0) {
                // The source sheet is removed only after all clones are made, because clones are
                // added after it and the index stays valid while cloning.
                book.removeSheetAt(definition);
            }
            ExportRequirementTableCommand.save(book, outputPath);
            // Opening the file can throw after it is saved, and that still ends the command with
            // FAIL_END.
            if (AppState.settings.getBooleanOrDefault("ui.export_entity_report.open_document_after_export")
                    && Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(new File(outputPath));
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
