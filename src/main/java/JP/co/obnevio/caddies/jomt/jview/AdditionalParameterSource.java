package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;
import java.util.Map;

/**
 * A property tab that can hand extra parameters and properties to the command that applies it.
 */
public interface AdditionalParameterSource {
    /**
     * The extra parameters handed to the applying command.
     */
    List getAdditionalParameters();

    Map getAdditionalProperties();
}
