package JP.co.obnevio.caddies.jomt.jview;

/**
 * <p>
 * メッセージビューのリスナ。
 * </p>
 *
 */
public interface MessageViewListener {
}
