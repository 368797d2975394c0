/*
 * Holds static audio state: the context from SetContext, and the output track that each
 * fbnAudioInit call builds anew.
 */
package com.galreto.soundlib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Java side of the engine's sound library, which plays its mixed PCM through one AudioTrack.
 */
public class fbnAndroidSounds {

    private static Context mContext;
    private static AudioTrack mAudioTrack;

    public static void SetContext(Context context) {
        mContext = context;
    }

    public static void fbnAudioInit(String sampleRate, boolean stereo, int bufferSizeInBytes) {
        // The rate arrives as decimal text, and text that is not a number throws
        // NumberFormatException; stereo 16-bit frames take 4 bytes, so 44100 Hz uses 176400 bytes
        // a second.
        mAudioTrack = new AudioTrack.Builder()
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(Integer.parseInt(sampleRate))
                        .setChannelMask(stereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setBufferSizeInBytes(bufferSizeInBytes)
                .build();
    }
}
