/*
 * Base for shields that soak incoming damage. apply reduces a diff's HP loss by the remaining hp,
 * keeps what is left of the shield, and stores the new hp as value. isShieldActive also requires
 * hp above zero.
 */
package Common.Spells;

public class ShieldBuff extends Buff
{
    protected int hp;

    public ShieldBuff(BuffTypeEnum buffType, int hp, int moveCount)
    {
        super(buffType, moveCount);
        this.hp = hp;
        setValue(hp);
    }

    public Integer getHP() {
        return hp;
    }

    void decHP(int decValue) {
        hp -= decValue;
        setValue(hp);
    }

    protected class Absorb
    {
        int dmg;
        int hp;
    }

    /**
     * For example, hp 10 and dmg 4 leave hp 6 and dmg 0, while hp 3 and dmg 8 leave hp 0 and dmg
     * 5.
     */
    protected Absorb calcAbsorb(int hp, int dmg)
    {
        Absorb absorb = new Absorb();
        if (hp >= dmg)
        {
            absorb.hp = hp - dmg;
            absorb.dmg = 0;
        } else
        {
            absorb.dmg = dmg - hp;
            absorb.hp = 0;
        }
        return absorb;
    }

    public void apply(Diff diff)
    {
        Absorb absorb = calcAbsorb(hp, -diff.HP);
        hp = absorb.hp;
        diff.set(-absorb.dmg, diff.MP);
        setValue(hp);
    }

    public boolean isShieldActive()
    {
        return isActive() && hp > 0;
    }
}
