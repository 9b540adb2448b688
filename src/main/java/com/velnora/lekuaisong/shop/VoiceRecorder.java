/*
 * Records microphone audio as AMR-NB into a file in the voice directory. It holds at most one
 * MediaRecorder: start creates and starts it, stop tears it down, and getAmplitude polls it while
 * it runs.
 */
package com.velnora.lekuaisong.shop;

import android.media.MediaRecorder;
import android.os.Environment;

import com.velnora.lekuaisong.shop.util.FilePaths;

public class VoiceRecorder {
	private MediaRecorder recorder = null;
	private String outputPath;
	private double amplitude = 0;

	public void stop() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws when no audio was captured yet, so the catch lets
				// reset and release still run.
				recorder.stop();
			} catch (Exception e) {
			}

			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	public void start(String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
			outputPath = FilePaths.getVoicePath(fileName);
			recorder.setOutputFile(outputPath);
			
			try {
				recorder.prepare();
				recorder.start();
				amplitude = 0;
			} catch (Exception e) {
				e.printStackTrace();
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		}
	}

	public double getAmplitude() {
		// getMaxAmplitude gives the peak since the previous call, so each poll reports a fresh
		// window; 5400 gives 2.0, and with no recorder the result is 0.
		return recorder != null ? 1.0 * recorder.getMaxAmplitude() / 2700 : 0;
	}
	
	public String getOutputPath() {
		return outputPath;
	}
}
