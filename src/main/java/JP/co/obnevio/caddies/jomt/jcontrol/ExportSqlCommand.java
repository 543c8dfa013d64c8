package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.SqlConvertDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.ComponentWrapper;

/**
 * Tool > ER > SQL 出力。SqlConvertDialog で選ばれたエンティティごとに CREATE TABLE を .sql ファイルに書く。
 * 列の型、長さ・精度、NOT NULL、主キー、外部キーは ui.export_sql.option の設定に従う。
 */
public class ExportSqlCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportSqlCommand.class);

    private List entities;
    private String fileName;

    public void setEntities(List entities) {
        this.entities = entities;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private static boolean option(String name) {
        return AppState.settings.getBoolean("ui.export_sql.option." + name);
    }

    /** 物理名があれば物理名、なければ名前 */
    private static String name(UModelElement e) {
        String physical = ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(e)).getAlias1();
        return physical == null || physical.length() == 0 ? e.getNameString() : physical;
    }

    private static String columns(List attributes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < attributes.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(name((ERAttribute) attributes.get(i)));
        }
        return sb.toString();
    }

    /** エンティティの CREATE TABLE 文 */
    public static String createTable(EREntity entity) {
        List attributes = new ArrayList(entity.getPrimaryKeys());
        attributes.addAll(entity.getNonPrimaryKeys());
        List lines = new ArrayList();
        Map foreignKeys = new LinkedHashMap();
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            ERAttribute attribute = (ERAttribute) it.next();
            StringBuilder column = new StringBuilder(name(attribute));
            if (attribute.getType() != null) {
                column.append(' ').append(attribute.getType().getNameString());
                String length = ERModelUtils.getLengthAndPrecision(attribute);
                if (option("length_precision") && length.length() > 0) {
                    column.append('(').append(length).append(')');
                }
            }
            if (option("not_null") && attribute.isNotNull()) {
                column.append(" NOT NULL");
            }
            lines.add(column.toString());
            if (attribute.isForeignKey() && attribute.getReferencedPrimaryKey() != null) {
                Object key = attribute.getReferencedRelationship() != null ? attribute.getReferencedRelationship()
                        : attribute.getReferencedPrimaryKey().getOwner();
                List pair = (List) foreignKeys.get(key);
                if (pair == null) {
                    pair = new ArrayList();
                    pair.add(new ArrayList());
                    pair.add(new ArrayList());
                    foreignKeys.put(key, pair);
                }
                ((List) pair.get(0)).add(attribute);
                ((List) pair.get(1)).add(attribute.getReferencedPrimaryKey());
            }
        }
        if (option("primary_key") && !entity.getPrimaryKeys().isEmpty()) {
            lines.add("PRIMARY KEY (" + columns(entity.getPrimaryKeys()) + ")");
        }
        if (option("foreign_key")) {
            for (Iterator it = foreignKeys.values().iterator(); it.hasNext();) {
                List pair = (List) it.next();
                List referenced = (List) pair.get(1);
                lines.add("FOREIGN KEY (" + columns((List) pair.get(0)) + ") REFERENCES "
                        + name(((ERAttribute) referenced.get(0)).getOwner()) + " (" + columns(referenced) + ")");
            }
        }
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(name(entity)).append("\n(\n");
        for (int i = 0; i < lines.size(); i++) {
            sb.append("    ").append(lines.get(i)).append(i + 1 < lines.size() ? ",\n" : "\n");
        }
        return sb.append(");\n").toString();
    }

    @Override
    public void execute() {
        if (entities == null) {
            JFrame owner = (JFrame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getFrame();
            SqlConvertDialog dialog = new SqlConvertDialog(owner, AppState.getWorkDir() + File.separator + "ER.sql");
            dialog.setVisible(true);
            if (dialog.getResult() != 1) {
                return;
            }
            entities = dialog.getSelectedEntities();
            fileName = dialog.getFileName();
        }
        StringBuilder sql = new StringBuilder();
        for (Iterator it = entities.iterator(); it.hasNext();) {
            sql.append(createTable((EREntity) it.next())).append('\n');
        }
        try {
            Files.write(new File(fileName).toPath(), sql.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
