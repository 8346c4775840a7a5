// Stand-in for a file-browser library that no reachable registry serves: a screen that lists the
// files of the folder in extra "INITIAL_DIRECTORY" whose extension is one of extra
// "ALLOWED_FILE_EXTENSIONS" (separated by semicolons).
package com.aditya.filebrowser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileBrowser extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extensions = getIntent().getStringExtra("ALLOWED_FILE_EXTENSIONS");
        List<String> allowed = extensions == null ? null : Arrays.asList(extensions.split(";"));
        List<String> names = new ArrayList<>();
        File[] files = new File(getIntent().getStringExtra("INITIAL_DIRECTORY")).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1);
                if (file.isFile() && (allowed == null || allowed.contains(extension))) {
                    names.add(name);
                }
            }
        }
        Collections.sort(names);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
