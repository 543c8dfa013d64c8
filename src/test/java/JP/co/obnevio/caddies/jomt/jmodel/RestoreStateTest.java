package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.GolfStateEdit;

import org.junit.jupiter.api.Test;

/**
 * Undo and Redo hand restoreState only the keys whose values changed (StateEdit drops the
 * others): a missing key keeps the current value, as in a CRUD header cell and a communication
 * message.
 */
class RestoreStateTest {

    @Test
    void undoAndRedoKeepTheValuesThatDidNotChange() {
        HeaderCellPresentation header = new HeaderCellPresentation();
        // Set before the edit starts, so the header type is unchanged and left out of what undo
        // restores.
        header.setHeaderType(IHeaderCellPresentation.HEADER_TYPE_ROW);
        // The edit takes its before-state here; end() takes the after-state.
        GolfStateEdit edit = new GolfStateEdit(header);
        header.setVisible(false);
        edit.end();
        edit.undo();
        assertTrue(header.isVisible());
        assertEquals(IHeaderCellPresentation.HEADER_TYPE_ROW, header.getHeaderType());

        MessageCLPresentation message = new MessageCLPresentation();
        // Set before the edit, so the index is not among the changed keys.
        message.setIndex("1");
        edit = new GolfStateEdit(message);
        message.setPointRatio(0.25);
        edit.end();
        edit.undo();
        // 0.5 is the point ratio of a new message, which the edit saw before the change.
        assertEquals(0.5, message.getPointRatio());
        assertEquals("1", message.getIndex());
        edit.redo();
        assertEquals(0.25, message.getPointRatio());
        assertEquals("1", message.getIndex());
    }
}
