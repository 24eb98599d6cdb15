/*
 * Gson adapter that reads longs leniently and never returns null. Numbers are read directly,
 * strings are parsed, and a JSON null or an empty string becomes 0.
 */
package com.sohu.library.common.json;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case NUMBER:
                return reader.nextLong();
            case STRING:
                String str = reader.nextString();
                // The string is trimmed before parsing, so " 42 " gives 42. Non-numeric text
                // throws NumberFormatException.
                return TextUtils.isEmpty(str) ? 0L : Long.parseLong(str.trim());
            case NULL:
                reader.nextNull();
                return 0L;
            default:
                throw new JsonParseException("Expected NUMBER or STRING but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter writer, Long value) throws IOException {
        // Writing keeps null as JSON null, which this adapter reads back as 0, not null.
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
}
