package com.quanoza.activity;

import android.content.Context;
import android.content.Intent;

/** The account's info console: the same plain web screen, for the console url it is given. */
public class PwInfoActivity extends OurActivityActivity {

    public static void activityStart(Context context, String url) {
        context.startActivity(new Intent(context, PwInfoActivity.class).putExtra("url", url));
    }
}
