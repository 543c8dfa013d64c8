/*
 * Combines a class (through UClassImp) with association data: its connection ends, the links that
 * instantiate it, and the connectors that point back to it. Each mutator calls setChanged. The
 * validation helpers throw a semantics or structural exception when the end count, aggregation or
 * namespaces break UML rules. storeState and restoreState use the keys "c5", "l4" and "c27".
 * equivalent matches another association by the types of its first two ends, in either order.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UAssociationClassImp extends UClassImp
                                  implements UAssociationClass {

	/** serialization id */
	static final long serialVersionUID = -8669131274073303893L;

	/**
	 * Initial capacity 2, for the usual binary association; the ends are kept in insertion order,
	 * which getConnection(index) relies on.
	 */
	protected List                 connection   = new ArrayList(2);
	protected List                 links    = new ArrayList(0);
	protected List                 connectorInv = new ArrayList(0);

	// UAssociation

	@Override
	public List getConnections() {
		return connection;
	}
	@Override
	public UAssociationEnd getConnection(int index) {
		// An index at or past the end returns null instead of throwing.
		if( connection.size() > index ) {
			return (UAssociationEnd)connection.get(index);
		}
		else {
			return null;
		}
	}
	@Override
	public void addConnection(UAssociationEnd ae) {
		connection.add(ae);
		setChanged();
	}
	@Override
	public void removeConnection(UAssociationEnd ae) {
		connection.remove(ae);
		setChanged();
	}
	@Override
	public void removeAllConnections() {
		connection.clear();
		setChanged();
	}
	@Override
	public List getLinks() {
		return links;
	}
	@Override
	public void addLink(ULink l) {
		links.add(l);
		setChanged();
	}
	@Override
	public void removeLink(ULink l) {
		links.remove(l);
		setChanged();
	}
	@Override
	public void removeAllLinks() {
		links.clear();
		setChanged();
	}
	@Override
	public List getConnectorInv() {
		return connectorInv;
	}
	@Override
	public void addConnectorInv(UConnector scon) {
		connectorInv.add(scon);
		setChanged();
	}
	@Override
	public void removeConnectorInv(UConnector scon) {
		connectorInv.remove(scon);
		setChanged();
	}
	@Override
	public void removeAllConnectorInv() {
		connectorInv.clear();
		setChanged();
	}

	protected void ensureNumberOfConnetion() {
		String explanation = "semantics_error.message";
		// Only exactly one end is rejected; zero, two or more ends pass this check.
		if( connection.size()==1 ) {
			throw new UMLSemanticsException(explanation);
		}
	}
	protected void ensureConnetionAggregation() {
		// Fewer than three ends return without checking; for example, three ends where one is
		// COMPOSITE throw.
		if(connection.size() < 3)
			return;
		// 3つ以上の端を持つ関連では、集約・コンポジションの端は許されない
		String explanation = "semantics_error.message";
		for (int i = 0; i < connection.size(); i++){
			UAggregationKind kind =
				((UAssociationEnd) connection.get(i)).getAggregation();
			if(kind.equals(UAggregationKind.AGGREGATE) ||
				kind.equals(UAggregationKind.COMPOSITE))
					throw new UMLSemanticsException(explanation);
		}
	}
	protected void enshureNamespace(){
		// Every end's type must share the namespace of this class's namespace owner, and the first
		// mismatch throws.
		UNamespace ns = getNamespaceOwnership().getNamespace();
		for (int i = 0; i < connection.size(); i++){
			UNamespace cns =
				((UAssociationEnd) connection.get(i))
					.getType().getNamespaceOwnership().getNamespace();
			String explanation = "structural_error.message";
			if(!ns.equals(cns))
				throw new UMLStructuralException(explanation);
		}
	}
	@Override
	public void storeState(java.util.Hashtable hashtable) {
		super.storeState(hashtable);

		if(connection != null)
			hashtable.put("c5", CollectionUtil.copyList(connection));
		if(links != null)
			hashtable.put("l4", CollectionUtil.copyList(links));
		if(connectorInv != null)
			hashtable.put("c27", CollectionUtil.copyList(connectorInv));
	}
	@Override
	public void restoreState(java.util.Hashtable hashtable) {
		// The element is marked changed before the lists are replaced; a key that is missing
		// leaves that list unchanged.
		setChanged();

		List connection2 = (List) hashtable.get("c5");
		if(connection2 != null)
			connection = CollectionUtil.copyList(connection2);

		List links2 = (List) hashtable.get("l4");
		if(links2 != null)
			links = CollectionUtil.copyList(links2);

		List connectorInv2 = (List) hashtable.get("c27");
		if(connectorInv2 != null)
			connectorInv = CollectionUtil.copyList(connectorInv2);

		super.restoreState(hashtable);
	}
	@Override
	public Object clone() {
		UAssociationClassImp obj = (UAssociationClassImp) super.clone();
		obj.connection = JomtUtilities.getReferenceCollection(connection);
		obj.links = JomtUtilities.getReferenceCollection(links);
		// Connector back-references are not carried into the clone, which starts with an empty
		// list, while connection and links are obtained through getReferenceCollection.
		obj.connectorInv = new ArrayList(0);
		return obj;
	}
	/**
	 * 関連クラスの種別文字列を返す。
	 *
	 * @return AssociationClass
	 */
	@Override
	public String getSearchableTypeString(){
		return "AssociationClass";
	}
   /**
    * 読みこみを制御します。
    * <br><b>処理概要：</b><br>
    *   null チェックをして、発見したらnewする。<br>
    * @param in 読み込み元のstream
    */
   private void readObject(ObjectInputStream in)
   throws IOException, ClassNotFoundException   {
       in.defaultReadObject();

       // Each list is rebuilt with the same initial capacity its field initializer uses, so older
       // streams that lack a field behave like new objects.
       if (links == null) {
           links = new ArrayList(0);
       }
       if (connectorInv == null) {
           connectorInv = new ArrayList(0);
       }
       if( connection==null ){
           connection = new ArrayList(2);
       }
   }
   @Override
   public boolean equivalent(UElement element){
    	if(	super.equivalent(element) &&
    		element instanceof UAssociation
    	){
	        	UAssociation a = (UAssociation) element;
	        	// Only ends 0 and 1 are compared, so any ends beyond the second do not affect
	        	// equivalence.
	        	UClassifier ac0 = a.getConnection(0).getType();
	        	UClassifier ac1 = a.getConnection(1).getType();
	        	UClassifier cc0 = getConnection(0).getType();
	        	UClassifier cc1 = getConnection(1).getType();
            // Matches in the same or the swapped order; for example, this class with ends (A,B) is
            // equivalent to an association with ends (B,A).
            return (
                equivalentClsAndAssCls(cc0, ac0)
                    && equivalentClsAndAssCls(cc1, ac1)
            ) || (
                equivalentClsAndAssCls(cc0, ac1)
                    && equivalentClsAndAssCls(cc1, ac0)
            );
        }
        return false;
    }

    private boolean equivalentClsAndAssCls(UClassifier ac, UClassifier cc) {
        // Both null gives true, exactly one null gives false, and otherwise the classifiers' own
        // equivalent decides.
        if (ac == null) {
            if (cc == null) {
                return true;
            }
        }
        else { // ac != null
            if (cc == null) {
                return false;
            }
            if (ac.equivalent(cc)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * @return List
	 */
	@Override
	public List getXMIReferenceElements() {
//クラスと同じにする。
		return super.getXMIReferenceElements();
	}

	@Override
	public UElement getXMINamespace() {
		// Uses the plain namespace as the XMI namespace.
		return super.getNamespace();
	}

	@Override
	public List getXMISubset() {
		List xmiSubset = super.getXMISubset();
		// The association ends are exported as part of this element's XMI subset, after the
		// superclass's entries.
		xmiSubset.addAll(connection);
		return xmiSubset;
	}
   /**
    * <br><b>概要：</B><br>      生存グループ構築メソッド
    * <br><b>目的：</b><br>       任意のモデルエレメントタイプでも、
    *                            クラスの生存グループを取得できるようにする。
    * <br><b>処理概要:</b><br>
    * <table border="0">
    * <tr><td width="4%"></td><td width="8%">１．</td><td>ベース処理のAUnique化</td></tr>
    * <tr><td></td><td>２．</td><td>委譲先のAUnique化</td></tr>
    * </table>
    * 
    * @param copyContainer コンテナ対象フラグ
    * @param counterpartUnique 相方AUnique
    * @return 生存グループ構成要素
    */
	@Override
	public List getSurviveTogetherElements(
										boolean copyContainer,
										List counterpartUnique) {
		/*
		 * ベースのAUnique化
		 */
		super.getSurviveTogetherElements(copyContainer,counterpartUnique);
		// Both branches below add every connection end, so copyContainer does not change which
		// ends are passed on.
		List tmpList = new ArrayList();
		/*
		 * 委譲先のAUnique化
		 */
		if(copyContainer){
			/*
			 * コピーの場合のAUnique追加
			 */
			tmpList.addAll(connection);
		}else{
			/*
			 * composite関連繋がりの構成機能対象のみ選択して追加
			 */
			tmpList.addAll(connection);
		}
		// 委譲の構成要素は、グループで構築
		addSubElementsIntoSurviveTogetherElements(copyContainer,counterpartUnique,tmpList);
		// Returns the caller's counterpartUnique list, which the super call and
		// addSubElementsIntoSurviveTogetherElements both received; the super call's own return
		// value is not used.
		return counterpartUnique;
	}

}
