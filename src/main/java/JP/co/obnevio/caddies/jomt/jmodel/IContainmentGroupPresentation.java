package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * Containment の束ね表示を行なう Presentation 用インターフェイス. 
 * 
 */
public interface IContainmentGroupPresentation extends ICompositeJomtPresentation {

    /** 縦方向を表す定数 */
    public final static int DIR_VERTICAL = 0;
    
    /** 横方向を表す定数 */
    public final static int DIR_HORIZONTAL = 1;
  
    /**
     * @param value　Set bundling direction
     */
    public void setBundledDirection(int value);

    /**
     * @param value
     *            set bundling direction based on String parameter.
     */
    public void setBundledDirection(String value);

    /**
     * @return bundling direction
     */
    public int getBundledDirection();

    /**
     * @param pnt
     *            set bundling point
     */
    public void setBundledPoint(final Pnt2d pnt);

    /**
     * @return bundling point
     */
    public Pnt2d getBundledPoint();

    /**
     * 束ね表示に同一のポイントを持つ Presentation を追加します.
     * @param presentation
     *            追加する一本の{@link IContainmentPresentation}
     * @throws PresentationException
     *             不正なPresentationを扱おうとしたとき.
     */
    public void add(final IContainmentPresentation presentation)
            throws PresentationException;

    /**
     * この束ね表示に含まれるPresentationを取り除きます．
     * @param presentation
     *            {@link IContainmentPresentation}
     */
    public void remove(final IContainmentPresentation presentation);

    /**
     * この束ね表示に含まれる全ての{@link IContainmentPresentation} を返します.
     * @return 内部の 全ての{@link IContainmentPresentation}を持つコレクション
     */
    public List getSharedPresentations();

    /**
     * 束ね表示の共通の Presentation を返します.
     * @return 共通の Presentation
     */
    public IUPresentation getSuperPresentation();

    /**
     * 繋がっているSource Presentationに依存しない座標を指定します.
     * @param x
     *            x座標の数値
     * @param y
     *            y座標の数値
     */
    public void setSourceEnd(final double x, final double y);

    /**
     * 繋がっているSource Presentationに依存しない座標を指定します.
     * @param pnt
     *            ポイントとする座標
     */
    public void setSourceEnd(final Pnt2d pnt);

    /**
     * start(client)点のx座標を取得します.
     */
    public double getSourceEndX();

    /**
     * start(client)点のy座標を取得します.
     */
    public double getSourceEndY();

    /**
     * 共通クライアントの座標を得る。
     * 例外処理が組み込まれているので、ポインタとして処理する。
     * @return end pointの位置をclone()したもの。
     */
    public Pnt2d getSourceEndPnt();

    List getElements();
}
