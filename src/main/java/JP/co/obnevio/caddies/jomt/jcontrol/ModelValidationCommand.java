package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.MessageReceiver;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * モデルの整合性チェックを行うコマンド。違反があれば終了状態を FAIL_END にし、
 * メッセージの受け手があれば違反を一件ずつ知らせる。
 */
public class ModelValidationCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ModelValidationCommand.class);

    private Project project;

    private MessageReceiver messageReceiver;

    private boolean valid = true;

    public static Logger getLogger() {
        return logger;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setMessageReceiver(MessageReceiver receiver) {
        this.messageReceiver = receiver;
    }

    public MessageReceiver getMessageReceiver() {
        return messageReceiver;
    }

    /**
     * 直前の execute で違反がなかったとき true。
     */
    public boolean isValid() {
        return valid;
    }

    @Override
    public void execute() {
        // A project set by the caller wins over the current one. With neither, validate gets null,
        // finds nothing, and the run counts as valid.
        Project p = project;
        if (p == null && AppState.projectContext != null) {
            p = AppState.projectContext.getCurrentProject();
        }
        ModelingValidation validation = new ModelingValidation();
        validation.validate(p == null ? null : p.doc);
        // Every run replaces the previous result that isValid reports.
        valid = validation.getResults().isEmpty();
        if (messageReceiver != null) {
            messageReceiver.addMessage("Model Validation: start");
        }
        for (Iterator it = validation.getResults().iterator(); it.hasNext();) {
            Object[] r = (Object[]) it.next();
            // The cast holds because ModelingValidation adds only model elements; r[1] is the
            // already looked-up text.
            String msg = ((UModelElement) r[0]).getNameString() + ": " + r[1];
            logger.warn(msg);
            if (messageReceiver != null) {
                messageReceiver.addError(msg);
            }
        }
        // A message receiver takes the report in place of a dialog. Without one, a dialog appears
        // only when the event came from a component and a UI exists.
        if (messageReceiver != null) {
            messageReceiver.addMessage("Model Validation: " + validation.getResults().size() + " error(s)");
        } else if (!AppState.isEnabled() && AppState.uiState != null && event != null
                && event.getSource() instanceof Component) {
            // Run from the window (shift ctrl F12): the findings are shown to the user.
            if (valid) {
                MessageView.showMessage("app", "model_validation_no_error.message");
            } else {
                StringBuilder text = new StringBuilder(MessageView.getMessageOrDefault("app", "model_validation_error.message"));
                for (Iterator it = validation.getResults().iterator(); it.hasNext();) {
                    Object[] r = (Object[]) it.next();
                    text.append('\n').append(((UModelElement) r[0]).getNameString()).append(": ").append(r[1]);
                }
                MessageView.showText(text.toString());
            }
        }
        // Any violation ends in FAIL_END, however it was reported.
        setEndState(valid ? NORMAL_END : FAIL_END);
    }
}
