/*
 * Exposes a use-case include relation, maps its base and addition to API use cases, and protects
 * its defining stereotype.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IUseCase;

/**
 * UseCase のInclude関連クラスです。<br>
 */
public class Include extends ElementAdapter implements IInclude {

    UInclude umlInclude = null;

    /**
     * インスタンスを生成します。
     *
     * @param umlInclude
     *            Include
     */
    public Include(UInclude umlInclude) {
        super(umlInclude);
        this.umlInclude = umlInclude;
    }

    @Override
    public IUseCase getAddition() {
        // The addition is the included use case. getIncludingCase below returns the base, the use
        // case that does the including.
        return (IUseCase) ElementPresentationMapper.getInstance().createModelElement(umlInclude.getAddition());
    }

    @Override
    public IUseCase getIncludingCase() {
        return (IUseCase) ElementPresentationMapper.getInstance().createModelElement(umlInclude.getBase());
    }

    @Override
    public void removeStereotype(String stereotypeName) throws InvalidEditingException {
        // Removing "include" is refused with a parameter error, so the relation keeps its marker.
        // Any other name goes to the inherited removal.
        if ("include".equals(stereotypeName)) { throw new InvalidEditingException(
                "parameterError", "Parameter should be set correctly."); }
        super.removeStereotype(stereotypeName);
    }


}
