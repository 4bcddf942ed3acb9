package app.canvas.undo;

import app.canvas.touch.SelectionManager;
import app.texture.cache.TextureManager;
import com.pellevex.data.DrawDocument;

/**
 * Undo manager plus its setup; the version counter records changes, and undo and redo step through
 * the history.
 */
public interface UndoRedoManager extends ChangeListener {
    int getVersion();

    void setVersion(int version);

    void setObserver(Callback callback);

    void setPainter(SelectionManager painter);

    void setHost(TextureManager host);

    void setDrawing(DrawDocument drawing);

    void undo();

    void redo();

    void clear();

    void markChanged();

    public interface Callback {
        void run();
    }
}
