package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.SqlConvertDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;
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

    /**
     * An option that is not set reads as its default through getBooleanOrDefault.
     */
    private static boolean option(String name) {
        return AppState.settings.getBooleanOrDefault("ui.export_sql.option." + name);
    }

    /** 物理名（alias3）があれば物理名、なければ名前 */
    private static String name(UModelElement e) {
        String physical = AliasResolver.getAlias3(e);
        return physical == null || physical.length() == 0 ? e.getNameString() : physical;
    }

    private static String columns(List attributes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < attributes.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(name((ERAttribute) attributes.get(i)));
        }
        return sb.toString();
    }

    /** 属性のデータ型の名前。ドメインで型付けされていればドメインのデータ型 */
    public static String typeName(ERAttribute attribute) {
        String type = ERModelUtils.isDomain(attribute.getType())
                ? ((SimpleClassifier) SimpleUmlUtil.getSimpleUml(attribute.getType())).getERDomainType() : null;
        return type != null ? type : attribute.getType().getNameString();
    }

    /** エンティティの CREATE TABLE 文 */
    public static String createTable(EREntity entity) {
        // Primary keys come first, so they head the column list.
        List attributes = new ArrayList(entity.getPrimaryKeys());
        attributes.addAll(entity.getNonPrimaryKeys());
        List lines = new ArrayList();
        Map foreignKeys = new LinkedHashMap();
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            ERAttribute attribute = (ERAttribute) it.next();
            StringBuilder column = new StringBuilder(name(attribute));
            // An attribute without a type is written as a bare column name.
            if (attribute.getType() != null) {
                column.append(' ').append(typeName(attribute));
                String length = ERModelUtils.getLengthAndPrecision(attribute);
                // The length is computed for every typed column but is written only when the
                // option is on and the value is not empty, as in "VARCHAR(20)".
                if (option("length_precision") && length.length() > 0) {
                    column.append('(').append(length).append(')');
                }
            }
            if (option("not_null") && attribute.isNotNull()) {
                column.append(" NOT NULL");
            }
            lines.add(column.toString());
            if (attribute.isForeignKey() && attribute.getReferencedPrimaryKey() != null) {
                // Foreign-key columns are grouped per relationship, or per referenced entity when
                // there is none, so a composite key gives one FOREIGN KEY clause; LinkedHashMap
                // keeps the groups in first-seen order.
                Object key = attribute.getReferencedRelationship() != null ? attribute.getReferencedRelationship()
                        : attribute.getReferencedPrimaryKey().getOwner();
                // pair holds two aligned lists: index 0 has the local columns and index 1 has the
                // primary keys they reference.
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
                // The referenced table is the owner of the first referenced key in the group.
                lines.add("FOREIGN KEY (" + columns((List) pair.get(0)) + ") REFERENCES "
                        + name(((ERAttribute) referenced.get(0)).getOwner()) + " (" + columns(referenced) + ")");
            }
        }
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(name(entity)).append("\n(\n");
        for (int i = 0; i < lines.size(); i++) {
            // Every line except the last ends with a comma, as in "    ID INTEGER,\n    PRIMARY
            // KEY (ID)\n".
            sb.append("    ").append(lines.get(i)).append(i + 1 < lines.size() ? ",\n" : "\n");
        }
        return sb.append(");\n").toString();
    }

    /** 外部キーが参照する（選ばれた）エンティティを先に置いてから entity を置く */
    private void addAfterReferenced(EREntity entity, List ordered, Set seen) {
        // Entities that were not selected are never written, even when they are referenced. seen
        // stops a second visit and breaks reference cycles.
        if (!entities.contains(entity) || !seen.add(entity)) {
            return;
        }
        List attributes = new ArrayList(entity.getPrimaryKeys());
        attributes.addAll(entity.getNonPrimaryKeys());
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            ERAttribute key = ((ERAttribute) it.next()).getReferencedPrimaryKey();
            if (key != null && key.getOwner() instanceof EREntity) {
                // Referenced entities are placed first, so each CREATE TABLE follows the tables
                // its foreign keys refer to. In a cycle A→B→A the order is B, then A.
                addAfterReferenced((EREntity) key.getOwner(), ordered, seen);
            }
        }
        ordered.add(entity);
    }

    @Override
    public void execute() {
        // Without preset entities, the dialog chooses the entities and the file, and any result
        // other than 1 ends without writing.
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
        List ordered = new ArrayList();
        for (Iterator it = entities.iterator(); it.hasNext();) {
            // seen starts from what is already ordered, so each entity is written once.
            addAfterReferenced((EREntity) it.next(), ordered, new HashSet(ordered));
        }
        for (Iterator it = ordered.iterator(); it.hasNext();) {
            sql.append(createTable((EREntity) it.next())).append('\n');
        }
        try {
            // The whole script is written in UTF-8 in one call, replacing any existing file.
            Files.write(new File(fileName).toPath(), sql.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
