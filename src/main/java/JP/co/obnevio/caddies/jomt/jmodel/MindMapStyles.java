/*
 * Static style lookups for mind-map topics, edges, boundaries and links, read through the helpers
 * inherited from PresentationShapeChecks. A colour is resolved in this order: the element's own
 * style map, then the ancestor chain for line colour when the diagram enables inheritance, then
 * the diagram style map keyed by element kind and depth, then the selected template's defaults.
 * Numeric styles parse the string style and fall back to 0. Other members mark descendants for
 * redraw when an inherited style changes, push boundary visibility to ancestors, and seed a
 * diagram's default styles.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import unnamed.GraphicsFactory;
import unnamed.IColorValue;

public class MindMapStyles extends PresentationShapeChecks {

	/**
	 * These font defaults are written only by initDefaultStyles, for levels 0 to 2.
	 */
	private static String defaultFontName = "Dialog";
	private static String defaultFontStyle = "PLAIN";
	private static int defaultFontSize = 12;
	
	public static String getShape(StyleMapHolder holder) {
		return getStyleString(holder, "shape");
	}
	
	//mark children without their own style to changed
	public static void markChildrenChanged(IUPresentation p) {
		// For an edge, the walk starts from its parent topic. Only children whose own style map is
		// empty are marked, together with each child's edge, because only those read styles from
		// above.
		if((p instanceof IMMTopicPresentation)||(p instanceof IMMEdgePresentation)) {
			IUPresentation parent = p;
			if(p instanceof IMMEdgePresentation) {
				parent = ((IMMEdgePresentation)p).getParentTopic();
			}
			if(parent instanceof IMMTopicPresentation) {
				List<IMMTopicPresentation> allChildren = ((IMMTopicPresentation)parent).getAllChildren();
				for(IMMTopicPresentation tp : allChildren) {
					if((MindMapStyles.getLocalStyle((StyleMapHolder) tp)) == null) {
						tp.setChanged();
					}
					IMMEdgePresentation ep = tp.getEdge();
					if((MindMapStyles.getLocalStyle((StyleMapHolder) ep)) == null) {
						ep.setChanged();
					}
				}
			}
		}
	}
	public static IColorValue getLineColor(IUPresentation p) {
		return resolveColor(p, "line.color");
	}
	public static double getControlPoint1Ratio(IUPresentation p){
		return getStyleDouble(p, "control_point1.ratio");
	}
	public static double getControlPoint2Ratio(IUPresentation p){
		return getStyleDouble(p, "control_point2.ratio");
	}
	/** The line width style ("line.width") of a topic, at least 1. */
	public static float getLineWidth(IUPresentation p) {
		// An unset or unparsable width reads as 0 and is raised to 1.
		return (float) Math.max(1.0, getStyleDouble(p, "line.width"));
	}
	public static IColorValue getFillColor(IUPresentation p) {
		return resolveColor(p, "fill.color");
	}
	public static double getHorizontalSpace(IUPresentation p) {
		return getStyleDouble(p, "space.horizontal");
	}
	public static double getIconPadding(IUPresentation p) {
		return getStyleDouble(p, "icon.padding");
	}
	public static double getVerticalSpace(IUPresentation p) {
		return getStyleDouble(p, "space.vertical");
	}
	public static IColorValue getFontColor(IUPresentation p){
		return resolveColor(p, "font.color");
	}
	public static String getConnectionType(IUPresentation p) {
		return getStyleString((StyleMapHolder) p, "connection_type");
	}
	public static String getGrowthDirection(IUPresentation p) {
		// When this application setting is on, it overrides the element's own growth direction.
		if (AppState.settings.getBoolean(
				"mindmap.add_topic_same_side")) {
			return "right";
		}
		return getStyleString(
				(StyleMapHolder) p,
				"growth_direction");
		
	}
	public static String getImageStyle(IUPresentation p){
		return getStyleString((StyleMapHolder) p, "image.style");
	}
	
	/** トピック自身に設定されたスタイル。無ければ null。 */
	public static Map getLocalStyle(StyleMapHolder holder) {
		// An empty map is treated the same as having no map.
		if (holder == null || holder.getStyleMap() == null || holder.getStyleMap().isEmpty()) {
			return null;
		}
		return holder.getStyleMap();
	}

	/** 自身に設定された色だけを読む。 */
	public static IColorValue getStyleColor(StyleMapHolder holder, String key) {
		// Reads only the holder's own colour, with no inheritance or defaults.
		if (holder == null) {
			return null;
		}
		return getColorStyle(holder, key);
	}

	/** 数値のスタイル。未設定や数値でないときは 0。 */
	public static double getStyleDouble(IUPresentation p, String key) {
		// "2.5" gives 2.5, while "abc" or an unset key gives 0.0.
		String value = getStyleString(p, key);
		if (value == null) {
			return 0.0;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public static Color parseColor(String value) {
		return toColor(value);
	}

	public static int getBorderStyle(StyleMapHolder holder) {
		// Negative values are clamped to 0.
		return Math.max(0, getIntStyle(holder, "border.style"));
	}

	public static String getBorderPattern(StyleMapHolder holder) {
		return getStyleString(holder, "border.pattern");
	}

	public static double getIconSpacing(IMMTopicPresentation p) {
		return getStyleDouble(p, "icon.spacing");
	}

	public static String getImagePosition(IMMTopicPresentation p) {
		return getStyleString(p, "image.position");
	}

	public static IColorValue getTextColor(IMMTopicPresentation p) {
		return getFontColor(p);
	}

	/** 折りたたみボタンの色はトピックの線の色。 */
	public static IColorValue getToggleColor(IMMTopicPresentation p) {
		return getLineColor(p);
	}

	public static void addMindMapStyle(UDiagram d, String key, String value) {
		// Requests for diagrams that are not mind maps are ignored.
		if (d instanceof UMindMapDiagram) {
			d.addStyleMap(key, value);
		}
	}
	/**
	 * Topics and edges use keys suffixed by depth, capped at the template size s. With s = 3, a
	 * depth-2 topic reads "topic.fill.color.2". A depth-5 topic first tries its own colour, then
	 * reads "topic.fill.color.3".
	 */
	private static Color lookupColor(IUPresentation p, String key) {
		UDiagram d = p.getDiagram();
		if (d == null) {
			return null;
		}
		int s = JP.co.obnevio.caddies.jomt.jutil.ResourceManager.getTemplateSize(p);
		String styleKey = null;
		int i = -1;
		if (p instanceof IMMTopicPresentation) {
			i = ((IMMTopicPresentation) p).getTopicIndex();
			// This is the same test as i <= s.
			if(i<s || i ==s) {
				styleKey = "topic." + key + "." + i;
			}
			else {
				// deeper topics use their own color first, then the last level's style
				IColorValue cp =getStyleColor((StyleMapHolder)p, key);
				if(cp != null) {
					return cp.getColor();
				} 
				styleKey = "topic." + key + "." + s;
			}
		} else if (p instanceof IMMEdgePresentation) {
			i = ((IMMEdgePresentation) p).getTopicIndex();
			if(i<s || i ==s) {
				styleKey = "edge." + key + "." + i;
			}
			else {
				IColorValue ep =getStyleColor((StyleMapHolder)p, key);
				if(ep != null) {
					return ep.getColor();
				}
				styleKey = "edge." + key + "." + s;
			}
		} else if (p instanceof IMMBoundaryPresentation) {
			// Boundaries and links have a single key that does not vary by depth.
			styleKey = "boundary." + key;
		} else if (p instanceof IMMLinkPresentation) {
			styleKey = "link." + key;
		}
		String value = d.getStyleMapFromKey(styleKey);
		// A missing diagram entry returns null, so the caller falls back to the template default.
		if (value == null) {
			return null;
		}
		return parseColor(value);
	}
	private static Color lookupDefaultColor(
			IUPresentation p,
			String key) {
		// The default key is the selected template name followed by the element's own diagram
		// style key.
		String tem = JP.co.obnevio.caddies.jomt.jutil.ResourceManager.getInstance().getSelectedTemplate();
		String styleKey = tem + "." + p.getStyleKeyForDiagram(key);
		String value = JP.co.obnevio.caddies.jomt.jutil.ResourceManager.getInstance().getDefaultString(
				styleKey);
		if (value == null) {
			return null;
		}
		return parseColor(value);
	}
	
	public static boolean isBoundaryVisible(IMMTopicPresentation tp) {
		if(tp.getBoundary() !=null) {
			return tp.getBoundary().isVisible();
		}
		return false;
	}
	
	public static void setBoundaryVisibleUpward(IMMTopicPresentation tp, boolean visible) {
		// Sets this topic's boundary, then marks and notifies each ancestor whose boundary is
		// visible so that it redraws.
		if(tp.getBoundary() !=null) {
			tp.getBoundary().setVisible(visible);
		}
		List<IMMTopicPresentation> ptps = tp.getAllParents();
		for(IMMTopicPresentation ptp : ptps) {
			if(isBoundaryVisible(ptp) == true) {
				ptp.setChanged();
				ptp.notifyObservers();
			}
		}
	}
	
	private static IColorValue resolveColor(IUPresentation p, String key) {
		// The element's own colour always wins.
		IColorValue resolve =getStyleColor((StyleMapHolder) p, key);
		if(resolve == null) {
			// Inheritance applies only to line colour, on non-top topics and on edges.
			if(key.equals("line.color") && ((p instanceof IMMTopicPresentation &&
					!((IMMTopicPresentation)p).isTop()) || (p instanceof IMMEdgePresentation))) {
				boolean ctl =isLineColorInherited(p.getDiagram());
				// The empty branch sends edges of a top topic straight to the diagram lookup,
				// because they have no line to inherit from.
				if((p instanceof IMMEdgePresentation) && ((IMMEdgePresentation)p).getParentTopic().isTop()) {
				}
				else if(ctl) {
					return resolveInheritedColor(p, key);
				}
			}
			Color color = lookupColor(p, key);
			// When the diagram has no entry, the template default is used.
			if (color == null) {
				return GraphicsFactory.getInstance().createPaint(
						lookupDefaultColor(p, key));
			} else {
				return GraphicsFactory.getInstance().createPaint(color);
			}
		}
		else {
			return resolve;
		}
	}
	
	/**
	 * Walks upward, alternating between a topic's edge and an edge's parent topic, until some
	 * element has its own colour. At a top topic, or an edge hanging from one, it resolves
	 * normally; since resolveColor does not inherit there, the recursion ends. For example, an
	 * uncoloured depth-2 topic checks its edge, then the depth-1 topic, then that topic's edge,
	 * whose parent is top.
	 */
	private static IColorValue resolveInheritedColor(IUPresentation p, String key) {
		IUPresentation parent = null;
		if(p instanceof IMMTopicPresentation) {
			IMMTopicPresentation tp = (IMMTopicPresentation)p;
			if(tp.isTop()) {
				return resolveColor(p, key);
			}
			else {
				parent = (IUPresentation)tp.getEdge();
			}
		}
		else if(p instanceof IMMEdgePresentation) {
			// The cast requires the concrete MMEdgePresentation class, not just the interface.
			parent = (IUPresentation)((MMEdgePresentation)p).getParentTopic();
			if(((IMMTopicPresentation)parent).isTop()) {
				return resolveColor(p, key);
			}
		}
		IColorValue ret = getStyleColor((StyleMapHolder)parent, key);
		if(ret!= null) {
			return ret;
		}
		else {
			return resolveInheritedColor(parent, key);
		}
	}
	/**
	 * Seeds font name, style and size for topic levels 0 to 2, turns custom colour off and enables
	 * line-colour inheritance.
	 */
	public static void initDefaultStyles(StyleMapHolder d) {
		//font
		d.addStyleMap("topic.font.name.0", defaultFontName);
		d.addStyleMap("topic.font.style.0", defaultFontStyle);
		d.addStyleMap("topic.font.size.0", String.valueOf(defaultFontSize));
		d.addStyleMap("topic.font.name.1", defaultFontName);
		d.addStyleMap("topic.font.style.1", defaultFontStyle);
		d.addStyleMap("topic.font.size.1", String.valueOf(defaultFontSize));
		d.addStyleMap("topic.font.name.2", defaultFontName);
		d.addStyleMap("topic.font.style.2", defaultFontStyle);
		d.addStyleMap("topic.font.size.2", String.valueOf(defaultFontSize));

		d.addStyleMap("use_custom_color", "false");
		//Line color
		d.addStyleMap("line.color.inheritance", "true");
	}
}
