package JP.co.obnevio.caddies.golf.util;

/**
 * Output target with a normal channel and an error channel.
 */
public interface ReportSink {

    /**
     * 引数で指定されたメッセージを通常レベルで出力する。
     * 
     * @param message メッセージ
     */
    void write(String message);

    /**
     * 引数で指定されたメッセージをエラーとして出力する。
     * 
     * @param message メッセージ
     */
    void writeError(String message);

    boolean isEnabled();

}
