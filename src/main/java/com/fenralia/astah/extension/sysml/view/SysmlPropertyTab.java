package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import unnamed.ModelTab;

/**
 * 要求の SysML の関係(deriveReqt, satisfy, verify, refine, trace など、ステレオタイプ付きの依存)を
 * 「«ステレオタイプ» 相手の要素名」の形で一覧表示する、読み取り専用のタブです。
 */
public class SysmlPropertyTab extends ModelTab {

    /**
     * Holds one display line for each stereotyped relation of the current model.
     */
    private final DefaultListModel relations = new DefaultListModel();

    @Override
    protected void initTab() {
        // The list sits in a scroll pane so that long lists stay reachable.
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, new JScrollPane(new JList(relations)));
    }

    @Override
    public List getModelParameters() {
        // 表示のみで、編集するパラメータはありません。
        return new ArrayList();
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.sysml.label");
    }

    @Override
    protected void applyModel() {
        // The list is cleared on every apply, so lines from the previously shown model never
        // remain.
        init();
        relations.clear();
        // With no model selected, the tab stays empty.
        if (model == null) {
            return;
        }
        // The model's own dependencies list their suppliers with "→"; dependencies pointing at the
        // model list their clients with "←".
        addRelations(model.getClientDependencys(), false);
        addRelations(model.getSupplierDependencys(), true);
    }

    private void addRelations(List dependencies, boolean fromClient) {
        for (Object o : dependencies) {
            // Entries that are not dependencies are skipped.
            if (!(o instanceof UDependency)) {
                continue;
            }
            UDependency dependency = (UDependency) o;
            String stereotype = dependency.getStereotypeString();
            // A dependency with no stereotype is a plain dependency, not a SysML relation, so it
            // is not listed.
            if (stereotype == null || stereotype.length() == 0) {
                continue;
            }
            List ends = fromClient ? dependency.getClient() : dependency.getSupplier();
            for (Object end : ends) {
                String name = ((UModelElement) end).getNameString();
                // A trace from this model to element A is shown as "«trace» → A"; a satisfy from B
                // to this model as "«satisfy» ← B".
                relations.addElement("\u00ab" + stereotype + "\u00bb " + (fromClient ? "\u2190 " : "\u2192 ") + name);
            }
        }
    }
}
