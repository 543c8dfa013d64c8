/*
 * Keeps four lines of license text in a UTF-8 file whose path is the installed path with ".avl"
 * appended. saveLicenseLines overwrites that file with user name, product name, company and result
 * value, one per line, and returns false when opening or writing throws. loadLicenseLines returns
 * those lines as a four-element array only after isReadableFile and hasValidLineCount both agree,
 * and returns null otherwise. A missing, unreadable or wrongly sized file therefore looks the same
 * to the caller.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class AvlLicenseStore {

    /**
     * Built once when the class loads; the suffix is appended directly, with no separator, to
     * whatever getInstalledPath returns.
     */
    private static final String avlFilePath = JomtUtilities2.getInstalledPath() + ".avl";

    public static boolean saveLicenseLines(String username, String productname, String company, String resultValue) {

        File avlFile = new File(avlFilePath);
        PrintWriter writer = null;
        if (isWritable(avlFile)) {
            try {
                // Append is false, so any earlier contents are truncated. The print order fixes
                // the positions loadLicenseLines returns: 0 user name, 1 product name, 2 company,
                // 3 result value.
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(avlFile, false), "UTF-8")));
                writer.println(username);
                writer.println(productname);
                writer.println(company);
                writer.println(resultValue);

            } catch (Exception e) {
                return false;
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }

        } else {
            return false;
        }

        return true;
    }

    private static boolean isWritable(File file) {

        return true;
    }

    public static String[] loadLicenseLines() {

        File avlFile = new File(avlFilePath);
        BufferedReader reader = null;
        // The line count is checked before the array is filled because results has exactly four
        // slots, so the file is read twice: once to count and once to collect.
        if (isReadableFile(avlFile) && hasValidLineCount()) {
            String[] results = new String[4];
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(avlFilePath), "UTF-8"));
                String line = null;
                int index = 0;
                while ((line = reader.readLine()) != null) {
                    results[index] = line;
                    index++;
                }
                if (reader != null) {
                    reader.close();
                }
                return results;

            } catch (Exception e) {
                return null;
            }

        } else {
            return null;
        }
    }

    private static boolean isReadableFile(File file) {

        if (file.exists() && file.isFile() && file.canRead()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean hasValidLineCount() {

        File avlFile = new File(avlFilePath);
        BufferedReader reader = null;
        if (isReadableFile(avlFile)) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(avlFilePath), "UTF-8"));
                String line = null;
                int count = 0;
                while ((line = reader.readLine()) != null) {
                    count++;
                }
                if (reader != null) {
                    reader.close();
                }
                // Any count other than four, including 0 for an empty file, makes loadLicenseLines
                // return null.
                if (count != 4) {
                    return false;
                }
                return true;

            } catch (Exception e) {
                return false;

            }

        } else {
            return false;
        }
    }

}
