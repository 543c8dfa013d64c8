package JP.co.obnevio.caddies.jomt.jview;

import java.util.Map;

/**
 * ダイアグラム要素のジオメトリを表すインターフェースです。
 *
 *
 */
public interface DiagramGeometry extends unnamed.StateListener {

    /**
     * 要素の横幅を返します。
     *
     * @return 横幅
     */
    public int getWidth();

    /**
     * 要素の高さを返します。
     *
     * @return 高さ
     */
    public int getHeight();

    /**
     * ジオメトリの設定をリセットします。
     */
    public void reset();

    /**
     * 属性を返します。
     *
     * @return 属性
     */
    public Map getAttributes();

    /**
     * 要素の描画が可能かどうかを返します。
     *
     * @return 要素の描画が可能な場合はtrue
     */
    public boolean isVisible();

    /**
     * 要素のX座標を返します。
     *
     * @return X座標
     */
    public int getX();

    /**
     * 要素のY座標を返します。
     *
     * @return Y座標
     */
    public int getY();

}
