package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * マトリクス図の見出しセル。列見出しか行見出しかの種別を持ち、親の見出しの下に子の見出しを
 * 並べて階層にできる。
 */
public class HeaderCellPresentation extends CellPresentation implements IHeaderCellPresentation {

    static final long serialVersionUID = 1L;

    private IHeaderCellPresentation parent;

    private List subElements = new ArrayList(0);

    private boolean visible = true;

    private int headerType = HEADER_TYPE_COLUMN;

    public IHeaderCellPresentation getParent() {
        return parent;
    }

    public void setParent(IHeaderCellPresentation parent) {
        setChanged();
        this.parent = parent;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        setChanged();
        this.visible = visible;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int type) {
        setChanged();
        headerType = type;
    }

    public boolean isColumnHeader() {
        return headerType == HEADER_TYPE_COLUMN;
    }

    public void addSubElement(IJomtPresentation sub) {
        // Duplicates are ignored, and the change flag is set only when something is actually
        // added.
        if (!subElements.contains(sub)) {
            setChanged();
            subElements.add(sub);
        }
    }

    public void removeSubElement(IJomtPresentation sub) {
        setChanged();
        subElements.remove(sub);
    }

    /**
     * The live list is returned, so edits through it skip setChanged.
     */
    public List getAllSubElements() {
        return subElements;
    }

    public void removeAllSubElements() {
        setChanged();
        subElements.clear();
    }

    public void storeState(Hashtable hash) {
        // A null parent is not written, and restoreState skips missing keys, so restoring never
        // sets parent back to null.
        if (parent != null) {
            hash.put("parent", parent);
        }
        // A copy is stored so that later edits to subElements leave the saved state as it was.
        hash.put("subElements", new ArrayList(subElements));
        hash.put("visible", Boolean.valueOf(visible));
        hash.put("headerType", Integer.valueOf(headerType));
        super.storeState(hash);
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // StateEdit leaves out the values that did not change, so only the keys present are restored
        if (hash.get("parent") != null) {
            parent = (IHeaderCellPresentation) hash.get("parent");
        }
        if (hash.get("subElements") != null) {
            // The restored list is copied so that the saved state can be restored again unchanged.
            subElements = new ArrayList((List) hash.get("subElements"));
        }
        if (hash.get("visible") != null) {
            visible = ((Boolean) hash.get("visible")).booleanValue();
        }
        if (hash.get("headerType") != null) {
            headerType = ((Integer) hash.get("headerType")).intValue();
        }
        super.restoreState(hash);
    }

    /** The header's name: the column header renderer shows a header through its text. */
    public String toString() {
        return getName();
    }

    public Object clone() {
        HeaderCellPresentation c = (HeaderCellPresentation) super.clone();
        // The clone gets its own sub-element list but shares the parent with the original.
        c.subElements = new ArrayList(subElements);
        return c;
    }
}
