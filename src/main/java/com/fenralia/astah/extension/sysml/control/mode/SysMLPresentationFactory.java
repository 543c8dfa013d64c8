package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.InterfaceBlockPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.model.QuantityKindPresentation;
import com.fenralia.astah.extension.sysml.model.UnitPresentation;
import com.fenralia.astah.extension.sysml.model.ValueTypePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SysML の描画要素を生成するファクトリです。
 * 表示設定は、描画要素が置かれる図のスタイル(無ければ現在の図、設定値)から読まれます。
 */
public class SysMLPresentationFactory {

    /**
     * Only static factory methods; no instance is ever made.
     */
    private SysMLPresentationFactory() {
    }

    public static IJomtPresentation createBlockPresentation(UDiagram diagram) {
        return new BlockPresentation();
    }

    public static IJomtPresentation createInterfaceBlockPresentation(UDiagram diagram) {
        return new InterfaceBlockPresentation();
    }

    public static IJomtPresentation createConstraintBlockPresentation(UDiagram diagram) {
        return new ConstraintBlockPresentation();
    }

    public static IJomtPresentation createValueTypePresentation(UDiagram diagram) {
        return new ValueTypePresentation();
    }

    public static IJomtPresentation createUnitPresentation(UDiagram diagram) {
        return new UnitPresentation();
    }

    public static IJomtPresentation createQuantityKindPresentation(UDiagram diagram) {
        return new QuantityKindPresentation();
    }

    /** パラメトリック図上の制約プロパティ(関連端)の描画要素を生成します。 */
    public static IJomtPresentation createParametricDgmAssociationEndPresentation() {
        // The visibility of the property's compartments is set here, before anyone sees the new
        // presentation.
        ConstraintPropertyPresentation presentation = new ConstraintPropertyPresentation();
        SysMLUtil.setConstraintPropertyVisibility(presentation);
        return presentation;
    }

    public static IJomtPresentation createConstraintParameterPresentation(UDiagram diagram) {
        ConstraintParameterPresentation presentation = new ConstraintParameterPresentation();
        SysMLUtil.setConstraintParameterVisibility(presentation);
        return presentation;
    }

    public static ParametricDgmValuePropertyPresentation createParametricDgmValuePropertyPresentation() {
        ParametricDgmValuePropertyPresentation presentation = new ParametricDgmValuePropertyPresentation();
        SysMLUtil.setValuePropertyVisibility(presentation);
        return presentation;
    }

    /**
     * 制約プロパティの描画要素の周囲に、制約パラメータの描画要素を生成します。
     */
    public static List addConstraintParameterPresentations(IRectPresentation parent, List parameters,
                                                           UDiagram diagram, boolean skipShown) {
        // The same as createPresentationsAt; skipShown decides whether parameters already shown on
        // the parent are made again.
        return createPresentationsAt(parent, parameters, diagram, skipShown);
    }

    /**
     * 親の描画要素の上に、指定モデル(制約パラメータなど)の描画要素を生成します。
     * skipShown が true のとき、親に既に表示されているモデルは生成しません。
     * 呼び出し側のトランザクション内で実行されます。
     */
    public static List createPresentationsAt(IRectPresentation parent, List models,
                                             UDiagram diagram, boolean skipShown) {
        // Copying into a set drops duplicate models, so each model gets at most one presentation
        // per call.
        Set targets = new HashSet(models);
        if (skipShown) {
            // A model already shown on the parent is taken out, so calling this again never draws
            // it twice.
            for (Object o : parent.getClients()) {
                targets.remove(((IUPresentation) o).getModel());
            }
        }
        // With nothing left, the command does not run and a new empty list is returned.
        if (targets.isEmpty()) {
            return new ArrayList();
        }
        CreateSysMLModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        // The caller's transaction is already open, so this command must not start one of its own.
        command.setIsTransact(false);
        command.setModels(targets);
        command.setDiagram(diagram);
        // New presentations start 10 units inside the parent's top left corner; a parent at (100,
        // 50) gives (110, 60).
        command.setLocation(new Pnt2d(parent.getMinX() + 10.0, parent.getMinY() + 10.0));
        command.setContainer(parent);
        command.setCtrlPressedState(false);
        command.execute();
        return command.getPresentations();
    }

    /**
     * パートの描画要素の上に、型となる分類子のポートの描画要素を生成します。
     */
    public static List createPresentationsFor(IPartPresentation part, UClassifier classifier) {
        // A part without a type has no ports to show, so the list is empty.
        if (classifier == null) {
            return new ArrayList();
        }
        // Ports already drawn on the part are skipped, so showing the type's ports again adds only
        // the missing ones.
        return createPresentationsAt(part, classifier.getOwnedPorts(), part.getDiagram(), true);
    }
}
