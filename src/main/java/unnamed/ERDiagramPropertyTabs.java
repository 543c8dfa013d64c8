/*
 * Assembles the property tabs for an ER diagram: the diagram base tab always, then tagged-value
 * and hyperlink tabs when the JomtUtilities settings enable them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class ERDiagramPropertyTabs extends PropertyTabbedPane {
    public ERDiagramPropertyTabs() {
        addModelTab(new DiagramBaseTab());
        if( JomtUtilities.isShowTaggedValue() ){
            addModelTab(new TaggedValueTab());
        }
        if( JomtUtilities.isShowHyperlink()){
            addModelTab(new HyperlinkTab());
        }
    }
}
