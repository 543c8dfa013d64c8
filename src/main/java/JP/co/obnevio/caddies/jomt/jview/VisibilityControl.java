/*
 * Contract with one call to set visibility.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * 可視を変更する
 */
public interface VisibilityControl {
    public void setVisible(boolean v);
    
}
