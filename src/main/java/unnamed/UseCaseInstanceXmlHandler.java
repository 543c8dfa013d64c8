/*
 * Gives a use case instance the XML element name UseCaseInstance and registers the rules that
 * create a UUseCaseInstanceImp for each such element when reading. No writing method is overridden
 * here, so output comes from InstanceElementXmlBase.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstanceImp;

public class UseCaseInstanceXmlHandler extends InstanceElementXmlBase {
    /** このインスタンスが使用する useCaseInstance オブジェクトです。*/
    private UUseCaseInstance useCaseInstance;

    /**
     * このクラスを初期化します。
     * 
     * @param useCaseInstance このインスタンスが使用する useCaseInstance オブジェクトです。
     */
    public UseCaseInstanceXmlHandler(UUseCaseInstance useCaseInstance) {
        super(useCaseInstance);

        this.useCaseInstance = useCaseInstance;
        // This is set after super so the inherited writer emits the UseCaseInstance name.
        elementName = "UseCaseInstance";
    }

    /**
     * UseCaseInstanceのルールを登録します。
     */
    public static void registerUseCaseInstanceRules() {
        DigesterRules
                .addObjectCreate("!*/UseCaseInstance", UUseCaseInstanceImp.class);

        ElementHandler.registerType("UseCaseInstance");
    }
}
