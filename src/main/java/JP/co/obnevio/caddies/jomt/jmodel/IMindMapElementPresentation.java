/*
 * Marker interface with no members, extended by the mind-map boundary, edge, link and topic
 * interfaces.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IMindMapElementPresentation {
}
