/*
 * Builds the classifier property pane: the base tab always, then tagged value and hyperlink tabs
 * only when JomtUtilities turns each on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Classifier의 속성변경 창
 */
public class ClassifierPropertyPage extends PropertyTabbedPane {

    public ClassifierPropertyPage(){
        addTabs();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers have run.
     */
    protected void addTabs(){
        addModelTab(new ClassifierPropertyTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
