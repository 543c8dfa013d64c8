// Stand-in for the host program's outside presentation model (net.astah.jmodel), which no registry
// serves: an association line.
package net.astah.jmodel;

public interface AssociationPresentation extends BasePresentation {

    boolean isVisibilityKindVisible();

    void setVisibilityKindVisible(boolean visible);
}
