package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.AliasResolver;

/**
 * ER 図のエンティティ。名前は本体の矩形の上に表示し、本体は主キーの区画と、それ以外の属性の
 * 区画からなる。表示レベル (entity / primarykey / attribute) で本体に出す属性が変わる。
 */
public class EREntityPresentation extends ClassifierPresentation implements IEREntityPresentation {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_LEVEL = "entity";

    public static final String PRIMARY_KEY_LEVEL = "primarykey";

    public static final String ATTRIBUTE_LEVEL = "attribute";

    /** 区画の上下の余白 */
    private static final double PADDING = 4.0;

    /** 属性の無い区画の高さ */
    private static final double EMPTY_COMPARTMENT_HEIGHT = 12.0;

    /**
     * Type/length and foreign-key signs are shown by default; the other markers start hidden.
     */
    private boolean typeAndLengthVisibility = true;

    private boolean foreignKeySignVisibility = true;

    private boolean nullOptionVisibility = false;

    private boolean alternateKeyVisibility = false;

    private boolean inversionEntryVisibility = false;

    /** 依存エンティティ (識別関係の子) かどうか。setRelationshipType で更新する。 */
    private boolean dependency = false;

    public boolean isValidModel(UModelElement model) {
        return model instanceof EREntity && super.isValidModel(model);
    }

    public void setDisplayLevel(final String level) {
        // The level is stored before resize so the new size is computed from it.
        setChanged();
        PresentationShapeChecks.setErDisplayLevel(this, level);
        resize();
    }

    public String getDisplayLevel() {
        String level = PresentationShapeChecks.getErDisplayLevel(this);
        // With no stored level the entity shows all attributes.
        return level == null ? ATTRIBUTE_LEVEL : level;
    }

    public boolean isEntityLevel() {
        return ENTITY_LEVEL.equals(getDisplayLevel());
    }

    public boolean isPrimaryKeyLevel() {
        return PRIMARY_KEY_LEVEL.equals(getDisplayLevel());
    }

    public boolean isAttributeLevel() {
        return ATTRIBUTE_LEVEL.equals(getDisplayLevel());
    }

    public void setTypeAndLengthVisibility(final boolean b) {
        setChanged();
        typeAndLengthVisibility = b;
        resize();
    }

    public boolean getTypeAndLengthVisibility() {
        return typeAndLengthVisibility;
    }

    public void setForeignKeySignVisibility(final boolean b) {
        setChanged();
        foreignKeySignVisibility = b;
        resize();
    }

    public boolean getForeignKeySignVisibility() {
        return foreignKeySignVisibility;
    }

    public void setNullOptionVisibility(final boolean b) {
        setChanged();
        nullOptionVisibility = b;
        resize();
    }

    public boolean getNullOptionVisibility() {
        return nullOptionVisibility;
    }

    public void setAlternateKeyVisibility(final boolean b) {
        setChanged();
        alternateKeyVisibility = b;
        resize();
    }

    public boolean getAlternateKeyVisibility() {
        return alternateKeyVisibility;
    }

    public void setInversionEntryVisibility(final boolean b) {
        setChanged();
        inversionEntryVisibility = b;
        resize();
    }

    public boolean getInversionEntryVisibility() {
        return inversionEntryVisibility;
    }

    public boolean isDependency() {
        return dependency;
    }

    /** Open XMI reads the dependency flag under this name. */
    public void setIsIdentifyingChild(boolean b) {
        // This sets the flag without setChanged. The next setRelationshipType or resize recomputes
        // it from the model when the model is an EREntity.
        dependency = b;
    }

    /** 親側の関係に識別関係が一つでもあれば依存エンティティとする。 */
    public void setRelationshipType() {
        boolean dep = false;
        if (getModel() instanceof EREntity) {
            List parents = ((EREntity) getModel()).getParentRelationships();
            // The loop stops at the first identifying relationship.
            for (int i = 0; i < parents.size() && !dep; i++) {
                // the parents list the subtype relationships too, which are not identifying
                dep = parents.get(i) instanceof ERRelationship && ((ERRelationship) parents.get(i)).isIdentifying();
            }
        }
        // Observers are marked changed only when the flag actually flips.
        if (dep != dependency) {
            setChanged();
            dependency = dep;
        }
    }

    /** 表示レベルと各属性の表示設定で見える属性。主キーが先に並ぶ。 */
    public List getVisibleERAttributes() {
        List result = new ArrayList();
        // At entity level, or without an EREntity model, the list is empty.
        if (!(getModel() instanceof EREntity) || isEntityLevel()) {
            return result;
        }
        EREntity entity = (EREntity) getModel();
        // Primary keys come first. The contains check keeps an attribute that appears in both
        // lists to one row, and non-ERAttribute entries are skipped.
        List all = new ArrayList(entity.getPrimaryKeys());
        all.addAll(entity.getNonPrimaryKeys());
        for (int i = 0; i < all.size(); i++) {
            Object o = all.get(i);
            if (o instanceof ERAttribute && !result.contains(o)
                    && EREntityRowUtil.isAttributeShown(this, (ERAttribute) o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** 表示する属性ごとの表示文字列。getVisibleERAttributes と同じ属性を同じ順に並べる（ビューは行ごとに両方を引く）。 */
    @Override
    public List getAttributeInfos() {
        List infos = new ArrayList();
        // Each element is cast to ERAttribute; getVisibleERAttributes only ever returns
        // ERAttribute entries.
        for (Object attribute : getVisibleERAttributes()) {
            infos.add(ClassifierPresentationUtil.getExtensionAttributeInfo((ERAttribute) attribute,
                    ((ERAttribute) attribute).isPrimaryKey(), false));
        }
        return infos;
    }

    /** 本体の上に置く名前の高さ。 */
    public double getActualNameHeight() {
        // For example, a label height of 14 gives a name height of 18.
        return getLabelHeight() + PADDING;
    }

    public double getBodyLocationY() {
        return getLocation().y + getActualNameHeight();
    }

    public double getBodyHeight() {
        return getHeight() - getActualNameHeight();
    }

    private double rowHeight() {
        // Every row uses the height of "M" in the current font, so all rows are equal.
        return TextMetrics.getStringHeight(getFont(), "M");
    }

    private double compartmentHeight(int rows) {
        // For example, 3 rows of height 14 give 3*14 + 8 = 50, and 0 rows give a fixed 12.
        return rows == 0 ? EMPTY_COMPARTMENT_HEIGHT : rows * rowHeight() + 2 * PADDING;
    }

    /** 名前と属性の行から大きさを決める。手動で広げた大きさより小さくはしない。 */
    public void resize() {
        if (!(getModel() instanceof EREntity)) {
            return;
        }
        setChanged();
        // The dependency flag is refreshed before the size is measured.
        setRelationshipType();
        double width = TextMetrics.getStringWidth(getFont(), AliasResolver.getEntityDisplayText(getModel(), (UERDiagram) getDiagram())) + 2 * PADDING;
        double body = 0.0;
        if (!isEntityLevel()) {
            // Width is the widest of the displayed name and the row widths from EREntityRowUtil,
            // each with 4 of padding on both sides.
            width = Math.max(width, EREntityRowUtil.getTotalWidth(this, true) + 2 * PADDING);
            body = compartmentHeight(EREntityRowUtil.countVisiblePrimaryKeys(this));
        }
        if (isAttributeLevel()) {
            width = Math.max(width, EREntityRowUtil.getTotalWidth(this, false) + 2 * PADDING);
            // For example, 5 visible attributes of which 2 are keys leave 3 rows for the second
            // compartment.
            int nonKeys = getVisibleERAttributes().size() - EREntityRowUtil.countVisiblePrimaryKeys(this);
            body += compartmentHeight(nonKeys);
        }
        if (isEntityLevel()) {
            // Entity level replaces any computed body with two empty compartments, 24 in all.
            body = 2 * EMPTY_COMPARTMENT_HEIGHT;
        }
        double height = getActualNameHeight() + body;
        // With auto-resize the computed size always applies; otherwise the shape only grows to fit
        // and is never shrunk.
        if (getAutoResize() || getWidth() < width) {
            setWidth(width);
        }
        if (getAutoResize() || getHeight() < height) {
            setHeight(height);
        }
    }

    public void storeState(Hashtable state) {
        // restoreState reads this array by index, so the order of the six flags is part of the
        // stored state.
        state.put("erVisibility", new boolean[] {typeAndLengthVisibility, foreignKeySignVisibility,
            nullOptionVisibility, alternateKeyVisibility, inversionEntryVisibility, dependency});
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        setChanged();
        boolean[] v = (boolean[]) state.get("erVisibility");
        // A state without this key leaves all six flags unchanged.
        if (v != null) {
            typeAndLengthVisibility = v[0];
            foreignKeySignVisibility = v[1];
            nullOptionVisibility = v[2];
            alternateKeyVisibility = v[3];
            inversionEntryVisibility = v[4];
            dependency = v[5];
        }
        super.restoreState(state);
    }

    public String toString() {
        return "[EREntity," + super.toString() + "]";
    }
}
