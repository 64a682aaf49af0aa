/*
 * Uploads one encoded screenshot with its headers through ApiClient, encrypting it first when an
 * Encryptor is present and its config is enabled. send encrypts and stores the ciphertext, and
 * resend reuses that stored ciphertext instead of encrypting again. Each resend updates a "retry"
 * counter in the shared headers map, so the map passed in is changed in place.
 */
package com.lanviza.capture;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.event.ScreenCaptureMetricsEvent;
import com.lanviza.library.http.ResponseCallback;
import com.lanviza.network.ApiClient;
import com.lanviza.util.crypto.Encryptor;

import java.security.GeneralSecurityException;
import java.util.Map;

public class ScreenshotSender {
	private final Encryptor encryptor;
	private final ApiClient uploader;
	private final ResponseCallback client;
	private final Map<String, String> headers;
	private final byte[] image;
	private final ScreenCaptureMetricsEvent metrics;
	private byte[] encryptedImage;
	/**
	 * Set at construction and after each send; resend does not update it.
	 */
	private long lastSendTime;

	private void setEncryptedImage(byte[] encryptedImage) {
		this.encryptedImage = encryptedImage;
	}

	private byte[] getEncryptedImage() {
		return this.encryptedImage;
	}

	public ScreenshotSender(final ApiClient uploader,
							final Map<String,String> headers,
							final byte[] image,
							final Encryptor encryptor,
							final ScreenCaptureMetricsEvent metrics,
							final ResponseCallback client) {
		this.headers = headers;
		this.image = image;
		this.client = client;
		this.uploader = uploader;
		this.lastSendTime = System.currentTimeMillis();
        this.encryptor = encryptor;
        this.metrics = metrics;
	}

	/**
	 * Returns 0 until the first resend. After two resends the header holds "2", so this returns 2.
	 */
	public int getRetryCount() {
		if(!headers.containsKey("retry"))
			return 0;
		return Integer.valueOf(Integer.parseInt(headers.get("retry")));
	}

	/**
	 * With encryption enabled, send must have run first, since the ciphertext it stores is what is
	 * uploaded here.
	 */
	public void resend() throws GeneralSecurityException {

		Log.d(LogTags.SdkLogTags, "Resending previous screenshot");
		if(!headers.containsKey("retry")) {
			headers.put("retry", "1");
		} else {
			Integer retry = Integer.valueOf(Integer.parseInt(headers.get("retry")));
			retry++;
			headers.put("retry", retry.toString());
		}
		if (encryptor != null && encryptor.getConfig().isEnabled()) {
			this.uploader.uploadBinary(headers, getEncryptedImage(), client);
		} else {
			this.uploader.uploadImage(headers, image, client);
		}
	}

	public void send() throws GeneralSecurityException {

		if (encryptor != null && encryptor.getConfig().isEnabled()) {

			Log.v(LogTags.SdkLogTags, "Sending out encrypted screenshot of " + image.length + " bytes");

			final byte[] encryptedImage = encryptor.encrypt(this.image);
			Log.v(LogTags.SdkLogTags, "Encrypted array is " + encryptedImage.length + " bytes");

            setEncryptedImage(encryptedImage);

            this.metrics.recordEncryptTime();

			uploader.uploadBinary(headers, encryptedImage, client);
		} else {

			uploader.uploadImage(headers, image, client);
		}

		// Updated only after the upload call returns; if encryption throws, the value from
		// construction remains.
		this.lastSendTime = System.currentTimeMillis();
	}

	public long getLastSendTime() {
		return this.lastSendTime;
	}
}
