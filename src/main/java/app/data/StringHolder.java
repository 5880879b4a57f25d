package app.data;

import java.io.Serializable;

/**
 * works as a placeholder for a passed String value
 */
public class StringHolder implements Serializable
{
    /** the wrapped string value */
    public String value;

    /** basic constructor */
    public StringHolder(String aValue)
    {
        value = aValue;
    }

    /** return the wrapped value */
    public String getValue()
    {
        return value;
    }
}
