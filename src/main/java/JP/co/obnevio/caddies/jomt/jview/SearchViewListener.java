/*
 * Declares three no-argument callbacks, open, close and refresh, that return nothing.
 */
package JP.co.obnevio.caddies.jomt.jview;

public interface SearchViewListener {

    public void open();

    public void close();

    public void refresh();
}
