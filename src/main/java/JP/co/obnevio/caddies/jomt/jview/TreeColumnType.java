package JP.co.obnevio.caddies.jomt.jview;

/**
 * Column class that marks the column of a TreeTable in which the tree itself is drawn.
 */
public interface TreeColumnType {
}
