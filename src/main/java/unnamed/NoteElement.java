/*
 * Maps note presentations to and from diagram elements, tagging the written style with "Note".
 * Sizes scale by three in each direction, so a note that is written and then read back keeps its
 * size.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

import java.util.Map;

public class NoteElement extends LabelReader {
    private INotePresentation notePresentation;

    public NoteElement(INotePresentation notePresentation) {
        super(notePresentation);
        this.elementType = "Note";
        this.notePresentation = notePresentation;
    }

    public NoteElement(UComment comment, XMIRoseDiagramElementObject diagramElement) {
        // Reading constructor. notePresentation stays null here, and no style type is set.
        super(comment, diagramElement);
    }

    @Override
    protected Pnt2d scaledSize(IRectPresentation rect) {
        // Writing size: a 40x20 note is written as 120x60.
        double width = 3.0 * rect.getWidth();
        double height = 3.0 * rect.getHeight();
        return new Pnt2d(width, height);
    }

    @Override
    public IUPresentation createPresentation(Map presentationMap) {
        this.presentationMap = presentationMap;
        // Creates a NotePresentation, then fills it through the inherited initPresentation().
        this.presentation = new NotePresentation();
        this.initPresentation();
        return this.presentation;
    }

    @Override
    protected Pnt2d sizeFromDiagram() {
        // Inverse of scaledSize: a diagram size of 120x60 reads back as 40x20.
        double width = this.diagramElement.getWidth() / 3.0;
        double height = this.diagramElement.getHeight() / 3.0;
        Pnt2d size = new Pnt2d(width, height);
        return size;
    }
}
