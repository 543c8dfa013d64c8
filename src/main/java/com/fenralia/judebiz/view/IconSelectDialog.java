/*
 * Lets the user pick an action icon from a grid of buttons and remembers the chosen button's
 * action command. The constructor builds a Cancel bar and a scrolling icon area. Built-in icons
 * come from a bundled image and the vector icon definitions. User icons come from action-state
 * stereotypes of the profile and from stereotype icon entries in each enabled activity template
 * file. Every icon button and the Cancel button report to actionPerformed, which stores the
 * command of any button other than Cancel and disposes the dialog; callers then read
 * getSelectedIcon, which is null after Cancel or Escape.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.BaseDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.judebiz.model.ActivityTemplate;
import com.fenralia.judebiz.model.ActivityTemplateProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * アクションのアイコンを選択するダイアログ.
 */
@SuppressWarnings("serial")
public class IconSelectDialog extends BaseDialog implements ActionListener {

  /** 選択されたアイコン. */
  private String selectedIcon = null;

  /** キャンセルボタン. */
  private JButton cancelButton;

  /**
   * ダイアログを構築します.
   *
   * @param frame
   *          表示時に指定する親ウィンドウ.
   */
  public IconSelectDialog(JFrame frame) {
    super(frame, true);

    // The whole layout is built at construction time, so the profile and the template files are
    // read once for each dialog instance.
    initialize(frame);
  }

  /**
   * ダイアログを配置します.
   *
   * @param frame
   *          表示時に指定する親ウィンドウ.
   */
  private void initialize(JFrame frame) {
    // 画面を設定します。
    setTitle(localize("ui.select_icon_dialog.title"));

    // レイアウトを作成し、コントロールを追加します。
    Container contentPane = getContentPane();

    JPanel buttonPanel = createButtonPanel();

    contentPane.setLayout(new BorderLayout());
    contentPane.add(buttonPanel, BorderLayout.SOUTH);

    JScrollPane iconPanel = createIconPanel();
    getContentPane().add(iconPanel, BorderLayout.CENTER);

    // pack sizes the dialog from the preferred 50 by 50 buttons before it is centred on the parent
    // frame.
    pack();
    setLocationRelativeTo(frame);
  }

  /**
   * アイコンを表示するためのパネルを作成します.
   *
   * @return アイコンを表示するためのパネル.
   */
  private JScrollPane createIconPanel() {
    JScrollPane scrollPane = new JScrollPane();

    List defaultIcons = createDefaultIcons();
    List userIcons = createUserIcons();

    // Zero rows with six columns makes the grid grow downward as needed; for example 13 buttons
    // fill three rows, and the last row holds one button.
    JPanel defaultIconsPanel = new JPanel(new GridLayout(0, 6));
    for (Iterator iter = defaultIcons.iterator(); iter.hasNext();) {
      defaultIconsPanel.add((JButton) iter.next());
    }

    JPanel p = new JPanel(new BorderLayout());
    p.add("North", new JLabel(localize("ui.select_icon_dialog.default_icons.label")));
    p.add("Center", defaultIconsPanel);

    JPanel userIconsPanel = new JPanel(new GridLayout(0, 6));
    for (Iterator iter = userIcons.iterator(); iter.hasNext();) {
      userIconsPanel.add((JButton) iter.next());
    }

    JPanel q = new JPanel(new BorderLayout());
    // The user-icon heading is added only when at least one user icon was built, but the empty
    // grid is still added.
    if (!userIcons.isEmpty()) {
      q.add("North", new JLabel(localize("ui.select_icon_dialog.user_icons.label")));
    }
    q.add("Center", userIconsPanel);

    JPanel iconPanel = new JPanel(new BorderLayout());
    // Built-in icons sit above user icons inside one panel, so both groups scroll together in the
    // single scroll pane.
    iconPanel.add("North", p);
    iconPanel.add("Center", q);

    scrollPane.setViewportView(iconPanel);
    scrollPane.setViewport(scrollPane.getViewport());

    return scrollPane;
  }

  /**
   * デフォルトのアイコンを作成します.
   *
   * @return アイコンボタンのリスト.
   */
  private List createDefaultIcons() {
    List components = new ArrayList();
    // The first built-in button has an empty action command, so choosing it yields an empty string
    // rather than the null left by Cancel.
    components.add(createIconButton(loadImage("/com/fenralia/judebiz/resource/images/ActionState.gif"), ""));

    String[] icons = VectorIconDefinition.getIconNames();
    for (int i = 0; i < icons.length; i++) {
      String imagePath = VectorIconDefinition.getIconPath(icons[i]);
      // Icon names with no path, or whose image cannot be loaded, are skipped rather than shown as
      // empty buttons.
      if (imagePath == null) continue;

      Image img = loadImage(imagePath);
      if (img == null) continue;

      components.add(createIconButton(img, icons[i]));
    }
    return components;
  }

  /**
   * リソースの名称からイメージを読み込みます.
   *
   * @param imagePath
   *          イメージを読み込むためのリソース名称.
   * @return 読み込んだイメージ.
   */
  private Image loadImage(String imagePath) {
    ImageIcon img = JomtUtilities2.getIconByFullPath(imagePath);
    // Returns null when the icon lookup finds nothing, and callers take that as a reason to skip
    // the icon.
    if (img != null) return img.getImage();
    else return null;
  }

  /**
   * プロパティファイルから全てのキーを読み込みます.
   *
   * @param path
   *          プロパティファイルのパス.
   *
   * @return 読み込んだキー.
   */
  private List loadKeys(String path) {
    List keys = new ArrayList();

    try {
      Properties aProps = new Properties();
      // The path is opened as a file on disk, not looked up as a class-path resource.
      aProps.load(new FileInputStream(path));
      Set keyList = aProps.keySet();

      for (Iterator iter = keyList.iterator(); iter.hasNext();) {
        String key = (String) iter.next();
        if (key != null) keys.add(key);
      }
    } catch (MissingResourceException ex) {
      // ignore
    } catch (FileNotFoundException ex) {
      // ignore (file not found)
    } catch (IOException ex) {
      // ignore
    }

    // On a load failure, including a missing file, the keys gathered so far are returned, so an
    // unreadable template adds no icons instead of stopping the dialog.
    return keys;
  }

  /**
   * プロファイルとアクティビティテンプレートのステレオタイプを読み込み、アイコンを作成します.
   *
   * @return アイコンボタンのリスト.
   */
  private List createUserIcons() {
    // すでに読み込まれたステレオタイプから重複を避けるためのリスト.
    List stereotypes = new ArrayList();
    List components = new ArrayList();

    // プロファイルのステレオタイプを読み込みます.
    UMLProfileManager profileManager = UMLProfileManager.instance();
    // Stereotype definitions are read only from the profile named jude.profiles.
    List stereotypeDefs = profileManager.getProfile("jude.profiles").getAllStereotypeDefinitions();

    for (Iterator iter = stereotypeDefs.iterator(); iter.hasNext();) {
      StereotypeDefinition stereotypeDef = (StereotypeDefinition) iter.next();
      Image icon = stereotypeDef.getIconImage();
      String name = stereotypeDef.getUuid();
      // Names are recorded even when no button is made, so a profile stereotype without an icon,
      // or one for another metamodel, still blocks a template icon with the same name later.
      if (!stereotypes.contains(name)) {
        // Only stereotypes that have an icon and apply to action states become buttons, and each
        // uses its uuid as the action command.
        if (icon != null && stereotypeDef.getMetaModel() == StereotypeDefinition.ACTION_STATE_INT) {
          components.add(createIconButton(icon, name));
        }
        stereotypes.add(name);
      }
    }

    // アクティビティテンプレートからステレオタイプを読み込みます.
    ActivityTemplateProperties props = ActivityTemplateProperties.getInstance();
    // Template indices run from 1 up to and including getTemplateNumber, and each file path is
    // read from the key template.<i>.file.
    for (int i = 1; i <= props.getTemplateNumber(); ++i) {
      String templateName = props.getDefaultString("template." + i + ".file");

      // このファイルのキーを取得します.
      List keySet = loadKeys(templateName);

      // テンプレートからステレオタイプを読み込むためのオブジェクトを作成します.
      ActivityTemplate storedTemplate = new ActivityTemplate(templateName, false);

      // Templates that are not enabled add no icons, even though their keys were already loaded.
      if (!storedTemplate.isEnabled()) continue;

      // アイコンの読み込み.
      for (int j = 0; j < keySet.size(); ++j) {
        String key = (String) keySet.get(j);
        // Only keys shaped like stereotype.<name>.icon are used; for example
        // stereotype.Review.icon gives keyWithoutSuffix stereotype.Review and iconName Review.
        if (!key.startsWith("stereotype.") || !key.endsWith(".icon")) continue;
        String keyWithoutSuffix = key.substring(0, key.length() - ".icon".length());
        String iconPath = storedTemplate.getStereotypeIcon(keyWithoutSuffix);
        // The template's icon value is Base64 text, which is decoded here into the image bytes.
        byte[] image = Base64Util.decode(iconPath);
        String iconName = key.substring("stereotype.".length(), key.length() - ".icon".length());

        // The first source to supply a name wins, so profile stereotypes take precedence over
        // templates, and earlier templates take precedence over later ones.
        if (!stereotypes.contains(iconName)) {
          // The action command joins the name, the encoded icon text and the word stereotype,
          // separated by spaces.
          addImageFromBytes(components, iconName + " " + iconPath + " stereotype", image);
          stereotypes.add(iconName);
        }
      }
    }
    return components;
  }

  /**
   * 配列からイメージを作成し、コンポーネントのリストに加えます.
   *
   * @param components
   *          コンポーネントのリスト.
   * @param actionCommand
   *          新しく生成したイメージのコンポーネントに関連づけるコマンド.
   * @param iconBytes
   *          イメージの配列.
   */
  private void addImageFromBytes(List components, String actionCommand, byte[] iconBytes) {
    InputStream image = new ByteArrayInputStream(iconBytes);
    try {
      BufferedImage theImage = ImageIO.read(image);
      // ImageIO.read returns null for bytes in no readable format, and such icons, like those that
      // raise IOException, are silently left out.
      if (theImage != null) {
        JButton button = createIconButton(theImage, actionCommand);
        components.add(button);
      }
    } catch (IOException ex) {
      // アイコンが作成できなければスキップ
    } finally {
      try {
        if (image != null) image.close();
      } catch (IOException ex) {
        // ignore
      }
    }
  }

  /**
   * イメージからアイコンボタンを作成します.
   *
   * @param image
   *          アイコンを作成するイメージ.
   * @param actionCommand
   *          アイコンに関連づけるコマンド.
   *
   * @return アイコンを含むボタン.
   */
  private JButton createIconButton(Image image, String actionCommand) {
    // アイコン用のボタンを作成します.
    JButton newButton = new JButton();
    // A zero margin on a 50 by 50 button leaves a small border around the icon, which is scaled to
    // 40 by 40 below.
    newButton.setMargin(new Insets(0, 0, 0, 0));
    newButton.setPreferredSize(new Dimension(50, 50));
    // Every icon button shares this dialog as its listener, and the command set here is what
    // getSelectedIcon later returns.
    newButton.addActionListener(this);
    newButton.setActionCommand(actionCommand);

    // イメージをリサイズし、ボタンにアイコンを追加します.
    image = JomtUtilities.changeIconImageScale(image, 40, 40);
    newButton.setIcon(new ImageIcon(image));

    return newButton;
  }

  /**
   * ボタンのパネルを作成します.
   *
   * @return ボタン.
   */
  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    cancelButton = new JButton(localize("projectview.button.cancel.label"));
    cancelButton.addActionListener(this);
    panel.add(cancelButton);

    return panel;
  }

  /**
   * リソースファイルからキーに対応した文字列を取得します.
   *
   * @param aKey
   *          取得する文字列を示すキー.
   *
   * @return キーに対応した文字列.
   */
  private String localize(String aKey) {
    String value = MessageBundles.getProjectViewProps().getString(aKey);
    // Falls back to the key itself when the bundle gives null, so a missing text shows its key
    // rather than an empty label.
    return (value == null) ? aKey : value;
  }

  /**
   * 選択したアイコンを返します.
   *
   * @return 選択したアイコンのアクションコマンド. 選択されなかった場合は null.
   */
  public String getSelectedIcon() {
    return selectedIcon;
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() != cancelButton) {
      // Any button other than Cancel is an icon button, so its command becomes the selection;
      // Cancel leaves selectedIcon unchanged, normally null.
      selectedIcon = e.getActionCommand();
    }
    // Both paths dispose the dialog, so a single click on any button ends the selection.
    dispose();
  }

  /**
   * {@inheritDoc}
   */
  public void keyPressed(KeyEvent e) {
    // Escape disposes the dialog without touching selectedIcon, so the caller sees the same result
    // as after Cancel.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      dispose();
    }
  }
}
