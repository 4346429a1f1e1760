/*
 * Shakes a camera around the position it had when this object was created. start sets the starting
 * magnitude, a per-update multiplier and a stop threshold. Each update turns a direction angle,
 * offsets the camera by the current magnitude in that direction, then shrinks the magnitude. Once
 * the magnitude falls below the threshold, stop puts the camera back at its starting position.
 */
package game;

import com.badlogic.gdx.graphics.Camera;

public class ScreenShaker {
    //region Поля
    private final float posCenterX;
    private final float posCenterY;
    private float viewportOffsetX ;
    private float viewportOffsetY ;
    private float currentMagnitude;
    private float magnitudeDecreaseFactor;
    private float magnitudeThreshold;
    private float randomAngle;
    private Camera camera;

    public ScreenShaker(Camera camera)
    {
        this.camera = camera;
        posCenterX = camera.position.x;
        posCenterY = camera.position.y;
        // Zeroes the shake state and centers the camera, so a new shaker starts at rest.
        stop();

    }

    public void start(float magnitude, float magnitudeDecreaseFactor, float magnitudeThreshold){
        currentMagnitude = magnitude;
        this.magnitudeDecreaseFactor = magnitudeDecreaseFactor;
        this.magnitudeThreshold = magnitudeThreshold;

    }
    public void stop()
    {
        currentMagnitude = 0;
        randomAngle = 0;
        viewportOffsetX = 0;
        viewportOffsetY = 0;
        camera.position.set(posCenterX,posCenterY, 0);
    }

    public void update(float delta)
    {
        if(currentMagnitude >= magnitudeThreshold ){
            // A step of 150 to 210 degrees roughly reverses the direction each update, giving a
            // back-and-forth jolt.
            randomAngle += 150 + Math.random() * 60;
            viewportOffsetX  = (float) (Math.sin(randomAngle / 180.0 * Math.PI) * currentMagnitude);
            viewportOffsetY = (float) (Math.cos(randomAngle / 180.0 * Math.PI) * currentMagnitude);
            camera.position.set(posCenterX + viewportOffsetX,posCenterY + viewportOffsetY, 0);
            // E.g. magnitude 10, factor 0.9 and threshold 1 give 10, 9, 8.1, and so on; after 22
            // updates the value is about 0.985 and the camera re-centers.
            currentMagnitude *= magnitudeDecreaseFactor;
            if(currentMagnitude<magnitudeThreshold)
                stop();
        }


    }

}
