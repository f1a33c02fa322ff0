// Stand-in for the monitoring host program (not served): the group files, kept as frame files
package COM.freshtech.ConfigurationManager.mg;

import COM.freshtech.Properties.FrameFile;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import jgl.Array;

public class MGFrameFile {

	public static Array readFromFile(String path) throws IOException {
		return FrameFile.readFromFile(path);
	}

	/** Writes each path's frames (a map of file path to jgl Array). */
	public static void writeAndDetectFiles(Map files) throws IOException {
		for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			FrameFile.writeToFile((String) entry.getKey(), (Array) entry.getValue());
		}
	}
}
