/*
 * Produces one identifier string for this machine. On Windows it first runs the system drive's
 * volume command and returns the first "XXXX-XXXX"-shaped token in the output. Only an exception
 * during that step lets it go on to the network interfaces. Otherwise it scans the network
 * interfaces and keeps the non-loopback, non-point-to-point, non-virtual ones that have 6-byte
 * addresses. It returns the first kept address that does not start with either of two listed
 * prefixes, else the last prefixed one, else "". Addresses come out as uppercase hex pairs joined
 * by hyphens.
 */
package JP.co.obnevio.caddies.jomt.license;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ハードウェアアドレスを取得するクラス。
 */
public class HardwareAddressProvider {

    private static final Logger logger = LoggerFactory.getLogger(HardwareAddressProvider.class);

    /**
     * 本クラスのコンストラクタ。
     */
    public HardwareAddressProvider() {
    }
    
    /**
     * ハードウェアアドレスを取得して返却する。
     * 
     * @return ハードウェアアドレス
     */
    public static String getMacAddress() {
        String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows")) {
            String macAddress = null;
            try {
                // parseVolumeSerialNumber returns "" rather than null when nothing matches, so a
                // run with no match returns "" at once and the interfaces are never examined.
                macAddress = parseVolumeSerialNumber(execCommand("cmd /c vol %SystemDrive%"));
            } catch (Exception e) {
                logger.error("error has occurred.", e);
            }
            if (macAddress != null) {
                return macAddress;
            }
        }
        
        // The list keeps interfaces in enumeration order, so index 0 is the first acceptable one.
        // The single variable is overwritten on each prefixed interface, so it ends up holding the
        // last one.
        List<NetworkInterface> candidateNetworks = new ArrayList<NetworkInterface>();
        NetworkInterface candidateNetwork = null;

        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            while (networks.hasMoreElements()) {
                NetworkInterface network = networks.nextElement();
                // Java evaluates the arguments before the call, so formatHardwareAddress runs for
                // every interface even when debug logging is off.
                logger.debug("[Name]={} [Display name]={} [Hardware address]={} [isLoopback]={} [isPointToPoint]={} [isVirtual]={}",
                        network.getName(),
                        network.getDisplayName(),
                        formatHardwareAddress(network.getHardwareAddress()),
                        network.isLoopback(),
                        network.isPointToPoint(),
                        network.isVirtual());

                // The null check comes before the length check, so interfaces without a hardware
                // address are skipped instead of throwing.
                if (!network.isLoopback() && !network.isPointToPoint() && !network.isVirtual() &&
                    network.getHardwareAddress() != null && network.getHardwareAddress().length == 6) {
                    // Comparing the formatted text means the prefixes must be written in the same
                    // uppercase, hyphen-separated form.
                    if (formatHardwareAddress(network.getHardwareAddress()).startsWith("00-50-56") ||
                        formatHardwareAddress(network.getHardwareAddress()).startsWith("08-00-27")) {
                        candidateNetwork = network; // 仮想ネットワークインターフェース
                    } else {
                        candidateNetworks.add(network); // 物理ネットワークインターフェース
                    }
                }
            }
            
            // Priority: first non-prefixed address, then the last prefixed one, then "".
            if (candidateNetworks.size() == 0) {
                if (candidateNetwork == null) {
                    return "";
                } else {
                    return formatHardwareAddress(candidateNetwork.getHardwareAddress());
                }
            } else {
                return formatHardwareAddress(candidateNetworks.get(0).getHardwareAddress());
            }
        } catch (SocketException ignore) {
            return "";
        }
    }

    /**
     * バイト配列のハードウェアアドレスを文字列に変換して返却する。
     * 
     * @param hardwareAddressBytes ハードウェアアドレスのバイト配列
     * @return 文字列のハードウェアアドレス
     */
    private static String formatHardwareAddress(byte[] hardwareAddressBytes) {
        StringBuilder sb = new StringBuilder();

        // Null or empty input yields "". Beyond the first byte the loop always emits bytes 1 to 5.
        // Example: {0x00,0x1A,0x2B,0x3C,0x4D,0x5E} becomes "00-1A-2B-3C-4D-5E".
        if (hardwareAddressBytes != null && hardwareAddressBytes.length > 0) {
            sb.append(formatByte(hardwareAddressBytes[0]));
            if (hardwareAddressBytes.length > 1) {
                for (int i = 1; i < 6; i++) {
                    sb.append("-").append(formatByte(hardwareAddressBytes[i]));
                }
            }
        }

        return sb.toString();
    }

    /**
     * 1バイトを文字列に変換して返却する。
     * 
     * @param b 変換対象の1バイト
     * @return 変換した文字列
     */
    private static String formatByte(byte b) {
        // Masking with 0xFF turns the signed byte into 0..255. Example: -1 becomes 255, then "ff",
        // then "0ff", keeping "FF". 10 becomes "a", then "0a", then "0A".
        String s = "0" + Integer.toHexString(0xFF & b);
        return s.substring(s.length() - 2, s.length()).toUpperCase();
    }

    /**
     * 指定した文字列をボリュームシリアル番号として解析し、解析した結果を返却する。
     * 解析に失敗した場合は空文字を返却する。
     * 
     * @param command
     *            ボリュームシリアル番号
     * @return ボリュームシリアル番号
     * @throws java.text.ParseException
     *             解析エラー
     */
    private static final String parseVolumeSerialNumber(String command) throws ParseException {

        // Windowsのディレクトリ情報のコマンドから、ボリュームシリアル番号の部分を抜き出す
        // それ以外の部分は一致しない
        final StringTokenizer tokenizer = new StringTokenizer(command, "\n");
        final int TO_BE_CUT = 5;

        while (tokenizer.hasMoreTokens()) {
            String line = tokenizer.nextToken().trim();

            int index = line.indexOf("-");

            if (index != -1) {
                // Keeps the 4 characters before the first hyphen and the 4 after it, 9 in all.
                // Example: the trimmed line "1A2B-3C4D" gives index 4, substring(0, 9) and
                // "1A2B-3C4D".
                String cutLine = line.substring(index - (TO_BE_CUT - 1), index + TO_BE_CUT);
                Pattern pattern = Pattern.compile("[0-9a-zA-Z]{4}[-:][0-9a-zA-Z]{4}");

                if (pattern.matcher(cutLine).matches()) {
                    return cutLine;
                }
            }
        }

        return "";
    }

    /**
     * 指定したコマンドを実行して、結果を返却する。
     * 
     * @param command
     *            コマンド
     * @return 実行結果
     * @throws java.io.IOException
     *             入出力エラー
     */
    private static final String execCommand(String command) throws IOException {
        int r;
        // Reads standard output byte by byte until end of stream. The inner loop only stops at -1,
        // so the outer do-while runs once. The bytes are decoded with the platform default
        // charset.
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
