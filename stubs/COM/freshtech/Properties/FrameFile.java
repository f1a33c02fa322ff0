// Stand-in for the monitoring host program (not served): the frame file format: frames of key=value lines, separated by lines holding #
package COM.freshtech.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;

import jgl.Array;
import jgl.HashMap;

public class FrameFile {

	public static Array readFromFile(String path) throws IOException {
		Array frames = new Array();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			HashMap frame = new HashMap();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals("#")) {
					frames.pushBack(frame);
					frame = new HashMap();
				} else {
					int equals = line.indexOf('=');
					if (equals > 0) {
						frame.add(line.substring(0, equals), line.substring(equals + 1));
					}
				}
			}
			if (!frame.isEmpty()) {
				frames.pushBack(frame);
			}
		} finally {
			reader.close();
		}
		return frames;
	}

	public static void writeToFile(String path, Array frames) throws IOException {
		writeToFile(path, frames, false);
	}

	/** Writes the frames; with backup set, an existing file is first kept as path.bak. */
	public static void writeToFile(String path, Array frames, boolean backup) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		if (backup && file.exists()) {
			File saved = new File(path + ".bak");
			saved.delete();
			file.renameTo(saved);
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writeFrames(writer, frames);
		} finally {
			writer.close();
		}
	}

	/** Writes each frame as key=value lines, closed by a line "#". */
	public static void writeFrames(Writer writer, Array frames) throws IOException {
		for (int index = 0; index < frames.size(); index++) {
			HashMap frame = (HashMap) frames.at(index);
			for (Enumeration keys = frame.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				writer.write(key + "=" + frame.get(key) + "\n");
			}
			writer.write("#\n");
		}
	}
}
