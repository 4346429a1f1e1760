package Common.Spells;

public class MedusaBuff extends Buff
{
    public MedusaBuff()
    {
        // Sets only its type here, passing a null move count up.
        super(BuffTypeEnum.pteMedusa, null);
    }
}
