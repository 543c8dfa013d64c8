package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ERDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.OwnedElementCollector;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Command;

/**
 * Tool > ER > UML から ER へ (引数 "to_er") と ER から UML へ (引数 "to_uml")。プロジェクトビューで選ばれている
 * クラス (エンティティ) を、なければプロジェクトのすべてのクラス (既定のスキーマのすべてのエンティティ) を変換し、
 * その間の関連も写す。SQL のデータタイプになる型 (String など) と、ER 図にドロップできない分類子 (要求、テストケースなど)
 * はエンティティにしない。
 */
public class ConvertERAndUMLCommand extends Command {

    private boolean toER = true;
    private Collection sources;
    private Map converted;

    @Override
    public void setArgumentString(String argument) {
        // Any argument other than "to_uml", null included, selects UML to ER.
        toER = !"to_uml".equals(argument);
    }

    /** 変換する要素。なければ選ばれている要素 */
    public void setSources(Collection sources) {
        this.sources = sources;
    }

    /** 変換元から変換先への対応 */
    public Map getConverted() {
        return converted;
    }

    /**
     * When toER is set the copier must be an ErModelConverter, or the cast at the end fails. Types
     * the converter turns into SQL data types, ER data types, domains and lifelines never become
     * entities.
     */
    private boolean fits(Object o, AbstractElementCopier copier) {
        if (toER) {
            // a lifeline (classifier role) stands for an instance, not a type: it makes no entity
            return o instanceof UClassifier && !(o instanceof EREntity) && !(o instanceof UClassifierRole) && ERDiagramDnDMode.isClassifierDroppable((UClassifier) o)
                    && !ERModelUtils.isERDataType((UClassifier) o) && !ERModelUtils.isDomain((UClassifier) o)
                    && !((ErModelConverter) copier).isConvertibleType((UClassifier) o);
        }
        return o instanceof EREntity;
    }

    private List pick(Collection candidates, AbstractElementCopier copier) {
        List picked = new ArrayList();
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            Object o = it.next();
            if (fits(o, copier)) {
                picked.add(o);
            }
        }
        return picked;
    }

    @Override
    public void execute() {
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            SimpleUmlUtil.setEntityStore(store);
            UModel project = ModelQueries.getProjectModel(store);
            // ER to UML marks each association Identifying or Non-Identifying, so that UML to ER makes the same keys again
            AbstractElementCopier copier = toER ? new ErModelConverter(store, project, true)
                    : new EREntityModelCreator(store, project, false, true, true);
            // Sources given by setSources take the place of the project view selection, and both
            // are filtered by fits.
            List chosen = pick(sources != null ? sources
                    : ProjectViewSelection.instance().getSelectedModelsAndTopicsFromProjectView(), copier);
            if (chosen.isEmpty()) {
                // An empty pick falls back to every fitting element owned by the project (to ER)
                // or to every ER entity (to UML). The ER entity list is not passed through fits.
                chosen = toER ? pick(OwnedElementCollector.collectAllOwnedElements(project), copier) : ModelQueries.getEREntities();
            }
            // Classifiers are converted first; relations are then converted from the returned map,
            // so their ends can be found among the converted elements.
            converted = copier.convertClassifiers(chosen);
            copier.convertRelations(converted);
            if (toER) {
                ((ErModelConverter) copier).drawRelationships(converted);
            }
        })) {
            // A false result from run ends the command as failed; converted then keeps whatever it
            // held before.
            setEndState(FAIL_END);
        }
    }
}
