package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jview.ImportRequirementDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * Excel の要求表を読んで要求を作る。雛形の最初のシートの見出しの行数だけ読み飛ばし、その下の行の
 * ID、名前、テキストの列から、名前のある行ごとに名前空間の中へ要求を作る。同じ ID の要求があればそれを更新する。
 * 名前のない行は飛ばして知らせる。
 */
public class ImportRequirementTableCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ImportRequirementTableCommand.class);

    private Workbook template;
    private String templatePath;
    private UNamespace namespace;
    private String reportPath;

    public void setTemplate(Workbook template) {
        this.template = template;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    /** 読み込む Excel ファイル */
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    /** 雛形の見出しの行数。雛形がなければ 1 */
    private int headerRows() throws IOException {
        // The header is every row of the template's first sheet; for example, a last row index of
        // 1 means two header rows.
        if (template != null) {
            return template.getSheetAt(0).getLastRowNum() + 1;
        }
        if (templatePath == null) {
            // Without any template, only the first row is taken as the header.
            return 1;
        }
        try (Workbook layout = ExportRequirementTableCommand.open(templatePath)) {
            return layout.getSheetAt(0).getLastRowNum() + 1;
        }
    }

    /** The project's requirement with this ID, which a row of an exported table updates; null for an empty or new ID. */
    private static UClassifier findRequirement(EntityStore store, String id) {
        // An empty ID never matches, so such a row always makes a new requirement.
        for (Iterator it = store.getEntityList().iterator(); id.length() > 0 && it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) o)
                    && id.equals(ERModelUtils.getRequirementID((UClassifier) o))) {
                return (UClassifier) o;
            }
        }
        return null;
    }

    @Override
    public void execute() {
        // Without a report path the command only shows the dialog.
        if (reportPath == null) {
            // Tool > Requirement > Import: the dialog chooses the template, the package and the file.
            new ImportRequirementDialog((JFrame) RTFConvertCommand.getMainFrame()).setVisible(true);
            return;
        }
        // New requirements are made in namespace, so without one nothing is read.
        if (namespace == null) {
            setEndState(FAIL_END);
            return;
        }
        try (Workbook book = ExportRequirementTableCommand.open(reportPath)) {
            int first = headerRows();
            Sheet sheet = book.getSheetAt(0);
            // DataFormatter reads cells as they are displayed, so a numeric ID 12 reads "12"
            // rather than "12.0".
            DataFormatter text = new DataFormatter();
            List skipped = new ArrayList();
            // A false result from run counts as a failure, and the warning about skipped rows is
            // shown only when run succeeded.
            if (!CreateAttributeFromPropViewCommand.run(store -> {
                SimpleUmlUtil.setEntityStore(store);
                // r is 0-based, and skipped stores r + 1 so the message shows the row numbers as
                // Excel displays them.
                for (int r = first; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    // A missing row reads as having no name and is skipped, so the later getCell
                    // calls never get a null row.
                    String name = row == null ? "" : text.formatCellValue(row.getCell(ExportRequirementTableCommand.NAME_COLUMN)).trim();
                    if (name.length() == 0) {
                        skipped.add(Integer.valueOf(r + 1));
                        continue;
                    }
                    // IDs are trimmed before matching, so a padded ID still finds its requirement.
                    String id = text.formatCellValue(row.getCell(ExportRequirementTableCommand.ID_COLUMN)).trim();
                    UClassifier requirement = findRequirement(store, id);
                    if (requirement == null) {
                        requirement = PresentationInitializer.createRequirement(store, namespace, name);
                    }
                    SimpleModelElement sm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(requirement);
                    // Name, ID and text are set on found and new requirements alike, so a
                    // re-import overwrites edits made in the model.
                    sm.setName(name);
                    sm.setTaggedValue(ERModelUtils.TAG_REQUIRE_ID, id);
                    // Unlike the name and the ID, the text is not trimmed.
                    sm.setTaggedValue(ERModelUtils.TAG_REQUIRE_TEXT, text.formatCellValue(row.getCell(ExportRequirementTableCommand.TEXT_COLUMN)));
                }
            })) {
                setEndState(FAIL_END);
            } else if (!skipped.isEmpty()) {
                // Rows with no name make no requirement; the user is told which.
                MessageView.showWarning("app", "tell_requirement_rows_without_name.message", new Object[] { skipped.toString() });
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            // the file could not be read as a workbook (or has no sheet): the user is told
            MessageView.showWarning("app", "tell_import_not_workbook.message");
            setEndState(FAIL_END);
        }
    }
}
