package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import javax.swing.SwingUtilities;

/**
 * マージ中かどうかを画面に映す。マージ中は待ちカーソルにし、確認のダイアログを出す間などは元に戻す。
 * start はイベントスレッドへ渡す（イベントスレッドからならすぐ行う）。
 */
class MergeStateRunnable implements Runnable {

    final ImportModelByUUIDCommand command;
    final boolean merging;

    MergeStateRunnable(ImportModelByUUIDCommand command, boolean merging) {
        this.command = command;
        this.merging = merging;
    }

    /**
     * Swing components must only be touched on the event dispatch thread. From that thread the
     * cursor changes at once, before the caller goes on.
     */
    void start() {
        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            SwingUtilities.invokeLater(this);
        }
    }

    @Override
    public void run() {
        // With no UI state there is no cursor to change, so nothing is done.
        if (AppState.uiState == null) {
            return;
        }
        if (merging) {
            AppState.uiState.startWaitCursor();
        } else {
            AppState.uiState.endWaitCursor();
        }
    }
}
