/*
 * Maps use case presentations to and from diagram elements. Writing appends the withinOvalName and
 * stereotypeAboveOval flags after the parent's style pairs. Reading creates a UseCasePresentation,
 * runs the inherited setup and then applies the same two flags from the style through
 * propertySpec.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

public class UseCaseElement extends ClassifierPresentationReader {
    /**
     * Uses the same keys that addAttributes writes, so both flags survive a write followed by a
     * read.
     */
    private static String[][] propertySpec = new String[][] {{"withinOvalName", "setWithinOvalName", "boolean"}, {"stereotypeAboveOval", "setStereotypeAboveOval", "boolean"}};
    private IUseCasePresentation useCasePresentation;

    public UseCaseElement(IUseCasePresentation useCasePresentation) {
        super(useCasePresentation);
        this.useCasePresentation = useCasePresentation;
    }

    public UseCaseElement(UUseCase useCase, XMIRoseDiagramElementObject diagramElement) {
        // Reading constructor. useCasePresentation stays null, so addAttributes works only on
        // instances built from a presentation.
        super(useCase, diagramElement);
    }

    @Override
    protected void addAttributes(AttributesImpl attributes) {
        // The parent's pairs come first. These two follow, giving for example
        // "...,withinOvalName=true,stereotypeAboveOval=false,".
        super.addAttributes(attributes);
        String strWithinOvalName = String.valueOf(this.useCasePresentation.isWithinOvalName());
        this.attributeList.add(new String[]{"withinOvalName", strWithinOvalName});
        String stereotypeAboveOval = String.valueOf(this.useCasePresentation.isStereotypeAboveOval());
        this.attributeList.add(new String[]{"stereotypeAboveOval", stereotypeAboveOval});
    }

    @Override
    public IUPresentation createPresentation(Map presentationMap) {
        this.presentationMap = presentationMap;
        // Creates the concrete presentation before initPresentation(), which then applies the
        // inherited settings and the two flags to it.
        this.presentation = new UseCasePresentation();
        this.initPresentation();
        return this.presentation;
    }

    @Override
    public void initPresentation() {
        // The inherited setup runs first, so the oval flags from the style are applied last.
        super.initPresentation();
        DiagramPresentationBuilder.applyStyles(propertySpec, this.diagramElement, this.presentation);
    }
}
