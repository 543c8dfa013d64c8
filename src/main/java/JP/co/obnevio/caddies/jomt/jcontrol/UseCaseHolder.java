/*
 * Holds an element together with a DeleteDiagramFromEditorTabCommand. getUseCase casts that
 * element, so any element that is not a UUseCase fails there.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

class UseCaseHolder extends DeleteUCDescriptionCommand {

    UseCaseHolder(DeleteDiagramFromEditorTabCommand command, Object element) {
        this.command = command;
        this.element = element;
    }

    public UUseCase getUseCase() {
        return (UUseCase)element;
    }

    final Object element;
    final DeleteDiagramFromEditorTabCommand command;
}
