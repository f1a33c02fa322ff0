// Stand-in for the monitoring host program (not served): the group files, kept as frame files
package COM.freshtech.ConfigurationManager.mg;

import COM.freshtech.Properties.FrameFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import jgl.Array;

public class MGFrameFile {

	public static Array readFromFile(String path) throws IOException {
		return FrameFile.readFromFile(path);
	}

	/**
	 * Writes the frames to the file as a frame file. header: a first line (not a key=value line, so
	 * readers skip it), null for none; backup: an existing file is first kept as file.bak; append:
	 * the frames are added to the end of an existing file.
	 */
	public static void printFile(File file, Array frames, String header, boolean backup, boolean append)
			throws IOException {
		if (header == null && !append) {
			FrameFile.writeToFile(file.getPath(), frames, backup);
			return;
		}
		if (backup && file.exists()) {
			File saved = new File(file.getPath() + ".bak");
			saved.delete();
			Files.copy(file.toPath(), saved.toPath());
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
		try {
			if (header != null) {
				writer.write(header + "\n");
			}
			FrameFile.writeFrames(writer, frames);
		} finally {
			writer.close();
		}
	}

	/** Writes each path's frames (a map of file path to jgl Array). */
	public static void writeAndDetectFiles(Map files) throws IOException {
		for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			FrameFile.writeToFile((String) entry.getKey(), (Array) entry.getValue());
		}
	}
}
