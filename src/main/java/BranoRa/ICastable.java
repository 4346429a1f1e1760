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
     * Adds this spell to the given group, which becomes its parent; removeActor takes it out.
     */
    void addActor(Group group);

    void removeActor(Group group);

    void setListener(ISpellCallback listener);

}
