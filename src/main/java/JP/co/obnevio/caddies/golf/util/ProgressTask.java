package JP.co.obnevio.caddies.golf.util;

/**
 * Contract for a long task run under a progress display: go does the work, cancel and canCancel
 * apply while go runs, and postOperation follows it.
 */
public interface ProgressTask {
    
    /**
     * 進行状況を監視する <code>ProgressMonitor</code> インスタンスを取得します。<br>
     * 
     * @return 進行状況を監視する <code>ProgressMonitor</code> のインスタンス
     */
    ProgressMonitor getProgress();
    
    /**
     * 進行状況を表示し、処理を開始します。<br>
     */
    void start();

    /**
     * 処理を開始します。<br>
     */
    void go();
    
    /**
     * 処理の実行者が <code>go</code> の実行中に処理の中止を行うときに実行すべき動作を実装します。<br>
     * 
     * @return キャンセル処理を正常に終了できたかどうか
     */
    boolean cancel();
    
    /**
     * 処理の実行者が <code>go</code> の実行中に処理の中止を許可するかどうかを通知します。<br>
     * 
     * @return キャンセル処理の許可／禁止
     */
    boolean canCancel();
    
    /**
     * キャンセル処理が終了したかどうかを通知します。<br>
     * 
     * @return キャンセル処理が終了したかどうか
     */
    boolean isFinishedCancel();
    
    /**
     * 処理の実行者が <code>go</code> の実行終了後に行う後処理を実装します。<br>
     */
    void postOperation();
    
    /**
     * タスクの処理が最後まで成功裏に終わったときに進行状況画面が自動でクローズされて良いかどうかを表します。
     * 
     * @return 自動クローズ可能かどうか
     */
    boolean isAutoCloseProgressAfterFinishSucessfully();
}
