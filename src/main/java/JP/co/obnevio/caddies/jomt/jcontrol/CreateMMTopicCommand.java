package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.SelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.Collections;

import unnamed.Command;

/**
 * マインドマップで選ばれているトピックの最後の子として新しいトピックを作る。ルートのトピックでは
 * 引数（left か right）の側に作る。トピックが選ばれていなければ失敗にする。
 */
public class CreateMMTopicCommand extends Command {

    private String side = "right";

    @Override
    public void setArgumentString(String side) {
        // The argument is stored as is, so null replaces the default "right".
        this.side = side;
    }

    @Override
    public void execute() {
        IMMTopicPresentation topic = CreateMMBrotherTopicCommand.selectedTopic();
        if (topic == null) {
            setEndState(FAIL_END);
            return;
        }
        CreateTopicsCommand create = new CreateTopicsCommand();
        create.setParentTopic(topic);
        create.setPosition(side);
        create.setTexts(Collections.singletonList(CreateAttributeFromPropViewCommand.label("mindmap.topic.label")
                + (topic.getChildren().size() + 1)));
        create.execute();
        setEndState(create.getEndState());
        SelectionMode.editMadeByButton(event, create.getCreatedTopics());
    }
}
