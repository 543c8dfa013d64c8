package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.List;

/**
 * モデル
 */
public class RtfModelGroup extends RtfPackageGroup {

    /**
     * UModel
     */
    private UModel model;

    /**
     * コンストラクタ
     */
    public RtfModelGroup(UModel model) {
        // The model is kept separately to compare against the current ER model in writeChildren.
        super(model);
        this.model= model;
    }

    /** @return preference name */
    @Override
    protected String getPreferenceKey() {
        return "ui.export_rtf.group.model.model";
    }

    /** @param level level */
    @Override
    protected void writeChildren(int level) throws CancelException {
        // 現在の ER モデルの場合
        if (model == ModelQueries.getCurrentERModel()) {
            List list= collectElements(model);
            writeElementTables(RtfKeys.ELEMENTS, list, level);

            List groupList= collectGroups(model);
            writeElementList(RtfKeys.GROUPS, groupList, level);

            // Related elements are collected from the element list gathered above, so that list
            // must come first.
            List appList= collectRelatedElements(list);
            writeElementList(RtfKeys.RELATED_ELEMENTS, appList, level);
        } else {
            super.writeChildren(level);
        }
    }
}
