package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * マインドマップのトピックにアイコンを一つ加える。トピックが与えられなければ、開いている図で
 * 選ばれているトピックに加える。アイコンの ID は引数文字列でも渡せる。既に持つアイコンは加えない。
 */
public class AddMMIconCommand extends Command {

    private List topics;
    private String iconId;

    public void setTopics(List topics) {
        this.topics = topics;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    @Override
    public void setArgumentString(String iconId) {
        setIconId(iconId);
    }

    @Override
    public void execute() {
        List targets = topics != null ? topics : RemoveMMIconCommand.selectedTopics();
        if (iconId == null || targets.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            for (Iterator it = targets.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof IMMTopicPresentation && !((IMMTopicPresentation) o).getIcons().contains(iconId)) {
                    SetStyleValueCommand.change(o);
                    ((IMMTopicPresentation) o).addIcon(iconId);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
