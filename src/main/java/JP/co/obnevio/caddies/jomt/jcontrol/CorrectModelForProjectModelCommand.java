package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.Iterator;

/**
 * プロジェクトモデルの登録を補正する。ストアに "ProjectModel" が登録されていなければ、
 * 名前空間を持たないモデルをプロジェクトモデルとして登録する。
 */
public class CorrectModelForProjectModelCommand extends CorrectModelCommand {

    @Override
    protected int correct(JomtEntityStore doc) {
        if (doc.getEntry("ProjectModel") != null) {
            return 0;
        }
        for (Iterator it = entities(doc, UModel.class).iterator(); it.hasNext();) {
            UModel model = (UModel) it.next();
            // The first model without a namespace, in store order, is registered, so at most one
            // correction is made.
            if (model.getNamespace() == null) {
                doc.putEntry("ProjectModel", model);
                return 1;
            }
        }
        return 0;
    }
}
