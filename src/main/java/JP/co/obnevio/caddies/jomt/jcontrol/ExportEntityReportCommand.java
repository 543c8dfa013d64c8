package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntityDefinitionSheetWriter;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * エンティティの定義書を Excel に書き出す。雛形のエンティティ一覧のシートに一行ずつ（論理名、物理名、
 * 定義）を書き、エンティティごとに定義のシートを写して属性（論理名、物理名、型、PK、FK、NOT NULL）を書く。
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
        return ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(e)).getAlias1();
    }

    private static String mark(boolean b) {
        return b ? "Y" : "";
    }

    @Override
    public void execute() {
        if ((template == null && templatePath == null) || outputPath == null || entities.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        try (Workbook book = template != null ? template : ExportRequirementTableCommand.open(templatePath)) {
            Sheet list = book.getSheet(MessageBundles.getEntityReportSheetName());
            int definition = book.getSheetIndex(EntityDefinitionSheetWriter.LOGICAL_NAME_SHEET);
            int r = list == null ? 0 : list.getLastRowNum() + 1;
            for (Iterator it = entities.iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof EREntity)) {
                    continue;
                }
                EREntity entity = (EREntity) o;
                if (list != null) {
                    Row row = list.createRow(r++);
                    ExportRequirementTableCommand.cell(row, 0, entity.getNameString());
                    ExportRequirementTableCommand.cell(row, 1, physicalName(entity));
                    ExportRequirementTableCommand.cell(row, 2, entity.getDefinitionString());
                }
                if (definition < 0) {
                    continue;
                }
                Sheet sheet = book.cloneSheet(definition);
                book.setSheetName(book.getSheetIndex(sheet), WorkbookUtil.createSafeSheetName(entity.getNameString() + " " + book.getNumberOfSheets()));
                int a = sheet.getLastRowNum() + 1;
                List attributes = new ArrayList(entity.getPrimaryKeys());
                attributes.addAll(entity.getNonPrimaryKeys());
                for (Iterator at = attributes.iterator(); at.hasNext();) {
                    ERAttribute attribute = (ERAttribute) at.next();
                    Row row = sheet.createRow(a++);
                    ExportRequirementTableCommand.cell(row, 0, attribute.getNameString());
                    ExportRequirementTableCommand.cell(row, 1, physicalName(attribute));
                    ExportRequirementTableCommand.cell(row, 2, attribute.getType() == null ? "" : attribute.getType().getNameString());
                    ExportRequirementTableCommand.cell(row, 3, mark(attribute.isPrimaryKey()));
                    ExportRequirementTableCommand.cell(row, 4, mark(attribute.isForeignKey()));
                    ExportRequirementTableCommand.cell(row, 5, mark(attribute.isNotNull()));
                }
            }
            ExportRequirementTableCommand.save(book, outputPath);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
