package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * データフロー図で、二つの要素の間にデータフロー（タグ jude.dfd.kind.dataflow を持つ遷移）を作る。
 * 矢印（jude.dfd.arrow.type）は線の先に付く。
 */
public class CreateDataFlowCommand extends CreateTransitionCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        UModelElement flow = super.createModel(store, source, target);
        // The inherited transition creator may return null. In that case no tags are set and null
        // is passed on.
        if (flow != null) {
            SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(flow);
            simple.setTaggedValue(ERModelUtils.TAG_DFD_DATAFLOW, ERModelUtils.BOOLEAN_TRUE);
            // "endarrow" puts the arrowhead at the target end of the flow.
            simple.setTaggedValue("jude.dfd.arrow.type", "endarrow");
        }
        return flow;
    }
}
