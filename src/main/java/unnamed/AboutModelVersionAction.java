/*
 * Opens a web address when the button fires. Each time, the listener reads the URL from the
 * project-view message properties, passes it to an open-URL command and runs that command.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutModelVersionAction implements ActionListener {
    final VersionInfoTab owner;

    AboutModelVersionAction(VersionInfoTab tab) {
        this.owner = tab;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        OpenURLCommand command = new OpenURLCommand();
        String aboutModelVersionURLString = MessageBundles.getProjectViewProps().getString("projectview.button.about_model_version.url");
        command.setArgumentString(aboutModelVersionURLString);
        command.execute();
    }
}
