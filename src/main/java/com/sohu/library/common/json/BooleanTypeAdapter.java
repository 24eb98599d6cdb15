/*
 * Gson adapter that accepts loosely typed boolean fields: JSON booleans, strings such as "true",
 * "0" or "1", integer numbers, and null. Writing emits a JSON boolean or null, and read and write
 * only cast and delegate to the typed helpers.
 */
package com.sohu.library.common.json;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readBoolean(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeBoolean(writer, (Boolean) value);
    }

    public void writeBoolean(JsonWriter writer, Boolean value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }

    public Boolean readBoolean(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case BOOLEAN:
                return reader.nextBoolean();
            case STRING:
                return parseBoolean(reader.nextString());
            case NUMBER:
                // Any nonzero integer is true, so 2 or -1 give true. nextInt throws on a
                // non-integer number such as 1.5.
                return reader.nextInt() != 0;
            case NULL:
                reader.nextNull();
                return null;
            default:
                // Arrays and objects end up here and abort parsing of the field.
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }

    /**
     * Maps text to a boolean: "true" in any case or "1" is true, and "false" in any case or "0" is
     * false.
     */
    public static boolean parseBoolean(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("true") || str.equals("1")) return true;
            if (str.equals("0") || str.equalsIgnoreCase("false")) return false;
            // Any other non-empty text, such as "yes", "no" or "2", counts as true.
            return true;
        }
        // Null or empty text gives false.
        return false;
    }
}
