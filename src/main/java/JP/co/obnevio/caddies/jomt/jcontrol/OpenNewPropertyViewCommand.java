package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ModelElementView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementWindow;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Window;

import javax.swing.SwingUtilities;

import unnamed.Command;
import unnamed.TitledComponent;

/**
 * 選ばれている要素を、別のウィンドウに開いた新しいプロパティビューで見せる。
 * ウィンドウはイベントスレッドで開く（OpenNewPropertyViewRunnable）。
 */
public class OpenNewPropertyViewCommand extends Command {

    private UElement element;

    public void setElement(UElement element) {
        this.element = element;
    }

    @Override
    public void execute() {
        if (element == null && AppState.uiState != null) {
            Object[] selected = AppState.uiState.getSelectedModels();
            for (int i = 0; selected != null && i < selected.length && element == null; i++) {
                if (selected[i] instanceof UElement) {
                    element = (UElement) selected[i];
                } else if (selected[i] instanceof ModelElementUserObject) {
                    // a tree row or a diagram figure hands on its element wrapped
                    element = ((ModelElementUserObject) selected[i]).getElement();
                }
            }
        }
        if (element == null && AppState.uiState != null && AppState.uiState.getProjectWindow() != null) {
            // the row picked in the project view's tree (its popup menu)
            element = ViewControl.instance().getSelectedModelElementFromProjectView();
        }
        if (element == null || AppState.widgetFactory == null) {
            setEndState(FAIL_END);
            return;
        }
        SwingUtilities.invokeLater(new OpenNewPropertyViewRunnable(this));
    }

    /** 新しいプロパティビューのウィンドウを開いて要素を見せる */
    void openView() {
        ModelElementView view = new ModelElementView(
                AppState.widgetFactory.createProjectView(AppState.projectContext.getCurrentProject()));
        ModelElementWindow window = new ModelElementWindow(view,
                (TitledComponent) AppState.uiState.getMainView().getComponent(), false);
        AppState.uiState.addPropertyWindow(window);
        // the view shows an element only once it has a size, so the window comes up first
        Window dialog = (Window) window.getComponent().getAwtComponent();
        dialog.setSize(360, 480);
        dialog.setVisible(true);
        view.showElement(element);
    }
}
