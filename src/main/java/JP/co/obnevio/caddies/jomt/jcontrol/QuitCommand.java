package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ExitHandler;

import unnamed.Command;

/**
 * プログラムを終える（ファイル - 終了、メインウィンドウを閉じたとき）。変更されたプロジェクトは先に保存するか
 * 尋ね、はいなら保存し（ファイルのないプロジェクトは保存先を選ばせる）、いいえなら変更を捨てる。取り消したとき、
 * 保存しなかったときは終えない。それからプロジェクトを閉じ、設定を保存して、状態 0 で終える。
 */
public class QuitCommand extends Command {

    @Override
    public void execute() {
        Project project = AppState.projectContext == null ? null : AppState.projectContext.getCurrentProject();
        if (!ClosePrjCommand.askSave(project, "ask_save_project_before_quit.message")) {
            setEndState(FAIL_END);
            return;
        }
        ClosePrjCommand close = new ClosePrjCommand();
        close.setProject(project);
        close.execute();
        if (AppState.settings != null) {
            AppState.settings.save();
        }
        ExitHandler.beforeExit();
        System.exit(0);
    }
}
