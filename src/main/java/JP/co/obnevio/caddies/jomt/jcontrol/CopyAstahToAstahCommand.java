package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.datatransfer.StringSelection;

import unnamed.Command;

/**
 * Copies the elements chosen in the open diagram: copies of their presentations go to the
 * application's clipboard, and their names (mind map topics as a tab-indented outline) to the
 * system clipboard.
 */
public class CopyAstahToAstahCommand extends Command {

    @Override
    public void execute() {
        // Copying needs both the application clipboard and an open diagram editor.
        if (AppState.entityContext == null || AppState.uiState == null || AppState.uiState.getCurrentDiagramEditor() == null) {
            setEndState(FAIL_END);
            return;
        }
        IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
        if (selected == null || selected.length == 0) {
            // An empty selection leaves both clipboards untouched and the command does not fail.
            return;
        }
        IUPresentation[] copies = PresentationCleaner.copyPresentations(selected, false);
        // The previous clipboard contents are replaced, not added to.
        AppState.entityContext.clear();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < copies.length; i++) {
            AppState.entityContext.add(copies[i]);
            if (copies[i].getModel() != null) {
                // One name per line. A copy without a model adds no line.
                names.append(copies[i].getModel().getNameString()).append('\n');
            }
        }
        // Mind map topics go to the system clipboard as an outline, one tab a level.
        String text = new RtfExporter().toText(selected);
        try {
            // The outline wins; the list of names is used only when the outline is empty.
            AppState.entityContext.setSystemContents(new StringSelection(text.length() > 0 ? text : names.toString()));
        } catch (RuntimeException e) {
            // Without a system clipboard (headless), only the application clipboard holds the copy.
        }
    }
}
