public final class LoaderThread extends Thread {

    private GameCanvas owner;

    public LoaderThread(GameCanvas con) {
        // This thread runs at top priority. A true gameInitialised reloads a level; otherwise the game is
        // initialised from scratch.
        setPriority(Thread.MAX_PRIORITY);
        owner = con;
    }

    public final void run() {
        try {
            if (owner.gameInitialised) {
                owner.loadLevel();
            } else {
                owner.initGame();
            }
        } catch (Exception e) {
            System.out.println("loaoidint   " + e);
        }
    }
}
