/*
 * Parses a bracketed JSON array from a tokener into a Vector of values and returns them by index.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray
{
    private Vector values;

    public JsonArray()
    {
        this.values = new Vector();
    }

    public JsonArray(JsonTokener x) throws JsonException
    {
        this();
        if (x.nextClean() != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        if (x.nextClean() == ']')
        {
            return;
        }
        x.back();
        for (;;)
        {
            // A comma where a value should be stores null, so '[,1]' holds null and then 1.
            if (x.nextClean() == ',')
            {
                x.back();
                this.values.addElement(null); // leave a hole.
            }
            else
            {
                x.back();
                this.values.addElement(x.nextValue());
            }
            switch (x.nextClean())
            {
              // A semicolon is accepted as a separator, and a separator directly before ']' ends
              // the array, so '[1,2,]' has two values.
              case ';':

              case ',':
                if (x.nextClean() == ']')
                    return;
                x.back();
                break;
              case ']':
                return;
              default:
                throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public final Object get(int index) throws JsonException
    {
      // Out-of-range indexes and null holes both throw, so get never returns null.
      Object o = index >= 0 && index < this.values.size()
                 ? this.values.elementAt(index)
                 : null;
      if (o == null) {
        throw new JsonException("JSONArray[" + index + "] not found.");
      }
      return o;
    }

    public final int length()
    {
        return this.values.size();
    }

}
