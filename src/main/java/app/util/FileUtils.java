/*
 * Handles file work for recovered files: sharing one or many images through chooser intents,
 * copying files into the app directory, deleting files and rescanning them, and classifying paths
 * by suffix. restoreFiles drives the restore path. It makes the directory, checks each name with
 * isImageFile, calls detectFileType (which reads bytes through readHeader and toUnsigned) when no
 * image suffix is found, and copies with copyFile.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorvirel.diskdigger.R;

import media.MediaScanner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {


    public static void shareImage(Context context, String path) {

        // The authority is the package name plus .provider and must match a FileProvider declared
        // for the app; getUriForFile throws IllegalArgumentException for a path outside its
        // configured roots.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_image)));

    }


    public static boolean restoreFile(final Context context, String path) {

        List<File> fileList = new ArrayList<File>();
        fileList.add(new File(path));

        return restoreFiles(context, fileList);

    }


    /**
     * Returns false if the directory can't be made or any step throws; files copied before a
     * failure stay in place.
     */
    public static boolean restoreFiles(Context context, List<File> list) {

        try {

            File appDirectory = new File(AppUtils.getAppDirectory(context));
            boolean isDirCreated = appDirectory.exists();

            if (!appDirectory.exists()) {
                isDirCreated = appDirectory.mkdirs();
            }

            if (!isDirCreated) {
                return false;
            }

            for (File file : list) {

                String fileName = file.getName();

                // Files without a known image extension get one guessed from their header
                if (!isImageFile(file.getAbsolutePath())) {
                    // A header with no known signature appends undefined, so a file named abc is
                    // saved as abcundefined.
                    fileName += detectFileType(file.getAbsolutePath());
                }

                System.out.println("FileUtils.restoreFile " + fileName);

                // FileOutputStream truncates an existing target, so a later file with the same
                // name replaces an earlier copy.
                copyFile(file, new File(appDirectory, fileName));

            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static String detectFileType(String filePath) {
        String fileType = "undefined";

        byte[] headerBytes = readHeader(filePath);

        // readHeader gives either an empty array or 10 bytes, so this check skips only empty or
        // missing files.
        if (headerBytes.length > 2) {

            StringBuilder hex = new StringBuilder();
            for (byte b : headerBytes) {
                hex.append(String.format("%02X ", b));
            }
            System.out.println("FileUtils.getFileType " + hex.toString());

            // Match the first two magic bytes of PNG, JPEG and RIFF (WebP)
            if ( toUnsigned( headerBytes[0]) == 0x89 &&
                    toUnsigned(headerBytes[1]) == 0x50) {

                fileType = ".png";
            } else if (toUnsigned(headerBytes[0]) == 0xFF &&
                    toUnsigned(headerBytes[1])  == 0xD8) {

                // For example, a header starting FF D8 lands here.
                fileType = ".jpg";
            } else if (toUnsigned(headerBytes[0]) == 0x52 &&
                    toUnsigned(headerBytes[1]) == 0x49) {

                fileType = ".webp";
            }


        }

        return fileType;
    }


    public static void shareImages(Context context, List<String> list) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND_MULTIPLE");
        intent.setType("application");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Recovered Photos");
        intent.setType("image/*");
        // On API 24 and up, files are shared as FileProvider content URIs with a read grant; below
        // that, they are shared as file URIs. The second setType above replaces the first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<Uri> arrayList = new ArrayList<>();
            for (String path : list) {
                File file = new File(path);
                // Asks to make the file readable by every user where the file system allows it;
                // the boolean result is not checked.
                file.setReadable(true, false);
                arrayList.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        } else {
            ArrayList<Uri> arrayList = new ArrayList<>();
            for (String path : list) {
                File file = new File(path);
                file.setReadable(true, false);
                arrayList.add(Uri.fromFile(file));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        }
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }
    /**
     * Only a dot after the first character counts: a.tar.gz gives gz, while .nomedia, a name
     * without a dot, and a. all give an empty string.
     */
    public static String getFileExtension(String name) {
        String extension = "";
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex > 0) {
            extension = name.substring(dotIndex + 1);
        }
        return extension;
    }


    public static boolean deleteFile(final Context context, String path) {


        List<File> fileList = new ArrayList<File>();
        fileList.add(new File(path));

        return deleteFiles(context, fileList);


    }


    /**
     * Each successfully deleted file is passed to a MediaScanner; the toast and the true result
     * come regardless of how many deletes succeeded.
     */
    public static boolean deleteFiles(final Context context, List<File> list) {

        for (File file : list) {
            if (file.delete()) {
                new MediaScanner(context, file);
            }
        }


        Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();

        return true;
    }


    /**
     * Creates missing parent directories and the target, then copies the whole source in one
     * channel transfer; on any failure, both channels are closed and the error is rethrown.
     */
    public static void copyFile(File source, File target) throws IOException {
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        if (!target.exists()) {
            target.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(source).getChannel();
            outChannel = new FileOutputStream(target).getChannel();
            outChannel.transferFrom(inChannel, 0L, inChannel.size());
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        } catch (Throwable th) {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
            throw th;
        }
    }

    /**
     * For any non-empty file, returns a 10-byte buffer; bytes the read doesn't fill, as for a
     * 4-byte file or after a read error, stay 0. A zero-length or missing file, for which
     * File.length is 0, gives an empty array.
     */
    public static byte[] readHeader(String path) {
        File file = new File(path);
        byte[] empty = new byte[0];
        if (file.length() > 0) {
            byte[] header = new byte[10];
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                bufferedInputStream.read(header, 0, header.length);
                bufferedInputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return header;
        }
        return empty;
    }
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Suffix checks are case-sensitive, so photo.JPG is not matched.
     */
    public static boolean isImageFile(String filePath) {

        return filePath.endsWith(".jpg") ||
                filePath.endsWith(".png") ||
                filePath.endsWith(".webp") ||
                filePath.endsWith(".cnt");
    }


    public static boolean isDocumentFile(String filePath) {

        return filePath.endsWith(".pdf") ||
                filePath.endsWith(".txt") ||
                filePath.endsWith(".doc") ||
                filePath.endsWith(".docx") ||
                filePath.endsWith(".xls") ||
                filePath.endsWith(".xlsx") ||
                filePath.endsWith(".xml");
    }

    /**
     * A null type gives false.
     */
    public static boolean matchesType(String filePath, AppUtils.ScanType type) {

        boolean match = false;

        if (type == AppUtils.ScanType.SCAN_IMAGES) {
            match = isImageFile(filePath);
        } else if (type == AppUtils.ScanType.SCAN_DOC) {
            match = isDocumentFile(filePath);
        }


        return match;
    }


    public static String getImageDimensions(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; the result reads as width x
        // height, such as 1920x1080.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        return Integer.toString(imageWidth) + "x" + Integer.toString(imageHeight);
    }


    public static int toUnsigned(byte b) {
        // Java bytes are signed, so 0x89 reads as -119; masking with 0xFF gives 137, which is 0x89
        // again.
        return b & 0xFF;
    }

}
