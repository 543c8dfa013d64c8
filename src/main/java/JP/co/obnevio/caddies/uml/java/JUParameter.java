/*
 * Parameter that also carries a multiplicity and renders its type as text, either by simple name
 * or qualified.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

public interface JUParameter extends UParameter {
    public UMultiplicity getMultiplicity();
    public void setMultiplicity(UMultiplicity mul);
    public String getTypeString();
    public String getTypeString(boolean isQualified);
}
