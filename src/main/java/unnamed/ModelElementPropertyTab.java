/*
 * A ClassBaseTab with only a template-parameter panel; buildTabs and showPreferredTab are
 * overridden to do nothing.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class ModelElementPropertyTab extends ClassBaseTab {

    public ModelElementPropertyTab() {
        addModelTab(new TemplateParameterPanel());
    }

    @Override
    protected void buildTabs() {}

    @Override
    public void showPreferredTab(UModelElement umodelelement) {}
}
