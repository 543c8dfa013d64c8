package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.datatransfer.StringSelection;

import unnamed.Command;

/**
 * 開いている図で選ばれている要素を、別のプロジェクト（別の astah）へ貼り付けるためにコピーする。
 * プレゼンテーションの複製をアプリケーションのクリップボードに入れ、システムのクリップボードには
 * 要素の名前を一行ずつ入れる。
 */
public class CopyAstahToAstahCommand extends Command {

    @Override
    public void execute() {
        if (AppState.entityContext == null || AppState.uiState == null || AppState.uiState.getCurrentDiagramEditor() == null) {
            setEndState(FAIL_END);
            return;
        }
        IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
        if (selected == null || selected.length == 0) {
            return;
        }
        IUPresentation[] copies = PresentationCleaner.copyPresentations(selected, false);
        AppState.entityContext.clear();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < copies.length; i++) {
            AppState.entityContext.add(copies[i]);
            if (copies[i].getModel() != null) {
                names.append(copies[i].getModel().getNameString()).append('\n');
            }
        }
        try {
            AppState.entityContext.setSystemContents(new StringSelection(names.toString()));
        } catch (RuntimeException e) {
            // Without a system clipboard (headless), only the application clipboard holds the copy.
        }
    }
}
