/*
 * Adds no members to IPinPresentation and only marks a pin presentation as this subtype.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IOutputPinPresentation extends IPinPresentation  {
}
