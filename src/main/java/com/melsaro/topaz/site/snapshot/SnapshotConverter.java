package com.melsaro.topaz.site.snapshot;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Finds, in an unzipped snapshot folder, the document the browser is shown first: the first HTML
 * page by path.
 */
public class SnapshotConverter
{
    private static final SnapshotConverter INSTANCE = new SnapshotConverter();

    public static SnapshotConverter getInstance()
    {
        return INSTANCE;
    }

    /**
     * @param topazBase the base URL of the site the snapshot is shown from
     * @param snapshotDir the folder the snapshot was unzipped into
     * @return the first HTML page of the snapshot, or null if it has none
     */
    public File process(String topazBase, File snapshotDir) throws IOException
    {
        // listFiles returns null when the path is not a folder or cannot be read.
        File[] files = snapshotDir.listFiles();
        if (files == null)
        {
            throw new IOException("cannot list snapshot folder " + snapshotDir);
        }
        // File order is by path, and whether case counts depends on the platform.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
        {
            // Lower-cased first so ".HTML" and ".HTM" pages are found too.
            String name = files[i].getName().toLowerCase();
            if (files[i].isFile() && (name.endsWith(".html") || name.endsWith(".htm")))
            {
                return files[i];
            }
        }
        // Pages in this folder win over any page in a subfolder, even one that sorts earlier;
        // subfolders are searched depth first.
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                File page = process(topazBase, files[i]);
                if (page != null)
                {
                    return page;
                }
            }
        }
        return null;
    }
}
