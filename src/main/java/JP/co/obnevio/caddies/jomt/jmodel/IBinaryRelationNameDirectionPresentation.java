package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * BinaryRelation名の方向を限定するインターフェイス。
 *
 */
public interface IBinaryRelationNameDirectionPresentation {

    /**
     * 名前の向き（左）を表す定数。
     */
    public static final int LEFT = 0;
    /**
     * 名前の向き（右）を表す定数。
     */
    public static final int RIGHT = 1;

    /**
     * 一方の端名を表示するか否かを返す。
     *
     * @return 一方の端名が表示される場合true。
     */
    boolean getNameDirectionVisible();

    /**
     * 名前の表示位置（左右）を取得する。
     *
     * @return 名前の向き。{@link #LEFT 左}または{@link #RIGHT 右}。
     */
    int getNameDirectionReverse();

    /**
     * 名前の表示位置（左右）を設定する。
     *
     * @param reverse 名前の向き。{@link #LEFT 左}または{@link #RIGHT 右}。
     */
    void setNameDirectionReverse(int reverse);

    /**
     * 一方の端名の表示・非表示Flagを設定する。
     *
     * @param visible 一方の端名の表示・非表示Flag
     */
    void setNameDirectionVisible(boolean visible);
}
