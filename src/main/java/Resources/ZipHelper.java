package Resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ZipHelper {
    /**
     * Copies a file of the expansion zip to a local file of the same name, for readers that need a
     * real file.
     */
    public static FileHandle getRealFileHandle(String fileName, FileHandle file) throws IOException {
        FileHandle realFile = Gdx.files.local(fileName);
        realFile.parent().mkdirs();
        try (InputStream in = file.read()) {
            Files.copy(in, realFile.file().toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return realFile;
    }
}
