/*
 * Declares an attribute property that can be composite, be tied to an association end and hold
 * attribute links; association ends accept these as their qualifiers.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.List;

public interface UAttribute extends UProperty {
  public boolean isComposite();

  public void setComposite( UAggregationKind k );

  public UAssociationEnd getAssociationEnd();

  public void setAssociationEnd( UAssociationEnd ae );

  public void addAttributeLink( UAttributeLink attrLink );
  public void removeAttributeLink( UAttributeLink attrLink );
	public void removeAllAttributeLinks();

  public List getAllAttributeLinks();
}
