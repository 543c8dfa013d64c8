package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.UseCaseEditor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.Command;

/**
 * ユースケース記述を開く: 記述のないユースケースには記述を作り（SimpleUseCase.createDescription）、
 * 記述の表（UseCaseEditor）を図のエディタの場所に開く。既に開いていればそれを前面に出す。
 * ユースケースが渡されなければ、図で選ばれたユースケースのもの（ユースケースのポップアップから）。
 * 引数 "templateUpdated" は、テンプレートが変わったために閉じた記述を開き直すことを表す。
 */
public class OpenUCDescriptionEditorCommand extends Command {

    /** 記述の表の表モデルと表のクラス、列を名づけるバンドル */
    static final String TABLE_RESOURCES = "JP.co.obnevio.caddies.jomt.resource.UCDescriptionProp";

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

    /** ユースケースの記述を開いているエディタ。なければ null */
    private static PeerBackedView findOpen(UUseCase useCase) {
        for (Iterator it = AppState.uiState.getViews().iterator(); it.hasNext();) {
            Object view = it.next();
            if (view instanceof UseCaseEditor && ((UseCaseEditor) view).getUseCase() == useCase) {
                return (PeerBackedView) view;
            }
        }
        return null;
    }

    @Override
    public void execute() {
        if (useCases.isEmpty() && !reopen) {
            useCases = SetERRelationshipPropertyCommand.selectedElements(UUseCase.class);
        }
        boolean shown = false;
        for (Iterator it = useCases.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UUseCase) || AppState.uiState == null || AppState.uiState.getMainView() == null) {
                continue;
            }
            UUseCase useCase = (UUseCase) o;
            PeerBackedView[] view = {findOpen(useCase)};
            boolean made = view[0] == null;
            // the editor joins the project's store with no edit: opening an existing description changes nothing
            if (made && !CreateAttributeFromPropViewCommand.run(store -> {
                if (SimpleModelElement.getTaggedValue(useCase, SimpleUseCase.DESCRIPTION_CREATE_TAG) == null) {
                    new SimpleUseCase(store, useCase).createDescription();
                }
                view[0] = new UseCaseEditor(useCase, AppState.uiState.getMainView().getPeer().createDesktopSizeProvider(),
                        ResourceBundle.getBundle(TABLE_RESOURCES));
            })) {
                continue;
            }
            if (made) {
                AppState.uiState.addView(view[0]);
                AppState.uiState.activateView(view[0]);
            } else {
                // its tab is selected with the tab listener on, so its frame comes to the front
                AppState.uiState.showView(view[0]);
            }
            shown = true;
        }
        if (!shown && !reopen) {
            setEndState(FAIL_END);
        }
    }
}
