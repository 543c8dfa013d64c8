package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.UModelElementTableImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

/**
 * Writes a model element table as XMI and registers the rules to read it back.
 */
public class ModelElementTableWriter extends DiagramWriter {
    /**
     * Stored, but this class writes nothing itself; the inherited DiagramWriter code does the
     * writing.
     */
    private UModelElementTable modelElementTable;
    
    public ModelElementTableWriter(UModelElementTable modelElementTable) {
        super(modelElementTable);
        this.modelElementTable = modelElementTable; 
        elementName = "ModelElementTable";
    }
    
    public static void registerRules() {
        digesterRules.addObjectCreate("!*/ModelElementTable",
                UModelElementTableImp.class);
        // xmi.id and xmi.idref both fill id, so a definition and a reference load into the same
        // property.
        digesterRules
                .addSetProperties("!*/ModelElementTable", "xmi.id", "id");
        digesterRules.addSetProperties("!*/ModelElementTable",
                "xmi.idref", "id");
        digesterRules.addSetProperties("!*/ModelElementTable",
                "version", "version");
        digesterRules.addConvertedProperty("!*/ModelElementTable",
        			"name", "name", UName.class);
        digesterRules.addSetProperties("!*/ModelElementTable",
                "typeInfo", "diagramType");
        
        // style property
        digesterRules.addObjectCreate("!*/ModelElementTable.styleProperty",
                JEntry.class);
        digesterRules.addConvertedProperty("!*/ModelElementTable.styleProperty",
                "key", "key", String.class);
        digesterRules.addConvertedProperty("!*/ModelElementTable.styleProperty",
                "value", "value", String.class);
        digesterRules.addSetNext("!*/ModelElementTable.styleProperty",
                "addStyleEntry", JEntry.class.getName());
    }
}
