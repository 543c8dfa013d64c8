package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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
        // The model is kept separately to compare against the current ER model in writeExtraSections.
        super(model);
        this.model= model;
    }

    /** @return preference name */
    @Override
    protected String getExportKey() {
        return "ui.export_rtf.group.model.model";
    }

    /** @param level level */
    @Override
    protected void writeExtraSections(int level) throws CancelException {
        // 現在の ER モデルの場合
        if (model == ModelQueries.getCurrentERModel()) {
            // its diagrams, those of its schemas and their entities, which the tree doesn't list
            writeListSection(RtfKeys.DIAGRAM_LIST, getOrderedDiagrams(model), level);
            List list= collectClassifiers(model);
            writeClassifierTable(RtfKeys.ELEMENTS, list, level);

            List groupList= collectGroups(model);
            writeListSection(RtfKeys.GROUPS, groupList, level);

            // Related elements are collected from the element list gathered above, so that list
            // must come first.
            List appList= collectRelatedElements(list);
            writeListSection(RtfKeys.RELATED_ELEMENTS, appList, level);
        } else {
            super.writeExtraSections(level);
        }
    }

    /**
     * The packages of the model that are export targets, and its ER schemas, which hold the listed
     * entities and which the export tree never shows.
     */
    private List collectGroups(UModel model) {
        List list= new ArrayList();
        for (Iterator i= model.getAllOwnedElements().iterator(); i.hasNext();) {
            Object element= i.next();
            if (element instanceof UPackage && (RtfHelper.containsSelected((UPackage) element)
                    || ERModelUtils.isSchema((UPackage) element))) {
                list.add(element);
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    /**
     * The classifiers outside the list that the listed classifiers reach through an association
     * or a generalization, each once, in the order found.
     */
    private List collectRelatedElements(List elements) {
        List list= new ArrayList();
        for (Iterator i= elements.iterator(); i.hasNext();) {
            UClassifier classifier= (UClassifier) i.next();
            List related= new ArrayList();
            for (Iterator e= classifier.getAssociationEnds().iterator(); e.hasNext();) {
                UAssociationEnd opposite= ((UAssociationEnd) e.next()).getOppositeAssociationEnd();
                if (opposite != null) {
                    related.add(opposite.getType());
                }
            }
            for (Iterator g= classifier.getGeneralizations().iterator(); g.hasNext();) {
                related.add(((UGeneralization) g.next()).getSupertype());
            }
            for (Iterator g= classifier.getSpecializations().iterator(); g.hasNext();) {
                related.add(((UGeneralization) g.next()).getSubtype());
            }
            for (Iterator r= related.iterator(); r.hasNext();) {
                Object element= r.next();
                if (element != null && !elements.contains(element) && !list.contains(element)) {
                    list.add(element);
                }
            }
        }
        return list;
    }
}
