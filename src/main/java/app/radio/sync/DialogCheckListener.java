package app.radio.sync;

/** One poll of the DR screen, run on its scheduler: reads the radio's state (RadioStatePoller). */
public final class DialogCheckListener implements Runnable {
    public final DrMainFragment owner;

    public DialogCheckListener(DrMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new RadioStatePoller(owner).run();
    }
}
