package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * The primitive type names offered for each language profile, read from the primitive type
 * resource (PrimitiveTypeProp) as whitespace-separated lists.
 */
public class PrimitiveTypeNames {

    /**
     * One shared instance. Every getter reads the resource again, so the instance holds no state.
     */
    private static final PrimitiveTypeNames instance = new PrimitiveTypeNames();

    public static PrimitiveTypeNames getInstance() {
        return instance;
    }

    /**
     * Returns an empty array, never null, when the resource or its key is missing.
     */
    private String[] names(String language) {
        MessageBundles.loadResources();
        ConfigReader props = MessageBundles.getPrimitiveTypeProps();
        // For example, getJavaTypeNames reads the key "primitive_types.java".
        String value = props != null ? props.getValue("primitive_types." + language) : null;
        return value != null ? CollectionUtil.splitWhitespace(value) : new String[0];
    }

    public String[] getJavaTypeNames() {
        return names("java");
    }

    public String[] getCSharpTypeNames() {
        return names("csharp");
    }

    public String[] getCPlusTypeNames() {
        return names("cplus");
    }

    public String[] getIDLTypeNames() {
        return names("idl");
    }

    public String[] getDefaultTypeNames() {
        return names("default");
    }
}
