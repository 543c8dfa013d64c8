/*
 * Declares switches for showing a parameter, its type and its direction kind, each with a setter
 * and a matching getter; implementers decide how these flags affect what is displayed.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ParameterDisplayOptions {

    /**
     * 引数の可視・不可視を設定するメソッド<br>
     * 
     * @param _b boolean
     */
    public void setParameterVisibility(boolean _b);

    /**
     * 引数の型の可視・不可視を設定するメソッド<br>
     * 
     * @param _b boolean
     */
    public void setParameterTypeVisibility(boolean _b);

    /**
     * 引数の方向の可視・不可視を設定するメソッド<br>
     * 
     * @param _displayDirectionKind boolean
     */
    public void setParameterDirectionKindVisibility(boolean _displayDirectionKind);

    /**
     * 引数を表示するかを返すメソッド<br>
     */
    public boolean getParameterVisibility();

    /**
     * 引数の型を表示するかを返すメソッド<br>
     */
    public boolean getParameterTypeVisibility();

    /**
     * 引数の方向を表示するかを返すメソッド<br>
     */
    public boolean getParameterDirectionKindVisibility();
}
