/*
 * Writes a UPackage as a Package element, extending GeneralizableElementWriter. writeAttributes
 * adds the isRoot, isLeaf and isAbstract flags after the inherited attributes. writeChildren
 * appends the generalization references after the inherited children. registerRules creates a
 * UPackageImp, registers flag rules and reads generalizations back through addGeneralization.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a package as XMI and registers the rules to read it back.
 */
public class PackageWriter extends GeneralizableElementWriter {
    private UPackage packageElement;
    
    public PackageWriter(UPackage packageElement) {
        super(packageElement);
        this.packageElement = packageElement;
        elementName = "Package";
    }
    
    /**
     * Only generalization is registered here. ModelPackageWriter also registers specialization for
     * Model.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Package", UPackageImp.class);
        ElementHandler.registerType("Package");
        AttributeRuleRegistry.addFlagRules("Package");
        
        // generalization
        DigesterRules.addSetNext("!*/Package/GeneralizableElement.generalization/?",
                "addGeneralization", UGeneralization.class.getName());
    }
    
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        // The three flags are always written as String.valueOf of the boolean, after the inherited
        // attributes.
        super.writeAttributes(attrs);
        
        String isRoot = String.valueOf(packageElement.isRoot());
        writer.addAttribute(attrs, "isRoot", isRoot);
        
        String isLeaf = String.valueOf(packageElement.isLeaf());
        writer.addAttribute(attrs, "isLeaf", isLeaf);
        
        String isAbstract = String.valueOf(packageElement.isAbstract());
        writer.addAttribute(attrs, "isAbstract", isAbstract);
    }
    
    @Override
    public void writeChildren() throws SAXException {
        List list = null;
        String parent = "GeneralizableElement";
        {
            // Inherited children are written first, so the generalization references end the
            // element.
            super.writeChildren();
        }
            
        String child = "generalization";
        list = packageElement.getGeneralizations();
        if (list != null) {
            // Unless deferred is set, generalizations are narrowed by filterList before their
            // references are written.
            if (!deferred) {
                list = filterList(list);
            }
            // parent and child name the GeneralizableElement.generalization element, which the
            // generalization rule in registerRules reads. A null list writes nothing.
            writeReferenceList(list, "org.omg.xmi.namespace.UML", parent, child);
        }
    }
}
