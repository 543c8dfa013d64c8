/*
 * Finds the associations that join the types at the two ends of a connector.
 * getConnectorAssociations reads the roles of the connector's first two ends and stops with an
 * empty list if either role is tagged as having an unknown type. It then resolves each role's
 * classifier. When both roles have the same classifier it collects that classifier's
 * self-associations through getConnectionEnds. When both types are defined and different it
 * intersects the association lists built by getAssociationsOf. Every result is a new list, and
 * nothing is cached between calls.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * コネクタに構造特徴関連線が付くか検出するクラスです。
 * 
 */

public class ConnectorAssociations {
	
	/**
	 * コネクタの両端の型の間にある関連を返します。
	 * @param conn The UConnector to use
	 * @return 関連のリスト
	 */
	public static List getConnectorAssociations(UConnector conn) {
		// Stays empty when the connector has no ends, when a role's type is unknown or undefined,
		// or when nothing matches.
		List list = new ArrayList(0);
		
		List connections = conn.getConnections();
		if (!connections.isEmpty()) {
			UConnectorEnd end0 = (UConnectorEnd) connections.get(0);
			
			UConnectableElement elem0 = end0.getRole();
			
			// Once the list is non-empty the code expects at least two ends, and only the first
			// two are examined.
			UConnectorEnd end1 = (UConnectorEnd) connections.get(1);
			UConnectableElement elem1 = end1.getRole();
			
			// A role tagged as type-unknown yields an empty result even if a type is actually set
			// on it.
			if (isTypeUnknown(elem0) || isTypeUnknown(elem1)) {
				return list;
            }
			
			// Only UProperty roles carry a type; any other role resolves to null here.
			UClassifier type0 = getElementType(elem0);
			UClassifier type1 = getElementType(elem1);
			
			// Identity comparison: two roles typed by the same classifier instance take the
			// self-association path, and two null types fall through to the undefined check.
			if (isSameType(type0, type1)) {
				list = getReflexiveAssociations(type0);
            } else if (!isDefined(type0) || !isDefined(type1)) {
            	;// 型が未定義の場合は空のリストを返す
            } else {
            	// Reached only when the two types are defined and are different instances.
            	list = getCommonAssociations(type0, type1);
            }
		}
		return list;
	}

	/**
	 * 関連端がコネクタ端のロール（接続されたパート）になっているかを判定します。
	 * @param end UAssociationEnd
	 * @return boolean true:コネクタが付いている
	 */
	public static boolean isConnectorEnd(UAssociationEnd end) {
		// A non-empty list of connector ends means some connector uses this end as its role.
		return !end.getConnectorEnds().isEmpty();
	}

	/**
	 * 型不明を示すタグ付き値が"true"であるかを判定します。
	 * @param connectableElem UConnectableElement
	 * @return boolean true:型不明, false:それ以外
	 */
	public static boolean isTypeUnknown (UConnectableElement connectableElem) {
		List taggedValues = connectableElem.getTaggedValue();
		// Returns on the first tag that matches with the exact body "true"; the comparison is
		// case-sensitive, so "TRUE" does not count.
		for (Iterator iter = taggedValues.iterator(); iter.hasNext();) {
			UTaggedValue tv = (UTaggedValue) iter.next();
			String tag = tv.getTag().getName();
			String value = tv.getValue().getBody();
			
			if ("jude.is_type_unknown".equals(tag) && 
					"true".equals(value)) {	
				return true;
            }
		}
		return false;
	}
	
	/**
	 * Get element type from connectable element.
	 * @param e UConnectableElement
	 * @return UClassifier
	 */
	private static UClassifier getElementType(UConnectableElement e) {
        return e instanceof UProperty ? ((UProperty) e).getType() : null;
    }
	
	/**
	 * Check type match.
	 * @param type0 UClassifier
	 * @param type1 UClassifier
	 * @return boolean true:same, false:different
	 */
	private static boolean isSameType(UClassifier type0, UClassifier type1) {
        // Returns false when either type is null, so undefined types never count as the same.
        return isDefined(type0) && isDefined(type1) && type0 == type1;
    }
	
	/**
	 * Check NULL
	 * @param type0 UClassifier
	 * @return boolean true:not null, false:null
	 */
	private static boolean isDefined(UClassifier type0) {
        return type0 != null;
    }
	
	/**
	 * 反射関連線を取得する
	 * 
	 * @param classifier クラス
	 * @return リストは返す
	 */
	private static List getReflexiveAssociations(UClassifier classifier) {
		List list = new ArrayList(0);
		// The pool holds every end of every association the classifier takes part in, including
		// ends typed by other classifiers.
		List ends = getConnectionEnds(classifier);
		for(int i = 0; i < ends.size(); i++) {
			for(int j = 0; j < ends.size(); j++) {
				// Matches a pair of distinct ends of one association that share a type. For an
				// association A with ends e1 and e2 both typed by C, the pair (e1,e2) adds A.
				if(ends.get(i) != ends.get(j)
						&& ((UAssociationEnd)ends.get(i)).getType()
								== ((UAssociationEnd)ends.get(j)).getType()
						&& ((UAssociationEnd)ends.get(i)).getAssociation()
								== ((UAssociationEnd)ends.get(j)).getAssociation()) {

					UAssociation association = ((UAssociationEnd)
							ends.get(i)).getAssociation();
                    // Each matching pair is also visited reversed as (e2,e1), so this check keeps
                    // A from being added twice.
                    if(!list.contains(association)) {
                        list.add(association);
                    }
				}
			}
		}
		return list;
	}
	
	/**
	 * 共通関連線を検出するメソッドです。
	 * 
	 * @param type0
	 *            Ｃｌａｓｓ１
	 * @param type1
	 *            Ｃｌａｓｓ２
	 * @return リストは返す
	 */
	private static List getCommonAssociations(UClassifier type0,
			UClassifier type1) {
		List list = new ArrayList(0);
		List assoList0 = getAssociationsOf(type0);
		List assoList1 = getAssociationsOf(type1);
		
		// The result follows the order of type1's ends, and membership in type0's list is tested
		// with contains.
		for (Iterator iter = assoList1.iterator(); iter.hasNext();) {
			UAssociation assoElem = (UAssociation) iter.next();
        	if (assoList0.contains(assoElem)) {
        		list.add(assoElem);
            }
		}
		return list;
	}

	/**
	 * 関連を取得するメソッドです。
	 * 
	 * @param classifier
	 *            クラス
	 * @return リストは返す
	 */
	private static List getAssociationsOf(UClassifier classifier) {
		List list = new ArrayList(0);
		List ends = classifier.getAssociationEnds();
		for (Iterator iter = ends.iterator(); iter.hasNext();) {
			UAssociationEnd end = (UAssociationEnd) iter.next();
			// Adds one entry per end without removing duplicates, so an association in which the
			// classifier holds two ends appears twice.
			list.add(end.getAssociation());
		}
        return list;
	}
	
	/**
	 * 接続終端を取得するメソッドです。
	 * @param classifier UClassifier
	 * @return list リストは返す
	 */
	private static List getConnectionEnds(UClassifier classifier) {
		List list = new ArrayList(0);
		List ends = classifier.getAssociationEnds();
		for (Iterator it1 = ends.iterator(); it1.hasNext();) {
			UAssociationEnd end = (UAssociationEnd) it1.next();
			// Walks all ends of the association, not just the end that belongs to this classifier.
			for (Iterator it2 = end.getAssociation().getConnections().iterator(); it2
					.hasNext();) {
				// The variable is reused for the inner ends; the outer iterator is separate, so
				// the outer loop still advances correctly.
				end = (UAssociationEnd) it2.next();
				// Removes ends that are reached again through another end of the same association.
				if(!list.contains(end)) {
					list.add(end);
				}
			}
		}
		return list;
	}
}
