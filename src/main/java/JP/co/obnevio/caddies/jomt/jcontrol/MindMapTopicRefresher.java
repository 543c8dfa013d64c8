/*
 * When run, centers a fixed diagram view on a fixed mind map topic. The stored command is kept but
 * run never uses it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

class MindMapTopicRefresher implements Runnable {
    @Override
    public void run() {
        view.centerOnPresentation(presentation);
    }

    final DiagramView view;
    final IMMTopicPresentation presentation;
    final CreateMindMapDiagramFromPrjCommand command;

    MindMapTopicRefresher(CreateMindMapDiagramFromPrjCommand command, DiagramView view, IMMTopicPresentation topic) {
        super();
        this.command = command;
        this.view = view;
        presentation = topic;
    }
}
