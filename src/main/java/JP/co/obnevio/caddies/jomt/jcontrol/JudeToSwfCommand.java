package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * 図を SWF ファイル（1 フレーム）に書き出す。描いた図をビットマップ（DefineBitsLossless）にし、
 * それで塗った矩形を置く。
 */
public class JudeToSwfCommand extends JudeToImageCommand {

    private static final int TWIPS = 20;

    @Override
    protected String getExtension() {
        return "swf";
    }

    @Override
    protected void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file) throws IOException {
        BufferedImage image = renderImage(view, bounds, scale, BufferedImage.TYPE_INT_RGB);
        int w = image.getWidth();
        int h = image.getHeight();

        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        tag(tags, 9, new byte[] {(byte) 255, (byte) 255, (byte) 255}); // SetBackgroundColor

        // DefineBitsLossless: id 1, format 5 (32 bit, 0RGB), zlib-compressed pixels
        ByteArrayOutputStream bitmap = new ByteArrayOutputStream();
        Bits b = new Bits(bitmap);
        b.u16(1); b.u8(5); b.u16(w); b.u16(h);
        DeflaterOutputStream z = new DeflaterOutputStream(bitmap);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                z.write(0); z.write(row[x] >> 16); z.write(row[x] >> 8); z.write(row[x]);
            }
        }
        z.finish();
        tag(tags, 20, bitmap.toByteArray());

        // DefineShape: id 2, a rectangle filled with the clipped bitmap
        ByteArrayOutputStream shape = new ByteArrayOutputStream();
        b = new Bits(shape);
        b.u16(2);
        b.rect(w * TWIPS, h * TWIPS);
        b.u8(1); b.u8(0x41); b.u16(1);
        b.bits(1, 1); b.bits(22, 5); b.sbits(22, TWIPS << 16); b.sbits(22, TWIPS << 16); b.bits(0, 1); b.bits(0, 5); b.flush();
        b.u8(0); // no line styles
        b.bits(1, 4); b.bits(0, 4);
        b.bits(0, 1); b.bits(0x05, 5); b.bits(1, 5); b.sbits(1, 0); b.sbits(1, 0); b.bits(1, 1); // move to 0,0 with fill 1
        edge(b, w * TWIPS, false); edge(b, h * TWIPS, true); edge(b, -w * TWIPS, false); edge(b, -h * TWIPS, true);
        b.bits(0, 6); b.flush();
        tag(tags, 2, shape.toByteArray());

        // PlaceObject2: character 2 at depth 1, identity matrix
        tag(tags, 26, new byte[] {0x06, 1, 0, 2, 0, 0});
        tag(tags, 1, new byte[0]); // ShowFrame
        tag(tags, 0, new byte[0]); // End

        ByteArrayOutputStream head = new ByteArrayOutputStream();
        b = new Bits(head);
        b.rect(w * TWIPS, h * TWIPS);
        b.u16(12 << 8); b.u16(1); // 12 fps, 1 frame
        int length = 8 + head.size() + tags.size();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'F', 'W', 'S', 8,
                    (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
            head.writeTo(out);
            tags.writeTo(out);
        }
    }

    private static void edge(Bits b, int delta, boolean vertical) {
        while (Bits.signedSize(delta) > 17) {
            int step = delta > 0 ? 0xffff : -0xffff;
            edge(b, step, vertical);
            delta -= step;
        }
        int n = Math.max(2, Bits.signedSize(delta));
        b.bits(1, 1); b.bits(1, 1); b.bits(n - 2, 4); b.bits(0, 1); b.bits(vertical ? 1 : 0, 1); b.sbits(n, delta);
    }

    private static void tag(ByteArrayOutputStream out, int code, byte[] data) {
        Bits b = new Bits(out);
        if (data.length < 63) {
            b.u16((code << 6) | data.length);
        } else {
            b.u16((code << 6) | 0x3f);
            b.u16(data.length & 0xffff); b.u16(data.length >>> 16);
        }
        out.write(data, 0, data.length);
    }

    /** SWF のリトルエンディアン値とビット列を書く。 */
    private static class Bits {
        private final ByteArrayOutputStream out;
        private int acc;
        private int count;

        Bits(ByteArrayOutputStream out) {
            this.out = out;
        }

        static int signedSize(int v) {
            return 33 - Integer.numberOfLeadingZeros(v < 0 ? ~v : v);
        }

        void u8(int v) {
            flush();
            out.write(v);
        }

        void u16(int v) {
            u8(v & 0xff);
            u8((v >> 8) & 0xff);
        }

        void bits(int v, int n) {
            for (int i = n - 1; i >= 0; i--) {
                acc = (acc << 1) | ((v >> i) & 1);
                if (++count == 8) {
                    out.write(acc);
                    acc = 0;
                    count = 0;
                }
            }
        }

        void sbits(int n, int v) {
            bits(v, n);
        }

        void rect(int xmax, int ymax) {
            int n = Math.max(signedSize(xmax), signedSize(ymax));
            bits(n, 5); sbits(n, 0); sbits(n, xmax); sbits(n, 0); sbits(n, ymax);
            flush();
        }

        void flush() {
            if (count > 0) {
                out.write(acc << (8 - count));
                acc = 0;
                count = 0;
            }
        }
    }
}
