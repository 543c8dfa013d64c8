package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XMIを取り扱うXML解析の基本クラス。
 * <code>nextTag()</code>で要素を切り出して取り扱う規約を設ける。
 *
 */
public abstract class XmiTagReader {
        private static final Logger logger = LoggerFactory.getLogger(XmiTagReader.class);

    /**
     * 入力内容を先頭からすべて読み込み、変換して出力する。
     *
     * @param in 入力
     * @param in2 入力
     * @param out 出力
     * @throws IOException 入出力に関するエラー
     */
    public abstract void convert(BufferedReader in, BufferedReader in2, Writer out) throws IOException;

    /**
     * 入力内容からIDとタグ名の対応を抜き出す
     *
     * @param in 入力
     * @throws IOException 入出力に関するエラー
     */
    protected abstract void readHeader(BufferedReader in) throws IOException;

    /** 行抽出の状態管理変数：行番号 */
    protected static int lineCount = 0;
    /** 行抽出の状態管理変数：モード */
    protected static int mode = 0;
    protected boolean sawJudeNamespace = false;
    /** 行抽出の状態管理変数：出力待ち行 <code>java.util.LinkedList</code> オブジェクト */
    private LinkedList tagCache;
    /** XMI ID から参照先要素のタグ名を照合するための管理オブジェクト */
    protected HashMap idToTag = null;

    /**
     * コンストラクタ。
     */
    public XmiTagReader() {

        idToTag = new HashMap();
        tagCache = new LinkedList();
    }

    /**
     * 次の要素を取得する。
     * （子要素より前の開始要素、次の子要素、終了要素など）
     *
     * @param reader 入力
     * @return 次のXMLトークン
     * @throws IOException 入出力に関するエラー
     */
    protected String nextTag(BufferedReader reader) throws IOException {
        // One physical line can yield several tokens. They are queued and returned one per call
        // before another line is read.
        if (tagCache.isEmpty()) {
            String line = reader.readLine();
            // lineCount counts physical lines read, including the final read that returns null.
            lineCount++;
            if (line == null) {
                return null;
            }
            // Lines are joined with "\n" until the tag or comment closes. At end of input, the
            // partial text is returned as it is.
            while (isTagIncomplete(line)) {
                String lineTemp = reader.readLine();
                lineCount++;
                if (lineTemp == null) {
                    break;
                }
                line = line + "\n" + lineTemp;
            }
            String[] tags;
            int tagCount;
            if (hasComment(line) == false) {
                tags = splitTags(line);
                tagCount = tags.length;
            } else {
                tags = splitTagsWithComments(line);
                tagCount = tags.length;
            }
            // A line that splits into exactly one opening and one matching closing tag, such as
            // <X>text</X>, stays a single token.
            if ((tagCount > 1) && (isIdrefPair(tags) == false)) {
                for (int i = 0; i < tagCount; i++) {
                    String tag = tags[i];
                    tagCache.add(tag);
                }
            } else {
                tagCache.add(line);
            }
        }
        if (tagCache.isEmpty()) {
            return null;
        }

        String newTag = (String) tagCache.getFirst();
        tagCache.removeFirst();
        return newTag;
    }

    /**
     * "<"と">"のペア単位でタグ文字列を分解するメソッド。
     * ">"を区切り文字として分割し、タグの最後に戻す。
     *
     * @param line 入力行
     * @return 入力行を分割した配列
     */
    private String[] splitTags(String line) {
        // String.split drops the '>' delimiters and any trailing empty pieces. '>' is added back
        // only to pieces that contain '<'. For example, "<a><b/>x" gives "<a>", "<b/>" and "x".
        String[] tags = line.split(">");
        int tagCount = tags.length;
        for (int i = 0; i < tagCount; i++) {
            String tag = tags[i];
            if (tag.indexOf("<") != -1) {
                tag = tag + ">";
            }
            tags[i] = tag;
        }
        return tags;
    }

    /**
     * "<"と">"のペア単位でタグ文字列を分解するメソッド。
     * ">"を区切り文字として分割し、タグの最後に戻す。
     * コメントアウト部 ("<!--" ～ "-->")は一つの要素として扱う。
     *
     * @param line 入力行
     * @return 入力行を分割した配列
     */
    private String[] splitTagsWithComments(String line) {
        List tags = new ArrayList();

        // コメントアウトを処理
        String[] tagsWithComments = line.split("-->");
        for (String element : tagsWithComments) {
            String s = element;
            if (s.indexOf("<!--") != -1) {
                s += "-->";
                tags.add(s);
            } else {
                String[] separatedTags = splitTags(s);
                for (int i = 0; i < separatedTags.length; i++) {
                    tags.add(separatedTags[i]);
                }
            }
        }

        // ListからString[]への変換
        Object[] objArray = tags.toArray();
        int tagCount = objArray.length;

        // This builds an ordinary String[] of the list's size.
        String[] tagsArray = (String[]) Array.newInstance(String.class, tagCount);
        for (int i = 0; i < tagCount; i++) {
            tagsArray[i] = (String) objArray[i];
        }
        return tagsArray;
    }

    /**
     * コメント部"<!--"を含んでいるかどうかを返すメソッド。
     *
     * @param line 入力行
     * @return コメント部を含んでいる場合には<code>true</code>
     */
    private boolean hasComment(String line) {
        if (line.indexOf("<!--") != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分割されたタグのペアが入れ子型idrefを構成しているかどうかを判断するメソッド。
     *
     * @param tagPair 入力行を分割した配列
     * @return 開始タグと終了タグの名前が一致する組であれば<code>true</code>
     */
    private boolean isIdrefPair(String[] tagPair) {
        if (tagPair.length != 2) {
            return false;
        }
        // 要素の名前部分を比較
        String firstTag = tagPair[0];
        String secondTag = tagPair[1];
        // A quote means the first tag has attributes, so the two tokens are not treated as a pair.
        if (XmiElementFilter.containsQuote(firstTag)) {
            return false;
        }
        String firstIdentifier = XmiElementFilter.getTagName(firstTag);
        String secondIdentifier = XmiElementFilter.getClosingTagName(secondTag);
        if ((firstIdentifier != null) && (secondIdentifier != null)
                && (firstIdentifier.equals(secondIdentifier))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * タグが不完全(閉じタグまで含まれていない)かどうか調べる
     * "<!--","-->"に対応
     *
     * @param line 入力行
     * @return 不完全な行の場合は<code>true</code>
     */
    private boolean isTagIncomplete(String line) {
        int lastCommentEndPos = line.lastIndexOf("-->");
        int lastCommentStartPos = line.lastIndexOf("<!--");
        // コメント部の閉じが無い場合、不完全なタグ
        if (lastCommentStartPos != -1) {
            if (lastCommentEndPos > lastCommentStartPos) {
                return false;
            } else {
                return true;
            }
        }
        int lastShevFrontPos = line.lastIndexOf(">");
        int lastShevBackPos = line.lastIndexOf("<");
        // ">"がなく"<"が存在する場合、不完全なタグ。
        if ((lastShevFrontPos == -1) && (lastShevBackPos != -1)) {
            return true;
        } else if ((lastShevFrontPos == -1) && (lastShevBackPos == -1)) {
            return false;
        }
        // 最後の">"が最後の"<"より後ろにある場合完全なタグ
        if (lastShevFrontPos > lastShevBackPos) {
            return false;
        } else {
            return true;
        }
    }

    /** 行抽出の状態管理変数：UML名前空間あり */
    private boolean sawUmlNamespace = false;
    /** 行抽出の状態管理変数：XMIタグあり */
    private boolean sawXmiTag = false;

    /**
     * XMIタグとそのヘッダ属性を処理する。
     *
     * @param in 入力
     * @return XMIタグの行
     * @throws IOException 入出力に関するエラー
     */
    protected String readXmiHeader(BufferedReader in) throws IOException {
        String line = markXmiTag(skipToXmi(in, nextTag(in)));
        // mode is static and shared by every reader. The two flags map to modes 0 to 3, and both
        // flags are reset below for the next header.
        if (!sawXmiTag && !sawUmlNamespace) {
            mode = 0;
        } else if (!sawXmiTag && sawUmlNamespace) {
            mode = 1;
        } else if (sawXmiTag && !sawUmlNamespace) {
            mode = 2;
        } else if (sawXmiTag && sawUmlNamespace) {
            mode = 3;
        }
        sawUmlNamespace = false;
        sawXmiTag = false;
        return line;
    }

    /**
     * XMIタグまで読み飛ばす。
     *
     * @param in 入力
     * @param line 入力行
     * @return "XMI"を含む行
     * @throws IOException 入出力に関するエラー
     */
    protected String skipToXmi(BufferedReader in, String line) throws IOException {
        // Also matches "<XMI.content", since "<XMI" is a prefix of it.
        int pos = (line == null) ? -1 : line.indexOf("<XMI");
        while (pos == -1) {
            line = nextTag(in);
            if (line == null) {
                logNotXmi();
                throw new IOException("This file is not a parsable XMI file.");
            }
            pos = line.indexOf("<XMI");
        }
        return line;
    }

    /**
     * XMIタグであれば、UML名前空間を付加する。
     *
     * @param line 入力行
     * @return 処理後の行
     */
    protected String markXmiTag(String line) {
        // Requiring a space or '>' after XMI excludes tags such as "<XMI.header>", while "<XMI
        // xmi.version='1.2'>" matches.
        int pos = line.indexOf("XMI ");
        if (pos == -1) {
            pos = line.indexOf("XMI>");
        }
        if (pos != -1) {
            line = addUmlNamespace(line);
            sawXmiTag = true;
        }
        return line;
    }

    /**
     * XMI.contentタグまで読み飛ばす。
     *
     * @param in 入力
     * @param line 入力行
     * @return "XMI.content"を含む行
     * @throws IOException 入出力に関するエラー
     */
    protected String skipToXmiContent(BufferedReader in, String line) throws IOException {
        int pos = (line == null) ? -1 : line.indexOf("<XMI.content");
        while (pos == -1) {
            line = nextTag(in);
            if (line == null) {
                logNotXmi();
                throw new IOException("This file is not a parsable XMI file.");
            }
            pos = line.indexOf("<XMI.content");
        }
        return line;
    }

    /**
     * 入力行の文字列の指定された位置以降を削除し、その後に">"を付ける。
     *
     * @param line 入力行
     * @param pos 位置
     * @return 行
     */
    protected String truncateAfter(String line, int pos) {
        // Everything from `pos` on, including any later attributes, is dropped. For example,
        // cutting "<XMI a='1' xmlns:UML=\"u\">" at xmlns gives "<XMI a='1' >".
        return line.substring(0, pos) + ">";
    }

    /**
     * Adds attribute for UML namespace to specified tag.
     * If specified tag already has UML namespace,
     * URL specification of the namespace is replaced by
     * "org.omg.xmi.namespace.UML".
     *
     * @param tag String representing XML formated tag
     * @return the modified tag.
     */
    protected String addUmlNamespace(String tag) {
        String newTag = null;
        // Find if the tag already has uml namespace
        int umlNamespaceIndex = tag.indexOf("xmlns:UML");
        String Namespace = null;

        // Everything from "xmlns:UML" on is replaced, so any attributes after it are lost.
        if (umlNamespaceIndex != -1) {
            // In case tag already has uml namespace
            // replace the namespace for uml; it can be different
            newTag = tag.substring(0, umlNamespaceIndex)
            + "xmlns:UML=\""
            + "org.omg.xmi.namespace.UML"
            + "\">";
        } else {
            // In case tag doesn't have uml namespace
            // append a namespace to the tag.
            int index = tag.indexOf(">");
            // The namespace goes in just before the first '>'. For example, "<XMI
            // xmi.version='1.2'>" becomes "<XMI xmi.version='1.2'
            // xmlns:UML=\"org.omg.xmi.namespace.UML\">".
            newTag = tag.substring(0, index)
            + " xmlns:UML=\"" + "org.omg.xmi.namespace.UML" + "\">";
        }
        return newTag;
    }

    /**
     * 参照先が存在しないID参照のログを残す。
     *
     * @param id ID
     * @param line 入力行
     */
    protected void logMissingIdref(String id, String line) {
        // This logs at trace level only. The reported line is the shared lineCount at the time the
        // reference is found.
        logger.trace("Refferenced tag with xmi.id=\"{} is not exist." +
        		" Line:{} shown below.", id, String.valueOf(lineCount));
        logger.trace(line);
    }

    /**
     * 入力XMIファイルが無効である旨のログを残す。
     */
    protected void logNotXmi() {
        logger.trace("This file is not a parsable XMI file.");
    }
}
