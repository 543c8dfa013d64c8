package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDndPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.control.mode.SysMLPresentationFactory;
import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

/**
 * プロジェクトツリーから図へドロップした SysML の分類子(ブロック、インターフェースブロック、
 * 制約ブロック、ValueType、Unit、QuantityKind)に、SysML の描画要素を作ります。
 * 要求図・クラス図のブロックは CreateSysMLModelPresentationCommand と同じ表示設定にします。
 */
public class CreateSysMLDnDPresentationCommand extends CreateDndPresentationCommand {

    @Override
    public IJomtPresentation createPresentation(UDiagram diagram, UModelElement element,
                                                boolean isCtrlPressed) {
        // Checked in this order and the first match wins. Other elements get the default
        // presentation from the superclass.
        if (SysMLUtil.isBlock(element)) {
            return SysMLPresentationFactory.createBlockPresentation(diagram);
        } else if (SysMLUtil.isInterfaceBlock(element)) {
            return SysMLPresentationFactory.createInterfaceBlockPresentation(diagram);
        } else if (SysMLUtil.isConstraintBlock(element)) {
            return SysMLPresentationFactory.createConstraintBlockPresentation(diagram);
        } else if (SysMLUtil.isValueType(element)) {
            return SysMLPresentationFactory.createValueTypePresentation(diagram);
        } else if (SysMLUtil.isUnit(element)) {
            return SysMLPresentationFactory.createUnitPresentation(diagram);
        } else if (SysMLUtil.isQuantityKind(element)) {
            return SysMLPresentationFactory.createQuantityKindPresentation(diagram);
        }
        return super.createPresentation(diagram, element, isCtrlPressed);
    }

    @Override
    protected void postCreateModelPresentations() {
        // Only block presentations get the shared visibility settings; the other presentations are
        // left as created.
        for (Object p : presentations) {
            if (p instanceof BlockPresentation) {
                CreateSysMLModelPresentationCommand.setSysMLPresentationVisibility(dgm, (BlockPresentation) p);
            }
        }
    }
}
