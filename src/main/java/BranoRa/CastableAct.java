/*
 * Base group for spells placed on the scene; holds the spell callback its subclasses report to,
 * and puts itself into or out of a given group.
 */
package BranoRa;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Класс всех "Putable" спелов
 */
public class CastableAct extends Group implements ICastable {

  private ISpellCallback listener;

  public ISpellCallback getListener() {
    return listener;
  }

  @Override
  public void setListener(ISpellCallback listener) {
    this.listener = listener;
  }

  @Override
  public void addActor(Group group) {
    group.addActor(this);
  }

  @Override
  public void removeActor(Group group) {
    group.removeActor(this);
  }

}
