/*
 * Maps speech types to display strings and picks a random speech type for characters. The enum's
 * declaration order matters: getRandomSpeech draws by ordinal and leaves out the first and last
 * constants, while getTextBySpeech only knows the types listed in speechMap.
 */
package Common.Spells;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SpeechHelper {

    //######################################################################################
    private static Random random = new Random();

    /**
     * Only eleven types have text, so getTextBySpeech returns null for the others, such as sePain1
     * or seCastPhrase.
     */
    private static final Map<SpeechTypeEnum,String> speechMap = new HashMap<SpeechTypeEnum,String>() {{
        put(SpeechTypeEnum.seGreeting1,"Приветствие");
        put(SpeechTypeEnum.seTaunt1,"Насмешка");
        put(SpeechTypeEnum.seThreat1,"Угроза");
        put(SpeechTypeEnum.seWonder1,"Удивление");
        put(SpeechTypeEnum.sePraise1,"Похвала");
        put(SpeechTypeEnum.seGreeting2,"Приветствие");
        put(SpeechTypeEnum.seTaunt2,"Насмешка");
        put(SpeechTypeEnum.seThreat2,"Угроза");
        put(SpeechTypeEnum.seWonder2,"Удивление");
        put(SpeechTypeEnum.sePraise2,"Похвала");
        put(SpeechTypeEnum.seIntro,"Интро");
    }};

    //######################################################################################
    public static String getTextBySpeech(SpeechTypeEnum speech) {
        return speechMap.get(speech);
    }

    //######################################################################################
    public static SpeechTypeEnum getRandomSpeech() {
        // With 18 constants this is nextInt(16)+1, giving ordinals 1 to 16. seNone at 0 and
        // seIntro at 17 are never drawn, while seCastPhrase can be.
        int r = random.nextInt(SpeechTypeEnum.values().length-2)+1;
        return SpeechTypeEnum.values()[r];
    }

    //######################################################################################
    public enum SpeechTypeEnum {
        seNone,

        seGreeting1,
        seGreeting2,
        seTaunt1,
        seTaunt2,
        seThreat1 ,
        seThreat2 ,
        seWonder1 ,
        seWonder2 ,
        sePraise1 ,
        sePraise2 ,
        sePain1 ,
        sePain2 ,
        seLaughter1 ,
        seVictory1 ,
        seLose1 ,

        seCastPhrase,

        seIntro
    }
}
