package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * 管轄要素を管理するためのインターフェース
 * 
 */
public interface SubElementContainer {

    /**
     * 管轄要素を削除します。
     * 
     * @param sub 管轄要素
     */
    void removeSubElement(IJomtPresentation sub);

    /**
     * 管轄要素を追加します。
     * 
     * @param sub 管轄要素
     */
    void addSubElement(IJomtPresentation sub);

    /**
     * 全ての管轄要素を取得します。
     * 
     * @return 全ての管轄要素
     */
    List getAllSubElements();

    /**
     * 全ての管轄要素を削除します。
     */
    void removeAllSubElements();
}
