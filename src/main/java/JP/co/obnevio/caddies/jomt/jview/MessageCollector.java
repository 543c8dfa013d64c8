/*
 * Gathers information and error messages into one list in arrival order while counting the errors,
 * so a caller can read every line afterwards and ask whether any was an error.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.MessageReceiver;

import java.util.Vector;

class MessageCollector implements MessageReceiver {

    /** メッセージリスト */
    private Vector messages = new Vector();
    /** エラーの数 */
    private int errorCount = 0;

    /**
     * 情報メッセージを受け取る。
     * @param msg メッセージ。
     */
    @Override
    public void addMessage(String msg) {
        messages.add(msg);
    }

    /**
     * エラーメッセージを受け取る。
     * @param msg メッセージ。
     */
    @Override
    public void addError(String msg) {
        ++errorCount;
        messages.add(msg);
    }

    /**
     * エラーメッセージがあるかどうかを返す。
     */
    @Override
    public boolean hasError() {
        return (errorCount > 0);
    }

    /**
     * メッセージリストを取得する。
     * @return メッセージリスト
     */
    public Vector getMessages() {
        // Returns the live list itself, not a copy.
        return messages;
    }

}
