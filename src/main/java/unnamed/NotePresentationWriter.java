/*
 * Reuses LabelPresentationWriter for writing under the NotePresentation element name.
 * registerRules builds a NotePresentation on read and adds the base, edge-property, size and label
 * rule groups for that name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;

/**
 * Writes a note presentation as XMI and registers the rules to read it back.
 */
public class NotePresentationWriter extends LabelPresentationWriter {
    private INotePresentation notePresentation;
    
    /**
     * Leaves notePresentation unset; only the one-argument constructor prepares an instance for
     * writing.
     */
    public NotePresentationWriter() {
    }
    
    public NotePresentationWriter(INotePresentation notePresentation) {
        super(notePresentation);
        elementName = "NotePresentation";
        this.notePresentation = notePresentation;
    }
    
    /**
     * No rule here is specific to notes: a note is read back with the same groups as any label
     * presentation.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/NotePresentation",
                NotePresentation.class);
        XmiWriterBase.addBaseRules("NotePresentation");
        EdgePresentationWriter.addPropertyRules("NotePresentation");
        ImageDigesterRules.addSizeProperties("NotePresentation");
        LabelPresentationWriter.addLabelRules("NotePresentation");
    }
}
