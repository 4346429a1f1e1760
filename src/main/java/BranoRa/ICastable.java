package BranoRa;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 *          Castable object
 *
 *
 *   ICastable allows to:
 *  - set listener - for call back events processing
 *  - add and remove actor
 */
public interface ICastable
{

    /**
     * Implementations add their animation actors through this in their constructors.
     */
    void addActor(Group actor);

    void removeActor(Group actor);

    void setListener(ISpellCallback listener);

}
