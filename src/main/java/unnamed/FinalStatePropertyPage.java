/*
 * Builds the final state property pane: the base tab, plus a tagged value tab when that is turned
 * on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class FinalStatePropertyPage extends PropertyTabbedPane{

    public FinalStatePropertyPage(){
        addModelTab(new FinalStatePropertyTab());
        if( JomtUtilities.isShowTaggedValue() ){
            addModelTab(new TaggedValueTab());
        }
    }

}
