package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import unnamed.DiagramElement;
import unnamed.TypedActionEvent;

/**
 * 二つの要素の間に関係の線を引くモード。押した所の要素から離した所の要素へ、与えられたコマンドで関係を作る。
 * 線を引いている間は有効な相手を示す検証モードにし、終わったら戻す（ModeResetRunnable）。
 * 関係を作ったら、モードの固定（diagramview.modetoolbar.lock）がなければ既定の選択モードへ戻る。
 * 既定では関連を作る。
 */
public class CreateRelationMode extends DiagramMode {

    /**
     * These are raw Suppliers. The command must be a CreateAssociationCommand and the presentation
     * an IBinaryRelationPresentation, or the casts on release throw.
     */
    private final Supplier commandFactory;
    private final Supplier presentationFactory;
    private IJomtPresentation source;

    public CreateRelationMode() {
        this(CreateAssociationCommand::new, AssociationPresentation::new);
    }

    /** commandFactory は CreateAssociationCommand を、presentationFactory は線のプレゼンテーションを作る */
    public CreateRelationMode(Supplier commandFactory, Supplier presentationFactory) {
        this.commandFactory = commandFactory;
        this.presentationFactory = presentationFactory;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        source = presentationAt(e);
        // Validation mode turns on only when the press hits an element, and only if a view context
        // exists.
        if (source != null && AppState.viewContext != null) {
            AppState.viewContext.setValidationMode(true);
        }
    }

    /** The element under the mouse: a box before a line that ends on it (a flow drawn on from a fork bar starts at the bar) */
    protected IJomtPresentation presentationAt(MouseEvent e) {
        List hits = findObjectsAt(e, 0, false);
        List boxes = new ArrayList();
        for (Object hit : hits) {
            // Relation lines are dropped so that a box beneath them wins. If only lines are hit,
            // the lines are kept and one of them becomes the end.
            if (!(getPresentation((DiagramElement) hit) instanceof IBinaryRelationPresentation)) {
                boxes.add(hit);
            }
        }
        return findPresentation(boxes.isEmpty() ? hits : boxes);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        IJomtPresentation target = presentationAt(e);
        try {
            // A press and release on the same element are not rejected here; the command receives
            // them as they are.
            if (source != null && target != null) {
                CreateAssociationCommand command = (CreateAssociationCommand) commandFactory.get();
                command.setPresentation((IBinaryRelationPresentation) presentationFactory.get());
                command.setSourcePresentation(source);
                command.setTargetPresentation(target);
                command.setDiagram(getDiagram());
                executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "CreateRelation", command, e.getModifiers()));
                ModeManager.getInstance().resetModeIfUnlocked(false);
            }
        } finally {
            // Runs even if the command throws: the source is cleared and the validation mode is
            // queued to be undone.
            source = null;
            if (AppState.viewContext != null) {
                // Queued with invokeLater so the reset runs after this event has been handled, not
                // in the middle of it.
                SwingUtilities.invokeLater(new ModeResetRunnable(this));
            }
        }
    }
}
