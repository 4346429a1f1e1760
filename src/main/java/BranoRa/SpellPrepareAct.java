/*
 * Plays the cast-preparation animation for one school of magic. The constructor fetches one
 * animation per school from the spell loader and adds all of them as children. start remembers the
 * school, turns that school's animation by side, places it and starts it; stop later stops the
 * animation of whichever school start last stored, so the two calls share the school field. A
 * start with somNone stores it, and the following stop finds no animation and does nothing.
 */
package BranoRa;

import Common.Spells.SpellHelper.SchoolOfMagic;

import Resources.ISpellLoader;

import Utils.AnimAct;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class SpellPrepareAct extends Group
{
	private SchoolOfMagic school = SchoolOfMagic.somNone;
	private Stage stage;
	private AnimAct aaFire;
	private AnimAct aaShadow;
	private AnimAct aaEnergy;
	private AnimAct aaNature;
	private AnimAct aaWater;
	
	public SpellPrepareAct(Stage stage, ISpellLoader sl)
	{
		this.stage = stage;
		aaFire = sl.getSchoolCast(SchoolOfMagic.somFire);
		aaShadow = sl.getSchoolCast(SchoolOfMagic.somShadow);
		aaEnergy = sl.getSchoolCast(SchoolOfMagic.somEnergy);
		aaNature = sl.getSchoolCast(SchoolOfMagic.somNature);
		aaWater = sl.getSchoolCast(SchoolOfMagic.somWater);
		
		addActor(aaFire);
		addActor(aaShadow);
		addActor(aaEnergy);
		addActor(aaNature);
		addActor(aaWater);
	}
	
	/**
	 * Maps a school to its preloaded animation; somNone or any school not listed here gives null.
	 */
	private AnimAct getSchoolAnimAct(SchoolOfMagic school)
	{
		AnimAct aa;
		switch(school)
		{
			case somFire : aa = aaFire; break;
			case somShadow : aa = aaShadow; break;
			case somEnergy : aa = aaEnergy; break;
			case somNature : aa = aaNature; break;
			case somWater : aa = aaWater; break;
			default : aa = null;
		}
		return aa;
	}
	
	public void start(float x, float y, boolean side, SchoolOfMagic school)
	{
		this.school = school;
		if( school != SchoolOfMagic.somNone )
		{
			AnimAct aa = getSchoolAnimAct(school);
			// Rotation is 0 for side true and 180 for side false, flipping the effect toward the
			// other caster.
			aa.setRotation(side ? 0 : 180);
			// Shadow and nature get a vertical offset whose sign depends on side; for example, at
			// y = 100 with side true, shadow sits at 70 and nature at 190, while every other
			// school stays at y.
			if(school == SchoolOfMagic.somShadow)
				aa.setPosition(x, y + (side ? -30 : 30));
			else if(school == SchoolOfMagic.somNature)
				aa.setPosition(x, y + (side ? 90 : -90));
			else
				aa.setPosition(x, y);
			aa.startAnim();
		}
	}
	
	public void stop()
	{
		AnimAct aa = getSchoolAnimAct(school);
		if( aa != null )
			aa.stopAnim();
	}
}
