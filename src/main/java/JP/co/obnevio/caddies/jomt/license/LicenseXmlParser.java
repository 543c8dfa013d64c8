package JP.co.obnevio.caddies.jomt.license;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads licence XML (LICENSES/LICENSE holding flat value elements and a signature element, the
 * form LicenseXmlBuilder writes). User values go into the licence manager's values and product
 * values into its secondary values, under the section the caller names. The signed text is the
 * file's text without its signature element.
 */
final class LicenseXmlParser {

    /**
     * Matches one flat element whose name starts with an upper-case letter and whose text holds no
     * '<'. The back-reference \1 makes the closing tag repeat the opening name, so nested or
     * mismatched elements are not matched.
     */
    private static final Pattern ELEMENT = Pattern.compile("<([A-Z][A-Z0-9_]*)>([^<]*)</\\1>");

    private LicenseXmlParser() {
    }

    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Every line, the last one too, gets a '\n'. The signed text therefore always ends
            // with a newline and uses '\n' whatever the file's line endings were.
            text.append(line).append('\n');
        }
        return text.toString();
    }

    private static String withoutElement(String text, String name) {
        // Removes only lines holding nothing but this element, with their leading blanks and line
        // break. An element that shares its line with other text stays in.
        return text.replaceAll("(?m)^[ \\t]*<" + name + ">[^<]*</" + name + ">[ \\t]*\\n?", "");
    }

    /**
     * Returns whether the text holds user licence values (USER_*); they are stored under section.
     */
    static boolean loadUserLicense(BufferedReader reader, String section) throws IOException {
        Matcher m = ELEMENT.matcher(readAll(reader));
        boolean found = false;
        while (m.find()) {
            if (m.group(1).startsWith("USER_")) {
                LicenseManager.getInstance().putValue(section, m.group(1), m.group(2).trim());
                found = true;
            }
        }
        return found;
    }

    static String readUserHeader(BufferedReader reader) throws IOException {
        return withoutElement(readAll(reader), "USER_SIGNATURE");
    }

    /**
     * Stores the product values (PRODUCT_KIND, PRODUCT_VERSION, RELEASE...) under productName and
     * returns the INFO text, or null when the XML has no product information.
     */
    static String parseProductInfo(String xml, String productName) {
        // indexOf takes the first <INFO> and the first </INFO>. A missing tag, or a close tag
        // before the open tag, gives null.
        int start = xml.indexOf("<INFO>");
        int end = xml.indexOf("</INFO>");
        if (start < 0 || end < start) {
            return null;
        }
        // Every element between the tags is stored, not only PRODUCT_* names. Values are trimmed.
        String info = xml.substring(start + "<INFO>".length(), end);
        Matcher m = ELEMENT.matcher(info);
        while (m.find()) {
            LicenseManager.getInstance().putSecondaryValue(productName, m.group(1), m.group(2).trim());
        }
        return info;
    }

    static String readProductHeader(String xml) {
        return withoutElement(xml, "PRODUCT_SIGNATURE");
    }
}
