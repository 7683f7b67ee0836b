/*
 * Routes at launch to MainActivity if the "cd_user" account is logged in, else to LoginActivity.
 * It then finishes so it stays off the back stack.
 */
package drarator.custodash.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import drarator.custodash.datamanagers.UserManager;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(UserManager.getInstance().getUser("cd_user").isLogined() ?
                new Intent(this, MainActivity.class) :
                new Intent(this, LoginActivity.class));
        finish();
    }
}
