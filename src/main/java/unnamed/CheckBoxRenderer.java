package unnamed;

/**
 * A handle on a panel of the management view (see SwingManagementViewPeer).
 */
public interface CheckBoxRenderer extends Base {
}
