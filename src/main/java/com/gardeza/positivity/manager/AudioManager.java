/*
 * Plays one audio Uri at a time through a single shared MediaPlayer and reports progress to one
 * ProgressListener. play tears down any current playback, prepares the new source asynchronously
 * and starts it once prepared. A Handler then re-posts itself to push the current position every
 * Configs.AUDIO_SAMPLE_RATE milliseconds, until pause, completion or stop clears its messages.
 * currentAudio marks what is loaded, and the listener is replaced on each play call.
 */
package com.gardeza.positivity.manager;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardeza.positivity.config.Configs;

import java.io.IOException;

public class AudioManager {

    private static final String TAG = "AudioManager";
    private static AudioManager sInstance;

    private final MediaPlayer mediaPlayer;
    private Uri currentAudio;
    /**
     * The no-argument Handler constructor binds messages to the looper of the thread that
     * constructs the singleton. Each message reports the position and schedules the next one.
     */
    private final Handler elapsedTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listener.onUpdate(mediaPlayer.getCurrentPosition());
            sendEmptyMessageDelayed(0, Configs.AUDIO_SAMPLE_RATE);
        }
    };
    private ProgressListener listener;

    AudioManager() {
        mediaPlayer = new MediaPlayer();
    }

    public void play(Uri audio, Context context, ProgressListener progressListener) {
        // currentAudio is checked as well as isPlaying so that a paused or still-preparing track
        // is also finished and reset. reset returns the player to the idle state that
        // setDataSource requires.
        if (mediaPlayer.isPlaying() || currentAudio != null) {
            if (listener != null) {
                listener.onFinish();
            }
            elapsedTimeHandler.removeCallbacksAndMessages(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        listener = progressListener;
        try {
            currentAudio = audio;
            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, audio);
            mediaPlayer.prepareAsync();
            // The completion listener is installed after preparation. On completion it stops
            // polling, tells the listener, clears currentAudio and resets the player for the next
            // play.
            mediaPlayer.setOnPreparedListener(mp -> {
                listener.onResume();
                mediaPlayer.setOnCompletionListener(mp1 -> {
                    elapsedTimeHandler.removeCallbacksAndMessages(null);
                    listener.onFinish();
                    currentAudio = null;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                });
                mediaPlayer.start();
                elapsedTimeHandler.sendEmptyMessage(0);
            });
        } catch (IOException e) {
            Log.w(TAG, "Problem with media player", e);
            currentAudio = null;
            listener.onFinish();
        }
    }

    public long getDuration(Uri audio) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // getPath makes this read the Uri as a file path. The duration metadata is a string of
            // milliseconds, parsed to a long.
            metaRetriever.setDataSource(audio.getPath());
            return Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                metaRetriever.release();
            } catch (IOException e) {
                Log.w(TAG, "Problem releasing the metadata retriever", e);
            }
        }
    }

    public static AudioManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioManager();
        }
        return sInstance;
    }

    public void togglePlay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            listener.onPause();
            elapsedTimeHandler.removeCallbacksAndMessages(null);
        } else {
            mediaPlayer.start();
            listener.onResume();
            elapsedTimeHandler.sendEmptyMessage(0);
        }
    }

    public boolean isCurrentAudio(Uri audio) {
        return audio.equals(currentAudio);
    }

    public void stopIfPlaying(Uri audio) {
        if (audio == null || audio.equals(currentAudio)) {
            elapsedTimeHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onFinish();
            }
            currentAudio = null;
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    public interface ProgressListener {
        void onUpdate(long elapsedTimeMillis);

        void onFinish();

        void onPause();

        void onResume();
    }
}
