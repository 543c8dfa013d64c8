package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.Command;
import unnamed.ComponentWrapper;

/**
 * 表示＞別名で、要素を名前、別名1、別名2 のどれで見せるかを切り替える。引数はプロジェクトの
 * 多言語識別子（jude.multi_language.indicatory）になる。空なら名前で見せる。
 */
public class SwitchAliasCommand extends Command {

    private String indicator = "";

    @Override
    public void setArgumentString(String indicator) {
        this.indicator = indicator;
    }

    @Override
    public void execute() {
        UModel model = ModelQueries.getCurrentProjectModel();
        if (model == null) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            SimpleUmlUtil.setEntityStore(store);
            SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
            if (indicator.equals("")) {
                simple.removeTaggedValue("jude.multi_language.indicatory");
            } else {
                simple.setTaggedValue("jude.multi_language.indicatory", indicator);
            }
            // the open diagrams' shapes lay their labels out anew when their presentations change
            for (Object editor : AppState.isEnabled() ? List.of() : AppState.uiState.getDiagramEditors()) {
                for (Object p : ((DiagramView) editor).getDiagram().getPresentations()) {
                    ((IUPresentation) p).setChanged();
                }
            }
        })) {
            setEndState(FAIL_END);
            return;
        }
        if (!AppState.isEnabled()) {
            // names are drawn through AliasResolver, so drawing again shows the chosen ones
            for (Object editor : AppState.uiState.getDiagramEditors()) {
                ((DiagramView) editor).refreshView();
            }
            ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getAwtComponent().repaint();
        }
    }
}
