package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.PrintConfigDialog;

import unnamed.Command;

/**
 * 印刷設定（向き、余白）をプロジェクトに対して変える。設定はモデルに保存するので、
 * ダイアログはトランザクションの中で出す。
 */
public class PrintSetupCommand extends Command {

    /** 開いている図だけの設定を変えるとき true */
    protected boolean diagramMode = false;

    @Override
    public void execute() {
        PrintConfigDialog.setDiagramMode(diagramMode);
        PrintConfigDialog dialog = PrintConfigDialog.create(PrintPreviewCommand.getFrame());
        if (!CreateAttributeFromPropViewCommand.run(store -> dialog.setVisible(true))) {
            setEndState(FAIL_END);
        }
    }
}
