package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.undo.StateEditable;

import unnamed.Command;

/**
 * 一つのスタイルキーの値をプレゼンテーションに設定するコマンドの土台。キーと受け付ける値は
 * サブクラスが決める。supportsStyleKey(presentation, key) と acceptValue(value) は変更の前に対象と値を確かめる。
 */
public abstract class SetStyleValueCommand extends Command {

    protected StyleMapHolder[] targets = new StyleMapHolder[0];
    protected String value;

    /** 設定するスタイルキー */
    protected abstract String getStyleKey();

    /** 受け付ける値。null ならどの値も受け付ける */
    protected List getValidValues() {
        return null;
    }

    /** presentation がこのコマンドのキー（key が null でなければ key）を持てるとき true */
    public boolean supportsStyleKey(IUPresentation presentation, String key) {
        return presentation != null && presentation.isSupportedStyleKey(key != null ? key : getStyleKey());
    }

    /** 値を確かめ、受け付けるなら覚えて true を返す */
    public boolean acceptValue(String value) {
        if (!isValidValue(value)) {
            return false;
        }
        this.value = value;
        return true;
    }

    public void setTargets(StyleMapHolder[] targets) {
        this.targets = targets == null ? new StyleMapHolder[0] : targets;
    }

    @Override
    public void setArgumentString(String value) {
        this.value = value;
    }

    protected boolean isValidValue(String value) {
        List valid = getValidValues();
        return value != null && !value.equals("") && (valid == null || valid.contains(value));
    }

    /** 一つの対象に値を設定する。既定ではキーを持てる対象だけに設定する */
    protected void apply(StyleMapHolder holder, String value) throws Exception {
        if (holder.isSupportedStyleKey(getStyleKey())) {
            change(holder);
            holder.addStyleMap(getStyleKey(), value);
        }
    }

    /** The holder that a selected presentation gives the style to; null when it takes none. */
    protected StyleMapHolder holderOf(UPresentation p) {
        return supportsStyleKey(p, null) ? p : null;
    }

    static void change(Object holder) throws Exception {
        if (holder instanceof StateEditable) {
            EntityStore.prepareChange((StateEditable) holder);
        }
    }

    static List values(String[] values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }

    @Override
    public void execute() {
        // From a menu, popup or tool bar the command works on the presentations selected in the open
        // diagram that can hold this key.
        boolean fromMenu = targets.length == 0 && AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null;
        if (fromMenu) {
            List<StyleMapHolder> selected = new ArrayList<>();
            for (UPresentation p : AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations()) {
                StyleMapHolder holder = holderOf(p);
                if (holder != null) {
                    selected.add(holder);
                }
            }
            setTargets(selected.toArray(new StyleMapHolder[0]));
        }
        if (targets.length == 0 || !isValidValue(value)) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null) {
                    apply(targets[i], value);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
        if (fromMenu) {
            AppState.uiState.getCurrentDiagramEditor().refreshView();
        }
    }
}
