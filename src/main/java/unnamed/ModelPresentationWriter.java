/*
 * Reuses PackagePresentationWriter for writing under the ModelPresentation element name.
 * registerRules builds a ModelPresentation on read and adds the base, edge-property, size, label
 * and package-property rule groups for that element name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;

/**
 * Writes a model presentation as XMI and registers the rules to read it back.
 */
public class ModelPresentationWriter extends PackagePresentationWriter {
    private IModelPresentation modelPresentation;
    
    /**
     * Leaves the presentation unset. Only the one-argument constructor prepares an instance for
     * writing.
     */
    public ModelPresentationWriter() {
    }
    
    public ModelPresentationWriter(IModelPresentation modelPresentation) {
        super(modelPresentation);
        elementName = "ModelPresentation";
        this.modelPresentation = modelPresentation;
    }
    
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/ModelPresentation",
                ModelPresentation.class);
        // Every rule group is registered under the ModelPresentation element name, so it applies
        // to that element rather than to PackagePresentation.
        XmiWriterBase.addBaseRules("ModelPresentation");
        EdgePresentationWriter.addPropertyRules("ModelPresentation");
        ImageDigesterRules.addSizeProperties("ModelPresentation");
        LabelPresentationWriter.addLabelRules("ModelPresentation");
        PackagePresentationWriter.registerPackageProperties("ModelPresentation");
    }
}
