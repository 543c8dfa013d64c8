package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.Command;

/**
 * ブロックなどの描画要素の上に、指定したポートの描画要素を表示します。
 * ブロック定義図でもポートを表示します。呼び出し側のトランザクション内で実行されます。
 */
public class ShowSysmlPortPresentationCommand extends Command {

    private IJomtPresentation presentation;
    private boolean addRelated = true;
    /**
     * Each element is kept once, in the order added.
     */
    private final Set elements = new LinkedHashSet();

    public void setPresentation(IJomtPresentation presentation) {
        this.presentation = presentation;
    }

    /** false のとき、関連する描画要素は追加しません。 */
    public void setAddRelated(boolean addRelated) {
        this.addRelated = addRelated;
    }

    public void addElement(UModelElement element) {
        elements.add(element);
    }

    @Override
    public void execute() {
        // Needs a rectangle host and at least one element; otherwise it fails without creating
        // anything.
        if (!(presentation instanceof IRectPresentation) || elements.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        IRectPresentation host = (IRectPresentation) presentation;
        CreateSysMLModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        command.setFromShowPortCmd(true);
        command.setNeedCreateRelationPs(addRelated);
        // No transaction of its own: it runs inside the caller's.
        command.setIsTransact(false);
        command.setModels(elements);
        command.setDiagram(host.getDiagram());
        // Presentations are placed from the host's top-left corner.
        command.setLocation(new Pnt2d(host.getMinX(), host.getMinY()));
        command.setContainer(host);
        command.setCtrlPressedState(false);
        command.execute();
        // The result is the inner command's end state.
        setEndState(command.getEndState());
    }
}
