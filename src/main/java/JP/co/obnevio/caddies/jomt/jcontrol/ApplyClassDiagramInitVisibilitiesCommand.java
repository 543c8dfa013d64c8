package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Map;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * 図のプロパティビューの表示のタブで「初期表示を適用」ボタンを押したとき、図の表示設定（スタイル）を
 * 図の上にすでにあるクラス系の要素へ当てはめる。要求図のコマンドは apply だけを置き換える。
 */
public class ApplyClassDiagramInitVisibilitiesCommand extends Command {

    /** 図のスタイルを一つのプレゼンテーションに当てはめる */
    protected void apply(IUPresentation presentation, Map styles) {
        if (presentation instanceof IClassifierPresentation) {
            PresentationInitializer.applyClassifierStyleMap((IClassifierPresentation) presentation, styles);
        }
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        UDiagram diagram = tab != null && tab.getModel() instanceof UDiagram ? (UDiagram) tab.getModel() : null;
        Map styles = diagram == null ? null : diagram.getStyleMap();
        // Ends in FAIL_END when the event has no diagram tab, the diagram has no style map, or run
        // reports failure. Otherwise every presentation changes inside the one store run hands
        // over.
        if (styles == null || !CreateAttributeFromPropViewCommand.run(store -> {
            // Loops over a copy of the diagram's presentation list, so apply never walks the live
            // collection it may be changing.
            for (Object o : new ArrayList(diagram.getPresentations())) {
                // Every presentation is marked modified, including the ones that apply leaves
                // unchanged.
                EntityStore.markModified((IUPresentation) o);
                apply((IUPresentation) o, styles);
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
