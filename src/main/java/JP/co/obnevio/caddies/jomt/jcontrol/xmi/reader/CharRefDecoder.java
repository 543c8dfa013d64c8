package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import java.io.File;
import java.io.FileNotFoundException;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.CharRefFileDecoder;

/**
 * 文字参照をSJISの文字コードに変換するデコーダクラス
 *
 */
public class CharRefDecoder extends CharRefFileDecoder {

    /**
     * コンストラクタ
     *
     * @param file 読み込むファイル
     * @throws FileNotFoundException ファイルが見つからない場合
     */
    public CharRefDecoder(File file) throws FileNotFoundException {
        super(file);
        // Up to four hex digits, as in "&#x0082;".
        digits = new byte[4];
    }

    /** 前のバイトが2バイト文字の先頭バイトの場合、trueとなる */
    private boolean afterDoubleByte = false;

    /**
     * 16進文字参照（&amp;#x..;）を1バイトに変換する。
     * 文字参照の途中のバイトには0を返す。
     * @param theByte 読み取ったバイト
     * @return 新しいバイト
     */
    protected byte decodeByte(int theByte) {
        // Outside a reference, '&', '#' and 'x' move the state from 1 to 2 to 3, and each of these
        // bytes returns 0. Any other byte at states 1 or 2 resets the state to 0 and gives back the
        // held '&' (and '#') before itself. The byte after 'x' opens the reference and is stored as
        // its first hex digit.
        if (!inCharRef) {
            if (theByte == '&') {
                if (state == 0) {
                    state = 1;
                }
            } else if (state == 1) {
                if (theByte == '#') {
                    state = 2;
                } else {
                    state = 0;
                    pending.append((char) theByte);
                    return '&';
                }
            } else if (state == 2) {
                if (theByte == 'x') {
                    state = 3;
                } else {
                    state = 0;
                    pending.append('#').append((char) theByte);
                    return '&';
                }
            } else if (state == 3) {
                inCharRef = true;
                state = 0;
            }
            if (state != 0) {
                return 0;
            }
        }
        if (inCharRef) {
            if (theByte == ';') {
                inCharRef = false;
                state = 0;
                int count = digitCount;
                digitCount = 0;

                if (afterDoubleByte) {
                    afterDoubleByte = false;
                    return 0;
                }

                char ch = (char) Integer.parseInt(new String(digits, 0, count), 16);

                // Values 0x81 to 0x9F and 0xE0 to 0xFC are Shift_JIS lead bytes. For example,
                // &#x82; yields 0x82 and sets the flag for the byte that follows.
                if ((ch >= 0x81 && ch <= 0x9F) || (ch >= 0xe0 && ch <= 0xfc)) {
                    afterDoubleByte = true;
                }
                // Only the low 8 bits survive the cast; for example, 0x82 becomes the byte -126.
                return (byte) ch;
            } else {
                digits[digitCount] = (byte) theByte;
                digitCount++;
                return 0;
            }
        }
        return (byte) theByte;
    }
}
