/*
 * Models one end of a connector as an association end role that also records the part holding the
 * port (partWithPort) and the connectable element it attaches to (role). Multiplicity is worked
 * out when it is read: getMultiplicity resolves the matching association end through ModelQueries
 * and either copies that end's ranges or resets to an empty multiplicity. storeState writes
 * partWithPort under "p11", a presence flag under "i63" and role under "biz4". restoreState uses
 * the flag to tell a null port apart from a snapshot that lacks the key.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRoleImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UConnectorEndImp extends UAssociationEndRoleImp implements UConnectorEnd {

    /**
     *  serialVersionUID
     */
    static final long serialVersionUID = 3952174218885350574L;

    /**
     * port ConnectorEnd
     */
    protected UProperty partWithPort;

    /**
     * type connectableElement
     */
    protected UConnectableElement role;

    /**
     * コンストラクター
     * <p>
     */
    public UConnectorEndImp() {
        // Every new end starts with a fresh, empty UMultiplicity.
        clearMultiplicity();
    }

    /* (非 Javadoc)
     * @see UConnectorEnd#getPartWithPort()
     */
    public UProperty getPartWithPort() {
        return partWithPort;
    }

    /* (非 Javadoc)
     * @see UConnectorEnd#setPartWithPort(UProperty)
     */
    public void setPartWithPort(UProperty port) {
        partWithPort = port;
        setChanged();
    }

    /* (非 Javadoc)
     * @see UConnectorEnd#getRole()
     */
    public UConnectableElement getRole() {
        return role;
    }

    /* (非 Javadoc)
     * @see UConnectorEnd#setRole(UConnectableElement)
     */
    public void setRole(UConnectableElement role) {
        this.role = role;
        setChanged();
    }

    /**
     * このオブジェクトの現在の状態を得ます。
     */
    public void storeState(Hashtable attributes) {
        super.storeState(attributes);
        /*
         * prop UConnectorEndImp partWithPort
         * UConnectorEndImp portWithPartの状態最初の文字列を保存します。（"p11"はキーです。）
         * <p>
         */
        if (partWithPort != null) {
            attributes.put("p11", partWithPort);
            // "i63" records whether a port was stored, so restoreState can clear partWithPort when
            // it was null at save time.
            attributes.put("i63", Boolean.TRUE);
        }
        else {
            attributes.put("i63", Boolean.FALSE);
        }

        /*
         * prop UConnectorEndImp role
         * UConnectorEndImp roleの状態最初の文字列を保存します。（"biz4"はキーです。）
         * <p>
         */
        if (role != null) {
            attributes.put("biz4", role);
        }
    }

    /**
     * 状態を復元します。
     */
    public void restoreState(Hashtable attributes) {
        Boolean isSaved = (Boolean)attributes.get("i63");
        // A missing flag, such as in a snapshot taken without it, falls back to reading "p11".
        // Boolean.FALSE clears the port.
        if(isSaved == null || isSaved){
            restorePartWithPort(attributes);
        }
        else{
            partWithPort = null;
        }

        // Role is only ever replaced, so restoring cannot reset it to null.
        UConnectableElement newRole = (UConnectableElement)attributes.get("biz4");
        if (newRole != null) {
            role = newRole;
        }
        super.restoreState(attributes);
    }

    private void restorePartWithPort(Hashtable attributes){
        UProperty newPortWithPart = (UProperty)attributes.get("p11");
        if (newPortWithPart != null) {
            partWithPort = newPortWithPart;
        }
    }

    private void referenceMultiplicity(UAssociationEnd associationEnd) {

        // Copies the ranges of the resolved association end into this end's multiplicity when they
        // are not all present already. For example, if this end holds [1..*, 0..1] and the other
        // end holds [1..*], containsAll is true and nothing changes.
        List moveConnectorMultiplicityRangeList = associationEnd.getMultiplicity()
                .getMultiplicityRanges();
        // Calls super.getMultiplicity directly so the lookup does not re-enter this class's
        // override.
        UMultiplicity inheritanceConnectorEnd = super.getMultiplicity();
        List inheritanceConnectorEndMultiplicityRangeList = inheritanceConnectorEnd
                .getMultiplicityRanges();

        if(!inheritanceConnectorEndMultiplicityRangeList.containsAll(moveConnectorMultiplicityRangeList)) {
            inheritanceConnectorEnd.removeAllMultiplicityRanges();
            inheritanceConnectorEnd.addAllMultiplicityRanges(moveConnectorMultiplicityRangeList);

            setMultiplicity(inheritanceConnectorEnd);
        }
    }

    /**
     * multiplicityを返します。
     * <p>
     * @return multiplicity UMultiplicity
     */
    public UMultiplicity getMultiplicity() {
        // Reading the multiplicity can rewrite it. The cast requires the association, when
        // present, to be a UConnector.
        UConnector connector = (UConnector) getAssociation();

        // When there is no connector or the connector has no base, the stored multiplicity is
        // returned untouched.
        if (connector != null && connector.getBase() != null){
            UAssociationEnd associationEnd = ModelQueries.resolveAssociationEnd(this);
            // An end that resolves to itself is treated like no match, so it never copies its own
            // ranges.
            if(associationEnd != null && associationEnd != this) {
                // if association end exist, reference another multiplicity
                referenceMultiplicity(associationEnd);
            } else {
                //if not association, refreash this connector multiplicity
                clearMultiplicity();
            }
        }
        return super.getMultiplicity();
    }


    /**
     * multiplicityをクリアします。
     * <p>
     */
    private void clearMultiplicity() {
        setMultiplicity(new UMultiplicity());
    }

    public List getMergeSubset(){
        // Returns a fresh empty list, so a connector end adds no elements to a merge, whatever its
        // superclass would supply.
        return new ArrayList();
    }

}
