/*
 * Spell-side lookups: a castable for a spell type and caster side, iteration over shield acts for
 * one side, and a school's cast animation.
 */
package Resources;

import Common.Spells.SpellHelper;

import BranoRa.CastableAct;
import BranoRa.ICastable;

import Utils.AnimAct;

import java.util.Iterator;

public interface ISpellLoader {

    ICastable getCastable(SpellHelper.SpellTypeEnum spellType, Boolean sourceIsSelf);
    Iterator<CastableAct> getShieldActIter(boolean side);
    AnimAct getSchoolCast(SpellHelper.SchoolOfMagic schoolOfMagic);

}
