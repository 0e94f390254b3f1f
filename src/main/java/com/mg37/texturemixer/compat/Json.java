package com.mg37.texturemixer.compat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON parsing and copying over Gson.
 */
public final class Json {
    private Json() {
    }

    /** Parses JSON text; bad JSON throws a {@link com.google.gson.JsonParseException}. */
    public static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }

    /** A deep copy of the same type as {@code element}. */
    @SuppressWarnings("unchecked")
    public static <T extends JsonElement> T copy(T element) {
        return (T) element.deepCopy();
    }
}
