/*
 * Handles note anchors. When writing, it tags the style with "NoteAnchor". When reading, it
 * creates a NoteAnchorPresentation and connects its two ends by looking up the presentation ids
 * stored under "startPs" and "endPs" in the diagram element's style.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Map;

public class NoteAnchorElement extends BinaryRelationWriter {
    private INoteAnchorPresentation noteAnchorPresentation;

    public NoteAnchorElement(INoteAnchorPresentation noteAnchorPresentation) {
        super(noteAnchorPresentation);
        this.elementType = "NoteAnchor";
        this.noteAnchorPresentation = noteAnchorPresentation;
    }

    public NoteAnchorElement(XMIRoseDiagramElementObject diagramElement) {
        // Passes null as the model element, because the anchor's ends are found through the style
        // ids instead.
        super(null, diagramElement);
    }

    @Override
    public IUPresentation createPresentation(Map presentationMap) {
        this.presentationMap = presentationMap;
        this.noteAnchorPresentation = new NoteAnchorPresentation();
        this.initPresentation();
        return this.noteAnchorPresentation;
    }

    @Override
    public void initPresentation() {
        // Does not call super.initPresentation(). Source and target are set only when both ids are
        // present and both resolve; otherwise the anchor stays unconnected.
        String startId = this.diagramElement.getStyleValue("startPs");
        String endId = this.diagramElement.getStyleValue("endPs");
        if (startId != null && endId != null) {
            IUPresentation start = this.findPresentationById(startId);
            IUPresentation end = this.findPresentationById(endId);
            if (start != null && end != null) {
                this.noteAnchorPresentation.setSourcePresentation(start);
                this.noteAnchorPresentation.setTargetPresentation(end);
            }
        }
    }
}
