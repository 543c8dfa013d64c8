/*
 * Contract for a file picker whose select method returns the chosen File.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.io.File;

/**
 * ファイルセレクタｉｎｔｅｒｆａｃｅ
 *
 */
public interface FileSelector {
    public File select();
}
