/*
 * Makes the action bar's up arrow (android.R.id.home) act like the back button in every activity
 * that extends this class; other menu items get the default handling.
 */
package com.ralroNix.salutstickers.abstractclasses;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
