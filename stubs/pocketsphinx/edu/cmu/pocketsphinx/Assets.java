// Stand-in for pocketsphinx-android (edu.cmu.pocketsphinx), which no registry serves.
// Copies the speech files listed in the APK asset sync/assets.lst (one path per line, relative to
// sync/, e.g. ru.dic, lang/mdef) from the app's AssetManager to <external files dir>/sync, deletes
// files an earlier sync copied that are no longer listed, records the list there, and returns that
// folder.
package edu.cmu.pocketsphinx;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Assets {
    private static final String SYNC_DIR = "sync";
    private static final String LIST_NAME = "assets.lst";

    private final AssetManager assetManager;
    private final File externalDir;

    public Assets(Context context) throws IOException {
        File external = context.getExternalFilesDir(null);
        if (external == null)
            throw new IOException("external files folder is not available");
        assetManager = context.getAssets();
        externalDir = new File(external, SYNC_DIR);
    }

    public File syncAssets() throws IOException {
        List<String> items;
        try (InputStream in = assetManager.open(SYNC_DIR + "/" + LIST_NAME)) {
            items = readList(in);
        }
        File record = new File(externalDir, LIST_NAME);
        if (record.isFile()) {
            try (InputStream in = new FileInputStream(record)) {
                for (String old : readList(in))
                    if (!items.contains(old))
                        new File(externalDir, old).delete();
            }
        }
        // Every listed item is copied again on each sync, even if unchanged; the library's Assets
        // instead reads each item's .md5 asset and copies only items whose hash differs from the
        // one recorded in the external folder.
        for (String item : items) {
            File target = new File(externalDir, item);
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs())
                throw new IOException("cannot create " + parent);
            try (InputStream in = assetManager.open(SYNC_DIR + "/" + item);
                 OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        }
        if (!externalDir.isDirectory() && !externalDir.mkdirs())
            throw new IOException("cannot create " + externalDir);
        try (OutputStream out = new FileOutputStream(record)) {
            out.write((String.join("\n", items) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return externalDir;
    }

    private static List<String> readList(InputStream in) throws IOException {
        List<String> items = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String item = line.trim();
            if (item.isEmpty())
                continue;
            if (item.startsWith("/") || Arrays.asList(item.split("/")).contains(".."))
                throw new IOException("bad path in " + LIST_NAME + ": " + item);
            items.add(item);
        }
        return items;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }
}
