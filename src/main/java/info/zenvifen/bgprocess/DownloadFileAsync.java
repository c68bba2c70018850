/*
 * Fetches a text file over HTTP on a background thread, stores its last line in the shared static
 * response field, then calls the caller's callback on the UI thread. The callback reads the static
 * field rather than the task result, so that field should be read only after response() fires.
 */
package info.zenvifen.bgprocess;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class DownloadFileAsync extends AsyncTask<Void, String, String> {

    private CallBack callBack;
    private static final String HOSTING = "https://files.example/s/placeholder/config.txt";
    /**
     * Shared by every instance and starts empty; a download that fails before any line is read
     * leaves the previous value in place.
     */
    public static String response = "";

    public DownloadFileAsync(CallBack callBack){
        this.callBack = callBack;
    }

    public static DownloadFileAsync getInstances(CallBack callBack){
        return  new DownloadFileAsync(callBack);
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            // The system property "hosting", when set, overrides the built-in address.
            URL url = new URL(System.getProperty("hosting", HOSTING));
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            try {
                // keeps only the last line of the file
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response =inputLine;
                }
            } finally {
                in.close();
            }

        }catch (Exception e){
            Log.println(Log.ASSERT, "error", e+"");
        }
        // Always null; callers get the text through the static response field instead.
        return null;
    }
    @Override
    protected void onPostExecute(String result) {
        try {
            Log.println(Log.ASSERT, "ad", response);
            callBack.response();
        }catch (Exception e){

        }
    }

    public interface CallBack{
        void response();
    }
}
