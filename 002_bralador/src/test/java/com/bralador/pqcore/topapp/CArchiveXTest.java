/*
 * Tests CArchiveX on a byte stream built by hand: an int count of 1, one version key with its
 * number, then the values. Reading the version in the middle does not move the read position, a
 * key that is not in the stream gives -1, and the values come back in the order they were written.
 */
package com.bralador.pqcore.topapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralador.pqcore.exception.PQSerializeException;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CArchiveXTest {
    /**
     * Ints are written as big-endian 4-byte values, and strings as a length followed by their
     * UTF-8 bytes.
     */
    private static byte[] archive(String strVersionKey, int nVersion, Object... values) throws IOException {
        ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
        DataOutputStream objOut = new DataOutputStream(objBytes);
        objOut.writeInt(1);
        writeString(objOut, strVersionKey);
        objOut.writeInt(nVersion);
        for (Object value : values) {
            if (value instanceof Integer)
                objOut.writeInt((Integer) value);
            else
                writeString(objOut, (String) value);
        }
        return objBytes.toByteArray();
    }

    private static void writeString(DataOutputStream objOut, String strValue) throws IOException {
        byte[] arBytes = strValue.getBytes("UTF-8");
        objOut.writeInt(arBytes.length);
        objOut.write(arBytes);
    }

    private static CArchiveX read(byte[] arBytes) throws PQSerializeException {
        return new CArchiveX(new ByteArrayInputStream(arBytes));
    }

    @Test
    public void versionLookupReadsNothingAndValuesComeInOrder() throws Exception {
        CArchiveX ar = read(archive("__CAttrib", 140, 7, "text", ""));
        assertEquals(7, ar.toInt());
        // The toStringX call after these lookups still gets text, which shows that getVersion
        // reads nothing from the stream.
        assertEquals(140, ar.getVersion("__CAttrib"));
        assertEquals(-1, ar.getVersion("__ScrollAttrib"));
        assertEquals("text", ar.toStringX());
        assertNull(ar.readObject());
    }
}
