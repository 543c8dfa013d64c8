/*
 * Makes a file chooser that, right after it is built, gives every toggle button inside it the same
 * size, but only under the Windows or Windows Classic look and feel. The component tree is
 * searched recursively for JToggleButtons. The largest width and height are estimated from each
 * button's text and icon, and that size is then set as the minimum, maximum and preferred size of
 * every button found. Buttons added after construction are not resized.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;

/**
 * ToggleButtonの表示サイズを統一する.<br>
 * Windowsルックアンドフィールの場合に,含まれるすべてのトグルボタンを
 * 最大のボタンと同じ大きさにそろえるJFileChooser拡張クラス.
 */
public class ToggleButtonSizer extends JFileChooser {
    /** コンストラクタ. */
    public ToggleButtonSizer() {
        super();
        // This runs after super() has built the chooser's components, so its buttons can already
        // be found.
        unifyButtonSizes(this);
    }

    /**
     * コンストラクタ.
     * @param currentDirectoryPath カレントフォルダ
     */
    public ToggleButtonSizer(String currentDirectoryPath) {
        super(currentDirectoryPath);
        unifyButtonSizes(this);
    }

    /**
     * ボタン大きさを統一する.
     * @param comp 統一したい全トグルボタンを含んでいるコンポーネント
     */
    private void unifyButtonSizes(Component comp) {
        // This check is made on every construction; under any other look and feel the buttons keep
        // their own sizes.
        if (!JomtUtilities2.isWindowsLookAndFeel()
                && !JomtUtilities2.isWindowsClassicLookAndFeel()) {
            // Windowsルックアンドフィール以外では何もしない.
            return;
        }
        // 表示中のボタンを調べてサイズを決める.
        List buttons = collectToggleButtons(comp);
        Dimension maxSize = maxButtonSize(buttons);
        // サイズの統一.
        for (Iterator i = buttons.iterator(); i.hasNext();) {
            JToggleButton b = (JToggleButton) i.next();
            applyButtonSize(b, maxSize);
        }
    }

    /**
     * componentからトグルボタンを再帰的に探す.
     * @param component トグルボタンを含んでいる可能性のあるコンポーネント
     * @return component内を再帰的に探して見つけたすべてのJToggleButton
     */
    private List collectToggleButtons(Component component) {
        // A toggle button ends the search on that branch; its children are not searched.
        if (component instanceof JToggleButton) {
            // コンポーネント自体がトグルボタンの場合はこれと決定.
            JToggleButton[] a = new JToggleButton[] {
                JToggleButton.class.cast(component)
            };
            return Arrays.asList(a);
        }

        List result = new ArrayList();
        // Only JComponents are searched further, so toggle buttons under a plain AWT container are
        // not found.
        if (!(component instanceof JComponent)) {
            return result;
        }

        Component[] children = JComponent.class
                                     .cast(component)
                                    .getComponents();
        for (int i = 0; i < children.length; ++i) {
            result.addAll(collectToggleButtons(children[i]));
        }
        return result;
    }


    /**
     * トグルボタンの中で表示上最大となる大きさを求める.
     */
    private Dimension maxButtonSize(List buttons) {
        // With no buttons the result is 0x0, but then nothing is resized.
        int width = 0;
        int height = 0;
        for (Iterator i = buttons.iterator(); i.hasNext();) {
            JToggleButton b = (JToggleButton) i.next();
            // A new button holding only the text measures the text alone; the icon is measured on
            // its own.
            JToggleButton nullButton = new JToggleButton(b.getText());
            Icon icon = b.getIcon();
            width = Math.max(width, buttonWidth(nullButton, icon));
            height = Math.max(height, buttonHeight(nullButton, icon));
        }
        return new Dimension(width, height);
    }

    /** 実際に表示したときのボタン幅. */
    private int buttonWidth(JToggleButton b, Icon icon) {
        // A button without text is as wide as its icon. Otherwise the wider of the text-only
        // button and the icon is used: text 60 wide with a 32-wide icon gives 60.
        int iw = icon.getIconWidth();
        String text = b.getText();
        if (text == null || text.isEmpty()) {
            return iw;
        }
        int bw = b.getPreferredSize().width;
        return Math.max(bw, iw);
    }

    /** 実際に表示したときのボタン高さ. */
    private int buttonHeight(JToggleButton b, Icon icon) {
        // Unlike the width, text and icon heights are added together, as if stacked: a 22-tall
        // text button with a 32-tall icon gives 54, and without text the height is 32.
        int iw = icon.getIconHeight();
        String text = b.getText();
        if (text == null || text.isEmpty()) {
            return iw;
        }
        int bw = b.getPreferredSize().height;
        return bw + iw;
    }

    /** ボタンの大きさを設定する. */
    private void applyButtonSize(JToggleButton button, Dimension size) {
        // Setting all three sizes stops layout managers from stretching or shrinking the buttons.
        button.setMaximumSize(size);
        button.setMinimumSize(size);
        button.setPreferredSize(size);
    }
}
