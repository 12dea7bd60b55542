/*
 * Shows a folder as a ListView whose rows come from two lists kept in step: entries holds the File
 * for each row and the adapter holds its label. Because of that, a tapped position maps straight
 * to a File. showFolder rebuilds both lists for a folder, and open either descends into a folder
 * or reports a file to the listener, which also hears every folder change. showFolder uses the
 * adapter, so no folder can be listed before onCreateView has run.
 */
package unnamed;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders and files of a folder, starting at the external storage root. A ".." row leads
 * back up; tapping a folder enters it and tapping a file selects it.
 */
public class FilePickerFragment extends Fragment {

    public interface OnSelectionListener {

        void onPathChanged(String path);

        void onFilesSelected(FilePickerFragment fragment, ArrayList<String> filePaths);
    }

    /**
     * Read once per fragment instance; isAtRoot compares with File.equals, which compares path
     * names.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private File current = root;
    /**
     * Index i here and row i of the adapter are the same row, including the ".." row at index 0
     * whenever current is not root.
     */
    private final ArrayList<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnSelectionListener listener;

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public boolean isAtRoot() {
        return current.equals(root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes entries directly, which is only correct while showFolder
                // adds to both lists in the same order.
                open(entries.get(position));
            }
        });
        // Uses current rather than root, so a view recreated for the same fragment reopens the
        // last folder.
        showFolder(current);
        return listView;
    }

    /**
     * A folder is entered and its absolute path reported. A file is reported as a one-element
     * list. With no listener, tapping a file does nothing, though folders are still entered.
     */
    private void open(File file) {
        if (file.isDirectory()) {
            showFolder(file);
            if (listener != null) {
                listener.onPathChanged(file.getAbsolutePath());
            }
        } else if (listener != null) {
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(file.getAbsolutePath());
            listener.onFilesSelected(this, filePaths);
        }
    }

    private void showFolder(File folder) {
        // current must be set before isAtRoot is asked, or the ".." row would follow the previous
        // folder.
        current = folder;
        entries.clear();
        adapter.clear();
        if (!isAtRoot()) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        // listFiles gives null for an unreadable folder or an I/O error, which leaves only the
        // ".." row.
        File[] files = folder.listFiles();
        if (files != null) {
            // File's natural order compares path names case-sensitively on Unix, so folders and
            // files are mixed, e.g. "B.txt" sorts before "a".
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                // Folders get a trailing slash, e.g. "configs/", which is also how rows are found
                // by label.
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
    }

    /**
     * Drops the listener and the listed entries.
     */
    public void release() {
        listener = null;
        entries.clear();
    }
}
