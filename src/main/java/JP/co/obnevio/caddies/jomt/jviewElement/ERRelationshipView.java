/*
 * Draws an ER relationship as a line with a name label, a role label for each end and a
 * multiplicity label for each end, the multiplicity labels created hidden. The presentation is
 * kept in a field and also wrapped with its model in the user data. initShapes builds each label
 * once, then updateStyle and refresh style and place them. onLayoutChanged picks the end markers
 * and line role from the diagram notation, the kind of relationship and the multiplicities of its
 * ends, then reapplies the four end labels. Observer updates and resets rebuild through onReset.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Observable;

import unnamed.IColorValue;

/**
 * ERRelationshipViewクラス。
 *
 */
public class ERRelationshipView extends BinaryRelationView {
    
    /**
     * Same presentation that the user data wraps; the name label, style, reset and layout code
     * read it directly.
     */
    private IERRelationshipPresentation relationshipPresentation;

	/** ロールA */
    protected AbstractLabelView roleALabel;
	/** ロールB */
    protected AbstractLabelView roleBLabel;
	/** 多重度A */
    protected AbstractLabelView multiplicityALabel;
	/** 多重度B */
    protected AbstractLabelView multiplicityBLabel;
    
    /**
     * コンストラクタ。<br>
     * 
     * @param presentation ER関連のプレゼンテーション
     */
    public ERRelationshipView(IERRelationshipPresentation presentation) {
        // Stored before setUserData and initShapes, because createNameLabel and updateStyle read
        // this field.
        relationshipPresentation = presentation;
        
        setUserData(new ModelElementUserObject(relationshipPresentation.getModel(), relationshipPresentation));
        
        initShapes();
        onReset();
    }
    
	/**
	 * 図形の初期化をする。<br>
	 * 
	 */
    public void initShapes() {
    	createLineParts();
    	createNameLabel();
    	createMultiplicityLabel(0);
    	createMultiplicityLabel(1);
    	createRoleLabel(0);
    	createRoleLabel(1);
    	// Multiplicity labels exist and receive their presentations in onLayoutChanged, but they
    	// are hidden from the start; role labels stay visible.
    	multiplicityALabel.setShowLabel(false);
    	multiplicityBLabel.setShowLabel(false);
    	// Runs after every label is created, since updateStyle dereferences both role labels.
    	updateStyle();
    	refresh();
	}

	/**
	 * 関連名のバインディング用のラベルを作成します。
	 * 
	 */
	private void createNameLabel() {
		if (this.nameElement == null) {
			int styles;
			styles = 0 | 0x40 | 4 | 0x40000000;
	
			this.nameElement = AppState.widgetFactory.createText();
	        nameElement.applyValue(new ModelElementUserObject(relationshipPresentation.getModel(), relationshipPresentation.getNamePresentation()));
			nameElement.setStyleFlags(styles);
			nameElement.setLineWidth(0.0F);        
			this.addChildPending(nameElement);
		}
	}

	
	/**
	 * 線や端点を作成します。<br>
	 * 
	 */
	@Override
	protected void createLineParts() {
		super.createLineParts();
		// Default end styles, role and shape; onLayoutChanged overrides the ends and role once the
		// diagram notation is known.
		setLineEnds(0, 1);
		setLineEnds(1, 0);
		setLineRole(1);
		setLineShape(5);
	}

    
    /**
     * ロールラベルを作成します。
     * 
     * @param mode ロール A / B
     * 
     */
    private void createRoleLabel(int mode) {
        // Only 0 and 1 are valid ends, so any other mode does nothing, and an end whose label
        // already exists is skipped; repeated initShapes calls therefore keep one label per end.
        if (mode != 0 && mode != 1) {
            return;
        }

        if (mode == 0 && roleALabel != null) {
            return;
        }

        if (mode == 1 && roleBLabel != null) {
            return;
        }

        // The presentation must also be an IAssociationPresentation and its model a UAssociation,
        // otherwise these casts throw.
        IAssociationPresentation association = (IAssociationPresentation) ((ModelElementUserObject) getUserData()).getPresentation();

        ILabelPresentation labelPresentation;
        if (mode == 0) {
            labelPresentation = association.getRoleAPresentation();
        } else {
            labelPresentation = association.getRoleBPresentation();
        }
        // The label's element is the association end for this mode, which updateStyle later passes
        // to getSubItemFontColor to pick the role colour.
        UAssociationEnd connection = ((UAssociation) association.getModel()).getConnection(mode);

        int styles;
        styles = 0 | 4 | 0x40 | 0x40000000;

        AbstractLabelView role = AppState.widgetFactory.createText();
        role.setStyleFlags(styles);
        role.applyValue(
            new ModelElementUserObject(connection, labelPresentation));
        role.setDepthOffset(-2);
        role.setLineWidth(0.0F);
        this.addChildPending(role);

        if (mode == 0) {
            roleALabel = role;
        } else if (mode == 1) {
            roleBLabel = role;
        }
    }

    /**
     * 多重度ラベルを作成します。
     * 
     * @param mode 多重度 A / B
     * 
     */
    private void createMultiplicityLabel(int mode) {
        if (mode != 0 && mode != 1) {
            return;
        }

        if (mode == 0 && multiplicityALabel != null) {
            return;
        }

        if (mode == 1 && multiplicityBLabel != null) {
            return;
        }

        IERRelationshipPresentation association = (IERRelationshipPresentation) ((ModelElementUserObject) getUserData()).getPresentation();

        ILabelPresentation labelPresentation;
        if (mode == 0) {
            labelPresentation = association.getMultiplicityAPresentation();
        } else {
            labelPresentation = association.getMultiplicityBPresentation();
        }
        ERRelationshipEnd connection = (ERRelationshipEnd) ((ERRelationship) association.getModel()).getConnection(mode);

        int styles;
        styles = 0 | 4 | 0x40 | 0x40000000;

        AbstractLabelView role = AppState.widgetFactory.createText();
        role.setStyleFlags(styles);
        ModelElementUserObject object = new ModelElementUserObject(connection, labelPresentation);
        // Marks the user object as a multiplicity label; otherwise it is built like a role label,
        // with the ER relationship end as its element.
        object.setObject("Multiplicity");
		role.applyValue(object);
        
        role.setDepthOffset(-2);
        role.setLineWidth(0.0F);
        this.addChildPending(role);

        if (mode == 0) {
            multiplicityALabel = role;
        } else if (mode == 1) {
            multiplicityBLabel = role;
        }
    }


	/**
     * このBodyAreaの現在の色を使い、外見を設定し直します。<br>
     * 
     */    
	@Override
	public void updateStyle() {
    	super.updateStyle();
    	
		// The name label always gets width and height 2; only the role labels receive a font
		// colour here.
		nameElement.setLabelWidth(2);
		nameElement.setLabelHeight(2);

		IColorValue color = PresentationShapeChecks.getSubItemFontColor(this.relationshipPresentation,
		    ((ModelElementUserObject) this.roleALabel.getUserData()).getElement());
		// With no colour for the end, the label gets width 2 instead of a colour; its height is
		// set to 2 either way.
		if (color != null) {
			roleALabel.setNameColor(color);
		} else {
			roleALabel.setLabelWidth(2);
		}
		roleALabel.setLabelHeight(2);
		
		color = PresentationShapeChecks.getSubItemFontColor(this.relationshipPresentation,
		    (( ModelElementUserObject) this.roleBLabel
		    .getUserData()).getElement());
		if(color!=null) {
			roleBLabel.setNameColor(color);
		} else {
			roleBLabel.setLabelWidth(2);
		}
		roleBLabel.setLabelHeight(2);
    }
	
	/**
	 * 線の幅を取得します。<br>
	 * 
	 */
	@Override
	protected int getLineWidth() {
		return -1;
	}
	
    
    /**
     * 各ラベルの位置を設定します。
     * 
     */
    @Override
    public void refresh() {
		super.refresh();
    	this.nameElement.setLabelX(1);
    	this.roleALabel.setLabelX(1);
    	this.roleBLabel.setLabelX(1);
    }
	
    /**
	 * 自身に合わせて、線やラベルの深さを設定し直します。<br>
	 * 
	 */
    public void updateBounds() {
    	// With a z-order of 10 the line value becomes 8, and the name and both role labels get
    	// offset 7; the multiplicity labels keep the -2 set when they were created.
    	int offset = this.getZOrder();
    	this.setLineWidthValue(offset - 2);
        this.nameElement.setDepthOffset(offset - 3);
    	this.roleALabel.setDepthOffset(offset - 3);
    	this.roleBLabel.setDepthOffset(offset - 3);
    }
    
	/**
	 * このBodyAreaの再設定を行います。<br>
	 * 
	 */    
    @Override
    public void onReset() {
    	IERRelationshipPresentation	relationship = this.relationshipPresentation;

		// Z-order is set before updateBounds, which derives every depth from it.
		this.setZOrder(relationship.getDepth());
    	this.initShapes();
        updateBounds();
        updateLayout();
		applyLabel(nameElement,
			relationship.getNamePresentation());
    }
    
    @Override
    public void update(Observable o, Object arg) {
        if (!relationshipPresentation.isValid()) {
            return;
        }
        this.onReset();
    }
    
    @Override
    protected void onLayoutChanged() {
		IERRelationshipPresentation presentation = relationshipPresentation;
        // Diagrams that are not ER diagrams skip all end and role changes; only the four end
        // labels and the highlighting are reapplied below.
        UDiagram diagram = ((ModelElementUserObject)getUserData()).getPresentation().getDiagram();
        UERDiagram erDiagram = null;
        if( diagram instanceof UERDiagram ){
            erDiagram = (UERDiagram)diagram;
        }
        if(erDiagram != null){
            if("IDEF1X".equals(erDiagram.getNotation())){
                // 親側の表示を設定。
            
                if(presentation.isIdentifying()){
                    // In IDEF1X an identifying relationship marks the parent end by parent
                    // optionality: not optional gives style 3, optional gives 0, and the child end
                    // is set to 13.
                    if(!getERRelationship().getParentOptionality()){
                        setLineEnds(0, 3);
                    }
                    else{
                        setLineEnds(0, 0);
                    }
                    setLineEnds(1, 13);
                }
                else if (presentation.isNonIdentifying()) {
                    String parentMultiplicity = getParentMultiplicity(presentation);
                    // A non-identifying parent multiplicity matching neither constant leaves end 0
                    // as it was.
                    if (parentMultiplicity.equals(SimpleERRelationship.ZERO_OR_ONE_MULTIPLICITY )) {
                        setLineEnds(0, 3);
                    } else if (parentMultiplicity.equals(SimpleERRelationship.ONE_MULTIPLICITY )) {
                        setLineEnds(0, 0);
                    }
                    setLineEnds(1, 13);
                }
                else if(presentation.isMultiToMulti()){
                    // 多対多の場合
                    setLineEnds(0, 13);
                    setLineEnds(1, 13);
                }
                // Roleの表示を設定。
                if(presentation.isIdentifying() || presentation.isMultiToMulti()){
                    // Identifying and many-to-many relationships take line role 0 and
                    // non-identifying ones role 1; any other case keeps the current role.
                    setLineRole(0);
                }
                else if(presentation.isNonIdentifying()){
                    setLineRole(1);
                }
            }
            else {
                // 親側の表示を設定。
                if(presentation.isIdentifying()){
                    // In other notations an identifying relationship shows parent style 9, while a
                    // non-identifying one shows 9 for a parent multiplicity of one and 10 for
                    // zero-or-one.
                    setLineEnds(0, 9);
                }
                else if (presentation.isNonIdentifying()) {
                    String parentMultiplicity = getParentMultiplicity(presentation);
                    if (parentMultiplicity.equals(SimpleERRelationship.ONE_MULTIPLICITY)) {
                        setLineEnds(0, 9);
                    } else if (parentMultiplicity.equals(SimpleERRelationship.ZERO_OR_ONE_MULTIPLICITY )) {
                        setLineEnds(0, 10);
                    }
                }
                else if(presentation.isMultiToMulti()){
                    // 多対多の場合
                    setLineEnds(0, 12);
                }
            
                // 子側の表示を設定。
                String childMultiplicity = getChildMultiplicity(presentation);
                // The child end is chosen from its multiplicity string: zero-to-many gives 12,
                // one-to-many 11, zero-to-one 10 and anything else 0, so a child multiplicity
                // equal to IS_ONE_TO_MULTI sets end 1 to 11.
                if (childMultiplicity.equals(ERUtilities.IS_ZERO_TO_MULTI)) {
                    setLineEnds(1, 12);
                } else if (childMultiplicity.equals(ERUtilities.IS_ONE_TO_MULTI)) {
                    setLineEnds(1, 11);
                } else if (childMultiplicity.equals(ERUtilities.IS_ZERO_TO_ONE)) {
                    setLineEnds(1, 10);
                } else {
                    setLineEnds(1, 0);
                }
            
                // Roleの表示を設定。
                if(presentation.isIdentifying() || presentation.isMultiToMulti()){
                    setLineRole(0);
                }
                else if(presentation.isNonIdentifying()){
                    setLineRole(1);
                }
            }
        }

		// Applied for every diagram type, so the end labels follow the presentation even when no
		// end style changes.
		applyLabel(roleALabel,
		    presentation.getRoleAPresentation());
		applyLabel(roleBLabel,
		    presentation.getRoleBPresentation());
		applyLabel(multiplicityALabel,
		    presentation.getMultiplicityAPresentation());
		applyLabel(multiplicityBLabel,
		    presentation.getMultiplicityBPresentation());

    	// Highlighting follows the presentation's visibility flag on every layout change.
    	this.setHighlighted(presentation.isVisibility());
	}
    
    /**
     * 親の多重度を取得します。
     */
    private String getParentMultiplicity(IERRelationshipPresentation relationship) {
        ERRelationshipEnd connection = ((ERRelationship) relationship.getModel()).getParentRelationshipEnd();
        // Wraps the end in a SimpleERRelationshipEnd with a null first argument only to read its
        // multiplicity range string, which onLayoutChanged compares with the SimpleERRelationship
        // constants.
        return new SimpleERRelationshipEnd(null, connection).getMultiplicityRangeString();
    }

    /**
     * 子の多重度を取得します。
     */
    private String getChildMultiplicity(IERRelationshipPresentation relationship) {
        ERRelationshipEnd connection = ((ERRelationship) relationship.getModel()).getChildRelationshipEnd();
        // Same conversion for the child end; onLayoutChanged compares the result with the
        // ERUtilities constants.
        return new SimpleERRelationshipEnd(null, connection).getMultiplicityRangeString();
    }

    /**
     * このビューに対応する、<code>ERRelationshipImp</code>を取得する。<br>
     * 
     * @return ERRelationshipImp
     */
    private ERRelationshipImp getERRelationship() {
        // The element is the model stored in the user data by the constructor; it must be an
        // ERRelationshipImp for the cast to succeed.
        return (ERRelationshipImp) ((ModelElementUserObject) getUserData())
            .getElement();
    }
	
	@Override
	public void setSelected(boolean flag) {
		// Selection highlights only the line, not its labels.
		line.setHighlighted(flag);
	}
}
