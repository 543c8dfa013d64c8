/*
 * Builds the text rows drawn inside an ER entity figure and measures them for layout. Each
 * attribute becomes a 13-slot string array holding its name, type, length/precision, default mark,
 * NOT NULL, FK label, key label and AK/IE labels. buildRows produces the primary-key and
 * non-primary-key sections separately. The width methods rebuild those rows and take the widest
 * rendered cell per column, and getTotalWidth sums the columns the presentation shows. The index
 * and bounds methods place one attribute's row vertically by walking the entity's getShowKeys
 * order: primary keys first, then a gap, then the rest.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AliasResolver;

public class EREntityRowUtil extends PresentationUtil {
    

    /**
     * "(FK)" when the attribute is itself a foreign key, or when some foreign key in the list
     * names it as its identified attribute; otherwise empty.
     */
    private static String getForeignKeyLabel(ERAttribute attr, List foreignKeys) {
        String result = "";
        if (attr.isForeignKey() || isIdentifiedBy(attr, foreignKeys)) {
            result = "(FK)";
        }
        return result;
    }
    
    private static String getAlternateKeyLabel(ERAttribute attr) {
        return getIndexLabel(attr, true);
    }
    
    private static String getInversionEntryLabel(ERAttribute attr) {
        return getIndexLabel(attr, false);
    }
    
    /**
     * Lists the kinds of the attribute's AK or IE indexes, depending on isAk, keeping only key
     * indexes. They appear comma-separated inside parentheses, e.g. matching kinds K1 and K2 give
     * "(K1,K2)"; with no such index the result is empty.
     */
    private static String getIndexLabel(ERAttribute attr, boolean isAk) {
        StringBuilder result = new StringBuilder();
        List indexes;
        if (isAk) {
            indexes = attr.getAKs();
        } else {
            indexes = attr.getIEs();
        }
        indexes = filterKeyIndexes(indexes);
        if (indexes != null && indexes.size() > 0) {
            result.append("(");
            List all = ((EREntity)attr.getOwner()).getERIndexes();
            // Walking the entity's full index list, not the filtered one, puts the kinds in the
            // entity's index order. If no filtered index appears there, the label comes out as
            // "()".
            for (int i = 0;i < all.size();i++) {
                ERIndex index = (ERIndex)all.get(i);
                if (indexes.contains(index)) {
                    result.append(((EREntity)attr.getOwner()).getKind(index));
                    result.append(",");
                }
            }
            if (result.charAt(result.length() - 1) == ',') {
                result.setLength(result.length() - 1);
            }
            result.append(")");
        }
        return result.toString();
    }
    
    private static List getKeyIndexes(ERAttribute attr) {
        List result = attr.getERIndexes();
        return filterKeyIndexes(result);
    }
    
    private static List filterKeyIndexes(List attrs) {
        List result = new ArrayList();
        for (int i = 0;i < attrs.size();i++) {
            ERIndex attr = (ERIndex)attrs.get(i);
            if (attr.isKey()) {
                result.add(attr);
            }
        }
        return result;
    }
    
    /**
     * Same format over all of the attribute's key indexes, with unique indexes first and
     * non-unique ones after, each group in entity order. For example, entity order [N1 non-unique,
     * U1 unique] gives "(U1,N1)".
     */
    private static String getKeyLabel(ERAttribute attr) {
        StringBuilder result = new StringBuilder();
        List indexes = getKeyIndexes(attr);
        if (indexes != null && indexes.size() > 0) {
            result.append("(");
            EREntity entity = (EREntity)attr.getOwner();
            List all = entity.getERIndexes();
            StringBuilder ures = new StringBuilder();
            for (int i = 0;i < all.size();i++) {
                ERIndex index = (ERIndex)all.get(i);
                if (indexes.contains(index)) {
                    if (index.isUnique()) {
                        result.append(entity.getKind(index));
                        result.append(",");
                    } else {
                        ures.append(entity.getKind(index));
                        ures.append(",");
                    }
                }
            }
            // Appending the non-unique group after the unique one is what puts unique kinds first;
            // the single trailing comma is then trimmed below.
            result.append(ures);
            if (result.charAt(result.length() - 1) == ',') {
                result.setLength(result.length() - 1);
            }
            result.append(")");
        }
        return result.toString();
    }

    /**
     * Uses identity comparison, so it matches only when a foreign key's identified attribute is
     * this very object.
     */
    private static boolean isIdentifiedBy(ERAttribute attr, List foreignKeys) {
        for (Iterator ite = foreignKeys.iterator();ite.hasNext();) {
            ERAttribute t = (ERAttribute)ite.next();
            if (t.getIdentifiedAttribute() == attr) {
                return true;
            }
        }
        return false;
    }

    private static String getNotNullLabel(ERAttribute attr) {
        if (attr.isNotNull()) {
            return "NOT NULL";
        }
        return "";
    }
    
    private static String getAttributeMark(ERAttribute attr) {
        return ERAttributeMarkUtil.getDefaultValue(attr);
    }
    
    /**
     * A domain-typed attribute takes its length/precision from the domain, any other from the
     * attribute itself. Non-empty values are wrapped in parentheses, e.g. "10,2" becomes "(10,2)".
     */
    private static String getLengthAndPrecisionLabel(UProperty attr) {
        String lp = "";
        UClassifier dom = attr.getType();
        if (ERModelUtils.isDomain(dom)) {
            lp = ERModelUtils.getERDomainLengthAndPrecision(dom);
        } else if (ERModelUtils.getLengthAndPrecision(attr) != null && !ERModelUtils.getLengthAndPrecision(attr).equals("")) {
            lp = ERModelUtils.getLengthAndPrecision(attr);
        }
        String lpLabel = "";
        if (lp != null && !lp.equals("")) {
            lpLabel = "(" + lp + ")";
        }
        return lpLabel;
    }
    
    public static String getAttributeDisplayName(IEREntityPresentation entityPresentation, ERAttribute attr) {
        return AliasResolver.getEntityDisplayText(attr, (UERDiagram)entityPresentation.getDiagram());
    }

    /**
     * Slot 1 is empty and slots 8 to 10 stay null. The width code reads slots 0, 2, 3, 5, 6, 7, 11
     * and 12 by index, so their positions must not move.
     */
    private static String[] buildRow(EREntityPresentation entityPresentation, ERAttribute attribute, List foreignKeys) {
        String[] row = new String[13];
        row[0] = getAttributeDisplayName(entityPresentation, attribute);
        row[1] = "";
        row[2] = getTypeExpression(attribute);
        row[3] = getLengthAndPrecisionLabel((UProperty)attribute);
        row[4] = getAttributeMark(attribute);
        row[5] = getNotNullLabel(attribute);
        row[6] = getForeignKeyLabel(attribute, foreignKeys);
        row[7] = getKeyLabel(attribute);
        row[11] = getAlternateKeyLabel(attribute);
        row[12] = getInversionEntryLabel(attribute);
        return row;
    }
    
    /**
     * For a domain type, the "jude.domain.datatype" tag body, when present, replaces the generic
     * type expression.
     */
    private static String getTypeExpression(ERAttribute attribute) {
        String result = TypeExpression.getExpression(attribute.getType(), attribute.getTypeModifier(), attribute.getMultiplicity());
        UClassifier type = attribute.getType();
        if (ERModelUtils.isDomain(type)) {
            UTaggedValue tv = type.getTaggedValue("jude.domain.datatype");
            if (tv != null) {
                result = tv.getValue().getBody();
            }
        }
        return result;
    }

    public static List getVisibleRows(EREntityPresentation entityPresentation) {
        List result = new ArrayList();
        List features = entityPresentation.getVisibleERAttributes();
        return buildRows(entityPresentation, features);
    }

    public static List getPrimaryKeyRows(EREntityPresentation entityPresentation) {
        List result = new ArrayList();
        // Primary keys are filtered by presentation visibility, keeping first-seen order and
        // dropping duplicates.
        List features = getVisibleFeatures(entityPresentation,((EREntity)entityPresentation.getModel()).getPrimaryKeys());
        return buildRows(entityPresentation, features);
    }
    
    /**
     * Skips entries that are not ERAttributes, and attributes that have an identified attribute;
     * those produce no row of their own.
     */
    private static List buildRows(EREntityPresentation entityPresentation, List features) {
        List foreignKeys = ((EREntity)entityPresentation.getModel()).getForeignKeys();
        List result = new ArrayList();
        for (int i = 0;i < features.size();i++) {
            if (!(features.get(i) instanceof ERAttribute)) {
                continue;
            }
            if (((ERAttribute)features.get(i)).getIdentifiedAttribute() == null) {
                String[] row = buildRow(entityPresentation, (ERAttribute)features.get(i), foreignKeys);
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Unlike the primary-key rows, this list is passed on without the presentation visibility
     * filter.
     */
    public static List getNonPrimaryKeyRows(EREntityPresentation entityPresentation) {
        List features = ((EREntity)entityPresentation.getModel()).getNonPrimaryKeys();
        return buildRows(entityPresentation, features);
    }

    public static double getNameWidth(EREntityPresentation entityPresentation, boolean isKey) {
        return getColumnWidth(0,entityPresentation, isKey);
    }

    /**
     * Measures type and length as one string with trailing spaces, e.g. "VARCHAR" and "(20)" give
     * "VARCHAR (20) ". The start value Double.MIN_VALUE is the smallest positive double, so no
     * rows means a width of effectively zero.
     */
    public static double getTypeWidth(EREntityPresentation entityPresentation, boolean isKey) {
        double result = Double.MIN_VALUE;
        List rows = new ArrayList();
        if (isKey) {
            rows = getPrimaryKeyRows(entityPresentation);
        } else {
            rows = getNonPrimaryKeyRows(entityPresentation);
        }
        for (int i = 0;i < rows.size();i++) {
            String[] row = (String[])rows.get(i);
            StringBuilder builder = new StringBuilder();
            if (row[2] != null) {
                builder.append(row[2]);
                builder.append(" ");
            }
            if (row[3] != null) {
                builder.append(row[3]);
                builder.append(" ");
            }
            double width = TextMetrics.getStringWidth(entityPresentation.getFont(),builder.toString());
            if (width > result) {
                result = width;
            }
        }
        return result;
    }

    public static double getNullOptionWidth(EREntityPresentation entityPresentation, boolean isKey) {
        return getColumnWidth(5,entityPresentation, isKey);
    }

    public static double getForeignKeyWidth(EREntityPresentation entityPresentation, boolean isKey) {
        return getColumnWidth(6,entityPresentation, isKey);
    }
    
    /**
     * Both AK and IE visible uses column 7, the combined key label. Only AK uses column 11, only
     * IE uses column 12, and neither gives an effectively zero width.
     */
    public static double getKeyLabelWidth(EREntityPresentation entityPresentation, boolean isKey) {
        if (entityPresentation.getAlternateKeyVisibility()
                && entityPresentation.getInversionEntryVisibility()) {
            return getColumnWidth(7,entityPresentation,isKey);
        } else if (entityPresentation.getAlternateKeyVisibility()) {
            return getColumnWidth(11,entityPresentation,isKey);
        } else if (entityPresentation.getInversionEntryVisibility()) {
            return getColumnWidth(12,entityPresentation,isKey);
        } else {
            return Double.MIN_VALUE;
        }
    }
    
    /**
     * Empty or null cells measure as "", while non-empty cells get one trailing space as a
     * separator. The maximum is returned, or Double.MIN_VALUE when there are no rows.
     */
    private static double getColumnWidth(int columnIndex, EREntityPresentation entityPresentation, boolean isKey) {
        double result = Double.MIN_VALUE;
        List rows = new ArrayList();
        if (isKey) {
            rows = getPrimaryKeyRows(entityPresentation);
        } else {
            rows = getNonPrimaryKeyRows(entityPresentation);
        }
        for (int i = 0;i < rows.size();i++) {
            String[] row = (String[])rows.get(i);
            StringBuilder builder = new StringBuilder();
            if (row[columnIndex] != null && !"".equals(row[columnIndex])) {
                builder.append(row[columnIndex]);
                builder.append(" ");
            }
            double width = TextMetrics.getStringWidth(entityPresentation.getFont(),builder.toString());
            if (width > result) {
                result = width;
            }
        }
        return result;
    }
    
    /**
     * Always adds the name and key-label columns; the type, null-option and FK columns are added
     * only when their visibility flag is on. At attribute level both sections share one grid, so
     * each column takes the wider section, e.g. key names at 40 and non-key names at 55 contribute
     * 55.
     */
    public static double getTotalWidth(EREntityPresentation entityPresentation, boolean isKey) {
        double width = 0;
        double tempWidth = getNameWidth(entityPresentation, isKey);
        if (entityPresentation.isAttributeLevel()) {
            tempWidth = Math.max(tempWidth, getNameWidth(entityPresentation, !isKey));
        }
        width += tempWidth;
        if (entityPresentation.getTypeAndLengthVisibility()) {
            tempWidth = getTypeWidth(entityPresentation, isKey);
            if (entityPresentation.isAttributeLevel()) {
                tempWidth = Math.max(tempWidth, getTypeWidth(entityPresentation, !isKey));
            }
            width += tempWidth;
        }
        if (entityPresentation.getNullOptionVisibility()) {
            tempWidth = getNullOptionWidth(entityPresentation, isKey);
            if (entityPresentation.isAttributeLevel()) {
                tempWidth = Math.max(tempWidth, getNullOptionWidth(entityPresentation, !isKey));
            }
            width += tempWidth;
        }
        if (entityPresentation.getForeignKeySignVisibility()) {
            tempWidth = getForeignKeyWidth(entityPresentation, isKey);
            if (entityPresentation.isAttributeLevel()) {
                tempWidth = Math.max(tempWidth, getForeignKeyWidth(entityPresentation, !isKey));
            }
            width += tempWidth;
        }
        tempWidth = getKeyLabelWidth(entityPresentation, isKey);
        if (entityPresentation.isAttributeLevel()) {
            // Here only the key label column is compared against the
            // other section's key label width.
            tempWidth = Math.max(tempWidth, getKeyLabelWidth(entityPresentation, !isKey));
        }
        width += tempWidth;
        return width;
    }
    
    /**
     * Casts every element to ERAttribute, so the list must hold only those. Order is kept and
     * repeats are dropped.
     */
    private static List getVisibleFeatures(IEREntityPresentation entityPresentation, List features) {
        List result = new ArrayList();
        Iterator iterator = features.iterator();
        while (iterator.hasNext()) {
            ERAttribute feature = (ERAttribute)iterator.next();
            if (!entityPresentation.isFeatureVisible(feature)) {
                continue;
            }
            if (!result.contains(feature)) {
                result.add(feature);
            }
        }
        return result;
    }
    
    /**
     * && binds tighter than ||, so an attribute is hidden at entity level, or at primary-key level
     * when it is not a primary key. Attributes with an identified attribute are hidden as in
     * buildRows; otherwise feature visibility decides.
     */
    public static boolean isAttributeShown(IEREntityPresentation entityPresentation, ERAttribute attribute) {
        if (entityPresentation.isEntityLevel() ||
                entityPresentation.isPrimaryKeyLevel() && !attribute.isPrimaryKey()) {
            return false;
        }
        if (attribute.getIdentifiedAttribute() != null) {
            return false;
        }
        return entityPresentation.isFeatureVisible(attribute);
    }

    /**
     * Counts the shown primary keys that precede the attribute in getShowKeys order, e.g. [A
     * hidden, B, C] gives 1 for C. Returns -1 when the attribute is not a shown primary key.
     */
    public static int getPrimaryKeyIndex(IEREntityPresentation entityPresentation, ERAttribute attribute) {
        int n = 0;
        List showKeys = ((EREntity)entityPresentation.getModel()).getShowKeys();
        for (Iterator iter = showKeys.iterator(); iter.hasNext(); ) {
            ERAttribute feature = (ERAttribute)iter.next();
            if (!isAttributeShown(entityPresentation, feature)) {
                continue;
            }
            if (!feature.isPrimaryKey()) {
                continue;
            }
            if (feature == attribute) {
                return n;
            }
            n++;
        }
        return -1;
    }
    
    /**
     * Uses the same filter as getPrimaryKeyIndex, so the count equals the number of rows in the
     * key section.
     */
    public static int countVisiblePrimaryKeys(IEREntityPresentation entityPresentation) {
        int n = 0;
        List showKeys = ((EREntity)entityPresentation.getModel()).getShowKeys();
        for (Iterator iter = showKeys.iterator(); iter.hasNext(); ) {
            ERAttribute feature = (ERAttribute)iter.next();
            if (!isAttributeShown(entityPresentation, feature)) {
                continue;
            }
            if (!feature.isPrimaryKey()) {
                continue;
            }
            n++;
        }
        return n;
    }
    
    /**
     * Mirrors getPrimaryKeyIndex for shown attributes that are not primary keys.
     */
    public static int getNonPrimaryKeyIndex(IEREntityPresentation entityPresentation, ERAttribute attribute) {
        int n = 0;
        List showKeys = ((EREntity)entityPresentation.getModel()).getShowKeys();
        for (Iterator iter = showKeys.iterator(); iter.hasNext(); ) {
            ERAttribute feature = (ERAttribute)iter.next();
            if (!isAttributeShown(entityPresentation, feature)) {
                continue;
            }
            if (feature.isPrimaryKey()) {
                continue;
            }
            if (feature == attribute) {
                return n;
            }
            n++;
        }
        return -1;
    }
    
    /**
     * Rows start one label height plus 8 below the top, inset 8 from the left, and 16 narrower
     * than the figure. With location (100,50), height 12 and width 200, the first key row is
     * (108,70,184,12). With 2 shown keys, the first non-key row is at y = 70 + 24 + 8 = 102. A
     * hidden attribute gets an empty rectangle.
     */
    public static Rectangle2d getAttributeBounds(IEREntityPresentation entityPresentation, ERAttribute attribute) {
        double height = entityPresentation.getLabelHeight();
        int yIndex = 0;
        double y = entityPresentation.getLocation().y + 8.0 + height;
        double x = entityPresentation.getLocation().x + 10.0 - 2.0;
        double width = entityPresentation.getWidth() - 10.0 * 2.0 + 4.0;
        
        int n = getPrimaryKeyIndex(entityPresentation, attribute);
        if (n != -1) {
            return new Rectangle2d(x, y + height * n, width, height);
        }
        
        yIndex += countVisiblePrimaryKeys(entityPresentation);
        y += height * yIndex + 4 + 4;
        
        n = getNonPrimaryKeyIndex(entityPresentation, attribute);
        if (n != -1) {
            return new Rectangle2d(x, y + height * n, width, height);
        }
        return new Rectangle2d();
    }

}
