/*
 * Tab pane with base, subactivity graph and stereotype tabs. Tagged-value and hyperlink tabs are
 * added when those display settings are on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class StateTabPane extends PropertyTabbedPane{

	public StateTabPane() {
		ModelTab nameTab = new MultilineStateBaseTab();
		ModelTab subTab = new SubactivityGraphTab();

		addModelTab(nameTab);
		addModelTab(subTab);
		addModelTab(new StereotypeTab());
	    	    
	    if(JomtUtilities.isShowTaggedValue()){
	      addModelTab(new TaggedValueTab());
	    }
	    if(JomtUtilities.isShowHyperlink()){
	      addModelTab(new HyperlinkTab());
	    }
	}
}
