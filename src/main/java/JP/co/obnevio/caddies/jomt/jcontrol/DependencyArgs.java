/*
 * Pairs a name and a value with a CreateDependencyFromPropViewCommand; all three are set only in
 * the constructor and are never changed here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

class DependencyArgs {
    private String name;
    private String value;

    final CreateDependencyFromPropViewCommand command;

    public DependencyArgs(
        CreateDependencyFromPropViewCommand command,
        String name,
        String value) {
        this.command = command;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
