/*
 * Writes a UModel as a Model element, reusing PackageWriter. writeChildren puts the custom style
 * map inside an XMI.extension block before the inherited package children. registerRules reads the
 * element back with the generalization and specialization links and the style entries.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a top-level model (the "Model" element) as XMI and registers the rules to read it back.
 */
public class ModelPackageWriter extends PackageWriter {
    private UModel model;
    
    public ModelPackageWriter(UModel model) {
        super(model);
        this.model = model;
        elementName = "Model";
    }
    
    /**
     * Besides the generalization rule that PackageWriter also has for Package, a Model registers a
     * specialization rule.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Model", UModelImp.class);
        ElementHandler.registerType("Model");
        AttributeRuleRegistry.addFlagRules("Model");
        
        // generalization
        DigesterRules.addSetNext("!*/Model/GeneralizableElement.generalization/?",
                "addGeneralization", UGeneralization.class.getName());
        // specialization
        DigesterRules.addSetNext("!*/Model/GeneralizableElement.specialization/?",
                "addSpecialization", UGeneralization.class.getName());
        
        // customize map
        // style property
        DigesterRules.addObjectCreate("!*/Model.styleProperty",
                JEntry.class);
        // Both key and value are read as plain strings, so entries written by writeChildren
        // load back unchanged.
        DigesterRules.addConvertedProperty("!*/Model.styleProperty", "key",
                "key", String.class);
        DigesterRules.addConvertedProperty("!*/Model.styleProperty", "value",
                "value", String.class);
        DigesterRules.addSetNext("!*/Model.styleProperty",
                "addStyleEntry", JEntry.class.getName());
    }
    
    @Override
    public void writeChildren() throws SAXException {
        // customize map
        // style property
        Map map = model.getStyleMap();
        // A null or empty style map writes neither the XMI.extension nor the Model.customStyleMap
        // wrapper.
        if (map != null && map.size() > 0) {
            writer.startPlainElement("XMI.extension");
            writer.startElement("org.omg.xmi.namespace.UML",
                    "Model.customStyleMap");
            Set set = map.entrySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Keys and values are cast to String, so a non-String entry raises a
                // ClassCastException.
                String s_entry_key = (String) entry.getKey();
                String s_entry_val = (String) entry.getValue();
                // Entries with a null value are skipped, so they are not restored on read. A null
                // key is not checked here.
                if (s_entry_val == null) {
                    continue;
                }
                // A fresh attribute set is built for each entry, so attributes never carry over
                // between styleProperty elements.
                AttributesImpl attrs = new AttributesImpl();
                writer.addAttribute(attrs, "key",
                        s_entry_key);
                writer.addAttribute(attrs, "value",
                        s_entry_val);
                writer.writeEmptyElement("org.omg.xmi.namespace.UML",
                        "Model.styleProperty", attrs);
            }
            writer.endElement("org.omg.xmi.namespace.UML",
                    "Model.customStyleMap");
            writer.endPlainElement("XMI.extension");
        }
        // The inherited children, which end with the generalization references, are written after
        // the style-map extension.
        super.writeChildren();
    }
}
