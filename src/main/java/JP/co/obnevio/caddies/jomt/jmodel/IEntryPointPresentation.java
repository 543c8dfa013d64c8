/*
 * Declares an entry point pseudostate presentation with a fixed default size and a separate name
 * label. It also has a method that adjusts its location using two rectangles, one for the
 * non-composite view and one for the inner view.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * ステートマシーン図のEntryPointのPresentationのインターフェイス
 *
 *
 */
public interface IEntryPointPresentation extends IPseudoStatePresentation {

    /**
     * Same value, 20, as IExitPointPresentation.DEFAULT_SIZE.
     */
    public static final double DEFAULT_SIZE = 20;

    /**
     * 名前のPresentationを返します。
     */
    public ILabelPresentation getNamePresentation();

    /**
     * コンポジット表示と非コンポジット表示の切り替え時に位置座標を補正します。
     */
    public void adjustLocation(Rectangle2d non, Rectangle2d inner);
}
