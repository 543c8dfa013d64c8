/*
 * Collects machine identifiers as PcInfoEntry label and value pairs. On Windows it takes the
 * volume serial number from the system drive's vol output. When no serial is found, it parses
 * ipconfig /all instead. On Linux and Mac OS X it runs ifconfig -a, retrying with the /sbin and
 * then the /usr/sbin path when a run throws. The ifconfig and ipconfig parsers return a single
 * "NO_PHYSICAL_ADDRESS" entry when nothing matches; the volume parser returns null to trigger the
 * fallback. Any failure is logged and rethrown as an IOException.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * コンピュータのMACアドレスを取得するクラス。
 */
public final class NetworkAdapterLister {

    private static final Logger logger = LoggerFactory.getLogger(NetworkAdapterLister.class);

    /**
     * 本クラスのコンストラクタ。
     */
    public NetworkAdapterLister() {
    }

    /**
     * コンピュータのMACアドレス（ボリュームシグネチャ）を返却する。
     * 
     * @return PcInfoEntry[]
     * @throws java.io.IOException
     *             入出力エラー
     */
    public static final PcInfoEntry[] getPhysicalAddresses() throws IOException {

        PcInfoEntry[] addresses = null;

        final String OS_NAME = "os.name";

        String os = System.getProperty(OS_NAME);

        try {
            // A null result means no serial-shaped token was found, which triggers the ipconfig
            // fallback.
            if (os.startsWith("Windows")) {
                // windows
                addresses = parseVolumeSerialAddress(execCommand("cmd /c vol %SystemDrive%"));
                if (addresses == null) {
                    addresses = parseIpconfigOutput(execCommand("ipconfig /all"));
                }
            } else if (os.startsWith("Linux")) {
                // linux
                try {
                    // Only an exception moves on to the next path, for example when exec cannot
                    // start the program. A command that runs but lists no addresses returns the
                    // sentinel entry and is not retried.
                    addresses = parseIfconfigOutput(execCommand("ifconfig -a"));
                } catch (Exception e) {
                    try {
                        addresses = parseIfconfigOutput(execCommand("/sbin/ifconfig -a"));
                    } catch (Exception e2) {
                        addresses = parseIfconfigOutput(execCommand("/usr/sbin/ifconfig -a"));
                    }
                }
            } else if (os.startsWith("Mac OS X")) {

                try {
                    addresses = parseIfconfigOutput(execCommand("ifconfig -a"));
                } catch (Exception e) {
                    try {
                        addresses = parseIfconfigOutput(execCommand("/sbin/ifconfig -a"));
                    } catch (Exception e2) {
                        addresses = parseIfconfigOutput(execCommand("/usr/sbin/ifconfig -a"));
                    }
                }

            } else {
                // This is thrown inside the try, so it is logged and wrapped again below like any
                // other failure.
                throw new IOException("unknown operating system: " + os);
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            // The new IOException carries only the message, not the original exception as its
            // cause.
            throw new IOException(e.getMessage());
        }

        return addresses;
    }

    /**
     * 指定した文字列をifconfigの出力結果として解析し、物理アドレスとデバイス名の対を配列にして返却する。
     * パラメータに対して解析に失敗した場合は、配列のエレメントが１つで物理アドレスとデバイス名が対に
     * NO_PHYSICAL_ADDRESSとなっているものを返却する。
     * 
     * @param command
     *            ifconfigの結果
     * @return 物理アドレスの対
     * @throws java.text.ParseException
     *             解析エラー
     */
    private static final PcInfoEntry[] parseIfconfigOutput(String command) throws ParseException {

        List<String> deviceNames = new ArrayList<String>();
        List<String> addresses = new ArrayList<String>();

        String[] physicalAddresses = null;
        // Describes a hardware address as six two-character groups joined by hyphens or colons.
        String pattern = "[0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0 " + "-9a-fA-F]{2}[-:][0-9a-fA-F]{2}";
        Pattern p = Pattern.compile(pattern);

        // StringTokenizer treats each character of the separator as a delimiter and skips empty
        // tokens, so "\r\n" line ends also split cleanly.
        final StringTokenizer tokenizer = new StringTokenizer(command, System.getProperty("line.separator"));
        String lastDeviceName = "";

        while (tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken();
            // A line starting with a non-whitespace character opens a new device block, and its
            // name runs up to the first space. Example: "eth0      Link encap:Ethernet" gives
            // "eth0".
            if (line.length() > 0 && !line.substring(0, 1).equals(" ") && !line.substring(0, 1).equals("\t") && line.trim().length() > 0) {
                lastDeviceName = line.trim().substring(0, line.trim().indexOf(" "));
            }

            String oneLine = line.trim();

            Matcher m = p.matcher(oneLine);
            boolean isEnded = false;

            // Only the first match per line is considered.
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                String matchedString = oneLine.substring(start, end);
                if (end + 1 < oneLine.length()) {
                    // A match followed by ':' with more text after it is treated as part of a
                    // longer colon-separated value and skipped. Example: "00:11:22:33:44:55:66"
                    // matches the first six groups, then sees ':'.
                    if (oneLine.substring(end, end + 1).equals(":")) {
                        isEnded = true;
                    } else {
                        isEnded = false;
                    }
                } else {
                    isEnded = false;
                }

                if (!isEnded) {
                    // Colons are removed but hyphens are kept, so "00:1a:2b:3c:4d:5e" becomes
                    // "001a2b3c4d5e". The name is cleared so that a second address in the same
                    // block is paired with "".
                    addresses.add(matchedString.replaceAll(":", ""));
                    deviceNames.add(lastDeviceName);
                    lastDeviceName = "";
                }
            }

        }

        // Names and addresses are always added together, so both lists have the same length and
        // are paired by index.
        if (addresses.size() > 0) {
            physicalAddresses = new String[addresses.size()];
            physicalAddresses = addresses.toArray(physicalAddresses);
            String[] devices = new String[deviceNames.size()];
            devices = deviceNames.toArray(devices);

            PcInfoEntry[] entries = new PcInfoEntry[physicalAddresses.length];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new PcInfoEntry(devices[i], physicalAddresses[i]);
            }

            return entries;
        }

        PcInfoEntry[] noAddress = new PcInfoEntry[1];
        noAddress[0] = new PcInfoEntry("NO_PHYSICAL_ADDRESS", "NO_PHYSICAL_ADDRESS");
        return noAddress;
    }

    /**
     * 指定した文字列をWindowsのボリュームシリアル番号として解析し、物理アドレスを返却する。
     * パラメータに対して解析に失敗した場合はnullを返却する。
     * 
     * @param command
     *            ボリュームシリアル番号を含んだ文字列
     * @return 物理アドレス
     * @throws java.text.ParseException
     *             解析エラー
     */
    private static final PcInfoEntry[] parseVolumeSerialAddress(String command) throws ParseException {

        String physicalAddress = null;

        // Windowsのディレクトリ情報のコマンドから、ボリュームシリアル番号の部分を抜き出す
        // それ以外の部分は一致しない
        final StringTokenizer tokenizer = new StringTokenizer(command, "\n");
        final int TO_BE_CUT = 5;

        while (tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken().trim();
            int index = line.indexOf("-");

            if (index != -1) {
                // Cuts the same 9-character window as the other volume parser: 4 characters, the
                // hyphen and 4 characters. The entry's label comes from the project view message
                // bundle.
                String cutLine = line.substring(index - (TO_BE_CUT - 1), index + TO_BE_CUT);
                Pattern pattern = Pattern.compile("[0-9a-zA-Z]{4}[-:][0-9a-zA-Z]{4}");

                if (pattern.matcher(cutLine).matches()) {
                    physicalAddress = cutLine;
                    PcInfoEntry[] entries = new PcInfoEntry[1];
                    entries[0] =
                            new PcInfoEntry(
                                    MessageBundles.getProjectViewProps().getMessage("ui.pc_information_dialog.text.volume_serial_number.label"),
                                    physicalAddress);
                    return entries;
                }
            }
        }

        // Null, not a sentinel entry, tells getPhysicalAddresses to fall back to ipconfig.
        return null;
    }

    /**
     * 指定した文字列をWindowsのipconfig /allコマンドの結果として解析し、物理アドレスとデバイス名の対を
     * 配列にして返却する。パラメータに対して解析に失敗した場合は、配列のエレメントが１つで物理アドレスと
     * デバイス名の対にNO_PHYSICAL_ADDRESSとなっているものを返却する。
     * 
     * @param command
     *            ipconfig /allの結果
     * @return PcInfoEntry[]
     * @throws java.text.ParseException
     *             解析エラー
     */
    private static final PcInfoEntry[] parseIpconfigOutput(String command) throws ParseException {

        // Unindented lines ending in ':' are adapter headers and become names. A value after the
        // first ':' that matches the address pattern is held in nextAddress and recorded while the
        // following line is processed.
        List<String> names = new ArrayList<String>();
        List<String> addresses = new ArrayList<String>();
        String nextAddress = null;

        final StringTokenizer tokenizer = new StringTokenizer(command, "\n");

        while (tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken();
            if (line.length() > 0 && !line.substring(0, 1).equals(" ") && !line.substring(0, 1).equals("\t") && line.trim().endsWith(":")) {
                names.add(line.trim());
            }
            String oneLine = line.trim();
            if (nextAddress != null) {
                // Hyphens are stripped, so "00-1A-2B-3C-4D-5E" is stored as "001A2B3C4D5E".
                addresses.add(nextAddress.replaceAll("-", ""));
                nextAddress = null;
            }
            int index = oneLine.indexOf(":");
            if (index > 0) {
                String value = oneLine.substring(index + 1).trim();
                if (isPhysicalAddress(value)) {
                    nextAddress = value;
                }
            }
        }

        // ipconfig で取得した情報をもとにリストを作成
        if (addresses.size() > 0) {
            String[] device = new String[addresses.size()];
            device = addresses.toArray(device);

            PcInfoEntry[] entries = new PcInfoEntry[device.length];
            for (int i = 0; i < entries.length; i++) {
                // Addresses are paired with header names by position, the i-th address taking the
                // i-th header.
                entries[i] = new PcInfoEntry(names.get(i), device[i]);
            }

            return entries;
        }

        // ipconfig /all の結果、物理アドレスが見つからなかった場合。
        PcInfoEntry[] noAddress = new PcInfoEntry[1];
        noAddress[0] = new PcInfoEntry("NO_PHYSICAL_ADDRESS", "NO_PHYSICAL_ADDRESS");
        return noAddress;
    }
    
    private static final boolean isPhysicalAddress(String value) {
        String pattern = "[0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0-9a-fA-F]{2}[-:][0 " + "-9a-fA-F]{2}[-:][0-9a-fA-F]{2}";
        Pattern p = Pattern.compile(pattern);
        // matches() requires the whole trimmed value to fit the pattern, so text with anything
        // after the address is rejected.
        return p.matcher(value).matches();
    }

    /**
     * 指定したコマンドを実行して、結果を返却する。
     * 
     * @param command
     *            コマンド文字列
     * @return コマンドの実行結果
     * @throws java.io.IOException
     *             入出力エラー
     */
    private static final String execCommand(String command) throws IOException {
        int r;
        // Returns once standard output reaches end of stream. Bytes are decoded with the platform
        // default charset.
        Process process = Runtime.getRuntime().exec(command);
        BufferedInputStream ips = new BufferedInputStream(process.getInputStream());
        ByteArrayOutputStream aos = new ByteArrayOutputStream();

        do {
            for (r = ips.read(); r != -1; r = ips.read()) {
                aos.write(r);
            }
        } while (r != -1);

        String result = aos.toString();
        aos.close();
        ips.close();
        return result;
    }
}
