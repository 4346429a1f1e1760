/*
 * Describes a timed spell effect: its type, an instance id, an optional count of moves left, a
 * displayed number and a Diff holding its effect for the current turn. Static lookups turn a
 * BuffTypeEnum into its concrete class, a short code and a display title, and BuffDeserializer
 * relies on the class lookup to rebuild the right subclass from JSON. Each turn, move counts
 * moveCount down, calcDiff fills diff from getBaseDiff, and clearDiff resets it. isActive and
 * isDelete read moveCount, where null means the buff never runs out.
 */
package Common.Spells;

public class Buff implements Cloneable{
    /**
     * Every constant has a case in getClass, getBuffShortName and getBuffTitle. A new constant
     * needs a case in each, since their defaults return null, null and an empty string.
     */
    public enum BuffTypeEnum {
        pteNone,
        pteMoveManaRegen,
        pteFire,
        pteFireShield,
        pteShadow,
        pteFever,
        pteEvilEye,
        ptePest,
        pteShadowShield,
        pteRitual,
        pteEnergy,
        pteEnergyShield,
        pteNature,
        pteRenew,
        pteSalvation,
        pteNatureShield,
        pteRainbow,
        ptePoison,
        pteWater,
        pteManaCharge,
        pteWaterShield,
        pteFireGirl,
        pteRaven,
        pteTesla,
        pteDriada,
        pteMedusa
    }

    private Integer value; //Доп значнеие для пакета, чтобы выплывали цифры
    private long id;//!инстанс бафа - для уникальности в системе
    /**
     * Written by calcDiff and zeroed by clearDiff; equals and hashCode ignore it.
     */
    private Diff diff;
    /**
     * Stays null after the no-argument constructor unless filled in, for example by Gson in
     * BuffDeserializer.
     */
    private BuffTypeEnum buffType;
    private Integer moveCount;//Оставшееся кол-во ходов

    /**
     * Leaves buffType and moveCount null; a null moveCount makes isActive true and isDelete false.
     */
    public Buff() {
        value = 0;
        id = 0;
        diff = new Diff(0,0);
    }

    public Buff(BuffTypeEnum buffType, Integer moveCount) {
        this.buffType = buffType;
        this.moveCount = moveCount;

        value = 0;
        id = 0;
        diff = new Diff(0,0);
    }

    /**
     * Passing null for moveCount builds a buff with no move limit.
     */
    public Buff(BuffTypeEnum buffType) {
        this(buffType, null);
    }

    /**
     * Static overload, told apart from Object.getClass by its parameter. Switching on a null
     * buffType throws NullPointerException. Example: pteRaven gives RavenBuff.class, which
     * BuffDeserializer hands to Gson as the target class.
     */
    static public Class getClass(BuffTypeEnum buffType) {
        Class c;
        switch (buffType) {
            case pteNone:
                c = Buff.class;
                break;
            case pteFire:
                c = FireBuff.class;
                break;
            case pteFireShield:
                c = FireShieldBuff.class;
                break;
            case pteShadow:
                c = ShadowBuff.class;
                break;
            case pteFever:
                c = FeverBuff.class;
                break;
            case pteEvilEye:
                c = EvilEyeBuff.class;
                break;
            case ptePest:
                c = PestBuff.class;
                break;
            case pteShadowShield:
                c = ShadowShieldBuff.class;
                break;
            case pteRitual:
                c = RitualBuff.class;
                break;
            case pteEnergy:
                c = EnergyBuff.class;
                break;
            case pteEnergyShield:
                c = EnergyShieldBuff.class;
                break;
            case pteNature:
                c = NatureBuff.class;
                break;
            case pteRenew:
                c = RenewBuff.class;
                break;
            case pteSalvation:
                c = SalvationBuff.class;
                break;
            case pteNatureShield:
                c = NatureShieldBuff.class;
                break;
            case pteRainbow:
                c = RainbowBuff.class;
                break;
            case ptePoison:
                c = PoisonBuff.class;
                break;
            case pteWater:
                c = WaterBuff.class;
                break;
            case pteManaCharge:
                c = ManaChargeBuff.class;
                break;
            case pteWaterShield:
                c = WaterShieldBuff.class;
                break;
            case pteMoveManaRegen:
                c = MoveManaRegenBuff.class;
                break;
            case pteFireGirl:
                c = FireGirlBuff.class;
                break;
            case pteRaven:
                c = RavenBuff.class;
                break;
            case pteTesla:
                c = TeslaBuff.class;
                break;
            case pteDriada:
                c = DriadaBuff.class;
                break;
            case pteMedusa:
                c = MedusaBuff.class;
                break;
            default:
                c = null;
                break;
        }
        return c;
    }

    /**
     * Returns a compact code, empty for pteNone; the five types from pteFireGirl to pteMedusa all
     * get codes starting with H.
     */
    static public String getBuffShortName(BuffTypeEnum buffType) {
        String s;
        switch (buffType) {
            case pteNone:
                s = "";
                break;
            case pteFire:
                s = "Fi";
                break;
            case pteFireShield:
                s = "FSh";
                break;
            case pteShadow:
                s = "Sh";
                break;
            case pteFever:
                s = "Fe";
                break;
            case pteEvilEye:
                s = "EE";
                break;
            case ptePest:
                s = "P";
                break;
            case pteShadowShield:
                s = "SSh";
                break;
            case pteRitual:
                s = "Rt";
                break;
            case pteEnergy:
                s = "E";
                break;
            case pteEnergyShield:
                s = "ESh";
                break;
            case pteNature:
                s = "N";
                break;
            case pteRenew:
                s = "Re";
                break;
            case pteSalvation:
                s = "Sl";
                break;
            case pteNatureShield:
                s = "NSh";
                break;
            case pteRainbow:
                s = "Rb";
                break;
            case ptePoison:
                s = "Ps";
                break;
            case pteWater:
                s = "W";
                break;
            case pteManaCharge:
                s = "MCh";
                break;
            case pteWaterShield:
                s = "WSh";
                break;
            case pteMoveManaRegen:
                s = "MMR";
                break;
            case pteFireGirl:
                s = "HF";
                break;
            case pteRaven:
                s = "HR";
                break;
            case pteTesla:
                s = "HT";
                break;
            case pteDriada:
                s = "HD";
                break;
            case pteMedusa:
                s = "HM";
                break;
            default:
                s = null;
                break;
        }
        return s;
    }

    /**
     * Titles are not unique: pteDriada shares the title of pteNature, and pteMedusa shares that of
     * pteWater, so a title can't be mapped back to a type. Unlike getBuffShortName, the default
     * here is an empty string, not null.
     */
    static public String getBuffTitle(BuffTypeEnum buffType) {
        String s;
        switch (buffType) {
            case pteNone:
                s = "";
                break;
            case pteFire:
                s = "Пламя";
                break;
            case pteFireShield:
                s = "Щит огня";
                break;
            case pteShadow:
                s = "Скверна";
                break;
            case pteFever:
                s = "Лихорадка";
                break;
            case pteEvilEye:
                s = "Сглаз";
                break;
            case ptePest:
                s = "Паразит";
                break;
            case pteShadowShield:
                s = "Щит теней";
                break;
            case pteRitual:
                s = "Ритуал";
                break;
            case pteEnergy:
                s = "Энергия";
                break;
            case pteEnergyShield:
                s = "Энергоблок";
                break;
            case pteNature:
                s = "Сила земли";
                break;
            case pteRenew:
                s = "Восстановление";
                break;
            case pteSalvation:
                s = "Спасение";
                break;
            case pteNatureShield:
                s = "Щит природы";
                break;
            case pteRainbow:
                s = "Гармония";
                break;
            case ptePoison:
                s = "Яд";
                break;
            case pteWater:
                s = "Сила воды";
                break;
            case pteManaCharge:
                s = "Заряд маны";
                break;
            case pteWaterShield:
                s = "Щит воды";
                break;
            case pteMoveManaRegen:
                s = "Мана реген";
                break;
            case pteFireGirl:
                s = "Усиление";
                break;
            case pteRaven:
                s = "Вампиризм";
                break;
            case pteTesla:
                s = "Высокое напряжение";
                break;
            case pteDriada:
                s = "Сила земли";
                break;
            case pteMedusa:
                s = "Сила воды";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public BuffTypeEnum getBuffType() {
        return buffType;
    }

    /**
     * Example: moveCount 2 is active, 0 or -1 is not, and null is always active. For any moveCount
     * exactly one of isActive and isDelete is true.
     */
    boolean isActive() {
        return moveCount == null || moveCount > 0;
    }

    boolean isDelete() {
        return moveCount != null && moveCount <= 0;
    }

    /**
     * Only positive counts go down, so move stops at zero and leaves a null count null. Example: 1
     * becomes 0, after which isActive is false and further calls keep it at 0.
     */
    public void move() {
        if (moveCount != null && moveCount > 0) {
            moveCount--;
        }
    }

    /**
     * Returns null here, so calcDiff on a plain Buff leaves diff unchanged.
     */
    public Diff getBaseDiff() {
        return null;
    }

    /**
     * Only HP is scaled and rounded; MP is copied as is. Example: base HP -10 with
     * amplifyDmgPercent 1.25 gives -12.5, which Math.round turns into -12. If the base diff is
     * null or empty, the previous diff stays, so a stale value survives unless clearDiff runs
     * first.
     */
    public void calcDiff(float amplifyDmgPercent) {
        Diff baseDiff = getBaseDiff();
        if (baseDiff != null && !baseDiff.isEmpty()) {
            diff.set(Math.round(baseDiff.HP * amplifyDmgPercent), baseDiff.MP);
        }
    }

    public void clearDiff() {
        diff.set(0,0);
    }

    public Diff getDiff() {
        return diff;
    }

    /**
     * With value set to null through setValue, unboxing here throws NullPointerException.
     */
    void inc(int value) {
        this.value += value;
    }

    void decValue(int value) {
        this.value -= value;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getMoveCount() {
        return moveCount;
    }

    public void setMoveCount(Integer moveCount) {
        this.moveCount = moveCount;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. Subclass instances with equal fields compare equal, since
        // the exact class isn't checked.
        if (!(o instanceof Buff))
            return false;
        Buff buff = (Buff) o;
        // moveCount is compared with nulls in mind: two nulls match, a null and a number don't.
        // Two buffs that differ only in diff are equal.
        return buff.getBuffType() == buffType && buff.getId() == id &&
                ((buff.getMoveCount() != null && moveCount != null) ? buff.getMoveCount().equals(moveCount) : buff.getMoveCount() == null && moveCount == null) &&
                buff.getValue().equals(value);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal buffs get equal hashes.
        return java.util.Objects.hash(buffType, id, moveCount, value);
    }

    @Override
    public String toString() {
        // A null moveCount prints as "null" under %d.
        return String.format("id: %d, buffType: %s, moveCount: %d, value: %d, diff: %s", id, buffType, moveCount, value, diff.toString());
    }

    /**
     * The copy has its own Diff, so clearDiff or calcDiff on one leaves the other as it was.
     */
    @Override
    public Buff clone() {
        Buff buff = null;
        try {
            // Buff implements Cloneable, so super.clone copies every field shallowly, including
            // subclass fields. diff is then replaced, because the shallow copy would otherwise
            // share it.
            buff = (Buff) super.clone();
            buff.diff = diff.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return buff;
    }
}
