package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteAnchorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;

/**
 * 押した所のノートから離した所の要素へアンカーを引くモード（ミニボタンの "SetMode%CreateNoteAnchorMode"）。
 */
public class CreateNoteAnchorMode extends CreateRelationMode {

    public CreateNoteAnchorMode() {
        super(CreateNoteAnchorCommand::new, NoteAnchorPresentation::new);
    }
}
