/*
 * Serializes a UElementReferenceImp as an ElementImport XMI element and registers the Digester
 * rules that rebuild one when reading. writeReferences passes the held element to writeElement
 * under the name set in the constructor. writeAttributes supplies xmi.id, uid, version, visibility
 * and alias. writeContent only puts the element's id into the id table. writeChildren is left
 * empty, so no tagged-value children are written.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UElementReference;
import JP.co.obnevio.caddies.uml.ModelManagement.UElementReferenceImp;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an element import as XMI and registers the rules to read it back.
 */
public class ElementImportWriter extends ModelWriter {
    private UElementReferenceImp element;
    
    public ElementImportWriter(UElementReference element) {
        // The cast happens here, so a UElementReference that is not a UElementReferenceImp fails
        // at construction with a ClassCastException, not later while writing.
        this.element = (UElementReferenceImp) element;
        elementName = "ElementImport";
    }
    
    @Override
    public void writeReferences() throws SAXException {
        String elmtName = this.elementName;
        writeElement(element, elmtName);
    }
    
    @Override
    protected void writeContent() {
        // This is the same id that writeAttributes emits as xmi.id, so the registered id and the
        // written attribute agree.
        String id = XmiUtil.getId(element);
        XmiUtil.registerId(id);// idテーブルへ登録する。
    }
    
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/ElementImport", UElementReferenceImp.class);
        ElementHandler.registerType("ElementImport");
        
        // Visibility and alias are each accepted in two forms: as the xmi.value of a nested
        // element, or as an attribute on ElementImport itself. writeAttributes produces only the
        // attribute form.
        DigesterRules.addConvertedProperty("!*/ElementImport/ModelElement.visibility",
                "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addConvertedProperty("!*/ElementImport",
                "visibility", "visibility", UVisibilityKind.class);
        DigesterRules.addConvertedProperty("!*/ElementImport/ElementImport.alias",
                "xmi.value", "alias", UName.class);
        DigesterRules.addConvertedProperty("!*/ElementImport",
        		"alias", "alias", UName.class);
    }
    
    @Override
    public void writeChildren() throws SAXException {
        // TaggedValue要素としてのtagged valueは出力しない。
    }
    
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        String id = XmiUtil.getId(element);
        writer.addAttribute(attrs, "xmi.id", id);
        
        String uid = element.getUid();
        if (uid != null) {
            writer.addAttribute(attrs, "uid", uid);
        }
        
        // The version is always written, even when it is 0, so reading the element back always
        // sets it.
        int version = element.getVersion();
        writer.addAttribute(attrs, "version",
                String.valueOf(version));
        UVisibilityKind kind = element.getVisibility();
        // Visibility is written only when it is non-null and its string is non-empty. Otherwise no
        // attribute is written and the property is left unset on read.
        if (kind != null) {
            String s = kind.toString();
            if (s.length() > 0) {
                writer.addAttribute(attrs, "visibility", s);
            }
        }
        UName alias = element.getAlias();
        // Alias follows the same rule: a null alias or one whose text is empty gives no alias
        // attribute.
        if(alias != null) {
            String s = alias.toString();
            if (s.length() > 0) {
                writer.addAttribute(attrs, "alias", s);
            }
        }
    }
}
