package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.Command;

/**
 * 要求表のセルで編集した ID・名前・テキストを要求に書く。セルのエディタ (FocusActionNotifier) が
 * "RequirementTableUpdate" で呼ぶ。最前面の要求表の各行の値 (TableEditorView.getPeerMap: 要求 → 表示中の
 * 列の値を ID・名前・テキストの順に) を要求の値と比べ、違うものだけを一つのトランザクションで書く。
 */
public class RequirementTableUpdateCommand extends Command {

    @Override
    public void execute() {
        Object current = AppState.uiState == null ? null : AppState.uiState.getCurrentView();
        TableEditorView view = current instanceof TableEditorView ? (TableEditorView) current : null;
        if (view == null || !(view.getModelElement() instanceof UModelElementTable)) {
            setEndState(FAIL_END);
            return;
        }
        if (!apply((UModelElementTable) view.getModelElement(), view.getPeerMap())) {
            setEndState(FAIL_END);
        }
    }

    /**
     * rows は表の行の値 (要求 → 表示中の列の値を ID・名前・テキストの順に)。要求の値と違うものだけを書き、
     * 書けなかったときだけ false を返す。
     */
    static boolean apply(UModelElementTable table, Map rows) {
        // [requirement, tag or null for the name, new value] for each value that differs
        List edits = new ArrayList();
        for (Iterator it = rows.entrySet().iterator(); it.hasNext();) {
            Map.Entry row = (Map.Entry) it.next();
            if (!(row.getKey() instanceof UClassifier)) {
                continue;
            }
            UClassifier requirement = (UClassifier) row.getKey();
            Iterator values = ((List) row.getValue()).iterator();
            if (table.isIdVisible()) {
                edit(edits, requirement, ERModelUtils.TAG_REQUIRE_ID, ERModelUtils.getRequirementID(requirement), values.next());
            }
            if (table.isNameVisible()) {
                edit(edits, requirement, null, requirement.getNameString(), values.next());
            }
            if (table.isTextVisible()) {
                edit(edits, requirement, ERModelUtils.TAG_REQUIRE_TEXT, ERModelUtils.getRequirementText(requirement), values.next());
            }
        }
        return edits.isEmpty() || CreateAttributeFromPropViewCommand.run(store -> {
            SimpleUmlUtil.setEntityStore(store);
            for (Iterator it = edits.iterator(); it.hasNext();) {
                Object[] e = (Object[]) it.next();
                SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil.getSimpleUml((UClassifier) e[0]);
                if (e[1] == null) {
                    simple.setName((String) e[2]);
                } else {
                    simple.setTaggedValue((String) e[1], (String) e[2]);
                }
            }
        });
    }

    private static void edit(List edits, UClassifier requirement, String tag, String now, Object value) {
        String text = value == null ? "" : value.toString();
        if (!text.equals(now) && !(tag == null && text.trim().length() == 0)) {
            edits.add(new Object[] { requirement, tag, text });
        }
    }
}
