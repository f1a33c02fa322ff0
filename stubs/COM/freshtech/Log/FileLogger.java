// Stand-in for the monitoring host program (not served): a log written to a file, restarted when it grows past the size limit (in KB)
package COM.freshtech.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogger {
	private final File file;
	private final long maxBytes;

	public FileLogger(String path, int maxKiloBytes) throws IOException {
		this.file = new File(path);
		this.maxBytes = maxKiloBytes * 1024L;
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
	}

	public synchronized void log(String message) {
		try {
			FileWriter writer = new FileWriter(file, file.length() < maxBytes);
			try {
				writer.write(new java.util.Date() + "\t" + message + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			System.err.println(message);
		}
	}
}
