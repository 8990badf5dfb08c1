/*
 * Shows the settings layout with a back button that acts like the system back key. The action-bar
 * home item cancels with RESULT_CANCELED and finishes, and other items go to the default handling.
 */
package com.galdenor.core.proto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

public class SysSetActivity extends AppCompatActivity {

    private View backButton;

    /**
     * Must run after super.onCreate, because it sets the content view and then looks up the back
     * button inside it.
     */
    private void initViews(){
        setContentView(R.layout.activity_set);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home :
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
