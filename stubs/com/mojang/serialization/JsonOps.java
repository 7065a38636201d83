// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson JsonElements.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Unlike DataFixerUpper's JsonOps, there is no COMPRESSED instance.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    @Override public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<JsonElement, JsonElement> map) {
        JsonObject object = new JsonObject();
        map.forEach((k, v) -> object.add(k.getAsString(), v));
        return object;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked") U same = (U) input;
            return same;
        }
        if (input == null || input.isJsonNull()) return outOps.empty();
        if (input.isJsonObject()) {
            Map<U, U> map = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : input.getAsJsonObject().entrySet()) {
                map.put(outOps.createString(e.getKey()), convertTo(outOps, e.getValue()));
            }
            return outOps.createMap(map);
        }
        if (input.isJsonArray()) {
            java.util.List<U> list = new java.util.ArrayList<>();
            for (JsonElement e : input.getAsJsonArray()) list.add(convertTo(outOps, e));
            return outOps.createList(list.stream());
        }
        JsonPrimitive p = input.getAsJsonPrimitive();
        if (p.isBoolean()) return outOps.createBoolean(p.getAsBoolean());
        // DataFixerUpper narrows a number to the smallest fitting byte, short, int, long, float or
        // double before creating it; here the JsonPrimitive's Number goes to createNumeric as it
        // is.
        if (p.isNumber()) return outOps.createNumeric(p.getAsNumber());
        return outOps.createString(p.getAsString());
    }

    @Override
    public String toString() { return "JSON"; }
}
