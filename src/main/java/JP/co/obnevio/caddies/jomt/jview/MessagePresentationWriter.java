/*
 * Same table panel as its parent, but installMouseListener is empty, so no mouse handling is
 * installed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

public class MessagePresentationWriter extends ModelPresentationWriter {

    public MessagePresentationWriter(List presentations) {
        super(presentations);
    }

    @Override
    protected void installMouseListener() {
    }
}
