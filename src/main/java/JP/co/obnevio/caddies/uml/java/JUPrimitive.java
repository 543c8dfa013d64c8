/*
 * Primitive type whose instances are named by fixed strings. Shared constants cover Java names,
 * further names, C# names and C++ names; getPrimitive maps an exact name string to the matching
 * constant, and equals treats any two JUPrimitive objects with the same name as equal, so a
 * freshly built instance still matches its constant.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

public class JUPrimitive extends UPrimitive {
    static final long serialVersionUID = -1414893426322397060L;

    /**
     * Each constant's name is the exact string getPrimitive tests for, so adding a constant needs
     * a matching branch there as well.
     */
    public static final JUPrimitive BOOLEAN = new JUPrimitive("boolean");
    public static final JUPrimitive BYTE = new JUPrimitive("byte");
    public static final JUPrimitive CHAR = new JUPrimitive("char");
    public static final JUPrimitive DOUBLE = new JUPrimitive("double");
    public static final JUPrimitive FLOAT = new JUPrimitive("float");
    public static final JUPrimitive INT = new JUPrimitive("int");
    public static final JUPrimitive LONG = new JUPrimitive("long");
    public static final JUPrimitive SHORT = new JUPrimitive("short");
    public static final JUPrimitive VOID = new JUPrimitive("void");

    /**
     * Multiword names use a single space, and lookup must match that spelling exactly.
     */
    public static final JUPrimitive LONG_LONG = new JUPrimitive("long long");
    public static final JUPrimitive UNSIGNED_LONG_LONG = new JUPrimitive("unsigned long long");
    public static final JUPrimitive WCHAR = new JUPrimitive("wchar");
    public static final JUPrimitive OCTET = new JUPrimitive("octet");
    public static final JUPrimitive ANY = new JUPrimitive("any");
    public static final JUPrimitive SEQUENCE = new JUPrimitive("sequence");
    public static final JUPrimitive WSTRING = new JUPrimitive("wstring");

    public static final JUPrimitive FIXED = new JUPrimitive("fixed");
    public static final JUPrimitive NATIVE = new JUPrimitive("native");

    //for C#
    public static final JUPrimitive BOOL = new JUPrimitive("bool");
    public static final JUPrimitive DECIMAL = new JUPrimitive("decimal");
    public static final JUPrimitive OBJECT = new JUPrimitive("object");
    public static final JUPrimitive SBYTE = new JUPrimitive("sbyte");
    public static final JUPrimitive STRING = new JUPrimitive("string");
    /**
     * The field UNIT is the constant returned for "uint".
     */
    public static final JUPrimitive UNIT = new JUPrimitive("uint");
    public static final JUPrimitive ULONG = new JUPrimitive("ulong");
    public static final JUPrimitive USHORT = new JUPrimitive("ushort");

    //for C++
    public static final JUPrimitive SIGNED_CHAR = new JUPrimitive("signed char");
    public static final JUPrimitive UNSIGNED_CHAR = new JUPrimitive("unsigned char");
    public static final JUPrimitive UNSIGNED_SHORT = new JUPrimitive("unsigned short");
    public static final JUPrimitive SHORT_INT = new JUPrimitive("short int");
    public static final JUPrimitive SIGNED_SHORT_INT = new JUPrimitive("signed short int");
    public static final JUPrimitive UNSHORT_INT = new JUPrimitive("unsigned short int");
    public static final JUPrimitive SIGNED_INT = new JUPrimitive("signed int");
    public static final JUPrimitive UNSIGNED_INT = new JUPrimitive("unsigned int");
    public static final JUPrimitive UNSIGNED_LONG = new JUPrimitive("unsigned long");
    public static final JUPrimitive LONG_INT = new JUPrimitive("long int");
    public static final JUPrimitive SIGNED_LONG_INT = new JUPrimitive("signed long int");
    public static final JUPrimitive UNSIGNED_LONG_INT = new JUPrimitive("unsigned long int");
    public static final JUPrimitive LONG_DOUBLE = new JUPrimitive("long double");
    public static final JUPrimitive WCHAR_T = new JUPrimitive("wchar_t");


    /**
     * The name given here is what equals compares.
     */
    public JUPrimitive(String name) {
        super(name);
    }

    /**
     * Defaults to the name "int", which equals INT under this class's equals though it is a
     * separate object.
     */
    public JUPrimitive() {
        this("int");
    }

    /**
     * Linear chain of exact, case-sensitive String.equals tests in declaration order; each match
     * returns the shared constant, so repeated calls with the same name return the same object.
     * For example "unsigned int" returns UNSIGNED_INT, while "Int" or "unsigned  int" with two
     * spaces falls through to null.
     */
    public static UPrimitive getPrimitive(String name) {
        // A null name returns null rather than throwing.
        if (name == null) {
            return null;
        }
        else if (name.equals("boolean")) {
            return BOOLEAN;
        }
        else if (name.equals("byte")) {
            return BYTE;
        }
        else if (name.equals("char")) {
            return CHAR;
        }
        else if (name.equals("double")) {
            return DOUBLE;
        }
        else if (name.equals("float")) {
            return FLOAT;
        }
        else if (name.equals("int")) {
            return INT;
        }
        else if (name.equals("long")) {
            return LONG;
        }
        else if (name.equals("short")) {
            return SHORT;
        }
        else if (name.equals("void")) {
            return VOID;
        }
        else if (name.equals("long long")) {
            // From here the names are not Java primitives; "long long" is tested after "long", but
            // the exact match keeps the two apart.
            return LONG_LONG;
        }
        else if (name.equals("unsigned long long")) {
            return UNSIGNED_LONG_LONG;
        }
        else if (name.equals("wchar")) {
            return WCHAR;
        }
        else if (name.equals("octet")) {
            return OCTET;
        }
        else if (name.equals("any")) {
            return ANY;
        }
        else if (name.equals("sequence")) {
            return SEQUENCE;
        }
        else if (name.equals("wstring")) {
            return WSTRING;
        }
        else if (name.equals("fixed")) {
            return FIXED;
        }
        else if (name.equals("native")) {
            return NATIVE;
        }
        else if (name.equals("bool")) {
            return BOOL;
        }
        else if (name.equals("decimal")) {
            return DECIMAL;
        }
        else if (name.equals("object")) {
            return OBJECT;
        }
        else if (name.equals("sbyte")) {
            return SBYTE;
        }
        else if (name.equals("string")) {
            return STRING;
        }
        else if (name.equals("uint")) {
            return UNIT;
        }
        else if (name.equals("ulong")) {
            return ULONG;
        }
        else if (name.equals("ushort")) {
            return USHORT;
        }

        else if (name.equals("signed char")) {
            // "unsigned long" matches only that string, not "unsigned long long", which was
            // handled earlier in the chain.
            return SIGNED_CHAR;
        }
        else if (name.equals("unsigned char")) {
            return UNSIGNED_CHAR;
        }
        else if (name.equals("unsigned short")) {
            return UNSIGNED_SHORT;
        }
        else if (name.equals("short int")) {
            return SHORT_INT;
        }
        else if (name.equals("signed short int")) {
            return SIGNED_SHORT_INT;
        }
        else if (name.equals("unsigned short int")) {
            return UNSHORT_INT;
        }
        else if (name.equals("signed int")) {
            return SIGNED_INT;
        }
        else if (name.equals("unsigned int")) {
            return UNSIGNED_INT;
        }
        else if (name.equals("unsigned long")) {
            return UNSIGNED_LONG;
        }
        else if (name.equals("long int")) {
            return LONG_INT;
        }
        else if (name.equals("signed long int")) {
            return SIGNED_LONG_INT;
        }
        else if (name.equals("unsigned long int")) {
            return UNSIGNED_LONG_INT;
        }
        else if (name.equals("long double")) {
            return LONG_DOUBLE;
        }
        else if (name.equals("wchar_t")) {
            return WCHAR_T;
        }
        else {
            // Any name not listed gives null, so callers must handle that result.
            return null;
        }
    }

    /**
     * Equality between JUPrimitive objects depends only on the name, so INT.equals(new
     * JUPrimitive()) is true.
     */
    public boolean equals(Object target) {
        if (target instanceof JUPrimitive) {
            return ((JUPrimitive)target).getName().equals(getName());
        }
        else {
            // Objects of other classes, including plain UPrimitive, are compared by UPrimitive's
            // equals.
            return super.equals(target);
        }
    }
}
