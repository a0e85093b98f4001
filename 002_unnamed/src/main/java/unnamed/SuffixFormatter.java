package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time suffix of Exchange backup file names, e.g. "_2024-05-01-13-45-00".
 */
public class SuffixFormatter
{
    public String format(final long time) {
        return new SimpleDateFormat("_yyyy-MM-dd-HH-mm-ss").format(new Date(time));
    }
}
