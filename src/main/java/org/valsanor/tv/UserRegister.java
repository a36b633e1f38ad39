package org.valsanor.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import org.valsanor.lib.android_connector.FacebookApiConnector;
import org.valsanor.lib.android_connector.LoginConnector;
import org.valsanor.lib.android_connector.PreferencesConnector;
import org.valsanor.lib.android_connector.ShowConnector;
import org.valsanor.lib.android_connector.UserConnector;
import org.valsanor.lib.beans.ShowLineup;
import org.valsanor.lib.beans.UserProfile;

/**
 * User registration screen
 */
public final class UserRegister extends CoreActivity_Activity {

    /**
     * Views
     */
    private TableLayout list;
    private Button button_back;
    private Button button_next;


    /**
     * Filled from the launch intent in onCreate; when start_facebook is set, the Facebook flow
     * starts as soon as the screen is built.
     */
    private final UserRegister_Extra extras = new UserRegister_Extra();

    /**
     * One form field. Its views are inflated once and kept, then moved between pages, so typed
     * values survive switching pages. parent is the TableRow that holds root at the moment, or
     * null before the first render.
     */
    abstract class InputWidget<INPUT> {
        public INPUT value;
        public TextView label;
        public View root;
        public View parent;

        /**
         * Private, so only the field classes nested in UserRegister can create widgets.
         */
        private InputWidget(){}

        /**
         * Inflated with a null parent, so root has no layout params until render_page puts it in a
         * row. This needs the activity's inflater, so it can only run from init() in onCreate, not
         * when the field is constructed.
         */
        protected void init_view(int layout_id){
            //Create a new view
            root= getLayoutInflater().inflate(layout_id, null);

            //Grab the reference to its views
            label= (TextView)root.findViewById(R.id.user_register_field_label);
            // Unchecked cast: the layout's user_register_field_value view must match INPUT, or a
            // ClassCastException is thrown where value is first used as that type.
            value= (INPUT)root.findViewById(R.id.user_register_field_value);
        }

        abstract public void init();
    }

    /**
     * These widgets are created with the activity, but label, value and root stay null until
     * init() runs in onCreate.
     */
    final InputWidget<EditText> birthday=new InputWidget_Birthday();
    private final class InputWidget_Birthday extends InputWidget<EditText> {
        public void init(){
            init_view(R.layout.user_register_edittext);
            label.setText("Birthday");
            value.setText("");
            value.setHint("Optional");
        }
    }
    final InputWidget<Spinner> cable_providers=new InputWidget_CableProviders();
    private final class InputWidget_CableProviders extends InputWidget<Spinner> {
        public void init(){
            init_view(R.layout.user_register_combo);
            label.setText("Cable Provider");
        }
    }
    final InputWidget<EditText> email=new InputWidget_Email();
    private final class InputWidget_Email extends InputWidget<EditText> {
        public void init(){
            init_view(R.layout.user_register_edittext);
            label.setText("Email");
            value.setText("");
            value.setHint("");
        }
    }
    private final InputWidget<Button> facebook=new InputWidget_Facebook();
    private final class InputWidget_Facebook extends InputWidget<Button> implements View.OnClickListener {
        public void init(){
            init_view(R.layout.user_register_facebook);
            // facebook_api is assigned in onCreate before this init runs, so a click always has a
            // callback to run.
            value.setOnClickListener(this);
        }

        public void onClick(View view){
            Log.v("UserRegister.InputWidget_Facebook.onClick", "Opening Facebook Registration");
            facebook_api.run();
        }
    }
    final InputWidget<Spinner> gender=new InputWidget_Gender();
    private final class InputWidget_Gender extends InputWidget<Spinner> {
        public void init(){
            init_view(R.layout.user_register_combo);
            label.setText("Gender");

            //Create a list of gender
            final ArrayList<String> list= new ArrayList<String>();
            // The empty first entry makes the spinner start with no gender chosen.
            list.add("");
            list.add("Male");
            list.add("Female");

            //Set the prompt for the gender
            value.setPrompt("Please enter your gender");

            //Add an adapter listing the genders
            value.setAdapter(new BaseAdapter(){
                @Override public int getCount(){ return list.size(); }
                @Override public Object getItem(int position){ return list.get(position); }
                @Override public long getItemId(int position){ return position; }
                @Override
                public View getView(int position, View convertView, ViewGroup parent){
                    //Obtain the gender at this position
                    String gender_value= (String)getItem(position);

                    //Populate a view
                    TextView view= (TextView)(convertView!=null ? convertView : new TextView(UserRegister.this) );
                    view.setText(gender_value);
                    view.setTextColor(Color.BLACK);
                    return view;
                }
            });
        }
    }
    final InputWidget<EditText> name_first=new InputWidget_NameFirst();
    private final class InputWidget_NameFirst extends InputWidget<EditText> {
        public void init(){
            init_view(R.layout.user_register_edittext);
            label.setText("First Name");
            value.setText("");
            value.setHint("");
        }
    }
    final InputWidget<EditText> name_last=new InputWidget_NameLast();
    private final class InputWidget_NameLast extends InputWidget<EditText> {
        public void init(){
            init_view(R.layout.user_register_edittext);
            label.setText("Last Name");
            value.setText("");
            value.setHint("");
        }
    }
    final InputWidget<EditText> password=new InputWidget_Password();
    private final class InputWidget_Password extends InputWidget<EditText> {
        public void init(){
            init_view(R.layout.user_register_edittext);
            label.setText("Password");
            value.setText("");
            value.setHint("");
        }
    }
    final InputWidget<EditText> phone=new InputWidget_Phone();
    private final class InputWidget_Phone extends InputWidget<EditText> {
        public void init(){
            init_view(R.layout.user_register_edittext);
            label.setText("Phone");
            value.setText("");
            value.setHint("Optional");
            value.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }
    final InputWidget<EditText> zipcode=new InputWidget_Zipcode();
    private final class InputWidget_Zipcode extends InputWidget<EditText> {
        public void init(){
            init_view(R.layout.user_register_edittext);
            label.setText("Zipcode");
            value.setText("");
            value.setHint("");
            value.setInputType(InputType.TYPE_CLASS_NUMBER);

            //Filter to 5 digits
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            value.setFilters(FilterArray);

            //Add a listener to populate the provider list
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //Whenever we meet a new zipcode value, we populate the provider list
                    try {
                        // This fires after any change that leaves five digits, so editing one
                        // digit of a full zipcode starts a new lookup.
                        if (s.length() == 5) {
                            InputWidget_Zipcode.this.populate();
                        }
                    }catch(NumberFormatException ex){
                        //Do nothing - nothing we can do anyways
                    }
                }

                @Override
                public void afterTextChanged(Editable editable){}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            });
        }

        /**
         * Replaces the provider spinner's adapter with the providers for the current zipcode. The
         * lookup is called directly, so the spinner changes only after it returns. Any failure is
         * printed, empties the spinner and shows a toast.
         */
        public void populate(){
            try {
                //Fetch the providers for this zipcode
                Log.v("UserRegistration", "Calling populate providers");

                //Don't do anything if it is empty
                if(TextUtils.isEmpty(zipcode.value.getText().toString()))
                    return;

                final Toast toast= Toast.makeText(UserRegister.this, "Updating Provider List", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();

                // Leading zeros are lost here: "02139" is sent as 2139. Text that does not parse
                // lands in the catch below.
                Long zip = Long.parseLong(zipcode.value.getText().toString());

                final ArrayList<ShowLineup> list = new ShowConnector(activity).providers_list(zip);

                cable_providers.value.setAdapter(new BaseAdapter(){
                    @Override
                    public int getCount(){ return list.size(); }

                    @Override
                    public Object getItem(int position){return list.get(position); }

                    @Override
                    public long getItemId(int position){ return position; }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent){
                        //Obtain the provider at this position
                        ShowLineup provider= (ShowLineup)getItem(position);

                        //Populate a view
                        TextView view= (TextView)(convertView!=null ? convertView : new TextView(UserRegister.this) );
                        view.setText(provider.title_provider);
                        view.setTextColor(Color.BLACK);
                        return view;
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
                cable_providers.value.setAdapter(null);
                Toast.makeText(UserRegister.this, "Error downloading provider list!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Check if this birthday is valid: two digits, slash, two digits, slash, four digits, or empty */
    final boolean checkBirthday(String sBirthday) {
        if (TextUtils.isEmpty(sBirthday)){
            return true;
        }
        if (sBirthday.length() != 10){
            return false;
        }
        else{
            if (!checkIfNumber(sBirthday.substring(0,2))){
                return false;
            }
            else if (!sBirthday.substring(2, 3).equals("/")){
                return false;
            }
            else if (!checkIfNumber(sBirthday.substring(3, 5))){
                return false;
            }
            else if (!sBirthday.substring(5, 6).equals("/")){
                return false;
            }
            else if (!checkIfNumber(sBirthday.substring(6, 10))){
                return false;
            }
        }
        return true;
    }
    /**
     * True when the text is digits only and Integer.parseInt accepts it. An empty string is false,
     * and so is a leading sign, as in "-1".
     */
    private boolean checkIfNumber(String sVal){
        Log.v("checkIfNumber", sVal);
        boolean bMatch = true;
        try {
            Integer.parseInt(sVal);
            bMatch = TextUtils.isDigitsOnly(sVal);
        } catch (NumberFormatException ex){
            bMatch = false;
        }
        return bMatch;
    }

    /**
     * Hooks
     */
    private final class HookSuccess implements FacebookApiConnector.Hook<String> {
        @Override
        public void run(String token){
            Log.e("HookSuccess", "Facebook login succeeded");
            try {

                //First let's see if we have a Philo user with this access key
                //If we already have a user for this facebook token, we can simply log them in
                UserProfile self = null;
                // Any failure of this first login is ignored, and the flow falls through to
                // registration.
                try {
                    self = new LoginConnector(activity).login_facebook(token);
                    if (self != null) {
                        PreferencesConnector.self = self;
                        new PreferencesConnector(activity.context()).user_token(PreferencesConnector.self.token);
                        activity.startActivityNoCallback(new Intent(activity.context(), ActivityScreen.class));

                        //We are doing all the actions in here
                        return;
                    }
                } catch (Exception ex) {
                    //Do nothing for now
                }


                //If not, we can register this user
                new UserConnector(activity).register_via_facebook(token);
                // Whatever this login returns, including null, is stored as the current user
                // below. A failure in registration or in this login shows its message in the error
                // dialog.
                self = new LoginConnector(activity).login_facebook(token);

                //Let's put up a notification to let the user know to enter their zipcode and provider
                final Toast toast= Toast.makeText(activity.context(), "Success registering via Facebook!\n" +
                        "Please enter your zipcode and select a cable provider to complete the registration.", Toast.LENGTH_LONG);
                toast.show();

                //Start the facebook user registration
                PreferencesConnector.self = self;
                new PreferencesConnector(activity.context()).user_token(PreferencesConnector.self.token);
                activity.startActivityNoCallback(new Intent(activity.context(),UserRegisterFacebook.class));
            }catch(Exception ex){
                new AlertDialog.Builder(activity.context())
                        .setTitle("Error")
                        .setMessage(ex.getMessage())
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }
    }
    private final class HookFailure implements FacebookApiConnector.Hook<String> {
        @Override
        public void run(String error){
            Log.e("HookFailure", String.valueOf(error));
            Toast.makeText(activity.context(), "Facebook Error: " + error, Toast.LENGTH_LONG).show();
        }
    }
    private FacebookApiConnector.FacebookApiCallback facebook_api;

    /**
     * Activity lifecycle events
     */
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.user_register);

        //Create a new facebook api connector
        this.facebook_api= FacebookApiConnector.get(this.activity, new HookSuccess(), new HookFailure(), true);

        //Grab strongly typed reference to the views
        this.button_back=(Button)findViewById(R.id.user_register_header_back);
        this.button_next=(Button)findViewById(R.id.user_register_header_next);
        this.list=(TableLayout)findViewById(R.id.user_register_list);

        //Parse optional extras
        this.extras.parse(getIntent());

        //Initialise the input widgets
        this.zipcode.init();
        this.phone.init();
        this.name_last.init();
        this.name_first.init();
        this.email.init();
        this.cable_providers.init();
        this.birthday.init();
        this.password.init();
        this.gender.init();
        this.facebook.init();

        //Render the first step in registration
        this.render_page_1();

        //If we have an optional start facebook vector
        if(this.extras.start_facebook)
            this.facebook.value.performClick();
    }

    /**
     * A view can have only one parent, and adding one that still has a parent throws
     * IllegalStateException. Clearing the table leaves each widget inside its old row, so the row
     * is emptied before the widget goes into a new one.
     */
    private void render_page(TableLayout parent,ArrayList<InputWidget<?>> sequence){
        //Clear all views from the screen first -- proper cleanup
        parent.removeAllViews();

        //Create a new table row for each view
        for(InputWidget<?> widget : sequence){
            //Detach from any old parents
            TableRow prev_parent= (TableRow)widget.parent;
            if(prev_parent!=null)
                prev_parent.removeAllViews();

            //Create a new row
            TableRow row= new TableRow(this);
            row.addView(widget.root);

            //Add to the table
            widget.parent=row;
            parent.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Each call replaces the next button's listener, so returning from page 2 brings back the page
     * 1 checks.
     */
    private void render_page_1(){
        //Hide the back button for the user and initialise the next button
        button_back.setVisibility(View.INVISIBLE);
        button_next.setText("Next");

        //Set the first field to be auto focused
        name_first.value.requestFocus();

        //Create next button listeners
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                //If any of the first level fields are not fully filled in, do not progress past
                ArrayList<InputWidget<EditText>> sequence =new ArrayList<InputWidget<EditText>>();
                sequence.add(name_first);
                sequence.add(name_last);
                sequence.add(password);
                sequence.add(email);

                //Look through the sequence
                for(InputWidget<EditText> w : sequence){
                    if(TextUtils.isEmpty(w.value.getText())) {
                        //Do not progress until the field is filled in
                        final Toast toast= Toast.makeText(UserRegister.this, "Please enter your " +w.label.getText(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        return;
                    }
                }


                //If the email does not have a @ at all
                if(email.value.getText().toString().indexOf('@')==-1){
                    final Toast toast= Toast.makeText(UserRegister.this,  "Please enter a proper email address", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    return;
                }

                //We can progress to the second page
                render_page_2();
            }
        });

        //Create a new ordered input widget sequence -- for first page
        final ArrayList<InputWidget<?>> sequence=new ArrayList<InputWidget<?>>();
        sequence.add(facebook);
        sequence.add(name_first);
        sequence.add(name_last);
        sequence.add(password);
        sequence.add(email);
        sequence.add(phone);

        //Render
        render_page(list,sequence);
    }
    /**
     * The fields are not initialised again, so going back to page 1 keeps what was typed.
     */
    private void render_page_2(){
        //Show the back button
        button_back.setVisibility(View.VISIBLE);
        button_back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                render_page_1();
            }
        });

        //Set the next button text appropriately
        button_next.setText("Join");
        button_next.setOnClickListener(new UserRegister_Join(this));

        //Create a new ordered input widget sequence -- for second page
        final ArrayList<InputWidget<?>> sequence=new ArrayList<InputWidget<?>>();
        sequence.add(zipcode);
        // This spinner has no adapter until populate runs for a five-digit zipcode.
        sequence.add(cable_providers);
        sequence.add(birthday);
        sequence.add(gender);

        //Render
        render_page(list,sequence);

        //The provider list is populated once a five digit zipcode is entered
    }
}
