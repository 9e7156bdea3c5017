/*
 * Three access modes, each carrying the lowercase key that Settings writes to and matches in
 * options.txt.
 */
package fr.belvatro.basicmaintenance;

public enum AccessMode
{
    PERMISSION("permission"),
    OP("op"),
    LIST("list");
    private final String key;

    private AccessMode(String key)
    {
        this.key = key;
    }

    public final String getKey()
    {
        return key;
    }
}
