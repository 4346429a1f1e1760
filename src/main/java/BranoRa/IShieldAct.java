package BranoRa;

public interface IShieldAct
{

    void block();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * @param x0 source x
     * @param y0 source y
     * @param x1 target x
     * @param y1 target y
     */
    void setPosition(float x0, float y0, float x1, float y1);
}
