package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jview.UCDescriptionTemplateDialog;

import javax.swing.JFrame;

import unnamed.Command;

/**
 * Tool > Templates > Use case description: opens the dialog that chooses, adds and edits the
 * use-case description templates, with the applied one selected.
 */
public class SetUCDescriptionTemplateCommand extends Command {

    @Override
    public void execute() {
        new UCDescriptionTemplateDialog((JFrame) RTFConvertCommand.getMainFrame(),
            UCDescriptionTemplate.getAllTemplates(), UCDescriptionTemplate.getAppliedTemplate()).setVisible(true);
    }
}
