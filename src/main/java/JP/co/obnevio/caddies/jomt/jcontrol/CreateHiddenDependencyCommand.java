package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 二つのプレゼンテーションのモデルの間に、表示しない依存関係（タグ付き値 hiddenDependency を持つ）を作り、
 * 用意された依存のプレゼンテーションで図に結ぶ。
 */
public class CreateHiddenDependencyCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(CreateHiddenDependencyCommand.class);

    private IDependencyPresentation dependencyPresentation;
    private IUPresentation sourcePresentation;
    private IUPresentation targetPresentation;
    private UDiagram diagram;
    private boolean undoable = true;

    public void setDependencyPresentation(IDependencyPresentation p) {
        this.dependencyPresentation = p;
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

    /** false なら呼び出し側のトランザクションの中で作り、取り消しの単位を作らない */
    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    @Override
    public void execute() {
        if (dependencyPresentation == null || sourcePresentation == null || targetPresentation == null
                || diagram == null || sourcePresentation.getModel() == null || targetPresentation.getModel() == null) {
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        boolean own = undoable && useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            SimpleDependency sd = new SimpleDependency(doc);
            UDependency dependency = sd.createDependency(sourcePresentation.getModel(), targetPresentation.getModel());
            sd.setTaggedValue(ERModelUtils.TAG_HIDDEN_DEPENDENCY, ERModelUtils.BOOLEAN_TRUE);
            dependencyPresentation.setClientPresentation(sourcePresentation);
            dependencyPresentation.setSupplierPresentation(targetPresentation);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(dependencyPresentation, dependency);
            if (own) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        }
    }
}
