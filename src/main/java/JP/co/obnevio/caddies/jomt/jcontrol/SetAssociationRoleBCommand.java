package JP.co.obnevio.caddies.jomt.jcontrol;

/** The role button at a selected association's second end */
public class SetAssociationRoleBCommand extends SetAssociationRoleACommand {

    @Override
    protected int end() {
        // The second connection of the association, opposite index 0.
        return 1;
    }
}
