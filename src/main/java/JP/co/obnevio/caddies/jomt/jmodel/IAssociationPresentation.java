/*
 * Declares the contract for a binary association line with two ends, A and B. Each end carries an
 * aggregation kind, navigability, association end, qualifier box, role-name label, multiplicity
 * label and default anchor points. Nearly every per-end member comes as an A/B pair, and a few
 * take a UAssociationEnd instead to pick the end. Role constraint labels are addressed by two
 * indices: the role's position counted from the A side and, when a role has several constraints,
 * the constraint's position. Visibility flags for multiplicity, role names, end visibility kinds
 * and qualifier types are set here too.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.List;

public interface IAssociationPresentation extends IBinaryRelationNameDirectionPresentation, IBinaryRelationPresentation {

    public UAggregationKind getAggregationKindA();
    public UAggregationKind getAggregationKindB();

    public boolean isNavigableA ();
    public boolean isNavigableB ();

    /**
     * Two getter pairs exist for qualifier boxes; only the plain ones below have setters and
     * update methods, the Simple variants are read-only here.
     */
    public IQualifierBoxPresentation getSimpleQualifierBoxAPresentation ();
    public IQualifierBoxPresentation getSimpleQualifierBoxBPresentation ();

    public IQualifierBoxPresentation getQualifierBoxAPresentation();
    public void setQualifierBoxAPresentation(IQualifierBoxPresentation qbap);
    public void updateQualifierBoxAPresentation();

    public IQualifierBoxPresentation getQualifierBoxBPresentation ();
    public void setQualifierBoxBPresentation (IQualifierBoxPresentation qbbp);

    public void updateQualifierBoxBPresentation ();

    public UAssociationEnd getAssociationEndA();
    public UAssociationEnd getAssociationEndB();

    public void updateRoleAPresentation();

    /**
     * No-argument default positions; the overloads at the end of the interface take end
     * coordinates supplied by the caller.
     */
    public Pnt2d getDefaultRoleAPnt ();
    public Pnt2d getDefaultRoleBPnt ();
    public Pnt2d getDefaultMultiplicityAPnt ();
    public Pnt2d getDefaultMultiplicityBPnt ();

    public void updateRoleBPresentation();

    public ILabelPresentation getRoleAPresentation();
    public void setRoleAPresentation (ILabelPresentation rlp);

    public ILabelPresentation getRoleBPresentation();
    public void setRoleBPresentation (ILabelPresentation rlp);

    public ILabelPresentation getMultiplicityAPresentation ();
    public void setMultiplicityAPresentation (ILabelPresentation rlp);

    public void updateMultiplicityA();

    public void updateMultiplicityB();

    public ILabelPresentation getMultiplicityBPresentation ();
    public void setMultiplicityBPresentation (ILabelPresentation rlp);

    public void setNameDirectionReverse (String newNDR);

    /**
     * Both take a qualifier attribute together with the association end it belongs to.
     */
    public String getFullQualifierName (UAttribute attribute, UAssociationEnd ae);
    public String getFullQualifierLabel (UAttribute attribute, UAssociationEnd ae);

    public Pnt2d getQualifierBoxALocation ();
    public Pnt2d getQualifierBoxBLocation ();
    public double getDefaultQualifierBoxAWidth ();
    public double getDefaultQualifierBoxBWidth ();
    public double getDefaultQualifierBoxAHeight ();
    public double getDefaultQualifierBoxBHeight ();

    public boolean hasQualifierA ();

    public boolean hasQualifierB ();

    public void setQualifierBoxATypeVisibility (boolean visible);

    public void setQualifierBoxBTypeVisibility (boolean visible);

    /**
     * End-parameterized form of the A/B qualifier type visibility setters and getters around it.
     */
    public void setQualifierTypeVisibility (boolean visible, UAssociationEnd ae);

    public boolean getQualifierTypeVisibility (UAssociationEnd ae);

    public boolean getQualifierBoxATypeVisibility ();

    public boolean getQualifierBoxBTypeVisibility ();

    /**
     * Role constraint用に製作されています。A側でApl番目のRole presentationの新しい(追加した後の)
     * 位置を返します。
     *
     * @param Apl Role Aから数えて何番目か
     */
    public Pnt2d getDefaultRoleConstraintPnt(int Apl);

    /**
     * @param Apl A側で左から数えて何番目のRoleか
     * @param pl 一つのRolePresentationで複数のConstraintsを持っている場合は、その何番目か
     */
    public ILabelPresentation getRoleConstraintPresentation(int Apl, int pl);


    /**
     * Takes only the role position, while set, get and update address a single constraint by role
     * position and constraint position.
     */
    public void addRoleConstraintPresentation(int pl, ILabelPresentation lp);

    public void setRoleConstraintPresentation(int Apl, int constraintPl, ILabelPresentation lp);

    /**
     * Role constraintの場所を(Yのみかも)更新するためのメソッド。
     * @param Apl A側で左から数えて何番目のRoleか
     * @param Cpl 一つのRolePresentationで複数のConstraintsを持っている場合は、その何番目か
     */
    public void updateRoleConstraintPresentation(int Apl, int Cpl);

    /**
     * Whole list of constraint labels for one role position; setRoleConstraintPresentations
     * replaces that list.
     */
    public List getRoleConstraintPresentations (int pl);

    public void setRoleConstraintPresentations (int pl, List clps);

    /**
     * このAssociationの名前が3つ以上あるときにはnullを返します。
     *
     * 注:A側は自分を'<'方向ナビゲートアブルします
     */
    public String getNavigableTypeA();

    /**
     * このAssociationの名前が3つ以上あるときにはnullを返します。
     *
     * 注:A側は自分を'<'方向ナビゲートアブルします
     */
    public String getNavigableTypeB();

    public boolean getMultiplicityVisibility();

    public void setMultiplicityVisibility(boolean visible);

    public boolean getRoleNameVisibility();
    public void setRoleNameVisibility(boolean visible);

    public boolean getAssociationEndVisibilityKindVisibility();
    public void setAssociationEndVisibilitykindVisibility(boolean visible);

    /**
     * Role presentationの追加時のためにその位置を返します。
     * @param xPos 呼び出し元のAssociationPresntationと端のX座標を返してください
     * @param yPos 呼び出し元のAssociationPresntationと端のY座標を返してください
     */
    public Pnt2d getDefaultRoleAPnt(double xPos, double yPos);
    /**
     * The same end-coordinate overloads for the B role and both multiplicity labels.
     */
    public Pnt2d getDefaultRoleBPnt(double xPos, double yPos);
    public Pnt2d getDefaultMultiplicityAPnt(double xPos, double yPos);
    public Pnt2d getDefaultMultiplicityBPnt(double xPos, double yPos);
}
