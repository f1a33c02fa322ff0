// Stand-in for the monitoring host program (not served): file helpers
package COM.freshtech.Utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class FileUtils {
	public static String stackTraceText(Throwable throwable) {
		StringWriter text = new StringWriter();
		throwable.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	public static boolean delete(String path) {
		return delete(new File(path));
	}

	/** Deletes the file, or the directory with everything in it. */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		return file.delete();
	}
}
