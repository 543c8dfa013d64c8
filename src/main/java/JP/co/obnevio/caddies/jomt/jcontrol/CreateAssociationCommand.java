package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * 二つのクラシファイアのプレゼンテーションの間に関連を作り、用意された線のプレゼンテーションで図に結ぶ。
 * 他の二項関係を作るコマンドは createModel だけを置き換える。
 */
public class CreateAssociationCommand extends Command {

    /**
     * The line presentation, made by the caller. It is added to the store only when the model is
     * made, or when the line needs no model.
     */
    protected IBinaryRelationPresentation presentation;
    protected IUPresentation sourcePresentation;
    protected IUPresentation targetPresentation;
    protected UDiagram diagram;
    protected UModelElement created;

    public void setPresentation(IBinaryRelationPresentation presentation) {
        this.presentation = presentation;
    }

    public void setSourcePresentation(IUPresentation p) {
        this.sourcePresentation = p;
    }

    public void setTargetPresentation(IUPresentation p) {
        this.targetPresentation = p;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /** 作ったモデル要素 */
    public UModelElement getCreatedElement() {
        return created;
    }

    /** 線がモデル要素を持つとき true。持たない線（ノートのアンカー、包含）では createModel がモデルを整えて null を返す */
    protected boolean hasModel() {
        return true;
    }

    /** 線を両端のプレゼンテーションに結ぶ。端の向きが線の元・先と逆の線（依存）はこれを置き換える */
    protected void connect() {
        presentation.setSourcePresentation(sourcePresentation);
        presentation.setTargetPresentation(targetPresentation);
    }

    /** 図に置いた線を整える。既定では何もしない */
    protected void placed() {
    }

    /** source から target への関係のモデルを作る。作れないときは null */
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Only two classifiers can be joined by an association. Any other pair gives null, which
        // fails the command.
        if (!(source instanceof UClassifier) || !(target instanceof UClassifier)) {
            return null;
        }
        return new SimpleAssociation(store).createAssociation(new UClassifier[] { (UClassifier) source, (UClassifier) target });
    }

    @Override
    public void execute() {
        if (presentation == null || sourcePresentation == null || targetPresentation == null || diagram == null) {
            setEndState(FAIL_END);
            return;
        }
        // The model, the stored presentation and its place on the diagram are made in one
        // transaction, so a failure after createModel undoes them all.
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            SimpleUmlUtil.setEntityStore(store);
            created = createModel(store, sourcePresentation.getModel(), targetPresentation.getModel());
            if (created == null && hasModel()) {
                return; // no such relation joins these two: nothing is made or logged
            }
            // The presentation is stored before it is connected and placed, so those changes are
            // recorded.
            store.addEntity(presentation);
            connect();
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, created);
            placed();
        }) || created == null && hasModel()) {
            setEndState(FAIL_END);
        }
    }
}
