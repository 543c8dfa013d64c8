/*
 * Presentation for a pseudo state whose initial width and height are zero. Resizing in any
 * direction is bounded below by its minimum width or height, and "fill.color" is the only style
 * key it supports.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * PseudoState用プレゼンテーション
 *
 */
public class PseudoStatePresentation
	extends StateVertexPresentation
	implements IPseudoStatePresentation{
	static final long serialVersionUID = -2976999150964488323L;

    public double getInitialWidth(){

        return 0;
    }

    public double getInitialHeight(){

        return 0;
    }

    public double getMinResizeLeftWidth() {
		return getMinWidth();
	}

    public double getMinResizeUpHeight() {
		return getMinHeight();
	}

    public double getMinResizeRightWidth() {
		return getMinWidth();
	}

    public double getMinResizeDownHeight() {
		return getMinHeight();
	}

    public boolean isSupportedStyleKey(String key) {
    	if (key.equals("fill.color")) {
    		return true;
    	}
    	return false;
    }

}
