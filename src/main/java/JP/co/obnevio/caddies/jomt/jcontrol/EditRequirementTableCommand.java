package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.table.UModelElementTable;

import unnamed.Command;

/**
 * 要求表を編集するためにエディタで開く（開いていれば前に出す）。
 */
public class EditRequirementTableCommand extends Command {

    private UModelElementTable table;

    public void setTable(UModelElementTable table) {
        this.table = table;
    }

    @Override
    public void execute() {
        if (table == null) {
            setEndState(FAIL_END);
            return;
        }
        OpenRequirementTableEditorCommand open = new OpenRequirementTableEditorCommand();
        open.setDiagram(table);
        open.execute();
        setEndState(open.getEndState());
    }
}
