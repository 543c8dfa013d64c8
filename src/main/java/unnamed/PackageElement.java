/*
 * Maps package presentations to and from diagram elements. Writing appends the withinBodyName and
 * pathVisibility flags to the style and triples the size. Reading creates a PackagePresentation,
 * applies the same two flags through propertySpec and divides the diagram size by three. No
 * elementType is set here, so the type prefix is whatever the superclass chooses.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

public class PackageElement extends LabelReader {
    /**
     * Uses the same keys that addAttributes writes, so both flags survive a write followed by a
     * read.
     */
    private static String[][] propertySpec = new String[][] {{"pathVisibility", "setPathVisibility", "boolean"}, {"withinBodyName", "setWithinBodyName", "boolean"}};
    private IPackagePresentation packagePresentation;

    public PackageElement(IPackagePresentation packagePresentation) {
        super(packagePresentation);
        this.packagePresentation = packagePresentation;
    }

    public PackageElement(UPackage modelElement, XMIRoseDiagramElementObject diagramElement) {
        // Reading constructor. packagePresentation stays null, so addAttributes works only on
        // instances built from a presentation.
        super(modelElement, diagramElement);
    }

    @Override
    protected void addAttributes(AttributesImpl attributes) {
        // The parent's pairs come first. These two are appended after them in the order
        // withinBodyName, then pathVisibility.
        super.addAttributes(attributes);
        String withinBodyName = String.valueOf(this.packagePresentation.isWithinBodyName());
        this.attributeList.add(new String[]{"withinBodyName", withinBodyName});
        String pathVisibility = String.valueOf(this.packagePresentation.getPathVisibility());
        this.attributeList.add(new String[]{"pathVisibility", pathVisibility});
    }

    @Override
    protected Pnt2d scaledSize(IRectPresentation rect) {
        // Same factor as notes: a 50x30 package is written as 150x90.
        double width = 3.0 * rect.getWidth();
        double height = 3.0 * rect.getHeight();
        return new Pnt2d(width, height);
    }

    @Override
    public IUPresentation createPresentation(Map presentationMap) {
        this.presentationMap = presentationMap;
        this.presentation = new PackagePresentation();
        this.initPresentation();
        return this.presentation;
    }

    @Override
    public void initPresentation() {
        // Runs the inherited setup first, so the package flags are applied to a presentation that
        // is already initialised.
        super.initPresentation();
        DiagramPresentationBuilder.applyStyles(propertySpec, this.diagramElement, this.presentation);
    }

    @Override
    protected Pnt2d sizeFromDiagram() {
        // Inverse of scaledSize: 150x90 reads back as 50x30.
        double width = this.diagramElement.getWidth() / 3.0;
        double height = this.diagramElement.getHeight() / 3.0;
        Pnt2d size = new Pnt2d(width, height);
        return size;
    }
}
