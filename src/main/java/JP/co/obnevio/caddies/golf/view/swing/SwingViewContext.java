package JP.co.obnevio.caddies.golf.view.swing;

/**
 * 
 * ビュー全体に対する実体オブジェクトを表すコンテキストです。
 * 
 */
public interface SwingViewContext extends SwingView {
}
