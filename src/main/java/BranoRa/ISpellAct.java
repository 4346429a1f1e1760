package BranoRa;

/**
 *          Startable object
 *
 *
 *  SpellAct allows to start spell cast
 */
public interface ISpellAct
{

    /**
     * Both ends are passed; some spells use only the source or only the target.
     */
    void start(float x0, float y0, float x1, float y1);

}
