/*
 * Screen that shows recent comments on a show's episode. Once the base class has loaded the
 * listing, body_format starts a background task that fetches the listing again by listing_id and
 * requests comments on its episode. On success it feeds them to a list adapter that hands each row
 * to a ShowCommentsWidget. The Comments button gets a null listener on this screen.
 */
package org.valsanor.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.CommentConnector;
import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.beans.ShowComment;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.ShowCommentsWidget;

/**
 * An activity for viewing the latest comments about a show.
 *
 *
 */
public class ShowInfoScreen_Comments extends ShowInfoScreen_Core {

    /**
     * A null listener leaves this screen's own Comments button without a click action.
     */
    @Override
    protected View.OnClickListener onclick_comments() {
        return null;
    }

    @Override
    protected void body_format(final ShowListing listing) {


        // The listing passed in is not read. doInBackground loads the listing again by
        // extras.listing_id and uses its episode for the comment request, passing 25 along with
        // it.
        AsyncProgressTask.AsyncProgressRunnable<ArrayList<ShowComment>> runnable = new org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable<ArrayList<ShowComment>>() {
            @Override
            public ArrayList<ShowComment> doInBackground() throws Exception {
                ShowConnector show_connector = new ShowConnector(activity);
                ShowListing show_listing = show_connector.listing(extras.listing_id);

                CommentConnector connector = new CommentConnector(activity);
                return connector.comments_episode(show_listing.episode, 25);
            }

            @Override
            public void onPreExecute() { }

            @Override
            public void onPostExecute(final ArrayList<ShowComment> result, Exception ex) throws Exception {

                if (ex == null && result != null) {

                    // One widget holds the whole result list and the adapter only forwards
                    // positions to it, so the row count and the widget's rows come from the same
                    // list.
                    final ShowCommentsWidget comments_widget = new ShowCommentsWidget(activity, result);

                    BaseAdapter ad = new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return result.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return null;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Passes null for both convertView and parent, so no existing view is
                            // offered for reuse.
                            return comments_widget.getView(position, null, null);
                        }
                    };

                    list.setAdapter(ad);

                } else {
                    // On failure the list keeps its previous adapter, if it has one. The header
                    // and listing widget from the base fetch are unaffected.
                    Toast.makeText(activity().context(), "Error downloading show comments!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled() throws Exception {
            }

            @Override
            public String progressMessage() { return "Downloading Show Comments"; }

            @Override
            public IActivityReference activity() { return activity; }
        };

        new AsyncProgressTask<ArrayList<ShowComment>>(runnable).execute((Void[]) null);

    }
}
