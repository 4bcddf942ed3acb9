/*
 * Adds the control side of the history to the edit operations: undo and redo, clearing, a revision
 * number, and the collaborators UndoManager needs, namely drawing, selection manager, texture
 * manager and observer callback.
 */
package app.canvas.undo;

import app.canvas.touch.SelectionManager;
import app.texture.cache.TextureManager;
import com.pellevex.data.DrawDocument;

public interface UndoRedoManager extends ChangeListener {
    int getRevision();

    void setRevision(int version);

    void setChangeListener(Callback callback);

    void setSelectionManager(SelectionManager painter);

    void setTextureManager(TextureManager host);

    void setDocument(DrawDocument drawing);

    void undo();

    void redo();

    void clear();

    void markModified();

    public interface Callback {
        void run();
    }
}
