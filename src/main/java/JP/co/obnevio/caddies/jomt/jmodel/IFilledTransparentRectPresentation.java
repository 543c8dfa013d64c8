/*
 * Declares a rectangle presentation whose fill can be switched on or off, and whose transparency
 * and rim width can each be set and read.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 透明な 矩形領域表示を行なう Presentation 用インターフェイス.
 * 
 */
public interface IFilledTransparentRectPresentation extends IRectPresentation {

    /**
     * 矩形領域を色で塗りつぶすか否かを決定します。
     */
    public void setFilled(boolean flag);

    /**
     * 矩形領域を色で塗りつぶすか否かを取得します。
     *
     * @return boolean
     */
    public boolean isFilled();

    /**
     * Alpha is set and read as a float, and rim width as an int.
     */
    public void setAlpha(final float alpha);

    public float getAlpha();

    public void setRimWidth(final int width);

    public int getRimWidth();
}
