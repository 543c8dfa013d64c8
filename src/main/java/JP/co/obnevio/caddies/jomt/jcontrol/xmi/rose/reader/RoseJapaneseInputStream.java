package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Rose 日本語版の XMI を読む入力ストリーム。
 * 10進文字参照（&amp;#nnn;）で書かれた Shift_JIS の各バイトを元のバイトに戻す。
 */
public class RoseJapaneseInputStream extends CharRefFileDecoder {

    public RoseJapaneseInputStream(File file) throws FileNotFoundException {
        super(file);
        digits = new byte[3];
    }

    /**
     * '&amp;' '#' の後に数字が続くと文字参照とみなし、';' で1バイトにする。
     * 参照の途中のバイトには 0 を返す。
     */
    @Override
    protected byte decodeByte(int theByte) {
        if (inCharRef) {
            if (theByte == ';') {
                inCharRef = false;
                int value = Integer.parseInt(new String(digits, 0, digitCount));
                digitCount = 0;
                return (byte) value;
            }
            if (theByte >= '0' && theByte <= '9' && digitCount < digits.length) {
                digits[digitCount++] = (byte) theByte;
                return 0;
            }
            // 数字以外が来たら参照ではなかったので、読んだ分をそのまま返して続ける
            inCharRef = false;
            pending.append('#').append(new String(digits, 0, digitCount)).append((char) theByte);
            digitCount = 0;
            return '&';
        }
        if (state == 0 && theByte == '&') {
            state = 1;
            return 0;
        }
        if (state == 1) {
            state = 0;
            if (theByte == '#') {
                inCharRef = true;
                return 0;
            }
            pending.append((char) theByte);
            return '&';
        }
        return (byte) theByte;
    }
}
