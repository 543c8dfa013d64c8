/*
 * Reads the manifest of the JAR file this class was loaded from, so that callers can read its main
 * attributes, such as the build number. When the class is not loaded from a .jar path, or the JAR
 * cannot be opened, no manifest is kept. In that case every attribute lookup gives an empty
 * string.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JARファイルのマニフェストを読み込むクラスです。<br>
 *
 */
public class JarManifestReader {
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(JarManifestReader.class);

    /** マニフェスト */
    private Manifest manifest = null;

    /**
     * コンストラクタです。<br>
     *
     * クラスロード元のファイルがJARファイルの場合、<br>
     * JARファイルのマニフェストを読み込みます。<br>
     *
     */
    public JarManifestReader() {
        // getFile() on the code source URL gives only the path part, with percent escapes still in
        // it (a space appears as %20), which is why the path is decoded before the JAR is opened.
        String codeLocation = this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile();

        if (!isJarFile(codeLocation)) {
            return;
        }

        try {
            String decodeUrl = URLDecoder.decode(codeLocation, "utf-8");
            JarFile jarFile = new JarFile(decodeUrl);
            // getManifest returns null for a JAR that has no manifest, and later lookups treat
            // that the same as not running from a JAR.
            manifest = jarFile.getManifest();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * 指定されたファイルパスのファイルがJARファイルかどうかを判断します。<br>
     *
     * @param filePath ファイルパス
     * @return 指定されたパスのファイルがJARファイルならtrue、違うならfalse<br>
     *
     */
    private static boolean isJarFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        // The test looks only at the extension and ignores case, so /lib/App.JAR passes while a
        // classes directory fails.
        if (filePath.toLowerCase().endsWith(".jar")) {
            return true;
        }
        return false;
    }

    /**
    * ビルドナンバーを取得します。<br>
    *
    * @return ビルドナンバー<br>
    *
    */
    public String getBuildNumber() {
        return getManifestAttribute("Build-Number");
    }

    /**
     * マニフェストアトリビュートを取得します。<br>
     *
     * @param attrName 取得するアトリビュートを示す名前
     * @return 取得したマニフェストアトリビュートの値
     *         取得できない場合は空文字を返します。
     *
     */
    protected String getManifestAttribute(String attrName) {
        if (manifest == null) {
            return "";
        }
        Attributes attrs = manifest.getMainAttributes();
        // An absent attribute comes back as null and is turned into an empty string.
        String value = attrs.getValue(attrName);
        return (value != null) ? value : "";
    }
}
