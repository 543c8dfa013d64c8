/*
 * Lets a UModelElementTable be written by the inherited DiagramWriter code under the
 * ModelElementTable element name, and registers the read rules for that element. Those rules
 * restore the id (from xmi.id or xmi.idref), version, name, diagram type and style entries.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.UModelElementTableImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

/**
 * Writes a model element table as XMI and registers the rules to read it back.
 */
public class ModelElementTableWriter extends DiagramWriter {
    private UModelElementTable modelElementTable;
    
    public ModelElementTableWriter(UModelElementTable modelElementTable) {
        super(modelElementTable);
        this.modelElementTable = modelElementTable; 
        // Only the element name is set here; all writing logic is inherited from DiagramWriter.
        elementName = "ModelElementTable";
    }
    
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/ModelElementTable",
                UModelElementTableImp.class);
        // xmi.idref is mapped to id just as xmi.id is, so a reference to a table also produces an
        // object carrying its id.
        DigesterRules
                .addSetProperties("!*/ModelElementTable", "xmi.id", "id");
        DigesterRules.addSetProperties("!*/ModelElementTable",
                "xmi.idref", "id");
        DigesterRules.addSetProperties("!*/ModelElementTable",
                "version", "version");
        // The name is converted to a UName, not stored as a plain string.
        DigesterRules.addConvertedProperty("!*/ModelElementTable",
        			"name", "name", UName.class);
        DigesterRules.addSetProperties("!*/ModelElementTable",
                "typeInfo", "diagramType");
        
        // style property
        DigesterRules.addObjectCreate("!*/ModelElementTable.styleProperty",
                JEntry.class);
        DigesterRules.addConvertedProperty("!*/ModelElementTable.styleProperty",
                "key", "key", String.class);
        DigesterRules.addConvertedProperty("!*/ModelElementTable.styleProperty",
                "value", "value", String.class);
        DigesterRules.addSetNext("!*/ModelElementTable.styleProperty",
                "addStyleEntry", JEntry.class.getName());
    }
}
