// Stand-in for the logistics platform's server (its real backend cannot be had): reads the
// multipart/form-data bodies the app uploads. Used by the tests and the start command.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One part of a multipart/form-data body: a text field (filename null) or a file. */
public class Multipart {
    public String name;
    public String filename;
    public String contentType;
    public byte[] bytes;

    public String text() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public boolean isFile() {
        return filename != null;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** Splits a body by the boundary named in its Content-Type; an empty list if it is not multipart. */
    public static List<Multipart> parse(byte[] body, String contentType) {
        List<Multipart> parts = new ArrayList<>();
        Matcher bm = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (bm == null || !contentType.toLowerCase().startsWith("multipart/") || !bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd <= end) {
                Multipart p = new Multipart();
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        Matcher m = NAME.matcher(line);
                        if (m.find()) p.name = m.group(1);
                        m = FILENAME.matcher(line);
                        if (m.find()) p.filename = m.group(1);
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                p.bytes = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static int skipCrlf(byte[] b, int i) {
        return i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n' ? i + 2 : i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
