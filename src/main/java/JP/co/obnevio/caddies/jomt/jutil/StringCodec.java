/*
 * Turns strings into transportable text and back, in two independent pairs. encode writes the
 * UTF-8 bytes into a single-entry zip archive and Base64-encodes the archive, and decode reverses
 * this by reading only the first entry. encrypt and decrypt instead pass the UTF-8 bytes through a
 * password-based cipher, with Base64 around the ciphertext. Each pair only undoes its own partner.
 * IOExceptions in the zip steps and any exception in the cipher steps are logged, not thrown.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.Base64Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

/**
 * String codec with compression.<br>
 *
 */
public class StringCodec {
    private static final Logger logger = LoggerFactory
            .getLogger(StringCodec.class);

    private static final PerformanceTimer tracer = new PerformanceTimer(StringCodec.logger);

    /**
     * Constructor.<br>
     */
    private StringCodec() {
    }

    /**
     * Compresses and encodes a string for sending.<br>
     *
     * @param input String
     * @return encoded string
     */
    public static String encode(String input) {
        try {
            // This outer timer covers both compression and Base64 encoding, and compress records
            // its own nested timing.
            tracer.startTimer("encodeToSend()");
            byte[] ary = StringCodec.compress(input);
            return Base64Util.encode(ary);
        } finally {
            tracer.stopTimer("encodeToSend()");
        }
    }

    /**
     * Decodes and decompresses a received string.<br>
     *
     * @param input input
     * @return decode string
     */
    public static String decode(String input) {
        try {
            tracer.startTimer("decodeReceived()");
            byte[] ary = Base64Util.decode(input);
            return StringCodec.decompress(ary);
        } finally {
            tracer.stopTimer("decodeReceived()");
        }
    }

    /**
     * Returns the complete zip archive bytes, or null if an IOException interrupts writing.
     */
    private static byte[] compress(String input) {
        tracer.startTimer("doCompress()");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] ary = null;

        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(
                    new BufferedOutputStream(outputStream));
            // The entry name does not matter, because decompress reads whichever entry comes
            // first.
            ZipEntry entry = new ZipEntry("entry");

            zipOutputStream.putNextEntry(entry);

            // 圧縮するデータを書き込み
            byte[] buffer = input.getBytes("UTF-8");
            zipOutputStream.write(buffer, 0, buffer.length);

            zipOutputStream.closeEntry();

            zipOutputStream.flush();
            // Closing writes the archive's central directory and flushes the buffered layer, so
            // outputStream holds the whole archive only after this call.
            zipOutputStream.close();
            ary = outputStream.toByteArray();
            outputStream.close();
        } catch (IOException ex) {
            logger.error("error has occurred.", ex);
        }
        tracer.stopTimer("doCompress()");

        return ary;

    }

    /**
     * Decompresses the first zip entry of data.<br>
     *
     * @param data data
     * @return String
     */
    private static String decompress(byte[] data) {
        tracer.startTimer("doUnCompress()");
        // Stays empty if an IOException occurs before the final conversion.
        String result = "";
        InputStream inputStream = new BufferedInputStream(
                new ByteArrayInputStream(data));

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Data is copied in 32 KB chunks until read returns -1 at the end of the entry.
        byte buf[] = new byte[1024 * 32];

        try {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            Object entry = null;
            int size;
            BufferedOutputStream bufOutStream = null;
            // Only the first entry is extracted. An archive with no entries leaves outputStream
            // empty and yields an empty string.
            if ((entry = zipInputStream.getNextEntry()) != null) {
                bufOutStream = new BufferedOutputStream(outputStream);
                while ((size = zipInputStream.read(buf, 0, buf.length)) != -1) {
                    bufOutStream.write(buf, 0, size);
                }
                zipInputStream.closeEntry();
                bufOutStream.flush();
                bufOutStream.close();
                bufOutStream = null;
            }
            inputStream.close();
            zipInputStream.close();
            zipInputStream = null;

            // 解凍したものをStringに格納
            entry = null;
            // Decoding as UTF-8 matches the charset used in compress.
            result = new String(outputStream.toByteArray(), "UTF-8");
            outputStream.close();
            outputStream = null;
        } catch (IOException ex) {
            logger.error("error has occurred.", ex);
        } finally {
            inputStream = null;
        }
        tracer.stopTimer("doUnCompress()");
        return result;
    }

    /**
     * Encrypts and encodes a string.<br>
     *
     * @param input input
     * @return encrypted string
     */
    public static String encrypt(String input) {
        // Returned unchanged as an empty string if any step fails.
        String result = "";
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE.
            byte[] ary = ((Cipher) StringCodec.createCipher(1)).doFinal(input
                    .getBytes("UTF-8"));
            result = Base64Util.encode(ary);
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
            return result;
        }
        return result;
    }

    /**
     * Decodes and decrypts a string.<br>
     *
     * @param input input
     * @return decrypted string
     */
    public static String decrypt(String input) {
        String result = "";
        try {
            // Mode 2 is Cipher.DECRYPT_MODE. Base64 decoding comes first because encrypt applied
            // it last.
            byte[] ary = ((Cipher) StringCodec.createCipher(2)).doFinal(Base64Util
                    .decode(input));
            result = new String(ary, "UTF-8");
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
        }
        return result;
    }

    /**
     * Builds a new cipher on every call from the same salt, password and iteration count, so data
     * encrypted by one call can be decrypted by a later one. The result is typed Object and cast
     * back to Cipher by both callers.
     */
    private static Object createCipher(int mode) throws Exception {
        // Generate salt
        byte[] salt = new byte[8];
        ByteBuffer prepared_salt = ByteBuffer.wrap(salt);
        // putLong writes the long's eight bytes big-endian into salt through the wrapping buffer,
        // which fills the array exactly.
        prepared_salt.putLong(-9052164897629402803L);

        // Generate password
        char[] password = Long.toHexString(3831842672256130023L).toCharArray();

        // Derive the key
        SecretKeyFactory factory;

        String algo = "PBEWithMD5AndDES";
        factory = SecretKeyFactory.getInstance(algo);

        SecretKey key = factory.generateSecret(new PBEKeySpec(password));

        // Setup the cipher
        Cipher cipher = Cipher.getInstance(algo);
        // Encryption and decryption both get their salt and their iteration count of 128 from this
        // method, so the two always match.
        cipher.init(mode, key, new PBEParameterSpec(salt, 128));
        return cipher;
    }
}
