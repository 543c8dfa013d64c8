package unnamed;

/**
 * The constraint tab of one association end; role 0 is end A and role 1 end B.
 */
public class ConnectorEndConstraintTab extends AbstractPropertyTab {

    /**
     * -1 until setRole is called; any role other than 0 or 1 gives the generic role label.
     */
    private int role = -1;

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String getTabName() {
        String end;
        if (role == 0) {
            end = localize("projectview.tab.role_a.label");
        } else if (role == 1) {
            end = localize("projectview.tab.role_b.label");
        } else {
            end = localize("projectview.tab.role.label");
        }
        // The end's label goes before the base tab name, separated by one space.
        return end + " " + super.getTabName();
    }
}
