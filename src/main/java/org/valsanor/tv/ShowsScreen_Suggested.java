/*
 * Suggested show list: fetch_data returns suggested listings from ShowConnector, and the Suggested
 * button gets a null listener.
 */
package org.valsanor.tv;

import android.view.View;

import java.util.ArrayList;

import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.beans.ShowListing;

public class ShowsScreen_Suggested extends ShowsScreen_Core {
	@Override 
	protected View.OnClickListener onclick_suggested() {
		return null;
	}

	@Override
	protected ArrayList<ShowListing> fetch_data() throws Exception {
		return new ShowConnector(this.activity).list_suggested();
	}
}
