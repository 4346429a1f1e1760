/*
 * Turns JSON into the concrete Buff subclass named by its "buffType" field, using Buff.getClass to
 * pick the target class.
 */
package Common.Spells;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BuffDeserializer implements JsonDeserializer<Buff> {
    private Gson gson;

    public BuffDeserializer() {
        gson = new Gson();
    }

    @Override
    public Buff deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A missing "buffType" makes get return null, so getAsString fails. A name not in
        // BuffTypeEnum makes valueOf throw IllegalArgumentException.
        JsonElement buffTypeElem = json.getAsJsonObject().get("buffType");
        String buffTypeStr = buffTypeElem.getAsString();
        Buff.BuffTypeEnum buffType = Buff.BuffTypeEnum.valueOf(buffTypeStr);

        // A plain Gson parses the whole object again into the chosen class.
        Buff buff = (Buff) gson.fromJson(json, Buff.getClass(buffType));

        return buff;
    }
}
