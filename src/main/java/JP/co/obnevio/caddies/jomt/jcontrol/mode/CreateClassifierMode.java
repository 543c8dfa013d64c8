package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseEvent;

import unnamed.TypedActionEvent;

/**
 * ツールバーのボタン（"SetMode%CreateClassifierMode$Actor" など）のモード。クリックした所（パッケージの中なら
 * その中）に、その種類の要素を置いて選び、モードの固定がなければ選択モードへ戻る。
 */
public class CreateClassifierMode extends DiagramMode {

    /**
     * Null means the diagram's main element (the MainElement mode); any other value is the kind of
     * element to create.
     */
    private final String kind;

    protected CreateClassifierMode(String kind) {
        this.kind = kind;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Clicks are ignored while the diagram is read-only and for any button other than a single
        // left click.
        if (!diagramView.isEditingEnabled() || !MouseButtons.isLeftClick(e)) {
            return;
        }
        IJomtPresentation hit = findPresentation(findObjects(e, 0));
        // Only a box-shaped hit can hold the new element. A click on a line or on empty space
        // places it on the diagram itself.
        IRectPresentation container = hit instanceof IRectPresentation ? (IRectPresentation) hit : null;
        // no kind: the diagram's main element, as a double-click on empty space makes it
        TypedActionEvent event = kind == null ? CreationCommandFactory.createCommand(e, diagramView, coordinateConverter, container)
                : CreationCommandFactory.createClassifierCommand(e, diagramView, coordinateConverter, container, kind);
        // No command could be made for this spot, so nothing is placed and the mode is left as it
        // is.
        if (event == null) {
            return;
        }
        executeCommand(event);
        diagramView.refreshView();
        // The command is read back after it runs so that what it made can be selected. An element
        // with no presentation leaves the selection untouched.
        UModelElement made = ((CreateClassCommand) event.getOwner()).getCreatedElement();
        if (made != null && !made.getPresentations().isEmpty()) {
            diagramView.selectPresentation((IUPresentation) made.getPresentations().get(0));
        }
        // This runs even when nothing could be selected. It returns to selection mode unless the
        // tool bar lock is on.
        ModeManager.getInstance().resetModeIfUnlocked(false);
    }

    /** The diagram's class, use case, state, action, entity, component, node, requirement or lifeline. */
    public static class MainElement extends CreateClassifierMode {
        public MainElement() {
            super(null);
        }
    }

    public static class Note extends CreateClassifierMode {
        public Note() {
            super("note");
        }
    }

    public static class Package extends CreateClassifierMode {
        public Package() {
            super("package");
        }
    }

    public static class Actor extends CreateClassifierMode {
        public Actor() {
            super("actor");
        }
    }

    public static class BusinessActor extends CreateClassifierMode {
        public BusinessActor() {
            super("business_actor");
        }
    }

    public static class BusinessUseCase extends CreateClassifierMode {
        public BusinessUseCase() {
            super("business_usecase");
        }
    }

    public static class Interface extends CreateClassifierMode {
        /**
         * The kind string is passed on to CreationCommandFactory; it must match a kind that the
         * factory knows.
         */
        public Interface() {
            super("interface");
        }
    }

    public static class Boundary extends CreateClassifierMode {
        public Boundary() {
            super("boundary");
        }
    }

    public static class Control extends CreateClassifierMode {
        public Control() {
            super("control");
        }
    }

    public static class BusinessControl extends CreateClassifierMode {
        public BusinessControl() {
            super("business_control");
        }
    }

    public static class Entity extends CreateClassifierMode {
        public Entity() {
            super("entity");
        }
    }

    public static class BusinessEntity extends CreateClassifierMode {
        public BusinessEntity() {
            super("business_entity");
        }
    }
}
