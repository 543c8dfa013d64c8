package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * Generalizationの束ね表示を行なう Presentation 用インターフェイス。
 *
 *
 */
public interface IGeneralizationGroupPresentation extends ICompositeJomtPresentation {

    /** 縦方向を表す定数．*/
    public static final int DIR_VERTICAL = 0;

    /** 横方向を表す定数．*/
    public static final int DIR_HORIZONTAL = 1;

    /**
     * 束ね方向を設定します。
     * @param value 束ね方向
     */
    public void setBundledDirection(int value);

    /**
     * 束ね方向を設定します。
     * @param value 束ね方向
     */
    public void setBundledDirection(String value);

    /**
     * 束ね方向を取得します。
     * @return 束ね方向
     */
    public int getBundledDirection();

    /**
     * 束ねポイントを設定します。
     * @param pnt 束ねポイント
     */
    public void setBundledPoint(Pnt2d pnt);

    /**
     * 束ねポイントを取得します。
     * @return 束ねポイント
     */
    public Pnt2d getBundledPoint();

    /**
     * Generalizationの束ね表示には同一のポイントを持つ Presentation を追加します.
     * ３つ以上についても同様です.１つしかない場合は最大ポイントを持っているGeneralizationの mSupplierPresentation
     * を束ねポイントとして決定します.２つ以上有る場合は 共通になっている クライアントユニットのPresentationを束ね ポイントとします。
     * @param presentation 追加する一本の{@link IGeneralizationPresentation}
     * @throws PresentationException
     *           不正なPresentationを扱おうとしたとき.
     */
    public void add(IGeneralizationPresentation presentation) throws PresentationException;

    /**
     * この束ね表示に含まれるPresentationを取り除きます。
     * @param presentation 取り除く{@link IGeneralizationPresentation}
     */
    public void remove(IGeneralizationPresentation presentation);

    /**
     * この束ね表示に含まれているすべてのリレーションのPresentationを返します。
     * @return 内部の 全ての{@link IGeneralizationPresentation}を持つコレクション
     */
    public List getSharedPresentations();

    /**
     * {@link UGeneralization} のSuperClassの Presentation。
     * @return {@link UClassifier} の Presentation（Presentation）
     */
    public IUPresentation getSuperPresentation();

    /**
     * 繋がっているSource Presentationに依存しない座標を指定します。
     * @param x x座標
     * @param y y座標
     */
    public void setSourceEnd(double x, double y);

    /**
     * 繋がっているSource Presentationに依存しない座標を指定します。
     * @param pnt 座標
     */
    public void setSourceEnd(Pnt2d pnt);

    /**
     * start(client)点のx座標を取得します。
     * @return x座標
     */
    public double getSourceEndX();

    /**
     * start(client)点のy座標を取得します。
     * @return y座標
     */
    public double getSourceEndY();

    /**
     * 共通クライアントの座標を取得します。
     * 例外処理が組み込まれているので、ポインタとして取得します。
     * @return pnt 座標
     */
    public Pnt2d getSourceEndPnt();

}
