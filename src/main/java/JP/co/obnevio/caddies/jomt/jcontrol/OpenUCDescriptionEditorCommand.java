package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * ユースケース記述を開く: ユースケースを選び、構造ツリーとプロパティビュー（記述のタブ）に出す。
 * 引数 "templateUpdated" は、テンプレートが変わったために閉じた記述を開き直すことを表す。
 */
public class OpenUCDescriptionEditorCommand extends Command {

    private List useCases = new ArrayList();
    private boolean reopen = false;

    public void setUseCases(List useCases) {
        this.useCases = useCases == null ? new ArrayList() : useCases;
    }

    /** setUseCases と同じ（開き直すユースケース） */
    public void setTargets(List targets) {
        setUseCases(targets);
    }

    @Override
    public void setArgumentString(String arg) {
        reopen = "templateUpdated".equals(arg);
    }

    public boolean isReopen() {
        return reopen;
    }

    @Override
    public void execute() {
        boolean shown = false;
        for (Iterator it = useCases.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UUseCase && AppState.uiState != null) {
                AppState.uiState.selectElement((UUseCase) o);
                JomtUtilities.showTreeNodeInStructureView(o, false);
                shown = true;
            }
        }
        if (!shown && !reopen) {
            setEndState(FAIL_END);
        }
    }
}
