package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Base of the .xls exporters (ReportExporter, ReportExporter2): the activity they work for, and
 * writing the finished workbook into the folder the user picked.
 */
public abstract class ZipNode {
    public Context activity;

    /**
     * Writes the workbook as fileName: into the document tree of a content uri (the folder picked
     * with ACTION_OPEN_DOCUMENT_TREE), into the folder of a file uri, or into dir when uri is null.
     * A file on disk is then handed to export (media scan).
     */
    public void writeWorkbook(Uri uri, String dir, String fileName, HSSFWorkbook workbook) throws IOException {
        try {
            if (uri != null && "content".equals(uri.getScheme())) {
                Uri folder = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                Uri document = DocumentsContract.createDocument(activity.getContentResolver(), folder,
                        "application/vnd.ms-excel", fileName);
                if (document == null) throw new IOException("cannot create " + fileName);
                try (OutputStream out = activity.getContentResolver().openOutputStream(document)) {
                    workbook.write(out);
                }
                return;
            }
            File folder = new File(uri != null ? uri.getPath() : dir);
            folder.mkdirs();
            File file = new File(folder, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
            export(activity, file);
        } finally {
            workbook.close();
        }
    }

    /** Makes a written file known to the system (e.g. to the media scanner). */
    public abstract void export(Context context, File file);

    /**
     * A sheet name Excel accepts: without : \ / ? * [ ], cut so that a suffix of suffixLength
     * characters still fits in 31, and never empty.
     */
    public static String safeSheetName(String name, int suffixLength) {
        String clean = name == null ? "" : name.replace(":", "").replace("\\", "").replace("/", "")
                .replace("?", "").replace("*", "").replace("[", "").replace("]", "");
        if (clean.length() > 31 - suffixLength) clean = clean.substring(0, 31 - suffixLength);
        return clean.length() == 0 ? " " : clean;
    }
}
