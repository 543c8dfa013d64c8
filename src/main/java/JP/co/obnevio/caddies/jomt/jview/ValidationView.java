/*
 * Builds the validation view by wrapping a ValidationPanel in a ComponentView that serves as both
 * an added component and the base component. The title and tooltip come from the project view
 * message bundle.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.swing.ComponentView;

import unnamed.SelectableUIView;

/**
 * 整合性チェックビュー
 */
public class ValidationView extends SelectableUIView {

    public ValidationView() {
        ValidationPanel panel = new ValidationPanel();
        ComponentView view = new ComponentView(panel);
        addComponent(view);
        setBaseComponent(view);
    }

    /**
     * @return java.lang.String
     */
    public String getViewTitle() {
        return resolveText("projectview.view.validation.label");
    }

    /**
     * @return java.lang.String
     */
    public String getViewDescription() {
        return resolveText("projectview.view.validation.tooltip");
    }

    /**
     * The title and the description are both read from the same project view bundle.
     */
    private String resolveText(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }
}
