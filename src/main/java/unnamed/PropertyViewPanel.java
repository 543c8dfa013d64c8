/*
 * Hosts the property view as a card layout switching between a placeholder card and one cached
 * tabbed pane per pane class. setModelElement commits the previous element's pending input, checks
 * the current pane's input, then selectPane resolves a pane class (the fixed class or the
 * manager's choice, with stereotypes and template parameters redirected), fetches or creates that
 * pane, loads the element into it, and its card is shown. As a store listener it returns to the
 * placeholder when an edit unit of operation 2 concerns the current pane's element. dispose
 * releases the cached panes and the store listener.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.ModelPaneManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * プロパティビュー全体のクラス。
 * 
 */
public class PropertyViewPanel extends JPanel implements
        EntityStoreChangeListener, ChangeListener {

    /**
     * Cards are keyed "default" for the placeholder and by pane class name for each pane.
     */
    private CardLayout cardLayout = null;

    /**
     * 表示しているTabbedPane
     */
    protected PropertyTabbedPane currentPane;

    protected EntityStore entityStore = null;

    /**
     * Static, so every new panel replaces the one placeholder held for all instances.
     */
    private static JPanel defaultPanel;

    /**
     * 固定のペインのクラスです。
     * <p>
     * このパネルのペインをこの変数に格納されたクラスのインスタンスに固定します。
     * 未設定の場合は null です。
     * </p>
     */
    private Class fixedPaneClass;

    /**
     * Element last requested; it is kept even when the panel has no size yet, so refresh can show
     * it later, and showDefaultCard resets it to null.
     */
    private UModelElement currentElement = null;

    /**
     * ModelPane のマップです。このプロパティビューで保持するPaneのキャッシュです。
     */
    private Map paneMap = new HashMap();

    /**
     * 要素に対応するペインのクラスを答えるマネージャです。
     */
    private ModelPaneManager paneManager = null;

    private static final Logger logger = LoggerFactory
            .getLogger(PropertyViewPanel.class);

    /**
     * コンストラクタ。
     * 
     * プロパティビューを構築します。
     *  
     */
    public PropertyViewPanel(Project project) {
        cardLayout = new CardLayout();
        setLayout(cardLayout);
        // The store comes from the application's current project context.
        entityStore = AppState.projectContext.getProject().doc;
        entityStore.addEntityStoreListener(this);

        // Added first, so CardLayout shows this placeholder until another card is chosen.
        defaultPanel = new JPanel();
        JLabel label =
                new JLabel(localize("projectview.item.no_selection.label"));
        defaultPanel.add("Center", label);
        add("default", defaultPanel);

        currentPane = null;

        // プロパティビューのペインを表示するために利用されるクラスのインスタンスを生成します。
        ConfigReader props = MessageBundles.getJudeProps();
        if (props != null) {
            try {
                // The manager class named in the property is created reflectively; any failure is
                // only logged and paneManager stays null.
                paneManager = (ModelPaneManager) Class.forName(
                        props.getProperty("jude.property_view_manager")).newInstance();
            } catch (Exception flow) {
                logger.error("error has occurred.", flow);
            }

        }
    }

    @Override
    public void entityStoreChanged(EntityStoreEvent evt) {
        EntityEditUnit[] units = evt.getEntityEditUnit();
        // a cleared store tells of no units
        for (int i = 0; units != null && i < units.length; i++) {
            handleEditUnit(units[i]);
        }
    }

    protected void handleEditUnit(EntityEditUnit unit) {
        // Only units of operation 2 are handled; the entity is compared by identity with the
        // current pane's element, and on a match the placeholder replaces the pane.
        if (unit.getOperation() == 2) {
            StateEditable editable = unit.getEntity();
            if (currentPane == null) {
                return;
            }
            if (editable == currentPane.getModelElement()) {
                showDefaultCard();
                currentPane = null;
            }
        }
    }

    public void refresh() {
        // Re-runs setModelElement for the stored element; after showDefaultCard the element is
        // null and nothing happens.
        showElement(currentElement);
    }

    public void showElement(UModelElement umlEl) {
        setModelElement(umlEl, null);
    }

    public void setModelElement(UModelElement umlEl, EventObject ev) {
        // A null element leaves the current display unchanged.
        if (umlEl == null) {
            return;
        }

        // now checking current pane data.
        if (this.currentElement != null) {
            // Before switching elements, the previous element's pending input (such as a
            // definition still being typed) is committed through the update command.
            CommandAction checkAction = new CommandAction(
                    ValidationCommands.getUpdateCommandName());
            checkAction.actionPerformed(new ActionEvent(
                    this, 0, null));
        }

        // Stored before the visibility check, so a later refresh can display it once the panel has
        // been laid out.
        this.currentElement = umlEl;

        // show 後でないと不正なので表示されていない場合は何もせず終了する
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // ------------------------
        // プロパティビューを新しい要素を編集できる状態にするための処理です。
        if (!checkInputData()) {
            // 入力された値がモデルに反映できない場合は false が返ってきます。
            // 既存のペインのチェックでエラーでしたので、新たに表示をできません。
            return;
        }

        // selectPane has already loaded the element into the pane before it is made visible here.
        PropertyTabbedPane pane = selectPane(umlEl, ev);
        if (pane == null) {
            // ペインの情報が取得できない場合は何もせず戻る
            if (umlEl instanceof IPluginUserObject) {
                showDefaultCard();
                currentPane = null;
            }
            return;
        }
        // ------------------------
        // プロパティビューを新しい要素編集できる状態にする処理です。
        // ------------------------
        if (currentPane != null) {
            // 現在、表示しているペインを非表示に設定します。
            currentPane.setSelected(false);
        }
        // 切り替え
        currentPane = pane;

        // 選択するペインを表示する状態に設定します。
        currentPane.setSelected(true);

        // ペインを選択する
        currentPane.updateCurrentModelTab();
        // 選択状態に設定します。
        if ((cardLayout != null) && (pane.getClass() != null)) {
            // The card name is the class name that getOrCreatePane used as the card key.
            cardLayout.show(this, pane.getClass().getName());
        }
        // a focused field now shows the new element: its focus loss has nothing to send
        FocusActionNotifier.takeEdit(this);
    }

    /**
     * {@link #fixedPaneClass 固定のペイン}か、ModelPaneManager の情報をもとにペインのクラスを選択し答えます。
     * 
     * @param umlEl
     *            ペインのクラスを問い合わせたい情報を保持する要素です。
     * @return ペインのクラスです。
     */
    protected Class resolvePaneClass(UModelElement umlEl) {
        // A fixed class wins over the manager here, but selectPane still replaces it for
        // stereotypes and template parameters.
        if (fixedPaneClass != null) {
            return fixedPaneClass;
        }
        return paneManager.getPaneClass(umlEl);
    }

    /**
     * 指定された要素に適したペインを選択し、そのペインに要素を割り当てて返します。
     * 
     * <p>
     * 選択されたペインのクラスのインスタンスを取得または生成し、ペインの内容を設定して返します。
     * </p>
     * 
     * @param elem
     *            選択するペインに対応した要素です。
     * @param ev
     *            ペインの更新に渡すイベントです。
     * @return ペインです。
     */
    public PropertyTabbedPane selectPane(UModelElement elem,
            EventObject ev) {

        // ----------------------------
        // ペインの選択部分です。-------------------------------
        // ----------------------------
        Class paneClass = resolvePaneClass(elem);
        // elemがステレオタイプの場合
        if (elem instanceof UStereotype) {
            // A stereotype with extended elements takes the pane class of its first extended
            // element; with none it keeps the resolved class.
            UStereotype ste = (UStereotype) elem;
            List l = ste.getExtendedElements();
            if (!l.isEmpty()) {
                UModelElement extElem = (UModelElement) l.get(0);
                paneClass = paneManager.getPaneClass(extElem);
            }
        }
        // テンプレートパラメータの場合、
        else if (elem instanceof UTemplateParameter) {
            UTemplateParameter param = (UTemplateParameter) elem;
            // A template parameter uses its template's pane class, so the parameter's signature
            // and template must exist.
            UTemplateableElement temp = param.getSignatrue().getTemplate();
            paneClass = paneManager.getPaneClass(temp);
        }
        // 一致するペインがなければ
        if (paneClass == null) {
            return null;
        }
        // ----------------------------
        // 選択されたペインクラスのインスタンスを生成します。-------------------------
        // ----------------------------
        PropertyTabbedPane pane = getOrCreatePane(paneClass);

        if (pane == null) {
            return null;
        }
        // セットしていた要素の表示に必要なペインの設定情報を一度リセットします。
        pane.setModel(elem);

        // ----------------------------ペインにモデルの要素を設定します。-------------------------
        pane.updateAllModelTab(ev);

        pane.showPreferredTab(elem);

        return pane;
    }

    /**
     * 指定された型のペインを {@link #paneMap このパネルの持つペイン群のマップ}から取得し、無ければ生成します。
     * 
     * <p>
     * このパネルは生成したペインをマップに保持します。
     * </p>
     * <p>
     * ペインを生成できない場合は null を答えます。
     * </p>
     * 
     * @param paneClass
     *            ペインのクラスです。
     * @return ペインのインスタンスです。
     */
    protected PropertyTabbedPane getOrCreatePane(Class paneClass) {

        // Panes are cached by class name, so each pane class is created at most once per panel.
        PropertyTabbedPane pane = (PropertyTabbedPane) paneMap.get(paneClass
                .getName());
        if (pane != null) {
            return pane;
        }

        try {
            // Needs an accessible no-argument constructor; on failure the error is logged, null
            // returned and nothing cached, so the next request tries again.
            pane = (PropertyTabbedPane) paneClass.newInstance();
            // ペインを自分に追加し、マップに登録します。
            add(paneClass.getName(), pane);
            paneMap.put(paneClass.getName(), pane);
        } catch (InstantiationException theInstanceException) {
            logger.error("error has occurred.", theInstanceException);
            pane = null;
        } catch (IllegalAccessException ex) {
            logger.error("error has occurred.", ex);
            pane = null;
        }
        return pane;
    }

    /**
     * デフォルトカードを表示状態に設定します。
     *  
     */
    private void showDefaultCard() {
        // Clearing the element makes refresh do nothing until another element is shown.
        currentElement = null;
        cardLayout.show(this, "default");
    }

    public void dispose() {
        // キャッシュしているペインをすべて解放します。
        if (paneMap != null) {
            Iterator i = paneMap.values().iterator();
            for (; i.hasNext();) {
                PropertyTabbedPane tb = (PropertyTabbedPane) i.next();
                // Each cached pane's remove is called before the references are dropped.
                tb.remove();
            }
        }
        // After this the panel cannot switch cards or hear store events, so it is not to be used
        // again.
        cardLayout = null;
        entityStore.removeEntityStoreListener(this);
        entityStore = null;
        currentPane = null;
        paneMap.clear();
        removeAll();
    }

    public PropertyTabbedPane getCurrentPane() {
        return currentPane;
    }

    /**
     * 入力データのチェックを行います。 チェックはカレントペイン側で行います。
     * 
     * @return 無事修正も成功 true キャンセルまたはエラー false
     */
    public boolean checkInputData() {

        // With no current pane there is nothing to check, so the result is true.
        if (currentPane != null) {
            if (!currentPane.checkInputData()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
    }

    private String localize(String s) {
        // A missing key falls back to the key text itself, so an absent label shows its key
        // instead of failing.
        String result = MessageBundles.getProjectViewProps().getProperty(s);
        if (result == null) {
            return s;
        }
        return result;

    }
}
