/*
 * A BufferedWriter that writes one PEM block: the BEGIN line, optional header lines followed by a
 * blank line, the content as Base64 in lines of at most 64 characters, and the END line.
 * getOutputSize predicts how many characters writeObject produces for the same object, counting
 * newLineSize for every line break. The headers here are bouncycastle's PemHeader type, not the
 * class of the same name in this package. Output stays buffered until the caller flushes or closes
 * the writer.
 */
package at.privatra.sdk.token.libraries.org.spongycastle.util.io.pem;

import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemHeader;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemObjectGenerator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

public class PemWriter
    extends BufferedWriter
{
    /**
     * Length of one line break in characters; falls back to 2 when Strings gives no
     * separator.
     */
    public final int newLineSize;

    public PemWriter(Writer out)
    {
        super(out);

        // Measured once at construction; getOutputSize uses this length for every line break it
        // counts.
        String nl = Strings.lineSeparator();
        if (nl != null)
        {
            newLineSize = nl.length();
        }
        else
        {
            newLineSize = 2;
        }
    }

    /**
     * Predicts the written length. Example: type "CERTIFICATE" (11), no headers, 100 content
     * bytes, newLineSize 1: 2*11+30+2 = 54 for the boundary lines, plus 136 base64 chars on 3
     * lines = 139, total 193.
     */
    public int getOutputSize(PemObject obj)
    {
        // BEGIN and END boundaries.
        int size = (2 * (obj.getType().length() + 10 + newLineSize)) + 6 + 4;

        if (!obj.getHeaders().isEmpty())
        {
            for (Iterator it = obj.getHeaders().iterator(); it.hasNext();)
            {
                PemHeader hdr = (PemHeader)it.next();

                // A header with a null name or value throws NullPointerException here.
                size += hdr.getName().length() + ": ".length() + hdr.getValue().length() + newLineSize;
            }

            // Blank line after the headers, counted only when there are headers.
            size += newLineSize;
        }

        // base64 encoding
        int dataLen = ((obj.getContent().length + 2) / 3) * 4;

        // Each line of at most 64 chars ends in a line break, so a last partial line counts too.
        size += dataLen + (((dataLen + 64 - 1)/ 64) * newLineSize);

        return size;
    }

    /**
     * Its length of 64 sets the width of each base64 line.
     */
    public final char[] buffer = new char[64];

    public void writeObject(PemObjectGenerator objGen)
        throws IOException
    {
        // The generator is called once, and its result supplies the type, headers and content for
        // every part below.
        PemObject obj = objGen.generate();

        write("-----BEGIN " + obj.getType() + "-----");
        newLine();


        if (!obj.getHeaders().isEmpty())
        {
            for (Iterator it = obj.getHeaders().iterator(); it.hasNext();)
            {
                PemHeader hdr = (PemHeader)it.next();

                // Each header is written as the name, a colon and space, then the value. A null
                // name or value throws NullPointerException from write.
                write(hdr.getName());
                write(": ");
                write(hdr.getValue());
                newLine();
            }

            // A blank line separates the headers from the base64 body; it is omitted when there
            // are no headers.
            newLine();
        }

        // Example: 100 content bytes give 136 Base64 characters, padding included, which are
        // written below as lines of 64, 64 and 8.
        byte[] data = Base64.encode(obj.getContent());

        int i = 0;
        // Empty content writes no body lines, only the BEGIN and END lines.
        while (i < data.length)
        {
            int count = 0;
            // The last chunk can be shorter than 64 chars.
            while (count != buffer.length && (i + count) < data.length)
            {
                // Base64 output is ASCII, so a byte-to-char cast keeps each symbol.
                buffer[count] = (char)data[i + count];
                count++;
            }

            // Writes only the characters filled on this pass. In a short last chunk, the rest of
            // buffer still holds characters from the previous pass, and those must not be written.
            write(buffer, 0, count);
            newLine();

            // Steps a full 64 even after a short chunk; only the last chunk is short, so the loop
            // still ends.
            i += buffer.length;
        }

        write("-----END " + obj.getType() + "-----");
        newLine();
    }
}
