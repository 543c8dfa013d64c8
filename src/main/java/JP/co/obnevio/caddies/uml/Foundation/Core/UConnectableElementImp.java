/*
 * Tracks the connector ends attached to a connectable model element in a list. Adding, removing
 * and clearing each call setChanged, readObject makes sure the list is never null after
 * deserialization, and the ends are added to the merge subset.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

public class UConnectableElementImp extends UModelElementImp implements UConnectableElement {

    /**
     *  serialVersionUID
     */
    static final long serialVersionUID = 881929276883271527L;

    /**
     * <p>
     * コネクタエンドのコネクタエンド
     */
    protected List connectorEnd = new ArrayList(0);

    /* (非 Javadoc)
     * @see UConnectableElement#getConnectorEnds()
     */
    public List getConnectorEnds() {
        return connectorEnd;
    }

    /* (非 Javadoc)
     * @see UConnectableElement#addConnectorEnd(UConnectorEnd)
     */
    public void addConnectorEnd(UConnectorEnd connectorEnd) {
        // this. is needed because the parameter has the same name as the list field.
        this.connectorEnd.add(connectorEnd);
        setChanged();
    }

    /* (非 Javadoc)
     * @see UConnectableElement#removeConnectorEnd(UConnectorEnd)
     */
    public void removeConnectorEnd(UConnectorEnd connectorEnd) {
        // Marks the element changed even when the end was not in the list.
        this.connectorEnd.remove(connectorEnd);
        setChanged();
    }

    /* (非 Javadoc)
     * @see UConnectableElement#removeAllConnectorEnds()
     */
    public void removeAllConnectorEnds() {
        this.connectorEnd.clear();
        setChanged();
    }

    /**
     * Javaデシリアライズの独自処理です。
     * 正常にデシリアライズ出来ない可能性がある項目（コレクション）を初期化します。
     */
    private void readObject(java.io.ObjectInputStream ois)
        throws java.io.IOException,ClassNotFoundException {
        ois.defaultReadObject();
        // Puts back an empty list if deserialization left it null, so the mutators and
        // getMergeSubset do not fail.
        if (connectorEnd == null) {
            connectorEnd = new ArrayList(0);
        }

    }

    public List getMergeSubset(){
        List ret = super.getMergeSubset();
        // Connector ends are appended after the superclass's merge subset.
        ret.addAll(connectorEnd);
        return ret;
    }

}
