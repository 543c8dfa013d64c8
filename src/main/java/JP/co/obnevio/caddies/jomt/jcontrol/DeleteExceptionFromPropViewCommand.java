package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.ExceptionsTab;

/**
 * プロパティビューの例外タブで削除ボタンを押したとき、選ばれている行の例外を操作の送出例外から外す。
 * 例外のクラスそのものは残す。
 */
public class DeleteExceptionFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    private UBehavioralFeature feature;

    @Override
    protected Iterator selected() {
        ExceptionsTab panel = tab(event, ExceptionsTab.class);
        // Kept for delete, which runs after selected and takes the signal off this feature.
        feature = panel == null ? null : (UBehavioralFeature) panel.getModel();
        List signals = feature == null ? null : feature.getRaisedSignal();
        int row = panel == null ? -1 : panel.getSelectedRow();
        // One row at most: none selected (-1) or a row past the list gives null, so the command
        // fails.
        return signals == null || row < 0 || row >= signals.size() ? null
                : Collections.singletonList(signals.get(row)).iterator();
    }

    /**
     * The feature's simple form must be a SimpleOperation.
     */
    @Override
    protected void delete(UElement element) {
        ((SimpleOperation) SimpleUmlUtil.getSimpleUml(feature)).removeRaisedSignal((UClassifier) element);
    }
}
