/*
 * Helpers for the visit tests, built on AppTestBase. start signs in and launches a screen with
 * string extras; type, count and clickRow act on that screen's views.
 */
package com.zenvafen.backend.visits;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;

/** The visit screens are started with the extras their code reads; staff 13800000001 (user 1) is signed in. */
public abstract class VisitBase extends AppTestBase {

    static <T extends Activity> T start(Class<T> type, String... extras) {
        signIn("13800000001");
        Bundle b = new Bundle();
        // Keys and values alternate, so an odd number of arguments ends in an index error on the
        // last key.
        for (int i = 0; i < extras.length; i += 2) {
            b.putString(extras[i], extras[i + 1]);
        }
        return launch(new Intent(context(), type).putExtras(b), type);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static int count(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    static void clickRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The click goes through the ListView with the row's view, its position, and an id equal
        // to the position, so the list's item click listener receives it as it would a tap.
        list.performItemClick(row(a, listId, position), position, position);
    }
}
