/*
 * Stands in for the platform PDF document during tests. Each page start paints onto a fresh
 * bitmap, and each finished page's info is recorded.
 */
package app.export.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.OutputStream;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** Test shadow: Robolectric has no PDF writer; this keeps the pages PdfExporter makes, each painted on a bitmap. */
@Implements(PdfDocument.class)
public class PdfPages {
    /**
     * These fields are static, so they are shared by every PDF document and every test. The pages
     * list keeps growing until a test clears it, and the bitmap holds only the latest page.
     */
    public static ArrayList<PdfDocument.PageInfo> pages = new ArrayList<>();
    public static Bitmap bitmap;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        // A Page is built through its non-public constructor around a canvas that draws on the new
        // bitmap.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ReflectionHelpers.ClassParameter.from(Canvas.class, new Canvas(bitmap)),
                ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(page.getInfo());
    }

    /**
     * This does nothing, so no PDF bytes ever reach the stream.
     */
    @Implementation
    protected void writeTo(OutputStream out) {
    }

    @Implementation
    protected void close() {
    }
}
