package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 図の上で、まだない（データフロー図や要求の）タグ付き値を直接編集で作る。
 */
public class CreateTaggedValueFromDirectEditCommand extends ChangeTaggedValueCommand {

    @Override
    public void execute() {
        setTaggedValue(null);
        // An empty or missing value creates nothing; the command ends as failed.
        if (value == null || value.length() == 0) {
            executed = false;
            setEndState(FAIL_END);
            return;
        }
        super.execute();
    }
}
