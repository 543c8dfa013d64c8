package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.EntityDefinitionSheetWriter;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;

/**
 * Excel export of ER entities: each entity gets a copy of the template's definition sheet with a
 * row per attribute.
 */
class ExportEntityReportCommandTest {

    @Test
    void writesADefinitionSheetPerEntity(@TempDir Path dir) throws Exception {
        EREntityImp entity = new EREntityImp();
        entity.setNameString("Customer");
        ERAttributeImp attribute = new ERAttributeImp();
        attribute.setNameString("name");
        entity.addStructuralFeature(attribute);
        Workbook template = new HSSFWorkbook();
        template.createSheet(EntityDefinitionSheetWriter.LOGICAL_NAME_SHEET).createRow(0);
        File out = dir.resolve("entities.xls").toFile();

        ExportEntityReportCommand command = new ExportEntityReportCommand();
        command.setTemplate(template);
        command.setEntities(Collections.singletonList(entity));
        command.setOutputPath(out.getPath());
        command.execute();

        assertEquals(Command.NORMAL_END, command.getEndState());
        try (Workbook book = WorkbookFactory.create(out)) {
            Sheet sheet = book.getSheetAt(1);
            assertEquals("Customer 2", sheet.getSheetName());
            assertNotNull(sheet.getRow(1));
            assertEquals("name", sheet.getRow(1).getCell(0).getStringCellValue());
        }
    }
}
