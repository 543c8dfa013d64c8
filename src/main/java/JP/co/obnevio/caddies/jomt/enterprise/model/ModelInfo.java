package JP.co.obnevio.caddies.jomt.enterprise.model;

import java.io.Serializable;

/**
 * A model kept on the collaboration server, as the server sends it: its id and name.
 */
public class ModelInfo implements Serializable {

    /**
     * The stub's bean deserializer fills these fields through the getters and setters.
     */
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
