package info.zenvifen.buildingmod;

import android.support.v7.app.AppCompatActivity;

/**
 * The menu screen that the start screen's button opens
 */
public class MenuActivity extends AppCompatActivity {
}
