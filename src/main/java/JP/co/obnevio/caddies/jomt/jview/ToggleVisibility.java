/*
 * Contract for a checked state, an enabled state and setting visibility.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * 可視を変更する
 */
public interface ToggleVisibility {
    public boolean isChecked();

    public void setVisible(boolean v);

    public boolean isEnabledState();
}
