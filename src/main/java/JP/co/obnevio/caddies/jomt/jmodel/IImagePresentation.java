package JP.co.obnevio.caddies.jomt.jmodel;

import unnamed.IconData;

/**
 * IconDataを持つPresentationで使用するインターフェイス。
 * <CODE>{@link ILabelPresentation}</CODE>
 *
 *
 */
public interface IImagePresentation extends ILabelPresentation {

    /**
     * Presentationが持つ画像をセットします。
     * @param image Presentationが持つ画像
     */
    public void setImage(IconData image);

    /**
     * Presentationが持つ画像を取得します。
     * @return Presentationが持つ画像
     */
    public IconData getImage();
}
