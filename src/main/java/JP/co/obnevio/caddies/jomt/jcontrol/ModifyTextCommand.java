package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;

import unnamed.Command;

/**
 * 図の上のテキストを直接編集で変える。isExecuted で変えたかどうかを返す。
 */
public class ModifyTextCommand extends Command {

    private TextPresentation presentation;
    private String text;
    private boolean executed = false;

    public void setPresentation(TextPresentation presentation) {
        this.presentation = presentation;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void execute() {
        // A null presentation or text fails without touching the store. Otherwise the result of
        // the run decides success.
        executed = presentation != null && text != null && CreateAttributeFromPropViewCommand.run(store -> {
            EntityStore.prepareChange(presentation);
            presentation.setText(text);
        });
        if (!executed) {
            setEndState(FAIL_END);
        }
    }
}
