/*
 * Decodes a lobby line into TwoPlLine when its "lineType" is ltGame and into the base OnePlLine
 * otherwise, so lobby lists keep both kinds.
 */
package Netty;

import Common.UserPersonage.LobbyHelper;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LobbyLinesDeserializer implements JsonDeserializer<LobbyHelper.OnePlLine> {

    /**
     * A plain Gson without adapters: decoding OnePlLine through the Gson that registers this class
     * would call this method again without end.
     */
    private Gson gson = new Gson();

    @Override
    public LobbyHelper.OnePlLine deserialize(JsonElement json,
                            Type typeOfT,
                            JsonDeserializationContext context)
            throws JsonParseException {

        JsonElement lineTypeElem = json.getAsJsonObject().get("lineType");
        String lineTypeStr = lineTypeElem.getAsString();
        // A missing or unknown lineType throws here, before any decoding.
        LobbyHelper.LineType lineType = LobbyHelper.LineType.valueOf(lineTypeStr);
        LobbyHelper.OnePlLine onePlLine;
        if (lineType == LobbyHelper.LineType.ltGame) {
            onePlLine = gson.fromJson(json, LobbyHelper.TwoPlLine.class);
        } else {
            onePlLine = gson.fromJson(json, LobbyHelper.OnePlLine.class);
        }
        return onePlLine;
    }
}
