/*
 * Models a UML type reference as a classifier plus a multiplicity whose ranges act as array
 * dimensions, and converts between that model and Java-style text such as "int[3][]". The
 * constructors build the multiplicity from a dimension count, from fixed sizes, or from
 * lower..upper pairs given as ints or strings, and each constructor drops all dimensions when the
 * classifier is JUPrimitive.VOID. getExpression and getDimention render the text form, and
 * parseType goes the other way by peeling bracket groups off the end of a string.
 * getArrayDimension and getTypeName each read one part of the parse result.
 */
package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.List;

public class TypeExpression {

    /**
     * 型クラス 型に対するUMLオブジェクト
     */
    private UClassifier classifier;

    /**
     * 多重度
     */
    private UMultiplicity multiplicity;

    /**
     * The given multiplicity is stored by reference, not copied; for VOID its ranges are cleared
     * in place first, so the caller's object loses its ranges as well.
     */
    public TypeExpression(UClassifier classifier, UMultiplicity multiplicities) {
        this.classifier = classifier;
        if (classifier == JUPrimitive.VOID && multiplicities != null) {
            multiplicities.removeAllMultiplicityRanges();
        }
        this.multiplicity = multiplicities;
    }

    /**
     * Builds dimention unsized dimensions, each a range with both bounds -100; a zero or negative
     * count gives an empty multiplicity because the loop never runs.
     */
    public TypeExpression(UClassifier classifier, int dimention) {
        if (classifier == JUPrimitive.VOID) {
            dimention = 0;
        }
        UMultiplicity newMultiplicity = new UMultiplicity();
        for (int i = 0; i < dimention; i++) {
            UMultiplicityRange range =
                    new UMultiplicityRange(-100, -100);
            newMultiplicity.addMultiplicityRange(range);
        }
        this.classifier = classifier;
        this.multiplicity = newMultiplicity;

    }

    /**
     * Each of the first dimension entries becomes a fixed range, so {2, 3} with dimension 2 gives
     * ranges 2..2 and 3..3; dimensionSizes must hold at least dimension entries or indexing fails.
     */
    public TypeExpression(UClassifier classifier, int dimension,
            int[] dimensionSizes) {
        if (classifier == JUPrimitive.VOID) {
            dimension = 0;
        }
        UMultiplicity newMultiplicity = new UMultiplicity();
        for (int i = 0; i < dimension; i++) {
            int lower = dimensionSizes[i];
            int upper = dimensionSizes[i];
            UMultiplicityRange range = new UMultiplicityRange(lower, upper);
            newMultiplicity.addMultiplicityRange(range);

        }
        this.classifier = classifier;
        this.multiplicity = newMultiplicity;
    }

    public TypeExpression(UClassifier classifier, int dimension,
            int[][] multiplicitySizes) {
        if (classifier == JUPrimitive.VOID) {
            dimension = 0;
        }
        UMultiplicity newMultiplicity = new UMultiplicity();
        for (int i = 0; i < dimension; i++) {
            // lower or lower..upper
            int lower = multiplicitySizes[i][0];
            // A row {n} is read as n..n and a row {lower, upper} as lower..upper; entries past the
            // second are ignored, and an empty row fails on index 0.
            int upper =
                    multiplicitySizes[i][(multiplicitySizes[i].length == 1) ? 0
                            : 1];
            UMultiplicityRange range = new UMultiplicityRange(lower, upper);
            newMultiplicity.addMultiplicityRange(range);

        }
        this.classifier = classifier;
        this.multiplicity = newMultiplicity;
    }

    public TypeExpression(UClassifier classifier, int dimension,
            String[][] multiplicitySizes) {
        if (classifier == JUPrimitive.VOID) {
            dimension = 0;
        }
        UMultiplicity newMultiplicity = new UMultiplicity();
        for (int i = 0; i < dimension; i++) {
            // lower or lower..upper
            String lower = multiplicitySizes[i][0];
            String upper =
                    multiplicitySizes[i][(multiplicitySizes[i].length == 1) ? 0
                            : 1];
            // Same row rules as the int[][] form, but the bounds stay as strings and go unchanged
            // to the String constructor of UMultiplicityRange.
            UMultiplicityRange range = new UMultiplicityRange(lower, upper);
            newMultiplicity.addMultiplicityRange(range);

        }
        this.classifier = classifier;
        this.multiplicity = newMultiplicity;
    }

    @Override
    public String toString() {
        // Passes an empty vars text, so the result is the name, any template binding info, then
        // one bracket pair per range.
        return getExpression(classifier, "", multiplicity);
    }

    /**
     * vars is appended verbatim after the name and any template binding info and before the
     * bracketed dimensions; a null classifier yields an empty string.
     */
    public static String getExpression(UClassifier classifier, String vars,
            UMultiplicity multiplicity) {
        if (classifier == null) {
            return "";
        }
        StringBuilder buf = new StringBuilder(classifier.getNameString());

        // For an unnamed template binding, the binding info from JomtUtilities follows the name
        // directly; an empty result adds nothing.
        if (AnonymousBoundChecker.isUnnamedTemplateBinding(classifier)) {
            String templateStr = JomtUtilities.getAnonymousBoundClassInfo(classifier);
            if (!templateStr.equals("")) {
                buf.append(templateStr);
            }
        }
        buf.append(vars);
        // The passed multiplicity itself is emptied, so a VOID expression never prints brackets
        // and the caller's multiplicity changes as a side effect.
        if (classifier == JUPrimitive.VOID && multiplicity != null) {
            multiplicity.removeAllMultiplicityRanges();
        }
        buf.append(getDimention(multiplicity));
        return buf.toString();
    }

    public UClassifier getClassifier() {
        return classifier;
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    /**
     * 型表現を解析して配列次元を返します。
     * @param type
     *            型表現
     * @return 配列次元
     */
    public static int getArrayDimension(String type) {
        // Merging is on, so every accepted trailing group counts: "int[2][]" gives 2.
        Object[] obj = parseType(type);
        return ((Integer) obj[1]).intValue();
    }

    /**
     * 配列の型表現を解析して型名と配列次元、配列次元に対応する数式（ある場合）を取得します。
     * 
     * @param type
     *            型表現
     * @return Object[] {typeName, Integer(dimension), [capacitor...]}
     */
    public static Object[] parseType(String type) {
        return parseType(type, true);
    }

    /**
     * 配列の型表現を解析します。
     * 
     * @param type
     *            型表現
     * @param mergeAttribute
     *            false の場合は末尾の配列次元ひとつだけを解析し、空の [] は次元として扱わない
     * @return Object[] {typeName, Integer(dimension), [capacitor...]}
     */
    public static Object[] parseType(String type, boolean mergeAttribute) {

        int dimension = 0;
        String originalType = type;
        String typeName = type;
        boolean isDimension = true;
        ArrayList<Object> constraints =
                new ArrayList<Object>();

        // Each pass looks at the last '['; if the text from there to the end is an accepted group,
        // it is cut off and counted. The loop ends at the first rejected group, so "a[1x][2]"
        // yields the name "a[1x]" with dimension 1.
        while (isDimension) {
            int index = type.lastIndexOf('[');
            if (index == -1) {
                isDimension = false;
            } else {
                // Requiring more than two characters keeps a bare "[]" from being read as a
                // nameless one-dimensional type.
                if (type.endsWith("]") && type.length() > 2) {
                    int length = type.length();
                    int startIndex = index + 1;
                    int endIndex = length - 1;
                    // An empty pair is an unsized dimension recorded as "" when merging; without
                    // merging it stops the parse, so parseType("int[]", false) gives dimension 0.
                    if (startIndex == endIndex) {
                        if (mergeAttribute) {
                            constraints.add("");
                        } else {
                            isDimension = false;
                        }
                    } else {
                        String capacity =
                                type.substring(startIndex, endIndex)
                                        .trim();
                        // "[ ]" trims to empty and, unlike "[]", stops the parse in both modes.
                        if (capacity.equals("")) {
                            isDimension = false;
                        } else if (capacity.matches("[\\d]*")) {
                            // "0" is kept as 0, other sizes with a leading zero such as "07" are
                            // rejected, and digit runs too long for an int, such as "99999999999",
                            // throw UMLSemanticsException instead of stopping.
                            try {
                                int size = Integer.parseInt(capacity);
                                if (capacity.equals("0")) {
                                    constraints.add(new Integer(size));
                                } else if (capacity.startsWith("0") || size < 0) {
                                    isDimension = false;
                                } else {
                                    constraints.add(new Integer(size));
                                }
                            } catch (NumberFormatException e) {
                                throw new UMLSemanticsException(
                                        "invalid_multiplicity.message");
                            }

                        } else if (capacity
                                .matches("[\\d]+[\\.][\\.][\\d]+")
                                || // [d..d]

                                capacity.matches("[\\d]+[\\.][\\.][\\*]")
                                || // [d..*]

                                capacity.matches("\\*")) { // [*]
                            // Range forms such as "2..5", "1..*" and "*" are kept as the trimmed
                            // text, not converted to numbers.
                            constraints.add(capacity);
                        } else if (capacity.matches("[\\D]*")) {
                            // Text with no digits at all, such as "n", is kept as a symbolic size.
                            constraints.add(capacity);
                        } else if (capacity
                                .matches("[\\D]*+[\\.][\\.][\\D]*+")
                                || // [a..b]

                                capacity
                                        .matches("[\\d]+[\\.][\\.][\\D]*+")
                                || // [d..a]

                                capacity.matches("[\\D]*[\\.][\\.][\\d]+")) { // [a..d]

                            // Mixed bounds such as "n..m", "0..n" or "n..5" are also kept as text.
                            constraints.add(capacity);
                        } else {
                            isDimension = false;
                        }
                    }
                } else {
                    isDimension = false;
                }
            }

            if (isDimension) {
                // The accepted group is removed from the working string; with merging off, only
                // the last group is ever examined.
                type = type.substring(0, index);
                typeName = type;
                dimension++;
                if (!mergeAttribute) {
                    isDimension = false;
                }
            }
        }

        // 型名が残らない場合は元の文字列全体を型名とし、次元なしとする
        if ("".equals(type)) {
            // Input made only of bracket groups, such as "[3]", leaves no name, so the whole input
            // becomes the name with dimension 0 and no constraints.
            typeName = originalType;
            dimension = 0;
            constraints.clear();
        }

        // Constraints were gathered from the last bracket to the first, so they are copied in
        // reverse to come out in written order: "int[2][3]" yields {"int", 2, 2, 3}.
        Object[] res = new Object[2 + constraints.size()];
        res[0] = typeName;
        res[1] = new Integer(dimension);
        for (int i = 2; i < res.length; i++) {
            res[i] = constraints.get(res.length - i - 1);
        }

        return res;
    }

    /**
     * 配列の型表現から配列次元以外の型名を取得します。
     * 
     * @param type
     *            型表現
     * @return 配列次元以外の型名
     */

    public static String getTypeName(String type) {
        // Strings that are not an accepted array form come back whole as the name.
        return (String) parseType(type)[0];
    }

    /**
     * @param multiplicity
     * @return string multiplicity
     */

    public static String getDimention(UMultiplicity multiplicity) {
        // Both null and an empty multiplicity give "", so the text alone cannot tell them apart.
        StringBuilder buf = new StringBuilder("");
        if (multiplicity == null) {
            return buf.toString();
        }
        // Each range becomes one bracket pair in list order, with its content from
        // UMultiplicityRange.toRangeString.
        for (UMultiplicityRange range : (List<UMultiplicityRange>) multiplicity
                .getMultiplicityRanges()) {
            buf.append("[");
            buf.append(UMultiplicityRange.toRangeString(range));
            buf.append("]");
        }
        return buf.toString();
    }

}
