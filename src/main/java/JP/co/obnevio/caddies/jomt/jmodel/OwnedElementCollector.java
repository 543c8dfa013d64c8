/*
 * Static helpers that walk a namespace tree depth-first through getAllOwnedElements. One adds the
 * results to a list the caller supplies, and the other builds a new list. The two give the same
 * elements in different orders.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ModelElementのContainedElementを再帰的に取得するためのユーティリティクラス.<br><br>
 * 
 *
 */
public class OwnedElementCollector {

	/**
	 * ModelElementのContainedElementを再帰的に取得<br><br>
	 * @param ns 取得元の名前空間
	 * @param set 取得した要素を追加するリスト
	 * @return 渡されたリスト
	 */
	public static List collectOwnedElements(UNamespace ns, List set) {

		List list = ns.getAllOwnedElements();

		// All direct children of a level are added before recursing into any of them. Elements are
		// not checked for duplicates, and the caller's list is returned.
		set.addAll(list);

		for(Iterator it = list.iterator(); it.hasNext();) {
			UModelElement u = (UModelElement)it.next();

			if (u instanceof UNamespace) {
				// Recurses into each child that is itself a namespace, adding to the same list.
				collectOwnedElements((UNamespace)u, set);
			}
		}

		return set;

	}

	/**
	 * ModelElementのContainedElementを再帰的に取得<br><br>
	 * セットが渡されない場合、自分でセットを作って返す。
	 * @param ns 取得元の名前空間
	 * @return 取得した要素のリスト
	 */
	public static List collectAllOwnedElements(UNamespace ns) {

		List list = ns.getAllOwnedElements();
		List allContainedElements = new ArrayList();

		for(Iterator it = list.iterator(); it.hasNext();) {
			UModelElement u = (UModelElement)it.next();
			// The order is preorder: each element is followed at once by all of its descendants.
			// This differs from collectOwnedElements, which adds a whole level first.
			allContainedElements.add(u);
			if (u instanceof UNamespace) {
				allContainedElements.addAll(collectAllOwnedElements((UNamespace)u));
			}
		}

		return allContainedElements;
	}
	
}
