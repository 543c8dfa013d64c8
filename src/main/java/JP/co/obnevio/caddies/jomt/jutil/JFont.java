/*
 * Holds a text font (name, style name, point size, underline and strike-through flags) plus two
 * identifiers, and converts it to and from a "name,style,size" string. decode and encode carry
 * only name, style and size, so the two flags come back false after a round trip. equals and
 * hashCode use the same five font fields and ignore both identifiers, so fonts with different ids
 * can still be equal.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;

/**
 * 表示する文字のフォントのクラス
 */
public class JFont implements Serializable, StateEditable {
	static final long serialVersionUID = -4435679395649361224L;

    private String uid = null;
    /**
     * Each new instance takes a fresh id from the generator before any constructor body runs;
     * setId can replace it later, while uid stays null until setUid is called.
     */
    private String id = UniqueIdGenerator.nextId();
    private String fontName;
    private String fontStyle;
    private int fontSize;
    private boolean underlined;
    private boolean struckthrough;

    /**
     * コンストラクタ
     * @param fontName フォント名称
     * @param fontStyle フォントスタイル(太字、イタリックなど)
     * @param fontSize フォントサイズ
     * @param underlined 下線
     * @param struckthrough 取り消し線
     */
    public JFont(String fontName, String fontStyle, int fontSize,
            boolean underlined, boolean struckthrough) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.underlined = underlined;
        this.struckthrough = struckthrough;
    }

    /**
     * Underline and strike-through keep their default of false.
     */
    public JFont(String fontName, String fontStyle, int fontSize) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
    }

    /**
     * Dialog, PLAIN, 12 is the same fallback that decode returns for unusable input.
     */
    public JFont() {
        this.fontName = "Dialog";
        this.fontStyle = "PLAIN";
        this.fontSize = 12;
    }

    public void setId(String id) {
    	this.id = id;
    }
    
    public String getId() {
    	return this.id;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }
        
    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontname) {
        fontName = fontname;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize){
    	this.fontSize = fontSize;
    }
    
    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStruckthrough() {
        return struckthrough;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setStruckThrough(boolean struckThrough) {
        this.struckthrough = struckThrough;
    }

    /**
     * The style is matched regardless of case, so "bolditalic" counts as both bold and italic.
     */
    public boolean isBold() {
        return fontStyle.equalsIgnoreCase("BOLD") || fontStyle.equalsIgnoreCase("BOLDITALIC");     
    }

    public boolean isItalic() {
        return fontStyle.equalsIgnoreCase("ITALIC") || fontStyle.equalsIgnoreCase("BOLDITALIC");   
    }

    public static JFont decode(String paramString) {
    	if (paramString == null)
    		return new JFont("Dialog", "PLAIN", 12);
    	
    	// Example: "Arial,BOLD,14" gives name "Arial", style "BOLD" and size 14; input without any
    	// comma is ignored and the default font is returned.
    	int index = paramString.indexOf(",");
    	
    	if(index < 0) return new JFont("Dialog", "PLAIN", 12);
    	
    	String fontName = paramString.substring(0, index);
        
        int index2 = paramString.indexOf(",", index+1);
        String fontStyle = "PLAIN";

        // With only one comma, as in "Arial,16", index2 moves back onto the first comma, so the
        // size is read from "16" and the style stays PLAIN.
        if (index2 < 0)	index2 = index;
        else fontStyle = paramString.substring(index+1, index2);
        
        paramString = paramString.substring(index2+1);
        
        int fontSize = 12;
        try{
        	// Integer.valueOf rejects blanks and non-digits, so "Arial,BOLD, 14" or
        	// "Arial,BOLD,big" ends with size 12.
        	fontSize = Integer.valueOf(paramString);
        }catch(NumberFormatException ex){
        	fontSize = 12;
        }

        JFont font = new JFont(fontName, fontStyle, fontSize);
        return font;
    }

    public String encode() {
        return fontName + "," + fontStyle + "," + String.valueOf(fontSize);
    }

	/**
	 * @param hashtable
	 */
	public void restoreState(Hashtable hashtable) {
	}

	/**
	 * @param hashtable
	 */
	public void storeState(Hashtable hashtable) {
	}

	/**
	 * Equals
	 */
	public boolean equals(Object obj) {

		// If all five fields match, the result is true; otherwise it falls through to identity
		// comparison, which is true only for the same object.
		if (obj instanceof JFont) {
			// 各パラメータの比較
    		JFont cmp = (JFont)obj;
			if (((fontName == null && cmp.fontName == null) ||
    			 (fontName != null && fontName.equals(cmp.fontName))) &&
    			((fontStyle == null && cmp.fontStyle == null) ||
    			 (fontStyle != null && fontStyle.equals(cmp.fontStyle))) &&
    			fontSize == cmp.fontSize && struckthrough == cmp.struckthrough &&
    			underlined == cmp.underlined) {
    			return true;
    		}
		}	
		return super.equals(obj);
	}

	/**
	 * HashCode
	 */
	public int hashCode() {
		// Combines the same five fields that equals compares, using the usual multiplier of 31, so
		// equal fonts get equal hashes.
		int h = (fontName == null) ? 0 : fontName.hashCode();
		h = 31 * h + ((fontStyle == null) ? 0 : fontStyle.hashCode());
		h = 31 * h + fontSize;
		h = 31 * h + (underlined ? 1 : 0);
		h = 31 * h + (struckthrough ? 1 : 0);
		return h;
	}

}
