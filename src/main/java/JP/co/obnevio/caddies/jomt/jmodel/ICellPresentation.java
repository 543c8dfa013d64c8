package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * IHeaderCellPresentation, IHostPoolCellPresentationの基底
 *
 *
 */
public interface ICellPresentation extends IJomtPresentation {

    /**
     * The Category方向のラベルをセットします．
     *
     * @param label ラベル値
     */
    void setLabel(String label);

    /**
     * The Category方向のラベルを取得します．
     *
     * @return label ラベル値
     */
    String getLabel();
}
