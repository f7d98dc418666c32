/*
 * Wraps an MMAPI Player for one media path. initAndStart creates it on a background thread through
 * run, prepare, createPlayer and createPlayerSuccess, which realizes, prefetches, applies the
 * shared volume, starts and optionally seeks. playState is read and written through synchronized
 * getState and setState, both by caller methods and by the player's playerUpdate callbacks. While
 * the state is PLAYING, a helper thread posts progress every 500 ms, and every event goes to the
 * optional MediaPlayerListener. pausePlay records the media time so that startPlayer can restore
 * it on resume, and closePlayer releases the player.
 */
package com.huawei.ability.mediaplayer;

import com.huawei.ability.model.MusicInfoBase;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MediaPlayer implements PlayerListener, Runnable {
    /**
     * Returned by getVolume and setVolume when no VolumeControl is available.
     */
    private static final int DEFAULT_VOLUME = -1;
    /**
     * The numeric order matters: getDuration treats values below BUFFERING as not ready, and
     * getMediaTime treats values below PLAYING as not ready. PAUSED (5) therefore still reports
     * media time, while STOPPED (2) and CLOSED (3) report 0.
     */
    public static final int PLAYER_BUFFERING = 1;
    public static final int PLAYER_CLOSED = 3;
    public static final int PLAYER_INITING = 0;
    public static final int PLAYER_PAUSED = 5;
    public static final int PLAYER_PLAYING = 4;
    public static final int PLAYER_STOPPED = 2;
    public static final String TAG = "MediaPlayer";
    /**
     * Static, so playerUpdate callbacks from every instance run one at a time under this monitor.
     */
    public static final Object PROGRESS_POST_LOCK = new Object();

    /** Current play volume */
    protected static int playerVolume = 50;
    /** Is device unavailabled * */
    private boolean isDeviceUnavailabled;
    /** Media listener */
    protected MediaPlayerListener mListener;
    /** Media player */
    protected Player player = null;
    /**
     * Locator passed to Manager.createPlayer. A null or blank value reports an error instead of
     * creating a player.
     */
    protected String mPlayPath;
    /** Player Started time */
    protected long startTime = 0;
    /** Play state */
    private int playState = PLAYER_INITING;
    /**
     * Player paused time, restored when playback is resumed
     */
    private long pausedTime = 0;

    /**
     * At most one progress thread is kept alive, as checked in startPlayProgress.
     */
    private Thread timeUpdateThread;
    /**
     * Media time of the last time update event
     */
    long lastMediatime = 0;

    /**
     * Does no I/O; initAndStart begins loading. startTime is handed to Player.setMediaTime, so it
     * is in microseconds, and 0 means no seek.
     */
    public MediaPlayer(String mPlayPath, MediaPlayerListener mListener,
            long startTime) {
        this.mPlayPath = mPlayPath;
        this.mListener = mListener;
        this.startTime = startTime;
    }

    public MediaPlayer(MusicInfoBase song, MediaPlayerListener mListener,
            long startTime) {
        this.mPlayPath = song.getPlayPath();
        this.mListener = mListener;
        this.startTime = startTime;
    }

    /**
     * Fire on buffering start
     */
    private void doPlayerBufferStart() {
        if (null != mListener) {
            mListener.onBufferStart();
        }
    }

    /**
     * Fire on device avaiable
     */
    private void doPlayerDeviceAvailable() {
        if (null != mListener) {
            mListener.onDeviceAvailable();
        }
    }

    /**
     * Fire on device unavailable
     */
    private void doPlayerDeviceUnavailable() {
        if (null != mListener) {
            mListener.onDeviceUnavailable();
        }
    }

    /**
     * @param success
     */
    private void doPlayerEnd(boolean success) {
        if (null != mListener) {
            mListener.onPlayerEnd(success);
        }
    }

    /**
     * Fire pause events
     */
    private void doPlayerPause() {
        if (null != mListener) {
            mListener.onPause();
        }
    }

    private void doPlayerProgress() {
        if (null != mListener) {
            mListener.onProgressUpdated();
        }
    }

    private void doPlayerStartSuccess() {
        if (null != mListener) {
            mListener.onStartSucess();
        }
    }

    /**
     * A string of only whitespace counts as empty.
     */
    private final boolean isNullOrEmpty(String string) {
        return (null == string || string.trim().length() == 0);
    }

    /**
     * Any exception from createPlayer closes the player and is reported through onError.
     */
    private void prepare() {
        try {
            createPlayer();
        } catch (Exception playerErr) {
            closePlayer();
            doPlayerError("create player error: " + playerErr);
        }
    }

    /**
     * Static, so a volume set on one instance is applied to every player created afterwards.
     */
    private static void setCurrentPlayVolume(int volume) {
        playerVolume = volume;
    }

    /**
     * Start play progress update
     */
    private synchronized void startPlayProgress() {
        // Both the STARTED event and createPlayerSuccess call this, so the check prevents a second
        // thread.
        if (null != timeUpdateThread && timeUpdateThread.isAlive()) {
            return;
        }
        timeUpdateThread = new Thread(new Runnable() {
            public void run() {
                // The loop ends once the state leaves PLAYING. An interrupt from a timeUpdate
                // event only cuts the sleep short, so the next progress post comes at once.
                while (getState() == PLAYER_PLAYING) {
                    try {
                        doPlayerProgress();
                        Thread.sleep(500);
                    } catch (Exception interruptExc) {
                    }
                }
            }
        });
        timeUpdateThread.start();
    }

    /**
     * Start play streaming media
     * 
     */
    private void startPlayer() {
        // Unless streaming, the player is first set to pausedTime, which is 0 on a first start or
        // after stopPlay. Any failure reports an error and closes.
        if (null != player) {
            try {

                if (!isStreamingPlay())
                    player.setMediaTime(pausedTime);
                player.start();
                setState(PLAYER_PLAYING);
            } catch (Exception e) {
                doPlayerError("Media type is not supported@ ");
                closePlayer();
            }
        }
    }

    /**
     * Close player, and release the resources.
     */
    public void closePlayer() {
        // Setting CLOSED first means a createPlayerSuccess that finishes later closes its new
        // player instead of starting it.
        setState(PLAYER_CLOSED);
        if (null != player) {
            // Steps down from STARTED to PREFETCHED to CLOSED, rechecking the player state at each
            // step, so a player in any state ends up closed.
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Exception e) {
                }
            }
            if (player.getState() == Player.PREFETCHED) {
                player.deallocate();
            }
            if (player.getState() != Player.CLOSED) {
                player.close();
            }
            player = null;
            System.gc();
        }
        setState(PLAYER_CLOSED);
    }

    /**
     * Create player from local path or streaming media
     * 
     * @throws Exception
     *             throws exception
     */
    protected void createPlayer() throws Exception {
        // On an empty path, player stays null and the state is unchanged.
        if (isNullOrEmpty(mPlayPath)) {
            createPlayerError("Local Path is Null", 0);
        } else {
            createPlayerSuccess(Manager.createPlayer(mPlayPath));
        }
    }

    /**
     * @param msg
     *            error message
     * @param errorCode
     *            error code
     */
    protected final void createPlayerError(String msg, int errorCode) {
        if (null != mListener) {
            mListener.onError(msg, errorCode);
        }
    }

    /**
     * Create player success either it's streaming or local audio path.
     * 
     * @param newPlayer
     */
    protected final void createPlayerSuccess(Player newPlayer) {
        try {
            player = newPlayer;
            // Covers closePlayer being called while the player was still being created.
            if (getState() == PLAYER_CLOSED) {
                closePlayer();
            } else {
                if (player == null) {
                    doPlayerError("create player failed!");
                } else {
                    player.addPlayerListener(this);
                    // realize and prefetch block, which is one reason creation runs on the thread
                    // from initAndStart.
                    player.realize();
                    player.prefetch();
                    // Applies the shared playerVolume before starting.
                    VolumeControl vc = getVolumeControl();
                    if (vc != null) {
                        vc.setLevel(playerVolume);
                    }
                    startPlayer();
                    // seek to startTime after playback has started
                    if (startTime > 0) {
                        // The seek comes after start; startPlayer has already set pausedTime,
                        // normally 0.
                        player.setMediaTime(startTime);
                    }
                    // Guarded against duplicates, because the STARTED event may also start the
                    // progress thread.
                    startPlayProgress();
                }
            }
        } catch (Exception ioExc) {
            closePlayer();
            doPlayerError("IOException occured when read meida file: "
                    + ioExc.getMessage());
        }
    }

    protected void doPlayerError(String error) {
        if (null != mListener) {
            mListener.onError(error, 0);
        }
    }

    /**
     * Get player duration
     * 
     * @return player duration
     */
    public long getDuration() {
        long media = 0;
        // The player's value may be Player.TIME_UNKNOWN (-1).
        if (getState() < PLAYER_BUFFERING) {
            media = 0;
        } else {
            if (player != null) {
                media = getDuration(player);
            }
        }
        return media;
    }

    protected long getDuration(Player p) {
        if (p == null) {
            return 0;
        }
        return p.getDuration();
    }

    /**
     * Get player media time
     * 
     * @return player media time
     */
    public long getMediaTime() {
        long media = 0;
        // Reports 0 in every state below PLAYING; PAUSED still asks the player.
        if (getState() < PLAYER_PLAYING) {
            media = 0;
        } else {
            if (player != null) {
                media = player.getMediaTime();
            }
        }
        return media;
    }

    /**
     * Get play state
     * 
     * @return player play state
     */
    public synchronized int getState() {
        return playState;
    }

    public int getVolume() {
        VolumeControl vc = getVolumeControl();
        int ret = DEFAULT_VOLUME;
        if (vc != null) {
            ret = vc.getLevel();
        }
        return ret;
    }

    /**
     * Returns null when there is no player or the lookup throws.
     */
    protected VolumeControl getVolumeControl() {
        try {
            if (player != null) {
                return (VolumeControl) player
                        .getControl("VolumeControl");
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Returns immediately; creation and start happen on the new thread.
     */
    public void initAndStart() {
        (new Thread(this)).start();
    }

    /**
     * Is device unavailabled
     * 
     * @return whether the device is unavailable
     */
    public boolean isDeviceUnavailabled() {
        return isDeviceUnavailabled;
    }

    /**
     * Is seekable
     * 
     * @return whether the player is playing or paused
     */
    public boolean isSeekable() {
        return getState() == PLAYER_PLAYING || getState() == PLAYER_PAUSED;
    }

    /**
     * Overriding this to return true makes startPlayer skip restoring pausedTime.
     */
    public boolean isStreamingPlay() {
        return false;
    }

    /**
     * Pause player using stop.
     */
    public void pausePlay() {
        // Acts only on a STARTED player. If stop throws MediaException, the state and pausedTime
        // stay unchanged.
        if (null != player && player.getState() == Player.STARTED) {
            try {
                player.stop();
                pausedTime = player.getMediaTime();
                setState(PLAYER_PAUSED);
                doPlayerPause();
            } catch (MediaException e) {
            }
        }
    }

    /**
     * Handle player update events.
     * 
     * @param p
     *            loaded player
     */
    public void playerUpdate(final Player p, String event, Object eventData) {
        // Maps player events to playState and listener calls. Exceptions from handlers are
        // swallowed so the callback always returns.
        synchronized (PROGRESS_POST_LOCK) {
            try {
                if (PlayerListener.STARTED.equals(event)) {
                    isDeviceUnavailabled = false;
                    setState(PLAYER_PLAYING);
                    startPlayProgress();
                    doPlayerStartSuccess();
                } else if (PlayerListener.BUFFERING_STARTED.equals(event)) {
                    setState(PLAYER_BUFFERING);
                    doPlayerBufferStart();
                } else if (PlayerListener.BUFFERING_STOPPED.equals(event)) {
                    setState(PLAYER_PLAYING);
                    startPlayProgress();
                    doPlayerStartSuccess();
                } else if (PlayerListener.END_OF_MEDIA.equals(event)) {
                    // Leaving PLAYING here also ends the progress loop.
                    setState(PLAYER_STOPPED);
                    doPlayerEnd(false);
                } else if (PlayerListener.DEVICE_UNAVAILABLE.equals(event)) {
                    // Only the flag changes; playState is left as it was.
                    isDeviceUnavailabled = true;
                    doPlayerDeviceUnavailable();
                } else if (PlayerListener.DEVICE_AVAILABLE.equals(event)) {
                    isDeviceUnavailabled = false;
                    doPlayerDeviceAvailable();
                } else if (PlayerListener.ERROR.equals(event)) {
                    doPlayerError("Error happened.");
                } else if ("com.rim.timeUpdate".equals(event)) {
                    // Caches the event's media time and reports progress, then wakes the progress
                    // thread so its next post comes without waiting out the sleep.
                    lastMediatime = p.getMediaTime();
                    doPlayerProgress();
                    if (null != timeUpdateThread && timeUpdateThread.isAlive()) {
                        timeUpdateThread.interrupt();
                    }
                }
            } catch (Exception loadErr) {
            }
        }

    }

    /**
     * Post on seek appened when media time is set successed.
     * 
     * @param value
     */
    protected void postOnSetMediaTime(long value) {
        if (null != mListener) {
            mListener.onSetMediaTime(value);
        }
    }

    /**
     * Resume play
     */
    public void resumePlay() {
        // Continues from pausedTime through startPlayer.
        startPlayer();
    }

    public void run() {
        prepare();
    }

    /**
     * Function that handles the seek events.
     */
    public void seek(long seekTarget) {
        if (null != player) {
            try {
                setMediaTime(seekTarget);
            } catch (Exception ex) {
                // Any failure of setMediaTime is reported with this fixed message.
                doPlayerError("Skipping is not supported by current media type.");
            }
        }
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * @param toSet
     * @throws Exception
     */
    protected void setMediaTime(long toSet) throws Exception {
        // Also calls start, so seeking while paused resumes playback. The STARTED event, not this
        // method, sets PLAYING.
        if (null != player) {
            player.setMediaTime(toSet);
            player.start();
            postOnSetMediaTime(toSet);
        }
    }

    protected synchronized void setState(int newState) {
        playState = newState;
    }

    /**
     * The shared volume is stored only when a control exists. The return value is the level the
     * control actually applied.
     */
    public int setVolume(int volume) {
        VolumeControl vc = getVolumeControl();
        int ret = DEFAULT_VOLUME;
        if (vc != null) {
            setCurrentPlayVolume(volume);
            ret = vc.setLevel(volume);
        }
        return ret;
    }

    /**
     * Stop player by pausing it and resetting the paused time.
     */
    public void stopPlay() {
        // pausedTime is zeroed after pausing, so the next resumePlay starts from the beginning.
        // The state becomes STOPPED even when the player was not running.
        pausePlay();
        pausedTime = 0;
        postOnSetMediaTime(0);
        setState(PLAYER_STOPPED);
    }

}
