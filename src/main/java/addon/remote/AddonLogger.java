package addon.remote;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Static file logger of the addon */
public final class AddonLogger {
	/**
	 * Nothing is written unless debugEnabled is true and logDir is non-empty.
	 */
	public static Boolean debugEnabled = false;
	public static String logDir = null;
	
	/** Counts the lines of a file; on a read error the lines counted so far are returned */
	public static int countLines(String filename) {
	    InputStream is = null;
	    int count = 0;
	    // A missing file throws FileNotFoundException, so it counts as 0 lines.
	    try {
	        is = new BufferedInputStream(new FileInputStream(filename));
	        byte[] c = new byte[1024];
	        int readChars = 0;
	        while ((readChars = is.read(c)) != -1) {
	            for (int i = 0; i < readChars; ++i) {
	                if (c[i] == '\n')
	                    ++count;
	            }
	        }
	        is.close();
	        return count;
	    } catch (IOException e) {
	        return count;
	    }
	}

    /** write a log of debug level */
	public static void logDebug(String classe_name, String function_name,String message){
		writeLog(classe_name, function_name, "DEBUG", message);
	}

	/** write a log of error level */
	public static void logError(String function_name,String message){
		writeLog("Addon.java", function_name, "ERROR", message);
	}

    /** write a log of info level */
	public static void logInfo(String function_name,String message){
		writeLog("Addon.java", function_name, "INFO", message);
	}

	/** Generic method to write a log */
	public static void writeLog(String class_name, String function_name, String level,String message){
		// The level check has no effect: every level is written
		if(!level.equalsIgnoreCase("ERROR")&&!level.equalsIgnoreCase("WARNING")&&!level.equalsIgnoreCase("INFO")&&!level.equalsIgnoreCase("DEBUG")){
			level.equalsIgnoreCase("VERBOSE");
		}
		if (debugEnabled) {
			if (logDir != null && !logDir.isEmpty()) {
				String path = logDir+"/java_addon_1.txt";
				String path2 =logDir+"/java_addon_2.txt";
				String pathlogFile = path;
				// Lines go to java_addon_1.txt until it reaches 10000 lines, then to
				// java_addon_2.txt. Both files are recounted on every call.
				if (countLines(path) >= 10000 ) {
					pathlogFile = path2;
				}
				File logFile = new File(pathlogFile);
				try {
					// The file is opened in append mode and closed again for each line. IO errors
					// are dropped so logging never throws.
					FileOutputStream f = new FileOutputStream(logFile,true);
					// kk is the hour of day from 1 to 24, so a line written just after midnight
					// shows 24:05.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS",Locale.ENGLISH);
					Date now=new Date();
					String fileName=sdf.format(now);
					f.write(fileName.getBytes());
					f.write(" ".getBytes());
					f.write(level.getBytes());
					f.write(" ".getBytes());
					f.write(class_name.getBytes());
					f.write("::".getBytes());
					f.write(function_name.getBytes());
					f.write(" ".getBytes());
					// getBytes uses the platform default charset.
					f.write(message.getBytes());
					f.write("\n".getBytes());
					f.flush();
					f.close();
				} catch (IOException e) {
				}
				// Once the second file is full it replaces the first one
				if (countLines(path2) >= 10000 ) {
					File logFileRotationTool1 = new File(path);
					logFileRotationTool1.delete();
					File logFileRotationTool2 = new File(path2);
					AddonUtils.copyFile(logFileRotationTool2, logFileRotationTool1);
					logFileRotationTool2.delete();
				}
			}
		}
	}
}
