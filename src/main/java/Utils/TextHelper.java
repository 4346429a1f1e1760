/*
 * Holds the player-facing manual text and its title as Russian string constants.
 */
package Utils;

public class TextHelper
{
    public static final String MANUAL =
    		"Мы создали игру с необычным управлением, чтобы ты мог почувствовать себя настоящим волшебником в реальном мире! Произноси вслух заклинания, используй свой смартфон как волшебную палочку и побеждай других волшебников!";
    public static final String MANUAL_TITLE = "Инструкция";
}
