package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

import unnamed.Command;

/**
 * ライフラインの長さを変えるコマンド。最小の長さより短くはしない。
 */
public class ResizeObjectCommand extends Command {

    private IClassifierRolePresentation presentation;
    private double length;

    public void setPresentation(IClassifierRolePresentation p) {
        this.presentation = p;
    }

    public void setLifelineLength(double length) {
        this.length = length;
    }

    @Override
    public void execute() {
        if (presentation == null) {
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            EntityStore.prepareChange(presentation);
            presentation.setLifelineLength(Math.max(length, presentation.getLifelineMinLength()));
            presentation.updateLifeline();
            if (own) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            setEndState(FAIL_END);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    // rollback failure leaves the store as it is
                }
            }
        }
    }
}
