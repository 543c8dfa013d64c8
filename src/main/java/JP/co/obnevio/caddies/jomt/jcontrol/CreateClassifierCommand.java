package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

/**
 * ツールバーで選んだ種類（ノート、パッケージ、アクター、インタフェース、バウンダリ、コントロール、エンティティとビジネスの種類）の要素を
 * 図をクリックした所に作るコマンド。アイコンを持つ種類は、図へドラッグしたときと同じくアイコンで表示する。
 */
public class CreateClassifierCommand extends CreateClassCommand {

    private String kind;

    /** note, package, actor, business_actor, business_usecase, interface, boundary, control, business_control, entity, business_entity */
    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        UModelElement model;
        // A kind not listed throws IllegalArgumentException, and a null kind makes the string
        // switch throw NullPointerException.
        switch (kind) {
        // Notes and packages return at once and skip the notation setting below.
        case "note": return new SimpleComment(store).createComment(parent);
        // The parent is cast to a package, so a package is made only under a package. If
        // packageNum is 4, this package ends in 4 and the next in 5.
        case "package": return new SimplePackage(store).createPackage((UPackage) parent, MessageBundles.getInstance()
                .getString("uml.package.label") + AppState.projectContext.getCurrentProject().packageNum++);
        case "actor": model = PresentationInitializer.createActor(store, parent, null); break;
        case "business_actor": model = PresentationInitializer.createBusinessActor(store, parent, null); break;
        case "business_usecase": model = PresentationInitializer.createBusinessUseCase(store, parent, null); break;
        case "interface": model = PresentationInitializer.createInterface(store, parent, null); break;
        case "boundary": model = PresentationInitializer.createBoundary(store, parent); break;
        case "control": model = PresentationInitializer.createControl(store, parent); break;
        case "business_control": model = PresentationInitializer.createBusinessControl(store, parent); break;
        case "entity": model = PresentationInitializer.createEntity(store, parent); break;
        case "business_entity": model = PresentationInitializer.createBusinessEntity(store, parent); break;
        default: throw new IllegalArgumentException(kind);
        }
        // as CreateModelPresentationCommand.setupClassifierPresentation shows a dragged one
        if (ClassifierPresentation.hasIcon(model) && (!ClassifierUtil.isInterfaceClassifier(model)
                || !AppState.settings.getBoolean("basic.interface_shown_as_rectangle"))) {
            ((IClassifierPresentation) presentation).setNotationType(1);
        }
        return model;
    }
}
