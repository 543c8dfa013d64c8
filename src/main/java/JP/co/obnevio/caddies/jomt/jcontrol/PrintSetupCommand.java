package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.PrintConfigDialog;

import unnamed.Command;

/**
 * 印刷設定（向き、余白）をプロジェクトに対して変える。ダイアログはトランザクションの外で出し、
 * OK で設定を自分のトランザクションの中でモデルに保存する（Cancel ではプロジェクトは変わらない）。
 */
public class PrintSetupCommand extends Command {

    /** 開いている図だけの設定を変えるとき true */
    protected boolean diagramMode = false;

    @Override
    public void execute() {
        PrintConfigDialog.setDiagramMode(diagramMode);
        PrintConfigDialog dialog = PrintConfigDialog.create(PrintPreviewCommand.getFrame());
        dialog.setVisible(true);
    }
}
