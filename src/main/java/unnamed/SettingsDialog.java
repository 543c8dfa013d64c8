package unnamed;

import java.awt.Component;
import java.util.Map;

/**
 * A settings dialog that edits a map of values and reports how it was closed.
 */
public interface SettingsDialog {

    Map getValues();

    void setValues(Map values);

    /** The component to focus first, or null. */
    Component getFocusComponent();

    /** How the dialog was closed. */
    int getResult();

    CursorHandle getSettingsModel();

    void setSettingsModel(CursorHandle model);

    ContainerContext getHelper();
}
