package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * 文字参照を含むファイルを読み込み、decodeByte で変換したバイトを返す入力ストリーム。
 * decodeByte が 0 を返したバイト（文字参照の途中）は読み飛ばす。
 */
public class CharRefFileDecoder extends FilterInputStream {

    /** 文字参照の開始（&amp;#x）を読む途中の状態 */
    protected int state = 0;

    /** 文字参照の16進数字を読んでいる間 true */
    protected boolean inCharRef = false;

    /** 文字参照の16進数字（1バイト分の2桁） */
    protected byte[] digits = new byte[2];

    /** digits に読んだ数字の数 */
    protected int digitCount = 0;

    /** 参照ではなかったため、次の read で読んだ順に返すバイト */
    protected StringBuilder pending = new StringBuilder();

    public CharRefFileDecoder(File file) throws FileNotFoundException {
        super(new BufferedInputStream(new FileInputStream(file)));
    }

    /**
     * 1バイトを変換する。0 を返すとそのバイトは読み飛ばされる。
     */
    protected byte decodeByte(int theByte) {
        return (byte) theByte;
    }

    @Override
    public int read() throws IOException {
        if (pending.length() > 0) {
            char c = pending.charAt(0);
            pending.deleteCharAt(0);
            return c;
        }
        int b;
        while ((b = in.read()) != -1) {
            byte decoded = decodeByte(b);
            if (decoded != 0) {
                return decoded & 0xff;
            }
        }
        return -1;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int b = read();
            if (b == -1) {
                return n == 0 ? -1 : n;
            }
            buf[off + n++] = (byte) b;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return 0;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
