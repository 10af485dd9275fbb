/*
 * Round-trips XML text through CryptStream: a zip entry is written through an encrypting stream
 * into a byte array. A second instance made from the same password then decrypts the bytes in one
 * call, and the result is unzipped. The two key digests must match, and the text must come back
 * unchanged, accented character included.
 */
package nrs.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class CryptStreamTest {

    /** Encrypts as CardFile.save does (a zip written through the stream) and decrypts as load does. */
    @Test
    public void roundTripThroughNestedZip() throws Exception {
        String text = "<AldaRex><DBDef></DBDef><Cards><Card>caf\u00e9</Card></Cards></AldaRex>";
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        CryptStream cs = new CryptStream("secret", file, true);
        ZipOutputStream inner = new ZipOutputStream(cs);
        inner.putNextEntry(new ZipEntry("encrypted"));
        Writer writer = new OutputStreamWriter(inner, "UTF8");
        writer.write(text);
        writer.flush();
        // Closing the writer finishes the zip and closes the encrypting stream beneath it, so file
        // holds the complete output.
        writer.close();

        CryptStream reader = new CryptStream("secret");
        assertArrayEquals(cs.getKeyDigest(), reader.getKeyDigest());
        byte[] plain = reader.transform(file.toByteArray());
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(plain));
        zis.getNextEntry();
        assertEquals(text, new String(zis.readAllBytes(), "UTF8"));
    }
}
