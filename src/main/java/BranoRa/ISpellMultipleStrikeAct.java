package BranoRa;

public interface ISpellMultipleStrikeAct extends ISpellAct
{
    /**
     * Sets number of strikes - means, how much times object will be shown
     * @param count number of strikes
     */
    void setStrikeCount(int count);

}
