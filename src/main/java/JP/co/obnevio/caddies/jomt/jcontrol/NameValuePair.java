/*
 * Holds a name and value string pair together with the command that owns it; only getters are
 * offered, so name and value stay as constructed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

class NameValuePair {
     
    private String name;
    private String value;
    final ModDependencyPntsFromPropViewCommand owner;
     
    public NameValuePair(final ModDependencyPntsFromPropViewCommand owner, String name, String value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }
     
    public String getName() {
        return this.name;
    }
     
    public String getValue() {
        return this.value;
    }
}
