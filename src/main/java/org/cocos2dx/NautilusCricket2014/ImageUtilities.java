/*
 * Keeps downloaded images in the app's private files directory, under "fbimages" or "smallimages",
 * named imageName plus ".jpg". cacheImage checks whether the file exists, and downloadImage
 * creates the folder and starts an AsyncTask. That task runs downLoadImageFromUrl off the main
 * thread to copy the HTTP response to disk and re-encode it. A missing file is the only trigger
 * for a fetch; an existing one is never refreshed.
 */
package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtilities {

	Context mContext = null;

	public ImageUtilities(Context context) {
		mContext = context;
	}

	/**
	 * Checks only that the file exists, so any file already at the path, complete or not, stops
	 * another download.
	 */
	void cacheImage(String imageUrl, String imageName, boolean isFacebook) {
		File file = null;
		if (isFacebook)
			file = new File(mContext.getFilesDir() + File.separator + "fbimages" + File.separator + imageName + ".jpg");
		else
			file = new File(mContext.getFilesDir() + File.separator + "smallimages" + File.separator + imageName + ".jpg");
		if (!file.exists()) {
			Log.d("Check", "Image Not Exist in cache");
			downloadImage(imageUrl, imageName, isFacebook);
		}
	}

	public void downLoadImageFromUrl(String imageUrl, String imageName, String imageType) {
		long startTime = System.currentTimeMillis();
		File file = null;
		FileOutputStream fileOutput = null;
		InputStream is = null;
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(imageUrl);
			URLConnection urlConn = url.openConnection();
			if (!(urlConn instanceof HttpURLConnection)) {
				throw new IOException("Not an HTTP Connection");
			}
			httpConn = (HttpURLConnection) urlConn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			// On any other status, is stays null and the copy below fails, so the catch deletes
			// the empty file just created.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();
			}

			// imageType is the folder name chosen by downloadImage, so that folder must already
			// exist or the FileOutputStream fails.
			String photoName = mContext.getFilesDir() + File.separator + imageType + File.separator + imageName + ".jpg";
			BufferedInputStream in = new BufferedInputStream(is);
			file = new File(photoName);
			fileOutput = new FileOutputStream(file);
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			byte[] buf = new byte[1024];
			int bytesRead = -1;
			while ((bytesRead = in.read(buf)) != -1) {
				fileOutput.write(buf, 0, bytesRead);
			}
			fileOutput.close();

			Bitmap bitmapImage = null;
			try {
				bitmapImage = BitmapFactory.decodeFile(photoName);
			} catch (Exception e) {
			}
			// If the written file decodes, it is compressed again as PNG in place of the bytes
			// copied.
			if (null != bitmapImage) {
				fileOutput = new FileOutputStream(file);
				// PNG is lossless, so the quality value 90 has no effect; the file keeps its .jpg
				// name.
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, fileOutput);
				fileOutput.close();
				is.close();
				in.close();
			}

			Bitmap bitmap = null;
			try {
				// Decoded again only to log whether the final file is readable; the bitmap is not
				// kept.
				bitmap = BitmapFactory.decodeFile(photoName);
			} catch (Exception e) {
			}

			if (bitmap != null)
				Log.d("Check", "image is not null");
			long endTime = System.currentTimeMillis();
			Log.d("Check", "ImageDowloaded, Time taken to download :: " + (endTime - startTime));

		} catch (Exception e) {
			e.printStackTrace();
			// A failed download leaves no file, so cacheImage fetches it again next time.
			if (file != null)
				file.delete();
		} finally {
			// Closing streams that are already closed does no harm. Close errors are ignored so
			// that disconnect still runs.
			try {
				if (fileOutput != null)
					fileOutput.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (httpConn != null)
				httpConn.disconnect();
		}

	}

	void downloadImage(final String imageUrl, String imageName, boolean isFacebook) {
		String imageType = isFacebook ? "fbimages" : "smallimages";
		File file = new File(mContext.getFilesDir() + File.separator + imageType);
		if (!file.exists()) {
			Log.d("Check", "Directory Not exist");
			// mkdir creates only the last level, which is enough because getFilesDir already
			// exists.
			file.mkdir();
			Log.d("Check", "Directory Created");
		}

		// The arguments arrive in doInBackground as params[0] to params[2], in this order.
		new ImageDownloader().execute(imageUrl, imageName, imageType);

	}

	private class ImageDownloader extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			System.out.println("check iamge :: " + params[0] + ", 1 = " + params[1] + ", len = " + params.length);
			downLoadImageFromUrl(params[0], params[1], params[2]);
			return null;
		}
	}
}
