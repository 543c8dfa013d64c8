package JP.co.obnevio.caddies.jomt.jview;

import java.util.Observable;
import java.util.Observer;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

/**
 * Keeps an open IconChooserDialog in step with the project model: while attached, every change
 * of the model refreshes the dialog's user icons.
 */
class ClassifierUtils implements Observer {

    private final IconChooserDialog dialog;

    private UModel model;

    ClassifierUtils(IconChooserDialog dialog) {
        this.dialog = dialog;
    }

    void attach(UModel model) {
        // Detaching first means the dialog observes at most one model at a time.
        detach();
        this.model = model;
        model.addObserver(this);
    }

    void detach() {
        if (model != null) {
            model.deleteObserver(this);
            model = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // This runs on whichever thread notifies the model. It only runs after a change the model
        // marks with setChanged.
        dialog.refreshUserIcons();
    }
}
