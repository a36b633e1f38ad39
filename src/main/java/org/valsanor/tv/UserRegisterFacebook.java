/*
 * Collects a zipcode and cable provider after a Facebook sign-up and saves them to the user's
 * profile. onCreate builds two InputWidget objects, each inflating its own row layout, places
 * their roots in a TableLayout, and fills the zipcode from the stored preferences. Five typed
 * digits make InputWidget_Zipcode.populate load the providers for that zip into the provider
 * Spinner's adapter. Finish checks both inputs and hands CommitUser to AsyncProgressTask, which
 * sends the zipcode and chosen provider id and, on success, opens the find-friends screen. Each
 * widget's init must run before its label or value is touched.
 */
package org.valsanor.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.ShowLineup;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.tv.widgets.AsyncProgressTask;
import org.valsanor.tv.widgets.IActivityReference;

public final class UserRegisterFacebook extends CoreActivity_Activity {

	// Views
	private Button button_next;
	private TableLayout list;

	// Input Variables
	private final InputWidget<Spinner> cable_providers = new InputWidget_CableProviders();
	private final InputWidget<EditText> zipcode = new InputWidget_Zipcode();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);

		// Setup Header
		findViewById(R.id.user_register_header_back).setVisibility(View.GONE);
		button_next = ((Button)findViewById(R.id.user_register_header_next));
		button_next.setEnabled(true);
		button_next.setText("Finish");
		button_next.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("UserRegisterFacebook.button_next.onClick", "");
				// Both inputs are read from the widget fields. init() must have run first, because
				// that is where value is set.
				final EditText entered_zipcode = zipcode.value;
				final Spinner entered_provider = cable_providers.value;
				if( TextUtils.isEmpty(entered_zipcode.getText()))
					Toast.makeText(UserRegisterFacebook.this, "Please enter your "+zipcode.label.getText(), Toast.LENGTH_SHORT).show();
				else if( entered_provider.getSelectedItemId() == Long.MIN_VALUE)
					Toast.makeText(UserRegisterFacebook.this, "Please select a "+cable_providers.label.getText(), Toast.LENGTH_SHORT).show();
				else
				{
					// The save goes through AsyncProgressTask, which runs CommitUser's
					// doInBackground and passes its result or exception to onPostExecute.
					new AsyncProgressTask<UserProfile>(new CommitUser()).execute((Void)null);
				}
			}
		});

		// Build layout
		list = (TableLayout)findViewById(R.id.user_register_list);
		// init must come before everything below, because it creates the views that populate,
		// render_page and the final setText all use.
		zipcode.init();
		cable_providers.init();
		final ArrayList<InputWidget<?>> inputs = new ArrayList<UserRegisterFacebook.InputWidget<?>>();
		// Populate the provider list when no zipcode has been entered yet
		final String zipcode_text = zipcode.value.getText().toString();
		// Right after init the field holds "", so the first test is true, but populate does
		// nothing for an empty field.
		if( TextUtils.isEmpty(zipcode_text) || zipcode_text.equalsIgnoreCase("null") || JSONObject.NULL.toString().equalsIgnoreCase(zipcode_text) )
		{
			((InputWidget_Zipcode)zipcode).populate();
		}
		inputs.add(zipcode);
		inputs.add(cable_providers);
		((InputWidget_Zipcode)zipcode).populate();
		
		// Widgets appear in list order, with the zipcode row above the provider row.
		render_page(list, inputs);

		// Setting the stored zipcode fires the text watcher; when the text is five characters long
		// it calls populate, so a saved zip fills the provider list right away.
		zipcode.value.setText(PreferencesConnector.self.zipCode.toString());
	}

	/**
	 * Rebuilds the table from scratch: each widget root goes into a new TableRow, which is kept in
	 * widget.parent. Emptying the earlier row first detaches the root, since Android refuses to
	 * add a view that still has a parent, so calling this again with the same widgets works.
	 */
	private void render_page(TableLayout table, ArrayList<InputWidget<?>> widgets)
	{
		table.removeAllViews();
		for( InputWidget<?> widget : widgets)
		{
			final TableRow parent = (TableRow)widget.parent;
			if( parent != null)
				parent.removeAllViews();
			TableRow row = new TableRow(this);
			row.addView(widget.root);
			widget.parent = row;
			table.addView(
				row,
				new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
			);
		}
	}

	/**
	 * Sends the registration fields in the background, then reports success or failure with a
	 * toast.
	 */
	private final class CommitUser implements AsyncProgressTask.AsyncProgressRunnable<UserProfile> {
		@Override
		public IActivityReference activity() {
			return UserRegisterFacebook.this.activity;
		}
		@Override
		public UserProfile doInBackground() throws Exception {
			String zipcode = UserRegisterFacebook.this.zipcode.value.getText().toString();
			// The selected item is a ShowLineup from populate's adapter; Finish has already
			// refused a missing selection.
			ShowLineup provider = (ShowLineup) UserRegisterFacebook.this.cable_providers.value.getSelectedItem();

            try {
              // Only the zipcode and the provider id are passed; every other field is null. An
              // exception here is printed and rethrown, so the error toast shows.
              new UserConnector(UserRegisterFacebook.this.activity).edit(null, null, null, null, null, null, null, zipcode, provider.id,null,null,null,null,null);
            } catch (Exception exception) {
            	// profile edit failed
            	exception.printStackTrace();
            	throw exception;
            }
          
            // Returns the cached own profile from PreferencesConnector rather than a value from
            // edit; onPostExecute only checks that it is non-null.
            return PreferencesConnector.self;
		}
		@Override
		public String progressMessage() {
			return "Saving your profile settings.";
		}
		@Override
		public void onPreExecute() throws Exception {}
		@Override
		public void onPostExecute(UserProfile result, Exception e) throws Exception
		{
			if( e == null && result != null )
			{
				Toast.makeText(activity().context(), "Success Registering via Facebook!", Toast.LENGTH_LONG).show();
				
				// Continue to find friends screen
				FindFriends_Extra extras = new FindFriends_Extra();
				extras.show_tunein = true;
				// Opens the find-friends screen; nothing here finishes this screen.
				activity.startActivityNoCallback(extras.create(activity().context(), FindFriends_Main.class));
			}
			else
			{
				Toast.makeText(activity().context(), "Error saving user profile!", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onCancelled() throws Exception {}
	}

	/**
	 * Base for one labelled input row: root is the inflated row, label and value are its two views
	 * found by fixed ids, and parent is the TableRow that render_page last put root in.
	 */
	private abstract class InputWidget<INPUT>
	{
		public TextView label;
		public View parent;
		public View root;
		public INPUT value;
		
		protected void init_view(int layout_id)
		{
			root = UserRegisterFacebook.this.getLayoutInflater().inflate(layout_id, null);
			label = (TextView) root.findViewById(R.id.user_register_field_label);
			// Unchecked cast: INPUT is erased, so a value view of the wrong type does not fail
			// here but at the later use as Spinner or EditText.
			value = (INPUT) root.findViewById(R.id.user_register_field_value);
		}
		
		public abstract void init();
	}

	private final class InputWidget_CableProviders extends InputWidget<Spinner>
	{
		@Override
		public void init()
		{
			// The combo layout must provide user_register_field_value as a Spinner.
			init_view(R.layout.user_register_combo);
			label.setText("Cable Provider");
		}
	}

	private final class InputWidget_Zipcode extends InputWidget<EditText>
	{
		@Override
		public void init()
		{
			init_view(R.layout.user_register_edittext);
			label.setText("Zipcode");
			value.setText("");
			value.setHint("");
			// Digits only and at most five characters, set through the filter below.
			value.setInputType(InputType.TYPE_CLASS_NUMBER);
			final InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(5); // only allow 5 characters, then no more
			value.setFilters(FilterArray);
			// populate runs each time the text reaches exactly five characters, e.g. typing the
			// fifth digit or setting a five-digit zip; deleting back to four leaves the old list
			// in place.
			value.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						if(s.length()==5){
							populate();
						}
					}catch(NumberFormatException e){
						// do nothing
					}
				}
			});
		}
		/**
		 * Loads the providers for the entered zip and replaces the spinner's adapter. An empty
		 * field does nothing. Any exception is printed and empties the spinner, with a toast.
		 */
		public void populate()
		{
			try
			{
				Log.v("UserRegistration", "Calling populate providers");
				final String zipcode = value.getText().toString();

				if(!TextUtils.isEmpty(zipcode))
				{
					// Set toast to notify user that zipcode list is being updated
					final Toast toast = Toast.makeText(UserRegisterFacebook.this, "Updating Provider List", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();

					// Reads the same field as zipcode above; text that is not a number makes
					// parseLong throw, which the catch below handles.
					final Long zip = Long.parseLong(UserRegisterFacebook.this.zipcode.value.getText().toString());

					// Retrieve list first
					final ArrayList<ShowLineup> list = new ShowConnector(UserRegisterFacebook.this.activity).providers_list(zip);
					final Spinner spinner = UserRegisterFacebook.this.cable_providers.value;
					// Each load installs a fresh adapter over the new list; item ids are
					// positions, so the first provider has id 0.
					spinner.setAdapter(new BaseAdapter()
					{
						public int getCount(){
							return list.size();
						}

						public Object getItem(int position) {
							return list.get(position);
						}

						public long getItemId(int position) {
							return position;
						}

						public View getView(int position, View convert_view, ViewGroup parent)
						{
							final ShowLineup item = (ShowLineup) getItem(position);
							// Reuses convert_view when given, which assumes the spinner only
							// recycles TextViews this method created.
							final TextView view = convert_view != null ? (TextView)convert_view : new TextView(UserRegisterFacebook.this);
							view.setText(item.title_provider);
							view.setTextColor(Color.BLACK);
							return view;
						}
					});
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Clearing the adapter leaves the spinner with no selection, so Finish stays
				// blocked until a later load succeeds.
				UserRegisterFacebook.this.cable_providers.value.setAdapter(null);
				Toast.makeText(UserRegisterFacebook.this, "Error downloading provider list!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
