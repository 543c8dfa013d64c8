/*
 * Chooses the project property tabs from MessageBundles.getTargetName(). The stereotype definition
 * tab is added only for "P". The project tab is added for any target but "J", with its language
 * boxes hidden for "Y". The version info tab is always added, last.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

public class ProjectPropertyDialog extends PropertyTabbedPane {

    public ProjectPropertyDialog() {
        addModelTabs();
    }

    protected void addModelTabs() {
        if (MessageBundles.getTargetName().equals("P")) {
            addModelTab(new StereotypeDefinitionTab());
        }
        if (! MessageBundles.getTargetName().equals("J")) {
		    boolean showLanguages = true;
		    if (MessageBundles.getTargetName().equals("Y")) {
		        showLanguages = false;
		    }
        	addModelTab(new ProjectPropertyTab(showLanguages));
        }
        addModelTab(new VersionInfoTab());
    }
}
