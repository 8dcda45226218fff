/*
 * Sends the SDK's network traffic: download streams a URL into a local file and reports fractional
 * progress, while get and post send Apache HttpClient requests. Both get and post first pass
 * through setGreedyHeader, which adds device fields from GreedyGlobals and a device type taken
 * from the screen layout of the Context given to the constructor. That Context is the only state
 * kept between calls, and it must be non-null before get or post runs, because isTablet reads its
 * resources.
 */
package com.greedygame.android;

import android.content.Context;
import android.content.res.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetworkHandler {
    /**
     * Read only by isTablet, so download works without it, but get and post need a non-null value.
     */
    private Context context = null;

    public NetworkHandler(Context context) {
        this.context = context;
    }

    /**
     * The callback receives a fraction where 1.0 means done; it may be passed as null to download.
     */
    public interface FileDownloadInterface {
        public void progress(float progress);
    }

    private boolean isTablet() {
        // Masks out the size bits of screenLayout, so large and xlarge screens count as tablets
        // and small or normal screens count as handheld.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Method to add Greedy headers to the Request object.
     */
    private void setGreedyHeader(HttpRequestBase httpRequest) {
        httpRequest.addHeader("DEVICE_UNIQUE_ID", GreedyGlobals.getDeviceID());
        httpRequest.addHeader("DEVICE_OS", GreedyGlobals.getDeviceOS());
        httpRequest.addHeader("DEVICE_NAME", GreedyGlobals.getDeviceName());
        httpRequest.addHeader("DEVICE_MODEL", GreedyGlobals.getDeviceModel());
        httpRequest.addHeader("DEVICE_LOCATION", GreedyGlobals.getLocation());
        httpRequest.addHeader("SDK_VERSION", GreedyGlobals.getVersion());
        // Exactly one DEVICE_TYPE header is added to each request.
        if(isTablet()) {
            httpRequest.addHeader("DEVICE_TYPE", "Tablet");
        }
        else {
            httpRequest.addHeader("DEVICE_TYPE", "Handheld");
        }
        // get list of headers
        if(Utilities.isDebug()) {
            // Headers are read back only in debug mode, so the loop costs nothing in normal runs.
            Header[] headers = httpRequest.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                Utilities.LogD("header " + headers[i].getName() + " = " + headers[i].getValue());
            }
        }
    }

    /**
     * Method to download the file from url.
     */
    public void download(String url, String path, FileDownloadInterface progress) throws IOException, FileCorruptException {
        URL sourceUrl = new URL(url);
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) sourceUrl.openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            // The request is sent and its status read here, which is why errors surface before any
            // file is opened.
            int response = connection.getResponseCode();
            Utilities.LogD(String.format("Response %d from %s", response, url));
            if(response == HttpURLConnection.HTTP_NO_CONTENT) { // file didn't change. We don't need to download.
                Utilities.LogD("File doesn't change no need to download.");
                connection.disconnect();
                if(progress != null) progress.progress(1.0f);
                return;
            }
            // A 4xx or 5xx response returns quietly after progress reaches 1.0, with no exception
            // and no file written, so the caller sees the same result as a 204. Any other status,
            // such as 200, goes on to write the body.
            if(response >= HttpURLConnection.HTTP_BAD_REQUEST) {
                Utilities.LogD("Error greater than 400.");
                if(progress != null) progress.progress(1.0f);
                connection.disconnect();
                return;
            }
            // This is -1 when the server sends no length, as with a chunked body.
            int acceptedFileLength = connection.getContentLength();
            input = connection.getInputStream();

            byte data[] = new byte[4096];
            int count = 0;
            long total_downloaded = 0;
            File outputFile = new File(path);
            // Any existing file at path is truncated here. If its parent folder is missing, a
            // FileNotFoundException is thrown, which the method's IOException covers.
            output = new FileOutputStream(outputFile);
            Utilities.LogD(String.format("Saving to [%s] of length %d", path, acceptedFileLength));
            while ((count = input.read(data)) != -1) {
                total_downloaded += count;
                // For example, with a length of 10000, the first full 4096-byte read reports
                // 0.4096. With a length of zero or -1, no progress is reported at all, not even
                // 1.0 at the end.
                if(acceptedFileLength > 0) {
                    if(progress != null) progress.progress( (1.0f * total_downloaded) / acceptedFileLength);
                }
                output.write(data, 0, count);
            }
            Utilities.LogD(String.format("File has been downloaded with acceptedFileLength = %d, total_downloaded = %d", acceptedFileLength, total_downloaded));
            // A body shorter or longer than the advertised length removes the written file before
            // throwing; with no advertised length, the whole body counts. The stream itself is
            // closed in the finally block.
            if(acceptedFileLength >= 0 && acceptedFileLength != total_downloaded) {
                // The exception is logged as an error even when debug logging is off.
                FileCorruptException fileCorruptException = new FileCorruptException("acceptedFileLength and total_downloaded mismatched!. Might be corrupt.");
                Utilities.LogE("acceptedFileLength and total_downloaded mismatched!. Might be corrupt.", fileCorruptException);
                output.flush();
                if(outputFile.delete()) {
                    Utilities.LogD("File has been deleted successfully.");
                }
                throw fileCorruptException;
            }
        } finally {
            if (output != null)
                output.close();
            if (input != null)
                input.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Method to send get request to server.
     * @throws java.io.IOException
     * @throws java.net.URISyntaxException
     * @throws ClientProtocolException
     */
    public HttpResponse get(String urlstring) throws ClientProtocolException, IOException, URISyntaxException{
        // A malformed urlstring fails here with URISyntaxException, before any headers or
        // connection are set up.
        HttpRequestBase httpRequest = new HttpGet();
        httpRequest.setURI(new URI(urlstring));

        // Add default headers.
        setGreedyHeader(httpRequest);

        // Each call builds its own client. The response comes back with its entity unread, so the
        // caller must read or consume the body.
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(httpRequest);
        return response;
    }

    /**
     * Method to send posts request to the server.
     * @return response
     * @throws java.io.IOException
     * @throws java.net.URISyntaxException
     * @throws ClientProtocolException
     */
    public HttpResponse post(String urlstring, List<NameValuePair> map) throws ClientProtocolException, IOException, URISyntaxException {
        HttpPost httpRequest = new HttpPost();
        httpRequest.setURI(new URI(urlstring));

        // Add default headers.
        setGreedyHeader(httpRequest);

        // With a null map the POST is sent with no body. The form pairs are URL-encoded with the
        // entity's default charset.
        if(map != null) httpRequest.setEntity(new UrlEncodedFormEntity(map));
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(httpRequest);
        // The whole body is read into memory here, so a large response takes heap space.
        HttpEntity httpEntity = new BufferedHttpEntity(response.getEntity());
        response.setEntity(httpEntity);
        // The status is only logged, not checked, so a failing response is returned to the caller
        // as it is.
        int statusCode = response.getStatusLine().getStatusCode();
        // The whole body is read as UTF-8 here, even when debug logging is off. It is buffered
        // first, so the caller can still read it.
        Utilities.LogD("Response from  " + EntityUtils.toString(httpEntity, HTTP.UTF_8));
        Utilities.LogD(statusCode + "");
        return response;
    }
}
