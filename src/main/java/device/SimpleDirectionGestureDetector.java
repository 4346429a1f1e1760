package device;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Reports each fling as a swipe to the left, right, up or down, by its stronger axis.
 */
public class SimpleDirectionGestureDetector extends GestureDetector {
    public interface DirectionListener {
        void onLeft();
        void onRight();
        void onUp();
        void onDown();
    }

    public SimpleDirectionGestureDetector(final DirectionListener directionListener) {
        super(new GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // Screen coordinates: y grows downwards.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0)
                        directionListener.onRight();
                    else
                        directionListener.onLeft();
                } else {
                    if (velocityY > 0)
                        directionListener.onDown();
                    else
                        directionListener.onUp();
                }
                return super.fling(velocityX, velocityY, button);
            }
        });
    }
}
