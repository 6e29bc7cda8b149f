package dalvirel.qwikcart.phone.android.infrastructure;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes serialized objects in the app's private file storage.
 */
public final class StorageWrapper {

    private final static String TAG = "STORAGE";

    private StorageWrapper() {
    }

    /**
     * Returns null when the file is missing, cannot be read or fails to close. Deserialization
     * runs only after the stream is closed.
     */
    public static <T> T read(Context context, String fileName, TypeToken<T> typeToken) {

        T t = null;
        FileInputStream in = null;
        String serializedData = null;
        boolean readSucceeded = false;

        //Open file input
        //Read data
        //Close file
        //Deserialize data
        if (StorageWrapper.fileExist(context, fileName)) {
            try {
                in = context.openFileInput(fileName);
                serializedData = Helper.read(in);
                readSucceeded = true;
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "Error opening file to read: " + fileName, e);
            } catch (IOException e) {
                Logger.error(TAG, "Error reading file: " + fileName, e);
            } finally {

                if (in != null) {

                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "Error closing file after read: " + fileName, e);
                        // A close failure counts as a failed read, so the data already read is
                        // discarded.
                        readSucceeded = false;
                    }
                }
            }

            // deserialize only when the file was read and closed cleanly
            if (readSucceeded) {
                t = IoCContainer.getSerializer().read(serializedData, typeToken.getType());
            }
        }

        return t;
    }

    /**
     * Serializes before opening the file. MODE_PRIVATE replaces any existing file, so a write that
     * fails partway can leave it empty or partial.
     */
    public static <T> boolean write(Context context, String fileName, T data, TypeToken<T> typeToken) {

        String serializedData = IoCContainer.getSerializer().write(data, typeToken.getType());
        boolean result = false;
        FileOutputStream out = null;

        //Create file output
        //Save serialized data
        //Close file
        try {
            out = context.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
            // Encodes with the platform default charset.
            out.write(serializedData.getBytes());
            result = true;
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "Error opening file to write: " + fileName, e);
        } catch (IOException e) {
            Logger.error(TAG, "Error writing to file: " + fileName, e);
        } finally {

            if (out != null) {

                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "Error closing file after write: " + fileName, e);
                    // A close failure reports the whole write as failed, even after the bytes were
                    // written.
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Deletes a file.
     *
     * @param context  the current context
     * @param fileName the file name to delete
     * @return the Boolean value of the operation. True for success
     */
    public static boolean delete(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    /**
     * Checks whether a file exists.
     *
     * @param context  the current context
     * @param fileName the file name to check
     * @return true if the file exists
     */
    public static boolean fileExist(Context context, String fileName) {

        // getFileStreamPath only builds the path, so existence is checked separately.
        File file = context.getFileStreamPath(fileName);
        return (file != null && file.exists());
    }
}
