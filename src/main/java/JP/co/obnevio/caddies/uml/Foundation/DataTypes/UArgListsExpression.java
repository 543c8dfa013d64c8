/*
 * Extends UExpression with a list whose elements are themselves lists, each added or removed as a
 * single entry.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <STRONG>UArgListsExpressionクラス</STRONG>
 * <BR><BR>
 * ActionSequenceなどの引数を表す
 * <BR>
 */
public class UArgListsExpression extends UExpression {

	static final long serialVersionUID = -1669164807746231335L;
	
	private List listObjs = new ArrayList();
	
	public UArgListsExpression(){
	}
	
	public UArgListsExpression(UName language){
		setLanguage(language);
	}
	
	/**
	 * IArgumentの配列を追加する。
	 * @param list
	 */
	public void addListObjects(List list){
		// Adds the list as one element, not its contents, so two calls give two entries.
		listObjs.add(list);
	}
	
	/**
	 * IAttributeの配列を削除する。
	 * @param list
	 */
	public void removeListObjects(List list){
		listObjs.remove(list);
	}
	
	/**
	 * @return Returns the listObjs.
	 */
	public List getListObject() {
		return listObjs;
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone(){
		UArgListsExpression cloned =
					(UArgListsExpression) super.clone();
		// Replaces the list reference that the shallow super.clone left shared with the original.
		cloned.listObjs =
			CollectionUtil.copyList(listObjs);
		return cloned;
	}
}
