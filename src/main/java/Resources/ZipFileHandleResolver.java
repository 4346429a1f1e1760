/*
 * Resolves every asset name to an AndroidZipFileHandle, so assets are read through the Android
 * backend's zip file handle.
 */
package Resources;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.backends.android.AndroidZipFileHandle;
import com.badlogic.gdx.files.FileHandle;

public class ZipFileHandleResolver implements FileHandleResolver {

    public FileHandle resolve (String fileName) {
        return new AndroidZipFileHandle(fileName);
    }
}
