/*
 * Draws a UML connector as a line with a name label, a direction arrow beside that name,
 * multiplicity and role-name labels at both ends, and the constraint and stereotype labels handled
 * by BinaryRelationView. Everything is read from an IConnectorPresentation, held both in the
 * presentation field and in the user object. The constructor runs initialize and then onReset, and
 * onReset calls initialize again, so each create step checks whether its part already exists and
 * adds it only once. Model notifications arrive through update, which rebuilds the whole view with
 * onReset while the presentation is valid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.util.List;
import java.util.Observable;

import unnamed.ArrowPolyline;
import unnamed.IColorValue;
import unnamed.GraphicsFactory;

/**
 * <p>Title: ConnectorView</p>
 * <p>Description: <code>Connector</code> のビュークラスです。</p>
 */
public class ConnectorView extends BinaryRelationView {

	/**
	 * 名前の向きを表す矢印
	 */
	protected ArrowPolyline nameDirectionArrow;

	/**
	 * 多重度ラベル A
	 */
	protected AbstractLabelView multiplicityALabel;

	/**
	 * 多重度ラベル B
	 */
	protected AbstractLabelView multiplicityBLabel;

	/**
	 * ロール名ラベル A
	 */
	protected AbstractLabelView roleALabel;

	/**
	 * ロール名ラベル B
	 */
	protected AbstractLabelView roleBLabel;

	/**
	 * プレゼンテーション
	 */
	protected IConnectorPresentation presentation;

	/**
	 * コンストラクタです。
	 *
	 * @param p <code>Connector</code>
	 */
	public ConnectorView(IConnectorPresentation p) {
		presentation = p;
		// The user object pairs the connector model with p. Most methods read the presentation
		// back from it rather than from the field, and both refer to the same object.
		this.setUserObject(new ModelElementUserObject(p.getModel(), p));
		// With no model, no labels or line parts are created, and every later method that touches
		// nameElement would fail on this view.
		if (p.getModel() == null) return;
		initialize();
		onReset();
	}

	/**
	 * Builds the line parts and every label, then applies style and layers. It runs from the
	 * constructor and again on each onReset, so it must stay repeatable: the label creators skip
	 * parts that already exist, and updateRoleLabel only shows an existing role label again.
	 */
	public void initialize() {
		createLineParts();

		int attr = 4 | 0x40 | 0x40000000;

		// ラベルを作成
		createNameLabel();
		refreshConstraintLabels();
		refreshStereotypes();

		// End index 0 means end A and index 1 means end B throughout this class. Multiplicity
		// labels are created before role labels.
		createMultiplicityLabel(0);
		createMultiplicityLabel(1);
		updateRoleLabel(0);
		updateRoleLabel(1);
		updateStyle();
		refresh();
	}

	/**
	 * 多重度を生成します
	 */
	private void createMultiplicityLabel(int whichEnd) {
		// Only ends 0 and 1 exist. An existing label for the end is kept, so repeated initialize
		// calls add no duplicate children.
		if (whichEnd != 0 && whichEnd != 1) return;
		if (whichEnd == 0 && multiplicityALabel != null) return;
		if (whichEnd == 1 && multiplicityBLabel != null) return;

		// モデルのpresentationを保持してるLineFigureを取得
		ModelElementUserObject eObj = 
			(ModelElementUserObject) getUserObject();
		IConnectorPresentation cpres = (IConnectorPresentation)eObj.getPresentation();

		// 多重度のpresentationを取得
		ILabelPresentation multiPres =
			(whichEnd==0)? cpres.getMultiplicityAPresentation() : cpres.getMultiplicityBPresentation();

		int attr = 4 | 0x40 | 0x40000000;

		AbstractLabelView th = AppState.widgetFactory.createTextHolder();
		th.setAttributes(attr);
		UAssociationEnd aEnd = getAssociationEnd(whichEnd);
		// When the end does not resolve to an association end, the new holder is dropped and the
		// field stays null. updateMultiplicityLabel then skips this end, and the next initialize
		// tries again.
		if (aEnd == null) return;
		ModelElementUserObject obj =
			new ModelElementUserObject(aEnd, multiPres);
		// Tags the user object as a multiplicity label; updateMultiplicityLabel sets the same tag
		// again on every reset.
		obj.setObject("Multiplicity");
		th.setUserObject(obj);

		// The depth of -2 is provisional; updateDepth later sets the label to the view depth minus
		// 3.
		th.setDepth(-2);
		th.setPadding(0.0F);
		addChildPending(th);
		if (whichEnd == 0) {
			multiplicityALabel = th;
		} else if (whichEnd == 1) {
			multiplicityBLabel = th;
		}
	}

	/**
	 * Resolves end 0 or 1 of the connector to its association end through ModelQueries; any other
	 * index gives null. The model must be a UConnector, which holds here only when getModel is not
	 * null.
	 */
	private UAssociationEnd getAssociationEnd(int whichEnd) {
		if (whichEnd != 0 && whichEnd != 1) return null;

		// 接続モデルエレメントの取得
		UConnector conn =
			(UConnector) presentation.getModel();
		return ModelQueries.resolveAssociationEnd((UConnectorEnd) conn.getConnection(whichEnd));
	}

	/**
	 * 名前を作成します。
	 */
	protected void createNameLabel() {

		// モデルエレメントのpresentationを保持しているRelationFigureを取得
		ModelElementUserObject eObj
		= (ModelElementUserObject) getUserObject();

		// The label is created once; later calls only make sure the arrow exists.
		if (nameElement == null) {
			IConnectorPresentation cpres =
				(IConnectorPresentation) eObj.getPresentation();

			// 名前ラベルの属性
			int attr = 4 | 0x40 | 0x40000000;

			// 名前のTextHolderを作成
			nameElement =
				AppState.widgetFactory.createTextHolder();
			// The label's user object carries the connector model together with the name
			// presentation, so edits on the label are tied to the connector name.
			ModelElementUserObject uobj = new ModelElementUserObject(cpres.getModel(), cpres.getNamePresentation());
			nameElement.setUserObject(uobj);
			nameElement.setAttributes(attr);
			nameElement.setDepth(-2);
			nameElement.setPadding(0.0F);

			addChildPending(nameElement);
		}

		// The arrow is attached as a child of nameElement, so the name label has to exist before
		// this call.
		createNameArrow();
	}

	/**
	 * Creates the three-vertex arrow once, as a locked child of the name label that shares its
	 * user object. Its vertices start at the origin and are placed by updateNameArrow.
	 */
	protected void createNameArrow() {
		if (nameDirectionArrow == null) {
			Pnt2d[] ps = {
				new Pnt2d(), new Pnt2d(), new Pnt2d()
			};
			nameDirectionArrow = new ArrowPolyline();
			nameDirectionArrow.setVertices(ps);
			nameDirectionArrow.setLineStyle(2);
			nameDirectionArrow.setLocked(true);
			nameElement.addChild(nameDirectionArrow);
			nameDirectionArrow.setUserObject(nameElement.getUserObject());
		}
		// The arrow is shown on every call; updateNameArrow later sets its final visibility from
		// the presentation.
		nameDirectionArrow.setVisible(true);
	}

	/** @inheritDoc */
	@Override
	public void updateStyle() {
		super.updateStyle();

		if (nameDirectionArrow != null) {
			nameDirectionArrow.setFilled(true);
			nameDirectionArrow.setFillStyle(2);
			nameDirectionArrow.setLineWidth(2);
		}
		// nameElement is used without a null check; the constructor returns early when there is no
		// model, so this runs only after initialize has created the label.
		nameElement.setLineWidth(2);
		// The font colour comes from the presentation, with automatic colouring resolved by
		// PresentationShapeChecks. When that gives null, the label keeps its current colour.
		IColorValue newColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
		if (newColor != null) {
			nameElement.setFontColor(newColor);
		}
		nameElement.setBackgroundStyle(2);
		applyStereotypeValues(2, 2);

		if (multiplicityALabel != null) {
			multiplicityALabel.setLineWidth(2);
			multiplicityALabel.setBackgroundStyle(2);
		}
		if (multiplicityBLabel != null) {
			multiplicityBLabel.setLineWidth(2);
			multiplicityBLabel.setBackgroundStyle(2);
		}
		if (roleALabel != null) {
			roleALabel.setLineWidth(2);
			roleALabel.setBackgroundStyle(2);
		}
		if (roleBLabel != null) {
			roleBLabel.setLineWidth(2);
			roleBLabel.setBackgroundStyle(2);
		}
	}

	/** @inheritDoc */
	@Override
	protected IColorValue getLineColor() {

		// A Color stored under line_color in the view properties overrides the inherited line
		// colour and is wrapped as a paint by GraphicsFactory.
		Color color = (Color) properties.get("line_color");
		if (color == null) {
			return super.getLineColor();
		}
		return GraphicsFactory.getInstance().createPaint(color);
	}

	/** @inheritDoc */
	@Override
	public void refresh() {
		// After the inherited refresh, the name label, the arrow and the end labels are put on
		// layer 1, and 1 is also passed to setConstraintLabelWidth and setStereotypeX.
		super.refresh();

		nameElement.setLayer(1);
		if (nameDirectionArrow != null) {
			nameDirectionArrow.setLayer(1);
		}

		setConstraintLabelWidth(1);
		setStereotypeX(1);

		if (multiplicityALabel != null) {
			multiplicityALabel.setLayer(1);
		}
		if (multiplicityBLabel != null) {
			multiplicityBLabel.setLayer(1);
		}
		if (roleALabel != null) {
			roleALabel.setLayer(1);
		}
		if (roleBLabel != null) {
			roleBLabel.setLayer(1);
		}
	}
	
	/**
	 * 深さを更新します。
	 */
	public void updateDepth() {
		// Every part is ordered relative to the view depth. For a depth of 10, setLineWidthValue
		// receives 8, and the name label, arrow, constraint and stereotype helpers and end labels
		// receive 7.
		int d = getDepth();
		setLineWidthValue(d - 2);

		if (nameDirectionArrow != null) {
			nameDirectionArrow.setDepth(d - 3);
		}
		nameElement.setDepth(d - 3);

		setConstraintLabelOffset(d - 3);
		setStereotypeDepth(d - 3);

		if (multiplicityALabel != null) {
			multiplicityALabel.setDepth(d - 3);
		}
		if (multiplicityBLabel != null) {
			multiplicityBLabel.setDepth(d - 3);
		}
		if (roleALabel != null) {
			roleALabel.setDepth(d - 3);
		}
		if (roleBLabel != null) {
			roleBLabel.setDepth(d - 3);
		}
	}

	/**
	 * 内容をリセットします。
	 */
	@Override
	public void onReset() {

		// presentationの取得
		ModelElementUserObject eObj =
			(ModelElementUserObject) getUserObject();
		IConnectorPresentation presentation =
			(IConnectorPresentation) eObj.getPresentation();
		// The view depth is taken from the presentation first, because updateDepth derives every
		// part's depth from it.
		setDepth(presentation.getDepth());

		// ライン再設定
		initialize();
		// Depth is pushed to the parts right after initialize, so labels created during this reset
		// leave their provisional depth of -2 before layout runs.
		updateDepth();

		// ライン位置を更新
		updateLayout();

		// 名前ラベル更新
		updateNameLabel(nameElement, presentation);

		// 多重度更新
		updateMultiplicityLabel(
				multiplicityALabel,
				presentation.getMultiplicityAPresentation());
		updateMultiplicityLabel(
				multiplicityBLabel,
				presentation.getMultiplicityBPresentation());

		// Role labels take their presentation through applyLabel and their edit text from the
		// association end name, which is empty when that end is missing. A role label exists only
		// if updateRoleLabel found it visible with non-empty text.
		if (roleALabel != null) {
			applyLabel(roleALabel, presentation.getRoleAPresentation());
			roleALabel.setEditText(presentation.getAssociationEndA() == null ?
					"" : presentation.getAssociationEndA().getNameString());
		}
		if (roleBLabel != null) {
			applyLabel(roleBLabel, presentation.getRoleBPresentation());
			roleBLabel.setEditText(presentation.getAssociationEndB() == null ?
					"" : presentation.getAssociationEndB().getNameString());
		}

		// The arrow is placed after the name label is updated, because its vertices are computed
		// from the name location and the label width.
		updateNameArrow();

		updateConstraintLabels();
		// Depth is applied a second time after the constraint labels are updated and before the
		// stereotype labels are refreshed.
		updateDepth();
		updateStereotypeLabels();
	}

	/**
	 * 名前ラベルの情報を更新します。
	 *
	 * @param label TextHolder
	 * @param presentation プレゼンテーション
	 */
	protected void updateNameLabel(
			AbstractLabelView label,
			IConnectorPresentation presentation) {
		ILabelPresentation namePres =
			presentation.getNamePresentation();
		bindPresentation(label, namePres);

		// The label is shown only when the name presentation exists, is marked visible and the
		// connector label text is not empty. Otherwise it is hidden and made unselectable but
		// keeps its old text.
		if ((namePres != null) && namePres.getVisibility() && !"".equals(presentation.getLabel())) {
			label.setVisible(true);
			label.setSelectable(true);
			label.setText(presentation.getLabel());

			// The edit text is the bare model name when the label's element is a UModelElement,
			// while the displayed text is the full presentation label. Only other elements fall
			// back to the name presentation's label.
			UElement ue = 
				((ModelElementUserObject) label.getUserObject()).getElement();
			if (ue instanceof UModelElement) {
				label.setEditText(((UModelElement)ue).getNameString());
			} else {
				label.setEditText(namePres.getLabel());
			}
			label.setFont(namePres.getFont());

			// Bounds start at the stored location plus the local movement and take the text's
			// measured width and height in the label font. For a location of (100, 50) moved by
			// (5, -3), the top-left corner is (105, 47).
			Rectangle2d r = new Rectangle2d(
					namePres.getLocation().x + namePres.getLocalMovement().x,
					namePres.getLocation().y + namePres.getLocalMovement().y,
					TextMetrics.stringWidth(namePres.getFont(), presentation.getLabel()),
					TextMetrics.stringHeight(namePres.getFont(), presentation.getLabel()));
			label.setBoundsRect(r);
		} else {
			label.setVisible(false);
			label.setSelectable(false);
		}
	}

	/**
	 * <code>Connector</code> の多重度の情報を更新します。
	 *
	 * @param label <code>TextHolder</code>
	 * @param pres 多重度のプレゼンテーション
	 */
	private void updateMultiplicityLabel(
			AbstractLabelView label,
			ILabelPresentation pres) {
		// A null label means the end had no association end, so there is nothing to update.
		if (label == null) return;

		bindPresentation(label, pres);

		ModelElementUserObject uData =
			(ModelElementUserObject) label.getUserObject();
		uData.setObject("Multiplicity");

		// A shown label needs a visible presentation with non-empty text. Even then, the
		// connector-wide multiplicity visibility decides whether it is drawn, while the label
		// stays selectable.
		if ((pres != null) && pres.getVisibility() && !pres.getLabel().equals("")) {
			label.setVisible(presentation.getMultiplicityVisibility());
			label.setSelectable(true);
			label.setText(pres.getLabel());
			label.setEditText(pres.getLabel());
			label.setFont(pres.getFont());
			label.setBoundsRect(pres.getRect());
		} else {
			label.setVisible(false);
			label.setSelectable(false);
			// A hidden label still takes the current text, so it is up to date when it is shown
			// again.
			if (pres != null) {
				label.setText(pres.getLabel());
				label.setEditText(pres.getLabel());
			}
		}
	}

	/** @inheritDoc */
	@Override
	public void update(Observable o, Object arg) {

		// モデルの削除判定
		ModelElementUserObject eObj =
			(ModelElementUserObject) getUserObject();
		IConnectorPresentation cpr =
			(IConnectorPresentation) eObj.getPresentation();
		// Notifications for an invalid presentation are ignored; otherwise the whole view is
		// rebuilt through onReset.
		if (!cpr.isValid()) return;
		onReset();
	}
	
	/** @inheritDoc */
	@Override
	public void updateLayout() {
		super.updateLayout();

		// ライン再設定
		if (isCurved()) {
			curve.setVisible(presentation.isVisibility());
			curve.setSelectable(presentation.isVisibility());
		} else {
			line.setVisible(presentation.isVisibility());
			line.setSelectable(presentation.isVisibility());
		}
	}

	/** @inheritDoc */
	@Override
	protected void onLayoutChanged() {
		// Role labels are not changed here; their visibility comes from updateRoleLabel.
		setLabelVisible(presentation.isVisibility());
		if (nameDirectionArrow != null) {
			nameDirectionArrow.setVisible(presentation.isVisibility());
		}
		if (multiplicityALabel != null) {
			multiplicityALabel.setVisible(presentation.isVisibility());
		}
		if (multiplicityBLabel != null) {
			multiplicityBLabel.setVisible(presentation.isVisibility());
		}
	}

	/**
	 * Places the arrow as a small triangle beside the name label. It points along the connector
	 * from the source end to the target end, or the other way when the reverse flag is non-zero.
	 * It needs nameDirectionArrow and the name presentation to exist.
	 */
	protected void updateNameArrow() {
		// presentationを取得
		ModelElementUserObject modelUserObject =
			(ModelElementUserObject) getUserObject();
		IConnectorPresentation cpres =
			(IConnectorPresentation) modelUserObject.getPresentation();

		Pnt2d loc = cpres.getNamePresentation().getMovedLocation();
		double width = TextMetrics.stringWidth(cpres.getNamePresentation().getFont(), cpres.getLabel());

		Pnt2d[] ps = nameDirectionArrow.getVertices();
		Vec2d v = new Vec2d(cpres.getSourceEndPnt(), cpres.getTargetEndPnt());
		// 向きが逆
		if (cpres.getNameDirectionReverse() != 0) {
			v.x = -v.x;
			v.y = -v.y;
		}
		// Comparing v.x with d divided by the square root of 2 splits directions into four
		// 90-degree sectors. For v = (10, 2), d is about 10.2 and 10 >= 7.2, so the arrow goes
		// right of the text. For v = (1, -10), neither x test holds, and v.y < 0 selects the arrow
		// above the label.
		double d = v.distance(0.0, 0.0);
		final double r2 = 1.41421356;
		
		// A right-pointing triangle runs 4 to 14 units past the end of the text, with its tip at
		// loc.y + 7.
		if (v.x >= d / r2) {
			ps[0].set(loc.getX() + width + 4, loc.getY() + 2);
			ps[1].set(loc.getX() + width + 4, loc.getY() + 12);
			ps[2].set(loc.getX() + width + 14, loc.getY() + 7);
		} else if (v.x <= -d / r2) {
			ps[0].set(loc.getX() - 14, loc.getY() + 7);
			ps[1].set(loc.getX() - 4, loc.getY() + 2);
			ps[2].set(loc.getX() - 4, loc.getY() + 12);
		} else if (v.y < 0) {
			ps[0].set(loc.getX() + width / 2 + 5, loc.getY() - 4);
			ps[1].set(loc.getX() + width / 2 - 5, loc.getY() - 4);
			ps[2].set(loc.getX() + width / 2, loc.getY() - 14);
		} else {
			ps[0].set(loc.getX() + width / 2 - 5, loc.getY() + 16);
			ps[1].set(loc.getX() + width / 2 + 5, loc.getY() + 16);
			ps[2].set(loc.getX() + width / 2, loc.getY() + 26);
		}

		nameDirectionArrow.setVertices(ps);
		nameDirectionArrow.setFilled(true);
		nameDirectionArrow.setFillStyle(2);
		nameDirectionArrow.setLineWidth(2);
		// The filled style is reapplied on each update, and the final visibility comes from the
		// presentation's name-direction flag.
		nameDirectionArrow.setVisible(cpres.getNameDirectionVisible());
	}

	/**
	 * Shows, creates or hides the role-name label for end 0 (A) or 1 (B), according to the
	 * connector's role-name visibility and the role label text.
	 */
	private void updateRoleLabel(int whichEnd) {
		if (whichEnd != 0 && whichEnd != 1) return;

		ILabelPresentation roleAPres =
			(whichEnd == 0)? presentation.getRoleAPresentation() : presentation.getRoleBPresentation();
		// The visibility flag is written only when a role presentation exists.
		if (roleAPres != null) roleAPres.setVisibility(presentation.getRoleNameVisibility());
		// A label is needed only when the role presentation exists, role names are to be shown and
		// the text is non-empty.
		if ((roleAPres != null) && presentation.getRoleNameVisibility() && !"".equals(roleAPres.getLabel())) {

			// モデルのpresentationを保持してるLineFigureを取得
			ModelElementUserObject eObj = 
				(ModelElementUserObject) getUserObject();
			// This is the same presentation as the field, so whichPres is the role presentation
			// already checked above.
			IConnectorPresentation cpres = (IConnectorPresentation)eObj.getPresentation();

			// ロールのpresentationを取得
			ILabelPresentation whichPres =
				(whichEnd==0)? cpres.getRoleAPresentation() : cpres.getRoleBPresentation();
			UAssociationEnd aEnd = (whichEnd==0)? cpres.getAssociationEndA() : cpres.getAssociationEndB();

			// ロール名ラベルの属性
			int attr = 4 | 0x40 | 0x40000000;

			AbstractLabelView existing = (whichEnd == 0) ? roleALabel : roleBLabel;
			// An existing label is only shown again; its text is set by onReset.
			if (existing != null) {
				existing.setVisible(true);
				existing.setSelectable(true);
				return;
			}

			// ロール名のTextHolderを作成
			AbstractLabelView th = AppState.widgetFactory.createTextHolder();
			th.setAttributes(attr);
			// Without an association end no label is stored for this end, and the next call tries
			// again.
			if (aEnd == null) return;
			th.setUserObject(new ModelElementUserObject(aEnd, whichPres));
			th.setDepth(-2);
			th.setPadding(0.0F);

			// The figure is added only when no holder is stored yet for this end.
			addChildPending(th);

			if (whichEnd == 0) {
				if (roleALabel == null) {
					roleALabel = th;
				}
			} else if (whichEnd == 1) {
				if (roleBLabel == null) {
					roleBLabel = th;
				}
			}
		} else {
			// 役割の表示にチェックが無いときは非表示
			if (whichEnd == 0) {
				// Hiding a label also clears its displayed text.
				if (roleALabel != null) {
					roleALabel.setVisible(false);
					roleALabel.setSelectable(false);
					roleALabel.setText("");
				}
			} else if (whichEnd == 1) {
				if (roleBLabel != null) {
					roleBLabel.setVisible(false);
					roleBLabel.setSelectable(false);
					roleBLabel.setText("");
				}
			}
		}
	}

	/** @inheritDoc */
	@Override
	protected List filterConstraints(UModelElement e) {
		// A connector with a base takes the base's constraints as they are; only a connector
		// without a base goes through the inherited filter.
		UConnector conn = (UConnector)e;
		java.util.List cstList = null;
		if (conn.getBase() != null) {
			cstList = conn.getBase().getConstraints();
		} else {
			cstList = super.filterConstraints(conn);
		}

		return cstList;
	}
}
