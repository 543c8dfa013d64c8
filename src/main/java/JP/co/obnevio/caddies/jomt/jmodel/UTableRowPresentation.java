/*
 * Table row presentation that exposes its model's id and text through JomtUtilities, replacing
 * null with an empty string, and always reports that it belongs at the tail.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class UTableRowPresentation extends JomtPresentation implements ITableRowPresentation {
	
    private static final long serialVersionUID = 7953781109709670788L;

	public UTableRowPresentation(){
	}
	
	public String getModelId() {
		String id = JomtUtilities.getModelId(model);
		if (id != null) return id;
		else return "";
	}

	public String getText() {
		String text = JomtUtilities.getModelText(model);
		if (text != null) return text;
		else return "";
	}

	@Override
	public boolean shouldBeTail(){
	return true;
	}
}
