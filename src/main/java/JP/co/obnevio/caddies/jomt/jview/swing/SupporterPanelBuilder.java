/*
 * Builds a panel of supporter icon buttons from configuration and lays it over a desktop pane.
 * showSupporters reads the comma-separated list of supporter kinds, then the list of supporter
 * keys for each kind, shuffles those keys and adds one button per key with an image, a size and an
 * OpenURL command. The body goes onto the desktop in layer 0, with a resize listener that keeps it
 * at the desktop's size. setDesktop must be called before showSupporters, since addToDesktop uses
 * the desktop field.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.AssertionFailError;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;

/**
 * サポーターパネル描画クラス
 * 
 */
public class SupporterPanelBuilder {

    @SuppressWarnings("unused")
    private static final Logger logger
            = LoggerFactory.getLogger(SupporterPanelBuilder.class);
    /**
     * Set by setDesktop and read here and by PanelResizeListener on every resize.
     */
    JDesktopPane desktop;

    /**
     * サポーター表示
     */
    public void showSupporters() {
        JPanel body = createSupporterPanel();

        // No close button is passed, so only the supporter body is placed.
        addToDesktop(null, body);
    }

    private void addToDesktop(JButton closeButton, JPanel body) {
        JPanel panel = new JPanel(new BorderLayout());
        if (closeButton != null) {
            panel.add(BorderLayout.NORTH, closeButton);
        }
        panel.add(BorderLayout.CENTER, body);
        // Both panels are made non-opaque so the desktop shows through around the buttons.
        body.setOpaque(false);
        panel.setOpaque(false);
        // Layer 0 is the default layer of a layered pane.
        desktop.add(panel, new Integer(0));

        panel.setVisible(true);

        // register component listener
        desktop.addComponentListener(new PanelResizeListener(this, panel));
    }

    private JPanel createSupporterPanel() throws AssertionFailError {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
        String[] supporters
                = MessageBundles.getJudeProps().getValue("supporters.kind.list").split(",");
        // Each entry names a kind whose own key, supporters.kind.<kind>.list, addSupporterKind
        // reads.
        for (int i = 0; i < supporters.length; i++) {
            addSupporterKind(result, supporters[i]);
        }
        return result;
    }

    private void addSupporterKind(JPanel parent, String type) {
        ConfigReader props = MessageBundles.getJudeProps();

        // add supporters
        String[] supporters
                = props.getValue("supporters.kind." + type + ".list").split(",");

        // Splitting an empty value yields one empty string, so a kind with an empty list adds no
        // buttons.
        if (supporters.length == 1 && supporters[0].length() == 0) {
            return;
        }

        // shuffle display order
        String[] sup = shuffleSupporters(supporters);

        // add
        for (int i = 0; i < sup.length; i++) {
            addSupporter(parent, sup[i], type);
        }
    }

    /**
     * サポーターをシャッフルする。
     * @param  str スーポータの文字列内容
     * @return 変更したサポーター文字列内容
     */
    private String[] shuffleSupporters(String[] str) {
        // Builds a random order by drawing indices and keeping only unseen ones until every index
        // appears. With one entry, rand is never used and index stays 0. Example: for 3 entries,
        // the draws 2, 2, 0, 1 give the order 2, 0, 1.
        Integer index = new Integer(0);
        Random rand = new Random();
        List<Integer> list = new ArrayList<Integer>();

        do {
            if (str.length > 1) {
                index = new Integer(rand.nextInt(str.length));
            }

            if (!list.contains(index)) {
                list.add(index);
            }
        } while (list.size() != str.length);

        // Position i of the result takes the entry at the i-th drawn index.
        String[] result = new String[str.length];
        for (int i = 0; i < list.size(); i++) {
            result[i] = str[list.get(i)];
        }
        return result;
    }

    private void addSupporter(JPanel parent, String key, String kind) {
        ConfigReader props = MessageBundles.getJudeProps();

        // get url(icon, href)
        String iconFile = props.getValue("supporter." + key + ".image");
        // The image key names an icon file; a null icon triggers DebugFlags.impossibleAction.
        ImageIcon icon = JomtUtilities2.getIcon(iconFile);

        if (icon == null) {
            DebugFlags.impossibleAction();
        }

        // The size keys depend only on the kind, so all supporters of one kind share a size; hight
        // is spelled this way in the key itself.
        String highk = "supporter.kind." + kind + ".hight";
        String widthk = "supporter.kind." + kind + ".width";

        // Integer.parseInt throws NumberFormatException if either value is absent or not a number.
        int hight = Integer.parseInt(props.getValue(highk));
        int width = Integer.parseInt(props.getValue(widthk));

        // create button
        JButton button = new JButton(icon);
        // Minimum and maximum are both pinned to the configured width and height.
        button.setMinimumSize(new Dimension(width, hight));
        button.setMaximumSize(new Dimension(width, hight));

        // set action
        String url1 = props.getValue("supporter.url.prefix");
        String url2 = props.getValue("supporter." + key + ".url");
        // The target is the configured prefix followed by the supporter's own url value.
        url1 = url1 + url2;
        if (url1 != null) {
            addUrlAction(button, url1);
        }

        parent.add(button);
    }

    /**
     * For a url u, the command string becomes OpenURL%u.
     */
    private void addUrlAction(JButton button, String url) {
        StringBuffer buf = new StringBuffer();
        buf.append("OpenURL");
        buf.append('%');
        buf.append(url);
        button.addActionListener(new CommandAction(buf.toString()));
    }

    /**
     * デスクトップパネルを設定する。
     * @param panel JDesktopPane
     */
    public void setDesktop(JDesktopPane panel) {
        desktop = panel;
    }
}
