/*
 * MessageViewListener that holds a ComponentContainer delegate field, initially null.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.MessageViewListener;

import unnamed.ComponentContainer;

public class ViewHolder implements MessageViewListener {
    private ComponentContainer delegate = null;
}
