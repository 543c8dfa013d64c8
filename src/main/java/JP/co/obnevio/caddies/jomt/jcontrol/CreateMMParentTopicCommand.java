package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.Collections;

import unnamed.Command;

/**
 * マインドマップで選ばれているトピックとその親の間に新しいトピックを入れる。新しいトピックは選ばれていた
 * トピックの位置に作られ、選ばれていたトピックはその子になる。ルートや浮動トピックなら失敗にする。
 */
public class CreateMMParentTopicCommand extends Command {

    @Override
    public void execute() {
        IMMTopicPresentation topic = CreateMMBrotherTopicCommand.selectedTopic();
        IMMTopicPresentation parent = topic == null ? null : topic.getParent();
        // Creating and moving happen in one run call. A step that does not end normally is thrown
        // out of the lambda.
        if (parent == null || !CreateAttributeFromPropViewCommand.run(store -> {
            CreateTopicsCommand create = new CreateTopicsCommand();
            create.setParentTopic(parent);
            create.setPosition(topic.getPosition());
            // The new topic takes the selected topic's index on its side.
            create.setIndex(parent.getChildren(topic.getPosition()).indexOf(topic));
            create.setTexts(Collections.singletonList(CreateAttributeFromPropViewCommand.label("mindmap.topic.label")
                    + (parent.getChildren().size() + 1)));
            create.execute();
            MoveMMtopicCommand move = new MoveMMtopicCommand();
            // The move runs only after a successful create. The check below never reads the move's
            // state when the create failed.
            if (create.getEndState() == NORMAL_END) {
                move.setTargetTopic((IMMTopicPresentation) create.getCreatedTopics().get(0));
                move.setMovedTopics(Collections.singletonList(topic));
                // Index 0 makes the selected topic the first child of the new topic.
                move.setIndex(0);
                move.execute();
            }
            if (create.getEndState() != NORMAL_END || move.getEndState() != NORMAL_END) {
                throw new IllegalStateException("parent topic not inserted");
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
