package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParser {

    private static final Gson GSON = new Gson();

    /**
     * The reply as an object of the class, filled by field name; null where it doesn't parse.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
