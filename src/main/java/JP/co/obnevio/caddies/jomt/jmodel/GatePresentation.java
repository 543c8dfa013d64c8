/*
 * Represents a gate whose size is fixed at its minimum and which records the message presentation
 * attached to it. Its default size and all four maximum resize bounds return the inherited minimum
 * width or height, so resizing can never make the gate larger than that minimum. setMessage and
 * getMessage store and return the one attached message.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class GatePresentation extends LabelPresentation implements
        IGatePresentation {

    static final long serialVersionUID = -6608290270689959227L;

    /**
     * ゲートに接続されているメッセージペインテーション。
     */
    private IMessagePresentation messagePs;

    /**
     * PresentationのUML仕様を元に算出された表示されるべきwidthを取得します。
     * 
     * @return PresentationのUML仕様を元に算出されたwidth
     */
    @Override
    public double getDefaultWidth() {
        // The default width equals the minimum width, so a new gate takes its minimum size.
        return getMinWidth();
    }

    /**
     * PresentationのUML仕様を元に算出された表示されるべきheightを返します。
     * 
     * @return PresentationのUML仕様を元に算出されたheight
     */
    @Override
    public double getDefaultHeight() {
        return getMinHeight();
    }

    /**
     * 右にリサイズの時の最大幅を取得します。
     * @return 右にリサイズの時の最大幅
     */
    @Override
    public double getMaxResizeRightWidth() {
        return getMinWidth();
    }

    /**
     * 下にリサイズの時の最大高さを取得します。
     * @return 下にリサイズの時の最大高さ
     */
    @Override
    public double getMaxResizeDownHeight() {
        return getMinHeight();
    }

    /**
     * 左にリサイズの時の最大幅を取得します。
     * @return 左にリサイズの時の最大幅
     */
    @Override
    public double getMaxResizeLeftWidth() {
        return getMinWidth();
    }

    /**
     * 上にリサイズの時の最大高さを取得します。
     * @return 上にリサイズの時の最大高さ
     */
    @Override
    public double getMaxResizeUpHeight() {
        return getMinHeight();
    }

    /**
     * ゲートに接続されているメッセージPresentationを設定します。
     * @param msgPs メッセージペインテーション
     */
    @Override
    public void setMessage(IMessagePresentation msgPs) {
        // The gate is marked as changed, but nothing is notified here; observers learn of the new
        // message only at a later notifyObservers.
        setChanged();
        messagePs = msgPs;
    }

    /**
     * ゲートに接続されているメッセージPresentationを取得します。
     * @return ゲートに接続されているメッセージPresentation
     */
    @Override
    public IMessagePresentation getMessage() {
        return messagePs;
    }
}
