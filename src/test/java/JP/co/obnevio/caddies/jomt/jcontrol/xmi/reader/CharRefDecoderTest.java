package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.RoseJapaneseInputStream;

/** The XMI pre-reader's decoders turn character references of Rose XMI files back into bytes. */
class CharRefDecoderTest {

    @TempDir
    Path dir;

    private byte[] decode(String text, boolean rose) throws IOException {
        File file = dir.resolve("in.xml").toFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        try (InputStream in = rose ? new RoseJapaneseInputStream(file) : new CharRefDecoder(file)) {
            return in.readAllBytes();
        }
    }

    @Test
    void hexReferencesBecomeBytesAndPlainTextPasses() throws IOException {
        assertArrayEquals("<a>A b</a>".getBytes(StandardCharsets.US_ASCII), decode("<a>&#x41; b</a>", false));
    }

    /** A Shift_JIS character as the Rose Japanese writer escapes it: four hex digits, the second byte twice. */
    @Test
    void fourDigitReferencesBecomeShiftJisBytes() throws IOException {
        assertArrayEquals(new byte[] {'x', (byte) 0x82, (byte) 0xa0, 'y'}, decode("x&#x0082;&#x00a0;&#x00a0;y", false));
    }

    /** An entity reference, or a reference of the other kind, is passed on unchanged. */
    @Test
    void otherReferencesPassUnchanged() throws IOException {
        assertArrayEquals("<a>&lt;&#65;</a>".getBytes(StandardCharsets.US_ASCII), decode("<a>&lt;&#65;</a>", false));
        assertArrayEquals("<a>&lt;&#x41;</a>".getBytes(StandardCharsets.US_ASCII), decode("<a>&lt;&#x41;</a>", true));
    }

    @Test
    void decimalReferencesOfRoseFilesBecomeShiftJisBytes() throws IOException {
        assertArrayEquals(new byte[] {'x', (byte) 0x82, (byte) 0xa0, 'y'}, decode("x&#130;&#160;y", true));
    }
}
