/*
 * Wraps one ButtonGroup created with the panel; addButton only joins a button to that group,
 * making it exclusive with the others, and does not add it to the panel as a child.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * ラジオボタングループをラップするパネルクラス.
 */
public class RadioGroupPanel extends JComponent {
    
    /**
     * 自身が保持するボタングループ。
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    
    /**
     * インスタンスを生成します。
     */
    public RadioGroupPanel() {
        super();
    }

    /**
     * ボタングループを返します。
     * @return 自身が保持するボタングループ。
     */
    public ButtonGroup getButtonGroup(){
        return buttonGroup;
    }

    /**
     * 自身のボタングループに引数のボタンを追加します。
     * @param button 追加するボタン
     */
    public void addButton(AbstractButton button){
        buttonGroup.add(button);
    }
}
