/*
 * Parses JSON values from a string by moving one shared cursor forward through the text. nextValue
 * picks the kind of value from the first character that is not white space. Quoted strings go to
 * nextString. A '[' is stepped back over and the tokener itself is passed to JsonArray. Any other
 * run of characters becomes a Boolean, null, Integer, Long or Double. Errors are built by
 * syntaxError, which reports the cursor position at the point of failure.
 */
package unnamed;

/**
 * Reads JSON values from a text, one character at a time
 */
public final class JsonTokener
{
    private final String text;
    private int index;

    public JsonTokener(String text)
    {
        this.text = text;
    }

    public final void back()
    {
        if (this.index > 0)
        {
            this.index--;
        }
    }

    // The next character, or 0 at the end of the text
    private char next()
    {
        return this.index < this.text.length() ? this.text.charAt(this.index++) : 0;
    }

    // The next character that is not white space, or 0 at the end of the text
    public final char nextClean()
    {
        for (;;)
        {
            char c = next();
            if (c == 0 || c > ' ')
            {
                return c;
            }
        }
    }

    // A quoted string, a nested array, or a plain value (null for JSON null)
    public final Object nextValue() throws JsonException
    {
        char c = nextClean();
        if (c == '"' || c == '\'')
        {
            return nextString(c);
        }
        if (c == '[')
        {
            back();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        // Collects a bare token up to white space or a structural character. For "12,3" it reads
        // "12", stops at ',' and steps back so the caller sees the comma.
        while (c > ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0)
        {
            sb.append(c);
            c = next();
        }
        back();
        String s = sb.toString();
        if (s.equals("true"))
        {
            return Boolean.TRUE;
        }
        if (s.equals("false"))
        {
            return Boolean.FALSE;
        }
        if (s.equals("null"))
        {
            return null;
        }
        // Narrowest type first: "42" gives Integer, "3000000000" overflows int and gives Long,
        // "1.5" fails both and gives Double.
        try
        {
            return new Integer(Integer.parseInt(s));
        }
        catch (NumberFormatException e)
        {
        }
        try
        {
            return new Long(Long.parseLong(s));
        }
        catch (NumberFormatException e)
        {
        }
        try
        {
            return new Double(Double.parseDouble(s));
        }
        catch (NumberFormatException e)
        {
            // An empty token, as when a ',' follows directly, reports a missing value; "abc" fails
            // all three parses and reports an unexpected value.
            throw syntaxError(s.length() == 0 ? "Missing value" : "Unexpected value " + s);
        }
    }

    private String nextString(char quote) throws JsonException
    {
        StringBuffer sb = new StringBuffer();
        for (;;)
        {
            char c = next();
            switch (c)
            {
              // A raw line break or the end of the text inside quotes ends the string with an
              // error.
              case 0:
              case '\n':
              case '\r':
                throw syntaxError("Unterminated string");
              case '\\':
                c = next();
                switch (c)
                {
                  case 'b':
                    sb.append('\b');
                    break;
                  case 't':
                    sb.append('\t');
                    break;
                  case 'n':
                    sb.append('\n');
                    break;
                  case 'f':
                    sb.append('\f');
                    break;
                  case 'r':
                    sb.append('\r');
                    break;
                  case 'u':
                    if (this.index + 4 > this.text.length())
                    {
                        throw syntaxError("Unterminated string");
                    }
                    try
                    {
                        sb.append((char) Integer.parseInt(this.text.substring(this.index, this.index + 4), 16));
                    }
                    catch (NumberFormatException e)
                    {
                        throw syntaxError("Illegal escape");
                    }
                    this.index += 4;
                    break;
                  case 0:
                    throw syntaxError("Unterminated string");
                  // Other escaped characters such as \" \\ \/ are kept as they are.
                  default:
                    sb.append(c);
                }
                break;
              default:
                // Only the opening quote closes the string, so a single-quoted string may contain
                // '"'.
                if (c == quote)
                {
                    return sb.toString();
                }
                sb.append(c);
            }
        }
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw syntaxError(...).
     */
    public final JsonException syntaxError(String message)
    {
        return new JsonException(message + " at character " + this.index);
    }
}
