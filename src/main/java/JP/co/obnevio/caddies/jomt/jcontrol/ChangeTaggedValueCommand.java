package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * 図の上で直接編集したタグ付き値の値を変える。タグ付き値が渡されていなければ、要素のそのタグの
 * タグ付き値を変える（なければ作る）。isExecuted で変えたかどうかを返す。
 */
public class ChangeTaggedValueCommand extends Command {

    protected UModelElement element;
    protected UTaggedValue taggedValue;
    protected String tagName;
    protected String value;
    protected boolean executed = false;

    public void setElement(UModelElement element) {
        this.element = element;
    }

    public void setTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue = taggedValue;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void execute() {
        // Reset at the start, so isExecuted always reports the latest run.
        executed = false;
        // tagName is required even when a tagged value is given. A read-only element is never
        // changed.
        if (element == null || tagName == null || value == null || element.isReadOnly()) {
            setEndState(FAIL_END);
            return;
        }
        executed = CreateAttributeFromPropViewCommand.run(store -> {
            // A given tagged value is changed in place and tagName is not used. Without one, the
            // element's tag of that name is set.
            if (taggedValue != null) {
                new SimpleTaggedValue(store, taggedValue).setValue(value);
            } else {
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(element)).setTaggedValue(tagName, value);
            }
        });
        if (!executed) {
            setEndState(FAIL_END);
        }
    }
}
