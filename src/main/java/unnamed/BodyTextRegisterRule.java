/*
 * At element end, adds the collected bodyText to ObjectRegistry, replacing the inherited end
 * behaviour because super.end is never called.
 */
package unnamed;

public class BodyTextRegisterRule extends XmiBeanPropertySetterRule {

    public BodyTextRegisterRule(String propertyName) {
        super(propertyName);
    }

    /**
     * ボディテキストをレジストリに登録します。
     *
     */
    @Override
    public void end( String namespace, String name ) throws Exception {

        ObjectRegistry.add(bodyText);

    }

}
