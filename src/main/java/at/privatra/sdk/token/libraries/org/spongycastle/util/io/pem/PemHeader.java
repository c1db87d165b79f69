/*
 * An immutable name-value pair for one PEM header line, with an equality that tolerates nulls and
 * a hash that agrees with it.
 */
package at.privatra.sdk.token.libraries.org.spongycastle.util.io.pem;

public class PemHeader
{
    public final String name;
    public final String value;

    public PemHeader(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * Two headers are equal when both name and value match; a pair of nulls counts as a match.
     */
    public boolean equals(Object o)
    {
        if (o instanceof PemHeader)
        {
            PemHeader s = (PemHeader)o;

            // Each part matches when both are the same reference (nulls included) or when equals
            // finds the contents equal. Example: ("Proc-Type", null) equals another ("Proc-Type",
            // null) but not ("Proc-Type", "").
            return s == this ? true : ((s.name == this.name) || (s.name != null && s.name.equals(this.name))) && ((s.value == this.value) || (s.value != null && s.value.equals(this.value)));
        }
        return false;
    }

    /**
     * Example: when both parts are null the hash is 1 * 31 + 1 = 32; the value is weighted by 31,
     * so swapping name and value generally changes the hash.
     */
    public int hashCode()
    {
        // A null part hashes as 1, so equal headers, nulls included, always give equal hashes.
        return (value == null ? 1 : value.hashCode()) * 31 + (this.name == null ? 1 : this.name.hashCode());
    }

    /**
     * The name associated with this header object.
     *
     * @return header object name, if any.
     */
    public String getName()
    {
        return name;
    }

    /**
     * The value associated with this header object.
     *
     * @return header object value, if any.
     */
    public String getValue()
    {
        return value;
    }
}
