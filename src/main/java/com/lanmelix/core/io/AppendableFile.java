/*
 * Wraps one java.io.File and offers whole-file reads, overwrites and appends on it, opening and
 * closing a fresh stream in each call. Most methods report a FileNotFoundException from opening to
 * CaughtExceptionManager and log it instead of throwing, while other IOExceptions from writing or
 * closing reach the caller. read catches every IOException and returns null. readBytes returns
 * null only on a read error, because its open is outside the try. No state is kept besides the
 * file reference, so calls may come in any order.
 */
package com.lanmelix.core.io;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;

/**
 * a File abstract.
 */
public class AppendableFile implements IAppendableFile {

    private static final ILogger logger = new Logger();

    /**
     * the path of the file.
     */
    private File mFile;

    /**
     * instantiate AppendableFile from path.
     * @param fileFullPath      the full path of the file.
     * @throws NullPointerException if path is NULL
     */
    public AppendableFile(String fileFullPath) throws NullPointerException {
        if(fileFullPath == null) {
            throw new NullPointerException("Can't initialize AppendableFile with Null path");
        }
        mFile = new File(fileFullPath);
    }

    /**
     * instantiate AppendableFile from java.io.File struct
     * @param file              java.io.File
     * @throws NullPointerException if file is NULL
     */
    public AppendableFile(File file) throws NullPointerException{
        if(file == null) {
            throw new NullPointerException("Can't initialize AppendableFile with Null path");
        }
        mFile = file;
    }

    /**
     * Opens in append mode, so the byte goes after any existing content; FileOutputStream creates
     * a missing file itself, while the other appends call createNewFile first.
     */
    @Override
    public void append(byte b) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mFile,true);
            fileOutputStream.write(b);
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            logger.w("append() - Error appending to file . %s", e.getMessage());
        } finally {
            if(fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    @Override
    public void append(String data) throws IOException {
        // createNewFile throws IOException when the parent directory is missing, so here that case
        // reaches the caller rather than the FileNotFoundException handler below.
        if(!mFile.exists()) {
            mFile.createNewFile();
        }

        FileWriter fileWriter = null;

        try {

            fileWriter = new FileWriter(mFile,true);

            fileWriter.write(data);

        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            logger.w("append() - Error appending to file . %s", e.getMessage());
        } finally {

            if(fileWriter != null) {
                fileWriter.close();
            }
        }
    }

    /**
     * Writes the whole buffer and then the single EOF byte after it, so appending {1,2} with EOF 0
     * adds three bytes: 1, 2, 0. A null buffer raises NullPointerException after the file has been
     * created.
     */
    @Override
    public void append(byte[] buffer, byte EOF) throws IOException {
        if(!mFile.exists()) {
            mFile.createNewFile();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mFile,true);
            fileOutputStream.write(buffer, 0, buffer.length);
            fileOutputStream.write(EOF);
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            logger.w("append() - Error appending to file . %s", e.getMessage());
        } finally {
            if(fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    @Override
    public void deleteFile() throws IOException{
        logger.d("deleteFile() - File: %s", mFile.getPath());

        // A missing file is reported as an IOException; the boolean from delete() is ignored, so
        // the method returns normally either way once the file existed.
        if(!mFile.exists()) {
            logger.w("deleteFile(). file Not found, can't delete. path: %s", mFile.getPath());
            throw new IOException("file not exist");
        }

        logger.d("deleteFile(). file found, deleting ");
        mFile.delete();
    }

    @Override
    public boolean exists() {
        logger.d("exists() - File: %s", mFile.getPath());
        return mFile.exists();
    }

    @Override
    public String filePath() {
        return mFile.getPath();
    }

    /**
     * Returns 0 both for a missing file and for an empty one, so callers can't tell the two apart
     * by size.
     */
    @Override
    public long getFileSize() {
        long fileSize = 0;
        if(mFile != null && mFile.exists()) {
            fileSize = mFile.length();
        }
        return fileSize;
    }

    @Override
    public long lastModified() {
        // File.lastModified itself returns 0 for a missing file; the catch covers exceptions such
        // as SecurityException, which also yield 0.
        try {
            return mFile.lastModified();
        }catch (Exception e) {
            CaughtExceptionManager.handleException(e);
        }
        return 0;
    }

    @Override
    public String read() {
        logger.d("read() - File: %s", mFile.getPath());

        // The buffer is sized to the file length so a typical file is read in one pass. Math.max
        // keeps it at least one char long for an empty file, because reading into a zero-length
        // array returns 0, never -1, and the loop below would never end.
        char[] readBuffer = new char[Math.max(1, (int) mFile.length())];
        FileInputStream fileInputStream = null;
        BufferedReader reader = null;
        try {
            fileInputStream = new FileInputStream(this.mFile);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            // do reading, usually loop until end of file reading
            int n;
            Writer writer = new StringWriter();
            // read returns -1 only at end of stream; chars are decoded with the platform default
            // charset, since InputStreamReader is given none.
            while ((n = reader.read(readBuffer)) != -1) {
                writer.write(readBuffer, 0, n);
            }

            // Closing here and again in finally is harmless, as closing an already closed stream
            // has no effect.
            reader.close();
            fileInputStream.close();
            String source = writer.toString();

            logger.v("read() - File: %s\nContent: %s",mFile.getPath(), source);

            return source;
        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            logger.w("read() - Error reading from file . %s", e.getMessage());
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if(fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public byte[] readBytes() throws FileNotFoundException {
        logger.d("readBytes() - File: %s",mFile.getPath());

        // The length is read once up front. Bytes go into totalBuffer until that many have arrived
        // or a read returns 0 or less. For a 10-byte file whose first read returns 6, toRead is 4,
        // and the next 4 bytes are copied to index 10 - 4 = 6. An empty file yields an empty
        // array.
        int fileSize = (int) mFile.length();
        byte[] totalBuffer = new byte[fileSize];
        byte[] readBuffer = new byte[fileSize];
        int offset;

        // Opened outside the try, so a missing file throws FileNotFoundException to the caller
        // instead of returning null.
        FileInputStream inputStream = new FileInputStream(this.mFile);
        try {

            offset = inputStream.read(totalBuffer, 0, fileSize);
            int toRead = fileSize - offset;
            while ((offset > 0) && (toRead > 0)) {
                offset = inputStream.read(readBuffer, 0, toRead);
                System.arraycopy(readBuffer, 0, totalBuffer, fileSize - toRead, offset);
                toRead -= offset;
            }
            inputStream.close();
            return totalBuffer;

        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            logger.w("readBytes() - Error reading from file %s.\n%s", mFile.getPath(),e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {

            }
        }
        return null;
    }

    @Override
    public void save(String data) throws IOException {
        logger.d("save(s) - File: %s",mFile.getPath());
        PrintStream ps = null;
        try {
            logger.d("save() - save data to file path :%s",mFile.getPath());
            // FileOutputStream without the append flag truncates, so the string replaces the whole
            // file. PrintStream encodes it with the platform default charset and records write
            // errors internally instead of throwing them.
            ps = new PrintStream(new FileOutputStream(mFile));
            ps.print(data);
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            logger.e("save() - error by saving data to file :%s . error:%s",mFile.getPath(),e.getMessage());
        } finally {
            if(ps != null) {
                ps.close();
            }
        }
    }

    /**
     * EOF is a byte count here, not a marker byte as in append: save(buf, 2, 3) writes buf[2],
     * buf[3] and buf[4]. An offset and count that run past the buffer end raise
     * IndexOutOfBoundsException after the file has already been truncated.
     */
    @Override
    public void save(byte[] buffer, int offset, int EOF) throws IOException {
        logger.d("save(b,i,i) - File: %s",mFile.getPath());
        FileOutputStream fOut = null;
        try {
            logger.d("save() - save data to file path :%s",mFile.getPath());
            fOut = new FileOutputStream(mFile);
            // Writes EOF bytes from buffer[offset] over any existing content.
            fOut.write(buffer, offset, EOF);


        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            logger.e("save() - error by saving data to file :%s . error:%s",mFile.getPath(),e.getMessage());
        } finally {
            if(fOut != null) {
                fOut.close();
            }
        }
    }

}
