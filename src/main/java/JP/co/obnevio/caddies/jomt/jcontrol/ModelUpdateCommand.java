package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import javax.swing.JOptionPane;

import unnamed.Command;

/**
 * モデルを一つのトランザクションの中で更新するコマンドの基本クラス。
 * update が CommandException を投げたら更新を戻し、そのメッセージを表示する。
 */
public abstract class ModelUpdateCommand extends Command {

    private CommandException failure;

    /** トランザクションの中で行う更新 */
    protected abstract void update(EntityStore store) throws Exception;

    @Override
    public void execute() {
        failure = null;
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            try {
                update(store);
            } catch (CommandException e) {
                failure = e;
                throw e;
            }
        })) {
            setEndState(FAIL_END);
            if (failure != null) {
                JOptionPane.showMessageDialog(null, failure.toString());
            }
        }
    }
}
