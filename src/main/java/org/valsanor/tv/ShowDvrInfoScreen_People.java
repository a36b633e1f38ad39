/*
 * Screen that lists the people who recently viewed a DVR episode. After the base class has fetched
 * the episode, body_format starts a second background task that loads the recent viewers for the
 * same dvr_id. It then installs an adapter that renders one user-profile widget per person. The
 * People button gets a null listener on this screen, so it does nothing here.
 */
package org.valsanor.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.ShowDvrConnector;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;
import org.valsanor.tv.widgets.UserProfilesWidget;

/**
 * An activity for viewing a list of people who recently viewed the episode.
 *
 *
 */
public class ShowDvrInfoScreen_People extends ShowDvrInfoScreen_Core {

    /**
     * Returning null leaves the People button on this screen with no click action.
     */
    @Override
    protected View.OnClickListener onclick_people() {
        return null;
    }

    @Override
    protected void body_format(ShowEpisodeDvr listing) {


        // The listing argument is not read; the viewers are fetched by extras.dvr_id. Each refresh
        // of the base screen starts this task again and replaces the adapter.
        AsyncProgressTask.AsyncProgressRunnable<ArrayList<UserProfile>> runnable = new org.valsanor.tv.widgets.AsyncProgressTask.AsyncProgressRunnable<ArrayList<UserProfile>>() {
            @Override
            public ArrayList<UserProfile> doInBackground() throws Exception {
                ShowDvrConnector connector = new ShowDvrConnector(activity);
                return connector.episode_recent_viewers(extras.dvr_id);
            }

            @Override
            public void onPreExecute() { }

            @Override
            public void onPostExecute(final ArrayList<UserProfile> result, Exception ex) {
                if (ex == null && result != null) {

                    // Reads the final result list captured from onPostExecute. Row ids are
                    // positions and getItem returns null, so callers cannot get a profile back
                    // through getItem.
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
                            // A new widget view is built for every row request and convertView is
                            // ignored, so rows are recreated rather than reused.
                            UserProfilesWidget up_widget = org.valsanor.tv.widgets.UserProfilesWidget.create(activity, result.get(position));
                            return up_widget.view(null);
                        }
                    };

                    list.setAdapter(ad);

                } else {
                    // Only the profile list failed at this point; the header and status widget
                    // from the base fetch stay as they were.
                    Toast.makeText(activity().context(), "Error downloading user profiles!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled() throws Exception {
            }

            @Override
            public String progressMessage() { return "Downloading People"; }

            @Override
            public IActivityReference activity() { return activity; }
        };

        new AsyncProgressTask<ArrayList<UserProfile>>(runnable).execute((Void[]) null);
    }
}
