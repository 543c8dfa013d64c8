/*
 * Supplies tree-node text that replaces a classifier's normal label with a description when the
 * classifier is an unnamed template binding. Both getDisplayText and convertValueToText ask
 * getAnonymousClassifierText first and use its result only when it is non-null. A null result
 * means the value is not such a classifier, and the usual text is used instead.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * クラス以下のテキスト変換をするクラスです。
 * 
 *
 */
public class ClassifierTreeTextConverter extends CrudTree {
    
    /** (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jview.CrudTree#getDisplayText(java.lang.Object)
     */
    @Override
    protected String getDisplayText(Object node) {
        String text = getAnonymousClassifierText(node);
        if (text == null) {
            // When no binding text applies, falls back to the node's own toString rather than to
            // any superclass text.
            return node.toString();
        }
        return text;
    }
    
    /** (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jview.CrudTree#convertValueToText(java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public String convertValueToText(
        Object value, boolean selected, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
    	String text = getAnonymousClassifierText(value);
    	if (text == null) {
    		// A null result hands the value to the superclass, so ordinary nodes keep the tree's
    		// standard text.
    		return super.convertValueToText(
    				value, selected, expanded,
    				leaf, row, hasFocus);
    	}
    	return text;
    }
    
    /**
     * 無名束縛クラスのテキストを取得します。
     * 
     * @param value ツリーノードのオブジェクト
     * @return テキスト
     */
    private String getAnonymousClassifierText(Object value) {
    	// Unwraps a tree node to the model element it carries, or, when that element is not a
    	// classifier, to the model of its classifier presentation. It then calls itself once on
    	// that value, where the UClassifier branch applies. Other user objects, and classifiers
    	// that are not unnamed bindings, give null.
    	if (value instanceof JomtTreeNode
    			&& ((JomtTreeNode) value).getUserObject()
    			instanceof ModelElementUserObject) {
    		if (((ModelElementUserObject) ((JomtTreeNode) value).getUserObject())
    				.getElement() instanceof UClassifier) {
    			return getAnonymousClassifierText((UClassifier)
    					((ModelElementUserObject) ((JomtTreeNode) value).getUserObject())
    					.getElement());
    		} else if (((ModelElementUserObject) ((JomtTreeNode) value).getUserObject())
    				.getPresentation() instanceof IClassifierPresentation) {
    			return getAnonymousClassifierText(
    					((ModelElementUserObject) ((JomtTreeNode) value).getUserObject())
    					.getPresentation().getModel());
    		}
    	} else if (value instanceof UClassifier
    			&& AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) value)) {
    		return JomtUtilities.getAnonymousBoundClassInfo((UClassifier) value);
    	}
    	return null;
    }
}
