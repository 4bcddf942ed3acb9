package app.draw;

import android.content.Context;

import app.files.core.FileUtils;

import com.pellevex.data.ApplicationData;

import java.io.File;
import java.util.ArrayList;

/**
 * Resolves the links of a shape's text before the inspect dialog lists them: a web address is
 * marked active and enabled; any other link names a drawing, looked up by name in the current
 * document's folder and then in the base folder, and is marked active when found.
 */
public class TextureResolver {

    public static void resolveEntries(ArrayList<LinkInfo> links, File currentDoc, Context context) {
        if (links == null)
            return;
        boolean external = ApplicationData.externalStorage;
        File baseDir = FileUtils.baseDirectory(null, context, external);
        // docFolder is null when there is no current document.
        File docFolder = currentDoc != null ? currentDoc.getParentFile() : null;
        for (LinkInfo link : links) {
            // Every link is reset first, so state from an earlier call never carries over.
            link.file = null;
            link.active = false;
            link.enabled = false;
            // Any scheme counts as a web address, and no file lookup is done for it.
            if (link.url != null && link.url.contains("://")) {
                link.active = true;
                link.enabled = true;
                continue;
            }
            // ",label" links carry no url: the label names the document.
            String name = link.url != null ? link.url : link.label;
            if (name == null || name.length() == 0)
                continue;
            // If the drawing is not found, file stays null and active stays false. Only web
            // addresses are ever enabled here.
            File file = FileUtils.findFile(baseDir, docFolder, context, external, name);
            if (file != null) {
                link.file = file;
                link.active = true;
            }
        }
    }
}
