/*
 * Shows the library in use: two strings sharing a one-minute lifetime go into a cache whose lookup
 * and report are printed, then a rounded double, a padded decimal and a parsed, reformatted date
 * are printed.
 */
import com.jalrenor.util.ExpirableCache;
import com.jalrenor.util.ExpirableString;
import com.jalrenor.util.FastBigDecimal;
import com.jalrenor.util.FastDate;
import com.jalrenor.util.FastDouble;

/**
 * Runs after the build: java -cp target/classes examples/Example.java
 */
public class Example
{
    public static void main (String[] args)
    {
        ExpirableString.setStaticExpirationDuration(60000);
        // Collection interval of 1000 ms and room for 100 entries, going by how the tests use
        // these two arguments.
        ExpirableCache cache = new ExpirableCache(1000, 100);
        cache.Insert("greeting", new ExpirableString("hello"));
        cache.Insert("farewell", new ExpirableString("goodbye"));
        System.out.println("retrieved: " + cache.Retrieve("greeting"));
        System.out.println(cache.Report());

        System.out.println("FastDouble 9.96875 at scale 1: " + new FastDouble(9.96875, 1));
        System.out.println("FastBigDecimal 2.5 at scale 3: " + new FastBigDecimal(2.5, 3).fixedScaleString(3));
        FastDate parsed = new FastDate("2024-02-29 13:05:09");
        System.out.println("FastDate: " + new FastDate(parsed.getDateValue()));

        // Stops the cache's collector thread, as the tests do after each case.
        cache.Stop();
    }
}
