/*
 * Draws an ER relationship as an association line, reusing the association presentation but
 * changing its labels. After each superclass update it hides the name label and blanks the A-side
 * multiplicity, and it fills the B-side multiplicity from that end's cardinality and the diagram's
 * notation. Qualifier boxes are turned off, and the relationship queries cast the model to
 * ERRelationship.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import unnamed.AliasResolver;

public class ERRelationshipPresentation extends AssociationPresentation
    implements IERRelationshipPresentation {

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 8246674056750993271L;

    @Override
    public boolean isIdentifying() {
        // Assumes the model is an ERRelationship; any other model throws ClassCastException here
        // and in the other query methods.
        return ((ERRelationship) getModel()).isIdentifying();
    }

    @Override
    public void updateNamePresentation() {
        super.updateNamePresentation();
        if (namePresentation != null) {
            // Runs after the superclass update, so every refresh hides the name label again.
            namePresentation.setVisibility(false);
        }
    }

    @Override
    public boolean isNonIdentifying() {
        return ((ERRelationship) getModel()).isNonIdentifying();
    }

    @Override
    public boolean isMultiToMulti() {
        return ((ERRelationship) getModel()).isMultiToMulti();
    }

    @Override
    public void setRoleNameVisibility(boolean roleNameVisibility) {
        // Stores the flag first and then applies it to both role labels, which must already exist.
        this.roleNameVisibility = roleNameVisibility;
        getRoleAPresentation().setVisibility(roleNameVisibility);
        getRoleBPresentation().setVisibility(roleNameVisibility);
    }

    @Override
    public void setMultiplicityVisibility(boolean multiplicityVisibility) {
        // Same pattern as role names: keep the flag, then push it to both multiplicity labels.
        this.multiplicityVisibility = multiplicityVisibility;
        getMultiplicityAPresentation().setVisibility(multiplicityVisibility);
        getMultiplicityBPresentation().setVisibility(multiplicityVisibility);
    }

    @Override
    protected void validateQualifierBoxAPresentation() {
        // Qualifier boxes are never built, so the getters below return null and callers must
        // handle that.
        return;
    }

    @Override
    protected void validateQualifierBoxBPresentation() {
        return;
    }

    @Override
    public IQualifierBoxPresentation getQualifierBoxAPresentation() {
        return null;
    }

    @Override
    public IQualifierBoxPresentation getQualifierBoxBPresentation() {
        return null;
    }

    @Override
    public void updateMultiplicityA() {
        super.updateMultiplicityA();
        if (multiplicityAPresentation != null) {
            // The superclass sets a label first; it is then cleared, so the A side always shows
            // empty text.
            multiplicityAPresentation.setLabel("");
        }
    }

    @Override
    protected void updateRoleLabel(UAssociationEnd end,
        ILabelPresentation roleLabel) {
        if (end == null) {
            roleLabel.setLabel("");
        } else {
            // A null end gives an empty label, not a display text.
            roleLabel.setLabel(AliasResolver.getDisplayText((Object) end));
        }
    }

    // Sets the B-side multiplicity label from the end's cardinality and the diagram notation.
    private void changeLabel(UAssociationEnd arg) {
        String cardinalityName = ERUtilities.getERRelationshipEndCardinality(arg);
        // Without an ER diagram the B label keeps whatever the superclass set.
        if (getERDiagram() == null) {
            return;
        }
        if (!"IDEF1X".equals(getERDiagram().getNotation())) {
            // Outside IDEF1X only a constant cardinality is shown, e.g. a constant of 3 gives "3".
            if ("isconstant".equals(cardinalityName)) {
                String multiplicity = "";
                int cardinality = ERUtilities.getERRelationshipEndConstantNum(arg);
                multiplicity = Integer.toString(cardinality);
                multiplicityBPresentation.setLabel(multiplicity);
            } else {
                String multiplicity = "";
                multiplicityBPresentation.setLabel(multiplicity);
            }
        } else {
            // In IDEF1X one-to-multi shows "P" and zero-to-one shows "Z"; other non-constant
            // cardinalities show empty text.
            if (ERUtilities.IS_ONE_TO_MULTI.equals(cardinalityName)) {
                multiplicityBPresentation.setLabel("P");
            } else if (ERUtilities.IS_ZERO_TO_ONE.equals(cardinalityName)) {
                multiplicityBPresentation.setLabel("Z");
            } else if ("isconstant".equals(cardinalityName)) {

                int cardinality = ERUtilities.getERRelationshipEndConstantNum(arg);
                String multiplicity = Integer.toString(cardinality);
                multiplicityBPresentation.setLabel(multiplicity);
            } else {
                String multiplicity = "";
                multiplicityBPresentation.setLabel(multiplicity);
            }
        }
    }

    @Override
    public void updateMultiplicityB() {
        super.updateMultiplicityB();
        UAssociationEnd aEnd = getAssociationEndB();
        // Both the end and its label must exist before relabeling.
        if (aEnd != null && multiplicityBPresentation != null) {
            changeLabel(aEnd);

        }
    }

    @Override
    public void remove() {
        super.remove();
    }

    private UERDiagram getERDiagram() {
        if (getDiagram() != null) {
            // Casts without a check, so the diagram is assumed to be a UERDiagram.
            return (UERDiagram) getDiagram();
        }
        return null;
    }
}
