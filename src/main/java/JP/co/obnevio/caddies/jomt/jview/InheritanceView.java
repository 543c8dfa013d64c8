/*
 * Builds a view of generalization relationships as a tree rooted at the project model of the given
 * EntityStore, with a toolbar of two toggle buttons that issue the super-type and sub-type
 * commands. The tree sits in a scroll pane under the toolbar, while a DiagramTreeAdapter around
 * the same tree is registered through addComponent. Titles, tooltips and icon names come from the
 * project view message bundle.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.swing.DiagramTreeAdapter;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import unnamed.CommandAction;
import unnamed.ComponentWrapper;

/**
 * 
 * 継承関係表示ビュークラス.
 */
public class InheritanceView extends BaseView {

    /**
     * インスタンスを生成します。
     * @param s エンティティストア
     */
    public InheritanceView(EntityStore s) {
        super(s);
        buildView(s);
    }

    private void buildView(EntityStore s) {
        // The same tree instance is both wrapped by the adapter and shown in the scroll pane.
        GeneralizationTreeView pure = new GeneralizationTreeView();
        DiagramTreeAdapter adapter = new DiagramTreeAdapter(pure);

        JomtTreeNode root = new JomtTreeNode();
        // The root is typed as a package and holds the project model as its user object.
        root.setModelType("package");
        root.setUserObject(new ModelElementUserObject(ModelQueries.getProjectModel(s)));
        // Pushes the document name into ProjectManager through a static call, before the tree model
        // is created.
        ProjectManager.updateProjectName(s.getDocumentName());

        InheritanceTreeModel model = new InheritanceTreeModel(root);
        // The tree is registered as a listener of the model it displays.
        model.addTreeModelListener(pure);
        pure.setModel(model);

        addComponent(adapter);
        // setTreeModel receives the same model the tree shows.
        setTreeModel(model);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JToolBar bar = createToolBar();

        JScrollPane scroll = new JScrollPane(pure);

        panel.add("North", bar);
        panel.add(scroll);

        setBaseComponent(new ComponentWrapper(panel));
    }

    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setBorder(null);

        JToggleButton superButton = null;
        // A missing icon falls back to a plain text label.
        ImageIcon superInheritanceIcon =
            JomtUtilities2.getIcon(translate("projectview.button.super_inheritance.image"));
        if (superInheritanceIcon != null) {
            superButton = new JToggleButton(superInheritanceIcon, true);
        } else {
            superButton = new JToggleButton("super", true);
        }

        JToggleButton subButton = null;
        ImageIcon subInheritanceIcon =
            JomtUtilities2.getIcon(translate("projectview.button.sub_inheritance.image"));
        if (subInheritanceIcon != null) {
            subButton = new JToggleButton(subInheritanceIcon, true);
        } else {
            subButton = new JToggleButton("sub", true);
        }

        superButton.setToolTipText(translate("projectview.button.super_inheritance.tooltip"));

        subButton.setToolTipText(translate("projectview.button.sub_inheritance.tooltip"));

        superButton.addActionListener(new CommandAction("SetInhiretanceSuperType"));
        subButton.addActionListener(new CommandAction("SetInhiretanceSubType"));

        // Both buttons are created selected; ButtonGroup deselects a selected button added while
        // another is selected, so super starts selected.
        ButtonGroup button = new ButtonGroup();
        button.add(superButton);
        button.add(subButton);

        toolbar.add(superButton);
        toolbar.add(subButton);

        return toolbar;
    }

    /**
     * タイトルを返します。
     * @return タイトル
     */
    @Override
    public String getViewTitle() {
        return translate("projectview.view.inheritance.label");
    }

    /**
     * ビューの詳細説明を返します。
     * @return 詳細説明文字列
     */
    @Override
    public String getViewDescription() {
        return translate("projectview.view.inheritance.tooltip");
    }

    /**
     * 引数のキーに対応する文字列を返します。
     * @param key プロパティのキー
     * @return キーに対応する文字列
     */
    private String translate(String key) {
        // Every label is looked up by key in the project view bundle.
        return MessageBundles.getProjectViewProps().getString(key);
    }

}
