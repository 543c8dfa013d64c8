package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * マインドマップのトピックをクラスへドロップしたとき、トピックの文字列を名前とする属性（または操作）を
 * クラスに作る。空の文字列のトピックは飛ばす。
 */
public class ConvertTopicesToFeaturesCommand extends Command {

    private UClassifier classifier;
    private List topics = new ArrayList();
    private boolean addAsAttribute = true;

    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }

    public void setTopics(List topics) {
        // null becomes an empty list, so execute can always call isEmpty.
        this.topics = topics == null ? new ArrayList() : topics;
    }

    /** true なら属性、false なら操作を作る */
    public void setAddAsAttribute(boolean addAsAttribute) {
        this.addAsAttribute = addAsAttribute;
    }

    /** トピック（または他の要素）の文字列。なければ null */
    static String textOf(Object o) {
        String text = o instanceof ITextPresentation ? ((ITextPresentation) o).getText() : null;
        // Surrounding blanks are trimmed: " id " names "id", while "   " or a non-text element
        // gives null and is skipped.
        return text == null || text.trim().length() == 0 ? null : text.trim();
    }

    @Override
    public void execute() {
        // Without a classifier or topics the command fails without opening an edit. A list of only
        // blank topics succeeds and creates nothing.
        if (classifier == null || topics.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            for (Iterator it = topics.iterator(); it.hasNext();) {
                String name = textOf(it.next());
                if (name == null) {
                    continue;
                }
                if (addAsAttribute) {
                    new SimpleAttribute(store).createAttribute(classifier, null, name);
                } else {
                    new SimpleOperation(store).createOperation(classifier, name);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
