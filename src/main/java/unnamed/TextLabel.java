/*
 * Text shape that splits its string into lines, measures a bounding box and paints the lines with
 * optional wrapping, underline, alignment and a fill behind the text. Two flags track stale work.
 * dirty makes getLayouts rebuild the TextLayout pieces, and boundsDirty makes getBounds remeasure.
 * Text, font, wrap flag and wrap width changes set both flags; alignment and underline changes set
 * only dirty. When painting, paintShape prepares the context and drawText either draws lines
 * directly or draws each cached layout piece, taking its characters off the front of the text.
 * hitTest applies the inherited transforms and tests the bounds, then the children.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TextLabel extends GraphicObject {

	String		text;
    /**
     * Sized to the number of '\n' plus one by splitLines. The filled count is lineCount, which can
     * be smaller than the array.
     */
    String[]    lines       = null;
    int         lineCount   = 0;
    Font        font;

	// テキストの下線引き
    protected boolean underlined;

	// 行間ピクセル数。両端 (最初の行の上端 / 最後の行の下端) のマージンは含まない
	double				lineSpacing			= 0;

	// 折り返しテキスト
	private boolean		wrapped				= false;
	/**
	 * Width passed to LineBreakMeasurer for each piece when wrapping is on.
	 */
	private float		wrapWidth			= 10;	// wrapped が true の場合に有効

	/**
	 * Reused by getCorners, so every call returns the same array with overwritten points.
	 */
	private Pnt2d[]		corners;

	// 行の揃え: 0 左, 1 中央, 2 右
	private int			textAlignment		= 0;

	/**
	 * Entries are Object[] { Pnt2d baseline origin, TextLayout }. The list is null when the label
	 * is neither wrapped nor underlined.
	 */
	private List layouts;
	private boolean dirty = true;
	/**
	 * Static, shared by all labels. setFont applies it only in a headless environment.
	 */
	public static double	fontScale			= 1;
	
	// true の場合は、テキストの描画前に親オブジェクト (GraphicObject) の領域に clipPaint を適用する
	protected boolean clipToShape = false;
	
	/**
	 * Static and shared by every label. It is null until setClipPaint is called, and paintShape
	 * fills nothing while it is null.
	 */
	private static IColorValue clipPaint = null;
	
	/**
	 * 空のテキストラベルを作成します。
	 * 
	 */
	public TextLabel() {
		// With null text the lines array stays null, so getBounds returns the empty rectangle and
		// drawText draws nothing.
		this(null, null);
	}

    /**
     * 指定した文字列を持つテキストを作成します。
     * 
     * @param text	テキスト文字列
     * @param font	フォント
     */
    public TextLabel(String text, Font font) {
    	// The bounds rectangle must exist before anything else, because getBounds returns it as is
    	// when there are no lines.
    	this.bounds = new Rectangle2d();
        setText(text);
        setFont(font);
    }

    /**
     * テキストを指定した距離だけ移動します。
     * 
     * @param dx	X 方向移動距離
     * @param dy	Y 方向移動距離
     */
    public void translate(double dx, double dy) {

        setOrigin(this.originX + dx, this.originY + dy);

        // The bounds are placed from originX and originY, so moving makes them stale.
        this.boundsDirty = true;
    }

	public void setText(String text) {

		// Only an equal non-null string skips the update. Any other call, including one to or from
		// null, marks both caches dirty.
		if (this.text != null && text != null && this.text.equals(text)) {
			return;
		}

		this.dirty = true;

		this.boundsDirty = true;

		this.text = text;

        if (text == null) {
            return;
        }

		// "\n" ごとに lines に追加

		// 文字を走査して, '\n' の数をカウント. lines のサイズを決定する

		int n = 0;
        int m = text.length();

		// Only '\n' is counted, so a string with '\r' but no '\n' takes the single-line path
		// unchanged.
		for (int i = 0; i < m; i++) {
			if (text.charAt(i) == '\n') {
				n++;
			}
		}

        splitLines(text, n);
	}

    /**
     * String text を'\n'単位で読み込み、lines に代入する。<br>
     * n には text に含まれる '\n' の数を入れる。
     * 
     * @param text
     * @param n
     */
    public void splitLines(String text, int n) {

        // With no newline the whole text becomes the single line, even if it is empty.
        this.lines = new String[n + 1];

        if (n == 0) {
            this.lines[0] = text;
            this.lineCount = 1;
        }
        else {

            this.lineCount = 0;

            // True at the start and right after a '\n'. A '\n' seen while it is true marks an
            // empty line, which is stored as " " so it still has a measurable height.
            boolean crlf = true;

            // Delimiters are returned as one-character tokens, so each '\n' and '\r' can be told
            // apart from text runs.
            StringTokenizer st = new StringTokenizer(text, "\n\r", true);

            while (st.hasMoreElements()) {
                // Tokens are never empty, so charAt(0) is always valid.
                String line = st.nextToken();
                switch (line.charAt(0)) {
                case '\n':
                    if (crlf) {
                        this.lines[this.lineCount] = " ";
                        this.lineCount++;
                    }
                    crlf = true;
                    continue;
                // A '\r' is skipped without touching crlf, so "\r\n" acts like "\n".
                case '\r':
                    continue;
                default:
                    // Traces: "a\n\nb" gives a, " ", b. "a\n" gives just a. "\na" gives " ", a.
                    crlf = false;
                    this.lines[this.lineCount] = line;
                    this.lineCount++;
                    continue;
                }
            }
        }
    }

	public String getText() {
		return text;
	}

	public void setFont(Font font) {

		// Stored again whenever either font is null, so passing null twice still dirties both
		// caches.
		if (this.font == null || font == null || !this.font.equals(font)) {
	        this.font = font;
	        this.boundsDirty = true;
	        this.dirty = true;

	        if (GraphicsEnvironment.isHeadless()) {
	        	
	        	// Only in a headless environment is the font scaled. Size 12 with fontScale 1.5
	        	// becomes 18.0, and the scaled font is what later equality checks compare against.
	        	if (font != null && fontScale != 1) {

	                this.font = font.deriveFont((float)(font.getSize() * fontScale));	
	        	}
	        }
		}
	}

	@Override
	public Font getFont() {
		return this.font;
	}

	public void setTextFont(Font font) {
		setFont(font);
	}

	/**
	 * The height of the text block: every line in the label's font (the default font when none is
	 * set), wrapped at the wrap width when wrapping is on, with the line spacing between lines.
	 */
	public double getTextHeight() {
		Font f = (this.font != null) ? this.font : TextMetrics.getDefaultFont();
		return TextMetrics.getTextHeight(f, (this.text == null) ? "" : this.text,
				this.wrapped ? this.wrapWidth : 0, this.lineSpacing);
	}

	/** Places the lines within the text block: 0 left, 1 centre, 2 right. */
	public void setTextAlignment(int alignment) {
		this.textAlignment = alignment;
		// The bounds are not dirtied because their width is always the widest line, wherever the
		// lines sit.
		this.dirty = true;
	}

	/** The x offset of a line of the given width in a block of the given width. */
	private double alignOffset(double blockWidth, double lineWidth) {
		switch (this.textAlignment) {
		case 1:
			return (blockWidth - lineWidth) / 2;
		case 2:
			return blockWidth - lineWidth;
		default:
			return 0;
		}
	}

	/** 2 行以上に分かれているかどうか。 */
	public boolean isMultiLine() {
		return this.lineCount > 1;
	}

	@Override
	public Rectangle2d getBounds(GraphicsState g) {
	    
	    // The cached box is reused until text, font, wrapping, wrap width or origin changes.
	    if (!this.boundsDirty) {
	        return this.bounds;
	    }
	    
        if (this.lines == null) {
            return this.bounds;
        }

        // Without a label font, the graphics state's current font measures the lines.
        Rectangle2D rect = (this.font == null) ? g.getStringBounds(lines[0]) : g.getStringBoundsWithFont(lines[0], this.font);

	    // 横幅: 初期値は, 最初の行の幅
    	double w = rect.getWidth();

        // 縦幅: 初期値は, 最初の行の高さ
        double h = rect.getHeight();

        // 上端: 原点から最初の行の高さ分だけ上
        double top = this.originY - h;
	    
	    // 2 行目以降

        for (int i = 1; i < lineCount; i++) {

            rect = (this.font == null) ? g.getStringBounds(this.lines[i]) : g.getStringBoundsWithFont(this.lines[i], this.font);

            // 縦幅を更新
            
            h += rect.getHeight();
            
            // 横幅の最大値を更新

            double width = rect.getWidth();

            if (width > w) {
                w = width;
            }
        }

        // ベースラインへのオフセット

        int baseline = computeBaseline();

        // 行間の分だけ Bounding Box の縦幅を増す

        h += (lineCount - 1) * this.lineSpacing;

        // BBox を更新する

        this.bounds.setRect(this.originX, top + baseline, w, h);

        // フラグを更新する

        this.boundsDirty = false;

        return bounds;
	}

    /**
     * The downward shift applied to the box. It is 0 when wrapping, 3 without a font, and
     * otherwise one fifth of the width of "m" plus 1, so a width of 10 gives 3.
     */
    public int computeBaseline() {

        int baseline = 0;

        if (isWrapped()) {

            // 折り返しの場合, ベースラインのオフセットは加えない

            baseline += 0;
        }
        else {

            if (font != null) {

                baseline += (int)(0.2 * TextMetrics.stringWidth(font, "m")) + 1;
            }
            else {

                // 折り返しでない場合, 固定値を加えることでベースラインを考慮する

                baseline += 3;
            }
        }
        return baseline;
    }

    /**
     * 指定した行の高さを返します。
     * 
     * @param gstate
     * @param lineno
     * @return	行の高さ
     */
    @Override
    public double measure(GraphicsState gstate, int lineno) {

        // lineno must be below lineCount. The height comes from the label font, or the state's
        // font when none is set.
        return (this.font == null) ? gstate.getStringBounds(this.lines[lineno]).getHeight() : gstate.getStringBoundsWithFont(this.lines[lineno], this.font).getHeight();
    }

	public double getLineSpacing() {
		return this.lineSpacing;
	}

	/**
	 * 四角形の領域の4隅を表す点群を返します。
	 * @return	テキストを囲む四角形の4隅
	 */
	public Pnt2d[] getCorners() {

		if (this.corners == null) {

			this.corners = new Pnt2d[4];
            this.corners[0] = new Pnt2d();
            this.corners[1] = new Pnt2d();
            this.corners[2] = new Pnt2d();
            this.corners[3] = new Pnt2d();
		}

		// Reads the cached bounds without remeasuring, so call getBounds first for current
		// corners. The order is (x,y), (x,y+h), (x+w,y+h), (x+w,y).
		this.corners[0].set(bounds.x, bounds.y);
		this.corners[1].set(bounds.x, bounds.y + bounds.height);
		this.corners[2].set(bounds.x + bounds.width, bounds.y + bounds.height);
		this.corners[3].set(bounds.x + bounds.width, bounds.y);

		return this.corners;
	}

	public int getLineCount() {
		return lineCount;
	}

	public String getLine(int index) {
		// index must be below lineCount. Slots past it may be null.
		return lines[index];
	}

	/**
	 * このテキストの内容を変更します。
	 * 
	 * @param content	文字列
	 */
	public void replaceText(String content) {
	    setText(content);
	}

	/**
	 * このテキストの内容を取得します。
	 * 
	 * @return		テキスト文字列
	 */
	public String getContent() {
		return text;
	}

	/**
	 * このテキストの折り返しを行うかどうかを変更します。
	 * 
	 * @param flag	折り返しを行う場合は <code>true</code>, 折り返しを行わない場合は <code>false</code>
	 */
    public void setWrapped(boolean flag) {

        if (this.wrapped != flag) {
            this.wrapped = flag;

            this.dirty = true;

            this.boundsDirty = true;
        }
    }

	/**
	 * このテキストの折り返し有無を取得します。
	 * 
	 * @return	このテキストのテキストの折り返しのある場合は <code>true</code>, 折り返しが無い場合は <code>false</code>
	 */
	public boolean isWrapped() {
		return wrapped;
	}

	/**
	 * 折り返し幅を取得します。
	 * 
	 * @return	折り返し幅
	 */
    public float getWrapWidth() {
        return this.wrapWidth;
    }

	/**
	 * 折り返し幅を設定します。
	 * isWrapped が false のとき, 折り返し幅は無視されます。
	 * 
	 * @param width	折り返し幅
	 */
    public void setWrapWidth(float width) {
        // Any change dirties both caches, even while wrapping is off.
        if(this.wrapWidth != width) {
            this.wrapWidth = width;
            
            this.dirty = true;
            
            this.boundsDirty = true;
        }
    }

    protected List getLayouts(DrawContext d) {

        // A plain label's buildLayouts returns null at once, so the list stays null and the check
        // repeats on every paint.
        if(this.layouts == null || this.dirty) {
            this.layouts = buildLayouts(d);
        }

        return this.layouts;
    }

    private List buildLayouts(DrawContext d) {
		
        // Cleared first, so the layouts become current even on the plain path that returns null.
        this.dirty = false;
		
        AffineTransform at = d.getTransform();

        // Layouts are measured under the identity transform, so zoom does not change line breaks.
        // The saved transform is put back on both return paths.
        d.setTransform(new AffineTransform());

        List list = new ArrayList();

        if (isWrapped()) {
            double y = 0;

            FontRenderContext frc = d.getFontRenderContext();

            Map attrs = createAttributes();

            for (int index = 0; index < getLineCount(); index++) {

                String s = getLine(index);

                if (s.length() == 0) {

                    y = getLineSpacing();
                }

                AttributedString astr = new AttributedString(s, attrs);

                LineBreakMeasurer lbm = new LineBreakMeasurer(astr.getIterator(), frc);

                while (lbm.getPosition() < s.length()) {

                    // Each piece is no wider than the wrap width. One source line can give several
                    // pieces.
                    TextLayout txtl = lbm.nextLayout(getWrapWidth());

                    // The baseline goes down by the ascent before the piece is placed, then by
                    // descent plus leading. With ascent 10, descent 3 and leading 1, the baselines
                    // are 10 and 24.
                    y += txtl.getAscent();

                    list.add(new Object[] { new Pnt2d(0.0D, y), txtl });

                    y += txtl.getDescent() + txtl.getLeading();
                }
            }
        }
        else if (underlined) {

            double y = 0;

            FontRenderContext frc = d.getFontRenderContext();

            Map attrs = createAttributes();

            for (int index = 0; index < getLineCount(); index++) {

                String s = getLine(index);

                if (s.length() > 0) {

                    AttributedString astr = new AttributedString(s, attrs);

                    LineBreakMeasurer lbm = new LineBreakMeasurer(astr.getIterator(), frc);

                    while (lbm.getPosition() < s.length()) {

                        // The largest float is the width, so an underlined line is never broken
                        // and gives one piece.
                        TextLayout txtl = lbm.nextLayout(3.4028235E+38F);

                        list.add(new Object[] { new Pnt2d(0.0D, y), txtl });
                    }
                }

                // Same spacing as the plain path: the first baseline is at 0, and each later one
                // is a line height plus lineSpacing lower.
                if (getLineCount() - index - 1 != 0) {

                    y += (measure(d, index) + getLineSpacing());
                }
            }
        }
        else {

            d.setTransform(at);

            return null;
        }

        d.setTransform(at);

        return list;
    }

    private Map createAttributes() {

        Map map = (this.font == null) ? new HashMap() : this.font.getAttributes();

        if (this.underlined) {

            // Underlines come from this attribute, so underlined text is drawn as attributed
            // strings rather than plain ones.
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
        }

        return map;
    }

    public boolean intersects(Rectangle2d r, DrawContext d) {

        if (this == null) {
            return false;
        }

        // getBounds recomputes here if the label changed since the last measurement.
        Rectangle2d ba = getBounds(d);

        if (r.intersects(ba)) {
            return true;
        }

        return false;
    }

    /**
     * GraphicObject を描画します。
     */
    @Override
    void paintShape(DrawContext d, IColorValue shapePaint, IColorValue shadowPaint) {
    	
    	// clipToShape が有効な場合、テキストの描画に先立ち親オブジェクトの領域に clipPaint を適用する
    	if ( (clipPaint != null) && clipToShape && (this.parent instanceof GraphicObject) ) {
    		// The parent's area is filled before the text, so the text sits on the clip colour.
    		// The fill happens only when clipPaint is set, this label's clipToShape is on and the
    		// parent is a GraphicObject.
    		GraphicObject go = (GraphicObject)this.parent;
    		Rectangle2d rect = go.getBounds(d);
            if (rect != null) {
                d.setColor(clipPaint);
                d.fillShape(rect);
            }
    	}
    	
        // The checks are ordered so that the parent fill is drawn even when there are no lines.
        if (getLineCount() < 1) {
            return;
        }

        // The previous antialias hint is put back at the end, so other shapes are unaffected.
        Object before = d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        
        if (DebugFlags.traceEnabled) {
            d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        else {
            d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        
        Font font = getFont();

        // Without a label font, the context's current font is used.
        if (font != null) {
            d.setFont(font);
        }

        d.setColor(shapePaint);

        drawText(d, getContent());

        d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, before);
    }
    
    private void drawText(DrawContext d, String text) {

        if (text == null || text.length() == 0) {
            return;
        }

        List layouts = getLayouts(d);

        // The plain path, used when there are no layouts, is the only one that applies
        // textAlignment.
        if (layouts == null || layouts.size() == 0) {

            Translation translate = new Translation(originX, originY);

            // When GraphicsWrapper.scale is positive, the origin is scaled. Origin 10 at scale 2
            // translates by 20.
            if (GraphicsWrapper.scale > 0D) {

                translate.setOffset(originX * GraphicsWrapper.scale, originY * GraphicsWrapper.scale);
            }

            translate.saveTransform(d);

            translate.apply(d);

            double y = 0.0D;

            // Lines narrower than the widest one are placed by the text alignment.
            Font f = (getFont() != null) ? getFont() : TextMetrics.getDefaultFont();
            // The block width is the widest line, measured with the label font or the default
            // font.
            double blockWidth = 0.0D;
            for (int index = 0; index < lineCount; index++) {
                blockWidth = Math.max(blockWidth, TextMetrics.stringWidth(f, getLine(index)));
            }

            for (int index = 0; index < lineCount; index++) {
                String s = getLine(index);
                // An empty line is not drawn but still advances y.
                if (s.length() > 0) {
                    double x = alignOffset(blockWidth, TextMetrics.stringWidth(f, s));
                    d.drawString(s, (float)x,(float)y);
                }

                // No advance after the last line.
                if (lineCount - index - 1 != 0) {
                    y += (measure(d, index) + getLineSpacing());
                }
            }

            translate.restoreTransform(d);

            return;
        }

        String str = text;

        // Each piece consumes its characters from the front of str. This depends on the layouts
        // covering the text in order.
        for (Iterator jterator = layouts.iterator(); jterator.hasNext();) {

            Object[] objs = (Object[]) jterator.next();

            str = drawLayoutLine(d, str, (Pnt2d) objs[0], (TextLayout) objs[1]);
        }
    }

    private String drawLayoutLine(DrawContext d, String text, Pnt2d origin, TextLayout layout) {

        String s = text;
        
        // The number of characters this piece covers, taken from the front of text.
        int position = layout.getCharacterCount();

        if (position > 0) {

            Translation translate = new Translation(originX, originY);

            if (GraphicsWrapper.scale > 0D) {

                translate.setOffset(originX * GraphicsWrapper.scale, originY * GraphicsWrapper.scale);
            }

            translate.saveTransform(d);

            translate.apply(d);

            if (this.underlined) {

                Map map = createAttributes();
                        
                // Trailing half-width and full-width spaces, then surrounding whitespace, are
                // removed so the underline does not run under blank space. A piece that is all
                // blank draws nothing.
                String str = trimTrailingSpaces(text.substring(0, position)).trim();
                        
                if (str.length() != 0) {

                    d.drawString(new AttributedString(str, map).getIterator(), (float) origin.x, (float) origin.y);
                }
            }
            else {

                d.drawString(text.substring(0, position), (float) origin.x, (float) origin.y);
            }

            translate.restoreTransform(d);

            s = text.substring(position);
        }

        // Lines were split on '\n', so no layout contains it. A newline right after a piece is
        // dropped. For "ab\ncd" with pieces "ab" and "cd", the remainder "\ncd" becomes "cd".
        if (text.charAt(position - 1) != '\n' && s.startsWith("\n")) { //$NON-NLS-1$

                s = s.substring("\n".length()); //$NON-NLS-1$
        }

        return s;
    }

    /**
     * テキスト内の指定座標がヒットするかを判定します。
     */
    @Override
    public boolean hitTest(DrawContext d, Rectangle r) {

        // Only selectable labels can be hit, and their children are then not tested either.
        if (!this.selectable) {
            return false;
        }

        TransformState tc = null;

        int count = commands.size();

        if (count > 0) {

            // The transform is saved from the first command, all commands are applied in order,
            // and every exit below restores it.
            tc = (TransformState)commands.get(0);

            tc.saveTransform(d);

            for (int i = 0; i < count; i++) {

                ((TransformState)commands.get(i)).apply(d);
            }
        }

        // A zero width or height is widened to 1, so a point click still intersects. (5,7,0,0)
        // becomes (5,7,1,1).
        if (r.width == 0) {
            r = new Rectangle(r.x, r.y, 1, r.height == 0 ? 1 : r.height);
        }
        else {
            if (r.height == 0) {
                r = new Rectangle(r.x, r.y, r.width, 1);
            }
        }

        if (getLineCount() > 0 && hitsRect(r, d)) {

            if (tc != null) {

                tc.restoreTransform(d);
            }

            return true;
        }

        int size = children.size();

        for (int i = 0; i < size; i++) {

            DiagramElement element = (DiagramElement) children.get(i);

            // A child is checked only after the label's own text misses, and only if that child is
            // selectable. The first hit returns.
            if (element.selectable && element.hitTest(d, r)) {

                if (tc != null) {

                    tc.restoreTransform(d);
                }

                return true;
            }
        }

        if (tc != null) {

            tc.restoreTransform(d);
        }

        return false;
    }
    
    private boolean hitsRect(Rectangle r, DrawContext d) {
        if (intersects(new Rectangle2d(r.x, r.y, r.width, r.height), d)) {
            return true;
        }
        return false;
    }

    /**
     * このテキストの下線引きの有無を取得します。
     * 
     * @return	このテキストの下線がある場合は <code>true</code>, 下線が無い場合は <code>false</code>
     */
    public boolean isUnderlined() {
        return this.underlined;
    }

    /**
     * このテキストの下線引きの有無を設定します。
     * 
     * @param flag	下線を引く場合は <code>true</code>, 下線を引かない場合は <code>false</code>
     */
    public void setUnderlined(boolean flag) {
        if (isUnderlined() != flag) {
            this.underlined = flag;
            // Underline changes the drawing but not the measured box, so only the layouts are
            // dirtied.
            this.dirty = true;
        }
    }

    public String trimTrailingSpaces(String s) {

        // Scans back from the end. "ab  " gives "ab", and a string of only spaces gives "".
        for (int i = s.length(); i > 0; i--) {

            if ("。。".equals(s.substring(i - 1, i))||" ".equals(s.substring(i - 1,i))||"　".equals(s.substring(i-1,i))) { //$NON-NLS-1$
                continue;
            }
            return s.substring(0, i);
        }

        return "";
    }
    
	/**
	 * @param clipToShape を設定します。
	 */
	public void setClipToShape(boolean clipToShape) {
		this.clipToShape = clipToShape;
	}

	/**
	 * @return clipToShape を戻します。
	 */
	public boolean isClipToShape() {
		return this.clipToShape;
	}
	
	// テキストの描画前に親オブジェクトの領域へ適用する色を設定する
	public static void setClipPaint(IColorValue paint) {
		
		// Static, so this applies to every label that has clipToShape on.
		TextLabel.clipPaint = paint;
	}
}
