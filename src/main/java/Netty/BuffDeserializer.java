/*
 * Turns a JSON object into the concrete Buff subclass named by its "buffType" field, so buff lists
 * inside packets keep their real types. ClientHandler registers it for Buff.
 */
package Netty;

import Common.Spells.Buff;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BuffDeserializer implements JsonDeserializer<Buff> {

    private Gson gson = new Gson();

    @Override
    public Buff deserialize(JsonElement json,
                                Type typeOfT,
                                JsonDeserializationContext context)
            throws JsonParseException {
        // A missing "buffType" makes get return null and the next line throw, and an unknown name
        // makes valueOf throw IllegalArgumentException.
        JsonElement buffTypeElem = json.getAsJsonObject().get("buffType");
        String buffTypeStr = buffTypeElem.getAsString();
        Buff.BuffTypeEnum buffType = Buff.BuffTypeEnum.valueOf(buffTypeStr);
        Buff buff = (Buff) gson.fromJson(json, Buff.getClass(buffType));
        return buff;
    }
}
