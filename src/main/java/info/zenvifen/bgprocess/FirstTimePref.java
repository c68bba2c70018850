/*
 * Records in private shared preferences whether the first-launch step has run, through a lazily
 * created process-wide instance. getFIRST reports true until saveFIRST has been called once, and
 * false from then on.
 */
package info.zenvifen.bgprocess;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstTimePref {

    private static String PREF_NAME = "first";
    private static String FIRST = "first_pref";
    private Context context;
    public static FirstTimePref firsttime;

    private SharedPreferences sharedPreferences;
    public FirstTimePref(Context context){
        // The application context is stored, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static FirstTimePref getInstances(Context context){
        if(firsttime == null){
            firsttime = new FirstTimePref(context);
        }
        return firsttime;
    }

    public void saveFIRST(){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST, false);
        // commit writes synchronously, so the flag is saved before the method returns.
        editor.commit();
    }

    public boolean getFIRST(){
        return sharedPreferences.getBoolean(FIRST, true);
    }
}
