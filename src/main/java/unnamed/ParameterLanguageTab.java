/*
 * Language profile panel for parameters: it uses the profile name Parameter and has no final
 * option, no extra parameters, no Java extras and no skipped tags.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

public class ParameterLanguageTab extends LanguageProfilePanel {
    @Override
    protected String getProfileVersion() {
        return "Parameter";
    }

    @Override
    protected boolean showFinalOption() {
        return false;
    }

    @Override
    protected void addExtraParameters(List paramList) {
    }

    @Override
    protected void addJavaExtras() {
    }

    @Override
    protected boolean isSkippedTag(String tag) {
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Refreshes only the panel of the language whose check box fired; events from any other
        // source are ignored.
        if (this.javaCheckBox == e.getSource()) {
            updateJavaPanel();
        } else if (this.csharpCheckBox == e.getSource()) {
            updateCSharpPanel();
        } else if (this.cppCheckBox == e.getSource()) {
            updateCppPanel();
        }
    }
}
