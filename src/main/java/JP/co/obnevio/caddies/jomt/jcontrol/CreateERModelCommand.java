package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * プロジェクトに ER モデルがなければ作る。ER モデルの下には既定のスキーマのパッケージ、組み込みデータ型を持つ
 * データ型モデルとドメインモデルを置く。
 */
public class CreateERModelCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(CreateERModelCommand.class);

    /** Makes the built-in data type of a template item (ERDataTypeProp) in the data-type model. */
    static UClassifier createBuiltInDataType(EntityStore store, UModel typeModel, String item) {
        ERDataTypeProperty inst = ERDataTypeProperty.getInstance();
        UClassifier type = PresentationInitializer.createDataTypeClass(store, typeModel, inst.getLabel(item));
        SimpleClassifier sc = new SimpleClassifier(store, type);
        sc.setERDataTypeLength(inst.getLength(item));
        sc.setERDataTypePrcision(inst.getPrecision(item));
        sc.setERDefault(String.valueOf(inst.isDefault(item)));
        return type;
    }

    @Override
    public void execute() {
        EntityStore doc = MoveCommand.currentStore();
        if (doc == null || ModelQueries.getERModel(doc.getRootEntity()) != null) {
            return;
        }
        boolean own = useTransaction && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            UModel project = ModelQueries.getProjectModel(doc);
            SimpleModel sm = new SimpleModel(doc);
            UModel er = sm.createModel(project, "ER Model");
            sm.setTaggedValue(ERModelUtils.TAG_ER_MODEL, ERModelUtils.BOOLEAN_TRUE);
            SimplePackage sp = new SimplePackage(doc);
            UPackage schema = sp.createPackage(er, "Default Schema");
            sp.setTaggedValue(ERModelUtils.TAG_ER_SCHEMA, ERModelUtils.BOOLEAN_TRUE);
            sp.setTaggedValue(ERModelUtils.TAG_ER_DEFAULT_SCHEMA, ERModelUtils.BOOLEAN_TRUE);
            SimpleModel types = new SimpleModel(doc);
            UModel typeModel = types.createModel(er, "Data Types");
            types.setTaggedValue(ERModelUtils.TAG_ER_DATATYPE_MODEL, ERModelUtils.BOOLEAN_TRUE);
            ERDataTypeProperty inst = ERDataTypeProperty.getInstance();
            String[] items = inst.getDataTypeItems(inst.getTemplateName());
            for (int i = 0; i < items.length; i++) {
                createBuiltInDataType(doc, typeModel, items[i]);
            }
            SimpleModel domains = new SimpleModel(doc);
            domains.createModel(er, "Domains");
            domains.setTaggedValue(ERModelUtils.TAG_ER_DOMAIN_MODEL, ERModelUtils.BOOLEAN_TRUE);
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
