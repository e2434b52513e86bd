/*
 * Searches YouTube for videos matching a song and lets the user pick one. doInBackground runs up
 * to two queries built from the Stran's Sernav() value and collects unique titles plus matching
 * entries. onPostExecute then shows a StranSelectionDialog whose choice is forwarded to the
 * caller's Listener as a found URL. PROGRESS_START and PROGRESS_STOP bracket the work, and a timer
 * started in onPreExecute cancels the task after MAX_TIME milliseconds, which is reported through
 * onCancelled.
 */
package com.dorvato.sepan.gotinclone2.Muzik;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetMp3UrlAsyncTask extends AsyncTask<Void,Void,String> {

    private Listener listener;
    private Stran stran;
    /**
     * Entries built from search hits, index-aligned with listePesniyarNav because both are
     * appended together, so a dialog position indexes either.
     */
    private List<Stran> listePesniyar=new ArrayList<>();
    private List<String> listePesniyarNav=new ArrayList<>();
    /**
     * True until onPostExecute runs; the timeout only cancels while it is still set.
     */
    private boolean inProcess=true;
    private ActivityListener activityListener;
    /**
     * Timeout in milliseconds: 45000, so a search still running 45 seconds after onPreExecute is
     * cancelled.
     */
    public static int MAX_TIME=45000;


    public GetMp3UrlAsyncTask(ActivityListener activityListener, Stran stran, Listener listener){
        super();
        this.listener = listener;
        this.stran = stran;
        this.activityListener=activityListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.execute(Listener.PROGRESS_START);
        // The delayed cancel is posted from the UI thread, so its Handler binds to that thread's
        // looper.
        activityListener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(inProcess)cancel(true);
                    }
                }, MAX_TIME);
            }
        });

    }

    @Override
    protected void onPostExecute(String result) {
        // Cleared first so a timeout firing later does not cancel a task that has already
        // delivered its result.
        inProcess=false;
        listener.execute(Listener.PROGRESS_STOP);
        // Null comes from a missing Stran, an empty result page or any caught exception.
        if(result==null){
            listener.execute(Listener.STRAN_YOUTUBE_NOT_FOUND);

        }else{
            if(listePesniyarNav==null){ //result is the youtube url
                listener.execute(Listener.STRAN_YOUTUBE_URL_FOUND_DATA_IS_URL, result, null, 0);
            }else {
                // The dialog lists the titles; its callback maps a chosen position back to
                // listePesniyar and reports that entry's YoutubeUrl.
                StranSelectionDialog dialog = new StranSelectionDialog(activityListener, listePesniyarNav, new Listener() {
                    @Override
                    public void execute(int resultCode, Object... params) {
                        if (resultCode == STRAN_HAS_SELECTED_DATA_IS_ID) {
                            listener.execute(Listener.STRAN_YOUTUBE_URL_FOUND_DATA_IS_URL, listePesniyar.get((int) params[0]).YoutubeUrl);
                        } else if (resultCode == Listener.STRAN_NOT_FOUND) {
                            // A not-found answer from the selection is passed on as a request to
                            // try YouTube immediately.
                            listener.execute(Listener.STRAN_NOT_FOUND_TRY_YOUTUBE_IMMEDIATELY);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onCancelled() {
        Log.d("ArgCih", "GetMp3UrlAsyncTask onCancelled");
        super.onCancelled();
        // Progress is stopped here because AsyncTask does not call onPostExecute for a cancelled
        // task.
        listener.execute(Listener.PROGRESS_STOP);
        // Reported after the timeout or any other cancellation.
        listener.execute(Listener.STRAN_NOT_FOUND_IN_TIME);
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.d("ArgCih","GetMp3UrlAsyncTask Search began");
        // Without a Stran there is nothing to query, which ends as STRAN_YOUTUBE_NOT_FOUND.
        if(stran == null) return null;
        listePesniyarNav =new ArrayList<>();
        listePesniyar = new ArrayList<>();
        try{
            // The request initializer adds nothing; the root URL comes from the gotin.youtube.url
            // system property when set, else the library default.
            YouTube youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {

                }
            }).setApplicationName(activityListener.getActivity().getPackageName()).setRootUrl(System.getProperty("gotin.youtube.url", YouTube.DEFAULT_ROOT_URL)).build();
            // Two queries: the Func.latinLower form of Sernav() first, then Sernav() unchanged.
            String[] strings ={Func.latinLower(stran.Sernav()),stran.Sernav()};
            String result = null;
            // Both query variants are searched; the last non-null result list is kept
            for(String aString:strings){
                YouTube.Search.List search = youtube.search().list("id,snippet");
                search.setKey("YOUR_YOUTUBE_API_KEY");
                search.setQ(aString);
                search.setType("video");
                // Only the id kind, video id and title are requested, which is all the loop below
                // reads.
                search.setFields("items(id/kind, id/videoId, snippet/title)");
                // At most 10 hits per query, limited to embeddable, syndicated videos.
                search.setMaxResults(10L);
                search.setVideoEmbeddable("true");
                search.setVideoSyndicated("true");
                search.setSafeSearch("none");

                // Relaxes StrictMode for the current thread before the blocking execute call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                SearchListResponse searchResponse = search.execute();
                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Iterator<SearchResult> iteratorSearchResults = searchResultList.iterator();
                    // An empty item list ends the whole search with null, even when the earlier
                    // query had found videos.
                    if(!iteratorSearchResults.hasNext()) return null;
                    listePesniyarNav =new ArrayList<>();
                    listePesniyar=new ArrayList<>();
                    while (iteratorSearchResults.hasNext()) {
                        SearchResult singleVideo = iteratorSearchResults.next();
                        ResourceId rId = singleVideo.getId();
                        String kijan = singleVideo.getSnippet().getTitle();
                        // Titles are deduplicated: for hits A, B, A only A and B are listed,
                        // keeping the first A's video id.
                        if (rId.getKind().equals("youtube#video") && !listePesniyarNav.contains(kijan)) {
                            listePesniyarNav.add(kijan);
                            listePesniyar.add(new Stran(-1, kijan, "", "", "", rId.getVideoId()));
                        }
                    }
                    // The marker only needs to be non-null; the titles and entries travel in the
                    // fields.
                    result = "singerList";
                }
            }
            return result;
        }catch (GoogleJsonResponseException e) {
            // Service, I/O and any other failures are only logged, and the method then returns
            // null.
            Log.d("ArgCih","GetMp3UrlAsyncTask doInBackgroung catch youtube. There was a service error: " + (e.getDetails() == null ? e.getMessage() : e.getDetails().getCode() + " : " + e.getDetails().getMessage()));
        }catch (IOException e) {
            Log.d("ArgCih","GetMp3UrlAsyncTask doInBackgroung catch youtube. There was an IO error: " + e.getCause() + " : " + e.getMessage());
        }catch (Throwable t) {
            Log.d("ArgCih","GetMp3UrlAsyncTask doInBackgroung catch youtube: " + t.getMessage());
        }
        return null;
    }


}
