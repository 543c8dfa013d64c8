/*
 * Rewrites an XMI stream so that each tag holding an ID reference becomes an empty element named
 * after the referenced element's tag, with an xmi.idref attribute. convert first passes one reader
 * to readHeader, which maps each id found after XMI.content to its tag name in idToTag. It then
 * walks the second reader, copying the first tag, the XMI tag and the XMI.content tag before
 * filtering every later tag. Both readers are expected to carry the same content; tag splitting
 * and the static lineCount and mode come from the base class.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XMIを読み込み、IDREFを <code>xmi.idref</code> 型の形式に変換するクラス。
 *
 */
public class SimpleIdrefConverter extends XmiTagReader {
    private static final Logger logger = LoggerFactory.getLogger(SimpleIdrefConverter.class);

    /**
     * <code>xmi.idref</code>型のみの形式に変換する。
     *
     * @param in 入力
     * @param in2 入力
     * @param out 出力
     * @throws IOException 入出力に関するエラー
     */
    @Override
    public void convert(BufferedReader in, BufferedReader in2, Writer out) throws IOException {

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
        // Tags between the XMI tag and XMI.content are read past and not written.
        String newLine = skipToXmiContent(in2, line);
        out.write(newLine + "\n");

        while ((line = nextTag(in2)) != null) {
            // Comment tags are dropped from the output.
            if (line.indexOf("<!--") != -1) {
                continue;
            }
            // In mode 2 the first tag holding xmlns:UML= is cut at that attribute and closed, so
            // <a b="1" xmlns:UML="u"> becomes <a b="1" >; mode 3 then does the same once for
            // xmlns:JUDE=.
            if (mode == 2) {
                int pos = line.indexOf("xmlns:UML=");
                if (pos != -1) {
                    line = truncateAfter(line, pos);
                    mode = 3;
                }
            } else if (mode == 3) {
                int pos = line.indexOf("xmlns:JUDE=");
                if (pos != -1) {
                    line = truncateAfter(line, pos);
                    mode = 4;
                }
            }

            int refIndex = XmiElementFilter.indexOfIdRef(line);
            boolean isIdref = false;
            if (refIndex != -1) {
                String id = XmiElementFilter.getAttributeValue(line, refIndex);
                int restIndex = line.indexOf(":");
                // A reference is rewritten only when its value was read and the line contains a
                // ':'; otherwise the line passes through unchanged.
                if ((id != null) && (restIndex != -1)) {
                    String tag = (String) idToTag.get(id);
                    // An id that readHeader never recorded is logged and aborts the whole
                    // conversion with an IOException.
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
        // With the map set to null, readHeader builds a fresh one on the next convert call.
        idToTag = null;

        in2.close();
        in2 = null;
    }

    /**
     * <code>nextTag()</code> で入力を一通り読み込み、ID-タグのマップを作成する。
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
        newLine = skipToXmiContent(in, newLine);
        if (newLine == null) {
            logNotXmi();
            return;
        }

        // Only tags after XMI.content are indexed; a repeated id keeps the tag name of its last
        // occurrence.
        while ((line = nextTag(in)) != null) {
            int idIndex = XmiElementFilter.indexOfId(line);

            if (idIndex == -1) {
                continue;
            }
            String id = XmiElementFilter.getAttributeValue(line, idIndex);
            if (id == null) {
                continue;
            }
            String tagName = XmiElementFilter.getTagName(line);
            if (tagName != null) {
                this.idToTag.put(id, tagName);
                XmiElementFilter.recordGeneralization(id, tagName, line);
            }
        }
        in.close();
        in = null;
    }
}
