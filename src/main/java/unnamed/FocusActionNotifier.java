package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

/**
 * この部品はユーザが特定コンポーネントにFocusGainedまたはFocusLostした場合、
 * コンポーネントから発生したキーパスをもつイベントオブジェクトを生成し、発火します。
 *
 */
public class FocusActionNotifier implements ActionListener, FocusListener {

    /**
     * リスナー
     */
    protected static final EventListenerList listeners = new EventListenerList();

    /**
     * 修飾キー
     */
    protected int modifiers = 1;

    /**
     * 有効フラグ
     */
    protected boolean enabled = true;

    /**
     * 対象のコマンド
     */
    private String command = null;

    /**
     * フォーカス取得時のテキスト(テキストコンポーネントとコンボボックス)
     */
    String lastText = null;

    /**
     * constructor。修飾キーに 1 を指定します。
     *
     * @param command path of command which is passed to destination
     */
    public FocusActionNotifier(String command) {
        // The modifiers value 1 is what the single-argument constructor passes on.
        this(command, 1);
    }


    /**
     * 有効状態を返します。
     *
     */
    public boolean isEnabled() {

        return enabled;
    }


    /**
     * constructor。
     * <br>{@link ActionEvent#getModifiers() modifiers}を指定できます。
     *
     * @param command path to action
     * @param modifiers {@link ActionEvent#getModifiers() modifiers}
     */
    public FocusActionNotifier(String command, int modifiers) {

        setCommand(command);

        // The listener list is static and shared by every instance, so only the first notifier
        // created registers the dispatcher; later ones reuse it.
        if (listeners.getListenerCount() < 1) {

            this.addListener(CommandDispatcher.getInstance());
        }

        this.modifiers = modifiers;
    }

    /**
     * コマンドを設定します。
     *
     */
    protected void setCommand(String command) {

        this.command = command;
    }

    /**
     * リスナーを追加します。
     *
     * @param listener PresentationElementWriter
     */
    public void addListener(PresentationElementWriter listener) {

        listeners.add(PresentationElementWriter.class, listener);
    }


    /**
     * テキストの初期値を保持します。
     *
     */
    @Override
    public void focusGained(FocusEvent e) {
        JComboBox combo;

        // テキストかコンボボックスの場合のみ、テキストを保持します。
        if (e.getComponent() instanceof javax.swing.text.JTextComponent) {

            JTextComponent textcomp = (JTextComponent)e.getComponent();
            // Keeps the text at focus gain so focusLost can skip firing when nothing was edited.
            lastText = textcomp.getText();
        }
        else if (e.getComponent() instanceof JComboBox) {

            combo = (JComboBox)e.getComponent();
            // For a combo a non-String selection leaves lastText as before, and focusLost then
            // always fires for such a selection.
            if (combo.getSelectedItem() instanceof String) {
                lastText = (String)combo.getSelectedItem();
            }
        }
    }

    /**
     * 変更のあったコンポーネントを登録します。<br>
     * ここでイベントを実行します。
     *
     */
    @Override
    public void focusLost(FocusEvent e) {

        // テキストボックスかコンボボックスの場合のみ、テキストに対する編集があったかをチェックします。
        if ((e.getComponent() instanceof JTextComponent)) {

            // If the text is unchanged, focusLost fires nothing, so moving focus in and out sends
            // no command.
            if (!((JTextComponent)e.getComponent()).getText().equals(lastText)) {

                fireFocusEvent(e);
            }
        }
        else if (e.getComponent() instanceof JComboBox) {

            JComboBox combo = (JComboBox)e.getComponent();
            if (combo.getSelectedItem() instanceof String) {

                if (!combo.getSelectedItem().equals(lastText)) {

                    fireFocusEvent(e);
                }
            } else {

                fireFocusEvent(e);
            }
        }
        else {

            // Components that are neither text fields nor combos fire on every focus loss.
            fireFocusEvent(e);
        }
    }

    /**
     * FocusEventをコマンドとして実行します。
     *
     */
    public void fireFocusEvent(FocusEvent e) {

        // Only focus events honour the enabled flag; actionPerformed and fire dispatch even when
        // disabled.
        if (!isEnabled()) {

            return;
        }

        fireEvent(new TypedActionEvent(
                e.getSource(), e.getID(), command, -1, modifiers));
    }


    /**
     * Notify all Listeners with the specified event
     *
     */
    protected void fireEvent(TypedActionEvent e) {

        Object[] l = listeners.getListenerList();
        // EventListenerList stores pairs of class and listener, so the loop steps by 2 and
        // notifies the most recently added listener first.
        for (int i = l.length - 2; i >= 0; i -= 2) {

            if (l[i] == PresentationElementWriter.class) {

                ((PresentationElementWriter)l[i + 1]).elementChanged(e);
            }
        }
    }

    /**
     * 有効可否を設定
     *
     * @param b boolean
     */
    public void setEnabled(boolean b) {

        enabled = b;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        fireEvent(new TypedActionEvent(
                e.getSource(), e.getID(), command, -1, modifiers));
    }


    /**
     * Whether the text component inside view that holds the focus was edited since it gained the
     * focus or since the last call; its present text then counts as sent. The property view asks
     * before it shows another element or tab and once it shows it, as the focus loss that sends
     * an edit comes only after the switch.
     */
    public static boolean takeEdit(Component view) {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (view == null || !(c instanceof JTextComponent) || !SwingUtilities.isDescendingFrom(c, view)) {
            return false;
        }
        boolean edited = false;
        for (FocusListener l : c.getFocusListeners()) {
            if (l instanceof FocusActionNotifier) {
                edited |= !((JTextComponent) c).getText().equals(((FocusActionNotifier) l).lastText);
                ((FocusActionNotifier) l).lastText = ((JTextComponent) c).getText();
            }
        }
        return edited;
    }

    /**
     * このコントロールが発火したイベントをコマンドとして実行します。
     */
    public void fire() {

        fireEvent(new TypedActionEvent(this, 1, command, -1, modifiers));
    }
}
