/*
 * Holds a checked flag with optional callbacks: check sets it and then calls onReject on
 * onCallback, uncheck clears it and then calls onAccept on offCallback, and setChecked changes the
 * flag alone.
 */
package app.canvas.touch;

public class ToggleControl implements ActionCallbacks
{
    protected AcceptCallback offCallback;
    protected RejectCallback onCallback;
    private boolean checked;

    public ToggleControl()
    {
        checked = false;
    }

    public void uncheck()
    {
        setChecked(false);
        if (offCallback != null)
        {
            offCallback.onAccept();
        }
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void check()
    {
        setChecked(true);
        if (onCallback != null)
        {
            onCallback.onReject();
        }
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }
}
