/*
 * Maps personage types and statuses to the Russian display texts shown to players and gives a
 * per-type cast phrase duration. Each lookup is a switch on the enum, so a null argument throws
 * NullPointerException, while cteNone falls back to an empty string, or to 1300 for the duration.
 */
package Common.UserPersonage;

public class Personage {
    /**
     * cteNone has no name, description or buff text; every text lookup returns an empty string for
     * it.
     */
    public enum PersTypeEnum {cteNone, cteFireGirl, cteRaven, cteTesla, cteDriada, cteMedusa} // Имеющиеся персонажи в игре
    public enum PersStatusEnum {pseBattle, pseOffline, pseHome, pseArena }  // Состояния персонажа

    /**
     * The default branch is reached only by cteNone, since every other type has its own case.
     */
    public static String getName(Personage.PersTypeEnum persType) {
        switch (persType) {
            case cteFireGirl: return "Огонек";
            case cteRaven   : return "Ворон";
            case cteTesla   : return "Тесла";
            case cteDriada:   return "Дриада";
            case cteMedusa:   return "Физалия";
            default:          return "";
        }
    }

    public static String getPersStatus(PersStatusEnum persStatus) {
        switch (persStatus) {
            case pseBattle:  return "В БОЮ";
            case pseArena:   return "АРЕНА";
            case pseOffline: return "ВНЕ ИГРЫ";
            case pseHome:    return "ДОМ";
            default:
                return "";
        }
    }

    /**
     * With no default branch, a type that has no case, currently only cteNone, leaves the switch
     * and reaches the final return of an empty string.
     */
    static public String getPersDesc(PersTypeEnum persType) {
        switch (persType) {
            case cteFireGirl:   return "Страстная и стремительная ! Книга даст ей власть над миром а что может быть чище власти благородного огня !";
            case cteRaven:      return "Холоден и жесток, и лишь одна страсть сжигает его душу - жажда власти над миром ! И для этого ему нужна Книга кто сможет противостоять силе Ворона ?";
            case cteTesla:      return "Немного безрассудный, слегка сумасбродный и бесконечно талантливый изобретатель. Для него поиски Книги - всего лишь новый эксперимент !";
            case cteDriada:     return "Это она создала гармонию волшебного леса ! Великая Книга даст ей силы посеять семена гармонии по всему миру и тогда наступит Зеленый Век !";
            case cteMedusa:     return "Грозная и ласковая странное сочетание, но именно таким бывает Океан ! Великая Книга позволит оградить океанские глубины от непрошеных гостей !";

        }
        return "";
    }

    /**
     * Gives the text of the type's passive bonus, with the same fall-through to an empty string
     * for cteNone as getPersDesc.
     */
    static public String getBuffDesc(PersTypeEnum persType) {
        switch (persType) {
            case cteFireGirl:   return "Сотворение атакующего заклинания прибавляет +1 урона к следующим заклинаниям";
            case cteRaven:      return "Пока на противника наложены проклятия, герой восстанавливает 4 жизни каждый ход";
            case cteTesla:      return "Величина критического урона увеличена на 50% ";
            case cteDriada:     return "Эффект лечящих заклинаний увеличен на 20%";
            case cteMedusa:     return "При получении удара восстанавливает 2 маны";
        }
        return "";
    }

    /**
     * Only cteFireGirl gets 1600; every other type, cteNone included, gets 1300.
     */
    static public long getCastPhraseDur(PersTypeEnum persType) {
        switch (persType) {
            case cteFireGirl:   return 1600;
            default:            return 1300;
        }
    }
}
