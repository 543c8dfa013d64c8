/*
 * Holds one combo box choice: the stored key, the display label and an optional icon, with
 * toString returning the label so a plain renderer shows it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.Icon;

public class ComboOption {

    private String key;
    private String label;
    private Icon icon;

    final MindmapStylePanel owner;

    protected ComboOption(MindmapStylePanel owner, String key, String label){
        this.owner=owner;
        this.key=key;
        this.label=label;
    }

    public void setIcon(Icon icon){
        this.icon=icon;
    }
    public Icon getIcon(){
        return icon;
    }
    public String getKey(){
        return key;
    }
    /**
     * @return　表示名称を取得します。
     */
    public String getLabel() {
        return label;
    }
    @Override
    public String toString(){
        return label;
    }

}
