/*
 * Assembles the property tabs for an entity: attribute list and domain references always, then
 * tagged-value and hyperlink tabs when enabled. The constructor calls addTabs, so an override of
 * addTabs sets the tabs.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class EntityPropertyTabs extends PropertyTabbedPane {
    public EntityPropertyTabs() {
        addTabs();

    }
    protected void addTabs(){
        addModelTab(new ERAttributePropertyTab());
        addModelTab(new DomainReferenceTab());
        if( JomtUtilities.isShowTaggedValue() ){
            addModelTab(new TaggedValueTab());
        }
        if(JomtUtilities.isShowHyperlink()){
            addModelTab(new HyperlinkTab());
        }
    }
}
