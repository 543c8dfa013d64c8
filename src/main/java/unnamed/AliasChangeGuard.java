/*
 * Decides whether an alias edit on a diagram may go ahead, and asks the user to confirm when the
 * project uses aliases on a diagram kind that shows them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class AliasChangeGuard {
    public static boolean canModifyAlias(UDiagram diagram) {
        // The check applies only when the project has a non-empty indicator and the diagram is one
        // of the seven listed kinds. The setting can turn the prompt off, and only a dialog result
        // of 0 lets the change proceed.
        if (isAliasDiagram(diagram) && !"".equals(AliasResolver.getMultiLanguageIndicator())) {
            if (AppState.settings.getBoolean("basic.show_confirm_dialog_for_modify_alias") == false) {
                return true;
            }
            int result = MessageView.showYesNoCancelDialog("app", "alias_can_not_be_changed.message");
            return result == 0;
        }
        return true;
    }

    private static boolean isAliasDiagram(UDiagram diagram) {
        if ("Class Diagram".equals(diagram.getDiagramType()) || "CompositeStructure Diagram".equals(diagram.getDiagramType()) || "UseCase Diagram".equals(diagram.getDiagramType())
                || "ER Diagram".equals(diagram.getDiagramType()) || "Sequence Diagram".equals(diagram.getDiagramType()) || "Collaboration Diagram".equals(diagram.getDiagramType())
                || "Component Diagram".equals(diagram.getDiagramType())) {
            return true;
        }
        return false;
    }
}
