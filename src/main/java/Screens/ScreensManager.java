/*
 * Routes the libGDX application callbacks (resize, render, pause, resume, dispose) to one
 * INamedScreen at a time. The concrete subclass supplies the rest of IScreens. setScreen needs a
 * listener set beforehand, and so do pause and resume while a screen is current, because they call
 * it without a null check.
 */
package Screens;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.zennovel.magicwand.IApp;

/**
 * Holds the current screen: hides the old one and shows the new one, forwards the application's
 * lifecycle to it and reports each change, pause and resume to the listener.
 */
public abstract class ScreensManager implements ApplicationListener, IScreens {
    public interface IListener {
        void onChange(Screen screen);
        void onPause(Screen screen);
        void onResume(Screen screen);
    }

    /**
     * Null until the first setScreen. Until then resize, render, pause, resume and dispose do
     * nothing and getScreenName returns "", while getStage needs a screen.
     */
    private INamedScreen screen;
    private IListener listener;
    private IApp app;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public IApp getApp() {
        return app;
    }

    public void setApp(IApp app) {
        this.app = app;
    }

    @Override
    public void setScreen(INamedScreen screen) {
        if (this.screen != null)
            this.screen.hide();
        this.screen = screen;
        screen.show();
        // The new screen gets the current window size at once, since the resize callback fires
        // only when the window changes.
        screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        listener.onChange(screen);
    }

    @Override
    public String getScreenName() {
        return screen == null ? "" : screen.getName();
    }

    @Override
    public Stage getStage() {
        return screen.getStage();
    }

    @Override
    public void resize(int width, int height) {
        if (screen != null)
            screen.resize(width, height);
    }

    @Override
    public void render() {
        if (screen != null)
            screen.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        if (screen != null) {
            screen.pause();
            listener.onPause(screen);
        }
    }

    @Override
    public void resume() {
        if (screen != null) {
            screen.resume();
            listener.onResume(screen);
        }
    }

    @Override
    public void dispose() {
        // Only hides the screen; dispose is not called on it.
        if (screen != null)
            screen.hide();
    }
}
