/*
 * Declares a frame presentation: a label whose size includes its name, and whose abbreviated type
 * string is measured on its own.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * フレームのPresentationのインターフェース.
 * 
 */
public interface IFramePresentation extends ILabelPresentation {

    /**
     * フレーム用重なり順番を定義する最大深さを定義
     */
    public static final int DEPTH_OF_FRAME = Integer.MAX_VALUE;

    /**
     * 名前の長さを含めて作ったフレームサイズを自コンポーネントサイズとして取得します．
     * @return フレームサイズ
     */
    public double getResizeWidth();

    /**
     * Height counterpart of getResizeWidth.
     */
    public double getResizeHeight();

    /**
     * フレームの省略系タイプを取得します。
     *
     * @return 省略系タイプ文字列
     */
    public String getAbbreviateType();

    /**
     * 省略系タイプを含めた文字列の幅を取得します．
     */
    public double getAbbreviateTypeWidth();

    /**
     * Height counterpart of getAbbreviateTypeWidth.
     */
    public double getAbbreviateTypeHeight();
}
