package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XMIを読み込み、入れ子タグ型のIDREFを <code>xmi.idref</code> 型の形式に変換するクラス。
 * 対応していない要素は読み飛ばされる。
 *
 */
public class NestedIdrefConverter extends XmiTagReader {
    private static final Logger logger = LoggerFactory.getLogger(NestedIdrefConverter.class);

    /**
     * 入れ子タグ型のIDREFを xmi.idref="..." 型に変換して出力する。
     *
     * @param in 入力
     * @param in2 入力
     * @param out 出力
     * @throws IOException 入出力に関するエラー
     */
    @Override
    public void convert(BufferedReader in, BufferedReader in2, Writer out) throws IOException {
        // The filter receives this map before readHeader fills it. readHeader fills it in place as
        // long as it is not null, so the filter sees every recorded id.
        XmiElementFilter.init(idToTag);

        readHeader(in);

        String line = null;
        // 初期化
        lineCount = 0;

        line = nextTag(in2);
        if (line == null) {
            logNotXmi();
            return;
        }
        lineCount++;

        out.write(line + "\n");
        line = readXmiHeader(in2);
        out.write(line + "\n");
        String newLine = skipToXmiContent(in2, line);
        out.write(newLine + "\n");

        while ((line = nextTag(in2)) != null) {
            if (line.indexOf("<!--") != -1) {
                continue;
            }
            // Unlike SimpleIdrefConverter, only the UML namespace attribute is cut here. The JUDE
            // namespace attribute is left as it is.
            if (mode == 2) {
                int pos = line.indexOf("xmlns:UML=");
                if (pos != -1) {
                    line = truncateAfter(line, pos);
                    mode = 3;
                }
            }

            // readElement may consume and drop unsupported elements, so `line` becomes the next
            // token to keep, or null if the input ran out while skipping.
            line = splitOpenCloseTag(line); // 開閉タグを分ける
            line = readElement(in2, line);

            if (line == null) {
                continue;
            }

            boolean isIdref = false;
            int refIndex = XmiElementFilter.indexOfIdRef(line);
            if (refIndex != -1) {
                String id = XmiElementFilter.getAttributeValue(line, refIndex);
                int restIndex = line.indexOf(":");

                if ((id != null) && (restIndex != -1)) {
                    String tag = (String) idToTag.get(id);
                    if (tag == null) {
                        logger.info("preReadConvert() id = {}", id);
                        logMissingIdref(id, line);

                        XmiElementFilter.getTagName(line);
                        throw new IOException();
                    }
                    out.write("<");
                    out.write(tag);
                    out.write(" xmi.idref=\"");
                    out.write(id);
                    out.write("\"/>\n");
                    isIdref = true;
                }
            }
            if (!isIdref) {
                out.write(line + "\n");
            }
        }
        // The filter's state is cleared before the map is dropped. readHeader recreates the map on
        // the next call.
        XmiElementFilter.reset();
        idToTag = null;
        in2.close();
        in2 = null;
    }

    /**
     * 閉じタグまで読み飛ばす。
     *
     * @param tag タグ
     * @param in 入力
     * @return 閉じタグの次の行
     * @throws IOException 入出力に関するエラー
     */
    public String skipToEndTag(String tag, BufferedReader in) throws IOException {
        // Nesting is not counted: the first closing tag with this name ends the skip. Returns the
        // token after that closing tag, or null if the input ends first.
        String line = null;
        while ((line = nextTag(in)) != null) {
            String tagName = XmiElementFilter.getClosingTagName(line);
            if ((tagName != null) && (tagName.equals(tag))) {
                line = nextTag(in);
                break;
            }
        }
        return line;
    }

    /**
     * <code>nextTag()</code>で入力を一通り読み込み、
     * ID-タグのマップを作成する。
     *
     * @param in 入力
     * @throws IOException 入出力に関するエラー
     */
    @Override
    protected void readHeader(BufferedReader in) throws IOException {
        if (idToTag == null) {
            idToTag = new HashMap();
        }

        String line;
        String newLine = "";
        newLine = nextTag(in);
        // With empty input, the map keeps whatever it already holds.
        if (newLine == null) {
            logNotXmi();
            return;
        }
        newLine = skipToXmiContent(in, newLine);

        while ((line = nextTag(in)) != null) {
            // The token is split the same way as in the output pass, so the id and tag name are
            // read from the same form that readElement later sees.
            String splitLine = splitOpenCloseTag(line); // 一行に開閉タグが書かれている場合、2行に分ける
            int idIndex = XmiElementFilter.indexOfId(splitLine);

            if (idIndex == -1) {
                continue;
            }
            String id = XmiElementFilter.getAttributeValue(splitLine, idIndex);
            if (id == null) {
                continue;
            }
            String tagName = XmiElementFilter.getTagName(splitLine);
            if (tagName != null) {
                this.idToTag.put(id, tagName);
                XmiElementFilter.recordGeneralization(id, tagName, splitLine);
            }
        }
        in.close();
        in = null;
    }

    /**
     * 一行に開閉タグが書かれている場合、2行に分ける。
     *
     * @param line タグ
     * @return 分割後の行
     */
    protected String splitOpenCloseTag(String line) {
        // If the token has neither an opening nor a closing tag name, it is returned unchanged.
        String tagName = XmiElementFilter.getTagName(line);
        if (tagName != null) {
            line = XmiElementFilter.rewriteTag(line, tagName);
        } else {
            tagName = XmiElementFilter.getClosingTagName(line);
            if (tagName != null) {
                line = XmiElementFilter.rewriteTag(line, tagName);
            }
        }
        return line;
    }

    /**
     * 対応していない要素を読み飛ばし、出力対象の行を返す。
     *
     * @param in 入力
     * @param tag タグ
     * @return 入力行
     * @throws IOException 入出力に関するエラー
     */
    protected String readElement(BufferedReader in, String tag) throws IOException {
        String line = tag;
        String tagName = XmiElementFilter.getTagName(tag);
        // Text tokens and comments pass through without any check.
        if (tagName == null || tagName.equals("!--")) {
            return line;
        }
        boolean isEmptyElement = XmiElementFilter.isEmptyElementTag(tag);
        String id = XmiElementFilter.getIdValue(tag);
        if (id != null) {
            // When the tag has an id, its kind is taken from the map recorded in the first pass.
            // An id missing from the map leaves tagName null, and the element is then skipped.
            tagName = (String) idToTag.get(id);
        }
        boolean existsElement = false;
        if (tagName == null) {
            tagName = XmiElementFilter.getTagName(tag);
            existsElement = false;
        } else {
            // Diagram elements are kept only if their subject is known, and tagged values only if
            // the model element they refer to is known. All other kinds are kept by type.
            if (XmiElementFilter.isDiagramElementType(tagName)) {
                existsElement = XmiElementFilter.hasKnownSubject(tag);
            } else if (XmiElementFilter.isTaggedValueType(tagName)) {
                existsElement = XmiElementFilter.hasKnownModelElementRef(tag);
            } else {
                existsElement = XmiElementFilter.isKnownElement(tagName);
            }
        }
        int nestDepth = 0;
        boolean isSkippableGeneralization = XmiElementFilter.isSkippableGeneralization(tagName, tag);
        // 対応していない要素はスキップ
        if (!existsElement || nestDepth != 0 || isSkippableGeneralization) {
            boolean isMatchDefined = XmiElementFilter.isMatchedTag(tag);
            // An empty or matched tag spans a single token, so skipping it only needs the next
            // token. Any other tag is skipped through its closing tag.
            if (isEmptyElement || isMatchDefined) {
                line = nextTag(in);
            } else {
                line = skipToEndTag(tagName, in);
            }
            if (line != null) {
                line = splitOpenCloseTag(line); // 一行に開閉タグが書かれている場合、2行に分ける
                // After a skip, the next token is checked the same way. Each consecutive skipped
                // element adds one level of recursion.
                line = readElement(in, line);
            }
        }


        return line;
    }
}
