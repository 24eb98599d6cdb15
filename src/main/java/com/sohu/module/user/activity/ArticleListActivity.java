/*
 * Shows a screen whose button starts a data sync for the logged-in user's id through the shared
 * user manager's sync provider.
 */
package com.sohu.module.user.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.R;

public class ArticleListActivity extends AppCompatActivity {
    Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_user_activity_article_list);
        exitButton = (Button) findViewById(R.id.m_user_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when nobody is logged in, so startSync only ever receives a
                // logged-in user's id.
                if(UserManager.getInstance().isLoggedIn()){
                    String userId= UserManager.getInstance().getUserId();
                    InkLog.logDebug("============","=====startSync==="+userId);
                    UserManager.getInstance().syncManager.getDataProvider().startSync(userId);
                }
            }
        });
    }

}
