/*
 * Callbacks that spell animations use to report hits, sounds and completion.
 */
package BranoRa;

import Resources.GameRes;

public interface ISpellCallback
{

    void onFinish(CastableAct act);

    boolean onHit();

    void onShieldCastFinish();

    void onSound(GameRes.SoundType soundType);

}
