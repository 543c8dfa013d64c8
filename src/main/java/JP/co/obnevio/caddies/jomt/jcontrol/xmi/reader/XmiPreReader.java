/*
 * Decides how an XMI file must be prepared before the main reader parses it, then returns the
 * file's body as one converted string. preRead first calls readHeader, which reads the encoding
 * from the first line and then a fixed sequence of header tags. It maps the exporter string to a
 * numeric formatVersion, turns the exporter version into xmiVersion, and sets modelManageInfo and
 * flags on ResourceManager and RoseXmiParser. All of this is static state that each call
 * overwrites, so preRead's later branches and getFormatVersion reflect the most recent header
 * read. preRead then opens two readers over the same file, decoded according to the format, and
 * transformBody hands them to the IDREF converter it picks, which writes into a string.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.RoseIdrefConverter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.RoseJapaneseInputStream;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import unnamed.RoseXmiParser;
import unnamed.PerformanceTimer;

/**
 * Xmlファイルを解析して、どのフォーマットのXmlファイルかを判定するクラス。<br>
 * また、Xmlファイルのヘッダ部を解析する。
 * <p>
 * Jude, Rose のXMLファイル、及びRoseのXmlファイルのうち日本語版では、読み込むのに前処理が必要なため、
 * その前処理をする。<br>
 * 主な前処理は以下の２つ。
 * <ol>
 * <li>ヘッダ部を解析し、バージョンなどの情報を取り出す。
 * <li>IDREF
 * フォーマットの違いを吸収するため、ファイル全体を一旦文字列で読み込み、その後文字列に対して前処理を施す。
 * </ol>
 *
 */
public class XmiPreReader {
    private static final Logger logger = LoggerFactory
            .getLogger(XmiPreReader.class);

    /**
     * フォーマットバージョン
     */
    private static int formatVersion = 0;

    /**
     * Jude Proのバージョン書式
     */
    public static String judeProVersionTag = "JUDE_PRO_30_OR_EARLIER";

    /**
     * XMIバージョン
     */
    private static double xmiVersion = 0.0;

    /** パフォーマンストレーサ。 */
    private static final PerformanceTimer sink = new PerformanceTimer(logger);

    /**
     * フォーマットバージョンを返す。
     */
    public static int getFormatVersion() {
        // Value left by the last readHeader call: 0 when no exporter string matched, otherwise 1
        // to 5 depending on which exporter string matched.
        return formatVersion;
    }

    /**
     * 指定されたファイルを前処理し、Jude、Rose のXMLファイル、及びRoseのXmlファイルのうち日本語版を、
     * XmiReader で読み込み可能な形式に変換する。 <br>
     * 但しフォーマットが判別できない場合はなにもせず null を返す。<br>
     *
     * @return フォーマットが判別できない場合null、JUDE Pro 3.0 以前のファイルの場合 judeProVersionTag、
     *         前処理をした場合はその結果
     */
    public static String preRead(File xmlFile) throws IOException, SAXException {
        // Must run first, because it resets and refills formatVersion, xmiVersion and
        // modelManageInfo, which every branch below reads. The returned encoding may differ from
        // the declared one, since readHeader forces Shift_JIS for formats 4 and 5 when
        // user.language is ja.
        String encoding = readHeader(xmlFile);
        logger.info("preRead: {}", xmlFile.getAbsolutePath());
        // フォーマットバージョン未設定の場合
        if (formatVersion == 0) {
            // No exporter matched, so the body is never read and the caller receives null.
            return null;
        }
        if (formatVersion == 1) {
            // Format 1 below XMI version 1.2 returns the marker string instead of a converted
            // body. An exporter version of 1.1 parses to 1.1 and returns judeProVersionTag, a
            // missing version counts as 0.0 and does the same, while 1.2.3 parses to 1.23 and
            // falls through.
            if (xmiVersion < 1.2) {
                // JUDE Pro 3.0 以前のファイル
                return judeProVersionTag;
            }
        }

        // Every branch opens two independent readers over the same file, built the same way,
        // because the converter takes the body as two separate streams.
        InputStreamReader isr1 = null;
        InputStreamReader isr2 = null;

        // Format 4 with Shift_JIS, whether declared or forced under a Japanese locale, reads
        // through RoseJapaneseInputStream; any other format 4 encoding reads the raw file bytes.
        if (formatVersion == 4 && encoding.equals("Shift_JIS")) {
            // rose 日本語版
            RoseJapaneseInputStream is1 = new RoseJapaneseInputStream(xmlFile);
            isr1 = new InputStreamReader(is1, encoding);

            RoseJapaneseInputStream is2 = new RoseJapaneseInputStream(xmlFile);
            isr2 = new InputStreamReader(is2, encoding);
        } else if (formatVersion == 4 && !encoding.equals("Shift_JIS")) {
            // rose 英語版

            // そのままを読み込む
            FileInputStream is1 = new FileInputStream(xmlFile);
            isr1 = new InputStreamReader(is1, encoding);

            FileInputStream is2 = new FileInputStream(xmlFile);
            isr2 = new InputStreamReader(is2, encoding);
        } else if (formatVersion == 3) {
            // jude rose 日本語版
            CharRefDecoder is1 = new CharRefDecoder(xmlFile);
            // Format 3 bytes pass through CharRefDecoder first and are then decoded with the
            // header encoding, once for each of the two streams.
            isr1 = new InputStreamReader(is1, encoding);

            CharRefDecoder is2 = new CharRefDecoder(xmlFile);
            isr2 = new InputStreamReader(is2, encoding);
        } else {
            // それ以外
            isr1 = new InputStreamReader(new FileInputStream(xmlFile), encoding);

            // Formats 1 (at version 1.2 or above), 2 and 5 reach this branch and read the file
            // bytes unchanged with the header encoding.
            isr2 = new InputStreamReader(new FileInputStream(
                    xmlFile), encoding);
        }

        // XMLファイルを読み込み文字列を返す
        return readBodyToString(new BufferedReader(isr1), new BufferedReader(
                isr2));

    }

    /**
     * Replaced on every readHeader call: a new instance when the header carries a model version,
     * otherwise null. Callers must therefore check it for null after preRead.
     */
    public static ModelManageInfo modelManageInfo = null;

    /**
     * XMLファイルのヘッダ部を解析し、エンコーディング、ファイルフォーマット(JUDE/Rose)の判別を行う。<br>
     * 更にXMIバージョン等の情報も取得する。
     *
     * @return ファイルのエンコーディング
     * @throws FileNotFoundException
     */
    private static String readHeader(File src) throws FileNotFoundException,
            IOException {
        String DEFAULT_ENCODING = "UTF-8";
        String encoding = DEFAULT_ENCODING;
        // Each header value starts as unknown, so an absent tag leaves a recognisable word that
        // later checks compare against.
        String exporter = "unknown";
        String exporterVersion = "unknown";
        String currentModelVersion = "unknown";
        String maxModelVersion = "unknown";
        String currentModelProducer = "unknown";
        ArrayList sortedVersionList = null;
        HashMap judeVersionHistory = null;
        // Reset before reading so that a file whose exporter matches nothing ends with 0 rather
        // than the previous file's format.
        formatVersion = 0;
        BufferedReader reader = null;
        try {
            // FileReader decodes with the platform default charset because the declared encoding
            // is not known yet; the tags searched for are plain ASCII names. Every lookup below
            // shares this reader and only moves forward, so the header tags must appear in the
            // order they are read. A tag that is absent makes its lookup consume lines up to and
            // including the stop-tag line, and later lookups then scan past that line.
            reader = new BufferedReader(new FileReader(src));

            // XMLファイルのエンコーディング読み込み
            encoding = readEncoding(reader);

            // Exporter読み込み
            exporter = readElementValue(reader, "XMI.exporter",
                    "/XMI.documentation", "unknown");
            // ExporterVersion読み込み
            exporterVersion = readElementValue(reader, "XMI.exporterVersion",
                    "/XMI.documentation", "unknown");

            // 現行モデルバージョン
            currentModelVersion = readElementValue(reader,
                    "XMI.currentModelVersion", "/XMI.documentation", "unknown");

            // 後継モデルのうち最大バージョン
            maxModelVersion = readElementValue(reader, "XMI.maxModelVersion",
                    "/XMI.documentation", "unknown");

            // 現行モデルを製作したジュードの製品名
            currentModelProducer = readElementValue(reader,
                    "XMI.currentModelProducer", "/XMI.documentation", "unknown");

            // 製品バージョンとモデルバージョンの一覧
            sortedVersionList = readVersionEntries(reader,
                    "XMI.versionEntry", "/XMI.documentation", new ArrayList());

            // モデルバージョンと、作成したジュードの製品名・バージョンの対応表
            judeVersionHistory = readKeyValueMap(reader,
                    "XMI.modelVersionHistory", "/XMI.documentation",
                    new HashMap());
        } finally {
            // Closed in finally, so an exception from any lookup still releases the file.
            if (reader != null) {
                reader.close();
            }
        }
        // Version info is built only when a current model version was found. The comparison
        // ignores case, so a value spelt UNKNOWN also counts as missing.
        if (!(currentModelVersion.equalsIgnoreCase("unknown"))) {
            // バージョンヘッダカラ取得できた場合
            modelManageInfo = new ModelManageInfo();
            setVersionInfo(currentModelVersion, maxModelVersion,
                    currentModelProducer, judeVersionHistory,
                    sortedVersionList);
            // Current model versions up to 0x13 (19 decimal) set default-style-only to false and
            // higher ones to true. An unparsable version was stored as 0 and so takes the false
            // branch.
            if (modelManageInfo.getCurrentModelVersion() <= 0x13) {
                ResourceManager.setDefaultStyleOnly(false);
            } else {
                ResourceManager.setDefaultStyleOnly(true);
            }
        } else {
            // バージョンが取得できなかった場合
            modelManageInfo = null;
        }

        // The JVM locale language, lower-cased so that ja matches in any case; it decides the
        // encoding override for the first two exporter groups.
        String language = System.getProperty("user.language").toLowerCase();
        // Exporter strings are compared ignoring case, in this order; any other exporter leaves
        // formatVersion at 0.
        if (exporter.equalsIgnoreCase("Unisys.JCR.1")
                || exporter.equalsIgnoreCase("Unisys.JCR.2")) {
            // ファイルがROSE
            if (language.equals("ja")) {
                // Under a Japanese locale the declared encoding is replaced by Shift_JIS, which
                // also routes preRead to RoseJapaneseInputStream.
                encoding = "Shift_JIS"; // 日本語版
            }
            formatVersion = 4;
        } else if (exporter.equalsIgnoreCase("Enterprise Architect")) {
            // Enterprise Architectの場合で、日本語版の場合
            if (language.equals("ja")) {
                // The same locale override applies here, but format 5 still reads the raw bytes in
                // preRead.
                encoding = "Shift_JIS";
            }
            formatVersion = 5;
        } else if (exporter.equalsIgnoreCase("Jomt XMI writer")) {
            formatVersion = 1;
        } else if (exporter.equalsIgnoreCase("Jomt XMI writer for Rose")) {
            formatVersion = 2;
        } else if (exporter.equalsIgnoreCase("Jomt XMI writer for Rose Japanese")) {
            formatVersion = 3;
        }

        try {
            if (exporterVersion == "unknown") {
                // An absent exporter version becomes 0.0, which the check below treats as 0.7 or
                // lower.
                xmiVersion = 0.0;
            } else {
                // xmiバージョン情報を数値化
                int i1 = exporterVersion.indexOf(".");
                int i2 = exporterVersion.indexOf(".", i1 + 1);

                // バージョン番号が１だけの場合
                if (i1 == -1) {
                    xmiVersion = Double.parseDouble(exporterVersion);
                } else

                // バージョン番号が１。だけの場合
                if (i2 == -1) {
                    xmiVersion = Double.parseDouble(exporterVersion);
                } else {
                    int i3 = exporterVersion.indexOf(".", i2 + 1);
                    if (i3 == -1) {
                        // Without a third dot, the digits after the second dot run to the end of
                        // the string.
                        i3 = exporterVersion.length();
                    }

                    // 2つ目の区切りを除いて数値化する
                    xmiVersion = Double
                            .parseDouble(
                                    exporterVersion.substring(0, i2)
                                            + exporterVersion.substring(i2 + 1,
                                                    i3));
                }
            }
        } catch (NumberFormatException e) {
            // NumberFormatException 発生時
            xmiVersion = 0.0;
        }

        // JUDEのxmi version0.7までの場合
        if ((xmiVersion <= 0.7)
                && ((formatVersion == 1) || (formatVersion == 2) || (formatVersion == 3))) {
            // Formats 1 to 3 at XMI version 0.7 or lower, including an unknown version stored as
            // 0.0, switch on qualifier-merge skipping. Every other file switches it off, so this
            // global flag follows the last header read.
            RoseXmiParser.setSkipQualifierMerge(true);
        } else {
            RoseXmiParser.setSkipQualifierMerge(false);
        }
        // Returns the possibly overridden encoding; the header-derived values stay in static
        // fields for preRead and later callers.
        return encoding;
    }

    /**
     * XMLファイルからモデルのバージョン情報を取得し、設定する
     *
     * @param currentModelVersionStr
     * @param maxModelVersionStr
     * @param producerName
     * @param versionMap
     */
    private static void setModelVersionInfo(String currentModelVersionStr,
            String maxModelVersionStr, String producerName, HashMap versionMap) {
        Integer currentModelVersion = null;
        try {
            // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so both 0x13
            // and 19 store 19. Unparsable text stores 0 instead of leaving the version unset.
            currentModelVersion = Integer.decode(currentModelVersionStr);
        } catch (NumberFormatException nfe) {
            // バージョンが取れなかった場合
            currentModelVersion = new Integer(0);
        } finally {
            if (currentModelVersion == null) {
                return;
            }
            modelManageInfo.setCurrentModelVersion(currentModelVersion);
        }

        Integer maxModelVersion = null;
        try {
            // A max version that fails to parse falls back to the current one. For example, a
            // current version of 0x13 with max text abc stores 19 for both.
            maxModelVersion = Integer.decode(maxModelVersionStr);
        } catch (NumberFormatException nfe) {
            // バージョンが取れなかった場合、後継ファイルが無いと判断
            maxModelVersion = currentModelVersion;
        } finally {
            if (maxModelVersion == null) {
                return;
            }
            modelManageInfo.setMaxModelVersion(maxModelVersion);
        }
        // The producer name is stored as read, including the word unknown when its tag was absent.
        modelManageInfo.setCurrentModelProducer(producerName);
        modelManageInfo.setJudeVersionHistory(versionMap);
    }

    /**
     * バージョン情報をセットする
     *
     * @param currentModelVersionStr
     * @param maxModelVersionStr
     * @param producerName
     * @param versionMap
     * @param sortedList
     */
    private static void setVersionInfo(String currentModelVersionStr,
            String maxModelVersionStr, String producerName, HashMap versionMap,
            ArrayList sortedList) {
        // モデルバージョン関連の情報を取得・設定
        setModelVersionInfo(currentModelVersionStr, maxModelVersionStr,
                producerName, versionMap);

        // バージョン一覧を保持
        modelManageInfo.setSortedVersionHistory(sortedList);
    }

    /**
     * XMLファイルのエンコーディングを読み込む
     */
    private static String readEncoding(BufferedReader reader)
            throws IOException {
        String DEFAULT_ENCODING = "UTF-8";
        String encoding;

        // Only the first line is examined, so the encoding must be declared on that line. The
        // reader is left at the second line for the header lookups that follow.
        String record = reader.readLine();
        try {
            int p1 = record.indexOf("encoding");
            if (p1 == -1) {
                // エンコーディング指定無し。標準のUTF-8を使用する
                return DEFAULT_ENCODING;
            }
            // Takes the first double quote after the word encoding, or a single quote when there
            // is none. For encoding="Shift_JIS" the text between the two quotes, Shift_JIS, is
            // returned.
            int p2 = record.indexOf("\"", p1);
            if (p2 == -1) {
                p2 = record.indexOf("'", p1);
            }
            int p3 = record.indexOf("\"", p2 + 1);
            if (p3 == -1) {
                p3 = record.indexOf("'", p2 + 1);
            }
            // When no closing quote is found, substring gets an end index of -1 and throws; the
            // catch below turns that into UTF-8.
            encoding = record.substring(p2 + 1, p3);
            if (encoding.length() <= 0) {
                // 指定無し。標準のUTF-8を使用する
                encoding = DEFAULT_ENCODING;
            }
        } catch (StringIndexOutOfBoundsException e) {
            // 取得できなかった場合
            // エンコーディング指定無し。標準のUTF-8を使用する
            encoding = DEFAULT_ENCODING;
        }
        return encoding;
    }

    /**
     * XMLファイルのヘッダから特定の情報を取得
     *
     * @param reader
     * @param tagName
     *            読み込む情報タグの名前
     * @param stopTag
     *            情報終了タグ名
     * @param defaultValue
     *            読み込み出来なかった時の値
     * @throws IOException
     */
    private static String readElementValue(BufferedReader reader,
            String tagName, String stopTag, String defaultValue)
            throws IOException {
        String ret = defaultValue;
        String record;
        while ((record = reader.readLine()) != null) {
            // The stop tag is checked before the wanted tag, so a wanted tag on the same line as
            // the stop tag is not read, and the stop-tag line itself is consumed.
            if (record.indexOf("<" + stopTag + ">") != -1) {
                // 終了タグに達した場合
                break;
            }
            // Matches only the bare opening tag, with no attributes. The value is the text between
            // its > and the next <, so <XMI.exporter>Tool</XMI.exporter> yields Tool.
            int p1 = record.indexOf("<" + tagName + ">");
            if (p1 != -1) {
                // タグを発見
                int p2 = record.indexOf(">", p1);
                int p3 = record.indexOf("<", p2 + 1);
                // A value that does not close on the same line leaves p3 at -1, so substring
                // throws and readHeader lets the exception through.
                ret = record.substring(p2 + 1, p3);
                break;
            }
        }
        // Only the first occurrence is returned; reaching end of file or the stop tag returns
        // defaultValue.
        return ret;
    }

    /**
     * XMLファイルのヘッダ情報の一連のタグを読み、自動的にMapにして返す
     *
     * @param reader
     * @param tagName
     *            読み込む情報タグの名前
     * @param stopTag
     *            情報終了タグ名
     * @param defaultMap
     *            読み込み出来なかった時に戻すMap
     * @throws IOException
     */
    private static HashMap readKeyValueMap(BufferedReader reader,
            String tagName, String stopTag, HashMap defaultMap)
            throws IOException {
        // Entries go into the map that was passed in, and that map is returned even when nothing
        // matched.
        HashMap ret = defaultMap;
        String record;
        String keyDelim = "key=\"";
        String valueDelim = "value=\"";
        boolean isFound = false;
        // Adds one entry for each consecutive line containing the tag followed by a space. Lines
        // before the first match are skipped, and the first non-matching line after a match ends
        // the loop and is consumed.
        while ((record = reader.readLine()) != null) {
            int p1 = record.indexOf("<" + tagName + " ");
            if (p1 != -1) {
                // タグを発見
                isFound = true;

                // p2key := key の開始を示す"の位置
                int p2key = record.indexOf(keyDelim, p1);
                // Moves from the start of key=" to its opening quote, so the key runs to the next
                // quote. The value is located the same way, searching after the key, so key must
                // come before value on the line.
                p2key += keyDelim.length() - 1;
                // p3key := key文字列の終わりに位置する"の位置
                int p3key = record.indexOf("\"", p2key + 1);
                // キー文字列を抽出
                String tmpkey = record.substring(p2key + 1, p3key);

                // p4 := value の開始を示す"の位置
                int p4 = record.indexOf(valueDelim, p3key + 1);
                p4 += valueDelim.length() - 1;
                // p5 := value文字列の終端を示す"の位置
                int p5 = record.indexOf("\"", p4 + 1);
                String tmpvalue = record.substring(p4 + 1, p5);

                // 抽出したデータがIntegerかどうか数値かどうかを判定する
                Object o_value = null;
                try {
                    // Numeric text is stored as Integer and anything else as the raw String, so
                    // value="0x10" stores 16 and value="abc" stores abc.
                    o_value = Integer.decode(tmpvalue);
                } catch (NumberFormatException e) {
                    // 文字列の中身が数値フォーマットに変換できなければエクセプションが発生する為,
                    // その場合は元のデータをそのまま
                    o_value = tmpvalue;
                } finally {
                    // Because the put is in finally, each matched line yields an entry; a repeated
                    // key replaces the earlier value.
                    ret.put(tmpkey, o_value);
                }
            } else if (!isFound) {
                // 開始タグの後、終了タグを見つけるまでの間でなければ無視
                continue;
            } else {
                // 終わり
                break;
            }
        }
        return ret;
    }

    /**
     * XMLファイルのヘッダ情報のバージョン情報タグを読み、自動的にListにして返す
     *
     * @param reader
     * @param tagName
     *            読み込む情報タグの名前
     * @param stopTag
     *            情報終了タグ名
     * @param defaultList
     *            読み込み出来なかった時に戻すList
     * @throws IOException
     */
    private static ArrayList readVersionEntries(BufferedReader reader,
            String tagName, String stopTag, ArrayList defaultList)
            throws IOException {
        ArrayList ret = defaultList;
        String record;
        String productKey = "productVersion=\"";
        String modelKey = "modelVersion=\"";
        boolean isFound = false;
        // Same scanning rule as readKeyValueMap: consecutive matching lines from the first match
        // onward, ending at the first other line, which is consumed.
        while ((record = reader.readLine()) != null) {
            int p1 = record.indexOf("<" + tagName + " ");
            if (p1 != -1) {
                // タグを発見
                isFound = true; // 一度でもタグを見つけたのでその後のタグを無視しないようにする
                // p2product := productVersion の開始を示す"の位置
                int p2product = record.indexOf(productKey, p1);
                p2product += productKey.length() - 1;
                // p3product := key文字列の終わりに位置する"の位置
                int p3product = record.indexOf("\"", p2product + 1);
                // キー文字列を抽出
                String tmpproduct = record.substring(p2product + 1, p3product);

                // p4model := modelVersion の開始を示す"の位置
                int p4model = record.indexOf(modelKey, p3product + 1);
                // modelVersion is searched only after the productVersion value, so the two
                // attributes must appear in that order.
                p4model += modelKey.length() - 1;
                // p5model := modelVersion文字列の終端を示す"の位置
                int p5model = record.indexOf("\"", p4model + 1);
                String tmpmodel = record.substring(p4model + 1, p5model);

                // Each entry is a two-element array holding the product version and then the model
                // version, both as text, kept in file order.
                String[] tmp = {tmpproduct, tmpmodel};
                ret.add(tmp);
            } else if (!isFound) {
                // 開始タグの後、終了タグを見つけるまでの間でなければ無視
                continue;
            } else {
                // 終わり
                break;
            }
        }
        return ret;
    }

    /**
     * XMLファイルからヘッダ部とXML以外の部分を削除し、XMlファイルを情報を文字列で返す。
     * XMLファイル中の ID が IDREF 形式内で使用されている部分を変換 この変換処理は、フォーマットが Jude or Rose
     * の場合のみ必要
     *
     * @param version1
     * @param version24
     * @throws IOException
     * @return XMlファイルを文字列に変換したもの
     */
    private static String readBodyToString(BufferedReader version1,
            BufferedReader version24) throws IOException, SAXException {
        // 出力文字列
        StringWriter sw = new StringWriter();
        // The whole converted body is buffered in memory and returned as a single string.
        transformBody(version1, version24, sw);
        String result = sw.toString();
        sw.close();
        sw = null;
        return result;
    }

    private static boolean unusedFlag = false;

    /**
     * XMLファイルからヘッダ部とXML以外の部分を削除し、XMLファイル中の ID が IDREF
     * 形式内で使用されている部分を変換 この変換処理は、フォーマットが Jude or Rose の場合のみ必要
     *
     * @param version1
     * @param version24
     * @throws SAXException
     * @throws IOException
     */
    private static void transformBody(BufferedReader version1,
            BufferedReader version24, Writer w) throws IOException,
            SAXException {
        XmiTagReader reader = null;

        // Formats 4, 5 and 0 use RoseIdrefConverter, formats 2 and 3 use NestedIdrefConverter, and
        // every other value, which from preRead can only be 1, uses SimpleIdrefConverter.
        if ((formatVersion == 4) || (formatVersion == 5) || (formatVersion == 0)) {
            // ROSE、Enterprise Architect、及び判別できない形式の場合
            reader = new RoseIdrefConverter();
        } else if ((formatVersion == 2) || (formatVersion == 3)) {
            // JUDE の Rose 向け出力の場合
            reader = new NestedIdrefConverter();
        } else {
            // それ以外の場合
            reader = new SimpleIdrefConverter();
        }
        // The first reader is passed as version1 and the second as version24; preRead builds both
        // from the same file in the same way.
        reader.convert(version1, version24, w);
    }
}
