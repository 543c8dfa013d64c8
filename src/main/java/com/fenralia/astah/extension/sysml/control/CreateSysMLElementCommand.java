package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * ダブルクリックで SysML の要素を作るコマンド(SysMLUtil.autoCreateComponetForSpecialDgm)。
 * ブロック定義図にはブロックを、パラメトリック図には図のブロックが持つ制約プロパティ
 * (型は新しい制約ブロック)を作る。
 */
public class CreateSysMLElementCommand extends CreateClassCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        if (SysMLUtil.isParametricDiagram(diagram)) {
            // On a parametric diagram the diagram's namespace is cast to the owning block. The new
            // constraint block and property go in that block's namespace, and parent is not used.
            UClassifier owner = (UClassifier) diagram.getNamespace();
            UClassifier type = SysMLUtil.createConstraintBlock(store, owner.getNamespace(), null);
            return SysMLUtil.createConstraintProperty(store, owner.getNamespace(), type, owner);
        }
        return SysMLUtil.createBlock(store, parent, null);
    }
}
