/*
 * Loads a Spine SkeletonJson for the libGDX AssetManager in two phases that share instance fields.
 * loadAsync runs off the rendering thread, resolves the atlas handle through ZipHelper and keeps
 * it in atlasFile. loadSync then builds the TextureAtlas and wraps it in a new SkeletonJson.
 * loadAsync must therefore come before loadSync for each file, and one instance serves one load at
 * a time.
 */
package Resources;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.SkeletonJson;

import java.io.IOException;

public class SkeletonLoader extends AsynchronousAssetLoader<SkeletonJson, SkeletonLoader.SkeletonParameter> {

    private SkeletonJson skeleton;
    private FileHandle atlasFile;

    public SkeletonLoader (FileHandleResolver resolver) {
        super(resolver);
    }

    protected SkeletonJson getLoadedSkeleton() {
        return skeleton;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter) {
        try {
            atlasFile = ZipHelper.getRealFileHandle(fileName, file);
        } catch (IOException e) {
            // Wrapping the IOException lets the AssetManager report the failure as its usual
            // unchecked exception.
            throw new GdxRuntimeException("Couldn't load skeleton: " + fileName, e);
        }
    }

    @Override
    public SkeletonJson loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter) {
        // The atlas pages are textures, which need the rendering thread. They lie beside the atlas
        // file, not beside its local copy.
        skeleton = new SkeletonJson(new TextureAtlas(atlasFile, file.parent()));
        SkeletonJson skeletonJson = skeleton;
        // Cleared so the loader keeps no reference to an asset it has already handed over.
        skeleton = null;
        return skeletonJson;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonParameter parameter) {
        // A null result tells the AssetManager there are no dependencies to load first.
        return null;
    }

    static public class SkeletonParameter extends AssetLoaderParameters<SkeletonJson> {
    }
}
