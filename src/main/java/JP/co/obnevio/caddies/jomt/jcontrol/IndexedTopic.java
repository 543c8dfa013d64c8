/*
 * Pairs a mind map topic presentation with an integer index and keeps the CreateTopicsCommand that
 * created it. Presentation and index can be reassigned within the package.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

class IndexedTopic {
    final CreateTopicsCommand command;
    IMMTopicPresentation presentation;
    int index;

    IndexedTopic(CreateTopicsCommand command, IMMTopicPresentation topic, int index) {
        super();
        this.command = command;
        presentation = topic;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public IMMTopicPresentation getPresentation() {
        return presentation;
    }
}
