/*
 * Base for the app's activities: on creation it sets the fullscreen window flag to hide the status
 * bar, and on each start it records itself in MainApplication.
 */
package vpn.snake.vpnable.Activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import vpn.snake.vpnable.Application.MainApplication;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide status bar
        hideStatusBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only creation, so MainApplication always holds whichever
        // subclass instance most recently came to the foreground.
        MainApplication.lastLaunchedActivity = this;
    }

    private void hideStatusBar() {
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
    }

}
