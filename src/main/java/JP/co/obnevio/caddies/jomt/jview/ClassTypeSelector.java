/*
 * Asks the user, through an option dialog over the main frame, whether to create a structured
 * class or a normal class. It returns the dialog's selected index, or 3 when the dialog is
 * cancelled.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.ComponentContainer;
import unnamed.TitledComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class ClassTypeSelector {
    public int selectClassType() {
        TitledComponent tc = (TitledComponent) AppState.uiState.getMainView().getComponent();
        // The choices are handed to the dialog in this order, structured class first and normal
        // class second.
        List structures = new ArrayList();
        structures
        .add(lookupMessage("ui.dialog.structure_class.label"));
        structures.add(lookupMessage("ui.dialog.normal_class.label"));
        OptionDialog dialog = new OptionDialog((JFrame) ((ComponentContainer) tc).getFrame(),
                lookupMessage("ui.dialog.select_class_type.label"),
                "app",
                "ask_create_class.message", structures);
        // 3 はキャンセルを表します。
        if (dialog.getResult() == 3) {
            // Cancel is passed straight through as 3, so callers must tell it apart from a real
            // choice index.
            return 3;
        }
        return dialog.getSelectedIndex();
    }

    /**
     * <JA>キーを基にリソースからメッセージを取得します。</JA>
     * <EN>Returns the message for the key, or the key itself if none is found.</EN>
     * @param key <JA>メッセージを取得するキー</JA>
     *            <EN>message key</EN>
     * @return <JA>取得したメッセージ</JA>
     *         <EN>message by param key</EN>
     */
    protected static String lookupMessage(String key) {
        String message = MessageBundles.getProjectViewProps().getMessage(key);
        if (message == null) {
            return key;
        }
        return message;
    }
}
