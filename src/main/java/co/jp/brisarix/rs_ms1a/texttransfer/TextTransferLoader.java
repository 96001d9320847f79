package co.jp.brisarix.rs_ms1a.texttransfer;

// Referenced classes of package co.jp.brisarix.rs_ms1a.texttransfer:
//            TextTransferFragment

public final class TextTransferLoader
    implements TextTransferCallback
{

    /**
     * Fragment whose list this loader refreshes.
     */
    public final TextTransferFragment fragment;

    public TextTransferLoader(TextTransferFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Loads the older messages on the UI thread once the pull has been released.
     */
    @Override
    public final void onRefresh()
    {
        fragment.listView.post(new TextTransferTask(0, this));
    }
}
