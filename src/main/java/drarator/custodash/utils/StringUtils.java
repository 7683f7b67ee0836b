package drarator.custodash.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

public class StringUtils {

    /**
     * @return the MD5 digest of the text as 32 lower-case hex digits
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the items' text with the separator between them.
     */
    public static String join(Iterator<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        while (items.hasNext()) {
            sb.append(items.next());
            if (items.hasNext()) sb.append(separator);
        }
        return sb.toString();
    }
}
