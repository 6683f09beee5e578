package app.strings;

/**
 * Names of the text and id entries of a stored event row. Each text value ends with ';' so that
 * values can be joined into one chunk.
 */
public class HeaderKeys {
    /**
     * A row without this entry is skipped and adds no id.
     */
    public static final String TEXT_KEY = "value";
    public static final String ID_KEY = "id";
}
